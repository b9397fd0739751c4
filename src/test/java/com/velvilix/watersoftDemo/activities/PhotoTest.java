/*
 * Runs the photo workflow end to end. It starts from the photo customer list downloaded for zone
 * 1, takes a photo through a camera intent and saves it, and deletes it behind a PIN. It also
 * checks the rule that blocks leaving while photos wait, and the upload of saved photos to the
 * base class's server. Each test reaches the list through the splash screen after
 * downloadedPhotoZone, and checks results in ImageUploadDao, in the app's Images folder and
 * through server.uploadedPhoto. The customers getCompleted returns are the photos waiting for
 * upload, and a successful upload leaves none of them.
 */
package com.velvilix.watersoftDemo.activities;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.velvilix.watersoftDemo.R;
import com.velvilix.watersoftDemo.dto.CustomerImageUploadDTO;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.database.ImageUploadDao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs 15 to 17: the photo customer list, taking and deleting a photo, and uploading the saved
 * ones. The camera is the host's: the run hands the picture back as the camera app would.
 */
public class PhotoTest extends AppTestBase {

    /**
     * The photo list as the splash opens it after a photo download of zone 1.
     */
    private ImageUploadCustomerList openPhotoList() throws Exception {
        downloadedPhotoZone();
        // Once a photo download is stored, the splash screen goes straight to the photo list.
        return next(start(SplashActivity.class), ImageUploadCustomerList.class);
    }

    private static SelectImageActivity openPhotoCustomer(ImageUploadCustomerList list, int row) {
        tapRow(list.findViewById(R.id.rVCustomers), row);
        return next(list, SelectImageActivity.class);
    }

    /**
     * Takes the photo and saves it, then reloads the list as its result does.
     */
    private static void takePhoto(ImageUploadCustomerList list, int row) {
        SelectImageActivity screen = openPhotoCustomer(list, row);
        screen.findViewById(R.id.buttonCapture).performClick();
        // The capture button starts the camera for a result and saves nothing by itself.
        Intent camera = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Bitmap picture = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.BLUE);
        // The picture comes back under the data extra, where the image capture intent returns its
        // thumbnail.
        shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", picture));
        // Save writes the file and marks the customer complete, then finishes with RESULT_OK; the
        // list reloads only when it is handed that result.
        screen.findViewById(R.id.buttonSave).performClick();
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        shadowOf(list).receiveResult(screen.getIntent(), Activity.RESULT_OK, new Intent());
    }

    private File photoFile(int customerId) {
        // Photos are kept one file per customer id, so row 0 of zone 1, customer 101, is saved as
        // image.101.jpg.
        return new File(context.getDir("Images", 0), "image." + customerId + ".jpg");
    }

    private List<CustomerImageUploadDTO.Users> completed() {
        ImageUploadDao photos = new ImageUploadDao(context);
        photos.open();
        return photos.getCompleted();
    }

    @Test
    public void thePhotoListIsSearchedByNameOldNumberOrAddress() throws Exception {
        downloadedPhotoZone();
        // This added customer has no old number, so the searches below run over a row that lacks
        // one; the list grows to 5 rows.
        CustomerImageUploadDTO.Users noOldNumber = new CustomerImageUploadDTO.Users();
        noOldNumber.setId(105);
        noOldNumber.setName("Ramesh Joshi");
        ImageUploadDao photos = new ImageUploadDao(context);
        photos.open();
        photos.insertUsers(Collections.singletonList(noOldNumber));
        ImageUploadCustomerList list = next(start(SplashActivity.class), ImageUploadCustomerList.class);
        assertEquals(5, list.adapter.getItemCount());
        SearchView search = list.findViewById(R.id.searchView);
        search.setQuery("gita", false);
        waitUntil(() -> list.adapter.getItemCount() == 1);
        search.setQuery("a-13", false);
        waitUntil(() -> list.adapter.getItemCount() == 1);
        search.setQuery("bhaktapur-2", false);
        // "gita" matches one name, "a-13" one old number and "bhaktapur-2" two addresses.
        waitUntil(() -> list.adapter.getItemCount() == 2);
    }

    @Test
    public void leavingDeletesTheListUnlessTenPhotosWaitForUpload() throws Exception {
        ImageUploadCustomerList list = openPhotoList();
        List<CustomerImageUploadDTO.Users> saved = new ArrayList<>();
        // Ten complete rows, ids 901 to 910, are enough to block leaving.
        for (int id = 1; id <= 10; id++) {
            CustomerImageUploadDTO.Users user = new CustomerImageUploadDTO.Users();
            user.setId(900 + id);
            user.setName("Customer " + id);
            user.setOldcustomerno("");
            user.setStatus("complete");
            saved.add(user);
        }
        ImageUploadDao photos = new ImageUploadDao(context);
        photos.open();
        photos.insertUsers(saved);
        list.findViewById(R.id.buttonMainMenu).performClick();
        assertTrue(alertMessage().startsWith("You have saved more than 10 readings."));
        // The positive button is hidden, so the screen cannot be left while these photos wait.
        assertEquals(View.GONE, latestAlert().getButton(DialogInterface.BUTTON_POSITIVE).getVisibility());

        photos.open();
        photos.deleteAll();
        photos.open();
        // With nine complete rows, leaving is allowed again.
        photos.insertUsers(saved.subList(0, 9));
        list.findViewById(R.id.buttonMainMenu).performClick();
        assertEquals("Leaving the page will delete all saved data.", alertMessage());
        latestAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForNext(list);
        next(list, SplashActivity.class);
        photos.open();
        assertEquals(0, photos.getAll().size());
        // Leaving deletes every photo row and stores the string null, not an absent value, in
        // spCustomerData.
        assertEquals("null", prefs.getString("spCustomerData", ""));
    }

    @Test
    public void photosAreTakenSavedAndDeletedWithThePin() throws Exception {
        ImageUploadCustomerList list = openPhotoList();
        takePhoto(list, 0);
        // Rows 0 and 1 are customers 101 and 102.
        takePhoto(list, 1);
        assertEquals(2, completed().size());
        assertTrue(photoFile(101).length() > 0);
        RecyclerView rows = list.findViewById(R.id.rVCustomers);
        layOut(rows);
        // The tick follows the customer, not the position: customer 102 has one and customer 103
        // does not, and after filtering to gita the only remaining row still shows it.
        assertEquals(View.VISIBLE, rows.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.iVTickMark).getVisibility());
        assertEquals(View.GONE, rows.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.iVTickMark).getVisibility());
        SearchView search = list.findViewById(R.id.searchView);
        search.setQuery("gita", false);
        waitUntil(() -> list.adapter.getItemCount() == 1);
        layOut(rows);
        assertEquals(View.VISIBLE, rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iVTickMark).getVisibility());
        search.setQuery("", false);
        waitUntil(() -> list.adapter.getItemCount() == 4);

        SelectImageActivity screen = openPhotoCustomer(list, 1);
        assertEquals("Gita Shrestha", ((TextView) screen.findViewById(R.id.tVCusName)).getText().toString());
        screen.findViewById(R.id.buttonDelete).performClick();
        latestAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> latestAlert().findViewById(R.id.eTDialogPin) != null);
        EditText pin = latestAlert().findViewById(R.id.eTDialogPin);
        View delete = latestAlert().findViewById(R.id.verifypin_dialog_delete);
        delete.performClick();
        assertEquals("required!", String.valueOf(pin.getError()));
        pin.setText("99");
        delete.performClick();
        // A wrong PIN keeps the file.
        assertEquals("Invalid MPIN", String.valueOf(pin.getError()));
        assertTrue(photoFile(102).exists());
        // Photo deletion takes 4321, while the upload PIN in these tests is 1234.
        pin.setText("4321");
        delete.performClick();
        assertTrue(screen.isFinishing());
        // The right PIN removes both the file and the completed mark, leaving only customer 101.
        assertFalse(photoFile(102).exists());
        assertEquals(1, completed().size());
        assertEquals(101, completed().get(0).getId());
    }

    @Test
    public void savingWithoutAPictureSavesNothing() throws Exception {
        SelectImageActivity screen = openPhotoCustomer(openPhotoList(), 0);
        // With no picture taken, save only shows a toast and keeps the screen open, and nothing is
        // marked complete.
        screen.findViewById(R.id.buttonSave).performClick();
        assertEquals("Please take a picture first", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
        assertEquals(0, completed().size());
    }

    private UploadImageActivity openPhotoUpload(ImageUploadCustomerList list) {
        list.findViewById(R.id.buttonUpload).performClick();
        return next(list, UploadImageActivity.class);
    }

    /**
     * The upload button's PIN dialog, answered with a valid PIN.
     */
    private static void enterPin(UploadImageActivity upload, String savedPhotos) {
        upload.uploadButton.performClick();
        android.app.AlertDialog pinDialog = latestAlert();
        EditText pin = pinDialog.findViewById(R.id.eTDialogPin);
        View send = pinDialog.findViewById(R.id.btn_pin_popup_upload);
        assertEquals("Zone A", ((TextView) pinDialog.findViewById(R.id.tV_display_zone)).getText().toString());
        // The dialog shows the zone and the number of saved photos before it asks for the PIN.
        assertEquals(savedPhotos, ((TextView) pinDialog.findViewById(R.id.tVSavedImages)).getText().toString());
        send.performClick();
        assertEquals("required!", String.valueOf(pin.getError()));
        pin.setText("12");
        send.performClick();
        assertEquals("Invalid MPIN", String.valueOf(pin.getError()));
        pin.setText("1234");
        // Empty and short PINs are refused first; 1234 starts the upload.
        send.performClick();
    }

    @Test
    public void savedPhotosAreUploadedOneByOne() throws Exception {
        ImageUploadCustomerList list = openPhotoList();
        takePhoto(list, 0);
        // Rows 0 and 2 are customers 101 and 103; customer 102 is left without a photo.
        takePhoto(list, 2);
        UploadImageActivity upload = openPhotoUpload(list);
        enterPin(upload, "2");
        waitUntil(() -> latestAlert() != null && "Images uploaded successfully!!!".equals(alertMessage()));
        assertEquals("2 / 2", upload.uploadStatusText.getText().toString());
        assertEquals("100 %", upload.percentText.getText().toString());
        // Every JPEG file opens with the bytes 0xFF then 0xD8, so each upload carries JPEG data.
        assertEquals((byte) 0xFF, server.uploadedPhoto(101)[0]);
        assertEquals((byte) 0xD8, server.uploadedPhoto(103)[1]);
        assertNull(server.uploadedPhoto(102));
        // Uploaded photos are no longer reported as completed.
        assertEquals(0, completed().size());

        // Acknowledging the success returns to the photo list.
        latestAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForNext(upload);
        next(upload, ImageUploadCustomerList.class);
    }

    @Test
    public void aSavedCustomerWithoutItsPhotoFileSendsNoOtherPhoto() throws Exception {
        ImageUploadCustomerList list = openPhotoList();
        takePhoto(list, 0);
        ImageUploadDao photos = new ImageUploadDao(context);
        photos.open();
        // Row 2, customer 103, is marked complete with readingstatus 1, but no image file is
        // written for it.
        CustomerImageUploadDTO.Users withoutFile = photos.getAll().get(2);
        withoutFile.setStatus("complete");
        withoutFile.setReadingstatus(1);
        photos.open();
        photos.updateUser(withoutFile);

        UploadImageActivity upload = openPhotoUpload(list);
        enterPin(upload, "2");
        // Only one upload counts before the general error appears, and nothing is sent for
        // customer 103.
        waitUntil(() -> alertMessage().equals("Something went wrong. Please try again later."));
        assertEquals(1, upload.uploadedCount);
        assertNull(server.uploadedPhoto(103));
    }

    @Test
    public void aRefusedPhotoStopsTheUploads() throws Exception {
        ImageUploadCustomerList list = openPhotoList();
        // Customer 999 gets a real JPEG in its photo file, so the refusal below comes from the
        // server's answer and not from a missing file.
        CustomerImageUploadDTO.Users stranger = new CustomerImageUploadDTO.Users();
        stranger.setId(999);
        stranger.setName("Not a customer");
        stranger.setOldcustomerno("");
        stranger.setStatus("complete");
        List<CustomerImageUploadDTO.Users> strangers = new ArrayList<>();
        strangers.add(stranger);
        ImageUploadDao photos = new ImageUploadDao(context);
        photos.open();
        photos.insertUsers(strangers);
        Bitmap picture = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(photoFile(999))) {
            picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        takePhoto(list, 0);

        UploadImageActivity upload = openPhotoUpload(list);
        enterPin(upload, "1");
        // The server's error code reaches the message, and the upload stops there with 1 of 2 sent
        // while customer 999 still waits.
        waitUntil(() -> alertMessage().startsWith("The server answered with error 400"));
        assertEquals(1, upload.uploadedCount);
        assertEquals("1 / 2", upload.uploadStatusText.getText().toString());
        assertEquals(999, completed().get(0).getId());
        assertEquals(1, completed().size());
    }
}
