/*
 * Handles the ward reply that ends the splash sequence by parsing it with Gson into ZoneWardDTO. A
 * "success" message opens MainActivity carrying the org JSON, the zone list given at construction
 * and the parsed wards, then finishes the splash. Any other message stops the progress bar and
 * shows that message in an info dialog.
 */
package com.velvilix.watersoftDemo.activities;

import android.app.ActivityOptions;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import com.velvilix.watersoftDemo.R;
import com.velvilix.watersoftDemo.dto.ZoneWardDTO;

import java.util.ArrayList;

import org.json.JSONObject;

import app.util.AppUtils;

import com.android.volley.Response;

class SplashMainNavigationListener implements Response.Listener<JSONObject> {
    final SplashActivity activity;
    /**
     * Zones from the earlier zone request; passed as a parcelable list extra, so each element must
     * be Parcelable.
     */
    final ArrayList zones;

    SplashMainNavigationListener(SplashActivity activity, ArrayList zones) {
        this.activity = activity;
        this.zones = zones;
    }

    @Override
    public void onResponse(JSONObject response) {
        System.out.println("response:: " + response);
        ZoneWardDTO zoneWardDTO = activity.gson.fromJson(response.toString(), ZoneWardDTO.class);
        // Case is ignored, so "Success" or "SUCCESS" also lead to the main screen.
        if (zoneWardDTO.getmMessage().equalsIgnoreCase("success")) {
            Intent intent = new Intent(activity.activity, MainActivity.class);
            // jsonData holds the org reply stored by SplashOrgResponseListener, so that reply must
            // arrive before this one.
            intent.putExtra("orgDetail", activity.jsonData.toString());
            intent.putParcelableArrayListExtra("zoneArrayList", zones);
            intent.putParcelableArrayListExtra("wardArrayList", zoneWardDTO.getmWards());
            // The custom transition bundle is used from Jelly Bean on; older devices start
            // MainActivity without animation.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                Bundle bundle = ActivityOptions.makeCustomAnimation(activity.getApplicationContext(), R.anim.anim1, R.anim.anim2).toBundle();
                activity.startActivity(intent, bundle);
            } else {
                activity.startActivity(intent);
            }

            activity.finish();
        } else {
            activity.progressBar.setVisibility(View.GONE);
            AppUtils.buildMessageDialog(activity.activity, "Info!", zoneWardDTO.getmMessage()).show();
        }
    }
}
