/*
 * Handles a failed request for UploadImageActivity by printing the Volley error's stack trace and
 * handing the error to AppUtils.showError with the activity's own activity field.
 */
package com.velvilix.watersoftDemo.activities;

import app.util.AppUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class ImageUploadErrorListener implements Response.ErrorListener {

    final UploadImageActivity activity;

    ImageUploadErrorListener(UploadImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {

        error.printStackTrace();
        AppUtils.showError(activity.activity, error);

    }
}
