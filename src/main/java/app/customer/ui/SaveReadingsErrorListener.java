/*
 * Volley error handler shared by the save and status-check requests: it logs the error, hides the
 * adapter's progress dialog and shows the error through AppUtils.
 */
package app.customer.ui;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import app.util.AppUtils;

class SaveReadingsErrorListener implements Response.ErrorListener {
    final UploadHistoryAdapter adapter;

    SaveReadingsErrorListener(UploadHistoryAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        error.printStackTrace();
        adapter.progressDialog.dismiss();

        AppUtils.showError(adapter.context, error);
    }
}
