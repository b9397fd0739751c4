package com.velvilix.watersoftDemo.activities;

import app.util.AppUtils;

class CustomerListErrorListener implements b.a.a.s.a_2 {
    final CustomerListActivity activity;

    CustomerListErrorListener(CustomerListActivity activity) {
        this.activity = activity;
    }

    /**
     * Closes the progress dialog before showing the error so that it does not stay up.
     */
    @Override
    public void a(b.a.a.x error) {
        error.printStackTrace();
        activity.progressDialog.dismiss();
        AppUtils.showError(activity.activity, error);
    }
}
