// Stand-in for Play services' com.google.android.gms.common.api.Result (the answer of a PendingResult).
package com.google.android.gms.common.api;

public interface Result {
    Status getStatus();
}
