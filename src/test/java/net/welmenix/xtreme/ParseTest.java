/*
 * Robolectric tests of the activity's Parse wrappers against the in-process ParseServer double.
 * Each wrapper takes a request id and answers through a native callback with the id, then the
 * result or success flag, then a ParseException or null. answer idles the main looper and returns
 * those arguments, and saved stores an object through the SDK so that later calls can read it. The
 * tests cover guest login and sessions, get, find and fetch, cloud functions, saveEventually with
 * its error report, and live-query handlers.
 */
package net.welmenix.xtreme;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseServer;
import com.parse.ParseUser;
import com.parse.livequery.SubscriptionHandling;

import java.util.Collections;
import java.util.List;

import org.cocos2dx.lib.NativeSide;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ParseTest {

    private XtremeActivity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(XtremeActivity.class).setup().get();
        NativeSide.clear();
    }

    private static Object[] answer(String name) {
        shadowOf(Looper.getMainLooper()).idle();
        return NativeSide.last(name);
    }

    /**
     * Returns the saved object, whose objectId the later get, fetch and delete calls use.
     */
    private static ParseObject saved(String className, String key, Object value) {
        ParseObject object = new ParseObject(className);
        object.put(key, value);
        object.saveInBackground();
        return object;
    }

    @Test
    public void guestLoginBecomeAndQueryCurrentUser() {
        activity.parse_LogInAsGuest(1);
        // Guest login succeeds with a null error and sets the current user, whose session token is
        // used next.
        assertArrayEquals(new Object[] { 1, true, null }, answer("parseCallbackLogInAsGuest"));
        ParseUser guest = ParseUser.getCurrentUser();

        activity.parse_Become(2, guest.getSessionToken());
        assertArrayEquals(new Object[] { 2, true, null }, answer("parseCallbackBecome"));
        // An unknown token fails, and INVALID_SESSION_TOKEN arrives in the third argument.
        activity.parse_Become(3, "r:unknown");
        assertEquals(false, answer("parseCallbackBecome")[1]);
        assertEquals(ParseException.INVALID_SESSION_TOKEN, ((ParseException) NativeSide.last("parseCallbackBecome")[2]).getCode());

        activity.parse_QueryCurrentUser(4);
        assertEquals(guest.getObjectId(), ((ParseUser) answer("parseCallbackQueryCurrentUser")[1]).getObjectId());
    }

    @Test
    public void getFindAndFetchReadTheStore() {
        activity.parse_FindObjects(1, ParseQuery.getQuery("Machine"));
        // An empty class yields an empty array, not null.
        assertEquals(0, ((ParseObject[]) answer("parseCallbackFindObjects")[1]).length);

        ParseObject machine = saved("Machine", "name", "Dragon");
        activity.parse_GetObjectInBackgroundWithId(2, "Machine", machine.getObjectId());
        assertEquals("Dragon", ((ParseObject) answer("parseCallbackGetObjectInBackgroundWithId")[1]).get("name"));
        activity.parse_GetObjectInBackgroundWithId(3, "Machine", "missing");
        // A missing id reports OBJECT_NOT_FOUND in the error slot.
        assertEquals(ParseException.OBJECT_NOT_FOUND, ((ParseException) answer("parseCallbackGetObjectInBackgroundWithId")[2]).getCode());

        saved("Machine", "name", "Tiger");
        activity.parse_FindObjects(4, ParseQuery.getQuery("Machine"));
        assertEquals(2, ((ParseObject[]) answer("parseCallbackFindObjects")[1]).length);

        // The copy is changed only on the server. Fetching the original local object must bring in
        // "Phoenix".
        ParseObject copy = ParseServer.get("Machine", machine.getObjectId());
        copy.put("name", "Phoenix");
        copy.saveInBackground();
        activity.parse_FetchInBackground(5, machine);
        assertEquals("Phoenix", ((ParseObject) answer("parseCallbackFetchInBackground")[1]).get("name"));
    }

    @Test
    public void cloudFunctionsRunOnTheServer() {
        // The function doubles x, so 21 comes back as 42 with a null error. An undefined name
        // fails with SCRIPT_ERROR.
        ParseServer.define("double", params -> 2 * (Integer) params.get("x"));
        activity.parse_CallFunc(1, "double", Collections.singletonMap("x", 21));
        assertArrayEquals(new Object[] { 1, 42, null }, answer("parseCallbackCallFunc"));
        activity.parse_CallFunc(2, "undefined", Collections.emptyMap());
        assertEquals(ParseException.SCRIPT_ERROR, ((ParseException) answer("parseCallbackCallFunc")[2]).getCode());
    }

    @Test
    public void saveEventuallyStoresOrReportsTheAppException() {
        ParseObject spin = new ParseObject("Spin");
        spin.put("bet", 5);
        activity.parse_SaveEventually(1, spin);
        assertArrayEquals(new Object[] { 1, true, null }, answer("parseCallbackSaveEventually"));
        // The bet of 5 is read back from the server under the object's newly assigned id.
        assertEquals(5, ParseServer.get("Spin", spin.getObjectId()).get("bet"));

        ParseObject broken = new ParseObject("Spin");
        // A plain Object as a field value makes the save fail. An AppException record is then
        // stored whose description lists the class name, the null id and the fields.
        broken.put("bet", new Object());
        activity.parse_SaveEventually(2, broken);
        assertEquals(false, answer("parseCallbackSaveEventually")[1]);
        List<ParseObject> reports = ParseServer.find("AppException");
        String description = (String) reports.get(reports.size() - 1).get("description");
        assertTrue(description, description.contains("_ClassName = Spin,_ObjectId = null,bet = java.lang.Object"));
    }

    @Test
    public void liveQueryHandlersFollowCreateUpdateDeleteUntilUnsubscribed() {
        // Subscribes and adds handlers with ids 1 to 3. The later re-init with a malformed URL
        // must leave this subscription working, because events still arrive below.
        activity.parselq_Init("wss://live.example.org");
        ParseQuery<ParseObject> query = ParseQuery.getQuery("Jackpot");
        SubscriptionHandling<ParseObject> subscription = activity.parselq_Subscribe(query);
        activity.parselq_AddCreateHandler(1, subscription);
        activity.parselq_AddUpdateHandler(2, subscription);
        activity.parselq_AddDeleteHandler(3, subscription);
        activity.parselq_Init("wss://bad host");

        ParseObject jackpot = saved("Jackpot", "amount", 100);
        Object[] created = answer("parselqCallbackAddCreateHandler");
        // Handlers report the subscription first and the handler id second. Update and delete
        // callbacks carry the object third.
        assertEquals(subscription, created[0]);
        assertEquals(1, created[1]);
        jackpot.put("amount", 200);
        jackpot.saveInBackground();
        assertEquals(200, ((ParseObject) answer("parselqCallbackAddUpdateHandler")[2]).get("amount"));
        ParseServer.delete("Jackpot", jackpot.getObjectId());
        assertEquals(jackpot.getObjectId(), ((ParseObject) answer("parselqCallbackAddDeleteHandler")[2]).getObjectId());

        // After unsubscribing, saving a new Jackpot produces no create callback.
        activity.parselq_Unsubscribe(query);
        NativeSide.clear();
        saved("Jackpot", "amount", 1);
        assertNull(answer("parselqCallbackAddCreateHandler"));
    }
}
