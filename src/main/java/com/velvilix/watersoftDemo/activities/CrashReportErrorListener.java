/*
 * Volley error callback for requests started from MainActivity: it logs the failing URL and the
 * stack trace, closes the screen's progress dialog and hands the error to AppUtils.showError for
 * display.
 */
package com.velvilix.watersoftDemo.activities;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import app.util.AppUtils;

class CrashReportErrorListener implements Response.ErrorListener {

    final String crashedUrl;
    final MainActivity mainActivity;

    CrashReportErrorListener(MainActivity mainActivity, String crashedUrl) {
        this.mainActivity = mainActivity;
        this.crashedUrl = crashedUrl;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        System.out.println("crashedUrl:: " + crashedUrl);
        error.printStackTrace();
        mainActivity.progressDialog.dismiss();
        AppUtils.showError(mainActivity.context, error);
    }

}
