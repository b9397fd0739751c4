/*
 * Whichever dialog button is pressed, the reading dialog is dismissed first and the activity's
 * print dialog is shown in its place.
 */
package com.velvilix.watersoftDemo.activities;

import android.content.DialogInterface;

class ReadingDialogClickListener implements DialogInterface.OnClickListener {

    final MeterReadingActivity activity;

    ReadingDialogClickListener(MeterReadingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.showPrintDialog();
    }
}
