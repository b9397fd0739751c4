/*
 * Yes-button handler for the check-uploads dialog: it asks the row's adapter to query the server
 * for that row's upload status, then closes the dialog.
 */
package app.customer.ui;

import android.content.DialogInterface;

import org.json.JSONException;

class CheckUploadConfirmListener implements DialogInterface.OnClickListener {
    final UploadRowClickListener parent;

    CheckUploadConfirmListener(UploadRowClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        try {
            parent.adapter.checkUploadStatus(parent.upload);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        dialog.dismiss();
    }
}
