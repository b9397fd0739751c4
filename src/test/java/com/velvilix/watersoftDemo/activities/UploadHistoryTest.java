/*
 * Tests the upload history screen. storedUpload writes one upload record through UploadHistoryDao
 * and sets its pending status. openHistory reaches the screen through the main menu card, and
 * check taps the first row and confirms. Each step waits until a different alert object replaces
 * the one it answered, so asserts see the server's reply.
 */
package com.velvilix.watersoftDemo.activities;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.velvilix.watersoftDemo.R;

import org.junit.Test;

import app.database.UploadHistoryDao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 9: the upload history, from the main menu's history card.
 */
public class UploadHistoryTest extends AppTestBase {

    /**
     * The unique_key written into the stored upload; server.uploadedReadings looks the re-upload
     * up by it.
     */
    private static final String KEY = "12-1-2026-12-1-10";

    private void storedUpload(String status) {
        UploadHistoryDao history = new UploadHistoryDao(context);
        history.open();
        // The JSON carries two readings, which is why the row's customer total reads "2".
        history.insertUpload("Zone A", "{\"orgId\":12,\"unique_key\":\"" + KEY + "\",\"electricityAmount\":\"\","
                + "\"readings\":[{\"customerid\":101,\"reading\":\"145.0-1\"},{\"customerid\":102,\"reading\":\"50.0-1\"}],"
                + "\"device_ID\":\"" + DEVICE_ID + "\"}");
        history.open();
        // Status "2" is the one the row shows as "Failed", which makes the check report a missing
        // upload.
        history.updatePendingStatus(status);
    }

    private UploadHistoryActivity openHistory() {
        MainActivity main = openMainMenu();
        main.findViewById(R.id.cVHistory).performClick();
        return next(main, UploadHistoryActivity.class);
    }

    private static String rowText(RecyclerView list, int id) {
        // Reads only adapter position 0. RecyclerView gives no view holder until it is laid out,
        // so callers run layOut first.
        return ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(id)).getText().toString();
    }

    /**
     * Taps the row and answers "Yes" to checking it; returns when the server's answer shows.
     */
    private void check(RecyclerView list) {
        tapRow(list, 0, R.id.cVHistory);
        android.app.AlertDialog question = latestAlert();
        question.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Compares alert identity, so it returns only once a new alert, the server's answer, has
        // replaced the question.
        waitUntil(() -> latestAlert() != question);
    }

    @Test
    public void anUploadThatDidNotArriveIsCheckedAndSentAgain() {
        storedUpload("2");
        UploadHistoryActivity screen = openHistory();
        RecyclerView list = screen.findViewById(R.id.rVUploadHistory);
        layOut(list);
        assertEquals("Zone A", rowText(list, R.id.tVUploadZone));
        assertEquals("2", rowText(list, R.id.tVTotalCustomer));
        assertEquals("Failed", rowText(list, R.id.tVUploadStatus));
        // The info panel stays hidden while the list has rows.
        assertEquals(View.GONE, screen.findViewById(R.id.lLInfo).getVisibility());

        // The first check finds nothing received, and the alert offers "Re-Upload". That click
        // asks for confirmation before sending, hence two dialogs answered in a row.
        check(list);
        assertEquals("Uploading Failed", String.valueOf(shadowOf(latestAlert()).getTitle()));
        android.app.AlertDialog reupload = latestAlert();
        assertEquals("Re-Upload", reupload.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        reupload.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> latestAlert() != reupload);
        android.app.AlertDialog confirm = latestAlert();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> latestAlert() != confirm);
        assertEquals("Upload Successful!", String.valueOf(shadowOf(latestAlert()).getTitle()));
        assertNotNull(server.uploadedReadings(KEY));

        // After the re-upload, the server holds the readings, so checking again reports both of
        // them.
        check(list);
        assertEquals("Success", String.valueOf(shadowOf(latestAlert()).getTitle()));
        assertEquals("2 readings were received for this upload.", alertMessage());
    }

    @Test
    public void anAfternoonUploadIsListedAboveTheMorningsOne() {
        UploadHistoryDao history = new UploadHistoryDao(context);
        history.open();
        // Rows with only an upload date go straight into the WATERMARK database, so the ordering
        // rests on the date text alone.
        SQLiteDatabase db = context.openOrCreateDatabase("WATERMARK", 0, null);
        for (String date : new String[]{"2081-8-29 09:30 AM", "2081-8-29 02:05 PM"}) {
            ContentValues row = new ContentValues();
            row.put(UploadHistoryDao.UploadHistoryConstants.COLUMN_UPLOAD_DATE, date);
            db.insert(UploadHistoryDao.UploadHistoryConstants.UPLOAD_HISTORY_TABLE, null, row);
        }
        db.close();
        // Newest first by clock time: a plain descending text comparison would put "09:30 AM"
        // first, because '9' > '0'.
        assertEquals("2081-8-29 02:05 PM", history.getUploadHistory().get(0).getDate());
    }

    @Test
    public void withoutUploadsTheHistorySaysSo() {
        // With no stored uploads, the info panel shows and the list is hidden.
        UploadHistoryActivity screen = openHistory();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.lLInfo).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.rVUploadHistory).getVisibility());
    }
}
