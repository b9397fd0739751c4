/*
 * Builds the multipart request that sends one customer's stored photo. It adds the AppUtils auth
 * headers. When Volley asks for file parts, it reads the customer's JPEG from app-private storage,
 * decodes it, re-encodes it and attaches it as a single part. The located file and the decoded
 * bitmap are written back onto the activity as a side effect, so each request overwrites the ones
 * left there by the one before it.
 */
package com.velvilix.watersoftDemo.activities;

import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import app.util.AppUtils;
import app.common.core.util.MultipartRequest;

import com.android.volley.Response;

import com.velvilix.watersoftDemo.dto.CustomerImageUploadDTO;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

class ImageUploadRequest extends MultipartRequest {

    final UploadImageActivity activity;
    final CustomerImageUploadDTO.Users user;

    ImageUploadRequest(UploadImageActivity activity, int method, String url, Response.Listener listener,
                       Response.ErrorListener errorListener, CustomerImageUploadDTO.Users user) {

        super(method, url, listener, errorListener);

        this.activity = activity;
        this.user = user;
    }

    @Override
    public Map<String, String> getHeaders() {
        return AppUtils.authHeaders();
    }

    @Override
    protected Map<String, FilePart> getFileParams() {

        ContextWrapper cw = new ContextWrapper(activity.getApplicationContext());
        File directory = cw.getDir("Images", Context.MODE_PRIVATE);
        // The name is keyed by customer id, so id 42 gives image.42.jpg inside the Images
        // directory, which getDir creates if it does not exist yet.
        activity.imageFile = new File(directory, "image." + user.getId() + ".jpg");

        String fileName = "image." + user.getId() + ".jpg";

        System.out.println("name:" + fileName);
        try (FileInputStream in = new FileInputStream(activity.imageFile)) {
            activity.bitmap = BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            e.printStackTrace();
            // Without its own file no photo is sent: the request fails to its error listener.
            throw new IllegalStateException("No saved photo for customer " + user.getId(), e);
        }
        Map<String, FilePart> fileMap = new HashMap<>();
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        // Quality 100 re-encodes the decoded bitmap, so the uploaded bytes are a fresh JPEG rather
        // than the stored file's own bytes; the part goes out under the field name file.
        activity.bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
        fileMap.put("file", new FilePart(fileName, bos.toByteArray(), "image/jpeg"));
        return fileMap;
    }
}
