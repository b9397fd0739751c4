package com.velvilix.watersoftDemo.activities;

import android.view.View;

import app.util.AppUtils;

/**
 * On a failed request, hides the spinner, shows the try-again text and reports the error.
 */
class SplashErrorListener implements b.a.a.s.a_2 {
    final SplashActivity activity;

    SplashErrorListener(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(b.a.a.x error) {
        error.printStackTrace();
        activity.progressBar.setVisibility(View.GONE);
        activity.tryAgainText.setVisibility(View.VISIBLE);
        AppUtils.showError(activity.activity, error);
    }
}
