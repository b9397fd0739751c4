/*
 * Confirms leaving the image upload list: clears saved data, stores a marker under spCustomerData,
 * then restarts at the splash screen and finishes the list.
 */
package com.velvilix.watersoftDemo.activities;

import android.content.DialogInterface;
import android.content.Intent;

class ImageUploadLeaveListener implements DialogInterface.OnClickListener {
    final ImageUploadMenuClickListener holder;

    ImageUploadLeaveListener(ImageUploadMenuClickListener holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        holder.activity.clearSavedData();
        // The stored value is the four-letter text "null", not a null reference, so readers must
        // compare against that string.
        holder.activity.preferences.edit().putString("spCustomerData", "null").apply();
        holder.activity.startActivity(new Intent(holder.activity.activity, SplashActivity.class));
        holder.activity.finish();
    }
}
