/*
 * Cancel button of the leave-page warning: only dismisses the dialog, so saved readings stay; the
 * holder reference is not used.
 */
package com.velvilix.watersoftDemo.activities;

import android.content.DialogInterface;

class ImageUploadCancelListener implements DialogInterface.OnClickListener {
    final ImageUploadMenuClickListener holder;

    ImageUploadCancelListener(ImageUploadMenuClickListener holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
