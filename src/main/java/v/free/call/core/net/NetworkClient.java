/*
 * Sends a JSON body by HTTP POST on a cached thread pool, parses the reply into ApiResult with
 * Gson, and delivers it to the callback through the main handler. The data type comes from the
 * callback's class, which must implement ResultCallback with a concrete type argument. Any IO
 * error, any status other than 200 and any parse failure becomes code -1, with the exception text
 * as the message.
 */
package v.free.call.core.net;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import v.free.call.base.util.MainHandler;
import v.free.call.core.result.ApiResult;
import v.free.call.core.result.ResultCallback;

/**
 * JSON POST to the backend off the main thread. The reply's data is read as the callback's type
 * argument, and the callback runs on the main thread. A failed transport gives code -1.
 */
public class NetworkClient {

    private static final NetworkClient INSTANCE = new NetworkClient();
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    private final Gson gson = new Gson();

    /**
     * The context is not used; every caller gets the same instance.
     */
    public static NetworkClient with(Context context) {
        return INSTANCE;
    }

    public <T> void post(final String url, final Object body, final ResultCallback<T> callback) {
        // For new ResultCallback<CreditTaskPayload>(){...} this gives
        // ApiResult<CreditTaskPayload>, so Gson fills data as a CreditTaskPayload.
        final Type resultType = TypeToken.getParameterized(ApiResult.class, dataType(callback)).getType();
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                ApiResult<T> result;
                try {
                    result = gson.fromJson(request(url, gson.toJson(body)), resultType);
                } catch (IOException | RuntimeException e) {
                    result = new ApiResult<>(-1, e.toString(), null);
                }
                // Copied into a final local so the main-thread Runnable can capture it.
                final ApiResult<T> reply = result;
                MainHandler.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResult(reply);
                    }
                });
            }
        });
    }

    private static Type dataType(ResultCallback<?> callback) {
        // Only interfaces the callback's class implements directly are checked; a lambda or a
        // class that inherits ResultCallback through a superclass falls through to Object.class,
        // and Gson then parses data into generic maps and lists.
        for (Type type : callback.getClass().getGenericInterfaces()) {
            if (type instanceof ParameterizedType && ((ParameterizedType) type).getRawType() == ResultCallback.class) {
                return ((ParameterizedType) type).getActualTypeArguments()[0];
            }
        }
        return Object.class;
    }

    private static String request(String url, String json) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            // Both the connect timeout and the read timeout are 10 seconds.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(json.getBytes(StandardCharsets.UTF_8));
            }
            int status = connection.getResponseCode();
            // Any other status, including other 2xx codes such as 204, is turned into an
            // IOException and so into code -1.
            if (status != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + status);
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                // Reads in 4 KB chunks until end of stream and decodes as UTF-8 only once every
                // byte is in, so a character split across two chunks still decodes correctly.
                byte[] buffer = new byte[4096];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    bytes.write(buffer, 0, n);
                }
                return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
            }
        } finally {
            // Runs even when the request throws, so the connection is always released.
            connection.disconnect();
        }
    }
}
