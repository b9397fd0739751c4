/*
 * Drives the launcher flow under Robolectric. Each test seeds the stub server, the shared
 * preferences, the network state or the local database, then starts SplashActivity. It follows
 * each started intent with next and checks which screen comes up. Server answers arrive
 * asynchronously, so every step after a click waits, through waitUntil or waitForNext, before it
 * asserts.
 */
package com.velvilix.watersoftDemo.activities;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.velvilix.watersoftDemo.R;
import com.velvilix.watersoftDemo.dto.CustomerImageUploadDTO;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import app.database.ImageUploadDao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs 1 to 4: start-up routing, registration, token and upload PIN, from the launcher screen.
 */
public class StartupTest extends AppTestBase {

    /**
     * Walks from a fresh splash to registration, submits READER_MOBILE and waits for the next
     * activity to start. It returns the token screen, so the caller starts with a code already
     * issued for DEVICE_ID.
     */
    private TokenValidationActivity registerUpToToken() {
        RegistrationActivity registration = next(start(SplashActivity.class), RegistrationActivity.class);
        ((EditText) registration.findViewById(R.id.eTMobileNumber)).setText(READER_MOBILE);
        registration.findViewById(R.id.buttonRegister).performClick();
        waitForNext(registration);
        return next(registration, TokenValidationActivity.class);
    }

    /**
     * The READ_PHONE_STATE grant comes before the click, so the submit runs with that permission
     * held.
     */
    private void submitToken(TokenValidationActivity token, String code) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        ((EditText) token.findViewById(R.id.eTToken)).setText(code);
        token.findViewById(R.id.submit_button).performClick();
        // Returns once the loading dialog closes, so the server's answer has been handled before
        // the caller asserts. If the dialog was never shown, this returns at once.
        waitUntil(() -> !token.loadingDialog.isShowing());
    }

    @Test
    public void newPhoneRegistersItsReaderNumber() {
        RegistrationActivity registration = next(start(SplashActivity.class), RegistrationActivity.class);
        EditText number = registration.findViewById(R.id.eTMobileNumber);
        registration.findViewById(R.id.buttonRegister).performClick();
        // With the field empty, the error is set on the field and no request is made.
        assertEquals("required!", String.valueOf(number.getError()));

        number.setText("9811111111");
        registration.findViewById(R.id.buttonRegister).performClick();
        // The rejection comes back asynchronously, so the test waits for the alert. The null
        // peekNext then shows that no screen was started.
        waitUntil(() -> latestAlert() != null && latestAlert().isShowing());
        assertEquals("This mobile number is not registered as a meter reader.", alertMessage());
        assertNull(peekNext(registration));

        number.setText(READER_MOBILE);
        registration.findViewById(R.id.buttonRegister).performClick();
        waitForNext(registration);
        assertEquals(TokenValidationActivity.class.getName(), peekNext(registration).getComponent().getClassName());
        // A code stored for DEVICE_ID shows that the valid number made the server send one.
        assertNotNull(server.issuedCode(DEVICE_ID));
    }

    @Test
    public void theSentCodeRegistersThePhoneAndAWrongOneDoesNot() {
        TokenValidationActivity token = registerUpToToken();
        // Picks a code that surely differs from the issued one: if the server issued "000000", it
        // sends "111111", otherwise "000000".
        submitToken(token, "000000".equals(server.issuedCode(DEVICE_ID)) ? "111111" : "000000");
        assertEquals("The verification code is not valid. Please check the SMS and try again.", alertMessage());
        assertFalse(prefs.contains("loggedIn"));

        submitToken(token, server.issuedCode(DEVICE_ID));
        assertTrue(prefs.getBoolean("loggedIn", false));
        assertTrue(server.isRegistered(DEVICE_ID));
        // The success alert must be confirmed before the token screen routes back to the splash.
        latestAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForNext(token);
        next(token, SplashActivity.class);
    }

    @Test
    public void firstLoginSetsTheUploadPinThenGoesOn() {
        // The phone is registered and loggedIn is set, but loggedInFirstTime is absent, so the
        // splash routes to the PIN screen instead of the main menu.
        server.registerPhone(DEVICE_ID, READER_MOBILE);
        prefs.edit().putBoolean("loggedIn", true).apply();
        PinForUploadActivity pinScreen = next(start(SplashActivity.class), PinForUploadActivity.class);
        EditText pin = pinScreen.findViewById(R.id.eTPin);
        pinScreen.findViewById(R.id.buttonSetPin).performClick();
        assertEquals("required!", String.valueOf(pin.getError()));
        // "12" is rejected as invalid, while "1234" below is accepted. A rejected PIN leaves
        // loggedInFirstTime unset.
        pin.setText("12");
        pinScreen.findViewById(R.id.buttonSetPin).performClick();
        assertEquals("Invalid MPin", String.valueOf(pin.getError()));
        assertFalse(prefs.contains("loggedInFirstTime"));

        pin.setText("1234");
        pinScreen.findViewById(R.id.buttonSetPin).performClick();
        assertTrue(prefs.getBoolean("loggedInFirstTime", false));
        // Setting the PIN returns to the splash, which must fetch again before it opens
        // MainActivity.
        SplashActivity splash = next(pinScreen, SplashActivity.class);
        waitForNext(splash);
        next(splash, MainActivity.class);
    }

    @Test
    public void registeredPhoneReachesTheMainMenuWithZonesAndWards() {
        registeredPhone();
        SplashActivity splash = start(SplashActivity.class);
        waitForNext(splash);
        MainActivity main = next(splash, MainActivity.class);

        Spinner zones = main.findViewById(R.id.spinnerZone);
        Spinner wards = main.findViewById(R.id.spinnerWard);
        // The zone spinner holds three items, and the organisation settings from the server are
        // saved to preferences.
        assertEquals(3, zones.getCount());
        assertEquals("Zone B", zones.getItemAtPosition(2));
        assertEquals("Ward 1", wards.getItemAtPosition(1));
        assertEquals(12, prefs.getInt("orgId", 0));
        assertEquals("BASIC", prefs.getString("method", ""));
        assertTrue(prefs.getString("meterStatusArray", "").contains("House Locked"));
    }

    @Test
    public void unregisteredPhoneStaysOnTheSplash() {
        // Both login flags are set, but the server does not know DEVICE_ID. The test waits for the
        // splash's parsed reply to carry a "message" key, which is the server's refusal.
        prefs.edit().putBoolean("loggedIn", true).putBoolean("loggedInFirstTime", true).apply();
        SplashActivity splash = start(SplashActivity.class);
        waitUntil(() -> splash.jsonData.has("message"));
        assertNull(peekNext(splash));
        assertFalse(prefs.contains("orgId"));
        assertEquals(View.GONE, splash.progressBar.getVisibility());
        assertEquals(View.VISIBLE, splash.tryAgainText.getVisibility());
        assertEquals("This device is not registered.", alertMessage());
    }

    private void offline() {
        // A null active network makes the connectivity manager report no network.
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(null);
    }

    @Test
    public void offlineWithStoredCustomersOpensTheIncompleteList() throws Exception {
        // Customers from zone 1 are stored, so being offline still opens the customer list, with
        // the "incomplete" extra set to "true".
        downloadedZone(1);
        offline();
        SplashActivity splash = start(SplashActivity.class);
        assertEquals("true", next(splash, CustomerListActivity.class).getIntent().getStringExtra("incomplete"));
    }

    @Test
    public void offlineWithNothingStoredSaysThereIsNoInternet() {
        registeredPhone();
        // orgId is stored but no customers are, so offline there is nothing to open.
        prefs.edit().putInt("orgId", 12).apply();
        offline();
        SplashActivity splash = start(SplashActivity.class);
        assertNull(peekNext(splash));
        assertEquals("No internet connection. Please connect to the internet and try again.", alertMessage());
        assertEquals(View.GONE, splash.progressBar.getVisibility());

        // A second launch with spCustomerData set must show a fresh alert. assertNotSame rules out
        // the first launch's dialog still being the latest.
        prefs.edit().putString("spCustomerData", "MeterReadingButton").apply();
        Dialog before = latestDialog();
        splash = start(SplashActivity.class);
        assertNull(peekNext(splash));
        assertNotSame(before, latestDialog());
        assertEquals("No internet connection. Please connect to the internet and try again.", alertMessage());
    }

    @Test
    public void allReadingsDoneGoesStraightToTheUpload() throws Exception {
        downloadedZone(2);
        // Zone 2 has a single customer, 2001. Completing that reading leaves nothing to read, so
        // the splash skips to UploadActivity.
        completeReading("2001", 70);
        next(start(SplashActivity.class), UploadActivity.class);
    }

    @Test
    public void everyPhotoSavedGoesStraightToThePhotoUpload() throws Exception {
        // Every photo user is marked complete with readingstatus 1 and written back, opening the
        // DAO again before each update.
        ImageUploadDao photos = new ImageUploadDao(context);
        for (CustomerImageUploadDTO.Users user : downloadedPhotoZone()) {
            user.setStatus("complete");
            user.setReadingstatus(1);
            photos.open();
            photos.updateUser(user);
        }
        next(start(SplashActivity.class), UploadImageActivity.class);
    }
}
