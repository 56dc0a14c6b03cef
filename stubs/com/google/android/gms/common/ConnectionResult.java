/*
 * Stand-in for Google Play services (an ad service and a host app, not rebuilt here): the result
 * codes that GoogleApiAvailability gives.
 */
package com.google.android.gms.common;

public class ConnectionResult {
    public static final int SUCCESS = 0;
    public static final int SERVICE_MISSING = 1;
}
