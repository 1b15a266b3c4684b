/*
 * Checked exception for a failed batch save, load or removal, keeping the underlying cause.
 */
package com.cynovio.android.logger.storage;

public class LogStorageException extends Exception {

    public LogStorageException(String message, Throwable cause) {
        super(message, cause);
    }
}
