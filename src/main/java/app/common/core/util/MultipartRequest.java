/*
 * Builds a multipart/form-data body from the file parts a subclass supplies and hands the raw
 * NetworkResponse to a listener. The boundary is fixed when the request is created, so the
 * Content-Type header and the body from getBody always name the same delimiter. Each call to
 * getBody asks getFileParams again and writes every entry as one part, then the closing delimiter.
 * Parsing does no decoding and leaves status, headers and bytes to the listener.
 */
package app.common.core.util;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import app.util.AppUtils;

/**
 * A multipart/form-data request whose file parts come from the subclass, each under its key. The
 * raw response is handed to the listener; the URL goes through the server setting.
 */
public abstract class MultipartRequest extends Request<NetworkResponse> {

    private final Response.Listener<NetworkResponse> listener;
    /**
     * Set once per instance and read by both getBodyContentType and getBody. It must not occur
     * inside any part's bytes, or the server would split the body at that point.
     */
    private final String boundary = "----MultipartBoundary" + System.currentTimeMillis();

    public MultipartRequest(int method, String url, Response.Listener<NetworkResponse> listener,
                            Response.ErrorListener errorListener) {
        super(method, AppUtils.serverUrl(url), errorListener);
        this.listener = listener;
    }

    protected abstract Map<String, FilePart> getFileParams();

    @Override
    public String getBodyContentType() {
        return "multipart/form-data; boundary=" + boundary;
    }

    @Override
    public byte[] getBody() {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        // Map iteration order sets part order. An empty map yields a body made only of the closing
        // delimiter.
        for (Map.Entry<String, FilePart> entry : getFileParams().entrySet()) {
            FilePart part = entry.getValue();
            write(body, "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey()
                    + "\"; filename=\"" + part.fileName + "\"\r\nContent-Type: " + part.type + "\r\n\r\n");
            body.write(part.content, 0, part.content.length);
            // This CRLF ends the part's bytes before the next delimiter line, so it is written
            // even for an empty file.
            write(body, "\r\n");
        }
        // The two trailing dashes mark the final delimiter; without them the server may treat the
        // body as cut short.
        write(body, "--" + boundary + "--\r\n");
        return body.toByteArray();
    }

    private static void write(ByteArrayOutputStream out, String text) {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        out.write(bytes, 0, bytes.length);
    }

    @Override
    protected Response<NetworkResponse> parseNetworkResponse(NetworkResponse response) {
        return Response.success(response, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(NetworkResponse response) {
        listener.onResponse(response);
    }

    /**
     * One file of the body: its name, its bytes and its content type.
     */
    public static class FilePart {
        final String fileName;
        final byte[] content;
        final String type;

        public FilePart(String fileName, byte[] content, String type) {
            this.fileName = fileName;
            this.content = content;
            this.type = type;
        }
    }
}
