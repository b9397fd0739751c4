/*
 * Handles a failed Volley request from the customer list screen: logs the stack trace, closes the
 * activity's progress dialog, then reports the error through AppUtils.showError.
 */
package com.velvilix.watersoftDemo.activities;

import app.util.AppUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class CustomerListErrorListener implements Response.ErrorListener {
    final CustomerListActivity activity;

    CustomerListErrorListener(CustomerListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        error.printStackTrace();
        activity.progressDialog.dismiss();
        AppUtils.showError(activity.activity, error);
    }
}
