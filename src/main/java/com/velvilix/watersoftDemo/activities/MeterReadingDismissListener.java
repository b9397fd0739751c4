/*
 * Closes the dialog it is attached to; the activity it holds is never used.
 */
package com.velvilix.watersoftDemo.activities;

import android.content.DialogInterface;

/**
 * "No" of the high-bill warning: only closes it.
 */
class MeterReadingDismissListener implements DialogInterface.OnClickListener {

    final MeterReadingActivity activity;

    MeterReadingDismissListener(MeterReadingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Declining ends the flow here, and showConfirmationDialog is not reached.
        dialog.dismiss();
    }
}
