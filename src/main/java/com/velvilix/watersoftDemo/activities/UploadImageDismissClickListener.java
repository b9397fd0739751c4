/*
 * Click handler that closes the Dialog passed in by UploadImageActivity and leaves the activity
 * itself unchanged.
 */
package com.velvilix.watersoftDemo.activities;

import android.app.Dialog;
import android.view.View;

class UploadImageDismissClickListener implements View.OnClickListener {
    final UploadImageActivity uploadImageActivity;
    final Dialog dialog;

    UploadImageDismissClickListener(UploadImageActivity uploadImageActivity, Dialog dialog) {
        this.uploadImageActivity = uploadImageActivity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
