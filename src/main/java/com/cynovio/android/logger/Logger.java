/*
 * Thin wrapper that writes error messages to the Android log.
 */
package com.cynovio.android.logger;

import android.util.Log;

final class Logger {

    private Logger() {
    }

    static void e(String tag, String message) {
        Log.e(tag, message);
    }
}
