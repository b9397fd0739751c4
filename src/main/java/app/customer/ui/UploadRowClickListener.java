/*
 * Click handler for an upload history row: it asks, in a framework AlertDialog showing the
 * upload's zone and date, whether to check the server for those readings. Yes goes to
 * CheckUploadConfirmListener, which reads adapter and upload from this object, and Cancel to
 * CheckUploadCancelListener.
 */
package app.customer.ui;

import android.app.AlertDialog;
import android.view.View;

import com.velvilix.watersoftDemo.dto.UploadDTO;

class UploadRowClickListener implements View.OnClickListener {
    final UploadHistoryAdapter adapter;
    final UploadDTO upload;

    UploadRowClickListener(UploadHistoryAdapter adapter, UploadDTO upload) {
        this.adapter = adapter;
        this.upload = upload;
    }

    @Override
    public void onClick(View view) {
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(adapter.context);
        alertBuilder.setTitle("Check Uploads");
        String message = "Zone: " + upload.getZone() +
                "\nDate: " + upload.getDate();
        message += "\nWould you like to check if the above readings were saved to server?";
        alertBuilder.setMessage(message);
        alertBuilder.setPositiveButton("Yes", new CheckUploadConfirmListener(this));
        alertBuilder.setNegativeButton("Cancel", new CheckUploadCancelListener(this));
        alertBuilder.show();
    }
}
