/*
 * Confirm-button handler for the MPIN dialog of UploadImageActivity. The typed MPIN is checked
 * only for presence and length, and a value that passes closes the dialog and starts the image
 * upload.
 */
package com.velvilix.watersoftDemo.activities;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

class ImageMpinValidationClickListener implements View.OnClickListener {

    final UploadImageActivity uploadImageActivity;
    final EditText mpinField;
    final Dialog dialog;

    ImageMpinValidationClickListener(UploadImageActivity uploadImageActivity, EditText mpinField, Dialog dialog) {
        this.uploadImageActivity = uploadImageActivity;
        this.mpinField = mpinField;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if (mpinField.getText().toString().isEmpty())
            mpinField.setError("required!");
        else if (mpinField.getText().toString().length() >= 4) {
            dialog.dismiss();
            uploadImageActivity.startUpload();
        } else
            mpinField.setError("Invalid MPIN");
    }
}
