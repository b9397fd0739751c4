/*
 * Handles the JSON reply to the customer list's upload request: closes the progress dialog and,
 * only when the reply's code is "1", opens the upload screen and finishes this one.
 */
package com.velvilix.watersoftDemo.activities;

import android.content.Intent;

import org.json.JSONException;
import org.json.JSONObject;

import com.android.volley.Response;

class CustomerListUploadResponseListener implements Response.Listener<JSONObject> {
    final CustomerListActivity activity;

    CustomerListUploadResponseListener(CustomerListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(JSONObject response) {
        System.out.println("response:: " + response);
        activity.progressDialog.dismiss();
        try {
            // Any other code leaves the user on the list with no message; a missing code field
            // throws and is only logged.
            if (response.getString("code").equals("1")) {
                activity.startActivity(new Intent(activity.activity, UploadActivity.class));
                activity.finish();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
