/*
 * Exercises the reading screen opened from the customer list. The tests cover live pricing as the
 * reading is typed, the confirmation and receipt prompts, saving, reopening a saved reading,
 * editing and PIN-guarded deletion, the entry checks, the large-bill warning, meter changes and
 * abnormal meter statuses. Stored results are read back through CustomerProfileDao rather than
 * from the screen, so each check sees what was written to the database.
 */
package com.velvilix.watersoftDemo.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.velvilix.watersoftDemo.R;
import com.velvilix.watersoftDemo.dto.CustomerProfileDTO;

import org.junit.Test;

import app.database.CustomerProfileDao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 12: entering, saving, editing and deleting a reading, from the customer list.
 */
public class MeterReadingTest extends AppTestBase {

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Opens a new DAO on each call, so every check reads the customer as currently stored.
     */
    private CustomerProfileDTO.Customer stored(String customerId) {
        CustomerProfileDao dao = new CustomerProfileDao(context);
        dao.open();
        return dao.getCustomer(customerId);
    }

    /**
     * Types the reading and submits it, up to the receipt prompt.
     */
    static void submitUpToReceiptPrompt(MeterReadingActivity reading, String units) {
        // Submitting opens the confirmation dialog, and its submit button leads to the receipt
        // prompt, a support AlertDialog that the caller answers.
        reading.currentUnitEdit.setText(units);
        reading.findViewById(R.id.buttonSubmit).performClick();
        latestDialog().findViewById(R.id.buttonDialogSubmit).performClick();
        waitUntil(() -> latestDialog() instanceof android.support.v7.app.AlertDialog);
    }

    @Test
    public void aReadingIsPricedConfirmedAndSavedWithoutReceipt() throws Exception {
        CustomerListActivity list = openCustomerList();
        MeterReadingActivity reading = openCustomer(list, 0);
        // Typing alone prices the reading: 145 against a previous reading of 120 gives 25 units,
        // billed at 350, and the total adds 250 more.
        reading.currentUnitEdit.setText("145");
        assertEquals("25.0", text(reading, R.id.tVConsumedUnit));
        assertEquals("350.00", text(reading, R.id.tVBillAmt));
        assertEquals("600.00", text(reading, R.id.tVTotalAmount));

        reading.findViewById(R.id.buttonSubmit).performClick();
        Dialog confirmation = latestDialog();
        assertEquals("350.00", ((TextView) confirmation.findViewById(R.id.tVDialogBillAmt)).getText().toString());
        confirmation.findViewById(R.id.buttonDialogSubmit).performClick();
        waitUntil(() -> latestDialog() instanceof android.support.v7.app.AlertDialog);
        ((android.support.v7.app.AlertDialog) latestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitUntil(reading::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(reading).getResultCode());

        CustomerProfileDTO.Customer saved = stored("1001");
        assertEquals("complete", saved.getStatus());
        assertEquals(145.0, saved.getCurrentUnit(), 0);
        assertEquals(600.0, saved.getTotalAmount(), 0);
        assertEquals(1, saved.getMeterStatus());

        shadowOf(list).receiveResult(reading.getIntent(), Activity.RESULT_OK, new Intent());
        // The reload hides the customer just completed; clicking the checked incomplete box turns
        // the filter off, so row 0 is customer 1001 again, shown as a completed record.
        assertEquals(3, list.adapter.getItemCount());
        list.findViewById(R.id.cBIncomplete).performClick();
        MeterReadingActivity reopened = openCustomer(list, 0);
        assertEquals(View.VISIBLE, reopened.findViewById(R.id.lLCompletedRecord).getVisibility());
        assertEquals("350.00", text(reopened, R.id.tVSavedBillAmout));
    }

    @Test
    public void aSavedReadingIsEditedAndDeletedWithThePin() throws Exception {
        CustomerListActivity list = openCustomerList();
        MeterReadingActivity first = openCustomer(list, 0);
        submitUpToReceiptPrompt(first, "145");
        ((android.support.v7.app.AlertDialog) latestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        list.findViewById(R.id.cBIncomplete).performClick();

        MeterReadingActivity reading = openCustomer(list, 0);
        reading.findViewById(R.id.buttonEdit).performClick();
        // Edit brings back the saved reading and the entry layout.
        assertEquals("145.0", reading.currentUnitEdit.getText().toString());
        assertEquals(View.VISIBLE, reading.findViewById(R.id.lLIncompleteRecord).getVisibility());

        reading.findViewById(R.id.buttonDelete).performClick();
        ((android.support.v7.app.AlertDialog) latestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming the delete opens a PIN alert.
        waitUntil(() -> latestAlert() != null && latestAlert().isShowing());
        EditText pin = latestAlert().findViewById(R.id.eTDialogPin);
        View delete = latestAlert().findViewById(R.id.verifypin_dialog_delete);
        delete.performClick();
        assertEquals("required!", String.valueOf(pin.getError()));
        pin.setText("12");
        delete.performClick();
        assertEquals("Invalid MPin", String.valueOf(pin.getError()));
        // A wrong PIN leaves the reading saved.
        assertEquals("complete", stored("1001").getStatus());
        pin.setText("1234");
        delete.performClick();
        assertTrue(reading.isFinishing());
        // The right PIN, 1234, clears the status and closes the screen.
        assertEquals("", stored("1001").getStatus());
    }

    @Test
    public void theEntryChecksRefuseBadReadings() throws Exception {
        CustomerListActivity list = openCustomerList();
        MeterReadingActivity reading = openCustomer(list, 0);
        // The last dialog before submitting must still be the last one afterwards, which shows
        // that no check let a dialog open.
        Dialog before = latestDialog();
        reading.findViewById(R.id.buttonSubmit).performClick();
        assertEquals("Please enter current reading", String.valueOf(reading.currentUnitEdit.getError()));
        reading.currentUnitEdit.setText("100");
        reading.findViewById(R.id.buttonSubmit).performClick();
        // 100 is below the previous reading of 120.
        assertEquals("Current reading cannot be less than previous reading", String.valueOf(reading.currentUnitEdit.getError()));
        reading.currentUnitEdit.setText("10200");
        reading.findViewById(R.id.buttonSubmit).performClick();
        // 10200 − 120 = 10080 units, over the 9999 limit; the error appears on the consumed-units
        // view, not on the entry field.
        assertEquals("Consumed unit cannot be greater than 9999", String.valueOf(reading.consumedUnitView.getError()));
        assertEquals(before, latestDialog());
    }

    @Test
    public void aBillOf5000OrMoreIsWarnedAboutFirst() throws Exception {
        // Row 3's reading of 430 prices to 5100, which is at least 5000, so submitting shows a
        // warning first.
        MeterReadingActivity reading = openCustomer(openCustomerList(), 3);
        reading.currentUnitEdit.setText("430");
        assertEquals("5100.00", reading.billAmountView.getText().toString());
        reading.findViewById(R.id.buttonSubmit).performClick();
        android.support.v7.app.AlertDialog warning = (android.support.v7.app.AlertDialog) latestDialog();
        warning.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitUntil(() -> !warning.isShowing());
        // Declining the warning opens nothing else.
        assertEquals(warning, latestDialog());

        reading.findViewById(R.id.buttonSubmit).performClick();
        ((android.support.v7.app.AlertDialog) latestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> latestDialog().findViewById(R.id.buttonDialogSubmit) != null);
        assertEquals("5100.00", ((TextView) latestDialog().findViewById(R.id.tVDialogBillAmt)).getText().toString());
    }

    @Test
    public void aChangedMeterAddsTheOldMetersUnits() throws Exception {
        MeterReadingActivity reading = openCustomer(openCustomerList(), 2);
        reading.currentUnitEdit.setText("25");
        // Row 2 had a meter change: 10 units come from the old meter, and a reading of 25 on the
        // new meter adds 7 more, for 17 in all.
        assertEquals(10.0, reading.meterChangedConsumed, 0);
        assertEquals("17.0", reading.consumedUnitView.getText().toString());
        assertEquals("205.00", reading.billAmountView.getText().toString());
        reading.currentUnitEdit.setText("");
        // Clearing the reading clears the bill rather than pricing zero units.
        assertEquals("", reading.billAmountView.getText().toString());
    }

    @Test
    public void anAbnormalMeterStatusBillsTheAverage() throws Exception {
        MeterReadingActivity reading = openCustomer(openCustomerList(), 0);
        Spinner status = reading.findViewById(R.id.spinnerMeterStatus);
        reading.currentUnitEdit.setText("145");
        // Choosing status position 1 bills 220 instead of the 350 for the typed reading, and the
        // total of 470 keeps the same 250 on top.
        status.setSelection(1);
        // The recalculation after a status change is awaited rather than read at once.
        waitUntil(() -> "220.00".equals(reading.billAmountView.getText().toString()));
        assertEquals("470.00", reading.totalAmountView.getText().toString());
        status.setSelection(0);
        // Going back to position 0 prices the typed 25 units again.
        waitUntil(() -> "350.00".equals(reading.billAmountView.getText().toString()));
    }
}
