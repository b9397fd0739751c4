/*
 * Volley error callback for UploadActivity requests. It logs the stack trace, closes the
 * activity's progress dialog and lets AppUtils.showError show the failure on the activity.
 */
package com.velvilix.watersoftDemo.activities;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import app.util.AppUtils;

class UploadErrorListener implements Response.ErrorListener {

    final UploadActivity uploadActivity;

    UploadErrorListener(UploadActivity uploadActivity) {
        this.uploadActivity = uploadActivity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        error.printStackTrace();
        uploadActivity.progressDialog.dismiss();
        AppUtils.showError(uploadActivity.activity, error);
    }
}
