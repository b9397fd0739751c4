/*
 * Advances the batch image upload when the server answers. A 200 saves the customer, clears saved
 * data, bumps the shared uploadedCount, updates the bar and texts, and calls uploadNext. Any other
 * status dismisses the progress dialog and shows the no-internet dialog without calling
 * uploadNext.
 */
package com.velvilix.watersoftDemo.activities;

import android.annotation.SuppressLint;

import app.util.AppUtils;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;

import com.velvilix.watersoftDemo.dto.CustomerImageUploadDTO;

class ImageUploadResponseListener implements Response.Listener<NetworkResponse> {

    final UploadImageActivity activity;
    final CustomerImageUploadDTO.Users user;

    ImageUploadResponseListener(UploadImageActivity activity, CustomerImageUploadDTO.Users user) {
        this.activity = activity;
        this.user = user;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onResponse(NetworkResponse response) {

        System.out.println("response:: " + response.statusCode);

        // Only status 200 counts as success; any other code, including other 2xx values, takes the
        // else branch.
        if (response.statusCode == 200) {

            activity.saveCustomer(user);

            activity.clearSavedData();

            System.out.println("before progress count:: " + activity.uploadedCount);

            activity.uploadedCount++;

            System.out.println("after progress count:: " + activity.uploadedCount);
            activity.progressBar.setProgress(activity.uploadedCount);

            activity.uploadNext();

            activity.uploadStatusText.setText(activity.uploadedCount + " / " + activity.totalCount);
            // Integer division floors the percentage, so 3 of 8 shows 37 %; totalCount must be
            // non-zero when this runs.
            activity.percentText.setText(activity.uploadedCount * 100 / activity.totalCount + " %");

        } else {
            activity.progressDialog.dismiss();
            AppUtils.showNoInternetDialog(activity.activity);
        }
    }
}
