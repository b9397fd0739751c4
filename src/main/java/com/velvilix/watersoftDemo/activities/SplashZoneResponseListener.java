package com.velvilix.watersoftDemo.activities;

import android.view.View;

import com.velvilix.watersoftDemo.dto.ZoneWardDTO;

import org.json.JSONObject;

import app.util.AppUtils;

class SplashZoneResponseListener implements b.a.a.s.b_2<JSONObject> {
    final SplashActivity activity;

    SplashZoneResponseListener(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(JSONObject response) {
        System.out.println("response:: " + response);
        ZoneWardDTO zoneWardDTO = activity.dataLoader.parse(response.toString(), ZoneWardDTO.class);
        // A message of "success", in any letter case, moves on to loading wards. Otherwise the
        // spinner hides and the server's message is shown.
        if (zoneWardDTO.getmMessage().equalsIgnoreCase("success")) {
            activity.loadWards(zoneWardDTO.getmZones());
        } else {
            activity.progressBar.setVisibility(View.GONE);
            AppUtils.buildMessageDialog(activity.activity, "Info!", zoneWardDTO.getmMessage());
        }
    }
}
