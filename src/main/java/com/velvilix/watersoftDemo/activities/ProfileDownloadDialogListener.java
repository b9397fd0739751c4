/*
 * OK-button handler for the error dialog that ProfileDownloadResponseListener shows when the
 * profile download returns code 0. It only closes the dialog.
 */
package com.velvilix.watersoftDemo.activities;

import android.content.DialogInterface;

class ProfileDownloadDialogListener implements DialogInterface.OnClickListener {

    final ProfileDownloadResponseListener profileListener;

    ProfileDownloadDialogListener(ProfileDownloadResponseListener profileListener) {
        this.profileListener = profileListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
