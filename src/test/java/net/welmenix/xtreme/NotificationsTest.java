/*
 * Tests the local and remote notification helpers. A scheduled message becomes an alarm whose
 * pending intent posts the notification, cancelAllNotifications clears it, and the
 * remote-registration check follows the system's notifications-enabled setting. A second test
 * checks the channel-group factory.
 */
package net.welmenix.xtreme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannelGroup;
import android.app.NotificationManager;
import android.os.Looper;

import n3.NotificationChannelGroups;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {

    @Test
    public void scheduledMessageIsPostedOnItsChannelThenCancelledAndRemoteFollowsTheSetting() throws Exception {
        XtremeActivity activity = Robolectric.buildActivity(XtremeActivity.class).setup().get();
        activity.scheduleNotificationWithMessage("Spin!", 2.9f, null, 1);
        // Scheduling twice with the same last argument 1 leaves a single alarm, so the second call
        // replaces the first.
        activity.scheduleNotificationWithMessage("Spin!", 5f, null, 1);
        ShadowAlarmManager alarms = shadowOf(activity.getSystemService(AlarmManager.class));
        assertEquals(1, alarms.getScheduledAlarms().size());

        // Sending the alarm's pending intent directly runs the delivery without waiting for the
        // delay.
        alarms.getNextScheduledAlarm().operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowNotificationManager notifications = shadowOf(activity.getSystemService(NotificationManager.class));
        Notification notification = notifications.getAllNotifications().get(0);
        // Local messages go on the promotions channel, are titled with the app name, and open
        // XtremeActivity when tapped.
        assertEquals(XtremeActivity.NOTIF_CHANNEL_PROMOTIONS, notification.getChannelId());
        assertEquals("Xtreme Slots", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Spin!", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(2131230883, notification.getSmallIcon().getResId());
        assertEquals(XtremeActivity.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());

        activity.cancelAllNotifications();
        assertEquals(0, notifications.size());

        assertTrue(activity.isRegisterForRemoteNotifications());
        notifications.setNotificationsEnabled(false);
        // The answer is read from NotificationManager on each call, so it changes as soon as
        // notifications are disabled.
        assertFalse(activity.isRegisterForRemoteNotifications());
    }

    @Test
    public void channelGroupHasIdAndName() {
        NotificationChannelGroup group = NotificationChannelGroups.create("bonus", "Bonuses");
        assertEquals("bonus", group.getId());
        assertEquals("Bonuses", group.getName());
    }
}
