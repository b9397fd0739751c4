/*
 * Click handler that, with a network connection, loads completed records from the image upload
 * database into the activity's allCustomers and opens the image upload screen only when at least
 * one exists. An empty list shows a toast instead, and no connection shows the no-internet dialog
 * without reading the database.
 */
package com.velvilix.watersoftDemo.activities;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import app.database.ImageUploadDao;
import app.util.AppUtils;

class ImageUploadClickListener implements View.OnClickListener {
    final ImageUploadCustomerList activity;

    ImageUploadClickListener(ImageUploadCustomerList activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (AppUtils.isNetworkAvailable(activity.activity)) {

            ImageUploadDao dataStore = new ImageUploadDao(activity.activity);

            dataStore.open();
            activity.allCustomers = dataStore.getCompleted();

            if (activity.allCustomers.size() > 0) {
                Intent in = new Intent(activity, UploadImageActivity.class);
                activity.startActivity(in);
                // Finishing the list screen keeps it off the back stack behind the upload screen.
                activity.finish();
            } else {
                Toast.makeText(activity.activity, "No Customers Found To Upload", Toast.LENGTH_SHORT).show();
            }
        } else
            AppUtils.showNoInternetDialog(activity.activity);
    }
}
