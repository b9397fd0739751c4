package com.velvilix.watersoftDemo.activities;

import android.app.Dialog;
import android.view.View;

/**
 * Closes the dialog passed in at construction.
 */
class DialogDismissClickListener2 implements View.OnClickListener {
    final SelectImageActivity activity;
    final Dialog dialog;

    DialogDismissClickListener2(SelectImageActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
