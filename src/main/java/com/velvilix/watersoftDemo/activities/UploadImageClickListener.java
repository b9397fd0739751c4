/*
 * Click handler for the upload button of UploadImageActivity; it opens the MPIN dialog, and
 * confirming that dialog starts the upload.
 */
package com.velvilix.watersoftDemo.activities;

import android.view.View;

class UploadImageClickListener implements View.OnClickListener {
    final UploadImageActivity uploadImageActivity;

    UploadImageClickListener(UploadImageActivity uploadImageActivity) {
        this.uploadImageActivity = uploadImageActivity;
    }

    @Override
    public void onClick(View v) {
        uploadImageActivity.showPinDialog();
    }
}
