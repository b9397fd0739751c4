/*
 * Reloads customers from the activity and hands the fresh list to its adapter whenever the watched
 * checkbox or switch changes state.
 */
package com.velvilix.watersoftDemo.activities;

import android.widget.CompoundButton;

class CustomerListCheckedListener implements CompoundButton.OnCheckedChangeListener {
    final CustomerListActivity activity;

    CustomerListCheckedListener(CustomerListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // isChecked is not used, so the reload sees whatever state loadCustomers itself reads.
        activity.adapter.setCustomers(activity.loadCustomers());
    }
}
