/*
 * Handles the tariff-parameter response in MainActivity's download chain. For code "1" it saves
 * the parameters and goes on to downloadMeterStatusList. Any other code shows the server's message
 * as a toast.
 */
package com.velvilix.watersoftDemo.activities;

import android.widget.Toast;

import com.android.volley.Response;
import com.velvilix.watersoftDemo.dto.TariffParamDTO;

import org.json.JSONObject;

class TariffDownloadResponseListener implements Response.Listener<JSONObject> {

    final MainActivity mainActivity;

    TariffDownloadResponseListener(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public void onResponse(JSONObject response) {
        System.out.println("response:: " + response);
        // The dialog is dismissed before parsing, so it closes whatever the outcome.
        mainActivity.progressDialog.dismiss();
        TariffParamDTO dto = mainActivity.jsonSerializer.fromJson(response.toString(), TariffParamDTO.class);
        if (dto.getmCode().equalsIgnoreCase("1")) {
            Toast.makeText(mainActivity.context, "Download complete", Toast.LENGTH_SHORT).show();
            mainActivity.saveTariffParams(dto.getmParamsList());
            mainActivity.downloadMeterStatusList();
        } else {
            mainActivity.progressDialog.dismiss();
            Toast.makeText(mainActivity.context, dto.getmMessage(), Toast.LENGTH_SHORT).show();
        }
    }
}
