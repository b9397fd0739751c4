/*
 * Defines the local SQLite database named WATERMARK at schema version 14 and creates its four
 * tables: customers, upload history, tariff parameters and image upload records. Each data access
 * object builds its own instance of this helper over the same database. When the stored version is
 * older than 14, onUpgrade drops all four tables and creates them again, so every stored row is
 * lost on upgrade. The column names here must match the constant classes in the data access
 * objects, and the column order must match the positional reads in those classes.
 */
package app.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class WatermarkDatabaseHelper extends SQLiteOpenHelper {

    /**
     * Package-private, so only classes in this package can build it; the version number 14 decides
     * whether onUpgrade runs.
     */
    WatermarkDatabaseHelper(Context context) {
        super(context, "WATERMARK", null, 14);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The UNIQUE constraint on customer_id allows one row per customer and makes a second
        // insert with the same id fail. The column order must match the columns array and
        // readCustomer in CustomerProfileDao.
        db.execSQL("create table CUSTOMER_TABLE(_id integer primary key autoincrement," +
                " table_id int," +
                " name text," +
                " customer_id text," +
                " customer_old_number text," +
                " address text," +
                " customer_type text," +
                " previous_reading double," +
                " previous_month text," +
                " meter_changed text," +
                " last_meter_reading int," +
                " last_meter_unit int," +
                " name_np text," +
                " address_np text," +
                " mobile_number text," +
                " meter_sn text," +
                " current_reading double," +
                " consumed_units double," +
                " bill_amount double," +
                " due_amount double," +
                " total_amount double," +
                " customer_tariff_id int," +
                " customer_tap_id int," +
                " customer_advance_amount double," +
                " status text," +
                " meter_status int," +
                " average_tariff double," +
                " statement_array text," +
                " UNIQUE (customer_id));");

        // Rows are listed by descending _id, the order of insertion.
        db.execSQL("create table UPLOAD_HISTORY_TABLE(_id integer primary key autoincrement," +
                " _upload_date text," +
                " _upload_zone text," +
                " _upload_data text," +
                " _upload_status text," +
                " UNIQUE (_id));");
        // The column order here is what readTariff relies on, because getTariffs reads the columns
        // with select star.
        db.execSQL("create table TARIFFPARAMETERS_TABLE(_id integer primary key autoincrement," +
                " customer_type_tariff_Id integer," +
                " customer_tap_size_tarrif_id integer," +
                " minimum_price double," +
                " price_per_unit double," +
                " unit_from int," +
                " unit_to int," +
                " UNIQUE (_id));");
        // Only _id is unique, so customer_id may repeat across rows.
        db.execSQL("create table IMAGE_UPLOAD_TABLE(_id integer primary key autoincrement," +
                " customer_id text," +
                " name text," +
                " name_nepali text," +
                " address text," +
                " address_nepali text," +
                " old_customer_number text," +
                " customer_number text," +
                " customer_type text," +
                " status text," +
                " complete_status text," +
                " upload text," +
                " UNIQUE(_id));");
    }

    /**
     * Ignores both version numbers and rebuilds everything, dropping each table first with IF
     * EXISTS so that a missing table causes no error.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS TARIFFPARAMETERS_TABLE");
        db.execSQL("DROP TABLE IF EXISTS CUSTOMER_TABLE");
        db.execSQL("DROP TABLE IF EXISTS UPLOAD_HISTORY_TABLE");
        db.execSQL("DROP TABLE IF EXISTS IMAGE_UPLOAD_TABLE");
        onCreate(db);
    }
}
