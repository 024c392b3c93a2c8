/*
 * Exposes Facebook login, sharing, invites and app-event logging through one process-wide helper,
 * and reports outcomes to methods implemented outside Java. setActivity must be called first,
 * because dialogs, Parse logins and the event logger all use the stored activity as their context.
 * The share and invite dialogs register their callbacks with one shared CallbackManager under two
 * request codes. Results reach those callbacks only when the host activity passes its activity
 * results to onActivityResult. Login and link results come through Parse callbacks and go either
 * to this class's native methods or to static callbacks on XtremeActivity, keyed by the caller's
 * callbackid.
 */
package net.welmenix.xtreme;

import com.facebook.FacebookDialog;

import com.facebook.login.LoginManager;

import com.facebook.share.model.AppInviteContent;
import com.facebook.share.model.ShareContent;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.parse.LogInCallback;
import com.parse.ParseException;
import com.parse.ParseUser;
import com.parse.SaveCallback;
import com.parse.boltsinternal.Task;
import com.parse.facebook.ParseFacebookUtils;

import java.math.BigDecimal;
import java.util.Collection;
import java.util.Currency;
import java.util.HashSet;
import java.util.Set;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;

import com.facebook.appevents.AppEventsLogger;

import com.facebook.share.widget.AppInviteDialog;
import com.facebook.share.widget.ShareDialog;
import com.facebook.share.ShareResult;

public class FbHelper {

    /**
     * Created lazily by getInstance and kept for the life of the process, along with its activity
     * and callback manager.
     */
    private static FbHelper instance;
    /**
     * Stays null until checkFBLogger runs after the Facebook SDK reports that it is initialized.
     */
    private AppEventsLogger logger = null;
    /**
     * Set by setActivity; every dialog, login and logger call reads it, so those calls need
     * setActivity to have run first.
     */
    private XtremeActivity activity;
    /**
     * The two request codes tie each dialog's callback registration to the results that
     * onActivityResult forwards to fbCallbackManager.
     */
    private final int FB_SHARE_REQUEST = 7002;
    private final int FB_INVITE_REQUEST = 7003;

    public static void ParseFacebookUtils_initialize(Context context) {
        ParseFacebookUtils.initialize(context);
    }

    public static boolean ParseFacebookUtils_isLinked(ParseUser user) {
        return ParseFacebookUtils.isLinked(user);
    }

    public static Task<Void> ParseFacebookUtils_unlinkInBackground(ParseUser user) {
        return ParseFacebookUtils.unlinkInBackground(user);
    }

    /**
     * The share and invite dialogs both use this manager; it only sees results that
     * onActivityResult passes on.
     */
    private CallbackManager fbCallbackManager = CallbackManager.Factory.create();

    private FbHelper() {

    }

    /**
     * Tries to create the logger on each call while it is still null, so events logged before SDK
     * initialization are skipped. The logger is bound to the activity that was current when it was
     * created, and a later setActivity does not rebuild it.
     */
    private boolean checkFBLogger() {
        if ( logger == null && FacebookSdk.isInitialized() ) {
            logger = AppEventsLogger.newLogger(activity);
        }
        return logger != null;
    }

    public static FbHelper getInstance() {
        if (instance == null) {
            instance = new FbHelper();
        }
        return instance;
    }

    /**
     * Returns an empty string instead of null when no user is logged in, so the native side always
     * gets a string.
     */
    public String Facebook_getAccessToken() {
        return (AccessToken.getCurrentAccessToken() != null) ? AccessToken.getCurrentAccessToken().getToken() : "";
    }

    /**
     * Copies the token's permission set into an array in the set's iteration order, giving an
     * empty array when there is no token.
     */
    public String[] Facebook_getPermissionList() {
        Set<String> permissions = (AccessToken.getCurrentAccessToken() != null) ? AccessToken.getCurrentAccessToken().getPermissions() : new HashSet<String>();
        String[] permissionList = new String[permissions.size()];
        int i = 0;
        for (String permission : permissions) {
            permissionList[i++] = permission;
        }
        return permissionList;
    }

    public String Facebook_getSDKVersion() {
        return FacebookSdk.getSdkVersion();
    }

    public String Facebook_getUserID() {
        return (AccessToken.getCurrentAccessToken() != null) ? AccessToken.getCurrentAccessToken().getUserId() : "";
    }

    /**
     * Sends an app invite aimed at people who don't use the app yet; each outcome goes back to the
     * native side tagged with the caller's callbackid.
     */
    public void Facebook_invite(final int callbackid) {

        AppInviteContent content = new AppInviteContent.Builder()
                .setTitle("Xtreme Slots")
                .setMessage("Check out this app!")
                .setMode(AppInviteContent.Mode.APP_NON_USERS)
                .build();

        FacebookDialog invitationDialog = new AppInviteDialog(activity);
        invitationDialog.registerCallback(fbCallbackManager, new FacebookCallback<AppInviteDialog.Result>() {
            @Override
            public void onSuccess(AppInviteDialog.Result result) {
                // Turns the list of invite request ids into an array sized to match, so a list of
                // 3 ids gives a 3-element array.
                FbHelper.facebookInviteSuccess(callbackid, result.getRequestIds().toArray(new String[result.getRequestIds().size()]));
            }
            @Override
            public void onCancel() {
                FbHelper.facebookInviteCancel(callbackid);
            }
            @Override
            public void onError(FacebookException error) {
                FbHelper.facebookInviteFailed(callbackid, error.getMessage());
            }
        }, FB_INVITE_REQUEST);
        invitationDialog.show(content);
    }

    public boolean Facebook_isLoggedIn() {
        return AccessToken.getCurrentAccessToken() != null;
    }

    public void Facebook_logout() {
        LoginManager.getInstance().logOut();
    }

    /**
     * Success means a user came back with no error, and the message is empty on success.
     */
    public void Facebook_requestPublishPermissions(Collection<String> permissions) {
        // Uses the same native callback as the read-permission request, so both requests report in
        // the same way.
        ParseFacebookUtils.logInWithPublishPermissionsInBackground(activity, permissions, new LogInCallback() {
            @Override
            public void done(ParseUser parseUser, ParseException e) {
                // Success needs a returned user and no exception. A null user with no exception is
                // reported as false with an empty message.
                FbHelper.facebookCallbackRequestPermissions((parseUser != null && e == null), (e == null) ? "" : e.getMessage());
            }
        });
    }

    public void Facebook_requestReadPermissions(Collection<String> permissions) {
        ParseFacebookUtils.logInWithReadPermissionsInBackground(activity, permissions, new LogInCallback() {
            @Override
            public void done(ParseUser parseUser, ParseException e) {
                FbHelper.facebookCallbackRequestPermissions((parseUser != null && e == null), (e == null) ? "" : e.getMessage());
            }
        });
    }

    /**
     * Opens the share dialog for a single link; the result comes back through fbCallbackManager
     * under FB_SHARE_REQUEST.
     */
    public void Facebook_shareDialog(String url) {
        ShareContent content = new ShareContent.Builder()
                .setContentUrl(Uri.parse(url))
                .build();

        FacebookDialog shareDialog = new ShareDialog(activity);
        shareDialog.registerCallback(fbCallbackManager, new FacebookCallback<ShareResult>() {
            @Override
            public void onSuccess(ShareResult result) {
                FbHelper.facebookShareSuccess();
            }
            @Override
            public void onCancel() {
                FbHelper.facebookShareCancel();
            }
            @Override
            public void onError(FacebookException error) {
                FbHelper.facebookShareFailed(error.getMessage());
            }
        }, FB_SHARE_REQUEST);
        shareDialog.show(content);
    }

    public void fbAppEvents_LogEvent( String eventName ) {
        if ( checkFBLogger() ) {
            logger.logEvent( eventName );
        }
    }

    /**
     * Logs one item in US dollars, using the purchase name as the content id.
     */
    public void fbAppEvents_LogPurchase( float amount, String purchaseName, String contentType ) {
        if ( checkFBLogger() ) {
            Bundle params = new Bundle();
            params.putString( "fb_num_items", String.valueOf( 1 ) );
            params.putString( "fb_content_type", contentType );
            params.putString( "fb_content_id", purchaseName );
            // Building the BigDecimal from the float's string keeps the decimal the caller meant.
            // For example, 0.99f becomes "0.99" and so 0.99, rather than the long binary expansion
            // that new BigDecimal(double) would give.
            logger.logPurchase( new BigDecimal( String.valueOf( amount ) ), Currency.getInstance( "USD" ), params );
        }
    }

    /**
     * Parse receives every result so its login and link flows can finish; only the share and
     * invite codes go on to the callback manager.
     */
    void onActivityResult(int requestCode, int resultCode, Intent data) {
        ParseFacebookUtils.onActivityResult(requestCode, resultCode, data);
        if (requestCode == FB_SHARE_REQUEST || requestCode == FB_INVITE_REQUEST) {
            fbCallbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Links the given user with Facebook. Success means only that no exception came back, and that
     * exception, null on success, goes to XtremeActivity with the callbackid.
     */
    public void parse_LinkUser(final int callbackid, ParseUser user, Collection<String> readPermissions) {
        ParseFacebookUtils.linkWithReadPermissionsInBackground(user,
                activity, readPermissions,
                new SaveCallback() {
                    @Override
                    public void done(ParseException e) {
                        XtremeActivity.parseCallbackLinkUser(callbackid, (e == null), e);
                    }
                });
    }

    public void parse_LogInWithFacebook(final int callbackid, Collection<String> readPermissions) {
        ParseFacebookUtils.logInWithReadPermissionsInBackground(activity,
                readPermissions,
                new LogInCallback() {
                    @Override
                    public void done(ParseUser parseUser, ParseException e) {
                        // Unlike linking, success here also needs a non-null user.
                        XtremeActivity.parseCallbackLoginWithFacebook(callbackid, (parseUser != null && e == null), e);
                    }
                });
    }

    /**
     * Replaces the activity only when it differs; the Facebook logger and callback manager are
     * kept.
     */
    public void setActivity(XtremeActivity activity) {
        if (this.activity != activity) {
            this.activity = activity;
        }
    }

    /**
     * The static native methods below are implemented outside Java and receive the results of
     * permission requests, invites and shares.
     */
    public static native void facebookCallbackRequestPermissions(boolean successed, String errMessage);

    public static native void facebookInviteCancel(int callbackid);

    public static native void facebookInviteFailed(int callbackid, String errMessage);

    public static native void facebookInviteSuccess(int callbackid, String[] invitedUserIds);

    public static native void facebookShareCancel();

    public static native void facebookShareFailed(String errMessage);

    public static native void facebookShareSuccess();
}
