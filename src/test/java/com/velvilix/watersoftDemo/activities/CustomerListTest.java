/*
 * Drives the customer list of a downloaded zone whose four customers are all still unread. The
 * tests cover searching, the incomplete filter, the number shown on each row, reloading after a
 * reading is saved, the app version check before upload, and clearing the stored readings on
 * leaving. completeReading marks a customer as read, which gives the incomplete filter something
 * to hide.
 */
package com.velvilix.watersoftDemo.activities;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.TextView;

import com.velvilix.watersoftDemo.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 11: the customer list of a downloaded zone.
 */
public class CustomerListTest extends AppTestBase {

    private static String rowNumber(RecyclerView list, int row) {
        tapRow(list, row);
        // Returns the text the row shows as its customer number.
        return ((TextView) list.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.tVCustomerId)).getText().toString();
    }

    @Test
    public void searchNumbersAndTheIncompleteFilter() throws Exception {
        CustomerListActivity screen = openCustomerList();
        RecyclerView list = screen.findViewById(R.id.rVCustomers);
        CheckBox incomplete = screen.findViewById(R.id.cBIncomplete);
        assertTrue(incomplete.isChecked());
        assertEquals(4, screen.adapter.getItemCount());

        ((SearchView) screen.findViewById(R.id.searchView)).setQuery("bhaktapur-2", false);
        // Search results are awaited rather than read at once; this query matches two customers,
        // and an empty query brings all four back.
        waitUntil(() -> screen.adapter.getItemCount() == 2);
        ((SearchView) screen.findViewById(R.id.searchView)).setQuery("", false);
        waitUntil(() -> screen.adapter.getItemCount() == 4);

        assertEquals("1002", rowNumber(list, 1));
        ((RadioButton) screen.findViewById(R.id.rBOldNumber)).setChecked(true);
        // In old-number mode the first row shows its old number, while the second row shows its
        // new number marked (New).
        assertEquals("A-11", rowNumber(list, 0));
        assertEquals("1002 (New)", rowNumber(list, 1));

        completeReading("1001", 145);
        // The list is reloaded by hand here; with the incomplete filter on, the customer just read
        // drops out and 3 rows remain.
        screen.adapter.setCustomers(screen.loadCustomers());
        assertEquals(3, screen.adapter.getItemCount());
        incomplete.setChecked(false);
        assertEquals(4, screen.adapter.getItemCount());
    }

    @Test
    public void aSavedReadingReloadsTheList() throws Exception {
        CustomerListActivity screen = openCustomerList();
        MeterReadingActivity reading = openCustomer(screen, 0);
        assertEquals("1001", reading.customer.getCustomerId());
        completeReading("1001", 145);
        // Handing the list the reading screen's OK result is what reloads it.
        shadowOf(screen).receiveResult(reading.getIntent(), Activity.RESULT_OK, new Intent());
        assertEquals(3, screen.adapter.getItemCount());
    }

    @Test
    public void uploadChecksTheAppVersionFirst() throws Exception {
        CustomerListActivity screen = openCustomerList();
        prefs.edit().putString("usersMobileAppVersion", "0.9").apply();
        screen.findViewById(R.id.buttonUpload).performClick();
        // With version 0.9 stored, the upload screen does not open; waiting for the progress
        // dialog to close lets the check finish first.
        waitUntil(() -> !screen.progressDialog.isShowing());
        assertNull(peekNext(screen));

        prefs.edit().putString("usersMobileAppVersion", "1.0").apply();
        screen.findViewById(R.id.buttonUpload).performClick();
        // With version 1.0 stored, the same click opens UploadActivity.
        waitForNext(screen);
        next(screen, UploadActivity.class);
    }

    @Test
    public void leavingClearsTheSavedReadings() throws Exception {
        CustomerListActivity screen = openCustomerList();
        screen.findViewById(R.id.buttonMainMenu).performClick();
        // Answering no keeps all four stored customers.
        latestAlert().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitUntil(() -> !latestAlert().isShowing());
        assertEquals(4, screen.loadCustomers().size());

        screen.onBackPressed();
        assertEquals("Leaving the page will delete all saved readings.", alertMessage());
        // Confirming deletes every stored customer and returns to the splash screen.
        latestAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForNext(screen);
        assertEquals(0, screen.loadCustomers().size());
        next(screen, SplashActivity.class);
    }
}
