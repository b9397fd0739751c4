/*
 * Dialog button handler that maps the choice string fixed at construction to one action:
 * dismissing the dialog, resetting the upload screen through the owner's uploadActivity, or both.
 */
package com.velvilix.watersoftDemo.activities;

import android.content.DialogInterface;

class ConfirmOptionListener implements DialogInterface.OnClickListener {
    /**
     * Response listener whose uploadActivity field supplies the screen that choices "1" and "2"
     * reset.
     */
    final UploadStatusResponseListener owner;
    final String choice;

    ConfirmOptionListener(UploadStatusResponseListener owner, String choice) {
        this.owner = owner;
        this.choice = choice;
    }

    // "0" only closes the dialog, "1" resets, "2" closes the dialog and resets
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Any choice other than "0", "1" or "2" does nothing.
        switch (choice) {
            case "1":
                owner.uploadActivity.resetAndReturnHome();
                break;
            case "0":
                dialog.dismiss();
                break;
            case "2":
                dialog.dismiss();
                owner.uploadActivity.resetAndReturnHome();
                break;
        }
    }
}
