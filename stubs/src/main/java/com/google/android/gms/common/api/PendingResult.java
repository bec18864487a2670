// Stand-in for Play services' com.google.android.gms.common.api.PendingResult (a call's result, awaited by the caller).
package com.google.android.gms.common.api;

/** The on-machine link answers at once, so the result is already there when await is called. */
public class PendingResult<R extends Result> {
    private final R result;

    public PendingResult(R result) {
        this.result = result;
    }

    public R await() {
        return result;
    }
}
