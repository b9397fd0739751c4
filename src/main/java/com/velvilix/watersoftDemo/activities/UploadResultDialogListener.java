package com.velvilix.watersoftDemo.activities;

import android.content.DialogInterface;

import com.velvilix.watersoftDemo.R;

/**
 * OK handler for the upload result dialog. It acts on the raw server code passed from
 * SaveReadingsResponseListener.
 */
class UploadResultDialogListener implements DialogInterface.OnClickListener {
    final SaveReadingsResponseListener parentListener;
    final String uploadCode;

    UploadResultDialogListener(SaveReadingsResponseListener parentListener, String uploadCode) {
        this.parentListener = parentListener;
        this.uploadCode = uploadCode;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // A code other than "0", "1" or "2" does nothing.
        switch (uploadCode) {
            case "1":
                parentListener.uploadActivity.resetAndReturnHome();
                break;
            case "0":
                //returnCode = 0 - Failed, so clear the temp key
                parentListener.uploadActivity.uploadButton.setText(parentListener.uploadActivity.
                        getString(R.string.upload_data));
                // This matches SaveReadingsResponseListener, which also clears "spToEncrypt" on
                // code "0".
                parentListener.uploadActivity.prefs.edit().putString("spToEncrypt", "").apply();
                dialog.dismiss();
                break;
            case "2": //returnCode = 2 - In Process, so don't reset the keys
                dialog.dismiss();
                parentListener.uploadActivity.uploadButton.setText("Check Upload Status");
                parentListener.uploadActivity.viewDataButton.setText("Readings are being uploaded!");
                break;
        }
    }
}
