/*
 * Handles the zone reply during splash by parsing it with Gson into ZoneWardDTO. A
 * case-insensitive "success" passes the zones to fetchWards for the next request. Any other
 * message stops the progress bar and shows the message in an info dialog.
 */
package com.velvilix.watersoftDemo.activities;

import android.view.View;

import com.velvilix.watersoftDemo.dto.ZoneWardDTO;

import org.json.JSONObject;

import app.util.AppUtils;

import com.android.volley.Response;

class SplashZoneResponseListener implements Response.Listener<JSONObject> {
    final SplashActivity activity;

    SplashZoneResponseListener(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(JSONObject response) {
        System.out.println("response:: " + response);
        ZoneWardDTO zoneWardDTO = activity.gson.fromJson(response.toString(), ZoneWardDTO.class);
        if (zoneWardDTO.getmMessage().equalsIgnoreCase("success")) {
            activity.fetchWards(zoneWardDTO.getmZones());
        } else {
            activity.progressBar.setVisibility(View.GONE);
            AppUtils.buildMessageDialog(activity.activity, "Info!", zoneWardDTO.getmMessage()).show();
        }
    }
}
