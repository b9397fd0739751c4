/*
 * Reads every stored customer once in onCreate, with no incomplete filter or search, and hands
 * them, together with the layout's old-number toggle, to the shared CustomerProfileAdapter.
 */
package com.velvilix.watersoftDemo.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.velvilix.watersoftDemo.R;

import app.customer.ui.CustomerProfileAdapter;
import app.database.CustomerProfileDao;

/**
 * The stored customers; a tap opens one in MeterReadingActivity, where its bill is shown and
 * printed.
 */
public class PrintCustomerBillActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_print_customer_bill);
        CustomerProfileDao customerProfileDao = new CustomerProfileDao(this);
        customerProfileDao.open();
        RecyclerView customerList = findViewById(R.id.rVCustomers);
        customerList.setLayoutManager(new LinearLayoutManager(this));
        // Unlike the reading list, this list is not reloaded when the bill screen returns.
        customerList.setAdapter(new CustomerProfileAdapter(this, customerProfileDao.getAllCustomers(),
                findViewById(R.id.rBOldNumber)));
    }
}
