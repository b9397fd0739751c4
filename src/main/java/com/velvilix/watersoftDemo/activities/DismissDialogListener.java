/*
 * A button handler that closes its dialog and does nothing else; the activity it holds is never
 * used.
 */
package com.velvilix.watersoftDemo.activities;

import android.content.DialogInterface;

/**
 * "No" of "Save readings without printing a receipt?": only closes the question.
 */
class DismissDialogListener implements DialogInterface.OnClickListener {

    final MeterReadingActivity activity;

    DismissDialogListener(MeterReadingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Nothing is saved on this path.
        dialog.dismiss();
    }
}
