/*
 * Cancel-button handler for the check-uploads dialog that UploadRowClickListener builds; pressing
 * it only closes the dialog, so no status request is sent.
 */
package app.customer.ui;

import android.content.DialogInterface;

class CheckUploadCancelListener implements DialogInterface.OnClickListener {
    final UploadRowClickListener parent;

    CheckUploadCancelListener(UploadRowClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
