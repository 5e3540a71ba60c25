/*
 * Stand-in for Firebase Instance ID (not served here; the sign-in service is not rebuilt): one
 * made-up token for the install's lifetime in this process.
 */
package com.google.firebase.iid;

import android.util.Log;

import java.util.UUID;

public final class FirebaseInstanceId {

    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();
    private final String token = UUID.randomUUID().toString();

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public String getToken() {
        Log.i("FirebaseInstanceId", "token read: " + token);
        return token;
    }
}
