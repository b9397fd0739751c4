/*
 * Sends the reader's mobile number and this device's id to the server as a JSON POST, and keeps a
 * loading dialog up while it waits. RegistrationResponseListener and RegistrationErrorListener
 * both dismiss that dialog. On success the response listener calls openTokenValidation, and this
 * screen finishes only when the token screen returns RESULT_OK. Each tap runs the checks in order:
 * empty field, then network, then request.
 */
package com.velvilix.watersoftDemo.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.Volley;
import com.velvilix.watersoftDemo.R;

import org.json.JSONException;
import org.json.JSONObject;

import app.util.AppUtils;
import app.util.JsonPostRequest;

/**
 * First-run screen: registers this phone under the reader's mobile number. The server then sends
 * the code that TokenValidationActivity verifies.
 */
public class RegistrationActivity extends AppCompatActivity implements View.OnClickListener {

    private EditText mobileNumberInput;
    AlertDialog loadingDialog;
    /**
     * The listeners reach the Context through this field, for example as activity.activity in
     * RegistrationErrorListener.
     */
    RegistrationActivity activity = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registration);
        mobileNumberInput = findViewById(R.id.eTMobileNumber);
        // The dialog is built once and reused for every tap. Each request's listener dismisses it.
        loadingDialog = AppUtils.buildProgressDialog(activity);
        findViewById(R.id.buttonRegister).setOnClickListener(activity);
    }

    @Override
    public void onClick(View v) {
        String mobileNumber = mobileNumberInput.getText().toString();
        // Only an empty field is refused. Text made only of spaces is not empty, so it is sent as
        // typed.
        if (mobileNumber.isEmpty()) {
            mobileNumberInput.setError("required!");
            return;
        }
        if (!AppUtils.isNetworkAvailable(activity)) {
            AppUtils.showNoInternetDialog(activity);
            return;
        }
        JSONObject jsonData = new JSONObject();
        // A JSONException here is only logged. The request still goes out with whatever fields
        // were already put.
        try {
            jsonData.put("mobileSrlNo", AppUtils.getDeviceId(activity));
            jsonData.put("mobileNumber", mobileNumber);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The dialog is shown before the request is queued, so a reply can never arrive before the
        // dialog exists and then fail to dismiss it.
        loadingDialog.show();
        JsonPostRequest request = new JsonPostRequest(
                Request.Method.POST,
                "https://203.0.113.10/WaterTariffSystem-web/webresources/sms/registerReader",
                jsonData,
                responseListener(),
                errorListener()
        );
        AppUtils.applyMediumTimeout(request);
        // Each tap creates a new Volley request queue for its single request.
        Volley.newRequestQueue(activity).add(request);
    }

    private Response.Listener<JSONObject> responseListener() {
        return new RegistrationResponseListener(activity);
    }

    private Response.ErrorListener errorListener() {
        return new RegistrationErrorListener(activity);
    }

    final void openTokenValidation() {
        // Request code 1 must match the check in onActivityResult. Otherwise the token screen's
        // result would not finish this screen.
        startActivityForResult(new Intent(activity, TokenValidationActivity.class), 1);
    }

    /**
     * The token screen returns RESULT_OK once the phone is registered, whether the reader goes on
     * to the app or leaves it for later.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result, such as the token screen being left with back, keeps this screen open
        // so the reader can try again.
        if (requestCode == 1 && resultCode == RESULT_OK)
            finish();
    }
}
