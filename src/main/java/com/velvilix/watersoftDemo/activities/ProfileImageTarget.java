/*
 * Picasso target that completes the profile download once the logo fetch ends. On success the
 * bitmap is first written to the given file. On success or failure, the saved JSON response is
 * then parsed into a CustomerProfileDTO. For code "1", the zone, reading month and date, reader,
 * remark, zone id and reader mobile go into preferences, along with the user-defined charges. A
 * non-empty customer list is saved and the flow continues to MainActivity.downloadTariffParams
 * with the zone id; an empty list or another code ends it with a toast or an error dialog.
 */
package com.velvilix.watersoftDemo.activities;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.Toast;

import com.velvilix.watersoftDemo.dto.CustomerProfileDTO;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.File;
import java.io.FileOutputStream;

import org.json.JSONObject;

import app.util.AppUtils;

class ProfileImageTarget implements Target {

    /**
     * Gives access to MainActivity and to the zone id chosen for the download.
     */
    final ProfileDownloadResponseListener profileHandler;
    final File imageFile;
    /**
     * The full profile response is kept so the DTO can be parsed inside the image callback,
     * whichever way the load ends.
     */
    final JSONObject profileJson;

    ProfileImageTarget(ProfileDownloadResponseListener profileHandler, File imageFile, JSONObject profileJson) {
        this.profileHandler = profileHandler;
        this.imageFile = imageFile;
        this.profileJson = profileJson;
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
        //Write the loaded bitmap into the image file.
        try {
            FileOutputStream ostream = new FileOutputStream(imageFile);
            // PNG is lossless, so the quality argument of 100 does not change the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, ostream);
            // Every exception in this method lands in the catch at the end, so a failed file write
            // also skips all of the profile saving.
            ostream.close();

            CustomerProfileDTO dto = profileHandler.mainActivity.jsonSerializer.fromJson(profileJson.toString(),
                    CustomerProfileDTO.class);

            if (dto.getmCode().equalsIgnoreCase("1")) {
                MainActivity mainActivity = profileHandler.mainActivity;
                // A fresh editor is stored on MainActivity, and each put below is followed by its
                // own apply.
                mainActivity.prefsEditor = mainActivity.preferences.edit();

                String reader = dto.getReader();
                String number = dto.getReader_mobile();
                System.out.println("number:: " + number);

                // The zone name comes from the spinner's current selection when the image callback
                // runs, not from the response.
                mainActivity.prefsEditor.putString("spZoneName", mainActivity.zoneSpinner.getSelectedItem().toString()).apply();
                mainActivity.prefsEditor.putString("spReadingMonth", dto.getReadingmonth()).apply();
                mainActivity.prefsEditor.putString("spReadingDate", dto.getReadingDate()).apply();
                // A null reader is stored as an empty string; the other fields are stored as the
                // DTO returns them.
                mainActivity.prefsEditor.putString("spReader", reader == null ? "" : reader).apply();
                mainActivity.prefsEditor.putString("spRemark", dto.getFooterMessage()).apply();
                mainActivity.prefsEditor.putInt("spZoneId", profileHandler.zoneId).apply();
                mainActivity.prefsEditor.putString("mobileNumber", number).apply();

                // User-defined charges are saved before the customer check, so they are kept even
                // when no customers come back.
                mainActivity.saveUserDefinedCharges(dto.getmUserDefinedCharges());
                if (dto.getmCustomers().size() > 0) {
                    mainActivity.saveCustomers(dto.getmCustomers());
                    // The progress dialog is not dismissed on this path;
                    // TariffDownloadResponseListener dismisses it when the tariff response
                    // arrives.
                    mainActivity.downloadTariffParams(profileHandler.zoneId);
                } else {
                    mainActivity.progressDialog.dismiss();
                    Toast.makeText(mainActivity.context, "No Customers found!", Toast.LENGTH_SHORT).show();
                }
            } else {
                profileHandler.mainActivity.progressDialog.dismiss();
                AppUtils.buildMessageDialog(profileHandler.mainActivity.context, "Error!", dto.getmMessage()).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBitmapFailed(Drawable errorDrawable) {
        // A failed logo load only loses the image. The same profile handling as in onBitmapLoaded
        // still runs, just without writing the file.
        Toast.makeText(profileHandler.mainActivity, "Could not Load Image", Toast.LENGTH_SHORT).show();
        CustomerProfileDTO dto = profileHandler.mainActivity.jsonSerializer.fromJson(profileJson.toString(),
                CustomerProfileDTO.class);

        if (dto.getmCode().equalsIgnoreCase("1")) {
            MainActivity mainActivity = profileHandler.mainActivity;
            mainActivity.prefsEditor = mainActivity.preferences.edit();

            String reader = dto.getReader();
            String number = dto.getReader_mobile();
            System.out.println("number:: " + number);

            mainActivity.prefsEditor.putString("spZoneName", mainActivity.zoneSpinner.getSelectedItem().toString()).apply();
            mainActivity.prefsEditor.putString("spReadingMonth", dto.getReadingmonth()).apply();
            mainActivity.prefsEditor.putString("spReadingDate", dto.getReadingDate()).apply();
            mainActivity.prefsEditor.putString("spReader", reader == null ? "" : reader).apply();
            mainActivity.prefsEditor.putString("spRemark", dto.getFooterMessage()).apply();
            mainActivity.prefsEditor.putInt("spZoneId", profileHandler.zoneId).apply();
            mainActivity.prefsEditor.putString("mobileNumber", number).apply();

            mainActivity.saveUserDefinedCharges(dto.getmUserDefinedCharges());
            if (dto.getmCustomers().size() > 0) {
                mainActivity.saveCustomers(dto.getmCustomers());
                mainActivity.downloadTariffParams(profileHandler.zoneId);
            } else {
                mainActivity.progressDialog.dismiss();
                Toast.makeText(mainActivity.context, "No Customers found!", Toast.LENGTH_SHORT).show();
            }
        } else {
            profileHandler.mainActivity.progressDialog.dismiss();
            AppUtils.buildMessageDialog(profileHandler.mainActivity.context, "Error!", dto.getmMessage()).show();
        }
    }

    @Override
    public void onPrepareLoad(Drawable placeHolderDrawable) {
        // Called before the load starts; it only logs.
        System.out.println("prepare");
    }
}
