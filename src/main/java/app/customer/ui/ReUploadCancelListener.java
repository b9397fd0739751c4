/*
 * Cancel-button handler for the re-upload prompt from UploadHistoryAdapter.confirmReupload; it
 * only closes the dialog, so nothing is resent.
 */
package app.customer.ui;

import android.content.DialogInterface;

class ReUploadCancelListener implements DialogInterface.OnClickListener {
    final UploadHistoryAdapter adapter;

    ReUploadCancelListener(UploadHistoryAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
