/*
 * Sends completed meter readings for the current zone to the server and tracks the pending upload.
 * The upload button posts a pre-save request. confirmElectricityCharges optionally asks for
 * charges, and showPinDialog shows zone totals, each handing the readings or the PIN field to a
 * listener class that receives this activity. uploadReadings builds an hourly key, refuses minutes
 * 51 to 59 and a repeated key, and then saveReadings records the payload in upload history and
 * posts it. A non-empty spToEncrypt marks an upload in progress; resetAndReturnHome clears it and
 * deletes completed customer rows before restarting the splash.
 */
package com.velvilix.watersoftDemo.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.velvilix.watersoftDemo.R;
import com.velvilix.watersoftDemo.dto.CustomerProfileDTO;

import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.database.CustomerProfileDao;
import app.database.UploadHistoryDao;
import app.util.AppUtils;
import app.util.JsonPostRequest;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.Volley;

public class UploadActivity extends AppCompatActivity implements View.OnClickListener{

    Button viewDataButton;
    Button uploadButton;
    SharedPreferences prefs;
    /**
     * One non-cancelable dialog is shared by the pre-save, status check and upload paths, so only
     * code can dismiss it; the check and pre-save paths each set their own title.
     */
    ProgressDialog progressDialog;
    private int orgId;
    private RequestQueue requestQueue;
    UploadActivity activity = this;
    /**
     * Set only in showPinDialog and read by storeUploadedData, so history rows carry the zone name
     * only when the PIN dialog ran first; before that it is null.
     */
    private String zoneName;
    /**
     * Sent as the charges in both the pre-save and the save payloads; it starts as an empty
     * string.
     */
    String electricityAmount ="";

    private void initViews(){
        uploadButton = findViewById(R.id.buttonUploadData);
        viewDataButton = findViewById(R.id.buttonViewData);
        prefs = AppUtils.getPreferences(activity);
        orgId = prefs.getInt("orgId", 0);
        requestQueue = Volley.newRequestQueue(activity);
        progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage("Please wait..");
        progressDialog.setTitle("Uploading Data");
        progressDialog.setCancelable(false);
        uploadButton.setOnClickListener(activity);
        viewDataButton.setOnClickListener(activity);

        // A non-empty spToEncrypt means an upload key is still stored, so the buttons are
        // relabelled. onClick compares against the second label text, so the two strings must stay
        // identical.
        if(!prefs.getString("spToEncrypt","").equals("")){

            uploadButton.setText("Check Upload Status");
            viewDataButton.setText("Readings are being uploaded!");
        }

        System.out.println("userappversion::" + prefs.getString("usersMobileAppVersion", ""));
    }

    /**
     * Posts orgId with the stored spToEncrypt key to the reading check endpoint, and
     * UploadStatusResponseListener handles the reply. The new title stays on the shared dialog
     * until another path sets a different one.
     */
    public void checkUploadStatus(){
        JSONObject jsonData = new JSONObject();
        try {
            jsonData.put("orgId", orgId);
            jsonData.put("unique_key", prefs.getString("spToEncrypt",""));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        progressDialog.setTitle("Checking upload status");
        progressDialog.show();

        String url = "https://203.0.113.10/WaterTariffSystem-web/webresources/info/readingEntryCheck";
        JsonPostRequest request = new JsonPostRequest(
                Request.Method.POST,
                url,
                jsonData,
                readingCheckResponseListener(),
                errorListener()
        );
        AppUtils.applyMediumTimeout(request);
        requestQueue.add(request);
    }

    private Response.Listener<JSONObject> preSaveResponseListener(){

        return new UploadResponseListener(activity);
    }

    private Response.ErrorListener errorListener(){

        return new UploadErrorListener(activity);
    }

    private Response.Listener<JSONObject> readingCheckResponseListener(){

        return new UploadStatusResponseListener(activity);
    }

    /**
     * Sends nothing when there are no completed readings: the dialog is closed and an info message
     * is shown, in addition to the toast from collectReadings.
     */
    private void saveReadings(int orgId, String uniqueKey, String electricityCharges, String deviceId){

        JSONArray customerReadings = collectReadings();
        if(customerReadings.length() > 0 ) {
            JSONObject jsonData = new JSONObject();
            try {
                jsonData.put("orgId", orgId);
                jsonData.put("unique_key", uniqueKey);
                jsonData.put("electricityAmount", electricityCharges);
                jsonData.put("readings", customerReadings);
                jsonData.put("device_ID", deviceId);
                // The payload is written to upload history before the request is queued, so a
                // history row exists even if the request later fails.
                String data = jsonData.toString();
                storeUploadedData(data);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            String url = "https://203.0.113.10/WaterTariffSystem-web/webresources/info/savereadings";
            // The unique key goes to SaveReadingsResponseListener along with this activity.
            JsonPostRequest request = new JsonPostRequest(
                    Request.Method.POST,
                    url,
                    jsonData,
                    saveResponseListener(uniqueKey, jsonData),
                    errorListener()
            );

            AppUtils.applyMediumTimeout(request);
            requestQueue.add(request);
        }
        else{

            progressDialog.dismiss();
            AppUtils.buildMessageDialog(activity, "Info!", "You have no readings to upload!").show();
        }
    }

    /**
     * Inserts the zone name together with the raw JSON payload, using a new DAO on each call.
     */
    private void storeUploadedData(String data){

        System.out.println("data saved:: " + data);
        UploadHistoryDao historyDao = new UploadHistoryDao(activity);
        historyDao.open();
        historyDao.insertUpload(zoneName, data);
    }

    private Response.Listener<JSONObject> saveResponseListener(String encryptedKey, JSONObject data){

        return new SaveReadingsResponseListener(activity, encryptedKey);
    }

    private void clearUploadData(){

        CustomerProfileDao customerProfileDao = new CustomerProfileDao(activity);
        customerProfileDao.open();
        customerProfileDao.deleteCompleted();
    }

    /**
     * Completed customers are cleared and spToEncrypt is blanked before the splash restarts, so
     * splash routing and the button labels start from the reset state.
     */
    public void resetAndReturnHome(){
        clearUploadData();
        prefs.edit().putString("spToEncrypt","").apply();
        startActivity(new Intent(activity, SplashActivity.class));
        finish();
    }

    /**
     * Passes the given status to updatePendingStatus on upload history; UploadHistoryDao decides
     * which rows it changes.
     */
    void storeLocally(String status){

        UploadHistoryDao historyDao = new UploadHistoryDao(activity);
        historyDao.open();
        historyDao.updatePendingStatus(status);
    }

    /**
     * spHasUserDefinedCharges (default false) decides whether a charges dialog comes first. Either
     * way the readings end up with RequiredTextConfirmListener or with showPinDialog.
     */
    void confirmElectricityCharges(final JSONArray customerReadings){
                if(prefs.getBoolean("spHasUserDefinedCharges", false)) {
                    AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
                    View dialogView = View.inflate(activity, R.layout.layout_electricity_charges, null);
                    final EditText eTElectricityCharges = dialogView.findViewById(R.id.eTElectricityCharges);
                    dialog.setView(dialogView);
                    dialog.setPositiveButton("OK", new RequiredTextConfirmListener(activity, eTElectricityCharges, customerReadings));
                    dialog.show();
                }
                else{

                    showPinDialog(customerReadings);
                }
    }

    final void uploadReadings(){
        if(AppUtils.isNetworkAvailable(activity)) {
            progressDialog.show();
            //For unique key generation

            Calendar calender = Calendar.getInstance();
            // The key is orgId, spZoneId, year, month, day and 24-hour hour joined by dashes;
            // Calendar.MONTH counts from 0, hence the +1. Within one clock hour the same org and
            // zone always give the same key.
            String key = orgId + "-" + prefs.getInt("spZoneId", 0) + "-" + calender.get(Calendar.YEAR) + "-" + (calender.get(Calendar.MONTH) + 1) + "-" + calender.get(Calendar.DATE) + "-" + calender.get(Calendar.HOUR_OF_DAY);
            int time = calender.get(Calendar.MINUTE);
            // Minutes 51 to 59 are refused. The message asks the reader to wait 60 - minute + 2
            // minutes, for example 7 at minute 55, so the retry falls into the next hour's key.
            if(time>50 && time<=60) {
                progressDialog.dismiss();
                String message = "श्री  " + prefs.getString("spReader", "") + " कृपया " + (60-calender.get(Calendar.MINUTE)+2) + " मिनट पछी डाटा अपलोड गर्नु होला । ";
                AlertDialog.Builder dialog = AppUtils.buildMessageDialog(activity, "Error!", message);
                dialog.setPositiveButton("OK", new UploadDialogDismissListener(activity)).show();
            }
            else {





                String lastKey = prefs.getString("spNewKey", "");

                System.out.println("new Key::" + lastKey);
                System.out.println("key::" + key);
                // An empty or different stored key under spNewKey lets the upload go ahead; an
                // equal key, compared ignoring case, is refused with an error dialog.
                if (lastKey.isEmpty() || !lastKey.equalsIgnoreCase(key)) {

                    String deviceId = AppUtils.getDeviceId(activity);
                    saveReadings(orgId, key, electricityAmount, deviceId);
                } else {

                    progressDialog.dismiss();
                    String message = "एक घण्टा भित्र एउटै क्षेत्रको डाटा अपलोड गर्न सक्नुहुन्न । कृपया केही समय पछि फेरि प्रयास गर्नुहोस् ।";
                    AlertDialog.Builder dialog = AppUtils.buildMessageDialog(activity, "Error!", message);
                    dialog.setPositiveButton("OK", new UploadDialogCancelListener(activity)).show();

                }

            }
        }
        else{

            AppUtils.showNoInternetDialog(activity);
        }
    }

    /**
     * Shows zone totals before PIN entry: the total is every customer row, completed is the number
     * of readings passed in, and remaining is their difference. For example, 40 rows and 25
     * readings show 15 remaining.
     */
    void showPinDialog(final JSONArray customerReadings) {

       final Dialog pinDialog;
            AlertDialog.Builder uploadDialog = new AlertDialog.Builder(activity);
            View dialogView = View.inflate(activity, R.layout.layout_pin_form, null);
            uploadDialog.setView(dialogView);
            pinDialog = uploadDialog.create();
            final EditText editTextPin = dialogView.findViewById(R.id.edittext_dialog_pin);
            CustomerProfileDao customerProfileDao = new CustomerProfileDao(activity);
            customerProfileDao.open();
            int customerSize = customerProfileDao.getAllCustomers().size();


            zoneName = prefs.getString("spZoneName","");
            ((TextView)dialogView.findViewById(R.id.tVZone)).setText(zoneName);
            ((TextView)dialogView.findViewById(R.id.tVTotalCustomer)).setText(String.valueOf(customerSize));
            ((TextView)dialogView.findViewById(R.id.tVReadingCompleted)).setText(String.valueOf(customerReadings.length()));
            ((TextView)dialogView.findViewById(R.id.tVRemainingCustomer)).setText(String.valueOf(customerSize - customerReadings.length()));
            ((TextView)dialogView.findViewById(R.id.tVReadingDate)).setText(prefs.getString("spReadingDate",""));
            ((TextView)dialogView.findViewById(R.id.tVReadingMonth)).setText(prefs.getString("spReadingMonth",""));

            // Send hands the PIN field to UploadPinClickListener, and cancel passes the dialog
            // itself to DismissDialogClickListener.
            dialogView.findViewById(R.id.pin_popup_send).setOnClickListener(new UploadPinClickListener(activity, editTextPin));
            dialogView.findViewById(R.id.pin_popup_cancel).setOnClickListener(new DismissDialogClickListener(activity, pinDialog));
            pinDialog.show();

    }

    /**
     * Builds one object per completed customer, with customerid from getTableId and reading as
     * currentUnit and meterStatus joined by a dash; for example, unit 152 gives "152-" followed by
     * the status. A null or empty list shows a toast and returns an empty array, never null.
     */
    final JSONArray collectReadings(){
        JSONArray customerReadings = new JSONArray();
        CustomerProfileDao customerProfileDao = new CustomerProfileDao(activity);
        customerProfileDao.open();
        List<CustomerProfileDTO.Customer> customers = customerProfileDao.getCompletedCustomers();
        if(customers!=null&&customers.size()>0) {
            for (int i = 0; i < customers.size(); i++) {
                JSONObject customer = new JSONObject();
                String reading = customers.get(i).getCurrentUnit() + "-" + customers.get(i).getMeterStatus();
                try {
                    customer.put("customerid", customers.get(i).getTableId());
                    customer.put("reading", reading);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                customerReadings.put(customer);
            }
        }
        else{
            Toast.makeText(activity, "No data to upload", Toast.LENGTH_SHORT).show();
        }

        return customerReadings;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload);
        // The layout must be set before initViews and setupToolbar, since both look up views in
        // it.
        initViews();
        AppUtils.setupToolbar(activity, "Data Upload");
    }

    @Override
    public void onClick(View view) {
        if(view.getId() == R.id.buttonUploadData){


            // The title is reset here because checkUploadStatus may have changed it on the shared
            // dialog.
            progressDialog.setTitle("Please Wait");
            progressDialog.show();

            System.out.println("pre save data .........");

            JSONObject jsonData = new JSONObject();
            try {
                jsonData.put("orgId", orgId);
                jsonData.put("electricityAmount",electricityAmount);
                // The pre-save payload carries orgId, charges and readings but no key or device
                // id; those are added only in saveReadings.
                jsonData.put("readings", collectReadings());
            } catch (JSONException e) {
                e.printStackTrace();
            }

            String url = "https://203.0.113.10/WaterTariffSystem-web/webresources/info/preSaveReadings";
            JsonPostRequest request = new JsonPostRequest(
                    Request.Method.POST,
                    url,
                    jsonData,
                    preSaveResponseListener(),
                    errorListener()
            );
            AppUtils.applyMediumTimeout(request);
            requestQueue.add(request);
        }

        else if(view.getId() == R.id.buttonViewData){

            // Ignored while the label shows the in-progress text set in initViews.
            if(!viewDataButton.getText().toString().equals("Readings are being uploaded!")) {
                startActivity(new Intent(activity, CustomerListActivity.class));
                finish();
            }
        }
    }
}
