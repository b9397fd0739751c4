/*
 * On a failed splash request, hides the progress bar, reveals the try-again text and reports the
 * Volley error through AppUtils, after logging its stack trace.
 */
package com.velvilix.watersoftDemo.activities;

import android.view.View;

import app.util.AppUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class SplashErrorListener implements Response.ErrorListener {
    final SplashActivity activity;

    SplashErrorListener(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        error.printStackTrace();
        activity.progressBar.setVisibility(View.GONE);
        activity.tryAgainText.setVisibility(View.VISIBLE);
        AppUtils.showError(activity.activity, error);
    }
}
