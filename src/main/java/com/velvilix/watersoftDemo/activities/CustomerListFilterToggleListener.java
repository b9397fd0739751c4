/*
 * Rebuilds the customer list on every filter toggle by reloading customers from the activity and
 * passing them to its adapter; the new checked value itself is ignored.
 */
package com.velvilix.watersoftDemo.activities;

import android.widget.CompoundButton;

class CustomerListFilterToggleListener implements CompoundButton.OnCheckedChangeListener {
    final CustomerListActivity activity;

    CustomerListFilterToggleListener(CustomerListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        activity.adapter.setCustomers(activity.loadCustomers());
    }
}
