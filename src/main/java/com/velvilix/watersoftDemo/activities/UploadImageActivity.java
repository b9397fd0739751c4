/*
 * Screen that uploads completed customer image records from the local image upload database, one
 * Volley request at a time. startUpload takes the completed list, sets totalCount, shows a
 * progress dialog and calls uploadNext, which posts the record at index uploadedCount. Once
 * uploadedCount equals totalCount, uploadNext closes the progress dialog and shows success, so the
 * code handling each reply must raise uploadedCount and call uploadNext again for the loop to
 * advance. showPinDialog separately summarizes every stored record and the selected zone or
 * reading range.
 */
package com.velvilix.watersoftDemo.activities;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import app.database.ImageUploadDao;
import app.util.AppUtils;

import com.velvilix.watersoftDemo.R;
import com.velvilix.watersoftDemo.dto.CustomerImageUploadDTO;

import java.io.File;
import java.util.List;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.Volley;

public class UploadImageActivity extends AppCompatActivity {

    Button uploadButton, viewDataButton;
    /**
     * Self reference used as the Context for helpers, DAOs and dialogs, and read by listeners as
     * activity.
     */
    UploadImageActivity activity = this;
    private RequestQueue requestQueue;

    /**
     * Every stored record, loaded once in onCreate; only the PIN dialog counts read it.
     */
    private List<CustomerImageUploadDTO.Users> savedCustomers;
    File imageFile;

    private SharedPreferences preferences;

    private ImageUploadDao dataStore = null;

    Dialog progressDialog;
    /**
     * uploadedCount indexes into customersToUpload; totalCount is that list's size, set in
     * startUpload, and is the progress bar's maximum.
     */
    int uploadedCount = 0, totalCount = 0;
    ProgressBar progressBar;
    TextView percentText, uploadStatusText;
    /**
     * Completed records captured in startUpload; uploadNext reads them by index.
     */
    private List<CustomerImageUploadDTO.Users> customersToUpload;
    /**
     * Reading range shown in the PIN dialog when no zone is stored; both default to 0.
     */
    private int fromReading;
    private int toReading;
    /**
     * Zone read from spZone at start; a non-empty value replaces the range in the PIN dialog.
     */
    private String zoneName;
    Bitmap bitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_image);
        AppUtils.setupToolbar(activity, "Upload Images'");
        // initViews must run first: it creates the preferences, buttons and request queue later
        // steps use.
        initViews();
        // Loads all records now, so the PIN dialog counts reflect the database as of screen start.
        loadCustomers();

        uploadButton.setOnClickListener(new UploadImageClickListener(this));
        viewDataButton.setOnClickListener(new OpenCustomerListClickListener(this));
    }

    private Response.ErrorListener createErrorListener() {
        return new ImageUploadErrorListener(this);
    }

    /**
     * Marks a record uploaded by setting its upload field to the string "true", then writes it
     * back through a newly opened DAO.
     */
    void saveCustomer(CustomerImageUploadDTO.Users customer) {
        ImageUploadDao dbHelper = new ImageUploadDao(activity);
        customer.setUpload("true");
        dbHelper.open();
        dbHelper.updateUser(customer);
    }

    private Response.Listener<NetworkResponse> createResponseListener(CustomerImageUploadDTO.Users customer) {
        return new ImageUploadResponseListener(this, customer);
    }

    /**
     * Removes records through the DAO's deleteUploaded, using a DAO opened for this call.
     */
    void clearSavedData() {
        ImageUploadDao dbHelper = new ImageUploadDao(activity);
        dbHelper.open();
        dbHelper.deleteUploaded();
    }

    /**
     * Starts a run; uploadedCount is not reset here, so the loop begins at whatever index it
     * already holds.
     */
    void startUpload() {
        dataStore = new ImageUploadDao(activity);
        dataStore.open();

        customersToUpload = dataStore.getCompleted();

        // A null or empty list only shows a toast. With 3 records, totalCount and the bar maximum
        // become 3, and uploads go to indexes 0, 1 and 2.
        if (customersToUpload != null && customersToUpload.size() > 0) {
            totalCount = customersToUpload.size();
            showProgressDialog();
            uploadNext();
        } else
            Toast.makeText(activity, "No Data to Upload", Toast.LENGTH_SHORT).show();
    }

    private void uploadCustomerImage(CustomerImageUploadDTO.Users savedCustomer) {
        // The response listener is built for this same record, so each reply is tied to the record
        // that was sent.
        final ImageUploadRequest imageRequest = new ImageUploadRequest(this, Request.Method.POST, "https://203.0.113.10/WaterTariffSystem-web/webresources/info/uploadImage", createResponseListener(savedCustomer), createErrorListener(), savedCustomer);
        // Applies the shared medium timeout to the request before it enters the queue.
        AppUtils.applyMediumTimeout(imageRequest);
        requestQueue.add(imageRequest);
    }

    /**
     * Counts records whose reading status is exactly 1; statuses 1, 0, 1 give 2. It needs
     * savedCustomers loaded first.
     */
    private int countSavedReadings() {
        int count = 0;

        for (int i = 0; i < savedCustomers.size(); i++) {
            if (savedCustomers.get(i).getReadingstatus() == 1) {
                count++;
            }
        }
        return count;
    }

    private void loadCustomers() {
        dataStore = new ImageUploadDao(this);
        dataStore.open();

        savedCustomers = dataStore.getAll();
    }

    /**
     * Reads spZone, from and to with defaults "", 0 and 0, and finds the two buttons the click
     * handlers attach to.
     */
    private void initViews() {
        preferences = AppUtils.getPreferences(activity);
        zoneName = preferences.getString("spZone", "");
        fromReading = preferences.getInt("from", 0);
        toReading = preferences.getInt("to", 0);
        uploadButton = findViewById(R.id.uploadImageBtn);
        requestQueue = Volley.newRequestQueue(activity);
        viewDataButton = findViewById(R.id.buttonViewData);
    }

    // Uploads the customers one at a time until all of them are done
    final void uploadNext() {
        System.out.println("check total:: " + totalCount);
        System.out.println("check count:: " + uploadedCount);
        // Equality decides the end, so a run of 3 finishes only when the count is exactly 3.
        if (uploadedCount != totalCount) {
            uploadCustomerImage(customersToUpload.get(uploadedCount));
        } else {
            // The progress dialog exists here because startUpload shows it before the first
            // uploadNext call.
            progressDialog.dismiss();
            showSuccessDialog();
        }
    }

    @SuppressLint("SetTextI18n")
    private void showProgressDialog() {
        progressDialog = new Dialog(this);
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressDialog.setContentView(R.layout.layout_progress_bar);
        progressDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        progressDialog.show();
        progressBar = progressDialog.findViewById(R.id.progress_bar);
        percentText = progressDialog.findViewById(R.id.tVpercent);
        uploadStatusText =  progressDialog.findViewById(R.id.tVUploadStatus);
        progressBar.setMax(totalCount);
    }

    private void showSuccessDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle("Success")
                .setMessage("Images uploaded successfully!!!");

        // Pressing OK is handled by UploadDoneListener.
        builder.setPositiveButton("OK", new UploadDoneListener(this));
        builder.show();
    }

    @SuppressLint("SetTextI18n")
    final void showPinDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        View view = View.inflate(activity, R.layout.validate_pin_upload_image, null);

        builder.setView(view);
        Dialog mpinPopUp = builder.create();
        EditText etPin = view.findViewById(R.id.eTDialogPin);
        LinearLayout fromToLayout = view.findViewById(R.id.lLFromToSelected);
        LinearLayout zoneLayout = view.findViewById(R.id.lLZoneSelected);

        // A stored zone is shown in place of the range; only the else branch swaps the visible
        // layouts.
        if (zoneName != null && !zoneName.isEmpty()) {
            ((TextView) view.findViewById(R.id.tV_display_zone)).setText(zoneName);
        } else {
            fromToLayout.setVisibility(View.VISIBLE);
            zoneLayout.setVisibility(View.GONE);
            ((TextView) view.findViewById(R.id.tV_display_from)).setText("" + fromReading);
            ((TextView) view.findViewById(R.id.tV_display_to)).setText("" + toReading);
        }

        ((TextView) view.findViewById(R.id.tVTotalCustomer)).setText("" + savedCustomers.size());
        ((TextView) view.findViewById(R.id.tVSavedImages)).setText("" + countSavedReadings());
        ((TextView) view.findViewById(R.id.tVRemainingCustomers)).setText("" + (savedCustomers.size()-(countSavedReadings())));
        // Clears spZone after it is read, so the next screen start falls back to the from/to range
        // unless a zone is stored again.
        preferences.edit().putString("spZone", "").apply();
        // The upload button hands the typed PIN and the dialog to
        // ImageMpinValidationClickListener; cancel also receives the dialog.
        view.findViewById(R.id.btn_pin_popup_upload).setOnClickListener(new ImageMpinValidationClickListener(this, etPin, mpinPopUp));
        view.findViewById(R.id.btn_pin_popup_cancel).setOnClickListener(new UploadImageDismissClickListener(this, mpinPopUp));
        mpinPopUp.show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home arrow acts like the back button; other items go to the default
        // handling.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
