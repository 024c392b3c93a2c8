/* Stand-in for Firebase Crashlytics (analytics, not rebuilt): the user id is logged. */
package com.google.firebase.crashlytics;

import android.util.Log;

public final class FirebaseCrashlytics {

    private static final FirebaseCrashlytics instance = new FirebaseCrashlytics();

    private FirebaseCrashlytics() {
    }

    public static FirebaseCrashlytics getInstance() {
        return instance;
    }

    public void setUserId(String userId) {
        Log.i("FirebaseCrashlytics", "userId " + userId);
    }
}
