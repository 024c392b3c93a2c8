/* Stand-in for the Parse Android SDK (not served by a registry); data lives in the in-memory ParseServer. */
package com.parse;

import java.util.Collections;
import java.util.UUID;

public final class ParseAnonymousUtils {

    private ParseAnonymousUtils() {
    }

    public static void logIn(LogInCallback callback) {
        ParseUser user = ParseUser.logInWithInBackground("anonymous", Collections.singletonMap("id", UUID.randomUUID().toString())).getResult();
        ParseServer.post(() -> callback.done(user, null));
    }
}
