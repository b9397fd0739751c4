/*
 * Turns a customer-list response into the next step for MainActivity. The JSON is read into a
 * CustomerImageUploadDTO, and a code of "1" with at least one customer saves the list and opens
 * ImageUploadCustomerList. A "1" with an empty list ends with a "No Customers found!" toast. Any
 * other code closes the progress dialog and shows the server message.
 */
package com.velvilix.watersoftDemo.activities;

import android.content.Intent;
import android.widget.Toast;

import com.android.volley.Response;
import com.velvilix.watersoftDemo.dto.CustomerImageUploadDTO;

import org.json.JSONObject;

import app.util.AppUtils;

class CustomerListResponseListener implements Response.Listener<JSONObject> {

    final MainActivity mainActivity;

    CustomerListResponseListener(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public void onResponse(JSONObject response) {
        System.out.println("response:: " + response);
        CustomerImageUploadDTO dto = mainActivity.jsonSerializer.fromJson(response.toString(),
                CustomerImageUploadDTO.class);
        // The match is on the string "1"; a value such as " 1" or "01" is treated as an error
        // code.
        if (dto.getCode().equalsIgnoreCase("1")) {
            if (dto.getCustomers().size() > 0) {
                mainActivity.saveImageUploadCustomers(dto.getCustomers());
                Toast.makeText(mainActivity.context, "Download complete", Toast.LENGTH_SHORT).show();
                Intent i = new Intent(mainActivity, ImageUploadCustomerList.class);
                mainActivity.startActivity(i);
                mainActivity.progressDialog.dismiss();
                // Finishing MainActivity after starting the list means back from the list leaves
                // the app flow instead of returning here.
                mainActivity.finish();
            } else {
                mainActivity.progressDialog.dismiss();
                Toast.makeText(mainActivity.context, "No Customers found!", Toast.LENGTH_SHORT).show();
            }
        } else {
            mainActivity.progressDialog.dismiss();
            AppUtils.buildMessageDialog(mainActivity.context, "Error!", dto.getMessage()).show();
        }
    }
}
