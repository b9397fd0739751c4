/*
 * Keeps a local list of customers in IMAGE_UPLOAD_TABLE together with two tracking columns, a
 * reading-complete flag and an upload flag. Callers call open() before each operation, because
 * every insert, update, delete and query method closes the database at its end. insertUsers adds
 * rows with both flags in their starting state, updateUser rewrites a whole row matched by
 * customer id, and deleteUploaded drops rows whose upload flag is the text true. Reads go through
 * readUser, which depends on the position of each name in the columns array.
 */
package app.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.velvilix.watersoftDemo.dto.CustomerImageUploadDTO;

import java.util.ArrayList;
import java.util.List;

public class ImageUploadDao {


    /**
     * Created once in the constructor; db is replaced by each open() and closed by each data
     * method.
     */
    private WatermarkDatabaseHelper helper;
    private SQLiteDatabase db;
    /**
     * Unlike the customer table, the row _id is not selected, so customer_id is index 0 and upload
     * is index 10 for readUser.
     */
    private String[] columns = {CustomerImageConstants.COLUMN_CUSTOMER_ID,
            CustomerImageConstants.COLUMN_CUSTOMER_NAME,
            CustomerImageConstants.COLUMN_CUSTOMER_NAME_NP,
            CustomerImageConstants.COLUMN_CUSTOMER_ADDRESS,
            CustomerImageConstants.COLUMN_CUSTOMER_ADDRESS_NP,
            CustomerImageConstants.COLUMN_OLD_CUSTOMER_NUMBER,
            CustomerImageConstants.COLUMN_CUSTOMER_NUMBER,
            CustomerImageConstants.COLUMN_CUSTOMER_TYPE,
            CustomerImageConstants.COLUMN_CUSTOMER_STATUS,
            CustomerImageConstants.COLUMN_CUSTOMER_READING_COMPLETE_STATUS,
            CustomerImageConstants.COLUMN_CUSTOMER_UPLOAD_STATUS
    };

    /**
     * Only builds the helper; no connection exists until open().
     */
    public ImageUploadDao(Context context) {
        helper = new WatermarkDatabaseHelper(context);
    }

    /**
     * Required before every data method, since each of them closes db when it returns.
     */
    public void open() {
        db = helper.getWritableDatabase();
    }

    /**
     * Builds a Users object from the current row by position; customer_id sits in a text column
     * but is read with getInt, which SQLite converts from numeric text.
     */
    private CustomerImageUploadDTO.Users readUser(Cursor cursor) {
        CustomerImageUploadDTO.Users user = new CustomerImageUploadDTO.Users();
        user.setId(cursor.getInt(0));
        user.setName(cursor.getString(1));
        user.setNameNp(cursor.getString(2));
        user.setAddress(cursor.getString(3));
        user.setAddressNp(cursor.getString(4));
        user.setOldcustomerno(cursor.getString(5));
        user.setCustomerno(cursor.getString(6));
        user.setCustomerType(cursor.getString(7));
        user.setStatus(cursor.getString(8));
        user.setReadingstatus(cursor.getInt(9));
        user.setUpload(cursor.getString(10));
        return user;
    }

    /**
     * Each new row starts with complete_status 0 and upload set to the text false, whatever the
     * incoming objects hold. The table is unique only on _id, so inserting the same users twice
     * stores them twice; an empty list only closes the database.
     */
    public void insertUsers(List<CustomerImageUploadDTO.Users> users) {
        for (int i = 0; i < users.size(); i++) {
            ContentValues values = new ContentValues();
            values.put(CustomerImageConstants.COLUMN_CUSTOMER_ID, users.get(i).getId());
            values.put(CustomerImageConstants.COLUMN_CUSTOMER_NAME, users.get(i).getName());
            values.put(CustomerImageConstants.COLUMN_CUSTOMER_NAME_NP, users.get(i).getNameNp());
            values.put(CustomerImageConstants.COLUMN_CUSTOMER_ADDRESS, users.get(i).getAddress());
            values.put(CustomerImageConstants.COLUMN_CUSTOMER_ADDRESS_NP, users.get(i).getAddressNp());
            values.put(CustomerImageConstants.COLUMN_OLD_CUSTOMER_NUMBER, users.get(i).getOldcustomerno());
            values.put(CustomerImageConstants.COLUMN_CUSTOMER_NUMBER, users.get(i).getCustomerno());
            values.put(CustomerImageConstants.COLUMN_CUSTOMER_TYPE, users.get(i).getCustomerType());
            values.put(CustomerImageConstants.COLUMN_CUSTOMER_STATUS, users.get(i).getStatus());
            values.put(CustomerImageConstants.COLUMN_CUSTOMER_READING_COMPLETE_STATUS, 0);
            values.put(CustomerImageConstants.COLUMN_CUSTOMER_UPLOAD_STATUS, "false");
            try {
                db.insert(CustomerImageConstants.IMAGE_UPLOAD_TABLE, null, values);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        db.close();
    }

    /**
     * Empties the table and then closes the database.
     */
    public void deleteAll() {
        try {
            db.delete(CustomerImageConstants.IMAGE_UPLOAD_TABLE, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }

        db.close();
    }

    /**
     * Deletes only rows whose upload text equals true exactly, so rows still holding the initial
     * false stay.
     */
    public void deleteUploaded() {
        try {
            db.delete(CustomerImageConstants.IMAGE_UPLOAD_TABLE, CustomerImageConstants.COLUMN_CUSTOMER_UPLOAD_STATUS + "=?", new String[]{"true"});
        } catch (Exception e) {
            e.printStackTrace();
        }

        db.close();
    }

    /**
     * Overwrites every stored column, both flags included, with the values of the given user, and
     * selects the row by customer_id. The id is bound as text through String.valueOf; for example
     * an id of 42 was stored as the text 42 by the text column, so the bound 42 matches it.
     */
    public void updateUser(CustomerImageUploadDTO.Users user) {
        System.out.println("custStatus:: " + user.getUpload());
        ContentValues values = new ContentValues();
        values.put(CustomerImageConstants.COLUMN_CUSTOMER_ID, user.getId());
        values.put(CustomerImageConstants.COLUMN_CUSTOMER_NAME, user.getName());
        values.put(CustomerImageConstants.COLUMN_CUSTOMER_NAME_NP, user.getNameNp());
        values.put(CustomerImageConstants.COLUMN_CUSTOMER_ADDRESS, user.getAddress());
        values.put(CustomerImageConstants.COLUMN_CUSTOMER_ADDRESS_NP, user.getAddressNp());
        values.put(CustomerImageConstants.COLUMN_OLD_CUSTOMER_NUMBER, user.getOldcustomerno());
        values.put(CustomerImageConstants.COLUMN_CUSTOMER_NUMBER, user.getCustomerno());
        values.put(CustomerImageConstants.COLUMN_CUSTOMER_TYPE, user.getCustomerType());
        values.put(CustomerImageConstants.COLUMN_CUSTOMER_STATUS, user.getStatus());
        values.put(CustomerImageConstants.COLUMN_CUSTOMER_READING_COMPLETE_STATUS, user.getReadingstatus());
        values.put(CustomerImageConstants.COLUMN_CUSTOMER_UPLOAD_STATUS, user.getUpload());

        try {
            // update returns the number of rows changed, 0 when no row has that customer_id; it is
            // only printed.
            int result = db.update(CustomerImageConstants.IMAGE_UPLOAD_TABLE, values, CustomerImageConstants.COLUMN_CUSTOMER_ID+"=?",
                    new String[]{String.valueOf(user.getId())});
            System.out.println("result:" + result);
        } catch (Exception e) {
            e.printStackTrace();
        }
        db.close();
    }


    /**
     * Lists rows whose status text is complete, mapped through readUser; with no such rows the
     * list is empty.
     */
    public List<CustomerImageUploadDTO.Users> getCompleted() {
        List<CustomerImageUploadDTO.Users> users = new ArrayList<>();
        Cursor cursor = db.query(CustomerImageConstants.IMAGE_UPLOAD_TABLE, columns,
                CustomerImageConstants.COLUMN_CUSTOMER_STATUS + "=?",
                new String[]{"complete"}, null, null, null, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            CustomerImageUploadDTO.Users user = readUser(cursor);
            users.add(user);
            cursor.moveToNext();
        }
        cursor.close();
        db.close();
        return users;
    }
    /**
     * Lists every row in the table with no ordering requested.
     */
    public List<CustomerImageUploadDTO.Users> getAll() {
        List<CustomerImageUploadDTO.Users> users = new ArrayList<>();
        Cursor cursor = db.query(CustomerImageConstants.IMAGE_UPLOAD_TABLE, columns, null, null, null, null, null, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            CustomerImageUploadDTO.Users user = readUser(cursor);
            users.add(user);
            cursor.moveToNext();
        }
        cursor.close();
        db.close();
        return users;
    }
    /**
     * Names must match the IMAGE_UPLOAD_TABLE definition in WatermarkDatabaseHelper.onCreate; some
     * differ from the customer table, for example name_nepali here against name_np there.
     */
    public static class CustomerImageConstants {
        public static final String IMAGE_UPLOAD_TABLE = "IMAGE_UPLOAD_TABLE";

        public static final String COLUMN_CUSTOMER_ID = "customer_id";
        public static final String COLUMN_CUSTOMER_NAME = "name";
        public static final String COLUMN_CUSTOMER_NAME_NP = "name_nepali";
        public static final String COLUMN_CUSTOMER_ADDRESS = "address";
        public static final String COLUMN_CUSTOMER_ADDRESS_NP = "address_nepali";
        public static final String COLUMN_OLD_CUSTOMER_NUMBER = "old_customer_number";
        public static final String COLUMN_CUSTOMER_NUMBER = "customer_number";
        public static final String COLUMN_CUSTOMER_TYPE = "customer_type";
        public static final String COLUMN_CUSTOMER_STATUS = "status";
        public static final String COLUMN_CUSTOMER_READING_COMPLETE_STATUS = "complete_status";
        public static final String COLUMN_CUSTOMER_UPLOAD_STATUS = "upload";

    }
}
