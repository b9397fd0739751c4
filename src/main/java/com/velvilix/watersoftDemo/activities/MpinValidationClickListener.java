/*
 * Guards the reading delete behind the PIN field of the dialog and calls deleteReading on
 * MeterReadingActivity when the entry passes.
 */
package com.velvilix.watersoftDemo.activities;

import android.view.View;
import android.widget.EditText;

/**
 * Delete of the PIN dialog. Only the length is checked: empty shows "required!", one to three
 * characters show "Invalid MPin", four or more delete the reading.
 */
class MpinValidationClickListener implements View.OnClickListener {

    final MeterReadingActivity activity;
    final EditText mpinField;

    MpinValidationClickListener(MeterReadingActivity activity, EditText mpinField) {
        this.activity = activity;
        this.mpinField = mpinField;
    }

    @Override
    public void onClick(View v) {
        // Examples: "" fails as required and "123" as invalid, while "1234" and "abcd" both
        // delete, because the content is never compared.
        if (mpinField.getText().toString().isEmpty())
            mpinField.setError("required!");
        else if (mpinField.getText().toString().length() >= 4)
            activity.deleteReading();
        else
            mpinField.setError("Invalid MPin");
    }
}
