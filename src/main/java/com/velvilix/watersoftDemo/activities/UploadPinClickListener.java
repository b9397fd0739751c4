/*
 * Checks the MPin typed into UploadActivity's dialog and, if it passes, starts uploadReadings.
 * Nothing else is done with the entered value.
 */
package com.velvilix.watersoftDemo.activities;

import android.view.View;
import android.widget.EditText;

class UploadPinClickListener implements View.OnClickListener {


    /**
     * The screen whose uploadReadings runs once the check passes.
     */
    final UploadActivity uploadActivity;
    /**
     * The dialog's MPin field, read again on every tap so later edits are taken into account.
     */
    final EditText mpinField;

    UploadPinClickListener(UploadActivity uploadActivity, EditText mpinField) {
        this.uploadActivity = uploadActivity;
        this.mpinField = mpinField;
    }

    @Override
    public void onClick(View v) {
        // Only the length is checked, so any four characters pass. Empty shows "required!", and
        // one to three characters show "Invalid MPin".
        if (mpinField.getText().toString().isEmpty())
            mpinField.setError("required!");
        else if (mpinField.getText().toString().length() >= 4)
            uploadActivity.uploadReadings();
        else
            mpinField.setError("Invalid MPin");
    }
}
