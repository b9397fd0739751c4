package com.velvilix.watersoftDemo.activities;

import android.app.AlertDialog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.util.AppUtils;

import com.android.volley.Response;

class UploadResponseListener implements Response.Listener<JSONObject> {
    final UploadActivity activity;

    UploadResponseListener(UploadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(JSONObject response) {
        System.out.println("response:: " + response);
        AlertDialog.Builder builder;
        activity.progressDialog.dismiss();
        try {
            // Only this exact message counts as success; any other message shows an error.
            if (response.get("message").equals("Readings saved. Proceed ahead.")) {
                // The same reply serves two steps, chosen by the button text: a status check or
                // the electricity charges, which lead on to the PIN dialog.
                if (activity.uploadButton.getText().toString().equals("Check Upload Status")) {
                    activity.checkUploadStatus();
                    return;
                } else {
                    JSONArray savedReadingsArray = activity.collectReadings();
                    // A null collection falls through to the error dialog instead of the charges
                    // step.
                    if (savedReadingsArray != null) {
                        activity.confirmElectricityCharges(savedReadingsArray);
                        return;
                    } else {
                        builder = AppUtils.buildMessageDialog(activity.activity, "Error!", "There was an error fetching saved readings. Please try again!");
                    }
                }
            } else {
                builder = AppUtils.buildMessageDialog(activity.activity, "Error!", "Something went wrong. Please try again later.");
            }
            builder.show();
        } catch (JSONException e) {
            e.printStackTrace();
            AppUtils.buildMessageDialog(activity.activity, "Error!", "Something went wrong. Please try again later.").show();
        }
    }
}
