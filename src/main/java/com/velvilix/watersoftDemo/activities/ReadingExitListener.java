/*
 * Handles a dialog button on the reading screen by saving the reading, returning RESULT_OK and
 * finishing the screen. SaveWithoutReceiptListener inherits this behaviour.
 */
package com.velvilix.watersoftDemo.activities;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

/**
 * "Update without receipt": saves the reading and returns RESULT_OK.
 */
class ReadingExitListener implements DialogInterface.OnClickListener {

    final MeterReadingActivity activity;

    ReadingExitListener(MeterReadingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The save runs before setResult and finish, so the stored reading is already written when
        // the calling screen sees RESULT_OK.
        activity.saveReading();
        // The result Intent is empty, so the caller can rely only on the result code.
        activity.setResult(Activity.RESULT_OK, new Intent());
        activity.finish();
    }
}
