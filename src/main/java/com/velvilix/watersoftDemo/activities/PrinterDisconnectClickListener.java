/*
 * Routes a tap on the finish button to MeterReadingActivity.onCancelClicked, so this button and
 * cancel share one exit path and keep no state of their own.
 */
package com.velvilix.watersoftDemo.activities;

import android.view.View;

/**
 * The finish button shown once the receipt is printed: finishes as cancel does in that state, by
 * saving the reading, closing the socket and returning RESULT_OK.
 */
class PrinterDisconnectClickListener implements View.OnClickListener {

    final MeterReadingActivity activity;

    PrinterDisconnectClickListener(MeterReadingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Any change to cancel's exit steps changes this button too, because nothing else runs
        // here.
        activity.onCancelClicked();
    }
}
