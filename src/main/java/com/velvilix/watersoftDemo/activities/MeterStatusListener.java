/*
 * Takes the server's meter status reply and stores its meterstatuslist array as a JSON string in
 * preferences under meterStatusArray. It then replaces MainActivity with CustomerListActivity.
 */
package com.velvilix.watersoftDemo.activities;

import android.app.ActivityOptions;
import android.content.Intent;
import android.os.Build;

import com.android.volley.Response;
import com.velvilix.watersoftDemo.R;

import org.json.JSONException;
import org.json.JSONObject;

class MeterStatusListener implements Response.Listener<JSONObject> {

    final MainActivity activity;

    MeterStatusListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(JSONObject response) {

        System.out.println("response:: " + response);
        // Dismissed before parsing so the dialog closes even when the reply lacks meterstatuslist;
        // the catch below only prints that error, leaving MainActivity open.
        activity.progressDialog.dismiss();
        try {
            String responsearray = response.getJSONArray("meterstatuslist").toString();
            System.out.println("responseArray:: " + responsearray);

            activity.preferences.edit().putString("meterStatusArray", responsearray).apply();

            Intent intent = new Intent(activity.context, CustomerListActivity.class);

            // Custom transition animations need API 16; older devices just start the activity.
            // Both paths finish MainActivity, so back does not return to it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {

                ActivityOptions options = ActivityOptions.makeCustomAnimation(activity.context, R.anim.anim1, R.anim.anim2);
                activity.startActivity(intent, options.toBundle());
                activity.finish();
            } else {

                activity.startActivity(intent);
                activity.finish();
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
}
