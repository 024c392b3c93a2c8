/*
 * Signs users in with Google and logs them into Parse with the resulting account; Amazon methods
 * return fixed values or do nothing. setActivity must run first, since it builds the Google
 * sign-in client that signInWithGoogle uses. That method starts the sign-in activity with
 * RC_SIGN_IN. The host activity must pass its results to onActivityResult, which hands the
 * account's id token and id to Parse under the "google" auth type. The outcome goes to static
 * native callbacks.
 */
package net.welmenix.xtreme;

import android.content.Intent;
import android.util.Log;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.parse.ParseException;
import com.parse.ParseUser;
import com.parse.boltsinternal.Continuation;
import com.parse.boltsinternal.Task;

import java.util.HashMap;
import java.util.Map;

public class SignInHelper {

    private static SignInHelper instance;
    private XtremeActivity activity;
    private GoogleSignInClient mGoogleSignInClient;
    /**
     * Auth type key Parse uses for login, link checks and unlinking.
     */
    private final String authType = "google";
    /**
     * Request code that onActivityResult matches to pick out the sign-in result.
     */
    private final int RC_SIGN_IN = 8001;

    private SignInHelper() {
    }

    public static SignInHelper getInstance() {
        if (instance == null) {
            instance = new SignInHelper();
        }
        return instance;
    }

    private void handleSignInResult(com.google.android.gms.tasks.Task<GoogleSignInAccount> completedTask) {
        try {
            // Throws ApiException when the sign-in task failed, which sends control to the catch
            // below.
            final GoogleSignInAccount account = completedTask.getResult(ApiException.class);
            final Map<String, String> authData = new HashMap<String, String>();
            authData.put("id_token", account.getIdToken());
            authData.put("id", account.getId());
            ParseUser.logInWithInBackground(authType, authData).continueWith(new Continuation<ParseUser, Object>() {
                @Override
                public Object then(Task<ParseUser> task) {
                    if (task.isCancelled()) {
                        // Codes -1 and -2 tell a cancelled Parse task apart from a failed one.
                        onGoogleSignInError(new ParseException(-1, "Parse Google signin task cancelled"));
                    } else if (task.isFaulted()) {
                        onGoogleSignInError(new ParseException(-2, "Parse Google signin task failed: " + task.getError().getMessage(), task.getError()));
                    } else {
                        // Null display name, email or photo URL are sent as empty strings.
                        onGoogleSignInSuccess(account.getDisplayName() != null ? account.getDisplayName() : "", account.getEmail() != null ? account.getEmail() : "", account.getPhotoUrl() != null ? account.getPhotoUrl().toString() : "");
                    }
                    return null;
                }
            });
        } catch (ApiException e) {
            // The Google status code is reused as the Parse error code.
            onGoogleSignInError(new ParseException(e.getStatusCode(), "signInResult:failed code=" + e.getStatusCode() + e.getMessage(), e));
        }
    }

    public boolean isAmazonSignInAvailable() {
        return false;
    }

    public boolean isGoogleSignInAvailable() {
        return true;
    }

    public boolean isLinkedWithAmazon(ParseUser user) {
        return false;
    }

    public boolean isLinkedWithGoogle(ParseUser user) {
        // A null user counts as not linked.
        return user != null && user.isLinked(authType);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results with other request codes are ignored here.
        if (requestCode == RC_SIGN_IN) {
            com.google.android.gms.tasks.Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            handleSignInResult(task);
        }
    }

    public void setActivity(XtremeActivity activity) {
        if (this.activity != activity) {
            // Rebuilds the client only when the activity changes, asking for an id token for the
            // configured server client id plus the email address.
            this.activity = activity;
            Log.i("SignInHelper", "google_server_client_id = " + activity.getString(R.string.google_server_client_id));
            mGoogleSignInClient = GoogleSignIn.getClient(activity,
                    new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestIdToken(activity.getString(R.string.google_server_client_id)).requestEmail()
                            .build());
        }
    }

    public void signInWithAmazon() {
    }

    public void signInWithGoogle() {
        Intent signInIntent = mGoogleSignInClient.getSignInIntent();
        activity.startActivityForResult(signInIntent, RC_SIGN_IN);
    }

    public void unlinkFromAmazon(ParseUser user) {
    }

    /**
     * Blocks the calling thread until the unlink task ends; an interruption is printed and not
     * passed on.
     */
    public void unlinkFromGoogle(ParseUser user) {
        try {
            user.unlinkFromInBackground(authType).waitForCompletion();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * The static native methods below are implemented outside Java and receive sign-in outcomes.
     */
    public static native void onAmazonSignInError(ParseException error);

    public static native void onAmazonSignInSuccess(String accessToken, String authType);

    public static native void onGoogleSignInError(ParseException error);

    public static native void onGoogleSignInSuccess(String displayName, String email, String imageUrl);

}
