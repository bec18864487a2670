// Stand-in for Play services' com.google.android.gms.common.api.Status (success or failure of a call).
package com.google.android.gms.common.api;

/** A status code: 0 or below is success, as in Play services. */
public final class Status implements Result {
    public static final Status SUCCESS = new Status(0);

    private final int statusCode;

    public Status(int statusCode) {
        this.statusCode = statusCode;
    }

    public boolean isSuccess() {
        return statusCode <= 0;
    }

    @Override
    public Status getStatus() {
        return this;
    }
}
