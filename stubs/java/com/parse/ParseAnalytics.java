/* Stand-in for the Parse Android SDK (not served by a registry); data lives in the in-memory ParseServer. */
package com.parse;

import android.content.Intent;

import com.parse.boltsinternal.Task;

public final class ParseAnalytics {

    private ParseAnalytics() {
    }

    /** The server keeps each app open as an AppOpened object, with the push payload that opened it. */
    public static Task<Void> trackAppOpenedInBackground(Intent intent) {
        ParseObject event = new ParseObject("AppOpened");
        event.put("push", intent.getStringExtra(ParsePushBroadcastReceiver.KEY_PUSH_DATA));
        return event.saveInBackground();
    }
}
