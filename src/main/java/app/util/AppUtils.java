/*
 * Static helpers that screens call directly: one private preference file, a connectivity check,
 * prebuilt dialogs, Volley timeout policies, error messages and the rewriting of request URLs to a
 * configured server. Nothing here keeps state between calls. serverUrl reads a system property on
 * every call, so a change to it affects only requests built afterwards.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.velvilix.watersoftDemo.R;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Helpers shared by the screens: preferences, network state, dialogs, request settings and the
 * server address every request goes through.
 */
public final class AppUtils {

    private AppUtils() {
    }

    public static SharedPreferences getPreferences(Context context) {
        // Every caller opens the same file by name, so a value written on one screen, such as
        // orgId, can be read on another.
        return context.getSharedPreferences("MeterReadingPreferences", Context.MODE_PRIVATE);
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when no network is active, and that counts as offline.
        return info != null && info.isConnected();
    }

    public static void showNoInternetDialog(Context context) {
        buildMessageDialog(context, "No Internet!", "No internet connection. Please connect to the internet and try again.")
                .setPositiveButton("OK", null).show();
    }

    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static void applyMediumTimeout(Request<?> request) {
        // Sets a 30-second timeout with zero retries, so a timeout reaches the error listener
        // after one attempt; the backoff multiplier then has no effect.
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }

    public static void applyLongTimeout(Request<?> request) {
        request.setRetryPolicy(new DefaultRetryPolicy(120000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }

    public static AlertDialog buildProgressDialog(Context context) {
        // Not cancelable by back or an outside touch, so the caller must dismiss it when the work
        // ends.
        return new AlertDialog.Builder(context).setView(new ProgressBar(context)).setCancelable(false).create();
    }

    public static AlertDialog buildProgressDialogWithMessage(Context context, String message) {
        LinearLayout layout = new LinearLayout(context);
        layout.addView(new ProgressBar(context));
        TextView messageView = new TextView(context);
        messageView.setText(message);
        layout.addView(messageView);
        return new AlertDialog.Builder(context).setView(layout).setCancelable(false).create();
    }

    public static android.app.AlertDialog.Builder buildMessageDialog(Context context, String title, String message) {
        // Returns the framework builder, not the support one the progress dialogs use; callers add
        // buttons and call show themselves.
        return new android.app.AlertDialog.Builder(context).setTitle(title).setMessage(message);
    }

    public static void showError(Context context, VolleyError error) {
        String message;
        // Timeouts are tested first, then missing connections; any other error that carries a
        // response reports its HTTP status, so a 500 shows as "error 500".
        if (error instanceof TimeoutError) {
            message = "The server took too long to answer. Please try again.";
        } else if (error instanceof NoConnectionError) {
            message = "Could not reach the server. Please check your internet connection.";
        } else if (error.networkResponse != null) {
            message = "The server answered with error " + error.networkResponse.statusCode + ". Please try again later.";
        } else {
            message = "Something went wrong. Please try again later.";
        }
        buildMessageDialog(context, "Error!", message).setPositiveButton("OK", null).show();
    }

    public static String formatDecimal(double amount) {
        // Locale.US keeps a dot as the decimal separator whatever the device locale is; 3.456
        // becomes "3.46".
        return String.format(Locale.US, "%.2f", amount);
    }

    public static void setupToolbar(AppCompatActivity activity, String title) {
        // Must run after setContentView with a layout that holds R.id.toolbar, because the
        // action-bar calls that follow need the toolbar installed.
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        activity.setSupportActionBar(toolbar);
        activity.getSupportActionBar().setTitle(title);
        activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        activity.getSupportActionBar().setDisplayShowHomeEnabled(true);
    }

    public static Map<String, String> authHeaders() {
        // Returns a new empty map on each call, so a caller can add to it without affecting other
        // requests.
        return new HashMap<>();
    }

    /**
     * The server setting: when the system property server.url is set, it replaces the scheme and
     * host of the given URL; otherwise the URL is used as it stands.
     */
    public static String serverUrl(String url) {
        String server = System.getProperty("server.url");
        if (server == null || server.isEmpty())
            return url;
        int pathStart = url.indexOf('/', url.indexOf("://") + 3);
        return server.replaceAll("/+$", "") + (pathStart < 0 ? "" : url.substring(pathStart));
    }
}
