/*
 * Wraps JsonObjectRequest so that every JSON call goes through AppUtils.serverUrl and carries
 * AppUtils.authHeaders; the shorter constructor sends no body.
 */
package app.util;

import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.Map;

import org.json.JSONObject;

/**
 * A JSON request to the utility's server, its URL through the server setting, with the app's
 * headers.
 */
public class JsonPostRequest extends JsonObjectRequest {

    public JsonPostRequest(int method, String url, Response.Listener<JSONObject> listener,
                           Response.ErrorListener errorListener) {
        this(method, url, null, listener, errorListener);
    }

    public JsonPostRequest(int method, String url, JSONObject body, Response.Listener<JSONObject> listener,
                           Response.ErrorListener errorListener) {
        super(method, AppUtils.serverUrl(url), body, listener, errorListener);
    }

    @Override
    public Map<String, String> getHeaders() {
        // Replaces Volley's header map entirely, so any header a call needs must come from
        // authHeaders.
        return AppUtils.authHeaders();
    }
}
