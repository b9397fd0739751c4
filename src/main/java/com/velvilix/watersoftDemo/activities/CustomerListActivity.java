/*
 * Lists stored customers through CustomerProfileAdapter and narrows them with the incomplete-only
 * box, the old-number toggle and the search view, each handled by a listener given this activity.
 * loadCustomers reads the database again on every call, so the list is rebuilt when the box
 * changes or a reading screen returns OK. Upload first checks connectivity, then sends the
 * organisation and app version to the server. Leaving, by button or by back, always asks first,
 * and its listener clears the saved readings.
 */
package com.velvilix.watersoftDemo.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioButton;

import com.android.volley.Request;
import com.android.volley.toolbox.Volley;
import com.velvilix.watersoftDemo.R;
import com.velvilix.watersoftDemo.dto.CustomerProfileDTO;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import app.customer.ui.CustomerProfileAdapter;
import app.database.CustomerProfileDao;
import app.util.AppUtils;
import app.util.JsonPostRequest;

/**
 * The downloaded customers of the zone being read: search, old or new numbers, incomplete only,
 * open a customer for its reading, go on to the upload, or leave and clear the saved readings.
 */
public class CustomerListActivity extends AppCompatActivity implements View.OnClickListener {

    CustomerListActivity activity = this;
    CustomerProfileAdapter adapter;
    AlertDialog progressDialog;
    private CheckBox incompleteBox;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_list);
        progressDialog = AppUtils.buildProgressDialog(activity);
        // Must be assigned before loadCustomers runs below, because that method reads the box's
        // state.
        incompleteBox = findViewById(R.id.cBIncomplete);
        // Only the exact extra "true" opens the screen filtered; an absent or different value
        // leaves the box off.
        incompleteBox.setChecked("true".equals(getIntent().getStringExtra("incomplete")));
        RadioButton oldNumberToggle = findViewById(R.id.rBOldNumber);

        adapter = new CustomerProfileAdapter(activity, loadCustomers(), oldNumberToggle);
        RecyclerView customerList = findViewById(R.id.rVCustomers);
        customerList.setLayoutManager(new LinearLayoutManager(activity));
        customerList.setAdapter(adapter);

        incompleteBox.setOnCheckedChangeListener(new CustomerListCheckedListener(activity));
        oldNumberToggle.setOnCheckedChangeListener(new CustomerListFilterToggleListener(activity));
        ((SearchView) findViewById(R.id.searchView)).setOnQueryTextListener(new CustomerListSearchListener(activity));
        findViewById(R.id.buttonUpload).setOnClickListener(activity);
        findViewById(R.id.buttonMainMenu).setOnClickListener(activity);
    }

    /**
     * The stored customers; while the incomplete-only box is on, those not yet "complete".
     */
    final List<CustomerProfileDTO.Customer> loadCustomers() {
        CustomerProfileDao customerProfileDao = new CustomerProfileDao(activity);
        customerProfileDao.open();
        List<CustomerProfileDTO.Customer> customers = customerProfileDao.getAllCustomers();
        if (!incompleteBox.isChecked())
            return customers;
        List<CustomerProfileDTO.Customer> incomplete = new ArrayList<>();
        for (CustomerProfileDTO.Customer customer : customers) {
            // The comparison ignores case, and a null status counts as incomplete because
            // equalsIgnoreCase(null) is false.
            if (!"complete".equalsIgnoreCase(customer.getStatus()))
                incomplete.add(customer);
        }
        return incomplete;
    }

    final void clearSavedData() {
        CustomerProfileDao customerProfileDao = new CustomerProfileDao(activity);
        customerProfileDao.open();
        // Removes every stored customer, not only the filtered ones on screen.
        customerProfileDao.deleteAll();
    }

    private void checkAppVersion() {
        // No request is queued while offline; the dialog is the only result.
        if (!AppUtils.isNetworkAvailable(activity)) {
            AppUtils.showNoInternetDialog(activity);
            return;
        }
        SharedPreferences prefs = AppUtils.getPreferences(activity);
        JSONObject jsonData = new JSONObject();
        try {
            // Missing preferences send orgId 0 and an empty version rather than failing.
            jsonData.put("orgId", prefs.getInt("orgId", 0));
            jsonData.put("version", prefs.getString("usersMobileAppVersion", ""));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Shown before queuing; users cannot cancel it, so the request's listeners must close it.
        progressDialog.show();
        JsonPostRequest request = new JsonPostRequest(
                Request.Method.POST,
                "https://203.0.113.10/WaterTariffSystem-web/webresources/info/checkAppVersion",
                jsonData,
                new CustomerListUploadResponseListener(activity),
                new CustomerListErrorListener(activity)
        );
        AppUtils.applyMediumTimeout(request);
        // A new request queue is created for each check.
        Volley.newRequestQueue(activity).add(request);
    }

    private void confirmLeave() {
        AppUtils.buildMessageDialog(activity, "Warning!", "Leaving the page will delete all saved readings.")
                .setPositiveButton("Yes", new CustomerListLogoutListener(activity))
                .setNegativeButton("Cancel", new CustomerListDismissListener(activity))
                .show();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.buttonUpload)
            checkAppVersion();
        else if (v.getId() == R.id.buttonMainMenu)
            confirmLeave();
    }

    @Override
    public void onBackPressed() {
        // Back asks instead of closing. super is not called, so the screen leaves only through the
        // dialog's listeners.
        confirmLeave();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 234 with RESULT_OK reloads the list and keeps the current incomplete-only
        // filter.
        if (requestCode == 234 && resultCode == RESULT_OK)
            adapter.setCustomers(loadCustomers());
    }
}
