/*
 * Feeds the search box text into the customer adapter's filter on every change, so the list
 * narrows while typing; submitting adds nothing.
 */
package com.velvilix.watersoftDemo.activities;

import android.support.v7.widget.SearchView;

class CustomerListSearchListener implements SearchView.OnQueryTextListener {
    final CustomerListActivity activity;

    CustomerListSearchListener(CustomerListActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        activity.adapter.getFilter().filter(newText);
        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false lets the SearchView carry out its default submit action.
        return false;
    }
}
