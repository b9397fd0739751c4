/*
 * Decides where the app goes at launch from stored preference keys, the local customer and image
 * tables, and network state. onCreate runs initViews first, since every later step reads the prefs
 * and requestQueue it sets, and then checkLoginState picks registration, PIN entry or
 * checkOrgAndRoute. Without a stored orgId the device id is verified over the network. With one,
 * routeToNextScreen chooses a list or upload screen from the saved button name, or falls back to
 * fetchZones. fetchWards passes the zone list into the wards listener, so both results reach the
 * final navigation step together.
 */
package com.velvilix.watersoftDemo.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.velvilix.watersoftDemo.R;
import com.velvilix.watersoftDemo.dto.CustomerImageUploadDTO;
import com.velvilix.watersoftDemo.dto.CustomerProfileDTO;
import com.velvilix.watersoftDemo.dto.ZoneWardDTO;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import app.database.CustomerProfileDao;
import app.database.ImageUploadDao;
import app.util.AppUtils;
import app.util.JsonPostRequest;
import app.util.PermissionCallback;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;

public class SplashActivity extends AppCompatActivity implements PermissionCallback {

    TextView tryAgainText;
    ProgressBar progressBar ;
    Gson gson;
    JSONObject jsonData;
    private RequestQueue requestQueue;
    SharedPreferences prefs;
    /**
     * Alias for this, used as the Context for preferences, Volley, DAOs and intents.
     */
    SplashActivity activity = this;


    public void initViews()
    {
        tryAgainText = findViewById(R.id.tVTryAgain);
        progressBar = findViewById(R.id.progressBar);
        gson = new Gson();
        jsonData = new JSONObject();
        prefs = AppUtils.getPreferences(activity);
        requestQueue = Volley.newRequestQueue(activity);

        // Try Again reruns only the org check, not the login check, so a failed network step can
        // be retried without restarting the activity.
        tryAgainText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkOrgAndRoute();
            }
        });
    }

    /**
     * Only the presence of the keys matters, not their stored values. No loggedIn goes to
     * RegistrationActivity, loggedIn without loggedInFirstTime goes to PinForUploadActivity, and
     * both present continue into checkOrgAndRoute.
     */
    public void checkLoginState(){
        Intent nextActivity;
        if(prefs.contains("loggedIn")) {
            if(prefs.contains("loggedInFirstTime")){

                checkOrgAndRoute();

                // Returns early so the splash stays open; any navigation from here happens inside
                // checkOrgAndRoute or the network listeners.
                return;
            }
            else{

                nextActivity = new Intent(activity, PinForUploadActivity.class);

            }
        }
        else{
            nextActivity = new Intent(activity, RegistrationActivity.class);
        }
        startActivity(nextActivity);
        // finish removes the splash from the back stack, so Back from the next screen does not
        // return here.
        finish();
    }

    /**
     * A stored orgId skips device verification. Otherwise an offline device only sees the
     * no-internet dialog, and Try Again is the way to retry.
     */
    public void checkOrgAndRoute(){
        if(prefs.contains("orgId")){

            routeToNextScreen();
        }
        else{
            if(AppUtils.isNetworkAvailable(activity)) {
                verifyDeviceId();
            }
            else{

                AppUtils.showNoInternetDialog(activity);
            }

        }
    }

    public void verifyDeviceId(){

        // The device id is appended as the last path segment of a GET request; the reply goes to
        // SplashOrgResponseListener and failures go to SplashErrorListener.
        String url = "https://203.0.113.10/WaterTariffSystem-web/webresources/info/deviceIdVerify/" + AppUtils.getDeviceId(activity);

        JsonPostRequest request = new JsonPostRequest(
                Request.Method.GET,
                url,
                deviceIdResponseListener(),
                errorListener()
        );

        // The timeout is applied before queuing, since the queue may dispatch the request at once.
        AppUtils.applyMediumTimeout(request);

        requestQueue.add(request);

    }

    private Response.Listener<JSONObject> deviceIdResponseListener(){

        return new SplashOrgResponseListener(SplashActivity.this);

    }

    /**
     * Unlike checkOrgAndRoute, the offline branch also hides the progress bar so the spinner does
     * not keep running behind the dialog.
     */
    public void fetchZones(){


        if(AppUtils.isNetworkAvailable(activity)) {

            // getInt falls back to 0 when no orgId is stored, so the request is still sent with 0
            // in the path.
            String url = "https://203.0.113.10/WaterTariffSystem-web/webresources/info/zones/" + prefs.getInt("orgId", 0);

            JsonPostRequest request = new JsonPostRequest(
                    Request.Method.GET,
                    url,
                    zonesResponseListener(),
                    errorListener()
            );

            AppUtils.applyMediumTimeout(request);

            requestQueue.add(request);
        }
        else{

            progressBar.setVisibility(View.GONE);
            AppUtils.showNoInternetDialog(activity);
        }
    }

    /**
     * Takes the zone list fetched earlier and hands it to the wards listener, so
     * SplashMainNavigationListener processes the wards reply together with those zones.
     */
    final void fetchWards(ArrayList<ZoneWardDTO.Zone> zones){

        if(AppUtils.isNetworkAvailable(activity)) {

            String url = "https://203.0.113.10/WaterTariffSystem-web/webresources/info/wards/" + prefs.getInt("orgId", 0);

            JsonPostRequest request = new JsonPostRequest(
                    Request.Method.GET,
                    url,
                    wardsResponseListener(zones),
                    errorListener()
            );

            AppUtils.applyMediumTimeout(request);

            requestQueue.add(request);
        }
        else{

            progressBar.setVisibility(View.GONE);
            AppUtils.showNoInternetDialog(activity);
        }
    }

    /**
     * A new listener instance is built for each request, and zones, wards and device verification
     * all share the same error handling class.
     */
    private Response.ErrorListener errorListener(){

        return new SplashErrorListener(SplashActivity.this);
    }

    private Response.Listener<JSONObject> zonesResponseListener(){

        return new SplashZoneResponseListener(SplashActivity.this);
    }

    private Response.Listener<JSONObject> wardsResponseListener(ArrayList<ZoneWardDTO.Zone> zones){

        return new SplashMainNavigationListener(SplashActivity.this, zones);
    }

    /**
     * Routes by the button name stored under spCustomerData, compared ignoring case; a missing key
     * or any other name goes straight to fetchZones.
     */
    final void routeToNextScreen(){
        Intent intent;
        if (prefs.contains("spCustomerData")) {


            String triggered_button_name = prefs.getString("spCustomerData", "");

                if (triggered_button_name.equalsIgnoreCase("MeterReadingButton")) {


                    System.out.println("meterreading");


                    // Online with no stored customers falls through to fetching zones
                    if (!AppUtils.isNetworkAvailable(SplashActivity.this) || hasCustomers()) {
                        // Inside this branch the device is either offline or customers exist.
                        // Online with every customer read means the batch is ready to upload.
                        if (AppUtils.isNetworkAvailable(SplashActivity.this) && allMeterReadingsDone()) {
                            openUploadScreen();
                            return;
                        }
                        // Offline with an empty table leaves nothing to show, so the spinner stops
                        // and the no-internet dialog appears instead of an empty list.
                        if (!AppUtils.isNetworkAvailable(SplashActivity.this) && !hasCustomers()) {
                            progressBar.setVisibility(View.GONE);
                            AppUtils.showNoInternetDialog(SplashActivity.this);
                            return;
                        }
                        // The remaining cases (offline with customers, or online with some reading
                        // still at 0) open the customer list; incomplete is passed as the string
                        // "true", not a boolean.
                        intent = new Intent(activity,CustomerListActivity.class);
                        intent.putExtra("incomplete", "true");
                        startActivity(intent);
                        finish();
                        return;
                    }
                }
                else if (triggered_button_name.equalsIgnoreCase("ImageuploadButton")) {




                    System.out.println("imageupload");


                        // Online with no stored image records falls through to fetching zones
                        if (!AppUtils.isNetworkAvailable(SplashActivity.this) || hasUnsavedImages()) {
                            // Same decision as the meter reading branch, but over the image table,
                            // with readingstatus 0 meaning not yet done.
                            if (AppUtils.isNetworkAvailable(SplashActivity.this) && allImageReadingsDone()) {
                                startActivity(new Intent(activity, UploadImageActivity.class));
                                finish();
                                return;
                            }
                            if (!AppUtils.isNetworkAvailable(SplashActivity.this) && !hasUnsavedImages()) {
                                progressBar.setVisibility(View.GONE);
                                AppUtils.showNoInternetDialog(SplashActivity.this);
                                return;
                            }
                            intent = new Intent(activity,ImageUploadCustomerList.class);
                            intent.putExtra("incomplete", "true");
                            startActivity(intent);
                            finish();
                            return;
                        }
                }
                else {
                    System.out.println("nothing");
                }



        }
        // Reached for online devices with empty tables, for unknown button names, and when no
        // button name is saved.
        fetchZones();
    }


    private void logSplashInfo(){
        // Joins orgId, the reader name (or "-" when absent) and the device id with " : ", and
        // prints the result to standard output.
        String crashLogValue = prefs.getInt("orgId", 0) + " : " + prefs.getString("spReader", "-") + " : " + AppUtils.getDeviceId(activity);
        System.out.println("crashLogValue:: " + crashLogValue);
    }

    /**
     * Returns true only when the table is non-empty and no customer has currentUnit 0. The flag
     * starts false and is set true only inside the loop, so an empty list yields false. For units
     * 12, 0, 7 the loop stops at the second customer and returns false.
     */
    private boolean allMeterReadingsDone(){

        boolean allReadingsDone = false;
        CustomerProfileDao customerDao = new CustomerProfileDao(activity);
        customerDao.open();
        List<CustomerProfileDTO.Customer> customers = customerDao.getAllCustomers();
        for (int i = 0; i < customers.size(); i++) {
            allReadingsDone = true;
            if (customers.get(i).getCurrentUnit() == 0) {

                allReadingsDone = false;
                break;
            }
        }

        return allReadingsDone;
    }

    /**
     * Same rule over image records using readingstatus: an empty table gives false, and the first
     * record with status 0 ends the loop with false.
     */
    private boolean allImageReadingsDone(){


        boolean allReadingsDone = false;

        ImageUploadDao imgdao = new ImageUploadDao(activity);
        imgdao.open();


        List<CustomerImageUploadDTO.Users> customers = imgdao.getAll();

        for (int i = 0; i < customers.size(); i++) {

            allReadingsDone = true;
            if (customers.get(i).getReadingstatus() == 0) {

                allReadingsDone = false;

                break;
            }
        }


        return allReadingsDone;
    }


    /**
     * True when the customer table holds at least one row, whatever its reading state.
     */
    private boolean hasCustomers(){
        boolean hasCustomer = false;
        CustomerProfileDao customerProfileDao = new CustomerProfileDao(activity);
        customerProfileDao.open();
        int customerSize = customerProfileDao.getAllCustomers().size();

        if (customerSize > 0) {
            hasCustomer = true;
        }
        return hasCustomer;
    }

    private boolean hasUnsavedImages(){

        ImageUploadDao imgdao = new ImageUploadDao(activity);
        imgdao.open();

        return imgdao.getAll().size() > 0;
    }

    private void openUploadScreen(){
        startActivity(new Intent(activity, UploadActivity.class));
        finish();
    }

    /**
     * initViews must run before checkLoginState, because routing reads prefs and queues requests
     * on the queue initViews creates. logSplashInfo still runs after routing, since finish only
     * schedules the activity's end.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        initViews();
        checkLoginState();
        logSplashInfo();



    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_before_main, menu);
        return true;
    }

    /**
     * The settings item is consumed without any action; other items go to the default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }



}
