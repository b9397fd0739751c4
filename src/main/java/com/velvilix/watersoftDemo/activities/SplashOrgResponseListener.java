package com.velvilix.watersoftDemo.activities;

import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

import com.android.volley.Response;

class SplashOrgResponseListener implements Response.Listener<JSONObject> {
    final SplashActivity activity;

    SplashOrgResponseListener(SplashActivity activity) {
        this.activity = activity;
    }

    /**
     * Stores the org fields in preferences. A missing key throws, which is only printed. Keys
     * stored before it stay saved and routing to the next screen is skipped.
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
        }
    }
}
