/*
 * Lists the deployment zones; LogUrlFactory maps each one to a log server host.
 */
package com.cynovio.android;

public enum ServiceZone {
    ALPHA,
    BETA,
    REAL
}
