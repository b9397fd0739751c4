/*
 * Moves the reading-delete flow in MeterReadingActivity from the yes/no question to its PIN
 * dialog.
 */
package com.velvilix.watersoftDemo.activities;

import android.content.DialogInterface;

/**
 * "Yes" of the delete question: closes it and asks for the PIN.
 */
class DeleteReadingConfirmListener implements DialogInterface.OnClickListener {

    final MeterReadingActivity activity;

    DeleteReadingConfirmListener(MeterReadingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Closing first leaves only the PIN dialog on screen.
        dialog.dismiss();
        activity.showDeletePinDialog();
    }
}
