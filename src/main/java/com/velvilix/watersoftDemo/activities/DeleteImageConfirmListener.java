/*
 * Moves the image-delete flow in SelectImageActivity from its confirmation to the PIN step.
 */
package com.velvilix.watersoftDemo.activities;

import android.content.DialogInterface;

/**
 * Closes this dialog first, then opens the PIN dialog for deleting.
 */
class DeleteImageConfirmListener implements DialogInterface.OnClickListener {
    final SelectImageActivity activity;

    DeleteImageConfirmListener(SelectImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Dismissed first so the PIN dialog does not open on top of it.
        dialog.dismiss();
        activity.showPinDeleteDialog();
    }
}
