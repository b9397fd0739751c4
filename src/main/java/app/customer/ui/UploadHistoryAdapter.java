/*
 * Adapter for the upload history list that also owns the network calls behind it. Each row shows
 * an upload's date, zone, reading count and a status label; tapping it starts
 * UploadRowClickListener's dialog chain, which calls checkUploadStatus and, if the server reports
 * the readings missing, confirmReupload and then sendReadings. Requests go through one Volley
 * queue, and one progress dialog is shown before each request and dismissed by the response or
 * error listeners.
 */
package app.customer.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.Volley;

import app.util.AppUtils;
import app.util.JsonPostRequest;

import com.velvilix.watersoftDemo.R;
import com.velvilix.watersoftDemo.dto.UploadDTO;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UploadHistoryAdapter extends RecyclerView.Adapter<UploadHistoryAdapter.UploadHistoryViewHolder> {

    /**
     * Shared with the listener classes, which build dialogs from it, so it needs to be an Activity
     * context.
     */
    Context context;
    /**
     * Must be non-null: getItemCount and onBindViewHolder use it directly.
     */
    private List<UploadDTO> uploads;
    private LayoutInflater inflater;
    /**
     * Created once here and reused for every request this adapter sends.
     */
    private RequestQueue requestQueue;
    /**
     * Single spinner shared by both requests; whichever listener handles the reply dismisses it.
     */
    AlertDialog progressDialog;

    public UploadHistoryAdapter(Context context, List<UploadDTO> uploads) {
        this.context = context;
        this.uploads = uploads;
        inflater = LayoutInflater.from(context);
        this.requestQueue = Volley.newRequestQueue(context);
        progressDialog = AppUtils.buildProgressDialogWithMessage(context, "Please wait...");
    }

    /**
     * The same error handler serves both the save and the status-check requests.
     */
    private Response.ErrorListener createErrorListener() {
        return new SaveReadingsErrorListener(this);
    }

    /**
     * Binds the checked upload into the listener so a missing-readings reply can offer to resend
     * that same upload.
     */
    private Response.Listener<JSONObject> createResponseListener(
            final UploadDTO upload) {
        return new UploadStatusResponseListener(this, upload);
    }

    private Response.Listener<JSONObject> createSaveResponseListener() {
        return new SaveReadingsResponseListener(this);
    }

    /**
     * Posts a readings payload for saving; the spinner shown here is hidden by
     * SaveReadingsResponseListener or SaveReadingsErrorListener.
     */
    void sendReadings(JSONObject jsonObject) {
        progressDialog.show();

        JsonPostRequest request = new JsonPostRequest(Request.Method.POST, "https://203.0.113.10/WaterTariffSystem-web/webresources/info/savereadings",
                jsonObject, createSaveResponseListener(), createErrorListener());
        AppUtils.applyMediumTimeout(request);
        requestQueue.add(request);
    }

    /**
     * Builds the status-check body from the stored orgId and the upload's unique_key; a payload
     * without unique_key throws before the spinner is shown or anything is queued.
     */
    final void checkUploadStatus(final UploadDTO upload) throws JSONException {
        SharedPreferences prefs = AppUtils.getPreferences(context);
        JSONObject jObj = new JSONObject();
        // Falls back to -1 when no orgId was stored.
        jObj.put("orgId", prefs.getInt("orgId", -1));
        jObj.put("unique_key", new JSONObject(upload.getData()).getString("unique_key"));

        progressDialog.setTitle("Checking upload status");
        progressDialog.show();

        JsonPostRequest request = new JsonPostRequest(Request.Method.POST, "https://203.0.113.10/WaterTariffSystem-web/webresources/info/readingEntryCheck",
                jObj, createResponseListener(upload), createErrorListener());
        AppUtils.applyMediumTimeout(request);
        requestQueue.add(request);
    }

    /**
     * Uses the framework AlertDialog builder; choosing Yes leads to sendReadings via
     * ReUploadConfirmListener.
     */
    final void confirmReupload(final UploadDTO upload) {
        android.app.AlertDialog.Builder alertBuilder = new android.app.AlertDialog.Builder(context);
        alertBuilder.setTitle("Re-Upload Readings");
        String message = "Zone: " + upload.getZone() +
                "\nDate: " + upload.getDate();
        message += "\nWould you like to re-upload the Above again?";
        alertBuilder.setMessage(message);
        alertBuilder.setPositiveButton("Yes", new ReUploadConfirmListener(this, upload));
        alertBuilder.setNegativeButton("Cancel", new ReUploadCancelListener(this));
        alertBuilder.show();
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public void onBindViewHolder(UploadHistoryViewHolder holder, int position) {
        final UploadDTO currentUpload = uploads.get(position);
        holder.dateView.setText(currentUpload.getDate());
        holder.zoneView.setText(currentUpload.getZone());

/* Upload Status field
*  1 => successful
*  0 => in process
*  2 => failed
*  null => not in server
* */

        String uploadStatus = currentUpload.getUploadStatus();
        System.out.println("status:: " + uploadStatus);
        // Only these three codes set a label, each with its own colour.
        if (uploadStatus != null) {
            if (uploadStatus.equalsIgnoreCase("1")) {
                holder.statusView.setText("success");
                holder.statusView.setTextColor(ContextCompat.getColor(context, R.color.green_header));
            } else if (uploadStatus.equalsIgnoreCase("0")) {
                holder.statusView.setText("In Process");
                holder.statusView.setTextColor(ContextCompat.getColor(context, R.color.yellow_WU));
            } else if (uploadStatus.equalsIgnoreCase("2")) {
                holder.statusView.setText("Failed");
                holder.statusView.setTextColor(ContextCompat.getColor(context, R.color.error_color));
            }
        } else {
            // Null status uses the error colour, as failed uploads do.
            holder.statusView.setText("Not Found");
            holder.statusView.setTextColor(ContextCompat.getColor(context, R.color.error_color));
        }

        // The count is the length of the readings array in the stored payload; a parse failure is
        // logged and binding continues.
        try {
            JSONObject jsonObject = new JSONObject(currentUpload.getData());
            JSONArray jA = jsonObject.getJSONArray("readings");
            holder.countView.setText(String.valueOf(jA.length()));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // New listener on each bind so the dialog refers to the upload shown in this row.
        holder.card.setOnClickListener(new UploadRowClickListener(this, currentUpload));
    }

    @Override
    public int getItemCount() {
        return uploads.size();
    }


    @Override
    public UploadHistoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.row_upload_history, parent, false);
        return new UploadHistoryViewHolder(view);
    }

    class UploadHistoryViewHolder extends RecyclerView.ViewHolder {

        TextView dateView, zoneView, countView, statusView;
        CardView card;

        UploadHistoryViewHolder(View itemView) {
            super(itemView);
            card = itemView.findViewById(R.id.cVHistory);
            dateView = itemView.findViewById(R.id.tVUploadDate);
            zoneView = itemView.findViewById(R.id.tVUploadZone);
            countView = itemView.findViewById(R.id.tVTotalCustomer);
            statusView = itemView.findViewById(R.id.tVUploadStatus);
        }
    }

}
