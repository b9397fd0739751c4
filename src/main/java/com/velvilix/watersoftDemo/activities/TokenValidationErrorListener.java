package com.velvilix.watersoftDemo.activities;

import app.util.AppUtils;

class TokenValidationErrorListener implements b.a.a.s.a_2 {
    final TokenValidationActivity activity;

    TokenValidationErrorListener(TokenValidationActivity activity) {
        this.activity = activity;
    }

    /**
     * Closes the loading dialog before showing the error.
     */
    @Override
    public void a(b.a.a.x error) {
        error.printStackTrace();
        activity.loadingDialog.dismiss();
        AppUtils.showError(activity.activity, error);
    }
}
