/*
 * Robolectric tests of engagement services, observed through NativeSide and the log tags the
 * service doubles write. They cover OneSignal subscription reporting and tapped-notification data,
 * Adjust events and purchases, Firebase analytics and crashlytics, and the rating flow. logs
 * collects the messages under one tag so that whole call sequences can be compared as strings.
 */
package net.welmenix.xtreme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;

import com.onesignal.OneSignal;

import java.util.HashMap;
import java.util.List;
import java.util.stream.Collectors;

import org.cocos2dx.lib.NativeSide;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class EngagementTest {

    private static List<String> logs(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(log -> log.msg).collect(Collectors.toList());
    }

    @Test
    public void oneSignalReportsTheSubscriptionAndHandsTappedDataOnce() throws Exception {
        ActivityController<XtremeActivity> controller = Robolectric.buildActivity(XtremeActivity.class).setup();
        XtremeActivity activity = controller.get();
        NativeSide.clear();
        activity.oneSignal_init("app-1");
        // Init alone reports nothing. The subscription id reaches native code only after
        // notification permission is granted and registration is requested.
        assertNull(NativeSide.last("oneSignalCallbackRegisterForPushNotifications"));
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        activity.oneSignal_registerForPushNotifications();
        shadowOf(Looper.getMainLooper()).idle();
        String id = (String) NativeSide.last("oneSignalCallbackRegisterForPushNotifications")[0];
        assertEquals(OneSignal.getUser().getPushSubscription().getId(), id);
        assertEquals(1, NativeSide.lines().size());
        // A second init with the same app id reports the subscription again, which makes two
        // lines.
        activity.oneSignal_init("app-1");
        assertEquals(2, NativeSide.lines().size());

        OneSignal.getNotifications().open(new JSONObject("{\"bonus\":7}"));
        // Data from the opened notification is handed over when the activity returns to the
        // foreground. The JSON arrives as a HashMap, and only once across the restart.
        controller.pause().stop().restart().start();
        assertEquals(7, ((HashMap<?, ?>) NativeSide.last("setPushNotification")[0]).get("bonus"));
        assertEquals(1, NativeSide.lines().stream().filter(line -> line.contains("setPushNotification")).count());

        activity.oneSignal_setEmail("ann@example.org");
        activity.oneSignal_seExternalUserId("player-9");
        // The log shows each SDK call in order. oneSignal_seExternalUserId becomes a login with
        // the external id.
        assertEquals("[init app-1, init app-1, addEmail ann@example.org, login player-9]", logs("OneSignal").toString());
    }

    @Test
    public void analyticsEventsAndRating() {
        XtremeActivity activity = Robolectric.buildActivity(XtremeActivity.class).setup().get();
        activity.adjust_LogEvent("tok1");
        activity.adjust_LogPurchase("tok2", "coins_100", 0.99);
        // A purchase is logged with its revenue in USD and its product id.
        assertEquals("[event tok1, event tok2 revenue 0.99 USD product coins_100]", logs("Adjust").toString());

        activity.ga_levelUp(3);
        activity.ga_setUserId("u9");
        activity.ga_screenView("lobby");
        assertEquals("[userId u9]", logs("FirebaseCrashlytics").toString());
        assertEquals("level_up Bundle[{level=3}]", logs("FirebaseAnalytics").get(0));
        // The user id goes to Crashlytics and is also added to later analytics events, as in this
        // screen view bundle.
        assertEquals("screen_view Bundle[{userId=u9, screen_name=lobby}]", logs("FirebaseAnalytics").get(2));

        NativeSide.clear();
        activity.rate_rateApp();
        shadowOf(Looper.getMainLooper()).idle();
        // The rating flow answers through rateAppRated once the main looper runs.
        assertNotNull(NativeSide.last("rateAppRated"));
    }
}
