/*
 * Try-again click on the splash screen: reruns the activity's checkLoginState.
 */
package com.velvilix.watersoftDemo.activities;

import android.view.View;

class SplashRetryClickListener implements View.OnClickListener {
    final SplashActivity activity;

    SplashRetryClickListener(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.checkLoginState();
    }
}
