/*
 * Logout confirmation handler: clears the activity's saved data, opens the splash screen, then
 * finishes the customer list so back navigation does not return to it.
 */
package com.velvilix.watersoftDemo.activities;

import android.content.DialogInterface;
import android.content.Intent;

class CustomerListLogoutListener implements DialogInterface.OnClickListener {
    final CustomerListActivity activity;

    CustomerListLogoutListener(CustomerListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.clearSavedData();
        activity.startActivity(new Intent(activity.activity, SplashActivity.class));
        activity.finish();
    }
}
