/*
 * Parses the registration reply with Gson into RegistrationDTO and chooses the next step from its
 * status, after closing the activity's loading dialog on every reply.
 */
package com.velvilix.watersoftDemo.activities;

import com.android.volley.Response;
import com.google.gson.Gson;
import com.velvilix.watersoftDemo.dto.RegistrationDTO;

import org.json.JSONObject;

import app.util.AppUtils;

/**
 * A "success" status goes on to the token screen; any other shows the server's message.
 */
class RegistrationResponseListener implements Response.Listener<JSONObject> {
    final RegistrationActivity activity;

    RegistrationResponseListener(RegistrationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(JSONObject response) {
        System.out.println("response:: " + response);
        activity.loadingDialog.dismiss();
        // The JSON object is turned back into text so that Gson can map its fields onto the DTO.
        RegistrationDTO dto = new Gson().fromJson(response.toString(), RegistrationDTO.class);
        // equalsIgnoreCase is called on the literal, so a reply without a status goes to the
        // message dialog instead of throwing. "Success" and "SUCCESS" both count as success.
        if ("success".equalsIgnoreCase(dto.getmStatus()))
            activity.openTokenValidation();
        else
            AppUtils.buildMessageDialog(activity.activity, "Info!", dto.getmMessage()).show();
    }
}
