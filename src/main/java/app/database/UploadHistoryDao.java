/*
 * Logs uploads in UPLOAD_HISTORY_TABLE, each with a display timestamp, a zone, a data text and a
 * status text. insertUpload records a new entry with status false, updatePendingStatus later
 * replaces the status of every entry still marked false, and getUploadHistory lists entries newest
 * first. Callers call open() before each operation; getUploadHistory closes db, insertUpload
 * closes the helper, and updatePendingStatus leaves the connection open.
 */
package app.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.util.CalendarDate;

import com.velvilix.watersoftDemo.dto.UploadDTO;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class UploadHistoryDao {

    /**
     * The helper is built once; db is set by open().
     */
    private WatermarkDatabaseHelper helper;
    private SQLiteDatabase db;
    private String[] columns = {
            UploadHistoryConstants.COLUMN_ROW_ID,
            UploadHistoryConstants.COLUMN_UPLOAD_DATE,
            UploadHistoryConstants.COLUMN_UPLOAD_ZONE,
            UploadHistoryConstants.COLUMN_UPLOAD_DATA,
            UploadHistoryConstants.COLUMN_UPLOAD_STATUS
    };

    public UploadHistoryDao(Context context) {
        helper = new WatermarkDatabaseHelper(context);
    }

    public void open() {
        db = helper.getWritableDatabase();
    }

    /**
     * Private, used only by insertUpload to close the connection after writing.
     */
    private void close() {
        helper.close();
    }

    /**
     * Reads indexes 1 to 4 of the current row and skips the _id at index 0; each value is also
     * printed.
     */
    private UploadDTO readUpload(Cursor cursor) {
        UploadDTO upload = new UploadDTO();
        System.out.println("date:: " + cursor.getString(1));
        upload.setDate(cursor.getString(1));
        System.out.println("zone:: " + cursor.getString(2));
        upload.setZone(cursor.getString(2));
        System.out.println("data:: " + cursor.getString(3));
        upload.setData(cursor.getString(3));
        System.out.println("uploadStatus:: " + cursor.getString(4));
        upload.setUploadStatus(cursor.getString(4));
        return upload;
    }

    /**
     * Joins the date text from CalendarDate for the current moment with a 12-hour clock time, so a
     * time of 14:05 is written as 02:05 followed by the afternoon marker.
     */
    private String currentTimestamp() {
        SimpleDateFormat sdf = new SimpleDateFormat("hh:mm aaa");
        CalendarDate date = new CalendarDate(Calendar.getInstance());
        String timestamp = date.convert() + " " + sdf.format(new Date());
        System.out.println("date:: " + timestamp);
        return timestamp;
    }


    public List<UploadDTO> getUploadHistory() {
        List<UploadDTO> histories = new ArrayList<>();

        // Rows come back newest first, in descending order of insertion. The date column holds a
        // 12-hour display text, whose string order is not the order of time.
        Cursor cursor = db.rawQuery("SELECT * FROM UPLOAD_HISTORY_TABLE ORDER BY "+ UploadHistoryConstants.COLUMN_ROW_ID+" DESC  ", null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            UploadDTO upload = readUpload(cursor);
            histories.add(upload);
            cursor.moveToNext();
        }

        cursor.close();
        db.close();
        return histories;
    }

    /**
     * Changes every entry whose status is still false to the given status, in one update; entries
     * with any other status are untouched. The database is not closed here.
     */
    public void updatePendingStatus(String status) {
        ContentValues values = new ContentValues();
        values.put(UploadHistoryConstants.COLUMN_UPLOAD_STATUS, status);
        try {
            db.update(UploadHistoryConstants.UPLOAD_HISTORY_TABLE, values,
                    UploadHistoryConstants.COLUMN_UPLOAD_STATUS + "=?", new String[]{"false"});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stamps the entry with currentTimestamp and starts it with status false, which marks it for
     * the next updatePendingStatus call.
     */
    public void insertUpload(String zone, String data) {
        ContentValues values = new ContentValues();
        values.put(UploadHistoryConstants.COLUMN_UPLOAD_DATE, currentTimestamp());
        values.put(UploadHistoryConstants.COLUMN_UPLOAD_ZONE, zone);
        values.put(UploadHistoryConstants.COLUMN_UPLOAD_DATA, data);
        values.put(UploadHistoryConstants.COLUMN_UPLOAD_STATUS, "false");
        try {
            db.insert(UploadHistoryConstants.UPLOAD_HISTORY_TABLE, null, values);
        } catch (Exception e) {
            e.printStackTrace();
        }

        close();
    }

    /**
     * Names must match UPLOAD_HISTORY_TABLE in WatermarkDatabaseHelper.onCreate; getUploadHistory
     * also names that table in its own query text.
     */
    public static class UploadHistoryConstants {
        public static final String UPLOAD_HISTORY_TABLE = "UPLOAD_HISTORY_TABLE";

        public static final String COLUMN_ROW_ID = "_id";
        public static final String COLUMN_UPLOAD_DATE = "_upload_date";
        public static final String COLUMN_UPLOAD_ZONE = "_upload_zone";
        public static final String COLUMN_UPLOAD_DATA = "_upload_data";
        public static final String COLUMN_UPLOAD_STATUS = "_upload_status";
    }
}
