/*
 * Runs one HTTP GET for a settings address and reports the outcome to a listener on the thread
 * that runs it. run builds the address by appending the URL-encoded parameters and opens the
 * connection with five-second timeouts. For a 2xx answer it reads the whole body before calling
 * onSuccess. Any other status, or any IOException, becomes an ErrorResponse for onError. The
 * connection is disconnected on every path.
 */
package com.zalteza.zapr.basesdk.network;

import com.zalteza.zapr.basesdk.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * HTTP GET of the settings address with its parameters. A 2xx answer goes to onSuccess with its
 * body; any other status, or a failed connection, goes to onError.
 */
public class SettingsRequest implements Runnable {

    private static final String TAG = "SettingsRequest";
    private final RequestParams params;
    private final ResponseListener listener;

    public SettingsRequest(RequestParams params, ResponseListener listener) {
        this.params = params;
        this.listener = listener;
    }

    private String buildUrl() throws IOException {
        StringBuilder url = new StringBuilder(params.url);
        char separator = params.url.contains("?") ? '&' : '?';
        for (Map.Entry<String, String> param : params.params.entrySet()) {
            url.append(separator)
                    .append(URLEncoder.encode(param.getKey(), "UTF-8"))
                    .append('=')
                    .append(URLEncoder.encode(param.getValue(), "UTF-8"));
            separator = '&';
        }
        return url.toString();
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        // The bytes are decoded as UTF-8, whatever charset the response declares.
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    @Override
    public void run() {
        // Starts as the bare address, so an error report still names it when buildUrl itself
        // throws.
        String url = params.url;
        HttpURLConnection connection = null;
        try {
            url = buildUrl();
            Log.debug(TAG, "GET " + url);
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            // Sends the request and waits for the status line; a timeout or a refused connection
            // throws an IOException here and ends in onError with code -1.
            int status = connection.getResponseCode();
            if (status >= 200 && status < 300) {
                ApiResponse response = new ApiResponse();
                response.success = true;
                // The body is read in full before onSuccess, so a read failure reports onError
                // instead and onSuccess is never called.
                try (InputStream in = connection.getInputStream()) {
                    response.responseBody = read(in);
                }
                listener.onSuccess(response, new RequestInfo(url));
            } else {
                ErrorResponse error = new ErrorResponse();
                error.errorCode = status;
                error.errorMessage = "HTTP Error Code: " + status;
                listener.onError(error, new RequestInfo(url));
            }
        } catch (IOException e) {
            ErrorResponse error = new ErrorResponse();
            error.errorCode = -1;
            error.errorMessage = e.toString();
            listener.onError(error, new RequestInfo(url));
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
