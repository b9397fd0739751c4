/*
 * Yes-button handler for the re-upload prompt: it parses the upload's stored JSON payload and
 * posts it unchanged through the adapter's sendReadings, then closes the prompt.
 */
package app.customer.ui;

import android.content.DialogInterface;

import com.velvilix.watersoftDemo.dto.UploadDTO;

import org.json.JSONException;
import org.json.JSONObject;

class ReUploadConfirmListener implements DialogInterface.OnClickListener {
    final UploadHistoryAdapter adapter;
    final UploadDTO upload;

    ReUploadConfirmListener(UploadHistoryAdapter adapter, UploadDTO upload) {
        this.adapter = adapter;
        this.upload = upload;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        try {
            // Invalid stored JSON throws here, so no request is sent and the error is only logged.
            adapter.sendReadings(new JSONObject(upload.getData()));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        dialog.dismiss();
    }
}
