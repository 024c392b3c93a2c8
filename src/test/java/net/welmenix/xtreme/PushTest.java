/*
 * Robolectric tests of how the app handles Parse push data, sent as a JSON string in the
 * "com.parse.Data" extra of RECEIVE and OPEN broadcasts, of a launch intent or of a new intent.
 * Each broadcast is followed by idling the main looper, so the app's receivers have run before
 * anything is checked. Results are read from four places: the calls recorded by NativeSide, the
 * shadow notification manager, the activities started on the application, and the records in
 * ParseServer. setUp clears NativeSide and takes a fresh notification shadow before every test.
 */
package net.welmenix.xtreme;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;

import com.parse.ParseInstallation;
import com.parse.ParseServer;
import com.parse.ParseUser;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;

import org.cocos2dx.lib.NativeSide;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Reassigned in setUp, so each test counts only the notifications it caused.
     */
    private ShadowNotificationManager notifications;

    @Before
    public void setUp() {
        // The later NativeSide.last and lines reads rely on this call leaving nothing behind from
        // earlier tests.
        NativeSide.clear();
        notifications = shadowOf(app.getSystemService(NotificationManager.class));
    }

    /**
     * setPackage keeps the broadcast to this app's own receivers. Robolectric queues delivery on
     * the main looper, which is why idle() must run before the caller asserts anything.
     */
    private void broadcast(String action, String data) {
        app.sendBroadcast(new Intent(action).setPackage(app.getPackageName()).putExtra("com.parse.Data", data));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * While the activity is resumed, a push goes to the game through setPushNotification and posts
     * no notification. After pause, a push with only data posts nothing, and one with an alert
     * posts a notification on the news channel.
     */
    @Test
    public void receivedPushGoesToTheRunningGameOrToTheNewsChannel() {
        ActivityController<XtremeActivity> controller = Robolectric.buildActivity(XtremeActivity.class).setup();
        broadcast("com.parse.push.intent.RECEIVE", "{\"alert\":\"Hi\",\"bonus\":3}");
        // The JSON number 3 must come back as an Integer in the HashMap: assertEquals(3, …) boxes
        // 3 to Integer, and a Long 3 would not be equal to it.
        assertEquals(3, ((HashMap<?, ?>) NativeSide.last("setPushNotification")[0]).get("bonus"));
        assertEquals(0, notifications.size());

        controller.pause();
        broadcast("com.parse.push.intent.RECEIVE", "{\"bonus\":4}");
        assertEquals(0, notifications.size());
        broadcast("com.parse.push.intent.RECEIVE", "{\"title\":\"News\",\"alert\":\"Hi\"}");
        // Index 0 is the only notification, because the bonus-only push before it posted none.
        Notification notification = notifications.getAllNotifications().get(0);
        assertEquals(XtremeActivity.NOTIF_CHANNEL_NEWS, notification.getChannelId());
        assertEquals("Hi", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    @Test
    public void openedPushIsTrackedAndStartsItsUriOrTheGame() {
        // Counted first and then compared as opened + 2, so AppOpened records left by earlier
        // tests don't matter.
        int opened = ParseServer.find("AppOpened").size();
        // Data with a "uri" is expected to start an ACTION_VIEW intent for exactly that address.
        broadcast("com.parse.push.intent.OPEN", "{\"uri\":\"https://example.org/x\"}");
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("https://example.org/x", started.getDataString());

        // Without a uri the game activity is started, and the raw JSON string is passed on
        // unchanged in the same extra.
        broadcast("com.parse.push.intent.OPEN", "{\"bonus\":1}");
        started = shadowOf(app).getNextStartedActivity();
        assertEquals(XtremeActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("{\"bonus\":1}", started.getStringExtra("com.parse.Data"));
        assertEquals(opened + 2, ParseServer.find("AppOpened").size());
    }

    /**
     * Push data that arrives in the launch intent, and later in an intent given to the running
     * activity, both reach setPushNotification.
     */
    @Test
    public void launchAndNewIntentHandPushDataOnStart() {
        Intent launch = new Intent(Intent.ACTION_MAIN).putExtra("com.parse.Data", "{\"gift\":1}");
        ActivityController<XtremeActivity> controller = Robolectric.buildActivity(XtremeActivity.class, launch).setup();
        assertEquals(1, ((HashMap<?, ?>) NativeSide.last("setPushNotification")[0]).get("gift"));

        // The order mirrors Android: the new intent is delivered while the activity is stopped,
        // and restart then start follow. gift changing from 1 to 2 shows that the new intent's
        // data replaced the launch intent's.
        controller.pause().stop().newIntent(new Intent().putExtra("com.parse.Data", "{\"gift\":2}")).restart().start();
        assertEquals(2, ((HashMap<?, ?>) NativeSide.last("setPushNotification")[0]).get("gift"));
    }

    @Test
    public void registeringAddsChannelsOnceWithTheUser() {
        XtremeActivity activity = Robolectric.buildActivity(XtremeActivity.class).setup().get();
        // Called before any user is logged in, so this first call can only store channels.
        activity.parse_RegisterForRemoteNotifications(new String[] { "news", "promo" });
        ParseUser user = ParseUser.logInWithInBackground("anonymous", Collections.singletonMap("id", "push-user")).getResult();
        // "promo" appears in both calls but is stored once, and the stored list keeps first-seen
        // order: news, promo, vip.
        activity.parse_RegisterForRemoteNotifications(new String[] { "promo", "vip" });
        // Read back from ParseServer rather than from the local installation, so the test checks
        // what was saved.
        com.parse.ParseObject stored = ParseServer.get("_Installation", ParseInstallation.getCurrentInstallation().getObjectId());
        assertEquals(Arrays.asList("news", "promo", "vip"), stored.get("channels"));
        // The user link is expected on the installation once a user is logged in when registration
        // runs.
        assertEquals(user, stored.get("user"));
    }
}
