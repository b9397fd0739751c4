/*
 * Click handler that opens the ImageUploadCustomerList screen from UploadImageActivity and then
 * finishes that activity, so going back from the list skips the upload screen.
 */
package com.velvilix.watersoftDemo.activities;

import android.content.Intent;
import android.view.View;

class OpenCustomerListClickListener implements View.OnClickListener {
    final UploadImageActivity uploadImageActivity;

    OpenCustomerListClickListener(UploadImageActivity uploadImageActivity) {
        this.uploadImageActivity = uploadImageActivity;
    }

    @Override
    public void onClick(View v) {
        uploadImageActivity.startActivity(new Intent(uploadImageActivity
                .activity, ImageUploadCustomerList.class));
        uploadImageActivity.finish();
    }
}
