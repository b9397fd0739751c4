/*
 * Handles the upload-status response in UploadActivity. The server's code and message become the
 * title and text of a result dialog, and the progress dialog is closed. The dialog's OK button
 * gets a ConfirmOptionListener built with this listener and the raw code. A response that cannot
 * be read shows a generic error instead.
 */
package com.velvilix.watersoftDemo.activities;

import com.android.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

import app.util.AppUtils;

class UploadStatusResponseListener implements Response.Listener<JSONObject> {

    final UploadActivity uploadActivity;

    UploadStatusResponseListener(UploadActivity uploadActivity) {
        this.uploadActivity = uploadActivity;
    }

    @Override
    public void onResponse(JSONObject response) {
        System.out.println("response:: " + response);

        try {
            // Both "code" and "message" must be present, because getString throws for a missing
            // key and sends the flow to the catch with its generic error.
            String code = response.getString("code");

            String message = response.getString("message");
            String title = "";
            // A code other than "0", "1" or "2" leaves the title empty and the message unchanged.
            switch (code) {
                case "0": title = "In Process!"; break;
                case "1": title = "Success"; break;
                case "2": title = "Failed";
                    message = message + "\nPlease contact your main office."; break;
            }

            uploadActivity.progressDialog.dismiss();
            AppUtils.buildMessageDialog(uploadActivity.activity, title, message)
                    .setPositiveButton("OK", new ConfirmOptionListener(this, code)).show();


        } catch (JSONException e) {
            e.printStackTrace();
            uploadActivity.progressDialog.dismiss();
            AppUtils.buildMessageDialog(uploadActivity.activity, "Error!", "Something went wrong. Please try again later.").show();
        }
    }
}
