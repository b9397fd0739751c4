/*
 * Handles a failed registration request for RegistrationActivity: logs the error, closes the
 * activity's shared loading dialog, then reports the error.
 */
package com.velvilix.watersoftDemo.activities;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import app.util.AppUtils;

/**
 * Closes the loading dialog before showing the error.
 */
class RegistrationErrorListener implements Response.ErrorListener {
    final RegistrationActivity activity;

    RegistrationErrorListener(RegistrationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        error.printStackTrace();
        // The dismissal comes first so that the loading dialog is not left up once the error has
        // been shown.
        activity.loadingDialog.dismiss();
        AppUtils.showError(activity.activity, error);
    }
}
