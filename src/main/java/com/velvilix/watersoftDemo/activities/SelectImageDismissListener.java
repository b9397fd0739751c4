/*
 * Dialog button handler for the image selection screen that only dismisses the dialog; the
 * activity reference is not used.
 */
package com.velvilix.watersoftDemo.activities;

import android.content.DialogInterface;

class SelectImageDismissListener implements DialogInterface.OnClickListener {
    final SelectImageActivity activity;

    SelectImageDismissListener(SelectImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
