/*
 * Cancel of the PIN delete dialog: dismisses only that dialog and leaves the photo screen, its
 * file and its record unchanged.
 */
package com.velvilix.watersoftDemo.activities;

import android.app.Dialog;
import android.view.View;

/**
 * Closes the dialog passed in at construction.
 */
class SelectImageDismissClickListener implements View.OnClickListener {
    final SelectImageActivity activity;
    final Dialog dialog;

    SelectImageDismissClickListener(SelectImageActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
