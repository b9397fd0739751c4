/*
 * Acknowledges a finished photo upload and returns to ImageUploadCustomerList by starting it again
 * and closing the upload screen.
 */
package com.velvilix.watersoftDemo.activities;

import android.content.DialogInterface;
import android.content.Intent;

/**
 * OK of "Images uploaded successfully!!!": back to the photo customer list.
 */
class UploadDoneListener implements DialogInterface.OnClickListener {
    final UploadImageActivity uploadImageActivity;

    UploadDoneListener(UploadImageActivity uploadImageActivity) {
        this.uploadImageActivity = uploadImageActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // The list is started before finish, so the upload screen is closed and the user lands on
        // the list it opened.
        uploadImageActivity.startActivity(new Intent(uploadImageActivity.activity, ImageUploadCustomerList.class));
        uploadImageActivity.finish();
    }
}
