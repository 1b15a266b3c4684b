/*
 * Log server API versions; the lowercased name becomes a URL path segment.
 */
package com.cynovio.android.logger;

public enum ApiVersion {
    V2
}
