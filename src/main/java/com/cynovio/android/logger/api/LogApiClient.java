/*
 * Posts one log batch as UTF-8 JSON to the request's URL and turns the server's JSON answer into a
 * LogResponse. The single shared instance holds no state between calls. A network failure becomes
 * a LoggingException with code 1 or 2, and an answer that isn't JSON becomes one whose code is the
 * HTTP status.
 */
package com.cynovio.android.logger.api;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;

public class LogApiClient {

    // The server can't be reached (1), or the request failed on the way or timed out (2).
    public static final int ERROR_NO_CONNECTION = 1;
    public static final int ERROR_IO = 2;

    private static final int TIMEOUT_MILLIS = 10000;

    private static final LogApiClient INSTANCE = new LogApiClient();

    public static LogApiClient getInstance() {
        return INSTANCE;
    }

    /**
     * @throws LoggingException code 1 or 2 when the server can't be reached, the HTTP status when
     *                          its answer is no log response
     */
    public LogResponse send(LogRequest request) throws LoggingException {
        byte[] body = request.getBody().toJson().toString().getBytes(StandardCharsets.UTF_8);
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) request.getUrl().openConnection();
            connection.setConnectTimeout(TIMEOUT_MILLIS);
            connection.setReadTimeout(TIMEOUT_MILLIS);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body);
            }

            int status = connection.getResponseCode();
            // From status 400 up, the body sits in the error stream, which can be null; the answer
            // is then empty and fails to parse below.
            InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
            ByteArrayOutputStream answer = new ByteArrayOutputStream();
            if (in != null) {
                try (InputStream input = in) {
                    byte[] buffer = new byte[4096];
                    for (int n; (n = input.read(buffer)) != -1; ) {
                        answer.write(buffer, 0, n);
                    }
                }
            }
            try {
                // A JSON answer is returned even with an error status, so success must be read
                // from the response, not from the status.
                return new LogResponse(new JSONObject(answer.toString("UTF-8")));
            } catch (JSONException e) {
                // Empty or non-JSON answers end up here; for example, a plain-text 502 page gives
                // code 502.
                throw new LoggingException(status, "The log server answered HTTP " + status + ".");
            }
        } catch (ConnectException | UnknownHostException e) {
            throw new LoggingException(ERROR_NO_CONNECTION, e.toString());
        } catch (IOException e) {
            throw new LoggingException(ERROR_IO, e.toString());
        } finally {
            // Runs on every path, including thrown exceptions.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
