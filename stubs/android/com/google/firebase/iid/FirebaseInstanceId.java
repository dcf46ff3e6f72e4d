/*
 * Stand-in for Firebase's instance id: the real push token comes from Google's servers, which no
 * machine here reaches. This one hands out a token for this install, made once and kept for the
 * life of the process; the app stores it as "firebaseid" and sends it to the school's server.
 */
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

    public String getToken() {
        return token;
    }
}
