/*
 * Click handler for a row of the customer profile list: it opens MeterReadingActivity for that
 * customer, passing the customer object and three of its fields as intent extras.
 */
package app.customer.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.velvilix.watersoftDemo.activities.MeterReadingActivity;
import com.velvilix.watersoftDemo.dto.CustomerProfileDTO;

class CustomerClickListener implements View.OnClickListener {
    final CustomerProfileAdapter adapter;
    final CustomerProfileDTO.Customer customer;

    CustomerClickListener(CustomerProfileAdapter adapter, CustomerProfileDTO.Customer customer) {
        this.adapter = adapter;
        this.customer = customer;
    }

    @Override
    public void onClick(View v) {
        // adapter.context is cast to Activity below to start this screen for a result, so the
        // adapter must be built with an Activity context; the extra key strings are what the
        // started screen must read.
        Intent intent = new Intent(adapter.context, MeterReadingActivity.class);
        intent.putExtra("monthlyEntry", customer);
        intent.putExtra("status", customer.getStatus());
        intent.putExtra("tariffId", customer.getCustomerTypeTariffId());
        intent.putExtra("tapSize", customer.getCustomerTypeTapId());

        ((Activity) adapter.context).startActivityForResult(intent, 234);
    }
}
