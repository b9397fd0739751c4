/*
 * Handles the server's reply to a status check for one upload. It maps the reply's code to a
 * dialog title and message, hides the progress dialog and shows the result; for code "3" the
 * button reads Re-Upload and, through ReUploadStatusListener, leads to the adapter's re-upload
 * prompt for this upload.
 */
package app.customer.ui;

import com.android.volley.Response;

import com.velvilix.watersoftDemo.dto.UploadDTO;

import org.json.JSONException;
import org.json.JSONObject;

import app.util.AppUtils;

class UploadStatusResponseListener implements Response.Listener<JSONObject> {
    final UploadHistoryAdapter adapter;
    final UploadDTO upload;

    UploadStatusResponseListener(UploadHistoryAdapter adapter, UploadDTO upload) {
        this.adapter = adapter;
        this.upload = upload;
    }

    @Override
    public void onResponse(JSONObject response) {

        System.out.println("response:: " + response);

        try {
            String code = response.getString("code");
            String title = "", message = response.getString("message");

            // Codes here: 0 in process, 1 success, 2 failed, 3 never received; any other code
            // leaves the title empty and keeps the server's message.
            switch (code) {
                // In process
                case "0":
                    title = "In Process!";
                    break;
                // Successful
                case "1":
                    title = "Success";
                    break;
                // Failed to upload
                case "2":
                    title = "Failed";
                    // For code 2 the server's message is kept and a line is appended.
                    message += "\nPlease contact your main office.";
                    break;
                // Readings did not reach the server
                case "3":
                    title = "Uploading Failed";
                    // For code 3 the server's message is replaced entirely.
                    message = "Readings did not reach the server.\n" +
                            "Please select 'Re-Upload' to re-upload the readings";
                    break;
            }

            // Dismissed after parsing; the catch below dismisses it too, so the spinner closes on
            // either path.
            adapter.progressDialog.dismiss();

            // Only code 3 changes the button text; the listener picks the button's action from the
            // same code.
            String redirectBtnText = code.equals("3") ? "Re-Upload" : "OK";
            AppUtils.buildMessageDialog(adapter.context, title, message)
                    .setPositiveButton(redirectBtnText, new ReUploadStatusListener(this, code))
                    .show();
        } catch (JSONException e) {
            e.printStackTrace();
            adapter.progressDialog.dismiss();
            AppUtils.buildMessageDialog(adapter.context, "Error!", "Something went wrong. Please try again later.").show();
        }
    }
}
