/*
 * Handles the token registration reply after closing the loading dialog. A status of "Successfully
 * registered!", in any case, marks the user logged in and offers Go to App or Go later through
 * TokenGoToAppListener and TokenRegisterLaterListener. Any other status shows the server's
 * message, and a JSON error shows a generic error dialog.
 */
package com.velvilix.watersoftDemo.activities;

import android.app.AlertDialog;

import org.json.JSONException;
import org.json.JSONObject;

import app.util.AppUtils;

import com.android.volley.Response;

class TokenValidationResponseListener implements Response.Listener<JSONObject> {
    final TokenValidationActivity activity;

    TokenValidationResponseListener(TokenValidationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(JSONObject response) {
        System.out.println("response:: " + response);
        activity.loadingDialog.dismiss();
        try {
            if (response.getString("status").equalsIgnoreCase("Successfully registered!")) {
                // Saved before either button is pressed, so both choices, or dismissing the
                // dialog, leave the user logged in.
                activity.prefs.edit().putBoolean("loggedIn", true).apply();
                AlertDialog.Builder builder = AppUtils.buildMessageDialog(activity.activity, "Info!", "Congratulations! you are successfully registered in MeterMark application.");
                builder.setPositiveButton("Go to App", new TokenGoToAppListener(this));
                builder.setNegativeButton("Go later", new TokenRegisterLaterListener(this));
                builder.create().show();
            } else {
                // A missing status or message field throws; the catch below says so.
                AppUtils.buildMessageDialog(activity.activity, "Info!", response.getString("message")).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            AppUtils.buildMessageDialog(activity.activity, "Error!", "Something went wrong. Please try again later.").show();
        }
    }
}
