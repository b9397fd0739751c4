/*
 * Shows the photo customers stored by ImageUploadDao in a CustomerImageAdapter, and passes search,
 * upload and main-menu handling to listener classes that receive this activity. The list is loaded
 * once in onCreate and reloaded only when a child screen returns OK for request code 234.
 * clearSavedData empties the same store.
 */
package com.velvilix.watersoftDemo.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;

import com.velvilix.watersoftDemo.R;
import com.velvilix.watersoftDemo.dto.CustomerImageUploadDTO;

import java.util.List;

import app.customer.ui.CustomerImageAdapter;
import app.database.ImageUploadDao;
import app.util.AppUtils;

/**
 * The customers downloaded for photos: search, open one to take its photo, go on to the upload,
 * or go back to the main menu, which deletes them.
 */
public class ImageUploadCustomerList extends AppCompatActivity {

    ImageUploadCustomerList activity = this;
    CustomerImageAdapter adapter;
    List<CustomerImageUploadDTO.Users> allCustomers;
    SharedPreferences preferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_upload_customer_list);
        preferences = AppUtils.getPreferences(activity);
        adapter = new CustomerImageAdapter(activity, loadCustomers());
        RecyclerView customerList = findViewById(R.id.rVCustomers);
        customerList.setLayoutManager(new LinearLayoutManager(activity));
        customerList.setAdapter(adapter);

        ((SearchView) findViewById(R.id.searchView)).setOnQueryTextListener(new CustomerSearchListener(activity));
        findViewById(R.id.buttonUpload).setOnClickListener(new ImageUploadClickListener(activity));
        findViewById(R.id.buttonMainMenu).setOnClickListener(new ImageUploadMenuClickListener(activity));
    }

    /**
     * Reads all rows with no filtering; each call opens a new DAO.
     */
    private List<CustomerImageUploadDTO.Users> loadCustomers() {
        ImageUploadDao dataStore = new ImageUploadDao(activity);
        dataStore.open();
        return dataStore.getAll();
    }

    /**
     * Deletes the stored photo customers.
     */
    final void clearSavedData() {
        ImageUploadDao dataStore = new ImageUploadDao(activity);
        dataStore.open();
        // Removes every stored photo customer; the list on screen is not refreshed here.
        dataStore.deleteAll();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes or a cancelled result leave the list as it was, even if the child
        // screen changed the store.
        if (requestCode == 234 && resultCode == RESULT_OK)
            adapter.setUsers(loadCustomers());
    }
}
