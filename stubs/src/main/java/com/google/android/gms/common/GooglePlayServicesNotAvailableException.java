// Stand-in for Play services' GooglePlayServicesNotAvailableException: Play services are missing and cannot be repaired.
package com.google.android.gms.common;

public class GooglePlayServicesNotAvailableException extends Exception {

    public GooglePlayServicesNotAvailableException(int errorCode) {
        super("Google Play services not available: " + errorCode);
    }
}
