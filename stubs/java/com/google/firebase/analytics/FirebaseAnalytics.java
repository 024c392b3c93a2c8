/* Stand-in for Firebase Analytics (analytics, not rebuilt): events are logged with their parameters. */
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public final class FirebaseAnalytics {

    private static final String TAG = "FirebaseAnalytics";
    private static final FirebaseAnalytics instance = new FirebaseAnalytics();
    private Bundle defaultParameters = new Bundle();

    private FirebaseAnalytics() {
    }

    public static FirebaseAnalytics getInstance(Context context) {
        return instance;
    }

    public void logEvent(String name, Bundle params) {
        Bundle all = new Bundle(defaultParameters);
        all.putAll(params);
        Log.i(TAG, name + " " + all);
    }

    public void setDefaultEventParameters(Bundle params) {
        defaultParameters = new Bundle(params);
        Log.i(TAG, "default parameters " + params);
    }
}
