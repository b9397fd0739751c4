/*
 * Handles the server's reply to UploadActivity's reading upload. It closes the progress dialog,
 * records encryptedKey under "spToEncrypt" in the activity's preferences, then branches on the
 * reply's "code". For codes "0", "1" and "2" it calls uploadActivity.storeLocally with that code.
 * Every path ends in a dialog, and for a known or unknown code that dialog's OK is handled by
 * UploadResultDialogListener.
 */
package com.velvilix.watersoftDemo.activities;

import com.android.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

import app.util.AppUtils;

/**
 * Handles the reading-upload reply and keeps the stored keys in step with the server's result
 * code.
 */
class SaveReadingsResponseListener implements Response.Listener<JSONObject> {

    /**
     * The UploadActivity that sent the request; its preferences, progress dialog and storeLocally
     * are all used here.
     */
    final UploadActivity uploadActivity;
    /**
     * The key the caller prepared before sending. This listener only stores it or clears it,
     * depending on the code.
     */
    final String encryptedKey;

    SaveReadingsResponseListener(UploadActivity uploadActivity, String encryptedKey) {
        this.uploadActivity = uploadActivity;
        this.encryptedKey = encryptedKey;
    }

    @Override
    public void onResponse(JSONObject response) {
        System.out.println("response:: " + response);

        // The dismissal runs before any parsing, so the progress dialog also closes when the reply
        // turns out to be malformed.
        uploadActivity.progressDialog.dismiss();
        // Store the key before the result code is checked
        uploadActivity.prefs.edit().putString("spToEncrypt", encryptedKey).apply();

        // A missing "code" or "message" throws after the key is stored. "spToEncrypt" then keeps
        // encryptedKey, and an error dialog appears.
        try {
            System.out.println("code:: " + response.getString("code"));

            // Android's JSONObject.getString turns a number into text, so a code sent as 1 or as
            // "1" takes the same branch.
            String code = response.getString("code");
            String message = response.getString("message");
            // The title stays empty for an unknown code.
            String title = "";

            // On "1", the key is also saved as "spNewKey". On "0", both keys are cleared, undoing
            // the store above. On "2", "spToEncrypt" stays set and the message is replaced.
            if (code.equalsIgnoreCase("1")) {
                title = "Upload Successful!";
                // "spNewKey" is written only on code "1". Every other code leaves it as it was,
                // except "0", which clears it.
                uploadActivity.prefs.edit().putString("spNewKey", encryptedKey).apply();
                uploadActivity.storeLocally(code);
            } else if (code.equalsIgnoreCase("0")) {
                uploadActivity.prefs.edit().putString("spNewKey", "").apply();
                uploadActivity.prefs.edit().putString("spToEncrypt", "").apply();
                uploadActivity.storeLocally(code);
                title = "Upload Failed!";
            } else if (code.equalsIgnoreCase("2")) {
                title = "Upload In Process!";
                // On "2", the server's message is replaced by this fixed text.
                message = "Your data is being uploaded. Please visit the app again in about 5-10 " +
                        "minutes to check the upload status.\n\nNote: Meanwhile, you are requested" +
                        " to not flush the data for security reasons.";
                uploadActivity.storeLocally(code);
            } else {
                // An unknown code shows an empty title and message, and storeLocally is not
                // called.
                message = "";
            }
            // UploadResultDialogListener receives the raw code and decides what OK does.
            AppUtils.buildMessageDialog(uploadActivity.activity, title, message)
                    .setPositiveButton("OK", new UploadResultDialogListener(this, code)).show();
        } catch (JSONException e) {
            e.printStackTrace();
            AppUtils.buildMessageDialog(uploadActivity.activity, "Error!", "Something went wrong. Please try again later.").show();
        }
    }
}
