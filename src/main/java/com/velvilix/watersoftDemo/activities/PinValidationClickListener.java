/*
 * Checks the PIN field before resetting: empty input gets "required!", fewer than four characters
 * gets "Invalid MPIN", and only input passing both has the activity reset and finish.
 */
package com.velvilix.watersoftDemo.activities;

import android.view.View;
import android.widget.EditText;

class PinValidationClickListener implements View.OnClickListener {
    final SelectImageActivity activity;
    final EditText pinField;

    PinValidationClickListener(SelectImageActivity activity, EditText pinField) {
        this.activity = activity;
        this.pinField = pinField;
    }

    @Override
    public void onClick(View v) {
        if (pinField.getText().toString().isEmpty()) {
            pinField.setError("required!");
            return;
        }

        // Only length is checked, so "12" fails while "abcd" or "12345" pass.
        if (pinField.getText().toString().length() < 4) {
            pinField.setError("Invalid MPIN");
            return;
        }
        activity.resetAndFinish();
    }
}
