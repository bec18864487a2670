// Stand-in for Firebase's com.google.firebase.iid.FirebaseInstanceId (instance id and push token of this app install).
package com.google.firebase.iid;

import java.util.UUID;

public class FirebaseInstanceId {

    private static FirebaseInstanceId instance;

    private final String token = UUID.randomUUID().toString();

    public static synchronized FirebaseInstanceId getInstance() {
        if (instance == null) {
            instance = new FirebaseInstanceId();
        }
        return instance;
    }

    /**
     * @return this install's push token (made once per process here, as no push server is reached).
     */
    public String getToken() {
        return token;
    }
}
