/*
 * Covers the main menu screen: the meter-reading download for a zone, photo downloads by customer
 * range or by zone, the receipt language dialog, the receipt print settings and the print-bill
 * list. Downloads go to the base class's server, and the tests wait for them with waitForNext or
 * waitUntil before checking the next screen or the stored data. A successful download is checked
 * where it lands: in the DAOs, in shared preferences and in the app's private images folder.
 */
package com.velvilix.watersoftDemo.activities;

import android.content.DialogInterface;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.velvilix.watersoftDemo.R;
import com.velvilix.watersoftDemo.dto.CustomerProfileDTO;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

import app.database.CustomerProfileDao;
import app.database.ImageUploadDao;
import app.database.TariffParameterDao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Jobs 5 to 8 and 10, from the main menu: the downloads, the receipt language and settings, and
 * the print-bill list.
 */
public class MainMenuTest extends AppTestBase {

    @Test
    public void meterReadingDownloadStoresTheZoneAndOpensItsCustomers() {
        MainActivity main = openMainMenu();
        main.findViewById(R.id.button_meter_reading).performClick();
        // Clicking while the spinner is still on its prompt starts no download, so no progress
        // dialog appears.
        assertEquals("Please select Zone", ((TextView) main.zoneSpinner.getSelectedView()).getText().toString());
        assertFalse(main.progressDialog.isShowing());

        // Position 0 is the prompt; position 1 is the first real zone, stored below as zone id 1
        // named Zone A.
        main.zoneSpinner.setSelection(1);
        main.findViewById(R.id.button_meter_reading).performClick();
        waitForNext(main);
        next(main, CustomerListActivity.class);

        CustomerProfileDao customers = new CustomerProfileDao(context);
        customers.open();
        List<CustomerProfileDTO.Customer> stored = customers.getAllCustomers();
        // The downloaded zone holds four customers, kept in order.
        assertEquals(4, stored.size());
        assertEquals("Hari Bahadur Karki", stored.get(0).getCustomerName());
        TariffParameterDao tariffs = new TariffParameterDao(context);
        tariffs.open();
        // Four slabs are stored for customer-type tariff 1 and tap-size tariff 1.
        assertEquals(4, tariffs.getTariffs(1, 1).size());
        assertEquals("Zone A", prefs.getString("spZoneName", ""));
        assertEquals("Mangsir", prefs.getString("spReadingMonth", ""));
        assertEquals("Ram Sharma", prefs.getString("spReader", ""));
        // Besides the customers, the download stores the reader, mobile number, zone, reading
        // month, user-defined charges flag and meter status names, and it saves a profile picture.
        assertEquals(READER_MOBILE, prefs.getString("mobileNumber", ""));
        assertEquals(1, prefs.getInt("spZoneId", 0));
        assertTrue(prefs.getBoolean("spHasUserDefinedCharges", false));
        assertTrue(prefs.getString("meterStatusArray", "").contains("Meter Broken"));
        assertTrue(new File(context.getDir("images", 0), "profile.jpg").length() > 0);
    }

    @Test
    public void aRefusedDownloadShowsTheServersMessageAndStays() {
        MainActivity main = openMainMenu();
        // An ANDROID_ID the server does not know makes the server refuse the download.
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "phone-unknown");
        main.zoneSpinner.setSelection(1);
        main.findViewById(R.id.button_meter_reading).performClick();
        waitUntil(() -> latestAlert() != null);
        // The server's message is shown as it is, and the screen stays open.
        assertEquals("This device is not registered.", alertMessage());
        assertFalse(main.progressDialog.isShowing());
        assertNull(peekNext(main));
    }

    @Test
    public void photoDownloadByCustomerNumberRange() {
        MainActivity main = openMainMenu();
        main.findViewById(R.id.button_upload_image).performClick();
        EditText from = main.dialog.findViewById(R.id.eTCustomerFrom), to = main.dialog.findViewById(R.id.eTCustomerTo);
        main.dialog.findViewById(R.id.btnDownload).performClick();
        // Empty fields are refused before any request is made.
        assertEquals("required!", String.valueOf(from.getError()));
        assertEquals("required!", String.valueOf(to.getError()));
        from.setText("1001");
        to.setText("1201");
        main.dialog.findViewById(R.id.btnDownload).performClick();
        // 1001 to 1201 spans 201 customers, one over the limit of 200.
        assertEquals("Range must not exceed more than 200", String.valueOf(to.getError()));
        // This eleven-digit value is beyond int range, and the dialog calls the number invalid.
        from.setText("99999999999");
        main.dialog.findViewById(R.id.btnDownload).performClick();
        assertEquals("Enter a valid customer number", String.valueOf(from.getError()));
        from.setText("1003");
        to.setText("1001");
        main.dialog.findViewById(R.id.btnDownload).performClick();
        // Reversed bounds are reported on the To field.
        assertEquals("Must not be less than From", String.valueOf(to.getError()));

        from.setText("1001");
        to.setText("1003");
        main.dialog.findViewById(R.id.btnDownload).performClick();
        waitForNext(main);
        next(main, ImageUploadCustomerList.class);
        ImageUploadDao photos = new ImageUploadDao(context);
        photos.open();
        // A valid range of three customers opens the photo list, with three rows stored.
        assertEquals(3, photos.getAll().size());
    }

    @Test
    public void photoDownloadByZoneAndAnEmptyRange() {
        MainActivity main = openMainMenu();
        main.findViewById(R.id.button_upload_image).performClick();
        ((EditText) main.dialog.findViewById(R.id.eTCustomerFrom)).setText("5000");
        ((EditText) main.dialog.findViewById(R.id.eTCustomerTo)).setText("5010");
        main.dialog.findViewById(R.id.btnDownload).performClick();
        // No customer lies in 5000–5010, so only a toast appears and no next screen opens.
        waitUntil(() -> "No Customers found!".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(peekNext(main));

        main.findViewById(R.id.button_upload_image).performClick();
        // The zone label switches the dialog from a number range to a zone spinner; position 2
        // picks a zone whose first photo customer is Mohan Gurung.
        main.dialog.findViewById(R.id.tVDialog_zone).performClick();
        ((Spinner) main.dialog.findViewById(R.id.spinnerZoneDialog)).setSelection(2);
        main.dialog.findViewById(R.id.btnDownload).performClick();
        waitForNext(main);
        next(main, ImageUploadCustomerList.class);
        ImageUploadDao photos = new ImageUploadDao(context);
        photos.open();
        assertEquals("Mohan Gurung", photos.getAll().get(0).getName());
        // This preference is stored as the string null when the photo list is left.
        assertEquals("ImageuploadButton", prefs.getString("spCustomerData", ""));
    }

    @Test
    public void receiptLanguageIsChosenInItsDialog() {
        MainActivity main = openMainMenu();
        // Nepali is shown before any choice is made.
        assertEquals("Nepali", main.languageView.getText().toString());
        main.findViewById(R.id.cVChange).performClick();
        android.support.v7.app.AlertDialog dialog = (android.support.v7.app.AlertDialog) latestDialog();
        ((RadioButton) dialog.findViewById(R.id.rBEnglish)).setChecked(true);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The test waits for spPrintLang to be saved before checking the label and the
        // confirmation alert.
        waitUntil(() -> "English".equals(prefs.getString("spPrintLang", "")));
        assertEquals("English", main.languageView.getText().toString());
        assertEquals("Print language changed to English", alertMessage());
    }

    @Test
    public void receiptSettingsAreCheckedBeforeTheyAreSaved() {
        MainActivity main = openMainMenu();
        main.findViewById(R.id.iVSettings).performClick();
        main.printStatementBox.performClick();
        main.dialog.findViewById(R.id.btn_apply_changes).performClick();
        // Applying in this state is refused with an alert asking for at least one item.
        assertEquals("Please select at least one item either form print mini statement or select customer Number", alertMessage());

        main.tariffBox.setChecked(true);
        main.customerNumberBox.performClick();
        main.newCustomerNumberBox.setChecked(true);
        ((CheckBox) main.dialog.findViewById(R.id.cBOldCustomerNumber)).setChecked(true);
        main.dialog.findViewById(R.id.btn_apply_changes).performClick();
        // Ticking both customer-number types is refused, and nothing is saved: tariffChecked stays
        // absent.
        assertTrue(alertMessage().startsWith("You cannot select both the customer number type at a time."));
        assertFalse(prefs.contains("tariffChecked"));

        ((CheckBox) main.dialog.findViewById(R.id.cBOldCustomerNumber)).setChecked(false);
        // With only the new number ticked, the dialog closes and saves: tariffChecked as 1, the
        // unticked discount as an empty string, and each ticked number box under its own name as
        // its value.
        main.dialog.findViewById(R.id.btn_apply_changes).performClick();
        assertFalse(main.dialog.isShowing());
        assertEquals("1", prefs.getString("tariffChecked", ""));
        assertEquals("", prefs.getString("discountChecked", "x"));
        assertEquals("newCustomerNumberChecked", prefs.getString("newCustomerNumberChecked", ""));
        assertEquals("customerNumberChecked", prefs.getString("customerNumberChecked", ""));
    }

    @Test
    public void turningTheCustomerNumberOffHidesItsTypesAndReselectsTheNewNumber() {
        MainActivity main = openMainMenu();
        main.findViewById(R.id.iVSettings).performClick();
        main.customerNumberBox.performClick();
        main.newCustomerNumberBox.setChecked(false);
        main.customerNumberBox.performClick();
        // Even with the new-number box cleared in between, turning the customer number off ticks
        // it again, hides the type choices and leaves customerNumberChecked empty.
        assertTrue(main.newCustomerNumberBox.isChecked());
        assertEquals(android.view.View.GONE, main.customerTypeLayout.getVisibility());
        assertEquals("", prefs.getString("customerNumberChecked", "x"));
    }

    @Test
    public void printBillListsTheStoredCustomersAndOpensOne() throws Exception {
        downloadedZone(1);
        prefs.edit().remove("spCustomerData").apply();
        MainActivity main = openMainMenu();
        main.findViewById(R.id.cVPrintBill).performClick();
        PrintCustomerBillActivity bills = next(main, PrintCustomerBillActivity.class);
        RecyclerView list = bills.findViewById(R.id.rVCustomers);
        // All four customers of zone 1 are listed, and row 1 opens the reading screen for customer
        // 1002.
        assertEquals(4, list.getAdapter().getItemCount());
        tapRow(list, 1);
        MeterReadingActivity reading = next(bills, MeterReadingActivity.class);
        assertEquals("1002", reading.customer.getCustomerId());
    }
}
