/*
 * Click handler that closes the Dialog given at construction, for a button inside a dialog shown
 * by UploadActivity.
 */
package com.velvilix.watersoftDemo.activities;

import android.app.Dialog;
import android.view.View;

class DismissDialogClickListener implements View.OnClickListener {

    final UploadActivity uploadActivity;
    final Dialog dialog;

    DismissDialogClickListener(UploadActivity uploadActivity, Dialog dialog) {
        this.uploadActivity = uploadActivity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
