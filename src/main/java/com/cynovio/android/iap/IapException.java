/*
 * Checked exception for in-app purchase failures that carries a numeric error code beside its
 * message.
 */
package com.cynovio.android.iap;

public class IapException extends Exception {

    private final int code;

    public IapException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
