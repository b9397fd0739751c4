/*
 * Runs the app's main screen. On creation it deletes stored tariff parameters and completed
 * customer readings, saves the installed app version, and fills the zone and ward pickers from
 * lists passed in by the launching intent. Every button and dialog click goes through one onClick
 * switch, which either opens a dialog (print language, mini-statement filters, image-download
 * scope) or starts a download. Each download builds a GET URL from the stored organisation id plus
 * the chosen zone, ward or customer range, queues it on one shared Volley queue, and gives the
 * JSON reply to a separate listener object that holds this activity. Those listeners can call back
 * into the package-visible download and save methods, which store results through DAOs and shared
 * preferences. Dialog views are bound to fields only when their dialog opens, so any method that
 * reads them needs that dialog to have been shown first.
 */
package com.velvilix.watersoftDemo.activities;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import app.database.CustomerProfileDao;
import app.database.ImageUploadDao;
import app.database.TariffParameterDao;
import app.util.AppUtils;
import app.util.JsonPostRequest;
import app.util.PermissionCallback;

import com.velvilix.watersoftDemo.R;
import com.velvilix.watersoftDemo.dto.CustomerImageUploadDTO;
import com.velvilix.watersoftDemo.dto.CustomerProfileDTO;
import com.velvilix.watersoftDemo.dto.TariffParamDTO;
import com.velvilix.watersoftDemo.dto.UserDefinedChargeDTO;
import com.velvilix.watersoftDemo.dto.ZoneWardDTO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

import static android.view.View.GONE;
import static android.view.View.VISIBLE;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;

/**
 * Registers itself as the click listener for views on the main layout and on both dialogs, so view
 * ids from different layouts share one switch in onClick.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener, PermissionCallback  {

    /**
     * Alias of this activity, passed wherever a Context or an OnClickListener is needed.
     */
    MainActivity context = this;
    private Button downloadButton;
    private Button applyButton;
    private EditText customerFromInput;
    private EditText customerToInput;
    private TextView customerIdLabel;
    private TextView zoneLabel;
    /**
     * These upload-dialog views are rebound every time showUploadImageDialog runs and are null
     * before the first run. The btnDownload branch in onClick reads their visibility.
     */
    private LinearLayout fromToLayout;
    private LinearLayout noticeLayout;
    private LinearLayout zoneNoticeLayout;
    private RelativeLayout spinnerLayout;
    private TextView versionNameView;
    /**
     * The filter checkboxes are rebound from a new mini-statement dialog each time it is shown.
     * saveFilterSelections and the is...Checked helpers read them, so that dialog must have been
     * opened before those run.
     */
    CheckBox printStatementBox;
    CheckBox tariffBox;
    CheckBox discountBox;
    CheckBox penaltyBox;
    CheckBox eventChargesBox;
    CheckBox emiBox;
    private CheckBox downloadDateBox;
    CheckBox customerNumberBox;
    private CheckBox oldCustomerNumberBox;
    CheckBox newCustomerNumberBox;
    private CheckBox readersNumberBox;
    TextView languageView;
    Gson jsonSerializer;
    Spinner zoneSpinner;
    private Spinner wardSpinner;
    private Spinner dialogZoneSpinner;
    LinearLayout chargesLayout;
    LinearLayout customerTypeLayout;
    /**
     * Read from preferences key "orgId" and set to -1 when the key is missing. It is appended to
     * every request URL.
     */
    private int organizationId;

    private RequestQueue requestQueue;
    private CustomerProfileDao customerProfileDao = null;
    private ImageUploadDao imageUploadDao = null;
    private TariffParameterDao tariffParameterDao = null;
    /**
     * Holds the most recently opened dialog, mini-statement or upload-image. Every dismiss call in
     * this class acts on whichever one that is.
     */
    Dialog dialog;
    /**
     * Built once in initViews and reused. It is shown just before each download request is queued.
     */
    AlertDialog progressDialog;
    ProfileImageTarget profileTarget;
    SharedPreferences preferences;
    /**
     * Assigned only in downloadImageEntriesByZone. saveUserDefinedCharges writes through this same
     * editor.
     */
    SharedPreferences.Editor prefsEditor;

    /**
     * Both lists come from the launching intent's parcelable extras. Only zoneList feeds the
     * dialog's zone spinner. The main screen gets spinners for both lists.
     */
    private List<ZoneWardDTO.Zone> zoneList;
    private List<ZoneWardDTO.Zone> wardList;
    /**
     * Maps a spinner display name to its id. If two entries share a name, the later id overwrites
     * the earlier one, while the spinner still lists both names.
     */
    private HashMap<String, Integer> zoneIdMap;
    private HashMap<String, Integer> wardIdMap;
    /**
     * Inserted at position 0 of each spinner as the placeholder. Selections are compared to these
     * strings to decide whether the user has picked anything.
     */
    private String defaultZoneLabel = "Select Zone";
    private String defaultWardLabel = "Select Ward";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // initViews must run first, because it binds preferences, languageView and the spinners
        // that every later step uses.
        initViews();
        clearVersionName();
        storeAppVersion();
        // Clears this local data on every creation of the activity, including re-creation after a
        // configuration change.
        clearTariffsAndCompletedReadings();
        updateLanguageLabel();
        populateZoneAndWardSpinners();
    }

    /**
     * Binds views, shared preferences, the intent's zone and ward lists, the organisation id, the
     * request queue and the progress dialog. The remaining onCreate steps depend on all of these.
     */
    private void initViews() {
        jsonSerializer = new Gson();
        zoneSpinner = findViewById(R.id.spinnerZone);
        wardSpinner = findViewById(R.id.spinnerWard);
        versionNameView = findViewById(R.id.tVVersionName);
        languageView = findViewById(R.id.tVLanguage);
        // Must be set before organizationId is read a few lines below.
        preferences = AppUtils.getPreferences(context);

        findViewById(R.id.cVChange).setOnClickListener(context);
        findViewById(R.id.cVHistory).setOnClickListener(context);
        findViewById(R.id.cVPrintBill).setOnClickListener(context);
        findViewById(R.id.button_meter_reading).setOnClickListener(context);
        findViewById(R.id.button_upload_image).setOnClickListener(context);
        findViewById(R.id.iVSettings).setOnClickListener(context);

        // If the launching intent lacks these extras, the fields stay null and the size() calls in
        // populateZoneAndWardSpinners will throw.
        zoneList = getIntent().getParcelableArrayListExtra("zoneArrayList");
        wardList = getIntent().getParcelableArrayListExtra("wardArrayList");

        organizationId = preferences.getInt("orgId", -1);
        // One queue serves every request this activity sends.
        requestQueue = Volley.newRequestQueue(context);

        progressDialog = AppUtils.buildProgressDialogWithMessage(context, "Downloading data, Please wait...");
        System.out.println("fcm token:: "+preferences.getString("fcmToken", ""));
    }

    private void clearVersionName() {
        versionNameView.setText("");
    }

    /**
     * Saves the package's versionName under "usersMobileAppVersion". If the package lookup throws
     * NameNotFoundException, it saves an empty string instead.
     */
    private void storeAppVersion() {
        String versionName = "";
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            versionName = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        System.out.println("versionName:: " + versionName);
        preferences.edit().putString("usersMobileAppVersion", versionName).apply();
    }

    /**
     * Opens each DAO, runs one delete, and closes it again. Tariff parameters are removed
     * completely, while customer profiles go only through deleteCompleted.
     */
    private void clearTariffsAndCompletedReadings() {
        tariffParameterDao = new TariffParameterDao(context);
        tariffParameterDao.open();
        tariffParameterDao.deleteAll();
        tariffParameterDao.close();

        customerProfileDao = new CustomerProfileDao(context);
        customerProfileDao.open();
        customerProfileDao.deleteCompleted();
        customerProfileDao.close();
    }

    /**
     * Builds both main-screen spinners the same way: the placeholder at index 0, then one entry
     * per list item in list order. For example, zones A (id 3) and B (id 7) give the items
     * ["Select Zone", "A", "B"] and the map {A→3, B→7}. The placeholder never gets a map entry.
     */
    private void populateZoneAndWardSpinners() {
        List<String> zoneNames = new ArrayList<>();
        List<String> wardNames = new ArrayList<>();
        zoneNames.add(defaultZoneLabel);
        wardNames.add(defaultWardLabel);
        zoneIdMap = new HashMap<>();
        wardIdMap = new HashMap<>();
        for (int i = 0; i < zoneList.size(); i++) {
            zoneNames.add(zoneList.get(i).getName());
            zoneIdMap.put(zoneList.get(i).getName(), zoneList.get(i).getId());
        }

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, zoneNames);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        zoneSpinner.setAdapter(dataAdapter);

        for (int i = 0; i < wardList.size(); i++) {
            wardNames.add(wardList.get(i).getName());
            wardIdMap.put(wardList.get(i).getName(), wardList.get(i).getId());
        }


        ArrayAdapter<String> wardAdapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, wardNames);
        wardAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        wardSpinner.setAdapter(wardAdapter);

    }

    /**
     * Rebuilds zoneIdMap from the same zoneList and fills the upload dialog's spinner, which is
     * new each time the dialog opens. The rebuilt map matches the one made at startup, so lookups
     * from the main zone spinner still work.
     */
    private void populateZoneSpinner() {
        List<String> zoneNames = new ArrayList<>();
        zoneNames.add(defaultZoneLabel);
        zoneIdMap = new HashMap<>();
        for (int i = 0; i < zoneList.size(); i++) {
            zoneNames.add(zoneList.get(i).getName());
            zoneIdMap.put(zoneList.get(i).getName(), zoneList.get(i).getId());
        }

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, zoneNames);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        dialogZoneSpinner.setAdapter(dataAdapter);
    }

    /**
     * Each request gets its own error listener, which carries that request's URL.
     */
    private Response.ErrorListener createErrorListener(String URL) {
        return new CrashReportErrorListener(this,URL);
    }

    /**
     * Pre-selects English only when languageView shows exactly "English"; any other text selects
     * Nepali. The confirm listener receives the Nepali radio button so it can read the final
     * choice.
     */
    private void showLanguageDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View layout = LayoutInflater.from(context).inflate(R.layout.layout_select_language, null);

        RadioButton nepaliBox = layout.findViewById(R.id.rBNepali);
        RadioButton englishBox = layout.findViewById(R.id.rBEnglish);
        if (languageView.getText().toString().equals("English")) {
            englishBox.setChecked(true);
        } else {
            nepaliBox.setChecked(true);
        }
        builder.setPositiveButton("Set Language", new PrintLanguageConfirmListener(this, nepaliBox));
        builder.setView(layout);

        builder.show();
    }

    /**
     * Switches the upload dialog to customer-range mode and highlights the customer-id tab. The
     * btnDownload branch in onClick later reads the visibility set here to pick the download mode.
     */
    private void showFromToSection() {
        fromToLayout.setVisibility(VISIBLE);
        spinnerLayout.setVisibility(GONE);
        noticeLayout.setVisibility(VISIBLE);
        zoneNoticeLayout.setVisibility(GONE);
        zoneLabel.setBackgroundColor(ContextCompat.getColor(context,R.color.white));
        zoneLabel.setTextColor(ContextCompat.getColor(context,R.color.black));
        customerIdLabel.setBackgroundColor(ContextCompat.getColor(context,R.color.primary_color));
        customerIdLabel.setTextColor(ContextCompat.getColor(context,R.color.white));
    }

    /**
     * Fills the dialog spinner again before showing it, because the spinner belongs to the dialog
     * that was just created.
     */
    private void showZoneSection() {
        populateZoneSpinner();
        fromToLayout.setVisibility(GONE);
        spinnerLayout.setVisibility(VISIBLE);
        noticeLayout.setVisibility(GONE);
        zoneNoticeLayout.setVisibility(VISIBLE);
        zoneLabel.setBackgroundColor(ContextCompat.getColor(context,R.color.primary_color));
        zoneLabel.setTextColor(ContextCompat.getColor(context,R.color.white));
        customerIdLabel.setBackgroundColor(ContextCompat.getColor(context,R.color.white));
        customerIdLabel.setTextColor(ContextCompat.getColor(context,R.color.black));
    }

    /**
     * Asks for the organisation's meter status list. With organizationId 12, the URL ends in
     * "meterstatuslist/12".
     */
    final void downloadMeterStatusList() {
        progressDialog.show();
        String startURL = "https://203.0.113.10/WaterTariffSystem-web/webresources/info/meterstatuslist/";

        String URL = startURL + organizationId;
        JsonPostRequest request = new JsonPostRequest(Request.Method.GET,
                URL, createMeterStatusListener(), createErrorListener(URL));
        AppUtils.applyMediumTimeout(request);
        requestQueue.add(request);
    }

    private Response.Listener<JSONObject> createMeterStatusListener() {
        return new MeterStatusListener(this);
    }

    /**
     * One dispatcher for the main layout's cards and buttons and for the upload dialog's tabs and
     * download button.
     */
    @Override
    public void onClick(View view) {
         Intent intent;
        switch (view.getId()) {
            case R.id.cVChange:
                showLanguageDialog();
                break;
            case R.id.tVDialog_cus_id:
                showFromToSection();
                break;
            case R.id.tVDialog_zone:
                showZoneSection();
                break;
            case R.id.btnDownload:
                // Zone mode runs only when the from/to section is hidden and the spinner section
                // is visible. Any other combination goes to range validation.
                if (fromToLayout.getVisibility() == VISIBLE || spinnerLayout.getVisibility() != VISIBLE) {
                    downloadCustomerRange();
                } else {
                    // validateDialogZone saves the selected zone name under "spZone" even when it
                    // returns false.
                    if (validateDialogZone()) {
                        dialog.dismiss();
                        // "spCustomerData" records which button started the download,
                        // "ImageuploadButton" or "MeterReadingButton".
                        preferences.edit().putString("spCustomerData", "ImageuploadButton").apply();
                        startImageDownloadByZone();
                    }
                }
                break;
            case R.id.button_meter_reading:
                // Network availability is checked before the zone check, so offline taps show only
                // the no-internet dialog.
                if (AppUtils.isNetworkAvailable(context)) {
                    if (validateZoneSelected()) {
                        preferences.edit().putString("spCustomerData", "MeterReadingButton").apply();
                        startMeterReadingDownload();
                    }
                } else {
                    AppUtils.showNoInternetDialog(context);
                }
                break;
            case R.id.button_upload_image:
                showUploadImageDialog();
                break;
            case R.id.iVSettings:
                showMiniStatementDialog();
                break;
            case R.id.cVHistory:
                intent = new Intent(context, UploadHistoryActivity.class);
                startActivity(intent);
                break;
            case R.id.cVPrintBill:
                intent = new Intent(context, PrintCustomerBillActivity.class);
                startActivity(intent);
                break;

            default:
                break;
        }
    }

    /**
     * Saves each checkbox as either a marker string or an empty string. The charge boxes use the
     * codes "1" to "5", which restoreFilterCheckboxes compares against. The keys
     * printStatementChecked and customerNumberChecked are read back by restoreFilterCheckboxes but
     * are not written here.
     */
    final void saveFilterSelections() {
        if (readersNumberBox.isChecked()) {
            preferences.edit().putString("readersMobileNumberChecked", "readersMobileNumberChecked").apply();
        } else {
            preferences.edit().putString("readersMobileNumberChecked", "").apply();
        }
        if (newCustomerNumberBox.isChecked()) {
            preferences.edit().putString("newCustomerNumberChecked", "newCustomerNumberChecked").apply();
        } else {
            preferences.edit().putString("newCustomerNumberChecked", "").apply();
        }
        if (oldCustomerNumberBox.isChecked()) {
            preferences.edit().putString("oldCustomerNumberChecked", "oldCustomerNumberChecked").apply();
        } else {
            preferences.edit().putString("oldCustomerNumberChecked", "").apply();
        }
        if (downloadDateBox.isChecked()) {
            preferences.edit().putString("downloadDateChecked", "downloadDateChecked").apply();
        } else {
            preferences.edit().putString("downloadDateChecked", "").apply();
        }
        if (tariffBox.isChecked()) {
            preferences.edit().putString("tariffChecked", "1").apply();
        } else {
            preferences.edit().putString("tariffChecked", "").apply();
        }
        if (discountBox.isChecked()) {
            preferences.edit().putString("discountChecked", "2").apply();
        } else {
            preferences.edit().putString("discountChecked", "").apply();
        }
        if (penaltyBox.isChecked()) {
            preferences.edit().putString("penaltyChecked", "3").apply();
        } else {
            preferences.edit().putString("penaltyChecked", "").apply();
        }
        if (eventChargesBox.isChecked()) {
            preferences.edit().putString("eventChargesChecked", "4").apply();
        } else {
            preferences.edit().putString("eventChargesChecked", "").apply();
        }
        if (emiBox.isChecked()) {
            preferences.edit().putString("emiChecked", "5").apply();
        } else {
            preferences.edit().putString("emiChecked", "").apply();
        }
    }

    /**
     * Creates a new dialog and rebinds every filter checkbox field to its views. Because of this,
     * earlier references point at the previous dialog's views.
     */
    private void showMiniStatementDialog() {
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.row_mini_statement);
        int width = ViewGroup.LayoutParams.MATCH_PARENT;
        int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setLayout(width, height);
        chargesLayout = dialog.findViewById(R.id.lLCharges);
        customerTypeLayout = dialog.findViewById(R.id.lLCustomerType);
        printStatementBox = dialog.findViewById(R.id.cBPrintStatement);
        tariffBox = dialog.findViewById(R.id.cBTariff);
        discountBox = dialog.findViewById(R.id.cBDiscount);
        penaltyBox = dialog.findViewById(R.id.cBPenalty);
        eventChargesBox = dialog.findViewById(R.id.cBEvent);
        emiBox = dialog.findViewById(R.id.cBEMI);
        downloadDateBox = dialog.findViewById(R.id.cBDownloadDate);
        customerNumberBox = dialog.findViewById(R.id.cBCustomerNumber);
        oldCustomerNumberBox = dialog.findViewById(R.id.cBOldCustomerNumber);
        newCustomerNumberBox = dialog.findViewById(R.id.cBNewCustomerNumber);
        readersNumberBox = dialog.findViewById(R.id.cBReadersNumber);
        applyButton = dialog.findViewById(R.id.btn_apply_changes);
        dialog.show();
        // Runs after show(), so the checkbox fields are already bound. Saved parent boxes that
        // were checked also make their charges or customer-type sections visible.
        restoreFilterCheckboxes();

        printStatementBox.setOnClickListener(new PrintStatementToggleListener(this));
        customerNumberBox.setOnClickListener(new CustomerNumberToggleListener(this));
        applyButton.setOnClickListener(new SelectionValidateClickListener(this));
    }

    /**
     * Opens the download-scope dialog with the customer-id tab highlighted. Section visibility
     * starts as the layout defines it until a tab is clicked.
     */
    private void showUploadImageDialog() {
        dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_customer_size);
        int width = ViewGroup.LayoutParams.MATCH_PARENT;
        int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setLayout(width, height);
        fromToLayout = dialog.findViewById(R.id.lLFromTo);
        noticeLayout = dialog.findViewById(R.id.lLNotice);
        zoneNoticeLayout = dialog.findViewById(R.id.lLZoneNotice);
        spinnerLayout = dialog.findViewById(R.id.rLSpinner);
        downloadButton = dialog.findViewById(R.id.btnDownload);
        customerFromInput = dialog.findViewById(R.id.eTCustomerFrom);
        customerToInput = dialog.findViewById(R.id.eTCustomerTo);
        dialogZoneSpinner = dialog.findViewById(R.id.spinnerZoneDialog);
        customerIdLabel = dialog.findViewById(R.id.tVDialog_cus_id);
        zoneLabel = dialog.findViewById(R.id.tVDialog_zone);
        customerIdLabel.setOnClickListener(context);
        zoneLabel.setOnClickListener(context);
        downloadButton.setOnClickListener(context);
        customerIdLabel.setBackgroundColor(ContextCompat.getColor(context, R.color.primary_color));
        customerIdLabel.setTextColor(ContextCompat.getColor(context, R.color.white));
        dialog.show();
    }

    /**
     * Checks the network again before downloading, because this method is public and can be
     * reached without going through onClick.
     */
    public void startMeterReadingDownload() {
        if (AppUtils.isNetworkAvailable(context)) {
            downloadWardEntries();
        } else {
            AppUtils.showNoInternetDialog(context);
        }
    }

    /**
     * The ward placeholder maps to ward id 0. The zone must be a real entry, because the
     * placeholder has no map entry and unboxing a missing value throws. For example, org 12, zone
     * A→3 and no ward give the path "entrylist/12/zoneid/3/wardid/0" plus the device id.
     */
    private void downloadWardEntries() {
        int wardId;
        int zoneId;
        String selectedWard = wardSpinner.getSelectedItem().toString();
        if (selectedWard.equals(defaultWardLabel)) {
            wardId = 0;
        } else {
            wardId = wardIdMap.get(selectedWard);
        }
        progressDialog.show();
        zoneId = zoneIdMap.get(zoneSpinner.getSelectedItem().toString());

        String startURL = "https://203.0.113.10/WaterTariffSystem-web/webresources/info/entrylist/";
        // The device id is sent as a query parameter on the same GET request.
        String URL = startURL + organizationId + "/zoneid/" + zoneId + "/wardid/" + wardId + "?device_id=" + AppUtils.getDeviceId(context);

        JsonPostRequest request = new JsonPostRequest(Request.Method.GET,
                URL, createProfileListener(zoneId), createErrorListener(URL));

        // Uses the long timeout. The other downloads use applyMediumTimeout.
        AppUtils.applyLongTimeout(request);
        requestQueue.add(request);

    }

    /**
     * Validates the dialog's from/to inputs in order: missing values first, then format, then
     * range. Only the first failing check is reported.
     */
    private void downloadCustomerRange() {
        String startId = customerFromInput.getText().toString();
        String endId = customerToInput.getText().toString();

        if (startId.matches("") && endId.matches("")) {
            customerFromInput.setError("required!");
            customerToInput.setError("required!");
        } else if (startId.matches("")) {
            customerFromInput.setError("required!");
        } else if (endId.matches("")) {
            customerToInput.setError("required!");
        } else if (!startId.matches("\\d{1,9}")) {
            customerFromInput.setError("Enter a valid customer number");
        } else if (!endId.matches("\\d{1,9}")) {
            customerToInput.setError("Enter a valid customer number");
        } else {
            // The difference between the numbers must be 0 to 199. For example, 100 to 299 gives
            // 199 and is accepted, while 100 to 300 gives 200 and is rejected. That allows at most
            // 200 customers counting both ends.
            int range = Integer.parseInt(endId) - Integer.parseInt(startId);
            if (range < 0) {
                customerToInput.setError("Must not be less than From");
            } else if (range >= 200) {
                customerToInput.setError("Range must not exceed more than 200");
            } else {
                try {
                    if (AppUtils.isNetworkAvailable(context)) {
                        // The bounds are stored in preferences because downloadImageEntriesByRange
                        // reads them back from there instead of taking parameters.
                        SharedPreferences.Editor peditor = preferences.edit();
                        peditor.putInt("from", Integer.parseInt(startId)).apply();
                        peditor.putInt("to", Integer.parseInt(endId)).apply();
                        preferences.edit().putString("spCustomerData", "ImageuploadButton").apply();
                        dialog.dismiss();
                        startImageDownloadByRange();
                    } else {
                        AppUtils.showNoInternetDialog(context);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Goes on to the zone-based image list only when online. Otherwise it shows the no-internet
     * dialog.
     */
    public void startImageDownloadByZone() {
        if (AppUtils.isNetworkAvailable(context)) {
            dialog.dismiss();
            downloadImageEntriesByZone();
        } else {
            AppUtils.showNoInternetDialog(context);
        }
    }

    /**
     * Goes on to the range-based image list only when online. Otherwise it shows the no-internet
     * dialog.
     */
    public void startImageDownloadByRange() {
        if (AppUtils.isNetworkAvailable(context)) {
            dialog.dismiss();
            downloadImageEntriesByRange();
        } else {
            AppUtils.showNoInternetDialog(context);
        }
    }

    /**
     * Passes the requested zone id to the profile listener together with this activity.
     */
    private Response.Listener<JSONObject> createProfileListener(int zoneId) {
        return new ProfileDownloadResponseListener(this, zoneId);
    }

    /**
     * Combines the zone from the dialog spinner with the ward from the main-screen spinner. Ward
     * placeholder becomes 0, and minCus/maxCus are both 0 in this mode. For example, org 12, zone
     * 3 and ward 5 give "imageEntryList/12/zoneid/3/wardid/5/minCus/0/maxCus/0".
     */
    private void downloadImageEntriesByZone() {
        int wardId;
        String selectedWard = wardSpinner.getSelectedItem().toString();
        if (selectedWard.equals(defaultWardLabel)) {
            wardId = 0;
        } else {
            wardId = wardIdMap.get(selectedWard);
        }

        if (AppUtils.isNetworkAvailable(context)) {
            progressDialog.show();
            // Safe only after validateDialogZone has rejected the placeholder, because the
            // placeholder has no id in zoneIdMap.
            int zoneId = zoneIdMap.get(dialogZoneSpinner.getSelectedItem().toString());
            // Assigns the editor that saveUserDefinedCharges uses later, and saves the chosen zone
            // and ward names with it.
            prefsEditor = preferences.edit();
            prefsEditor.putString("spZoneName", dialogZoneSpinner.getSelectedItem().toString()).apply();
            prefsEditor.putString("ward", wardSpinner.getSelectedItem().toString()).apply();
            String startURL = "https://203.0.113.10/WaterTariffSystem-web/webresources/info/imageEntryList/";
            String URL = startURL + organizationId + "/zoneid/" + zoneId + "/wardid/" + wardId + "/minCus/0/maxCus/0?device_id=" + AppUtils.getDeviceId(context);
            System.out.println("output:::" + URL);
            JsonPostRequest request = new JsonPostRequest(Request.Method.GET,
                    URL, createZoneEntryListener(zoneId), createErrorListener(URL));

            AppUtils.applyMediumTimeout(request);
            requestQueue.add(request);
        } else {
            AppUtils.showNoInternetDialog(context);
        }
    }

    private Response.Listener<JSONObject> createZoneEntryListener(int zoneId) {
        return new CustomerListResponseListener(this);
    }

    /**
     * Sends zone and ward as 0 and takes the customer bounds from the "from"/"to" preferences,
     * which default to 0. For example, org 12 with bounds 100 to 150 gives
     * "imageEntryList/12/zoneid/0/wardid/0/minCus/100/maxCus/150".
     */
    private void downloadImageEntriesByRange() {

        if (AppUtils.isNetworkAvailable(context)) {
            progressDialog.show();
            int zoneId = 0;
            int wardId = 0;
            int min = preferences.getInt("from", 0);
            int max = preferences.getInt("to", 0);
            String startURL = "https://203.0.113.10/WaterTariffSystem-web/webresources/info/imageEntryList/";
            String URL = startURL + organizationId + "/zoneid/" + zoneId + "/wardid/" + wardId + "/minCus/" + min + "/maxCus/" + max + "?device_id=" + AppUtils.getDeviceId(context);
            System.out.println("output:::" + URL);
            JsonPostRequest request = new JsonPostRequest(Request.Method.GET,
                    URL, createRangeListener(min, max), createErrorListener(URL));

            AppUtils.applyMediumTimeout(request);
            requestQueue.add(request);
        } else {
            AppUtils.showNoInternetDialog(context);
        }
    }

    private Response.Listener<JSONObject> createRangeListener(int from, int to) {
        return new CustomerDownloadResponseListener(this);
    }

    /**
     * Replaces only the displayed text of the selected row. The selected item is unchanged, so
     * later checks still see the placeholder. The cast holds because these spinners use
     * simple_spinner_item rows.
     */
    public void showSpinnerError(Spinner spinner, String errorMessage) {
        TextView selectedTextView = (TextView) spinner.getSelectedView();
        selectedTextView.setError(errorMessage);
        selectedTextView.setTextColor(Color.RED);
        selectedTextView.setText(errorMessage);
        selectedTextView.setTextSize(15.0f);
    }

    /**
     * Returns false and marks the spinner when the main zone spinner still shows the placeholder.
     */
    private boolean validateZoneSelected() {
        boolean result = true;
        if (zoneSpinner.getSelectedItem().toString().equals(defaultZoneLabel)) {
            showSpinnerError(zoneSpinner, "Please select Zone");
            result = false;
        }
        return result;
    }

    /**
     * Same check for the dialog spinner, but it saves the selected label under "spZone" either
     * way, even when that label is the placeholder.
     */
    private boolean validateDialogZone() {
        boolean result = true;
        if (dialogZoneSpinner.getSelectedItem().toString().equals(defaultZoneLabel)) {
            showSpinnerError(dialogZoneSpinner, "Please select Zone");
            result = false;
        }
        preferences.edit().putString("spZone", dialogZoneSpinner.getSelectedItem().toString()).apply();
        return result;
    }

    /**
     * True when at least one of the five charge boxes is checked. It reads the checkbox fields, so
     * the mini-statement dialog must have been opened.
     */
    final boolean isAnyChargeChecked() {
        return tariffBox.isChecked() || discountBox.isChecked() || penaltyBox.isChecked()
                || eventChargesBox.isChecked() || emiBox.isChecked();
    }

    /**
     * True only when both the new and old customer number boxes are checked.
     */
    final boolean isNewAndOldCustomerChecked() {
        return newCustomerNumberBox.isChecked() && oldCustomerNumberBox.isChecked();
    }

    /**
     * True when at least one of the two customer number boxes is checked.
     */
    final boolean isNewOrOldCustomerChecked() {
        return newCustomerNumberBox.isChecked() || oldCustomerNumberBox.isChecked();
    }

    /**
     * Asks for tariff parameters for one zone. With org 12 and zone 3, the URL ends in
     * "tariffparams/12/3".
     */
    void downloadTariffParams(int zoneId) {
        if (AppUtils.isNetworkAvailable(context)) {
            progressDialog.show();
            String startURL = "https://203.0.113.10/WaterTariffSystem-web/webresources/info/tariffparams/";
            String URL = startURL + organizationId + "/" + zoneId;
            JsonPostRequest request = new JsonPostRequest(Request.Method.GET,
                    URL, createTariffResponseListener(), createErrorListener(URL));
            AppUtils.applyMediumTimeout(request);
            requestQueue.add(request);
        } else {
            AppUtils.showNoInternetDialog(context);
        }
    }

    private Response.Listener<JSONObject> createTariffResponseListener() {
        return new TariffDownloadResponseListener(this);
    }

    /**
     * Replaces the tariffParameterDao field with a newly opened DAO before inserting the list.
     */
    void saveTariffParams(ArrayList<TariffParamDTO.TariffParameter> tariffParameters) {
        tariffParameterDao = new TariffParameterDao(context);
        tariffParameterDao.open();
        tariffParameterDao.insertTariffs(tariffParameters);
    }

    /**
     * Replaces the customerProfileDao field with a newly opened DAO and inserts the downloaded
     * customers.
     */
    void saveCustomers(List<CustomerProfileDTO.Customer> list) {
        customerProfileDao = new CustomerProfileDao(context);
        customerProfileDao.open();
        customerProfileDao.insertCustomers(list);
    }

    /**
     * Opens a new ImageUploadDao and inserts the downloaded image-upload users into it.
     */
    void saveImageUploadCustomers(List<CustomerImageUploadDTO.Users> list) {
        imageUploadDao = new ImageUploadDao(context);
        imageUploadDao.open();
        imageUploadDao.insertUsers(list);
    }

    /**
     * A missing key or a stored "Nepali" shows Nepali. Any other stored value, including an empty
     * string, shows English.
     */
    public void updateLanguageLabel() {
        if (preferences.contains("spPrintLang")) {
            if (preferences.getString("spPrintLang", "").equals("Nepali")) {
                languageView.setText("Nepali");
            } else {
                languageView.setText("English");
            }
        } else {
            languageView.setText("Nepali");
        }
    }

    /**
     * Compares the saved values case-insensitively with the marker strings and codes written by
     * saveFilterSelections. Sections are only ever made visible here; they are never hidden.
     */
    private void restoreFilterCheckboxes() {
        if (preferences.getString("customerNumberChecked", "").equalsIgnoreCase("customerNumberChecked")) {
            customerNumberBox.setChecked(true);
            customerTypeLayout.setVisibility(VISIBLE);
        } else {
            customerNumberBox.setChecked(false);
        }

        if (preferences.getString("printStatementChecked", "").equalsIgnoreCase("printStatementChecked")) {
            printStatementBox.setChecked(true);
            chargesLayout.setVisibility(VISIBLE);
        } else {
            printStatementBox.setChecked(false);
        }

        if (preferences.getString("readersMobileNumberChecked", "").equalsIgnoreCase("readersMobileNumberChecked")) {
            readersNumberBox.setChecked(true);
        } else {
            readersNumberBox.setChecked(false);
        }

        if (preferences.getString("oldCustomerNumberChecked", "").equalsIgnoreCase("oldCustomerNumberChecked")) {
            oldCustomerNumberBox.setChecked(true);
        } else {
            oldCustomerNumberBox.setChecked(false);
        }

        if (preferences.getString("newCustomerNumberChecked", "").equalsIgnoreCase("newCustomerNumberChecked")) {
            newCustomerNumberBox.setChecked(true);
        } else {
            newCustomerNumberBox.setChecked(false);
        }

        if (preferences.getString("downloadDateChecked", "").equalsIgnoreCase("downloadDateChecked")) {
            downloadDateBox.setChecked(true);
        } else {
            downloadDateBox.setChecked(false);
        }

        if (preferences.getString("tariffChecked", "").equalsIgnoreCase("1")) {
            tariffBox.setChecked(true);
        } else {
            tariffBox.setChecked(false);
        }

        if (preferences.getString("discountChecked", "").equalsIgnoreCase("2")) {
            discountBox.setChecked(true);
        } else {
            discountBox.setChecked(false);
        }

        if (preferences.getString("penaltyChecked", "").equalsIgnoreCase("3")) {
            penaltyBox.setChecked(true);
        } else {
            penaltyBox.setChecked(false);
        }

        if (preferences.getString("eventChargesChecked", "").equalsIgnoreCase("4")) {
            eventChargesBox.setChecked(true);
        } else {
            eventChargesBox.setChecked(false);
        }

        if (preferences.getString("emiChecked", "").equalsIgnoreCase("5")) {
            emiBox.setChecked(true);
        } else {
            emiBox.setChecked(false);
        }
    }

    /**
     * A non-null, non-empty list is saved as Gson JSON with the flag set to true. Null or empty
     * saves "" with the flag set to false. Both writes use prefsEditor, which is assigned in
     * downloadImageEntriesByZone.
     */
    void saveUserDefinedCharges(List<UserDefinedChargeDTO> userDefinedChargeList) {
        boolean hasCharges;
        if (userDefinedChargeList != null && userDefinedChargeList.size() > 0) {
            prefsEditor.putString("spUserDefinedCharges", jsonSerializer.toJson(userDefinedChargeList)).apply();
            hasCharges = true;
        } else {
            prefsEditor.putString("spUserDefinedCharges", "").apply();
            hasCharges = false;
        }
        prefsEditor.putBoolean("spHasUserDefinedCharges", hasCharges).apply();
    }
}
