/*
 * Closes the delete question without touching the activity it holds.
 */
package com.velvilix.watersoftDemo.activities;

import android.content.DialogInterface;

/**
 * "No" of the delete question: only closes it.
 */
class MeterReadingSimpleDismissListener implements DialogInterface.OnClickListener {

    final MeterReadingActivity activity;

    MeterReadingSimpleDismissListener(MeterReadingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The reading is not deleted on this path, because the PIN dialog never opens.
        dialog.dismiss();
    }
}
