// Stand-in for Play services' com.google.android.gms.common.api.Api (an API a GoogleApiClient is built with).
package com.google.android.gms.common.api;

/** Names one API, e.g. Wearable.API, that a client is built with. */
public final class Api {
    private final String name;

    public Api(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
