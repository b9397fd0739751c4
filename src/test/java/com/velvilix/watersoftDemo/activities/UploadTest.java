/*
 * Drives the upload screen through its dialogs: openUpload completes one reading and opens
 * UploadActivity from the customer list, uploadData presses the upload button and returns
 * whichever dialog comes next, and send enters a PIN and sends. The tests then check the dialog
 * fields, the server's stored upload under key(), the upload history, the preferences and the
 * screen that follows. A test that reaches send returns early when send reports the minute-based
 * refusal. key() is read after sending, so the check assumes the hour did not change in between.
 */
package com.velvilix.watersoftDemo.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.provider.Settings;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.velvilix.watersoftDemo.R;
import com.velvilix.watersoftDemo.dto.CustomerProfileDTO;

import org.junit.Test;

import java.util.Calendar;

import app.database.CustomerProfileDao;
import app.database.UploadHistoryDao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 14: uploading the completed readings, from the customer list's upload button. The code
 * refuses uploads from minute 51 of an hour, so a run then sees that refusal instead.
 */
public class UploadTest extends AppTestBase {

    private UploadActivity openUpload(boolean withCharges) throws Exception {
        CustomerListActivity list = openCustomerList();
        completeReading("1001", 145);
        // The flag decides what uploadData returns. True gives the electricity-charges dialog
        // first, and false goes straight to the PIN dialog, as
        // withoutChargesThePinFollowsAndNoReadingsAreRefused shows.
        prefs.edit().putBoolean("spHasUserDefinedCharges", withCharges).apply();
        list.findViewById(R.id.buttonUpload).performClick();
        waitForNext(list);
        return next(list, UploadActivity.class);
    }

    /**
     * "Upload Data" up to the dialog the pre-save reply opens.
     */
    private AlertDialog uploadData(UploadActivity upload) {
        // The alert from before the click is captured so the wait can tell a new dialog from the
        // one already showing. The progress dialog is excluded so the wait ends only on the
        // reply's dialog.
        AlertDialog before = latestAlert();
        upload.uploadButton.performClick();
        waitUntil(() -> latestAlert() != before && latestAlert() != upload.progressDialog && latestAlert().isShowing());
        return latestAlert();
    }

    private static String key() {
        Calendar now = Calendar.getInstance();
        // Calendar months start at 0, hence the +1, and no field is zero-padded. For example,
        // 14:xx on day 5 of the third month gives "12-1-<year>-3-5-14". The key changes on the
        // hour.
        return "12-1-" + now.get(Calendar.YEAR) + "-" + (now.get(Calendar.MONTH) + 1) + "-" + now.get(Calendar.DATE) + "-" + now.get(Calendar.HOUR_OF_DAY);
    }

    /**
     * Waits past a minute at which the refusal of minutes 51 to 59 starts or ends.
     */
    private static void clearOfTheMinuteEdge() throws InterruptedException {
        Calendar now = Calendar.getInstance();
        int minute = now.get(Calendar.MINUTE);
        // At minute 50 or 59 with second 57, the sleep is (61 - 57) = 4 s and lands on second 1 of
        // the next minute. Near these edges, the minute read below and the app's own check could
        // otherwise differ. At any other time there is no wait.
        if ((minute == 50 || minute == 59) && now.get(Calendar.SECOND) >= 55)
            Thread.sleep((61 - now.get(Calendar.SECOND)) * 1000L);
    }

    /**
     * Sends with a valid PIN. Returns false after checking the wait message when the minute
     * refuses uploads, else waits for the server's result dialog.
     */
    private boolean send(UploadActivity upload, AlertDialog pinDialog) throws InterruptedException {
        clearOfTheMinuteEdge();
        ((EditText) pinDialog.findViewById(R.id.edittext_dialog_pin)).setText("1234");
        // Minutes 51 to 59 give true. This is read before the click, which
        // clearClearOfTheMinuteEdge makes consistent with the minute the app sees.
        boolean refused = Calendar.getInstance().get(Calendar.MINUTE) > 50;
        pinDialog.findViewById(R.id.pin_popup_send).performClick();
        if (refused) {
            // Only the ending of the message is matched, so its leading part may vary.
            assertTrue(alertMessage().contains(" मिनट पछी डाटा अपलोड गर्नु होला"));
            return false;
        }
        // Neither the PIN dialog nor the progress dialog means the server's result dialog is now
        // the latest.
        waitUntil(() -> latestAlert() != pinDialog && latestAlert() != upload.progressDialog);
        return true;
    }

    private static String title() {
        // AlertDialog has no public title getter, so the Robolectric shadow supplies it.
        return String.valueOf(shadowOf(latestAlert()).getTitle());
    }

    @Test
    public void readingsAreUploadedUnderTheHoursKey() throws Exception {
        UploadActivity upload = openUpload(true);
        AlertDialog charges = uploadData(upload);
        ((EditText) charges.findViewById(R.id.eTElectricityCharges)).setText("1500");
        charges.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> latestAlert() != charges);
        AlertDialog pin = latestAlert();
        assertEquals("Zone A", ((TextView) pin.findViewById(R.id.tVZone)).getText().toString());
        assertEquals("4", ((TextView) pin.findViewById(R.id.tVTotalCustomer)).getText().toString());
        assertEquals("1", ((TextView) pin.findViewById(R.id.tVReadingCompleted)).getText().toString());
        // The remaining count is the total minus the completed count: 4 - 1 = 3.
        assertEquals("3", ((TextView) pin.findViewById(R.id.tVRemainingCustomer)).getText().toString());
        assertEquals("Mangsir", ((TextView) pin.findViewById(R.id.tVReadingMonth)).getText().toString());
        if (!send(upload, pin))
            return;

        assertEquals("Upload Successful!", title());
        JsonObject stored = server.uploadedReadings(key());
        assertEquals("1500", stored.get("electricityAmount").getAsString());
        // The 145 entered for customer 1001 is sent as "145.0-1", a decimal then '-' and a second
        // number. The customer is sent under id 101.
        assertEquals("145.0-1", stored.getAsJsonArray("readings").get(0).getAsJsonObject().get("reading").getAsString());
        assertEquals(101, stored.getAsJsonArray("readings").get(0).getAsJsonObject().get("customerid").getAsInt());
        UploadHistoryDao history = new UploadHistoryDao(context);
        history.open();
        assertEquals("1", history.getUploadHistory().get(0).getUploadStatus());

        // Confirming the success dialog leads to SplashActivity. The customer table then holds 3,
        // one fewer than the 4 on the PIN dialog.
        latestAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForNext(upload);
        next(upload, SplashActivity.class);
        CustomerProfileDao customers = new CustomerProfileDao(context);
        customers.open();
        assertEquals(3, customers.getAllCustomers().size());
        // The default "x" shows the key was written as empty rather than left unset.
        assertEquals("", prefs.getString("spToEncrypt", "x"));
    }

    @Test
    public void theChargesAndThePinAreRequired() throws Exception {
        UploadActivity upload = openUpload(true);
        AlertDialog charges = uploadData(upload);
        // With the charges field empty, the dialog closes but shows the error, and latestAlert
        // stays the same dialog. No PIN dialog follows, so Upload Data must be pressed again.
        charges.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> !charges.isShowing());
        assertEquals("required!", String.valueOf(((EditText) charges.findViewById(R.id.eTElectricityCharges)).getError()));
        assertEquals(charges, latestAlert());

        AlertDialog again = uploadData(upload);
        ((EditText) again.findViewById(R.id.eTElectricityCharges)).setText("900");
        again.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> latestAlert() != again);
        AlertDialog pin = latestAlert();
        EditText pinField = pin.findViewById(R.id.edittext_dialog_pin);
        pin.findViewById(R.id.pin_popup_send).performClick();
        assertEquals("required!", String.valueOf(pinField.getError()));
        pinField.setText("123");
        pin.findViewById(R.id.pin_popup_send).performClick();
        // A three-digit PIN is rejected, while send uses four digits.
        assertEquals("Invalid MPin", String.valueOf(pinField.getError()));
        assertFalse(upload.progressDialog.isShowing());
        // The amount kept is the one from the second, accepted charges dialog.
        assertEquals("900", upload.electricityAmount);
    }

    @Test
    public void withoutChargesThePinFollowsAndNoReadingsAreRefused() throws Exception {
        UploadActivity upload = openUpload(false);
        CustomerProfileDao customers = new CustomerProfileDao(context);
        customers.open();
        // Removing the completed reading makes the PIN dialog report 0 completed.
        customers.deleteCompleted();
        AlertDialog pin = uploadData(upload);
        assertEquals("0", ((TextView) pin.findViewById(R.id.tVReadingCompleted)).getText().toString());
        // Only a send outside minutes 51 to 59 gets as far as the no-readings message.
        if (send(upload, pin)) {
            assertEquals("You have no readings to upload!", alertMessage());
            assertFalse(upload.progressDialog.isShowing());
        }
    }

    @Test
    public void aRefusedPreSaveClosesTheProgress() throws Exception {
        UploadActivity upload = openUpload(false);
        CustomerProfileDao customers = new CustomerProfileDao(context);
        customers.open();
        CustomerProfileDTO.Customer unknownStatus = customers.getCustomer("1001");
        // Giving customer 1001 meter status 99 makes the pre-save reply an error. The app shows it
        // as a generic message and closes the progress dialog.
        unknownStatus.setMeterStatus(99);
        customers.open();
        customers.updateCustomer(unknownStatus);
        uploadData(upload);
        assertEquals("Something went wrong. Please try again later.", alertMessage());
        assertFalse(upload.progressDialog.isShowing());
    }

    @Test
    public void theSameKeyIsRefusedAndARepeatIsInProcessThenChecked() throws Exception {
        UploadActivity upload = openUpload(false);
        AlertDialog pin = uploadData(upload);
        if (!send(upload, pin))
            return;
        assertEquals(key(), prefs.getString("spNewKey", ""));
        latestAlert().dismiss();

        // spNewKey still equals this hour's key, so a second send is refused with the message
        // below.
        pin.findViewById(R.id.pin_popup_send).performClick();
        assertEquals("एक घण्टा भित्र एउटै क्षेत्रको डाटा अपलोड गर्न सक्नुहुन्न । कृपया केही समय पछि फेरि प्रयास गर्नुहोस् ।", alertMessage());

        // Clearing spNewKey lets the app send again. assertTrue makes the test fail if the refusal
        // minutes began since the first send.
        prefs.edit().putString("spNewKey", "").apply();
        // The key is already stored, so this send is answered as in process rather than saved
        // again.
        assertTrue(send(upload, pin));
        assertEquals("Upload In Process!", title());
        latestAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> upload.uploadButton.getText().toString().equals("Check Upload Status"));
        assertEquals("Readings are being uploaded!", upload.viewDataButton.getText().toString());
        // The key is kept here, unlike the success path, where spToEncrypt becomes empty.
        assertEquals(key(), prefs.getString("spToEncrypt", ""));

        // The button now asks for the upload's status. The count of 1 matches the single completed
        // reading.
        AlertDialog status = uploadData(upload);
        assertEquals("Success", String.valueOf(shadowOf(status).getTitle()));
        assertEquals("1 readings were received for this upload.", alertMessage());
        status.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForNext(upload);
        next(upload, SplashActivity.class);
    }

    @Test
    public void aFailedUploadClearsItsKey() throws Exception {
        UploadActivity upload = openUpload(false);
        AlertDialog pin = uploadData(upload);
        // Changing ANDROID_ID after the dialog opens makes the upload carry a device id the server
        // does not know, so it is rejected.
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "phone-unknown");
        if (!send(upload, pin))
            return;
        assertEquals("Upload Failed!", title());
        assertEquals("This device is not registered.", alertMessage());
        assertEquals("", prefs.getString("spToEncrypt", "x"));
        latestAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> !latestAlert().isShowing());
        // After the failure the button returns to "Upload Data", and nothing was stored under the
        // hour's key.
        assertEquals("Upload Data", upload.uploadButton.getText().toString());
        assertNull(server.uploadedReadings(key()));
    }
}
