package com.velvilix.watersoftDemo.activities;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Spinner;

import com.velvilix.watersoftDemo.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothDevice;

import java.io.IOException;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

import app.database.CustomerProfileDao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 13: the receipt printed over Bluetooth from the print dialog. Robolectric's Bluetooth
 * shadows are the printer: a paired device whose socket output is read here.
 */
public class PrintingTest extends AppTestBase {

    static final String PRINTER = "00:11:22:33:44:55";

    private BluetoothAdapter adapter;

    @Before
    public void pairThePrinter() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice printer = ShadowBluetoothDevice.newInstance(PRINTER);
        shadowOf(printer).setName("Receipt Printer");
        shadowOf(adapter).setBondedDevices(Collections.singleton(printer));
    }

    /**
     * Enters the reading for the customer of that row and answers "OK" to the receipt prompt.
     */
    private MeterReadingActivity openPrintDialog(int row, String units) throws Exception {
        MeterReadingActivity reading = openCustomer(openCustomerList(), row);
        MeterReadingTest.submitUpToReceiptPrompt(reading, units);
        ((android.support.v7.app.AlertDialog) latestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> reading.printDialog != null && reading.printDialog.isShowing());
        return reading;
    }

    private static void touch(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
    }

    private void connect(MeterReadingActivity reading) {
        Spinner printers = reading.printDialog.findViewById(R.id.spinnerBoardingPoint);
        touch(printers);
        assertEquals("Receipt Printer\n" + PRINTER, printers.getItemAtPosition(1));
        printers.setSelection(1);
        reading.printDialog.findViewById(R.id.lLConnectPrinter).performClick();
        waitUntil(() -> !reading.printStatusView.getText().toString().startsWith("Connecting"));
    }

    /**
     * Prints and returns what the printer received. The socket's stream is a pipe, given here a
     * buffer that holds a whole receipt.
     */
    private static byte[] print(MeterReadingActivity reading) throws IOException {
        PipedOutputStream socketOutput = new PipedOutputStream();
        PipedInputStream printer = new PipedInputStream(socketOutput, 1 << 22);
        shadowOf(reading.bluetoothSocket).setOutputStream(socketOutput);
        reading.printDialog.findViewById(R.id.lLPrintData).performClick();
        byte[] received = new byte[printer.available()];
        assertEquals(received.length, printer.read(received));
        return received;
    }

    private static String text(byte[] bytes) {
        return new String(bytes, StandardCharsets.ISO_8859_1);
    }

    /**
     * How many raster images (GS v 0) the bytes hold, each skipped by the size its header gives.
     */
    static int rasterCount(byte[] bytes) {
        int count = 0;
        for (int i = 0; i + 8 <= bytes.length; i++) {
            if (bytes[i] == 0x1D && bytes[i + 1] == 0x76 && bytes[i + 2] == 0x30 && bytes[i + 3] == 0) {
                int width = (bytes[i + 4] & 0xFF) | (bytes[i + 5] & 0xFF) << 8, rows = (bytes[i + 6] & 0xFF) | (bytes[i + 7] & 0xFF) << 8;
                i += 7 + width * rows;
                count++;
            }
        }
        return count;
    }

    @Test
    public void englishReceiptPrintsTheBillAndFinishingSavesTheReading() throws Exception {
        prefs.edit().putString("spPrintLang", "English").apply();
        MeterReadingActivity reading = openPrintDialog(0, "145");
        connect(reading);
        assertEquals(reading.getString(R.string.connected), reading.printStatusView.getText().toString());

        String receipt = text(print(reading));
        assertEquals(reading.getString(R.string.actionCompleted), reading.printStatusView.getText().toString());
        assertTrue(receipt.startsWith("\u001ba\u0001\u001dv0\u0000"));
        assertTrue(receipt.contains("Reading Month:   Mangsir"));
        assertTrue(receipt.contains("Name: Hari Bahadur Karki"));
        assertTrue(receipt.contains("Bill Amount (NRs): 350.00"));
        assertTrue(receipt.contains("Total Amount (NRs): 600.00"));
        assertTrue(receipt.contains("Payable Amount (NRs): 600.00"));
        assertTrue(receipt.contains("Reader: Ram Sharma"));
        assertTrue(receipt.contains("Powered By: "));

        View finish = reading.printDialog.findViewById(R.id.buttonActionComplete);
        assertEquals(View.VISIBLE, finish.getVisibility());
        finish.performClick();
        assertTrue(reading.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(reading).getResultCode());
        CustomerProfileDao dao = new CustomerProfileDao(context);
        dao.open();
        assertEquals("complete", dao.getCustomer("1001").getStatus());
    }

    @Test
    public void nepaliReceiptPrintsItsLinesAsImagesAndSplitsTheRemark() throws Exception {
        MeterReadingActivity reading = openPrintDialog(0, "145");
        connect(reading);
        byte[] receipt = print(reading);
        assertFalse(text(receipt).contains("Hari"));
        assertTrue(text(receipt).contains("Reader: Ram Sharma"));
        int withLongRemark = rasterCount(receipt);
        assertTrue(withLongRemark > 20);

        prefs.edit().putString("spRemark", "Pay within 15 days.").apply();
        int withShortRemark = rasterCount(print(reading));
        assertEquals(2, withLongRemark - withShortRemark);
    }

    @Test
    public void printingNeedsAConnectedPrinterAndBluetooth() throws Exception {
        MeterReadingActivity reading = openPrintDialog(0, "145");
        reading.printDialog.findViewById(R.id.lLPrintData).performClick();
        assertEquals(reading.getString(R.string.not_connected), alertMessage());

        shadowOf(adapter).setEnabled(false);
        touch(reading.printDialog.findViewById(R.id.spinnerBoardingPoint));
        assertEquals(reading.getString(R.string.noBluetooth), alertMessage());

        shadowOf(adapter).setEnabled(true);
        BluetoothDevice printer = adapter.getRemoteDevice(PRINTER);
        android.bluetooth.BluetoothSocket refusing = printer.createRfcommSocketToServiceRecord(MeterReadingActivity.sppUuid);
        shadowOf(refusing).setConnectException(new IOException("printer refused"));
        refusing.close();
        connect(reading);
        assertEquals(reading.getString(R.string.connectionFailed), reading.printStatusView.getText().toString());
    }

    @Test
    public void cancellingAsksToSaveWithoutAReceipt() throws Exception {
        MeterReadingActivity reading = openPrintDialog(0, "145");
        reading.printDialog.findViewById(R.id.lLCancel).performClick();
        assertEquals("Save readings without printing a receipt?", alertMessage());
        android.support.v7.app.AlertDialog question = (android.support.v7.app.AlertDialog) latestDialog();
        question.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitUntil(() -> !question.isShowing());
        assertFalse(reading.isFinishing());

        reading.printDialog.findViewById(R.id.lLCancel).performClick();
        ((android.support.v7.app.AlertDialog) latestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(reading::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(reading).getResultCode());
    }

    @Test
    public void theReceiptSaysWhatIsPayableOrWhatAdvanceRemains() throws Exception {
        prefs.edit().putString("spPrintLang", "English").apply();
        MeterReadingActivity reading = openPrintDialog(1, "50");
        connect(reading);
        assertTrue(text(print(reading)).contains("Remaining Advance (NRs): 400.00"));
        reading.currentUnitEdit.setText("80");
        String receipt = text(print(reading));
        assertTrue(receipt.contains("Payable Amount (NRs): 150.00"));
        assertFalse(receipt.contains("Remaining Advance"));
    }

    @Test
    public void theReceiptPrintsTheChosenCustomerNumber() throws Exception {
        prefs.edit().putString("spPrintLang", "English").apply();
        MeterReadingActivity reading = openPrintDialog(0, "145");
        connect(reading);
        String receipt = text(print(reading));
        assertTrue(receipt.contains("New Customer ID: 1001"));
        assertTrue(receipt.contains("Old Customer ID: A-11"));

        prefs.edit().putString("customerNumberChecked", "customerNumberChecked")
                .putString("oldCustomerNumberChecked", "oldCustomerNumberChecked").apply();
        receipt = text(print(reading));
        assertTrue(receipt.contains("Customer ID: A-11"));
        assertFalse(receipt.contains("New Customer ID"));

        prefs.edit().putString("newCustomerNumberChecked", "newCustomerNumberChecked").apply();
        assertTrue(text(print(reading)).contains("Customer ID: 1001"));
    }

    @Test
    public void theMiniStatementPrintsTheChosenChargesTheCustomerHas() throws Exception {
        prefs.edit().putString("spPrintLang", "English").putString("tariffChecked", "1")
                .putString("discountChecked", "2").putString("penaltyChecked", "3").apply();
        MeterReadingActivity reading = openPrintDialog(0, "145");
        connect(reading);
        assertFalse(text(print(reading)).contains("Tariff (NRs)"));

        prefs.edit().putString("printStatementChecked", "printStatementChecked").apply();
        String receipt = text(print(reading));
        assertTrue(receipt.contains("    Tariff (NRs): 200.0"));
        assertTrue(receipt.contains("    Penalty (NRs): 50.0"));
        assertFalse(receipt.contains("Discount"));
    }
}
