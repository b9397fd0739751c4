/*
 * Stores and reads the customer records of the CUSTOMER_TABLE table through a helper-owned SQLite
 * connection. Callers must call open() before each query or write, because every query and write
 * method closes the database when it finishes. Rows are read by column position through
 * readCustomer, so the order of the columns array decides which value reaches which setter.
 * insertCustomers loads the base records, and updateCustomer later writes the reading, billing and
 * status fields keyed by customer id. The completed rows are those whose status is the text
 * complete, and the same text selects rows to list and to delete.
 */
package app.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.velvilix.watersoftDemo.dto.CustomerProfileDTO;
import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class CustomerProfileDao {


    /**
     * The helper is created once in the constructor and outlives many open and close cycles; db
     * holds the connection from the last open() and is left referring to a closed database after
     * any query or write.
     */
    private WatermarkDatabaseHelper helper;
    private SQLiteDatabase db;
    /**
     * Must run before each query or write call; without it db is null on first use or already
     * closed after a previous call.
     */
    public void open() {
        db = helper.getWritableDatabase();
    }

    /**
     * The position of each name fixes the cursor index that readCustomer reads, for example index
     * 27 is statement_array, so inserting or reordering an entry shifts every later read.
     */
    private String[] columns = {
            CustomerProfileConstants.COLUMN_ROW_ID,
            CustomerProfileConstants.COLUMN_CUSTOMER_TABLE_ID,
            CustomerProfileConstants.COLUMN_CUSTOMER_NAME,
            CustomerProfileConstants.COLUMN_CUSTOMER_ID,
            CustomerProfileConstants.COLUMN_CUSTOMER_OLD_NUMBER,
            CustomerProfileConstants.COLUMN_CUSTOMER_ADDRESS,
            CustomerProfileConstants.COLUMN_CUSTOMER_TYPE,
            CustomerProfileConstants.COLUMN_PREVIOUS_UNIT,
            CustomerProfileConstants.COLUMN_PREVIOUS_MONTH,
            CustomerProfileConstants.COLUMN_METER_CHANGED,
            CustomerProfileConstants.COLUMN_LAST_UNIT,
            CustomerProfileConstants.COLUMN_LAST_CONSUMPTION,
            CustomerProfileConstants.COLUMN_CUSTOMER_NAME_NP,
            CustomerProfileConstants.COLUMN_CUSTOMER_ADDRESS_NP,
            CustomerProfileConstants.COLUMN_CUSTOMER_MOBILE_NUMBER,
            CustomerProfileConstants.COLUMN_METER_SERIAL,
            CustomerProfileConstants.COLUMN_CURRENT_UNIT,
            CustomerProfileConstants.COLUMN_CONSUMED_UNIT,
            CustomerProfileConstants.COLUMN_BILL_AMOUNT,
            CustomerProfileConstants.COLUMN_DUE_AMOUNT,
            CustomerProfileConstants.COLUMN_TOTAL_AMOUNT,
            CustomerProfileConstants.COLUMN_CUSTOMER_TYPE_TARIFF_ID,
            CustomerProfileConstants.COLUMN_CUSTOMER_TAP_SIZE_TARIFF_ID,
            CustomerProfileConstants.COLUMN_ADVANCE_AMOUNT,
            CustomerProfileConstants.COLUMN_CUSTOMER_STATUS,
            CustomerProfileConstants.COLUMN_CUSTOMER_METER_STATUS,
            CustomerProfileConstants.COLUMN_AVERAGE_TARIFF,
            CustomerProfileConstants.COLUMN_MINI_STATEMENT_ARRAY
    };

    /**
     * Creating the helper does not open the database; that waits for open().
     */
    public CustomerProfileDao(Context context) {
        helper = new WatermarkDatabaseHelper(context);
    }

    /**
     * Maps the current cursor row into a new Customer by position, skipping index 0 (the row _id)
     * and starting at table_id at index 1.
     */
    private CustomerProfileDTO.Customer readCustomer(Cursor cursor) {
        CustomerProfileDTO.Customer customer = new CustomerProfileDTO.Customer();
        customer.setTableId(cursor.getInt(1));
        customer.setCustomerName(cursor.getString(2));
        customer.setCustomerId(cursor.getString(3));
        customer.setOldcustomerno(cursor.getString(4));
        customer.setAddress(cursor.getString(5));
        customer.setCustomerType(cursor.getString(6));
        customer.setPreviousUnit(cursor.getDouble(7));
        customer.setPreviousMonth(cursor.getString(8));
        customer.setHasMeterChanged(cursor.getString(9));
        customer.setLastReadingUnit(cursor.getInt(10));
        customer.setLastConsumedUnit(cursor.getInt(11));
        customer.setNameNp(cursor.getString(12));
        customer.setAddressNp(cursor.getString(13));
        customer.setMobileNumber(cursor.getString(14));
        customer.setMeterSerial(cursor.getString(15));
        customer.setCurrentUnit(cursor.getDouble(16));
        customer.setConsumedUnit(cursor.getDouble(17));
        customer.setBillAmount(cursor.getDouble(18));
        customer.setDueAmount(cursor.getDouble(19));
        customer.setTotalAmount(cursor.getDouble(20));
        customer.setCustomerTypeTariffId(cursor.getInt(21));
        customer.setCustomerTypeTapId(cursor.getInt(22));
        customer.setAdvanceAmount(cursor.getDouble(23));
        customer.setStatus(cursor.getString(24));
        customer.setMeterStatus(cursor.getInt(25));
        customer.setAverageTariff(cursor.getInt(26));

        // The stored text is first parsed as a JSON array and then handed back to Gson as text
        // with the list type token. Text that is not a JSON array, such as the text null that Gson
        // writes for a missing list, raises JSONException, which is caught so setMiniStatement is
        // skipped and the customer is still returned.
        try {
            JSONArray array = new JSONArray(cursor.getString(27));
            Type type = new MiniStatementTypeToken().getType();
            Gson gson = new Gson();
            List<CustomerProfileDTO.Customer.MiniStatementDTO> dtoList = gson.fromJson(array.toString(), type);
            customer.setMiniStatement(dtoList);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return customer;
    }

    /**
     * Runs the same lookup as getCustomer and builds each matching row with readCustomer, but
     * keeps none of the results; its visible effect is closing the cursor and the database.
     */
    private void loadCustomer(String customerId) {
        Cursor cursor = db.query(CustomerProfileConstants.CUSTOMER_TABLE, columns,
                CustomerProfileConstants.COLUMN_CUSTOMER_ID + "=?", new String[]{customerId},
                null, null, null, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            readCustomer(cursor);
            cursor.moveToNext();
        }

        cursor.close();
        db.close();
    }

    /**
     * Starts from a new empty Customer, so an id with no row returns that empty object instead of
     * null. If several rows matched, the last one read would win, but the UNIQUE constraint on
     * customer_id leaves at most one.
     */
    public CustomerProfileDTO.Customer getCustomer(String customerId) {
        CustomerProfileDTO.Customer customer = new CustomerProfileDTO.Customer();
        Cursor cursor = db.query(CustomerProfileConstants.CUSTOMER_TABLE, columns,
                CustomerProfileConstants.COLUMN_CUSTOMER_ID + "=?", new String[]{customerId},
                null, null, null, null);
        // On an empty result moveToFirst leaves the cursor past the end, so isAfterLast is true at
        // once and the loop body never runs.
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            customer = readCustomer(cursor);
            cursor.moveToNext();
        }

        cursor.close();
        db.close();
        return customer;
    }

    /**
     * Closes the connection through the helper rather than db, which also covers a db reference
     * that was never set.
     */
    public void close() {
        helper.close();
    }

    /**
     * Writes only the six fields produced while taking a reading: current and consumed units, bill
     * and total amounts, status and meter status. All other columns keep the values from
     * insertCustomers, and an id with no matching row changes nothing.
     */
    public void updateCustomer(CustomerProfileDTO.Customer customer) {
        ContentValues values = new ContentValues();
        values.put(CustomerProfileConstants.COLUMN_CURRENT_UNIT, customer.getCurrentUnit());
        values.put(CustomerProfileConstants.COLUMN_CONSUMED_UNIT, customer.getConsumedUnit());
        values.put(CustomerProfileConstants.COLUMN_BILL_AMOUNT, customer.getBillAmount());
        values.put(CustomerProfileConstants.COLUMN_TOTAL_AMOUNT, customer.getTotalAmount());
        values.put(CustomerProfileConstants.COLUMN_CUSTOMER_STATUS, customer.getStatus());
        values.put(CustomerProfileConstants.COLUMN_CUSTOMER_METER_STATUS, customer.getMeterStatus());

        try {
            db.update(CustomerProfileConstants.CUSTOMER_TABLE, values, CustomerProfileConstants.COLUMN_CUSTOMER_ID + "=?",
                    new String[]{customer.getCustomerId()});
            loadCustomer(customer.getCustomerId());
        } catch (Exception e) {
            e.printStackTrace();
        }
        db.close();
    }


    /**
     * Inserts one row per customer, each in its own insert call, and closes the database once
     * after the loop; an empty list only closes it.
     */
    public void insertCustomers(List<CustomerProfileDTO.Customer> customers) {
        for (int i = 0; i < customers.size(); i++) {
            ContentValues values = new ContentValues();
            values.put(CustomerProfileConstants.COLUMN_CUSTOMER_TABLE_ID, customers.get(i).getTableId());
            values.put(CustomerProfileConstants.COLUMN_CUSTOMER_NAME, customers.get(i).getCustomerName());
            values.put(CustomerProfileConstants.COLUMN_CUSTOMER_ID, customers.get(i).getCustomerId());
            values.put(CustomerProfileConstants.COLUMN_CUSTOMER_OLD_NUMBER, customers.get(i).getOldcustomerno());
            values.put(CustomerProfileConstants.COLUMN_CUSTOMER_ADDRESS, customers.get(i).getAddress());
            values.put(CustomerProfileConstants.COLUMN_CUSTOMER_TYPE, customers.get(i).getCustomerType());
            values.put(CustomerProfileConstants.COLUMN_PREVIOUS_UNIT, customers.get(i).getPreviousUnit());
            values.put(CustomerProfileConstants.COLUMN_PREVIOUS_MONTH, customers.get(i).getPreviousMonth());
            values.put(CustomerProfileConstants.COLUMN_METER_CHANGED, customers.get(i).getHasMeterChanged());
            values.put(CustomerProfileConstants.COLUMN_LAST_UNIT, customers.get(i).getLastReadingUnit());
            values.put(CustomerProfileConstants.COLUMN_LAST_CONSUMPTION, customers.get(i).getLastConsumedUnit());
            values.put(CustomerProfileConstants.COLUMN_CUSTOMER_NAME_NP, customers.get(i).getNameNp());
            values.put(CustomerProfileConstants.COLUMN_CUSTOMER_ADDRESS_NP, customers.get(i).getAddressNp());
            values.put(CustomerProfileConstants.COLUMN_CUSTOMER_MOBILE_NUMBER, customers.get(i).getMobileNumber());
            values.put(CustomerProfileConstants.COLUMN_METER_SERIAL, customers.get(i).getMeterSerial());
            // The current reading, consumed units, bill and total amounts, status and meter status
            // are not set here, so new rows start with those columns null until updateCustomer
            // fills them.
            values.put(CustomerProfileConstants.COLUMN_DUE_AMOUNT, customers.get(i).getDueAmount());
            values.put(CustomerProfileConstants.COLUMN_CUSTOMER_TYPE_TARIFF_ID, customers.get(i).getCustomerTypeTariffId());
            values.put(CustomerProfileConstants.COLUMN_CUSTOMER_TAP_SIZE_TARIFF_ID, customers.get(i).getCustomerTypeTapId());
            values.put(CustomerProfileConstants.COLUMN_ADVANCE_AMOUNT, customers.get(i).getAdvanceAmount());
            values.put(CustomerProfileConstants.COLUMN_AVERAGE_TARIFF, customers.get(i).getAverageTariff());
            // The mini statement list is kept as one JSON text column; readCustomer turns it back
            // into a list with MiniStatementTypeToken.
            values.put(CustomerProfileConstants.COLUMN_MINI_STATEMENT_ARRAY, new Gson().toJson(customers.get(i).getMiniStatement()));
            try {
                // A customer_id already in the table breaks its UNIQUE constraint;
                // SQLiteDatabase.insert reports that by returning -1, which is not checked, so the
                // stored row stays and the loop continues.
                db.insert(CustomerProfileConstants.CUSTOMER_TABLE, null, values);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        db.close();
    }

    /**
     * Removes every row whose status equals the text complete, the same text that
     * getCompletedCustomers selects on.
     */
    public void deleteCompleted() {
        try {
            db.delete(CustomerProfileConstants.CUSTOMER_TABLE, CustomerProfileConstants.COLUMN_CUSTOMER_STATUS + "=?", new String[]{"complete"});
        } catch (Exception e) {
            e.printStackTrace();
        }

        db.close();
    }

    public void deleteAll() {
        try {
            db.delete(CustomerProfileConstants.CUSTOMER_TABLE, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }

        db.close();
    }

    /**
     * Reads every row in the table into a list in the order SQLite returns them, since no ordering
     * is requested; an empty table gives an empty list.
     */
    public List<CustomerProfileDTO.Customer> getAllCustomers() {
        List<CustomerProfileDTO.Customer> customers = new ArrayList<>();

        Cursor cursor = db.query(CustomerProfileConstants.CUSTOMER_TABLE, columns,
                null, null, null, null, null, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            CustomerProfileDTO.Customer customer = readCustomer(cursor);
            customers.add(customer);
            cursor.moveToNext();
        }

        cursor.close();
        db.close();
        return customers;
    }

    /**
     * Same row mapping as getAllCustomers, limited to rows whose status is complete.
     */
    public List<CustomerProfileDTO.Customer> getCompletedCustomers() {
        List<CustomerProfileDTO.Customer> customers = new ArrayList<>();

        Cursor cursor = db.query(CustomerProfileConstants.CUSTOMER_TABLE, columns,
                CustomerProfileConstants.COLUMN_CUSTOMER_STATUS + "=?",
                new String[]{"complete"}, null, null, null, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            CustomerProfileDTO.Customer customer = readCustomer(cursor);
            customers.add(customer);
            cursor.moveToNext();
        }

        cursor.close();
        db.close();
        return customers;
    }

    /**
     * These names must match the CUSTOMER_TABLE definition in WatermarkDatabaseHelper.onCreate,
     * since queries and ContentValues refer to columns only through them.
     */
    public static class CustomerProfileConstants {
        public static final String CUSTOMER_TABLE = "CUSTOMER_TABLE";

        /**
         * The autoincrement row key; it is part of the columns array so that indexes line up, but
         * readCustomer never reads it.
         */
        public static final String COLUMN_ROW_ID = "_id";
        public static final String COLUMN_CUSTOMER_TABLE_ID = "table_id";
        public static final String COLUMN_CUSTOMER_NAME = "name";
        public static final String COLUMN_CUSTOMER_ID = "customer_id";
        public static final String COLUMN_CUSTOMER_OLD_NUMBER = "customer_old_number";
        public static final String COLUMN_CUSTOMER_ADDRESS = "address";
        public static final String COLUMN_CUSTOMER_TYPE = "customer_type";
        public static final String COLUMN_PREVIOUS_UNIT = "previous_reading";
        public static final String COLUMN_PREVIOUS_MONTH = "previous_month";
        public static final String COLUMN_METER_CHANGED = "meter_changed";
        public static final String COLUMN_LAST_UNIT = "last_meter_reading";
        public static final String COLUMN_LAST_CONSUMPTION = "last_meter_unit";
        public static final String COLUMN_CUSTOMER_NAME_NP = "name_np";
        public static final String COLUMN_CUSTOMER_ADDRESS_NP = "address_np";
        public static final String COLUMN_CUSTOMER_MOBILE_NUMBER = "mobile_number";
        public static final String COLUMN_METER_SERIAL = "meter_sn";
        public static final String COLUMN_CURRENT_UNIT = "current_reading";
        public static final String COLUMN_CONSUMED_UNIT = "consumed_units";
        public static final String COLUMN_BILL_AMOUNT = "bill_amount";
        public static final String COLUMN_DUE_AMOUNT = "due_amount";
        public static final String COLUMN_TOTAL_AMOUNT = "total_amount";
        public static final String COLUMN_CUSTOMER_TYPE_TARIFF_ID = "customer_tariff_id";
        public static final String COLUMN_CUSTOMER_TAP_SIZE_TARIFF_ID = "customer_tap_id";
        public static final String COLUMN_ADVANCE_AMOUNT = "customer_advance_amount";
        public static final String COLUMN_CUSTOMER_STATUS = "status";
        public static final String COLUMN_CUSTOMER_METER_STATUS = "meter_status";
        public static final String COLUMN_AVERAGE_TARIFF = "average_tariff";
        /**
         * Holds the JSON text of the mini statement list.
         */
        public static final String COLUMN_MINI_STATEMENT_ARRAY = "statement_array";
    }
}
