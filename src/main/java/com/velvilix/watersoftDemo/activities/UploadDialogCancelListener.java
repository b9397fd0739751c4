/*
 * Cancel-button handler for an UploadActivity dialog; it closes the dialog and makes no other
 * change.
 */
package com.velvilix.watersoftDemo.activities;

import android.content.DialogInterface;

class UploadDialogCancelListener implements DialogInterface.OnClickListener {
    final UploadActivity uploadActivity;

    UploadDialogCancelListener(UploadActivity uploadActivity) {
        this.uploadActivity = uploadActivity;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
