/* Stand-in for the Parse Android SDK (not served by a registry); data lives in the in-memory ParseServer. */
package com.parse;

import com.parse.boltsinternal.Task;

import java.util.HashMap;
import java.util.Map;

@SuppressWarnings("unchecked")
public class ParseUser extends ParseObject {

    /**
     * Held only in memory, not kept on disk as the Parse SDK keeps the current user, so it is gone
     * when the process ends.
     */
    private static ParseUser currentUser;
    String sessionToken;

    public ParseUser() {
        super("_User");
    }

    public static ParseUser getCurrentUser() {
        return currentUser;
    }

    public String getSessionToken() {
        return sessionToken;
    }

    public static void becomeInBackground(String sessionToken, LogInCallback callback) {
        try {
            // The user is looked up on the calling thread and currentUser is set before this
            // method returns, while the Parse SDK does this work in the background; only the
            // callback goes through ParseServer.post.
            ParseUser user = ParseServer.become(sessionToken);
            currentUser = user;
            ParseServer.post(() -> callback.done(user, null));
        } catch (ParseException e) {
            ParseServer.post(() -> callback.done(null, e));
        }
    }

    /** Logs in the user whose authData of that type has the same id, or signs a new one up. */
    public static Task<ParseUser> logInWithInBackground(String authType, Map<String, String> authData) {
        try {
            currentUser = ParseServer.logInWith(authType, authData);
            return Task.forResult(currentUser);
        } catch (ParseException e) {
            return Task.forError(e);
        }
    }

    public boolean isLinked(String authType) {
        return get("authData") instanceof Map && ((Map<?, ?>) get("authData")).containsKey(authType);
    }

    public Task<Void> linkWithInBackground(String authType, Map<String, String> authData) {
        Map<String, Object> auth = get("authData") instanceof Map ? new HashMap<>((Map<String, Object>) get("authData")) : new HashMap<>();
        auth.put(authType, new HashMap<>(authData));
        put("authData", auth);
        return saveInBackground();
    }

    public Task<Void> unlinkFromInBackground(String authType) {
        if (isLinked(authType)) {
            Map<String, Object> auth = new HashMap<>((Map<String, Object>) get("authData"));
            auth.remove(authType);
            put("authData", auth);
        }
        return saveInBackground();
    }
}
