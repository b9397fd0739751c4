/*
 * Chains the confirmation dialog to the receipt question. It holds the dialog itself because a
 * View click gives no DialogInterface to dismiss.
 */
package com.velvilix.watersoftDemo.activities;

import android.app.Dialog;
import android.view.View;

/**
 * Submit of the confirmation dialog: closes it, then asks whether to print a receipt.
 */
class DialogDismissThenActionListener implements View.OnClickListener {

    final MeterReadingActivity activity;
    final Dialog dialog;

    DialogDismissThenActionListener(MeterReadingActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // Dismissed before the prompt opens, so only the prompt remains.
        dialog.dismiss();
        activity.showReceiptPrompt();
    }
}
