// Stand-in for Play services' com.google.android.gms.common.ConnectionResult (outcome of a failed client connection).
package com.google.android.gms.common;

/** Handed to OnConnectionFailedListener; the callers only name the type. */
public class ConnectionResult {
}
