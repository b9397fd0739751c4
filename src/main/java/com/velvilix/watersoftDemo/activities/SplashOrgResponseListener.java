package com.velvilix.watersoftDemo.activities;

import android.content.SharedPreferences;
import android.view.View;

import org.json.JSONException;
import org.json.JSONObject;

import app.util.AppUtils;

import com.android.volley.Response;

class SplashOrgResponseListener implements Response.Listener<JSONObject> {
    final SplashActivity activity;

    SplashOrgResponseListener(SplashActivity activity) {
        this.activity = activity;
    }

    /**
     * Stores the org fields in preferences. A missing key throws: keys stored before it stay
     * saved, routing to the next screen is skipped, and the splash offers its retry with the
     * server's message.
     */
    @Override
    public void onResponse(JSONObject response) {
        System.out.println("response:: " + response);
        activity.jsonData = response;
        try {
            SharedPreferences.Editor editor = activity.prefs.edit();
            editor.putInt("orgId", response.getInt("orgId")).apply();
            editor.putString("meterStatusArray", response.getJSONArray("meterstatus").toString()).apply();
            editor.putString("method", response.getString("method")).apply();
            editor.putString("orgName", response.getString("name")).apply();
            activity.routeToNextScreen();
        } catch (JSONException e) {
            e.printStackTrace();
            activity.progressBar.setVisibility(View.GONE);
            activity.tryAgainText.setVisibility(View.VISIBLE);
            AppUtils.buildMessageDialog(activity.activity, "Error!", response.optString("message", "Something went wrong. Please try again later.")).show();
        }
    }
}
