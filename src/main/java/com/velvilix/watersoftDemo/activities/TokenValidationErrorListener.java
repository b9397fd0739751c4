/*
 * On a failed token validation request, logs the stack trace, dismisses the loading dialog, and
 * reports the Volley error through AppUtils.
 */
package com.velvilix.watersoftDemo.activities;

import app.util.AppUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class TokenValidationErrorListener implements Response.ErrorListener {
    final TokenValidationActivity activity;

    TokenValidationErrorListener(TokenValidationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        error.printStackTrace();
        activity.loadingDialog.dismiss();
        AppUtils.showError(activity.activity, error);
    }
}
