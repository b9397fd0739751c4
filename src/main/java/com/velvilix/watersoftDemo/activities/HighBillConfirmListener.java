/*
 * Carries the save flow past the high-bill warning into the confirmation dialog of
 * MeterReadingActivity.
 */
package com.velvilix.watersoftDemo.activities;

import android.content.DialogInterface;

/**
 * "Yes" of the high-bill warning: closes it and goes on to the confirmation.
 */
class HighBillConfirmListener implements DialogInterface.OnClickListener {

    final MeterReadingActivity activity;

    HighBillConfirmListener(MeterReadingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The warning closes first, so the confirmation is the only dialog left.
        dialog.dismiss();
        activity.showConfirmationDialog();
    }
}
