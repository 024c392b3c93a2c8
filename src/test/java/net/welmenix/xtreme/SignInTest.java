/*
 * Robolectric tests of Facebook sign-in, app events, Facebook share and invite, and Google
 * sign-in, all driven through FbHelper, SignInHelper and XtremeActivity. The outside login and
 * dialog screens are never shown: answer() takes the next activity started for a result, checks
 * its request code and sends back a chosen result code and intent. Outcomes are checked through
 * the arguments recorded by NativeSide, the state exposed by the helpers, and Android log lines.
 * setUp builds the activity first and clears NativeSide afterwards, so calls made during activity
 * setup never show up in a test's checks.
 */
package net.welmenix.xtreme;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.parse.ParseException;
import com.parse.ParseUser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import org.cocos2dx.lib.NativeSide;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    private XtremeActivity activity;
    private final FbHelper fb = FbHelper.getInstance();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(XtremeActivity.class).setup().get();
        // Must come after setup(): NativeSide.lines() in shareAndInviteAnswers expects exactly
        // five entries, and anything recorded during setup would be extra.
        NativeSide.clear();
    }

    /**
     * getNextStartedActivityForResult removes the start it returns from the queue, so each answer
     * handles one start. A start that is never answered would be picked up by the next answer call
     * and fail its request-code check.
     */
    private void answer(int requestCode, int resultCode, Intent data) {
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(requestCode, started.requestCode);
        shadowOf(activity).receiveResult(started.intent, resultCode, data);
    }

    /**
     * Gives the result extras of a successful Facebook login. For "fb-1" the token is
     * "token-fb-1", which is what Facebook_getAccessToken is then expected to return; the two
     * permissions give a permission list of length 2.
     */
    private static Intent facebookLogin(String userId) {
        return new Intent().putExtra("access_token", "token-" + userId).putExtra("user_id", userId)
                .putStringArrayListExtra("permissions", new ArrayList<>(Arrays.asList("email", "public_profile")));
    }

    @Test
    public void appEventsAreDroppedUntilInitialized() {
        // Logged before initialization, so this call must add no log line; only the two calls
        // after it count.
        fb.fbAppEvents_LogEvent("early");
        FbHelper.ParseFacebookUtils_initialize(activity);
        fb.fbAppEvents_LogEvent("spin");
        fb.fbAppEvents_LogPurchase(1.5f, "coins_100", "coins");
        assertEquals(2, ShadowLog.getLogsForTag("AppEventsLogger").size());
        assertEquals("spin", ShadowLog.getLogsForTag("AppEventsLogger").get(0).msg);
        String purchase = ShadowLog.getLogsForTag("AppEventsLogger").get(1).msg;
        // The currency is expected to be USD even though "coins" is passed. The message argument
        // prints the actual log line if the check fails.
        assertTrue(purchase, purchase.startsWith("fb_mobile_purchase 1.5 USD") && purchase.contains("fb_content_id=coins_100"));
    }

    @Test
    public void facebookLoginSetsTheTokenAndLogoutClearsIt() {
        activity.parse_LogInWithFacebook(1, Collections.singletonList("email"));
        // 0xface is the request code the Facebook login start is expected to use; the permission
        // requests below reuse it.
        answer(0xface, Activity.RESULT_OK, facebookLogin("fb-1"));
        // The arguments are the request id passed in (1), success, and a null error.
        assertArrayEquals(new Object[] { 1, true, null }, NativeSide.last("parseCallbackLoginWithFacebook"));
        assertTrue(FbHelper.ParseFacebookUtils_isLinked(ParseUser.getCurrentUser()));
        assertEquals("token-fb-1", fb.Facebook_getAccessToken());
        assertEquals("fb-1", fb.Facebook_getUserID());
        assertEquals(2, fb.Facebook_getPermissionList().length);

        fb.Facebook_requestPublishPermissions(Collections.singletonList("publish_actions"));
        // A cancelled permission request must report false and the fixed message "Facebook login
        // cancelled".
        answer(0xface, Activity.RESULT_CANCELED, null);
        assertArrayEquals(new Object[] { false, "Facebook login cancelled" }, NativeSide.last("facebookCallbackRequestPermissions"));
        fb.Facebook_requestReadPermissions(Collections.singletonList("user_friends"));
        answer(0xface, Activity.RESULT_OK, facebookLogin("fb-1"));
        assertArrayEquals(new Object[] { true, "" }, NativeSide.last("facebookCallbackRequestPermissions"));

        fb.Facebook_logout();
        assertFalse(fb.Facebook_isLoggedIn());
        // After logout the token is expected to be the empty string, not null.
        assertEquals("", fb.Facebook_getAccessToken());
        assertEquals(0, fb.Facebook_getPermissionList().length);
        assertEquals("stand-in-1.0", fb.Facebook_getSDKVersion());
    }

    @Test
    public void linkAndUnlinkFacebook() {
        ParseUser user = ParseUser.logInWithInBackground("anonymous", Collections.singletonMap("id", "link-me")).getResult();
        // Links an existing anonymous user rather than logging in; the callback echoes request id
        // 2.
        activity.parse_LinkUser(2, user, Collections.singletonList("email"));
        answer(0xface, Activity.RESULT_OK, facebookLogin("fb-2"));
        assertArrayEquals(new Object[] { 2, true, null }, NativeSide.last("parseCallbackLinkUser"));
        assertTrue(FbHelper.ParseFacebookUtils_isLinked(user));
        // Checked straight after the call, so the unlink must change the linked state before it
        // returns.
        FbHelper.ParseFacebookUtils_unlinkInBackground(user);
        assertFalse(FbHelper.ParseFacebookUtils_isLinked(user));
    }

    /**
     * Share uses request code 7002 and invite uses 7003. RESULT_OK with "post_id" is a success,
     * RESULT_OK with "error" is a failure carrying its text, and a cancel is a cancel; each invite
     * result also carries the number passed to Facebook_invite.
     */
    @Test
    public void shareAndInviteAnswers() {
        fb.Facebook_shareDialog("https://example.org/win");
        answer(7002, Activity.RESULT_OK, new Intent().putExtra("post_id", "p1"));
        fb.Facebook_shareDialog("https://example.org/win");
        answer(7002, Activity.RESULT_OK, new Intent().putExtra("error", "no network"));
        fb.Facebook_shareDialog("https://example.org/win");
        answer(7002, Activity.RESULT_CANCELED, null);
        fb.Facebook_invite(5);
        answer(7003, Activity.RESULT_OK, new Intent().putStringArrayListExtra("request_ids", new ArrayList<>(Arrays.asList("r1", "r2"))));
        fb.Facebook_invite(6);
        answer(7003, Activity.RESULT_CANCELED, null);
        // The expected lines follow the order in which the answers were given, one line per
        // answer.
        assertEquals(Arrays.asList("native facebookShareSuccess()", "native facebookShareFailed(no network)", "native facebookShareCancel()",
                "native facebookInviteSuccess(5, [r1, r2])", "native facebookInviteCancel(6)"), NativeSide.lines());
    }

    @Test
    public void googleSignInLogsIntoParseOrReportsTheError() {
        SignInHelper google = SignInHelper.getInstance();
        google.signInWithGoogle();
        // A result with an id and an id_token is expected to log into Parse; the success callback
        // gets the display name followed by two empty strings.
        answer(8001, Activity.RESULT_OK, new Intent().putExtra("id", "g-1").putExtra("id_token", "jwt").putExtra("display_name", "Ann"));
        assertArrayEquals(new Object[] { "Ann", "", "" }, NativeSide.last("onGoogleSignInSuccess"));
        ParseUser user = ParseUser.getCurrentUser();
        assertTrue(google.isLinkedWithGoogle(user));
        // A null user must give false rather than throw.
        assertFalse(google.isLinkedWithGoogle(null));
        google.unlinkFromGoogle(user);
        assertFalse(google.isLinkedWithGoogle(user));

        google.signInWithGoogle();
        answer(8001, Activity.RESULT_CANCELED, null);
        // A cancelled Google screen is reported as a ParseException with code 12501.
        assertEquals(12501, ((ParseException) NativeSide.last("onGoogleSignInError")[0]).getCode());
        google.signInWithGoogle();
        // RESULT_OK without an id_token must still be an error, reported with code -2.
        answer(8001, Activity.RESULT_OK, new Intent().putExtra("id", "g-2"));
        assertEquals(-2, ((ParseException) NativeSide.last("onGoogleSignInError")[0]).getCode());
    }
}
