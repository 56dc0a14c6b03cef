/*
 * Stand-in for Google Play services (an ad service and a host app, not rebuilt here): declared by
 * the ad id lookup for a services install that the user can repair.
 */
package com.google.android.gms.common;

public class GooglePlayServicesRepairableException extends Exception {
    public GooglePlayServicesRepairableException(String message) {
        super(message);
    }
}
