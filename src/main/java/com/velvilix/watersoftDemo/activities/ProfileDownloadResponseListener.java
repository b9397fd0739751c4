/*
 * First step of the profile download for MainActivity. The download time is stamped into
 * preferences, and a code of 0 ends the flow with the server's message. Otherwise the profile logo
 * is fetched with Picasso into a ProfileImageTarget, which carries this listener, the target file
 * and the whole response. That target finishes storing the profile and starts the tariff download
 * using the zone id kept here.
 */
package com.velvilix.watersoftDemo.activities;

import android.content.Context;
import android.content.ContextWrapper;

import com.android.volley.Response;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

import app.util.AppUtils;
import app.util.CalendarDate;

class ProfileDownloadResponseListener implements Response.Listener<JSONObject> {

    final MainActivity mainActivity;
    final int zoneId;

    ProfileDownloadResponseListener(MainActivity mainActivity, int zoneId) {
        this.mainActivity = mainActivity;
        this.zoneId = zoneId;
    }

    @Override
    public void onResponse(JSONObject response) {
        System.out.println("response:: " + response);

        try {
            CalendarDate currentDate = new CalendarDate(Calendar.getInstance()).convert();

            SimpleDateFormat formatter = new SimpleDateFormat("h:mm a");
            String currentTime = formatter.format(new Date());

            // The date and time are saved before the code is checked, so they are updated even
            // when the server reports an error.
            mainActivity.preferences.edit().putString("downloadedDate", String.valueOf(currentDate))
                    .apply();
            mainActivity.preferences.edit().putString("downloadedTime", currentTime).apply();

            // A missing or non-numeric "code" throws JSONException, which goes to the outer catch.
            if (response.getInt("code") == 0) {
                mainActivity.progressDialog.dismiss();

                String message = response.getString("message");
                AppUtils.buildMessageDialog(mainActivity.context, "Error!", message)
                        .setPositiveButton("OK", new ProfileDownloadDialogListener(this)).show();
            } else {
                try {
                    String url = response.getString("metermarkLogo");
                    if (!url.startsWith("http://") && !url.startsWith("https://"))
                        url = "http://" + url;

                    System.out.println("url::" + url);

                    //saving the logo from the url
                    ContextWrapper cw = new ContextWrapper(mainActivity.getApplicationContext());
                    File directory = cw.getDir("images", Context.MODE_PRIVATE);
                    // The logo goes to profile.jpg in the app's private "images" directory, and
                    // each download writes over the same file.
                    File path = new File(directory, "profile.jpg");

                    System.out.println("path::" + path);

                    ProfileImageTarget pt = new ProfileImageTarget(this, path, response);

                    // Picasso holds its target weakly, so the screen keeps it until it is called.
                    mainActivity.profileTarget = pt;
                    Picasso.with(mainActivity).load(url).into(pt);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
}
