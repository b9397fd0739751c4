/*
 * Dialog button handler used by UploadActivity; it closes the dialog without touching the
 * activity's state.
 */
package com.velvilix.watersoftDemo.activities;

import android.content.DialogInterface;

class UploadDialogDismissListener implements DialogInterface.OnClickListener {
    final UploadActivity uploadActivity;

    UploadDialogDismissListener(UploadActivity uploadActivity) {
        this.uploadActivity = uploadActivity;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
