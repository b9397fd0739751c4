/*
 * Collects a verification code and posts it, with the device id, to the reader verification
 * endpoint. The code is either typed into the field or passed as an otp intent extra, which
 * triggers verification as soon as the views are set up. On API 23 and later the submit button
 * first requires READ_PHONE_STATE, and a permission result with request code 1 resumes
 * verifyToken. Replies go to TokenValidationResponseListener and TokenValidationErrorListener,
 * which receive this activity.
 */
package com.velvilix.watersoftDemo.activities;

import android.Manifest;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;

import com.velvilix.watersoftDemo.R;

import org.json.JSONException;
import org.json.JSONObject;

import app.util.AppUtils;
import app.util.JsonPostRequest;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.Volley;

public class TokenValidationActivity extends AppCompatActivity implements  View.OnClickListener {


    private EditText tokenInput;
    SharedPreferences prefs;
    AlertDialog loadingDialog;
    TokenValidationActivity activity = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_token_validation);
        initViews();
       
    }

    private void initViews(){
        tokenInput = findViewById(R.id.eTToken);
        prefs = AppUtils.getPreferences(activity);
        loadingDialog = AppUtils.buildProgressDialog(activity);

        findViewById(R.id.submit_button).setOnClickListener(activity);


        // An otp extra fills the field and submits at once, without a button press.
        if(getIntent().getStringExtra("otp") != null){
            System.out.println("not null");
            tokenInput.setText(getIntent().getStringExtra("otp"));
            verifyToken();
        }
    }

    private Response.Listener<JSONObject> responseListener(){

        return new TokenValidationResponseListener(activity);
    }

    private Response.ErrorListener errorListener(){

        return new TokenValidationErrorListener(activity);
    }

    /**
     * Checks the network first, then that the field is non-empty. The loading dialog is shown
     * before the request is queued, and nothing in this method dismisses it afterwards.
     */
    private void verifyToken(){

        if(AppUtils.isNetworkAvailable(activity)) {
            if (!tokenInput.getText().toString().isEmpty()) {
                loadingDialog.show();

                JSONObject jsonData = new JSONObject();
                try {
                    jsonData.put("mobileSrlNo", AppUtils.getDeviceId(activity));
                    // The device id and the typed code are the only two fields in the body.
                    jsonData.put("mobileVerificationCode", tokenInput.getText().toString());


                } catch (JSONException e) {
                    e.printStackTrace();
                }

                String apiWebservice = "https://203.0.113.10/WaterTariffSystem-web/webresources/sms/verifyReader";
                JsonPostRequest loginRequest = new JsonPostRequest(
                        Request.Method.POST,
                        apiWebservice,
                        jsonData,
                        responseListener(),
                        errorListener()
                );
                AppUtils.applyMediumTimeout(loginRequest);
                // A new Volley queue is created for every submission rather than kept as a field.
                Volley.newRequestQueue(activity).add(loginRequest);
            } else {
                tokenInput.setError("Enter Token here");
            }
        }
        else{

            AppUtils.showNoInternetDialog(activity);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Applies the custom transition after the default back handling finishes the activity.
        overridePendingTransition(R.anim.slide_out_right, R.anim.slide_in_right);
    }

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.submit_button) {
            if (!tokenInput.getText().toString().isEmpty()) {
                // Runtime permission checks apply only from API 23 (M); older versions grant the
                // permission at install time and go straight to verifyToken.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {


                    // When not granted, the request uses code 1, which onRequestPermissionsResult
                    // checks before calling verifyToken.
                    if (checkSelfPermission(Manifest.permission.READ_PHONE_STATE)
                            != PackageManager.PERMISSION_GRANTED) {

                        // Permission is not granted


                        requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE},
                                1);

                    }
                    else{

                        verifyToken();
                    }
                }
                else{

                    verifyToken();
                }


            } else {

                // The empty check also runs here, so the permission prompt never appears for an
                // empty field; verifyToken repeats the check with a different message.
                tokenInput.setError("required!");
            }

        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // If request is cancelled, the result arrays are empty.
        if (requestCode!=1)
            return;

        // A denied or cancelled request (empty grantResults) leaves the screen as it is; tapping
        // submit again repeats the permission check.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

            // permission was granted
            verifyToken();
        }
    }
}
