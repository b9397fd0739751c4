/*
 * Positive-button handler for the upload-status result dialog: code "3" opens the re-upload prompt
 * for the same upload; any other code closes the dialog.
 */
package app.customer.ui;

import android.content.DialogInterface;

class ReUploadStatusListener implements DialogInterface.OnClickListener {
    final UploadStatusResponseListener parent;
    final String code;

    ReUploadStatusListener(UploadStatusResponseListener parent, String code) {
        this.parent = parent;
        this.code = code;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (code.equals("3")) {
            parent.adapter.confirmReupload(parent.upload);
        } else {
            dialog.dismiss();
        }
    }
}
