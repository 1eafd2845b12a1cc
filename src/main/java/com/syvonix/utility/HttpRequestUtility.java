/*
 * Runs one POST on a background thread with an optional progress dialog. onPreExecute shows the
 * dialog, and doInBackground builds the connection, writes a multipart, form or JSON body, and
 * reads the reply or an error text. onPostExecute then dismisses the dialog and calls the listener
 * on the main thread. Fields are fixed by the constructors, except responseCode, which
 * doInBackground sets for onPostExecute to read.
 */
package com.syvonix.utility;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.syvonix.R;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Sends one request to a server off the main thread and hands the reply's body to its listener.
 * Request type 2 posts form parameters, or the given string as a JSON body; type 5 posts the
 * parameters and files as multipart form data. A timeout hands on the text of
 * constant_timeout_exception, any other failure that of constant_other_exception.
 */
public class HttpRequestUtility extends AsyncTask<Void, Void, String> {

    public static final int REQUEST_TYPE_MULTIPART = 5;
    private static final String BOUNDARY = "----SyvonixFormBoundary";

    public interface HttpRequestResponseListener {
        void callBackHttpRequest(String response, int response_code);
    }

    private final HashMap<String, String> header;
    private final HashMap<String, String> params;
    private final String body;
    private final ArrayList<String> files;
    private final String url;
    private final int requestType;
    private final int timeoutSeconds;
    private final Context context;
    private final boolean showProgress;
    private final HttpRequestResponseListener listener;
    private ProgressDialog progressDialog;
    /**
     * Stays 0 when the request fails before a reply arrives, so the listener then gets 0 alongside
     * the error text.
     */
    private int responseCode;

    /** Form parameters; timeoutSeconds of 0 keeps the default of 30 seconds. */
    public HttpRequestUtility(HashMap<String, String> header, HashMap<String, String> params, String url,
                              int requestType, int timeoutSeconds, Context context, boolean showProgress,
                              HttpRequestResponseListener listener) {
        this(header, params, null, null, url, requestType, timeoutSeconds, context, showProgress, listener);
    }

    /** A JSON string as the body; an empty string sends no body. */
    public HttpRequestUtility(HashMap<String, String> header, String body, String url,
                              int requestType, int timeoutSeconds, Context context, boolean showProgress,
                              HttpRequestResponseListener listener) {
        this(header, null, body, null, url, requestType, timeoutSeconds, context, showProgress, listener);
    }

    /** Parameters and the files at the given paths, as multipart form data. */
    public HttpRequestUtility(HashMap<String, String> header, HashMap<String, String> params, ArrayList<String> files,
                              String url, int requestType, int timeoutSeconds, Context context, boolean showProgress,
                              HttpRequestResponseListener listener) {
        this(header, params, null, files, url, requestType, timeoutSeconds, context, showProgress, listener);
    }

    private HttpRequestUtility(HashMap<String, String> header, HashMap<String, String> params, String body,
                               ArrayList<String> files, String url, int requestType, int timeoutSeconds,
                               Context context, boolean showProgress, HttpRequestResponseListener listener) {
        this.header = header;
        this.params = params;
        this.body = body;
        this.files = files;
        this.url = url;
        this.requestType = requestType;
        // Zero or a negative value becomes 30. The connect and read timeouts are each set
        // separately, 30000 ms here.
        this.timeoutSeconds = timeoutSeconds > 0 ? timeoutSeconds : 30;
        this.context = context;
        this.showProgress = showProgress;
        this.listener = listener;
    }

    @Override
    protected void onPreExecute() {
        if (showProgress && context != null) {
            // The dialog is indeterminate and cannot be cancelled, and it is shown only when a
            // context was given.
            progressDialog = ProgressDialog.show(context, null, context.getString(R.string.txt_please_wait), true, false);
        }
    }

    @Override
    protected String doInBackground(Void... voids) {
        HttpURLConnection connection = null;
        try {
            // Only spaces are escaped in the address; other characters pass as given.
            connection = (HttpURLConnection) new URL(url.replace(" ", "%20")).openConnection();
            connection.setConnectTimeout(timeoutSeconds * 1000);
            connection.setReadTimeout(timeoutSeconds * 1000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            // header must not be null. A null map throws inside the try, and the listener then
            // gets the constant_other_exception text.
            for (Map.Entry<String, String> entry : header.entrySet()) {
                connection.setRequestProperty(entry.getKey(), entry.getValue());
            }
            // Type 5 selects multipart even when params are given. Otherwise non-null params
            // select a form body, and the remaining case writes body as JSON, which then must not
            // be null.
            if (requestType == REQUEST_TYPE_MULTIPART) {
                connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
                writeMultipart(connection.getOutputStream());
            } else if (params != null) {
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                write(connection.getOutputStream(), formEncode().getBytes("UTF-8"));
            } else {
                connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
                write(connection.getOutputStream(), body.getBytes("UTF-8"));
            }
            responseCode = connection.getResponseCode();
            // For codes of 400 and above, the body comes from the error stream. That stream may be
            // null, which yields an empty string.
            InputStream in = responseCode < 400 ? connection.getInputStream() : connection.getErrorStream();
            return in == null ? "" : read(in);
        } catch (SocketTimeoutException e) {
            Logger.e(CommonMethods.getTag(this), e.toString());
            // Both catch blocks read their text from context, so a failure with a null context
            // throws here instead.
            return context.getString(R.string.constant_timeout_exception);
        } catch (Exception e) {
            Logger.e(CommonMethods.getTag(this), e.toString());
            return context.getString(R.string.constant_other_exception);
        } finally {
            // Disconnects on every path, after success and after either catch.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    @Override
    protected void onPostExecute(String response) {
        // The dialog is dismissed before the listener runs, so the callback may show its own
        // dialogs.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        listener.callBackHttpRequest(response, responseCode);
    }

    /**
     * Encodes each key and value as UTF-8 and joins the pairs with '&'; for example, a → "x y"
     * gives "a=x+y". Pair order follows the HashMap's iteration, which is unspecified.
     */
    private String formEncode() throws IOException {
        StringBuilder form = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (form.length() > 0) {
                form.append('&');
            }
            form.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(entry.getValue(), "UTF-8"));
        }
        return form.toString();
    }

    /**
     * Writes one text part per parameter, then one part named "image" per local file, each opened
     * by "--" and the boundary. files and params must both be non-null here.
     */
    private void writeMultipart(OutputStream stream) throws IOException {
        DataOutputStream out = new DataOutputStream(stream);
        for (Map.Entry<String, String> entry : params.entrySet()) {
            out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey()
                    + "\"\r\n\r\n" + entry.getValue() + "\r\n").getBytes("UTF-8"));
        }
        for (String path : files) {
            if (path.startsWith("http")) {
                continue; // the address of a photo that the server already keeps
            }
            // The gallery pick hands its path on as "file:/" + path.
            File file = new File(path.replaceFirst("^file:", ""));
            out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"image\"; filename=\""
                    + file.getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
            // Each file is read wholly into memory before it is written.
            try (FileInputStream in = new FileInputStream(file)) {
                out.write(readBytes(in));
            }
            out.write("\r\n".getBytes("UTF-8"));
        }
        // The boundary followed by "--" ends the body, and close flushes it before the response is
        // read.
        out.write(("--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
        out.close();
    }

    private static void write(OutputStream out, byte[] bytes) throws IOException {
        out.write(bytes);
        // Closing the stream ends the request body, so getResponseCode can follow.
        out.close();
    }

    private static byte[] readBytes(InputStream in) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[8192];
        // Copies 8 KB at a time until read returns -1 at the end of the stream.
        for (int n; (n = in.read(chunk)) != -1; ) {
            buffer.write(chunk, 0, n);
        }
        return buffer.toByteArray();
    }

    private static String read(InputStream in) throws IOException {
        try {
            return new String(readBytes(in), "UTF-8");
        } finally {
            in.close();
        }
    }
}
