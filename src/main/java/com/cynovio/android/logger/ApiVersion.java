package com.cynovio.android.logger;

/**
 * The version of the log API. Its name is the log version.
 */
public enum ApiVersion {
    V2
}
