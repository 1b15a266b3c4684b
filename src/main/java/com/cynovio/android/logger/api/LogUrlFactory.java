/*
 * Builds log endpoint URLs from a base address, then the lowercased API version, then "log"; for
 * example, V2 appends "/v2/log".
 */
package com.cynovio.android.logger.api;

import com.cynovio.android.ServiceZone;
import com.cynovio.android.logger.ApiVersion;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Locale;

public final class LogUrlFactory {

    private LogUrlFactory() {
    }

    /**
     * @param url the base address of the log server
     */
    public static URL create(String url, ApiVersion apiVersion) throws MalformedURLException {
        // Locale.US keeps the lowercasing independent of the device language.
        return new URL(url + "/" + apiVersion.name().toLowerCase(Locale.US) + "/log");
    }

    public static URL create(ApiVersion apiVersion, ServiceZone zone) throws MalformedURLException {
        switch (zone) {
            case ALPHA:
                return create("https://alpha-log.cynovio.com", apiVersion);
            case BETA:
                return create("https://beta-log.cynovio.com", apiVersion);
            // REAL takes this default branch.
            default:
                return create("https://log.cynovio.com", apiVersion);
        }
    }
}
