/*
 * Closes the given Dialog when a view is clicked, since a View click gives no DialogInterface to
 * dismiss.
 */
package com.velvilix.watersoftDemo.activities;

import android.app.Dialog;
import android.view.View;

/**
 * Click handler that only closes the dialog passed in; the activity is kept but not touched.
 */
class MeterReadingDismissClickListener implements View.OnClickListener {

    final MeterReadingActivity activity;
    final Dialog dialog;

    MeterReadingDismissClickListener(MeterReadingActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {

        // Only the dialog closes; the activity's state stays as it was.
        dialog.dismiss();
    }
}
