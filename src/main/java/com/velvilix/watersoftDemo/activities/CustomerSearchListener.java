/*
 * Live search for the ImageUploadCustomerList screen: every change to the search text goes to the
 * list adapter's filter. Returning false on submit leaves submission to the SearchView's default
 * handling.
 */
package com.velvilix.watersoftDemo.activities;

import android.support.v7.widget.SearchView;

class CustomerSearchListener implements SearchView.OnQueryTextListener {

    final ImageUploadCustomerList customerListActivity;

    CustomerSearchListener(ImageUploadCustomerList customerListActivity) {
        this.customerListActivity = customerListActivity;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        customerListActivity.adapter.getFilter().filter(newText);
        return true;
    }

}
