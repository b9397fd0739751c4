/*
 * Shows one customer, passed in as the "itemdetails" extra. It loads any photo already saved for
 * that customer, captures a new photo through the camera app, and writes it to imageFile on save.
 * Saving marks the record complete with reading status 1. Deleting, reached through the confirm
 * and PIN dialogs and their listeners, removes the file and resets both fields. Both paths end in
 * updateAndFinish, which stores the record through ImageUploadDao and returns RESULT_OK to the
 * list.
 */
package com.velvilix.watersoftDemo.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.velvilix.watersoftDemo.R;
import com.velvilix.watersoftDemo.dto.CustomerImageUploadDTO;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import app.database.ImageUploadDao;

/**
 * One customer's photo: take it with the camera, save it for the upload, or delete a saved one
 * with the PIN.
 */
public class SelectImageActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Sent with the camera intent and checked in onActivityResult, so other results are ignored.
     */
    private static final int CAPTURE_REQUEST = 1;

    /**
     * Set once in onCreate and changed only just before it is written back through the DAO.
     */
    private CustomerImageUploadDTO.Users user;
    private ImageView imageView;
    /**
     * Null until a capture returns. saveAndFinish refuses to save while it is null, even if a
     * photo was saved earlier.
     */
    private Bitmap picture;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_image);
        // The screen must be started with this extra. Without it, the first setText below fails on
        // a null user.
        user = getIntent().getParcelableExtra("itemdetails");
        ((TextView) findViewById(R.id.tVCusName)).setText(user.getName());
        ((TextView) findViewById(R.id.tVCusAddress)).setText(user.getAddress());
        ((TextView) findViewById(R.id.tVCustomerId)).setText(user.getCustomerno());
        ((TextView) findViewById(R.id.tVOldCustomerNumber)).setText(user.getOldcustomerno());
        imageView = findViewById(R.id.iVCustomerImage);
        // A missing file raises FileNotFoundException, which is an IOException, so a customer with
        // no photo simply shows an empty image. If the data cannot be decoded, decodeStream
        // returns null and the image stays empty.
        try (FileInputStream saved = new FileInputStream(imageFile())) {
            imageView.setImageBitmap(BitmapFactory.decodeStream(saved));
        } catch (IOException e) {
            // no photo saved yet
        }

        findViewById(R.id.buttonCapture).setOnClickListener(this);
        findViewById(R.id.buttonSave).setOnClickListener(new SaveImageClickListener(this));
        findViewById(R.id.buttonDelete).setOnClickListener(new DeleteImageClickListener(this));
    }

    /**
     * The file ImageUploadRequest reads back: image.<id>.jpg in the private "Images" folder.
     */
    private File imageFile() {
        // getDir creates the private "Images" directory when it does not exist yet, so writing to
        // it needs no separate check.
        File directory = new ContextWrapper(getApplicationContext()).getDir("Images", Context.MODE_PRIVATE);
        // Each customer has a separate file keyed by id; for example, id 42 gives image.42.jpg.
        return new File(directory, "image." + user.getId() + ".jpg");
    }

    @Override
    public void onClick(View v) {
        // No output location is passed, so the camera returns only a small bitmap in the "data"
        // extra, and that bitmap is what gets saved.
        startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), CAPTURE_REQUEST);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // If the capture is cancelled or returns no extras, picture and the shown image stay as
        // they were.
        if (requestCode == CAPTURE_REQUEST && resultCode == RESULT_OK && data != null && data.getExtras() != null) {
            picture = (Bitmap) data.getExtras().get("data");
            imageView.setImageBitmap(picture);
        }
    }

    final void saveAndFinish() {
        if (picture == null) {
            Toast.makeText(this, "Please take a picture first", Toast.LENGTH_SHORT).show();
            return;
        }
        // An existing photo for the same customer is overwritten. Quality 100 keeps the JPEG at
        // its highest setting.
        try (FileOutputStream out = new FileOutputStream(imageFile())) {
            picture.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(this, "Could not save the picture", Toast.LENGTH_SHORT).show();
            return;
        }
        // The record changes only after the write succeeded, because an IOException returns before
        // this point.
        user.setStatus("complete");
        user.setReadingstatus(1);
        updateAndFinish();
    }

    /**
     * Yes and No are handled by their own listeners; this method only builds and shows the dialog.
     */
    final void showDeleteConfirmation() {
        new AlertDialog.Builder(this)
                .setTitle("Delete Image")
                .setMessage("Do you want to delete the saved image?")
                .setPositiveButton("Yes", new DeleteImageConfirmListener(this))
                .setNegativeButton("No", new SelectImageDismissListener(this))
                .show();
    }

    final void showPinDeleteDialog() {
        View view = View.inflate(this, R.layout.validate_pin_delete_image, null);
        Dialog dialog = new AlertDialog.Builder(this).setView(view).create();
        EditText pinField = view.findViewById(R.id.eTDialogPin);
        // The PIN listener gets the field itself so that it can read the PIN when the button is
        // tapped. Cancel only closes this dialog.
        view.findViewById(R.id.verifypin_dialog_delete).setOnClickListener(new PinValidationClickListener(this, pinField));
        view.findViewById(R.id.verifypin_dialog_cancel).setOnClickListener(new SelectImageDismissClickListener(this, dialog));
        dialog.show();
    }

    final void resetAndFinish() {
        // delete's result is not checked, so resetting also works when no file was ever saved.
        imageFile().delete();
        user.setStatus("");
        user.setReadingstatus(0);
        updateAndFinish();
    }

    private void updateAndFinish() {
        // The DAO is opened before updateUser. Setting RESULT_OK afterwards tells the calling list
        // that the record has changed.
        ImageUploadDao dataStore = new ImageUploadDao(this);
        dataStore.open();
        dataStore.updateUser(user);
        setResult(RESULT_OK, new Intent());
        finish();
    }
}
