/*
 * Gives each test a fresh UtilityServerStub and helpers that rebuild the state the app leaves
 * after registration or a download. The helpers fetch the stub's replies directly with URL reads
 * and store them with the app's own DTOs and DAOs, so a test can start from a prepared screen.
 * Screens are started with Robolectric and followed through the intents they start. Replies are
 * awaited by running the main looper until a condition holds.
 */
package com.velvilix.watersoftDemo.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.velvilix.watersoftDemo.R;
import com.velvilix.watersoftDemo.dto.CustomerImageUploadDTO;
import com.velvilix.watersoftDemo.dto.CustomerProfileDTO;
import com.velvilix.watersoftDemo.dto.TariffParamDTO;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.database.CustomerProfileDao;
import app.database.ImageUploadDao;
import app.database.TariffParameterDao;
import app.util.AppUtils;
import stubserver.UtilityServerStub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app's screens under Robolectric against a fresh stub server, reached through the
 * server.url setting, on a phone with a fixed device id.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppTestBase {

    /**
     * The same value is written as ANDROID_ID and used in the stub's registration and download
     * URLs, so all three agree.
     */
    static final String DEVICE_ID = "phone-0001";
    static final String READER_MOBILE = "9800000001";

    UtilityServerStub server;
    Context context;
    SharedPreferences prefs;

    @Before
    public void startServer() throws Exception {
        server = new UtilityServerStub();
        // Set before any screen is created, so every request the app makes goes to this test's
        // stub.
        System.setProperty("server.url", server.url());
        context = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, DEVICE_ID);
        // The same preference store the app reads, so values written here are seen by its screens.
        prefs = AppUtils.getPreferences(context);
    }

    @After
    public void stopServer() {
        server.stop();
        // Cleared so that a later test does not reach a server that has already stopped.
        System.clearProperty("server.url");
    }

    /**
     * A registered phone past its first login, as start-up leaves it.
     */
    void registeredPhone() {
        // The stub learns this phone and number before any screen asks about them.
        server.registerPhone(DEVICE_ID, READER_MOBILE);
        prefs.edit().putBoolean("loggedIn", true).putBoolean("loggedInFirstTime", true).apply();
    }

    /**
     * What a meter-reading download of the zone leaves behind: the org's settings, the zone's
     * customers and tariffs, read from the stub with the app's DTOs and stored with its DAOs.
     */
    void downloadedZone(int zoneId) throws Exception {
        registeredPhone();
        // Organisation 12 is fixed in every URL here and again as orgId below.
        String base = server.url() + "/WaterTariffSystem-web/webresources/info/";
        Gson gson = new Gson();
        // These reads go straight to the stub, not through the app's request code, so a failed
        // reply throws here as an IOException.
        CustomerProfileDTO profile = gson.fromJson(get(base + "entrylist/12/zoneid/" + zoneId + "/wardid/0?device_id=" + DEVICE_ID), CustomerProfileDTO.class);
        CustomerProfileDao customers = new CustomerProfileDao(context);
        // Each DAO is opened before it is used.
        customers.open();
        customers.insertCustomers(profile.getmCustomers());
        TariffParameterDao tariffs = new TariffParameterDao(context);
        tariffs.open();
        tariffs.insertTariffs(gson.fromJson(get(base + "tariffparams/12/" + zoneId), TariffParamDTO.class).getmParamsList());
        // The "method" value is what UnitsTextWatcher passes to calculateBillAmount. Zone 1 is
        // named "Zone A" and any other zone "Zone B". meterStatusArray holds the JSON array as
        // text, and spCustomerData records which download was done.
        prefs.edit().putInt("orgId", 12).putString("method", "BASIC").putString("spZoneName", zoneId == 1 ? "Zone A" : "Zone B")
                .putInt("spZoneId", zoneId).putString("spReader", profile.getReader())
                .putString("spReadingMonth", profile.getReadingmonth()).putString("spReadingDate", profile.getReadingDate())
                .putString("spRemark", profile.getFooterMessage()).putString("mobileNumber", profile.getReader_mobile())
                .putString("meterStatusArray", new JSONObject(get(base + "meterstatuslist/12")).getJSONArray("meterstatuslist").toString())
                .putString("spCustomerData", "MeterReadingButton").putString("usersMobileAppVersion", "1.0").apply();
    }

    /**
     * What a photo download of zone 1 leaves behind: its customers, stored with the app's DAO.
     */
    List<CustomerImageUploadDTO.Users> downloadedPhotoZone() throws Exception {
        registeredPhone();
        // Only zone 1 is fetched, with 0 for both customer bounds.
        String json = get(server.url() + "/WaterTariffSystem-web/webresources/info/imageEntryList/12/zoneid/1/wardid/0/minCus/0/maxCus/0?device_id=" + DEVICE_ID);
        List<CustomerImageUploadDTO.Users> users = new Gson().fromJson(json, CustomerImageUploadDTO.class).getCustomers();
        ImageUploadDao photos = new ImageUploadDao(context);
        photos.open();
        photos.insertUsers(users);
        prefs.edit().putInt("orgId", 12).putString("spCustomerData", "ImageuploadButton").putString("spZone", "Zone A").apply();
        // The customers are returned so that a test can pick one to open.
        return users;
    }

    /**
     * An error status makes openStream throw an IOException. The whole body is read and decoded as
     * UTF-8.
     */
    static String get(String url) throws IOException {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /**
     * The main menu as start-up opens it for a registered phone.
     */
    MainActivity openMainMenu() {
        registeredPhone();
        SplashActivity splash = start(SplashActivity.class);
        // Start-up opens the menu only after waiting, so its intent is peeked for here before next
        // takes it.
        waitForNext(splash);
        return next(splash, MainActivity.class);
    }

    /**
     * A RecyclerView creates row holders only after measure and layout. Rows below the 1920-pixel
     * area get no holder.
     */
    static void layOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
    }

    /**
     * Lays the list out, as the screen's drawing does, and taps its row.
     */
    static void tapRow(RecyclerView list, int row) {
        tapRow(list, row, R.id.lLAllProfile);
    }

    static void tapRow(RecyclerView list, int row, int clickable) {
        layOut(list);
        // findViewHolderForAdapterPosition returns null for a row without a holder, and this line
        // then throws.
        list.findViewHolderForAdapterPosition(row).itemView.findViewById(clickable).performClick();
    }

    /**
     * The customer list as the splash opens it after a download of zone 1.
     */
    CustomerListActivity openCustomerList() throws Exception {
        downloadedZone(1);
        SplashActivity splash = start(SplashActivity.class);
        // No wait is needed here: next requires the splash to have started the list already during
        // setup.
        return next(splash, CustomerListActivity.class);
    }

    /**
     * Stores a completed reading for the customer, as saving it on its screen does.
     */
    void completeReading(String customerId, double units) {
        CustomerProfileDao dao = new CustomerProfileDao(context);
        dao.open();
        // The customer must be among the downloaded ones; otherwise the setters below fail on
        // null.
        CustomerProfileDTO.Customer customer = dao.getCustomer(customerId);
        customer.setCurrentUnit(units);
        // Meter status 1 and "complete" are the values this helper writes for a finished reading.
        customer.setMeterStatus(1);
        customer.setStatus("complete");
        dao.open();
        dao.updateCustomer(customer);
    }

    /**
     * Opens the customer of that row of the list in the meter-reading screen.
     */
    static MeterReadingActivity openCustomer(CustomerListActivity list, int row) {
        tapRow(list.findViewById(R.id.rVCustomers), row);
        return next(list, MeterReadingActivity.class);
    }

    static <T extends Activity> T start(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    static <T extends Activity> T start(Class<T> screen) {
        // Builds an explicit intent for the class with no extras.
        return start(screen, new Intent(RuntimeEnvironment.getApplication(), screen));
    }

    /**
     * Starts the screen that the given one opened, with the intent it was opened with.
     */
    static <T extends Activity> T next(Activity from, Class<T> screen) {
        // Taking the intent removes it from the recorded starts, whereas peekNext leaves it in
        // place.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started from " + from.getClass().getSimpleName(), intent);
        // Fails when a different screen was started, naming both classes.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return start(screen, intent);
    }

    static Intent peekNext(Activity from) {
        return shadowOf(from).peekNextStartedActivity();
    }

    /**
     * Runs the main looper, where the stub's replies are delivered, until the condition holds.
     * The clock moves on too, for the tasks that other threads post with a delay.
     */
    static void waitUntil(BooleanSupplier condition) {
        // The 15-second limit is wall-clock time, not looper time.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            // Each round moves the looper clock 50 ms, so tasks posted with a delay become due.
            // The short sleep lets other threads deliver their replies.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean())
                return;
            if (System.currentTimeMillis() > end)
                fail("timed out waiting");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    static void waitForNext(Activity from) {
        // Peeks, so the following next call can still take the intent.
        waitUntil(() -> peekNext(from) != null);
    }

    static android.app.AlertDialog latestAlert() {
        // Tracks only android.app.AlertDialog. alertMessage uses latestDialog, which also covers
        // other Dialog types.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    /**
     * The message of the latest dialog, of either AlertDialog kind.
     */
    static String alertMessage() {
        // Searches the dialog's window for the standard message view. A dialog with its own layout
        // has none and gives an empty string. With no dialog shown at all, this line fails on
        // null.
        TextView message = latestDialog().findViewById(android.R.id.message);
        return message == null ? "" : message.getText().toString();
    }
}
