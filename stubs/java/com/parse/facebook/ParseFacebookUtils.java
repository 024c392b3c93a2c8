/*
 * Stand-in for the Parse SDK's Facebook utils (not served by a registry). The Facebook login screen is another app:
 * it is started for a result, and its answer (RESULT_OK with access_token, user_id and the granted permissions)
 * sets the current access token and logs in to, or links with, the ParseServer stand-in under authData "facebook".
 */
package com.parse.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.FacebookSdk;
import com.parse.LogInCallback;
import com.parse.ParseException;
import com.parse.ParseUser;
import com.parse.SaveCallback;
import com.parse.boltsinternal.Task;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ParseFacebookUtils {

    public static final int LOGIN_REQUEST = 0xface;
    public static final String ACTION_LOGIN = "com.facebook.login.LOGIN";
    private static final String AUTH_TYPE = "facebook";

    private static LogInCallback pendingLogin;
    private static ParseUser pendingLinkUser;
    private static SaveCallback pendingLink;
    private static List<String> requestedPermissions;

    private ParseFacebookUtils() {
    }

    public static void initialize(Context context) {
        FacebookSdk.sdkInitialize(context);
    }

    public static boolean isLinked(ParseUser user) {
        return user.isLinked(AUTH_TYPE);
    }

    public static Task<Void> unlinkInBackground(ParseUser user) {
        return user.unlinkFromInBackground(AUTH_TYPE);
    }

    public static void logInWithReadPermissionsInBackground(Activity activity, Collection<String> permissions, LogInCallback callback) {
        startLogin(activity, permissions, false, callback, null, null);
    }

    public static void logInWithPublishPermissionsInBackground(Activity activity, Collection<String> permissions, LogInCallback callback) {
        startLogin(activity, permissions, true, callback, null, null);
    }

    public static void linkWithReadPermissionsInBackground(ParseUser user, Activity activity, Collection<String> permissions, SaveCallback callback) {
        startLogin(activity, permissions, false, null, user, callback);
    }

    private static void startLogin(Activity activity, Collection<String> permissions, boolean publish, LogInCallback login, ParseUser linkUser, SaveCallback link) {
        pendingLogin = login;
        pendingLinkUser = linkUser;
        pendingLink = link;
        requestedPermissions = new ArrayList<>(permissions);
        Intent intent = new Intent(ACTION_LOGIN).putStringArrayListExtra("permissions", new ArrayList<>(permissions)).putExtra("publish", publish);
        activity.startActivityForResult(intent, LOGIN_REQUEST);
    }

    public static boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != LOGIN_REQUEST) {
            return false;
        }
        ParseUser user = null;
        ParseException error = null;
        if (resultCode == Activity.RESULT_OK && data != null && data.hasExtra("access_token")) {
            List<String> granted = data.getStringArrayListExtra("permissions");
            AccessToken token = new AccessToken(data.getStringExtra("access_token"), data.getStringExtra("user_id"), granted != null ? granted : requestedPermissions);
            AccessToken.setCurrentAccessToken(token);
            Map<String, String> authData = new HashMap<>();
            authData.put("id", token.getUserId());
            authData.put("access_token", token.getToken());
            Task<?> task = pendingLink != null ? pendingLinkUser.linkWithInBackground(AUTH_TYPE, authData) : ParseUser.logInWithInBackground(AUTH_TYPE, authData);
            if (task.isFaulted()) {
                // Every failure reaches the callback as OTHER_CAUSE with the failure's message,
                // even a ParseException that has its own code, while the Parse SDK hands a
                // ParseException on with its code unchanged.
                error = new ParseException(ParseException.OTHER_CAUSE, task.getError().getMessage(), task.getError());
            } else if (pendingLink == null) {
                user = (ParseUser) task.getResult();
            }
        } else {
            error = new ParseException(ParseException.OTHER_CAUSE, resultCode == Activity.RESULT_OK ? "Facebook login failed" : "Facebook login cancelled");
        }
        if (pendingLink != null) {
            pendingLink.done(error);
        } else if (pendingLogin != null) {
            pendingLogin.done(user, error);
        }
        pendingLogin = null;
        pendingLink = null;
        pendingLinkUser = null;
        return true;
    }
}
