/*
 * Checked exception for a failed log transfer; LogApiClient sets its code, wrapped in LogError, to
 * 1 or 2 for network failures or to the HTTP status.
 */
package com.cynovio.android.logger.api;

public class LoggingException extends Exception {

    public static class LogError {

        private final int code;

        LogError(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }

    private final LogError error;

    public LoggingException(int code, String message) {
        super(message);
        this.error = new LogError(code);
    }

    public LogError getError() {
        return error;
    }
}
