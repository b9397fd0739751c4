/*
 * Drives one customer's monthly meter entry: the customer parcel from the intent is shown, a
 * current reading is validated, a bill is priced from tariff slabs, the reading is stored through
 * CustomerProfileDao, and a receipt can be printed to a Bluetooth printer. onCreate must call
 * initViews first, because it sets prefs and customer, which nearly every other method reads. The
 * print dialog's status text doubles as the connection state: onPrintClicked and onCancelClicked
 * compare it with the connected and actionCompleted strings. English receipt lines are written as
 * text bytes and Nepali receipt lines as one bitmap each, and both receipts print the logo and the
 * remark as bitmaps.
 */
package com.velvilix.watersoftDemo.activities;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.velvilix.watersoftDemo.R;
import com.velvilix.watersoftDemo.dto.CustomerProfileDTO;
import com.velvilix.watersoftDemo.dto.TariffParamDTO;

import app.database.CustomerProfileDao;
import app.database.TariffParameterDao;
import app.util.AppUtils;
import app.util.BitmapPrinter;
import app.util.CalendarDate;
import app.util.PrinterConstants;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the click listener for its own buttons and for the print dialog's buttons alike;
 * onClick tells them apart by view id.
 */
public class MeterReadingActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * These views also hold data: saveReading and the receipt builders read their text back and
     * parse it, so the text must stay a plain number (saveReading strips an "Rs " prefix first);
     * printStatusView is bound in printDialogInit and its text is compared with string resources
     * to tell the printer state.
     */
    TextView billAmountView, consumedUnitView, totalAmountView, printStatusView;
    private TextView dueAmountView;
    EditText currentUnitEdit;
    SharedPreferences prefs;
    /**
     * Assigned in showConfirmationDialog; printTextReceipt reads it for the total-consumed line
     * when the meter has changed, so the confirmation dialog must have been shown before such a
     * print.
     */
    private TextView dialogTotalConsumedView;
    private LinearLayout completedRecordLayout, incompleteRecordLayout, meterChangedLayout, savedPreviousMeterLayout;
    private LinearLayout dialogMeterChangedLayout;
    private Spinner meterStatusSpinner;
    CustomerProfileDTO.Customer customer;
    /**
     * Printed and shown as the consumed units in place of consumedUnitView's text when
     * hasMeterChanged is "true"; starts at 0.
     */
    double meterChangedConsumed = 0;
    /**
     * Kept so onCancelClicked can dismiss the print dialog once printing has completed.
     */
    AlertDialog printDialog;
    static final UUID sppUuid = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    ImageView statusImageView;
    /**
     * The activity itself, used both as a Context and as the View.OnClickListener handed to every
     * button.
     */
    MeterReadingActivity context = this;
    /**
     * Null until printReceiptData takes the socket's output stream; all print helpers write to it,
     * so they can run only after that assignment.
     */
    private OutputStream printStream = null;
    BluetoothSocket bluetoothSocket = null;
    BluetoothAdapter bluetoothAdapter = null;
    private Button actionCompleteButton;
    /**
     * receiptLines holds wrapped lines that are drawn as bitmaps (the Nepali body and the remark
     * pieces), printLines holds English text lines; both are only appended to, so printReceiptData
     * replaces them with empty lists before each print.
     */
    private List<String> receiptLines = new ArrayList<>(), printLines = new ArrayList<>();
    /**
     * Supplies the printed time; printReceiptData replaces it with the current time at each print.
     */
    private Calendar calendar = Calendar.getInstance();
    /**
     * orgId is loaded from prefs in printReceiptData and picks the Nepali name and address for a
     * few ids; feedLines is the number of line feeds written after most English receipt lines.
     */
    private int orgId, feedLines = 2;
    Spinner printerSpinner;

    /**
     * Looks up the slabs for tariffId and tapSize and prices consumed by the scheme named in
     * method; every scheme treats index 0 as the first slab, so the order returned by getTariffs
     * matters. An unknown method, including the "" default from prefs, returns 0. With an empty
     * list BASIC, DIRECT and FIRST_TWO_MIN return 0, while TWOWAY, MULTI_MIN, BASIC_LAST_MIN and
     * ADD_FIRST_MIN index the list directly and throw.
     */
    final double calculateBillAmount(double consumed, int tariffId, int tapSize, String method) {
        TariffParameterDao tariffParameterDao = new TariffParameterDao(context);
        tariffParameterDao.open();
        List<TariffParamDTO.TariffParameter> params = tariffParameterDao.getTariffs(tariffId, tapSize);
        System.out.println("Params initial size:: " + params.size());

        switch (method) {
            // Slab 0 charges its minimum for everything up to its unitTo, and each later slab
            // charges per unit, a full slab being unitTo - unitFrom + 1 units. Example with 0-10
            // (minimum 100), 11-20 (5 per unit), 21-30 (8 per unit) and 25 consumed: remaining is
            // 15, slab 1 is full so 10 units add 50, the remaining 5 fit slab 2 and add 40, giving
            // 190.
            case "BASIC": {
                System.out.println("Size::" + params.size());
                double amount = 0, remaining = 0;
                for (int i = 0; i < params.size(); i++) {
                    TariffParamDTO.TariffParameter param = params.get(i);
                    if (i == 0) {
                        amount = param.getMinimumPrice();
                        // Negative when consumption stays within slab 0; the next slab then sees
                        // no positive remainder and returns the minimum alone. consumed keeps its
                        // fraction here, whereas BASIC_LAST_MIN and FIRST_TWO_MIN truncate it to
                        // int.
                        remaining = consumed - param.getUnitTo();
                    } else {
                        int slabUnits = param.getUnitTo() - param.getUnitFrom();
                        // The remainder fits this slab. The comparison uses unitTo - unitFrom
                        // before the increment, so a remainder equal to the full slab count (10
                        // for 11-20) takes the full-slab path instead; the next slab then sees 0
                        // and returns the same total.
                        if (!(remaining - slabUnits > 0)) {
                            if (remaining > 0)
                                amount += remaining * param.getPerUnitPrice();
                            return amount;
                        }
                        slabUnits++;
                        amount += param.getPerUnitPrice() * slabUnits;
                        remaining -= slabUnits;
                    }
                }
                // Reached when the slabs run out: an empty list gives 0, a single slab gives its
                // minimum, and consumption past the last slab's unitTo adds nothing beyond the
                // full slabs already charged.
                return amount;
            }

            // Charges slab 0's minimum, then bills all units above slab 0's unitTo at the single
            // rate of the slab that holds the whole reading. Example with 0-10 (minimum 100),
            // 11-20 (5), 21-50 (8) and 25.7 consumed: units is 25, extraUnits 15, slab 2 matches,
            // so 100 + 15 × 8 = 220.
            case "DIRECT": {
                double amount = 0, extraUnits = 0;
                // The cast truncates, so 10.9 counts as 10 and stays within a 0-10 first slab.
                int units = (int) consumed;
                for (int i = 0; i < params.size(); i++) {
                    TariffParamDTO.TariffParameter param = params.get(i);
                    if (i == 0) {
                        // A reading below slab 0's unitFrom leaves both amount and extraUnits at
                        // 0, so the result is 0 whichever slab matches later.
                        if (units >= param.getUnitFrom()) {
                            if (units <= param.getUnitTo())
                                return param.getMinimumPrice();
                            extraUnits = units - param.getUnitTo();
                            amount = param.getMinimumPrice();
                        }
                    } else if (units >= param.getUnitFrom() && units <= param.getUnitTo()) {
                        return amount + param.getPerUnitPrice() * extraUnits;
                    }
                }
                // No later slab holds the reading: slab 0's minimum (or 0) is returned without any
                // per-unit part.
                return amount;
            }

            // Two layouts: a first slab whose minimum and rate are both 0 marks a pure per-unit
            // tariff above it; otherwise slab 0 is a minimum charge and later slabs add per-unit
            // charges. Example of the organisation 3 rule below: minimum 100 over unitTo 10 with 4
            // consumed gives 100 / 10 × 4 = 40.
            case "TWOWAY": {
                TariffParamDTO.TariffParameter first = params.get(0);
                // Example with 0-10 (both prices 0), 11-30 (6 per unit) and 20 consumed: slab 1
                // matches and (20 - 10) × 6 = 60. Slab 0 matching returns its minimum, which is 0
                // in this layout, and no match returns 0.
                if (first.getPerUnitPrice() == 0 && first.getMinimumPrice() == 0) {
                    int firstUnitTo = first.getUnitTo();
                    for (int i = 0; i < params.size(); i++) {
                        TariffParamDTO.TariffParameter param = params.get(i);
                        if (consumed >= param.getUnitFrom() && consumed <= param.getUnitTo()) {
                            if (i == 0)
                                return param.getMinimumPrice();
                            return (consumed - firstUnitTo) * param.getPerUnitPrice();
                        }
                    }
                    return 0;
                }
                // organisation 3 without a previous month: share of the minimum price within the first slab
                if (prefs.getInt("orgId", -1) == 3 && customer.getPreviousMonth() == null
                        && consumed <= first.getUnitTo())
                    return first.getMinimumPrice() / first.getUnitTo() * consumed;

                // Slab 0 is the minimum, slab 1 is billed for the units it covers, and all units
                // above slab 1's unitTo are billed at the rate of the slab holding the reading.
                // Example with 0-10 (minimum 100), 11-20 (5), 21-25 (8), 26-50 (9) and 30
                // consumed: remaining 20, slab 1 is passed so 10 × 5 = 50 is added and remaining
                // becomes 10, slab 2 does not hold 30, slab 3 does and adds 10 × 9 = 90, for a
                // total of 240.
                double total = 0, remaining = 0;
                for (int i = 0; i < params.size(); i++) {
                    TariffParamDTO.TariffParameter param = params.get(i);
                    if (i == 0) {
                        total = param.getMinimumPrice();
                        remaining = (int) consumed - param.getUnitTo();
                        if (remaining <= 0)
                            break;
                    } else if (i == 1) {
                        // When the reading stops inside slab 1, remaining keeps consumed minus
                        // slab 0's unitTo; with the slabs above, 15 consumed adds 5 × 5 = 25 for
                        // 125, then remaining turns negative and the loop stops.
                        if (consumed > param.getUnitTo())
                            remaining = param.getUnitTo() - param.getUnitFrom() + 1;
                        total += remaining * param.getPerUnitPrice();
                        remaining = (int) consumed - param.getUnitTo();
                        if (remaining <= 0)
                            break;
                    } else if ((int) consumed >= param.getUnitFrom() && (int) consumed <= param.getUnitTo()) {
                        total += param.getPerUnitPrice() * remaining;
                        break;
                    }
                }
                return total;
            }

            // Leading slabs that carry only a minimum price form a ladder of fixed charges; above
            // the last of them, the final list entry's rate is added per unit. At least one such
            // leading slab is needed, because minimumSlabs - 1 is used as an index.
            case "MULTI_MIN": {
                int minimumSlabs = 0;
                for (int i = 0; i < params.size() && params.get(i).getMinimumPrice() > 0
                        && params.get(i).getPerUnitPrice() == 0; i++)
                    minimumSlabs++;
                TariffParamDTO.TariffParameter lastMinimum = params.get(minimumSlabs - 1);
                double lastUnitTo = lastMinimum.getUnitTo();
                // Example with 0-10 (minimum 100), 11-20 (minimum 150), 21-99 (7 per unit) and 25
                // consumed: 150 + (25 - 20) × 7 = 185. The rate comes from the last list entry
                // whichever slab holds the reading.
                if (consumed > lastUnitTo)
                    return lastMinimum.getMinimumPrice()
                            + (consumed - lastUnitTo) * params.get(params.size() - 1).getPerUnitPrice();
                // Inside the ladder the slab holding the reading gives its minimum, e.g. 15 gives
                // 150; a fractional reading between two slabs, such as 10.5, matches none and
                // gives 0.
                double amount = 0;
                for (int i = 0; i < minimumSlabs; i++) {
                    if (consumed <= params.get(i).getUnitTo() && consumed >= params.get(i).getUnitFrom())
                        amount = params.get(i).getMinimumPrice();
                }
                return amount;
            }

            // Once the reading reaches the last slab's unitFrom, the whole consumption, not only
            // the part above it, is billed at that slab's rate with no minimum; e.g. a last slab
            // from 51 at 10 per unit and 60 consumed gives 600. Below that it follows the BASIC
            // slab walk with the reading truncated to int.
            case "BASIC_LAST_MIN": {
                TariffParamDTO.TariffParameter last = params.get(params.size() - 1);
                if (consumed >= last.getUnitFrom())
                    return consumed * last.getPerUnitPrice();
                double amount = 0, remaining = 0;
                for (int i = 0; i < params.size(); i++) {
                    TariffParamDTO.TariffParameter param = params.get(i);
                    if (i == 0) {
                        amount = param.getMinimumPrice();
                        remaining = (int) consumed - param.getUnitTo();
                    } else {
                        int slabUnits = param.getUnitTo() - param.getUnitFrom();
                        if (!(remaining - slabUnits > 0)) {
                            if (remaining > 0)
                                amount += remaining * param.getPerUnitPrice();
                            return amount;
                        }
                        slabUnits++;
                        amount += param.getPerUnitPrice() * slabUnits;
                        remaining -= slabUnits;
                    }
                }
                return amount;
            }

            // Follows BASIC, except that when slab 1 is also minimum-only, a reading above slab 0
            // replaces slab 0's minimum with slab 1's instead of adding to it. Example with 0-10
            // (minimum 100), 11-20 (minimum 150), 21-30 (8) and 25 consumed: remaining 15, slab 1
            // sets amount 150 and remaining 5, slab 2 adds 40, giving 190.
            case "FIRST_TWO_MIN": {
                System.out.println("paramsSize:: " + params.size());
                // Counts leading slabs with a minimum and no per-unit rate; below, only whether
                // the count exceeds 1 matters.
                int minimumSlabs = 0;
                for (int i = 0; i < params.size() && params.get(i).getMinimumPrice() > 0
                        && params.get(i).getPerUnitPrice() == 0; i++)
                    minimumSlabs++;
                double amount = 0, remaining = 0;
                for (int i = 0; i < params.size(); i++) {
                    TariffParamDTO.TariffParameter param = params.get(i);
                    if (i == 0) {
                        amount = param.getMinimumPrice();
                        remaining = (int) consumed - param.getUnitTo();
                    } else if (i == 1 && minimumSlabs > 1) {
                        // the second slab is a minimum price as well
                        if (remaining > 0) {
                            // If the reading stops inside slab 1, remaining goes negative here and
                            // the next slab returns slab 1's minimum alone.
                            remaining = (int) consumed - param.getUnitTo();
                            amount = param.getMinimumPrice();
                        }
                    } else {
                        // When slab 1 is not minimum-only it takes this per-unit path like all
                        // later slabs.
                        int slabUnits = param.getUnitTo() - param.getUnitFrom();
                        if (!(remaining - slabUnits > 0)) {
                            if (remaining > 0)
                                amount += remaining * param.getPerUnitPrice();
                            return amount;
                        }
                        slabUnits++;
                        amount += param.getPerUnitPrice() * slabUnits;
                        remaining -= slabUnits;
                    }
                }
                return amount;
            }

            // Slab 0's minimum covers readings up to its unitTo; above it, all units past slab 0
            // are billed at the rate of the slab holding the reading and added to that minimum.
            // Example with 0-10 (minimum 100), 11-20 (5), 21-50 (8) and 25 consumed: 100 + 15 × 8
            // = 220.
            case "ADD_FIRST_MIN": {
                System.out.println("entered............" + params.size());
                double minimumPrice = params.get(0).getMinimumPrice();
                System.out.println("minim:: " + minimumPrice);
                if (consumed <= params.get(0).getUnitTo())
                    return minimumPrice;
                for (int i = 0; i < params.size(); i++) {
                    TariffParamDTO.TariffParameter param = params.get(i);
                    if (consumed >= param.getUnitFrom() && consumed <= param.getUnitTo()) {
                        double amount = minimumPrice + (consumed - params.get(0).getUnitTo()) * param.getPerUnitPrice();
                        System.out.println("amount:: " + amount);
                        return amount;
                    }
                }
                // No slab holds the reading, such as one above the last slab's unitTo, so the
                // result is 0.
                return 0;
            }

            default:
                return 0;
        }
    }

    /**
     * Prices the customer's average tariff value, not the typed reading, using the tariff id and
     * tap size from the intent (0 when absent) and the method from prefs. The bill view shows that
     * amount and the total view shows it plus the due amount; e.g. a bill of 190 with 60 due shows
     * 190 and 250, each through formatDecimal.
     */
    final void updateBillAmount() {
        int tariffId = getIntent().getIntExtra("tariffId", 0), tapSize = getIntent().getIntExtra("tapSize", 0);
        String method = prefs.getString("method", "");

        double amount = calculateBillAmount(customer.getAverageTariff(), tariffId, tapSize, method);
        System.out.println("amount:: " + amount);
        billAmountView.setText(AppUtils.formatDecimal(amount));
        totalAmountView.setText(AppUtils.formatDecimal((customer.getDueAmount()) + amount));
    }

    /**
     * Clears the status that saveReading sets to "complete", writes the record back and returns
     * RESULT_OK to the calling screen before finishing.
     */
    final void deleteReading() {
        CustomerProfileDao customerProfileDao = new CustomerProfileDao(context);

        customer.setStatus("");

        customerProfileDao.open();
        customerProfileDao.updateCustomer(customer);
        setResult(RESULT_OK, new Intent());
        finish();
    }

    /**
     * Reloads this customer's stored record by id.
     */
    private CustomerProfileDTO.Customer getSavedCustomer() {
        // Needs customer to be set by initViews, since its id is the lookup key; a new DAO is
        // opened on each call.
        CustomerProfileDao customerProfileDao = new CustomerProfileDao(context);

        customerProfileDao.open();
        return customerProfileDao.getCustomer(customer.getCustomerId());
    }

    /**
     * With a dialog the id is looked up in that dialog's content, otherwise in the activity
     * layout, so confirmation-dialog views must be fetched with the dialog passed.
     */
    private TextView findTextView(int id, Dialog d) {
        return d != null ? d.findViewById(id) : findViewById(id);
    }

    /**
     * Binds the entry form's views and buttons and loads prefs and customer, which later steps
     * read; the print dialog's views are bound separately in printDialogInit. Without a
     * monthlyEntry extra, getParcelableExtra leaves customer null.
     */
    private void initViews() {
        billAmountView = findViewById(R.id.tVBillAmt);
        dueAmountView = findViewById(R.id.tVDueAmount);
        currentUnitEdit = findViewById(R.id.eTCurrentUnit);
        totalAmountView = findViewById(R.id.tVTotalAmount);
        consumedUnitView = findViewById(R.id.tVConsumedUnit);
        completedRecordLayout = findViewById(R.id.lLCompletedRecord);
        incompleteRecordLayout = findViewById(R.id.lLIncompleteRecord);
        meterChangedLayout = findViewById(R.id.lLMeterChanged);
        savedPreviousMeterLayout = findViewById(R.id.lLSavedPreviousMeter);

        meterStatusSpinner = findViewById(R.id.spinnerMeterStatus);

        findViewById(R.id.buttonEdit).setOnClickListener(context);
        findViewById(R.id.buttonSubmit).setOnClickListener(context);
        findViewById(R.id.buttonDelete).setOnClickListener(context);

        prefs = AppUtils.getPreferences(context);

        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        Intent i = getIntent();
        customer = i.getParcelableExtra("monthlyEntry");
    }

    /**
     * printDialogInit must run before setupPrinterSpinner, because it assigns
     * printerSpinner.
     */
    public void showPrintDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View view = View.inflate(context, R.layout.layout_print_receipt, null);
        printDialogInit(view);
        setupPrinterSpinner();
        builder.setView(view);
        // Back presses and outside taps cannot close this dialog; it is left through the lLCancel
        // view, which reaches onCancelClicked.
        builder.setCancelable(false);
        printDialog = builder.create();
        printDialog.show();
    }

    /**
     * Builds the body in printLines first, then writes in order: three command bytes, the reading
     * month, the optional download date, the print date and time, the body lines, the remark as
     * bitmaps, and the reader footer. With a changed meter it reads the confirmation dialog's
     * total-consumed view, and it always parses the displayed total, so totalAmountView must hold
     * a plain number.
     */
    public void printTextReceipt() throws IOException {

        printLines.add("Zone: " + prefs.getString("spZoneName", ""));
        printLines.add("================================");

        // Each switch stores its own key name as its on value. With customerNumberChecked, the new
        // ID is printed, or the old ID falling back to the new one when blank; with neither
        // sub-flag set no ID line is added. Without customerNumberChecked both IDs are printed.
        if (prefs.getString("customerNumberChecked", "").equalsIgnoreCase("customerNumberChecked")) {
            if (prefs.getString("newCustomerNumberChecked", "").equalsIgnoreCase("newCustomerNumberChecked")) {
                printLines.add("Customer ID: " + customer.getCustomerId());
            } else if (prefs.getString("oldCustomerNumberChecked", "").equalsIgnoreCase("oldCustomerNumberChecked")) {
                if (!customer.getOldcustomerno().equalsIgnoreCase(""))
                    printLines.add("Customer ID: " + customer.getOldcustomerno());
                else
                    printLines.add("Customer ID: " + customer.getCustomerId());
            }
        } else {
            printLines.add("New Customer ID: " + customer.getCustomerId());
            printLines.add("Old Customer ID: " + customer.getOldcustomerno());
        }
        printLines.add("Name: " + customer.getCustomerName());

        printLines.add("Address: " + valueOrDash(customer.getAddress()));
        printLines.add("================================");
        printLines.add("" + getString(R.string.previous_unit) + " " + customer.getPreviousUnit());
        printLines.add("" + getString(R.string.current_unit) + " " + currentUnitEdit.getText().toString());
        if (customer.getHasMeterChanged().equalsIgnoreCase("true")) {
            printLines.add("" + getString(R.string.consumed_unit_s) + " " + meterChangedConsumed);
        } else {
            printLines.add("" + getString(R.string.consumed_unit_s) + " " + consumedUnitView.getText().toString());
        }
        printLines.add("" + getString(R.string.meter_status) + " " + meterStatusSpinner.getSelectedItem().toString());
        printLines.add("================================");

        if (customer.getHasMeterChanged().equalsIgnoreCase("true")) {
            printLines.add(getString(R.string.last_meter_reading) + " " + customer.getLastReadingUnit());
            printLines.add(getString(R.string.last_Meter_unit) + " " + customer.getLastConsumedUnit());
            printLines.add(getString(R.string.totalConsumed_unit_s) + " " + dialogTotalConsumedView.getText().toString());
            printLines.add("================================");
        }
        printLines.add("" + getString(R.string.bill_amount_nrs) + " " + billAmountView.getText().toString());
        printLines.add("" + getString(R.string.due_amount_nrs) + " " + dueAmountView.getText().toString());
        // Each checked item prints the first mini-statement entry whose type equals the flag's
        // value; tariff, discount, penalty, event charges and emi use the values 1 to 5, and a
        // flag holding anything else skips its item.
        if (prefs.getString("printStatementChecked", "").equalsIgnoreCase("printStatementChecked")) {
            if (prefs.getString("tariffChecked", "").equalsIgnoreCase("1")) {
                for (int i = 0; i < customer.getMiniStatement().size(); i++) {
                    if (customer.getMiniStatement().get(i).getType() == Integer.parseInt(prefs.getString("tariffChecked", ""))) {
                        printLines.add("    " + getString(R.string.tariff_amount_nrs) + " " + customer.getMiniStatement().get(i).getAmount());
                        break;
                    }
                }
            }
            if (prefs.getString("discountChecked", "").equalsIgnoreCase("2")) {
                for (int i = 0; i < customer.getMiniStatement().size(); i++) {
                    if (customer.getMiniStatement().get(i).getType() == Integer.parseInt(prefs.getString("discountChecked", ""))) {
                        printLines.add("    " + getString(R.string.discount_amount_nrs) + " " + customer.getMiniStatement().get(i).getAmount());
                        break;
                    }
                }
            }
            if (prefs.getString("penaltyChecked", "").equalsIgnoreCase("3")) {
                for (int i = 0; i < customer.getMiniStatement().size(); i++) {
                    if (customer.getMiniStatement().get(i).getType() == Integer.parseInt(prefs.getString("penaltyChecked", ""))) {
                        printLines.add("    " + getString(R.string.penalty_amount_nrs) + " " + customer.getMiniStatement().get(i).getAmount());
                        break;
                    }
                }
            }
            if (prefs.getString("eventChargesChecked", "").equalsIgnoreCase("4")) {
                for (int i = 0; i < customer.getMiniStatement().size(); i++) {
                    if (customer.getMiniStatement().get(i).getType() == Integer.parseInt(prefs.getString("eventChargesChecked", ""))) {
                        printLines.add("    " + getString(R.string.event_amount_nrs) + " " + customer.getMiniStatement().get(i).getAmount());
                        break;
                    }
                }
            }
            if (prefs.getString("emiChecked", "").equalsIgnoreCase("5")) {
                for (int i = 0; i < customer.getMiniStatement().size(); i++) {
                    if (customer.getMiniStatement().get(i).getType() == Integer.parseInt(prefs.getString("emiChecked", ""))) {
                        printLines.add("    " + getString(R.string.emi_amount_nrs) + " " + customer.getMiniStatement().get(i).getAmount());
                        break;
                    }
                }
            }
        }
        printLines.add("" + getString(R.string.total_amount_nrs) + " " + totalAmountView.getText().toString());
        printLines.add("" + getString(R.string.advance_amount_nrs) + " " + customer.getAdvanceAmount());

        double totalAmount = Double.valueOf(totalAmountView.getText().toString());
        double advanceAmount = customer.getAdvanceAmount();

        DecimalFormat df = new DecimalFormat("0.00");

        // Example: a total of 500 with 200 advance prints payable 300.00, a total of 150 with 200
        // advance prints remaining advance 50.00, and with no advance the total itself is payable.
        if (advanceAmount == 0) {
            String payable = df.format(totalAmount);
            printLines.add("" + getString(R.string.payable_amount) + " " + payable);
        } else {
            if (totalAmount > advanceAmount) {
                String payable = df.format(totalAmount - advanceAmount);
                printLines.add("" + getString(R.string.payable_amount) + " " + payable);
            } else {
                String stRemaining = df.format(advanceAmount - totalAmount);
                printLines.add("" + getString(R.string.remaining_advance) + " " + stRemaining);
            }
        }
        // The header below goes straight to the stream in the platform default charset; only the
        // body lines held in printLines are encoded as GBK.
        printStream.write(new byte[]{27, 97, 0});
        printStream.write(PrinterConstants.lineFeed);
        printStream.write("Reading Month: ".getBytes());
        printStream.write(("  " + prefs.getString("spReadingMonth", "")).getBytes());
        printLineFeeds(feedLines);
        if (prefs.getString("downloadDateChecked", "").
                equals("downloadDateChecked")) {
            printStream.write("As of:".getBytes());
            printStream.write((" " + prefs.getString("downloadedDate", "")).getBytes());
            printStream.write((" " + prefs.getString("downloadedTime", "")).getBytes());
            printLineFeeds(feedLines);
        }

        // The time comes from calendar, which printReceiptData resets, while the date is a fresh
        // CalendarDate passed through convert().
        String time = new SimpleDateFormat("h:mm a").format(calendar.getTime());
        CalendarDate date = new CalendarDate(Calendar.getInstance());
        CalendarDate convertedDate = date.convert();
        printStream.write("Date:".getBytes());
        printStream.write(("  " + convertedDate).getBytes());
        printStream.write(("  " + time).getBytes());
        printLineFeeds(feedLines);

        for (int j = 0; j < printLines.size(); j++) {
            printStream.write(printLines.get(j).getBytes("GBK"));//encode the line with the GBK charset
            printLineFeeds(feedLines);
        }
        printStream.write("================================".getBytes());
        printLineFeeds(feedLines);
        // printRemark fills receiptLines through splitRemark and only appends, so the list is
        // emptied first.
        receiptLines = new ArrayList<>();
        printRemark();
        printStream.write("================================".getBytes());
        printLineFeeds(feedLines);
        String reader = prefs.getString("spReader", ""),
                readerMobile = prefs.getString("mobileNumber", "");
        printStream.write("  -  ".getBytes());
        // The reader name prints only when non-empty; the mobile number also needs
        // readersMobileNumberChecked and is preceded by a single line feed instead of feedLines.
        if (!reader.equalsIgnoreCase("")) {
            printLineFeeds(feedLines);
            printStream.write(("Reader: " + reader).getBytes());
        }
        if (prefs.getString("readersMobileNumberChecked", "").
                equalsIgnoreCase("readersMobileNumberChecked")) {
            if (!readerMobile.equalsIgnoreCase("")) {
                printStream.write(PrinterConstants.lineFeed);
                printStream.write(("Number: " + readerMobile).getBytes());
            }
        }
        printLineFeeds(feedLines);
        printStream.write(PrinterConstants.lineFeed);
        printStream.write("Powered By: ".getBytes());
        printStream.write(PrinterConstants.lineFeed);
        printStream.write("Example Software Co.".getBytes());
        printLineFeeds(5);
    }

    /**
     * An empty remark writes zero bytes and prints nothing; otherwise the remark is cut into
     * 30-character pieces in receiptLines and each piece is drawn as a bitmap. Callers must empty
     * receiptLines first, as pieces are appended.
     */
    private void printRemark() throws IOException {
        String spRemark = prefs.getString("spRemark", "");
        System.out.println("footer:: " + spRemark);
        if (spRemark.isEmpty()) {
            printStream.write(spRemark.getBytes());
        } else {
            splitRemark(spRemark);
            for (int i = 0; i < receiptLines.size(); i++)
                printTextAsImage(receiptLines.get(i));
        }
    }

    /**
     * Body lines, separators included, are collected in receiptLines, mostly through
     * addReceiptLine, which wraps them at 27 characters, and are then drawn as one bitmap each;
     * only the closing separator and the reader footer go out as text bytes. The order mirrors
     * printTextReceipt, but the reading month, download time and date are body lines here.
     */
    private void printNepaliReceipt() throws IOException {
        try {
            printStream.write(PrinterConstants.lineFeed);

            addReceiptLine(R.string.reading_month_n, prefs.getString("spReadingMonth", ""));

            if (prefs.getString("downloadDateChecked", "").
                    equals("downloadDateChecked")) {
                addReceiptLine(R.string.downloaded_time_n, prefs.getString("downloadedDate", "") + "      " + prefs.getString("downloadedTime", ""));
            }

            String time = new SimpleDateFormat("h:mma").format(calendar.getTime());
            CalendarDate date = new CalendarDate(Calendar.getInstance());
            CalendarDate convertedDate = date.convert();
            String dt = convertedDate.toString() + " " + time;
            addReceiptLine(R.string.date_n, dt);

            addReceiptLine(R.string.zone_n, prefs.getString("spZoneName", ""));

            receiptLines.add("=========================");
            if (prefs.getString("customerNumberChecked", "").
                    equalsIgnoreCase("customerNumberChecked")) {
                if (prefs.getString("newCustomerNumberChecked", "").
                        equalsIgnoreCase("newCustomerNumberChecked")) {
                    addReceiptLine(R.string.customer_no_n, customer.getCustomerId());
                } else if (prefs.getString("oldCustomerNumberChecked", "").
                        equalsIgnoreCase("oldCustomerNumberChecked")) {
                    // In old-number mode a blank old number falls back to the new ID, and both go
                    // through valueOrDash.
                    addReceiptLine(R.string.customer_no_n, customer.getOldcustomerno().equalsIgnoreCase("") ? valueOrDash(customer.getCustomerId()) : valueOrDash(customer.getOldcustomerno()));
                }
            } else {
                addReceiptLine(R.string.cus_no_n, customer.getCustomerId());
                addReceiptLine(R.string.cus_no_old_n, valueOrDash(customer.getOldcustomerno()));
            }

            if (orgId == 12 || orgId == 19 || orgId == 22 || orgId == 23) {//these organisations print the Nepali name and address when present
                // The switch to the English name and address depends only on getNameNp being null.
                if (customer.getNameNp() != null) {
                    addReceiptLine(R.string.customer_s_name_n, customer.getNameNp());
                    addReceiptLine(R.string.customer_s_address_n, customer.getAddressNp());
                } else {
                    addReceiptLine(R.string.customer_s_name_n, customer.getCustomerName());
                    addReceiptLine(R.string.customer_s_address_n, customer.getAddress());
                }
            } else {
                addReceiptLine(R.string.customer_s_name_n, customer.getCustomerName());
                addReceiptLine(R.string.customer_s_address_n, customer.getAddress());
            }

            receiptLines.add("=========================");
            addReceiptLine(R.string.previous_unit_n, "" + customer.getPreviousUnit());
            addReceiptLine(R.string.current_unit_n, currentUnitEdit.getText().toString());
            if (customer.getHasMeterChanged().equalsIgnoreCase("true")) {
                addReceiptLine(R.string.consumed_unit_s_n, String.valueOf(meterChangedConsumed));
            } else {
                addReceiptLine(R.string.consumed_unit_s_n, consumedUnitView.getText().toString());
            }
            addReceiptLine(R.string.meter_status_n, meterStatusSpinner.getSelectedItem().toString());
            if (customer.getHasMeterChanged().equalsIgnoreCase("true")) {
                receiptLines.add("=========================");
                addReceiptLine(R.string.last_meter_reading_np, "" + customer.getLastReadingUnit());
                addReceiptLine(R.string.last_meter_unit_np, "" + customer.getLastConsumedUnit());
                // Unlike printTextReceipt, the total-consumed line here reads consumedUnitView
                // rather than the confirmation dialog's view.
                addReceiptLine(R.string.total_consumed_unit_np, consumedUnitView.getText().toString());
            }

            receiptLines.add("=========================");
            addReceiptLine(R.string.bill_amount_nrs_n, billAmountView.getText().toString());
            addReceiptLine(R.string.due_amount_nrs_n, dueAmountView.getText().toString());

            if (prefs.getString("printStatementChecked", "").equalsIgnoreCase("printStatementChecked")) {
                if (prefs.getString("tariffChecked", "").equalsIgnoreCase("1")) {
                    for (int i = 0; i < customer.getMiniStatement().size(); i++) {
                        if (customer.getMiniStatement().get(i).getType() == Integer.parseInt(prefs.getString("tariffChecked", ""))) {
                            receiptLines.add("          " + getString(R.string.tariff_amount_n) + " " + customer.getMiniStatement().get(i).getAmount());
                            break;
                        }
                    }
                }
                if (prefs.getString("discountChecked", "").equalsIgnoreCase("2")) {
                    for (int i = 0; i < customer.getMiniStatement().size(); i++) {
                        if (customer.getMiniStatement().get(i).getType() == Integer.parseInt(prefs.getString("discountChecked", ""))) {
                            receiptLines.add("          " + getString(R.string.discount_amount_n) + " " + customer.getMiniStatement().get(i).getAmount());
                            break;
                        }
                    }
                }
                if (prefs.getString("penaltyChecked", "").equalsIgnoreCase("3")) {
                    for (int i = 0; i < customer.getMiniStatement().size(); i++) {
                        if (customer.getMiniStatement().get(i).getType() == Integer.parseInt(prefs.getString("penaltyChecked", ""))) {
                            receiptLines.add("          " + getString(R.string.penalty_amount_n) + " " + customer.getMiniStatement().get(i).getAmount());
                            break;
                        }
                    }
                }
                if (prefs.getString("eventChargesChecked", "").equalsIgnoreCase("4")) {
                    for (int i = 0; i < customer.getMiniStatement().size(); i++) {
                        if (customer.getMiniStatement().get(i).getType() == Integer.parseInt(prefs.getString("eventChargesChecked", ""))) {
                            receiptLines.add("          " + getString(R.string.event_amount_n) + " " + customer.getMiniStatement().get(i).getAmount());
                            break;
                        }
                    }
                }
                if (prefs.getString("emiChecked", "").equalsIgnoreCase("5")) {
                    for (int i = 0; i < customer.getMiniStatement().size(); i++) {
                        if (customer.getMiniStatement().get(i).getType() == Integer.parseInt(prefs.getString("emiChecked", ""))) {
                            receiptLines.add("          " + getString(R.string.emi_amount_n) + " " + customer.getMiniStatement().get(i).getAmount());
                            break;
                        }
                    }
                }
            }
            addReceiptLine(R.string.total_amount_nrs_n, totalAmountView.getText().toString());
            addReceiptLine(R.string.advance_amount_nrs_n, String.valueOf(customer.getAdvanceAmount()));

            double totalAmount = Double.valueOf(totalAmountView.getText().toString());
            double advanceAmount = customer.getAdvanceAmount();

            DecimalFormat df = new DecimalFormat("0.00");

            if (advanceAmount == 0) {
                String payable = df.format(totalAmount);
                addReceiptLine(R.string.payable_amount_np, payable);
            } else {
                if (totalAmount > advanceAmount) {
                    String payable = df.format(totalAmount - advanceAmount);
                    addReceiptLine(R.string.payable_amount_np, payable);
                } else {
                    String stRemaining = df.format(advanceAmount - totalAmount);
                    addReceiptLine(R.string.remaining_advance_np, stRemaining);
                }
            }
            receiptLines.add("=========================");

            // Lines are drawn only after all have been collected; receiptLines is then emptied so
            // printRemark can reuse it.
            for (int j = 0; j < receiptLines.size(); j++)
                printTextAsImage(receiptLines.get(j));
            receiptLines = new ArrayList<>();
            printRemark();
            printStream.write("================================".getBytes());
            String reader = prefs.getString("spReader", ""),
                    readerMobile = prefs.getString("mobileNumber", "");

            printStream.write("  -  ".getBytes());

            if (!reader.equalsIgnoreCase("")) {
                printLineFeeds(feedLines);
                printStream.write(("Reader: " + reader).getBytes());
            }
            if (prefs.getString("readersMobileNumberChecked", "").
                    equalsIgnoreCase("readersMobileNumberChecked")) {
                if (!readerMobile.equalsIgnoreCase("")) {
                    printStream.write(PrinterConstants.lineFeed);
                    printStream.write(("Number: " + readerMobile).getBytes());
                }
            }
            printLineFeeds(feedLines);
            printStream.write(PrinterConstants.lineFeed);
            printStream.write("Powered By: ".getBytes());
            printStream.write(PrinterConstants.lineFeed);
            printStream.write("Example Software Co.".getBytes());
            printLineFeeds(5);

        } catch (IOException e) {
            e.printStackTrace();
            // printReceiptData shows the broken connection instead of completing.
            throw e;
        }
    }

    /**
     * Writes the line-feed bytes i times; 0 or a negative count writes nothing.
     */
    private void printLineFeeds(int i) throws IOException {
        for (int j = 0; j < i; j++) {
            printStream.write(PrinterConstants.lineFeed);
        }
    }

    /**
     * Renders one line in black on white at text size 25 into a bitmap sized to the text, then
     * hands it to BitmapPrinter with the stream and the status views; printReceiptData passes true
     * as the first argument for the logo, this passes false. The text must be non-empty, since
     * Bitmap.createBitmap rejects a zero width.
     */
    private void printTextAsImage(final String text) {

        int width;

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(25);
        paint.setColor(Color.BLACK);
        paint.setTextAlign(Paint.Align.LEFT);
        float baseline = -paint.ascent(); // ascent() is negative
        width = (int) paint.measureText(text);
        // Height spans ascent plus descent, rounded to nearest by adding 0.5 before the cast; e.g.
        // a baseline of 23.2 and descent of 6.1 give 29.
        int height = (int) (baseline + paint.descent() + 0.5f);

        Bitmap image = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(image);
        canvas.drawColor(Color.WHITE);
        canvas.drawText(text, 0, baseline, paint);

        new BitmapPrinter(false, printStream, statusImageView, printStatusView, image);
    }

    /**
     * Cuts the remark into 30-character pieces, the last one shorter, for remarks up to 300
     * characters; e.g. 75 characters give 0-30, 30-60 and 60-75. A remark longer than 300 adds no
     * lines at all, so nothing of it is printed.
     */
    private void splitRemark(String remark) {
        int length = remark.length();
        if (length <= 30) {//one line
            receiptLines.add(remark);
        } else if (length > 30 && length <= 60) {//two lines
            receiptLines.add(remark.substring(0, 30));
            receiptLines.add(remark.substring(30, length));
        } else if (length > 60 && length <= 90) {//three lines
            receiptLines.add(remark.substring(0, 30));
            receiptLines.add(remark.substring(30, 60));
            receiptLines.add(remark.substring(60, length));
        } else if (length > 90 && length <= 120) {//four lines
            receiptLines.add(remark.substring(0, 30));
            receiptLines.add(remark.substring(30, 60));
            receiptLines.add(remark.substring(60, 90));
            receiptLines.add(remark.substring(90, length));
        } else if (length > 120 && length <= 150) {//five lines
            receiptLines.add(remark.substring(0, 30));
            receiptLines.add(remark.substring(30, 60));
            receiptLines.add(remark.substring(60, 90));
            receiptLines.add(remark.substring(90, 120));
            receiptLines.add(remark.substring(120, length));
        } else if (length > 150 && length <= 180) {//six lines
            receiptLines.add(remark.substring(0, 30));
            receiptLines.add(remark.substring(30, 60));
            receiptLines.add(remark.substring(60, 90));
            receiptLines.add(remark.substring(90, 120));
            receiptLines.add(remark.substring(120, 150));
            receiptLines.add(remark.substring(150, length));
        } else if (length > 180 && length <= 210) {//seven lines
            receiptLines.add(remark.substring(0, 30));
            receiptLines.add(remark.substring(30, 60));
            receiptLines.add(remark.substring(60, 90));
            receiptLines.add(remark.substring(90, 120));
            receiptLines.add(remark.substring(120, 150));
            receiptLines.add(remark.substring(150, 180));
            receiptLines.add(remark.substring(180, length));
        } else if (length > 210 && length <= 240) {//eight lines
            receiptLines.add(remark.substring(0, 30));
            receiptLines.add(remark.substring(30, 60));
            receiptLines.add(remark.substring(60, 90));
            receiptLines.add(remark.substring(90, 120));
            receiptLines.add(remark.substring(120, 150));
            receiptLines.add(remark.substring(150, 180));
            receiptLines.add(remark.substring(180, 210));
            receiptLines.add(remark.substring(210, length));
        } else if (length > 240 && length <= 270) {//nine lines
            receiptLines.add(remark.substring(0, 30));
            receiptLines.add(remark.substring(30, 60));
            receiptLines.add(remark.substring(60, 90));
            receiptLines.add(remark.substring(90, 120));
            receiptLines.add(remark.substring(120, 150));
            receiptLines.add(remark.substring(150, 180));
            receiptLines.add(remark.substring(180, 210));
            receiptLines.add(remark.substring(210, 240));
            receiptLines.add(remark.substring(240, length));
        } else if (length > 270 && length <= 300) {//ten lines
            receiptLines.add(remark.substring(0, 30));
            receiptLines.add(remark.substring(30, 60));
            receiptLines.add(remark.substring(60, 90));
            receiptLines.add(remark.substring(90, 120));
            receiptLines.add(remark.substring(120, 150));
            receiptLines.add(remark.substring(150, 180));
            receiptLines.add(remark.substring(180, 210));
            receiptLines.add(remark.substring(210, 240));
            receiptLines.add(remark.substring(240, 270));
            receiptLines.add(remark.substring(270, length));
        }
    }

    /**
     * Joins the label string and the text with a space and wraps the result into 27-character
     * pieces for lines up to 162 characters; e.g. a 60-character line gives 0-27, 27-54 and 54-60.
     * A longer line adds nothing. A null text turns into "null" through string concatenation,
     * whereas values passed through valueOrDash print as ---- instead.
     */
    private void addReceiptLine(int labelResId, String text) {
        String line = getString(labelResId) + " " + text;

        int length = line.length();
        if (length <= 27) {//one line
            receiptLines.add(line);
        } else if (length > 27 && length <= 54) {//two lines
            receiptLines.add(line.substring(0, 27));
            receiptLines.add(line.substring(27, length));
        } else if (length > 54 && length <= 81) {//three lines
            receiptLines.add(line.substring(0, 27));
            receiptLines.add(line.substring(27, 54));
            receiptLines.add(line.substring(54, length));
        } else if (length > 81 && length <= 108) {//four lines
            receiptLines.add(line.substring(0, 27));
            receiptLines.add(line.substring(27, 54));
            receiptLines.add(line.substring(54, 81));
            receiptLines.add(line.substring(81, length));
        } else if (length > 108 && length <= 135) {//five lines
            receiptLines.add(line.substring(0, 27));
            receiptLines.add(line.substring(27, 54));
            receiptLines.add(line.substring(54, 81));
            receiptLines.add(line.substring(81, 108));
            receiptLines.add(line.substring(108, length));
        } else if (length > 135 && length <= 162) {//six lines
            receiptLines.add(line.substring(0, 27));
            receiptLines.add(line.substring(27, 54));
            receiptLines.add(line.substring(54, 81));
            receiptLines.add(line.substring(81, 108));
            receiptLines.add(line.substring(108, 135));
            receiptLines.add(line.substring(135, length));
        }
    }

    /**
     * Fills the completed-record panel from the stored record, hides the previous-meter block
     * unless hasMeterChanged is "true", and swaps the incomplete panel for the completed one.
     */
    @SuppressLint("SetTextI18n")
    private void showSavedRecord(CustomerProfileDTO.Customer saved) {
        findTextView(R.id.tVSavedCusId, null).setText(saved.getCustomerId());
        findTextView(R.id.tVSavedCusName, null).setText(saved.getCustomerName());
        findTextView(R.id.tVSavedMobileNumber, null).setText(saved.getMobileNumber());
        findTextView(R.id.tVSavedMeterSerialNumber, null).setText(saved.getMeterSerial());
        findTextView(R.id.tVSavedPrevUnit, null).setText("" + saved.getPreviousUnit());
        findTextView(R.id.tVSavedCurrentUnit, null).setText("" + saved.getCurrentUnit());
        findTextView(R.id.tVSavedConsumeUnit, null).setText(AppUtils.formatDecimal(saved.getConsumedUnit()));
        findTextView(R.id.tVSavedBillAmout, null).setText(AppUtils.formatDecimal(saved.getBillAmount()));
        findTextView(R.id.tVSavedDueAmount, null).setText(AppUtils.formatDecimal(saved.getDueAmount()));
        findTextView(R.id.tVSavedTotalAmout, null).setText(AppUtils.formatDecimal(saved.getTotalAmount()));
        if (saved.getHasMeterChanged().equalsIgnoreCase("true")) {
            findTextView(R.id.tVSavedLastMeterReading, null).setText("" + saved.getLastReadingUnit());
            findTextView(R.id.tVSavedLastMeterUnit, null).setText("" + saved.getLastConsumedUnit());
        } else {
            savedPreviousMeterLayout.setVisibility(View.GONE);
        }
        incompleteRecordLayout.setVisibility(View.GONE);
        completedRecordLayout.setVisibility(View.VISIBLE);
    }

    private void addUnitWatcher() {
        currentUnitEdit.addTextChangedListener(new UnitsTextWatcher(context));
    }

    @SuppressLint("SetTextI18n")
    private void showCustomerDetails() {
        // A "complete" status extra shows the stored record reloaded from the database; any other
        // or missing status shows the entry form from the intent's customer. Here the
        // meter-changed block is hidden only for "false", whereas other methods show it only for
        // "true".
        String status = getIntent().getStringExtra("status");
        if (status != null && status.equalsIgnoreCase("complete"))
            showSavedRecord(getSavedCustomer());
        else {
            incompleteRecordLayout.setVisibility(View.VISIBLE);
            dueAmountView.setText(AppUtils.formatDecimal(customer.getDueAmount()));
            findTextView(R.id.tVCusId, null).setText(customer.getCustomerId());
            if (customer.getMobileNumber().isEmpty()) {
                findTextView(R.id.tVCusMobileNumber, null).setText("N/A");
            } else
                findTextView(R.id.tVCusMobileNumber, null).setText(customer.getMobileNumber());
            findTextView(R.id.tVMeterSN, null).setText(customer.getMeterSerial());
            findTextView(R.id.tVCusName, null).setText(customer.getCustomerName());
            findTextView(R.id.tVPrevUnit, null).setText("" + customer.getPreviousUnit());
            if (customer.getHasMeterChanged().equalsIgnoreCase("false")) {
                meterChangedLayout.setVisibility(View.GONE);
            } else {
                findTextView(R.id.tVLastMeterReading, null).setText("" + customer.getLastReadingUnit());
                findTextView(R.id.tVLastConsumedUnit, null).setText("" + customer.getLastConsumedUnit());
            }
        }
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void onClick(View v) {
        // Handles the activity's buttons and the print dialog's three action views wired in
        // printDialogInit.
        switch (v.getId()) {
            // Reopens a completed reading for editing with the stored record's values, though the
            // meter serial and the second name update come from the intent's customer.
            case R.id.buttonEdit: {
                incompleteRecordLayout.setVisibility(View.VISIBLE);
                completedRecordLayout.setVisibility(View.GONE);
                CustomerProfileDTO.Customer saved = getSavedCustomer();
                // setText fires the UnitsTextWatcher added in onCreate.
                currentUnitEdit.setText("" + saved.getCurrentUnit());
                consumedUnitView.setText("" + saved.getConsumedUnit());
                billAmountView.setText(AppUtils.formatDecimal(saved.getBillAmount()));
                dueAmountView.setText(AppUtils.formatDecimal(saved.getDueAmount()));
                findTextView(R.id.tVCusId, null).setText(saved.getCustomerId());
                findTextView(R.id.tVCusName, null).setText(saved.getCustomerName());
                totalAmountView.setText(AppUtils.formatDecimal(saved.getTotalAmount()));

                findTextView(R.id.tVMeterSN, null).setText(customer.getMeterSerial());
                findTextView(R.id.tVCusName, null).setText(customer.getCustomerName());
                findTextView(R.id.tVPrevUnit, null).setText("" + saved.getPreviousUnit());
                if (saved.getHasMeterChanged().equalsIgnoreCase("true")) {
                    findTextView(R.id.tVLastMeterReading, null).setText("" + saved.getLastReadingUnit());
                    findTextView(R.id.tVLastConsumedUnit, null).setText("" + saved.getLastConsumedUnit());
                } else {
                    meterChangedLayout.setVisibility(View.GONE);
                }
            }
            break;

            case R.id.buttonDelete:
                // Yes goes to DeleteReadingConfirmListener and No to
                // MeterReadingSimpleDismissListener; nothing is deleted in this method.
                AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle("Delete Data");
                builder.setMessage("Are You Sure Do You Want to Delete the reading?");
                builder.setPositiveButton("Yes", new DeleteReadingConfirmListener(this));
                builder.setNegativeButton("No", new MeterReadingSimpleDismissListener(this));
                builder.show();
                break;

            // Checks run in order and stop at the first failure: empty reading, reading below the
            // previous one, leading dot, consumed above 9999; a bill of 5000 or more then asks for
            // confirmation before showConfirmationDialog. Example: a bill text of 5000.00 opens
            // the warning, 4999.99 goes straight to confirmation.
            case R.id.buttonSubmit:
                String currentUnit = currentUnitEdit.getText().toString();
                String billAmount = billAmountView.getText().toString();
                if (currentUnit.equalsIgnoreCase("")) {
                    currentUnitEdit.setError("Please enter current reading");
                    return;
                }
                // Example: with a previous reading of 120, 119.5 is rejected and 120 passes with
                // zero consumption.
                if (Double.valueOf(currentUnit) < customer.getPreviousUnit()) {
                    currentUnitEdit.setError("Current reading cannot be less than previous reading");
                    return;
                }
                if (currentUnit.startsWith(".")) {
                    currentUnitEdit.setError("Invalid Reading");
                    return;
                }
                // consumedUnitView is read here, not computed, so it must already hold a number.
                double consumedUnit = Double.valueOf(consumedUnitView.getText().toString());
                if (consumedUnit > 9999) {
                    consumedUnitView.setError("Consumed unit cannot be greater than 9999");
                    return;
                }
                try {
                    double amount = Double.parseDouble(billAmount);
                    if (amount >= 5000) {
                        AlertDialog.Builder innerBuilder = new AlertDialog.Builder(context).setTitle("Warning!!");
                        innerBuilder.setMessage("Tariff Amount is more than 5000. \n Do you wish to continue?");
                        innerBuilder.setCancelable(false);
                        innerBuilder.setPositiveButton("Yes", new HighBillConfirmListener(this));
                        innerBuilder.setNegativeButton("No", new MeterReadingDismissListener(this));
                        Dialog dialog = innerBuilder.create();
                        dialog.show();
                    } else showConfirmationDialog();
                } catch (NumberFormatException e) {
                    // A non-numeric bill text only logs the trace, so no dialog opens.
                    e.printStackTrace();
                }
                break;

            case R.id.lLCancel:
                onCancelClicked();
                break;

            case R.id.lLConnectPrinter:
                connectPrinter();
                break;

            case R.id.lLPrintData:
                onPrintClicked();
                break;

        }
    }

    /**
     * After a completed print, closing the dialog saves the reading, returns RESULT_OK, closes the
     * socket and finishes. Otherwise it asks whether to save without a receipt, with
     * SaveWithoutReceiptListener handling Yes and DismissDialogListener handling No.
     */
    public void onCancelClicked() {

        if (printStatusView.getText().toString().equals(getString(R.string.actionCompleted))) {
            printDialog.dismiss();
            saveReading();
            setResult(RESULT_OK, new Intent());
            // A failing close is only logged and finish still runs.
            if (bluetoothSocket != null)
                try {
                    bluetoothSocket.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            finish();
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle("Print Receipt");
            builder.setMessage("Save readings without printing a receipt?");
            builder.setPositiveButton("Yes", new SaveWithoutReceiptListener(this));
            builder.setNegativeButton("No", new DismissDialogListener(this));
            builder.show();

        }

    }

    @SuppressLint("SetTextI18n")
    final void showConfirmationDialog() {
        Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.layout_reading_confirmation);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.setTitle("Confirmation");
        dialogMeterChangedLayout = dialog.findViewById(R.id.lLDialogMeterChanged);
        dialogTotalConsumedView = dialog.findViewById(R.id.tVDialogTotalConsumedUnit);
        findTextView(R.id.tVDialogPrevUnit, dialog).setText("" + customer.getPreviousUnit());
        findTextView(R.id.tVDialogCusId, dialog).setText(customer.getCustomerId());
        findTextView(R.id.tVDialogDueAmt, dialog).setText(dueAmountView.getText().toString());
        findTextView(R.id.tVDialogBillAmt, dialog).setText(billAmountView.getText().toString());
        findTextView(R.id.tVDialogCurUnit, dialog).setText(currentUnitEdit.getText().toString());
        findTextView(R.id.tVDialogCusName, dialog).setText(customer.getCustomerName());
        findTextView(R.id.tVDialogTotalAmt, dialog).setText(totalAmountView.getText().toString());

        // Set to the previous unit first; only the meter-changed branch replaces it with
        // consumedUnitView's text.
        dialogTotalConsumedView.setText("" + customer.getPreviousUnit());

        if (customer.getHasMeterChanged().equalsIgnoreCase("false")) {
            dialogMeterChangedLayout.setVisibility(View.GONE);
            findTextView(R.id.tVDialogConsumedUnit, dialog).setText(consumedUnitView.getText().toString());
        } else {
            // With a changed meter the consumed row shows meterChangedConsumed while the
            // total-consumed row shows consumedUnitView.
            findTextView(R.id.tVDialogConsumedUnit, dialog).setText(String.valueOf(meterChangedConsumed));
            findTextView(R.id.tVDialogLastMeterReading, dialog).setText("" + customer.getLastReadingUnit());
            findTextView(R.id.tVDialogLastConsumedUnit, dialog).setText("" + customer.getLastConsumedUnit());
            findTextView(R.id.tVDialogTotalConsumedUnit, dialog).setText("" + consumedUnitView.getText().toString());
        }

        // Both listeners receive the dialog along with this activity.
        dialog.findViewById(R.id.buttonDialogSubmit).setOnClickListener(new DialogDismissThenActionListener(this, dialog));
        dialog.findViewById(R.id.buttonDialogCancel).setOnClickListener(new MeterReadingDismissClickListener(this, dialog));
        dialog.show();
    }

    /**
     * Copies the reading, consumed units, bill and total from the views into customer, marks it
     * "complete" and writes it through a newly opened DAO. Bill and total have an "Rs " prefix
     * stripped before parsing, and the meter status id comes from getMeterStatusId, whose ""
     * result for an unmatched selection makes Integer.parseInt throw.
     */
    final void saveReading() {
        CustomerProfileDao customerProfileDao = new CustomerProfileDao(context);

        customer.setCurrentUnit(Double.valueOf(currentUnitEdit.getText().toString()));
        customer.setStatus("complete");
        customer.setConsumedUnit(Double.valueOf(consumedUnitView.getText().toString()));
        customer.setBillAmount(Double.valueOf(billAmountView.getText().toString().replace("Rs ", "")));
        customer.setTotalAmount(Double.valueOf(totalAmountView.getText().toString().replace("Rs ", "")));
        customer.setMeterStatus(Integer.parseInt(getMeterStatusId(meterStatusSpinner.getSelectedItem().toString())));

        customerProfileDao.open();
        customerProfileDao.updateCustomer(customer);
        // The toast says updated only while the completed-record panel is still showing.
        if (completedRecordLayout.getVisibility() == View.VISIBLE)
            Toast.makeText(context, "Data updated successfully", Toast.LENGTH_SHORT).show();
        else
            Toast.makeText(context, "Data saved successfully", Toast.LENGTH_SHORT).show();
    }

    /**
     * Finds the id of the entry whose displayValue equals lookup, ignoring case, in the
     * meterStatusArray JSON from prefs. The loop does not stop at a match, so with duplicates the
     * last one wins; no match or unparsable JSON gives "". Example: an entry with displayValue
     * Normal and id 1, looked up as normal, gives "1".
     */
    private String getMeterStatusId(String lookup) {
        String status = "";
        try {
            JSONArray array = new JSONArray(prefs.getString("meterStatusArray", ""));

            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                if (object.getString("displayValue").equalsIgnoreCase(lookup))
                    status = object.getString("id");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return status;
    }

    @SuppressLint("SetTextI18n")
    final void showDeletePinDialog() {
        // Uses the framework AlertDialog rather than the support one imported above and fills it
        // with the customer's stored values. The PIN field goes to MpinValidationClickListener,
        // and cancel goes to a dismiss listener holding this dialog.
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(context);

        View view = View.inflate(context, R.layout.validate_pin_delete_reading, null);
        builder.setView(view);
        Dialog dialog = builder.create();
        final EditText ePin = view.findViewById(R.id.eTDialogPin);

        ((TextView) view.findViewById(R.id.tVCustomersName)).setText(customer.getCustomerName());
        ((TextView) view.findViewById(R.id.tVCustomersAddress)).setText(customer.getAddress());
        ((TextView) view.findViewById(R.id.tVCustomerNewNumber)).setText("" + customer.getCustomerId());
        ((TextView) view.findViewById(R.id.tVPreviousReading)).setText("" + customer.getPreviousUnit());
        ((TextView) view.findViewById(R.id.tVReading)).setText("" + customer.getCurrentUnit());
        ((TextView) view.findViewById(R.id.tVConsumedUnit)).setText("" + customer.getConsumedUnit());
        ((TextView) view.findViewById(R.id.tVAmount)).setText("" + customer.getTotalAmount());

        view.findViewById(R.id.verifypin_dialog_delete).setOnClickListener(new MpinValidationClickListener(this, ePin));
        view.findViewById(R.id.verifypin_dialog_cancel).setOnClickListener(new MeterReadingDismissClickListener(this, dialog));

        dialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: the layout must be set before initViews finds views, and initViews sets
        // prefs and customer before showCustomerDetails and loadMeterStatusSpinner read them; the
        // unit watcher is added last.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_meter_reading);
        AppUtils.setupToolbar(context, "Meter Entry");
        initViews();
        showCustomerDetails();
        loadMeterStatusSpinner();
        addUnitWatcher();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home item closes the screen without setting a result, and the call still goes on to
        // super.
        if (item.getItemId() == android.R.id.home)
            finish();
        return super.onOptionsItemSelected(item);
    }

    /**
     * Null and "" both become ----; any other value, whitespace included, is returned unchanged.
     */
    public String valueOrDash(String in) {
        if (in == null || in.equals(""))
            return "----";
        return in;
    }

    @SuppressLint("SetTextI18n")
    public void connectPrinter() {
        // This text must match setupPrinterSpinner's first entry exactly, since equality with it
        // is how a missing selection is detected.
        if (printerSpinner.getSelectedItem().toString().equals("Please select the printing device")) {
            AppUtils.buildMessageDialog(context, "Print Receipt", "Please select the printing device").show();
            return;
        }
        statusImageView.setImageResource(R.drawable.connecting_icon);
        printStatusView.setText("Connecting with printer. Please wait...");

        // The Handler is bound to the current thread's looper, so PrinterConnectTask runs there
        // 200 ms later and connectPrinter returns at once with the connecting status already set.
        new Handler().postDelayed(new PrinterConnectTask(this), 200);
    }


    /**
     * OK goes to ReadingDialogClickListener and the negative button to ReadingExitListener; this
     * method only builds and shows the prompt.
     */
    public void showReceiptPrompt() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle("Printed Receipt");

        builder.setMessage("Would you like to make a printed receipt for the readings?");

        builder.setPositiveButton("OK", new ReadingDialogClickListener(this));
        builder.setNegativeButton("Update without receipt", new ReadingExitListener(this));

        builder.show();
    }

    /**
     * Fills the meter status spinner with each entry's displayValue from the meterStatusArray
     * preference, in JSON order, and passes the parsed array to the selection listener. The ""
     * default is not valid JSON, so with no stored array the constructor throws JSONException and
     * the spinner keeps no adapter.
     */
    public void loadMeterStatusSpinner() {

        try {
            final JSONArray array = new JSONArray(prefs.getString("meterStatusArray", ""));
            List<String> typeList = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                typeList.add(object.getString("displayValue"));
            }
            ArrayAdapter<String> adapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, typeList);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            meterStatusSpinner.setAdapter(adapter);

            meterStatusSpinner.setOnItemSelectedListener(new MeterStatusSelectedListener(this, array));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The status text gates printing: neither connected nor completed shows not_connected,
     * connected with Bluetooth off shows noBluetooth, and anything else prints. After a completed
     * print, pressing again reprints on the same socket without the Bluetooth check.
     */
    public void onPrintClicked() {

        if (!printStatusView.getText().toString().equals(getString(R.string.connected)) &&
                !printStatusView.getText().toString().equals(getString(R.string.actionCompleted))) {
            AppUtils.buildMessageDialog(context, "Print Receipt", getString(R.string.not_connected)).show();
        } else if (printStatusView.getText().toString().equals(getString(R.string.connected)) && !bluetoothAdapter.isEnabled()) {
            AppUtils.buildMessageDialog(context, "Print Receipt", getString(R.string.noBluetooth)).show();
        } else {
            printReceiptData();
        }
    }

    /**
     * Takes the output stream from the connected socket, prints the logo, then the English or
     * Nepali receipt, flushes, and marks the action completed. Any IOException, including the one
     * printNepaliReceipt rethrows, shows connection_broken and connectionFailed instead of the
     * completed state.
     */
    public void printReceiptData() {
        try {
            printStream = bluetoothSocket.getOutputStream();
            Bitmap bitmap;
            try {
                // The logo is read from profile.jpg in the app's private images directory; when
                // that file is absent the bundled default image is used with a toast, and any
                // exception leaves the bitmap null and logs it.
                ContextWrapper cw = new ContextWrapper(getApplicationContext());
                File directory = cw.getDir("images", Context.MODE_PRIVATE);
                File f = new File(directory, "profile.jpg");
                System.out.println("path got::" + f);

                if (f.exists()) {
                    try (FileInputStream in = new FileInputStream(f)) {
                        bitmap = BitmapFactory.decodeStream(in);
                    }
                } else {
                    Toast.makeText(this, "Could not fetch logo, default logo is used", Toast.LENGTH_SHORT).show();
                    bitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.default_print_image);
                }
            } catch (Exception e) {
                bitmap = null;
                Log.e("error", e.getMessage());
            }
            // Read here because printNepaliReceipt uses it to pick the Nepali name and address.
            orgId = prefs.getInt("orgId", 0);
            // The receipt shows the time of printing.
            calendar = Calendar.getInstance();
            // A reprint starts from empty line lists, so no line of the last receipt repeats.
            printLines = new ArrayList<>();
            receiptLines = new ArrayList<>();

            new BitmapPrinter(true, printStream, statusImageView, printStatusView, bitmap);//prints the logo of the organization.

            // English prints only when spPrintLang exists and is not "Nepali"; with no stored
            // setting the Nepali bitmap receipt is printed.
            if (prefs.contains("spPrintLang") && !prefs.getString("spPrintLang", "").equals("Nepali")) {//if the language selected is not Nepali
                //then print English
                printTextReceipt();
            } else//print Nepali using images
                printNepaliReceipt();

            printStream.flush();

            statusImageView.setImageResource(R.drawable.action_completed);
            printStatusView.setText(getString(R.string.actionCompleted));
            actionCompleteButton.setVisibility(View.VISIBLE);
            // The completion button becomes visible only here, and its click goes to
            // PrinterDisconnectClickListener.
            actionCompleteButton.setOnClickListener(new PrinterDisconnectClickListener(this));

        } catch (IOException e) {
            System.out.println("some error");
            e.printStackTrace();
            statusImageView.setImageResource(R.drawable.connection_broken);
            printStatusView.setText(getString(R.string.connectionFailed));
        }
    }

    /**
     * Starts the spinner with only the placeholder entry, and BluetoothDevicesTouchListener
     * receives the same list that backs the adapter. printerSpinner must already be set by
     * printDialogInit.
     */
    public void setupPrinterSpinner() {
        List<String> deviceList = new ArrayList<>();
        deviceList.add("Please select the printing device");

        ArrayAdapter<String> adapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, deviceList);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        printerSpinner.setAdapter(adapter);
        printerSpinner.setOnTouchListener(new BluetoothDevicesTouchListener(this, deviceList));
    }

    /**
     * Binds the print dialog's status text, status image, printer spinner and completion button to
     * the fields used by connectPrinter, printReceiptData and onCancelClicked, and routes its
     * three action views to onClick.
     */
    public void printDialogInit(View view) {
        printStatusView = view.findViewById(R.id.tVPrintStatus);
        statusImageView = view.findViewById(R.id.iVStatusImage);
        printerSpinner = view.findViewById(R.id.spinnerBoardingPoint);
        actionCompleteButton = view.findViewById(R.id.buttonActionComplete);

        view.findViewById(R.id.lLCancel).setOnClickListener(context);
        view.findViewById(R.id.lLPrintData).setOnClickListener(context);
        view.findViewById(R.id.lLConnectPrinter).setOnClickListener(context);
    }
}
