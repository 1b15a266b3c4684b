package com.cynovio.android.iap;

/**
 * Factory for IapException values with fixed codes; never instantiated.
 */
public final class IapExceptions {

    /**
     * The store's code for a call that was used wrongly.
     */
    public static final int DEVELOPER_ERROR = 5;

    private IapExceptions() {
    }

    public static IapException newDeveloperError(String message) {
        return new IapException(DEVELOPER_ERROR, message);
    }
}
