/*
 * Handles the leave click on the image upload list by reloading completed records and choosing a
 * dialog from their count. At ten or more it shows only an info message asking for an upload
 * first, with no buttons added here; below ten it warns that leaving deletes saved data and offers
 * Yes and Cancel. Yes goes to ImageUploadLeaveListener and Cancel to ImageUploadCancelListener.
 */
package com.velvilix.watersoftDemo.activities;

import android.app.AlertDialog;
import android.view.View;

import app.database.ImageUploadDao;
import app.util.AppUtils;

class ImageUploadMenuClickListener implements View.OnClickListener {
    final ImageUploadCustomerList activity;

    ImageUploadMenuClickListener(ImageUploadCustomerList activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {

        ImageUploadDao dataStore = new ImageUploadDao(activity.activity);

        dataStore.open();
        activity.allCustomers = dataStore.getCompleted();
        System.out.println("saved reading size:: " + activity.allCustomers.size());

        AlertDialog.Builder builder;
        // Inclusive threshold: 10 completed records already block leaving, while 9 show the
        // warning.
        if (activity.allCustomers.size() >= 10) {
            builder = AppUtils.buildMessageDialog(activity.activity, "Info!", "You have saved more than 10 readings. In order to go to Main Menu, please upload and secure completed readings.");
        } else {
            builder = AppUtils.buildMessageDialog(activity.activity, "Warning!", "Leaving the page will delete all saved data.");
            builder.setPositiveButton("Yes", new ImageUploadLeaveListener(this));
            builder.setNegativeButton("Cancel", new ImageUploadCancelListener(this));
        }

        builder.show();
    }
}
