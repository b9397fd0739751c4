/*
 * Handles the server's reply to a readings save: it hides the progress dialog, maps the reply's
 * code to a dialog title and shows the message. A reply missing code or message shows a generic
 * error instead.
 */
package app.customer.ui;

import com.android.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

import app.util.AppUtils;

class SaveReadingsResponseListener implements Response.Listener<JSONObject> {
    final UploadHistoryAdapter adapter;

    SaveReadingsResponseListener(UploadHistoryAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onResponse(JSONObject response) {

        System.out.println("response:: " + response);

        // Dismissed before parsing so the spinner closes even when the reply is malformed.
        adapter.progressDialog.dismiss();

        try {
            String code = response.getString("code"), title = "";
            String message = response.getString("message");
            // Save codes: 1 success, 0 failed, 2 still processing; unlike the status-check codes,
            // where 0 means in process.
            if (code.equalsIgnoreCase("1")) {
                title = "Upload Successful!";
            } else if (code.equalsIgnoreCase("0")) {
                title = "Upload Failed!";
            } else if (code.equalsIgnoreCase("2")) {
                title = "Upload In Process!";
                // For code 2 the server's message is replaced with fixed text.
                message = "Your data is being uploaded. " +
                        "Please check the readings on the web in the next 5-10 minutes.";
            } else {
                // Any other code leaves both title and message empty.
                message = "";
            }

            AppUtils.buildMessageDialog(adapter.context, title, message).show();
        } catch (JSONException e) {
            e.printStackTrace();
            AppUtils.buildMessageDialog(adapter.context, "Error!", "Something went wrong. Please try again later.").show();
        }
    }
}
