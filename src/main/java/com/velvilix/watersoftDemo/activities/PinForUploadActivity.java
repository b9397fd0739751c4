/*
 * Takes a PIN entry and checks only its length. On success it records loggedInFirstTime in the
 * shared preferences and hands control back to SplashActivity.
 */
package com.velvilix.watersoftDemo.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;

import com.velvilix.watersoftDemo.R;

import app.util.AppUtils;

/**
 * Shown to a registered phone until its first login: the reader sets the PIN that uploads ask for,
 * then the splash goes on to the organisation check.
 */
public class PinForUploadActivity extends AppCompatActivity implements View.OnClickListener {

    private EditText pinInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pin_for_upload);
        pinInput = findViewById(R.id.eTPin);
        findViewById(R.id.buttonSetPin).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        String pin = pinInput.getText().toString();
        // Uses the same length rule as the delete PIN: empty is required, and fewer than four
        // characters is invalid.
        if (pin.isEmpty()) {
            pinInput.setError("required!");
        } else if (pin.length() < 4) {
            pinInput.setError("Invalid MPin");
        } else {
            // apply writes in the background, but the in-memory value is visible at once, so the
            // splash started next already reads true.
            AppUtils.getPreferences(this).edit().putBoolean("loggedInFirstTime", true).apply();
            startActivity(new Intent(this, SplashActivity.class));
            // Finishing stops back from returning to this screen.
            finish();
        }
    }
}
