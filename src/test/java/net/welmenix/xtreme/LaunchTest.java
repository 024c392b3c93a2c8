/*
 * Checks what launching the activity from a view intent does. Native code receives the activity,
 * three notification channels exist, and the Google sign-in helper is bound to this activity. The
 * URL's query reaches native code as a map.
 */
package net.welmenix.xtreme;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Intent;
import android.net.Uri;

import java.util.HashMap;

import org.cocos2dx.lib.NativeSide;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void launchCreatesChannelsJoinsHelpersAndHandsUrlQuery() {
        NativeSide.clear();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("xtremelegends://open?bonus=5&from=a%20mail&flag"));
        XtremeActivity activity = Robolectric.buildActivity(XtremeActivity.class, intent).setup().get();

        assertEquals(activity, NativeSide.last("nativeOnCreate")[0]);
        NotificationManager manager = activity.getSystemService(NotificationManager.class);
        assertEquals(3, manager.getNotificationChannels().size());
        assertEquals("News", manager.getNotificationChannel(XtremeActivity.NOTIF_CHANNEL_NEWS).getName());
        SignInHelper.getInstance().signInWithGoogle();
        // Sign-in starts an activity for result with code 8001 on this activity, which shows the
        // helper was attached during launch.
        assertEquals(8001, shadowOf(activity).getNextStartedActivityForResult().requestCode);

        // Query values are percent-decoded, so a%20mail becomes "a mail". A key with no value maps
        // to an empty string.
        HashMap<?, ?> parameters = (HashMap<?, ?>) NativeSide.last("setUrlData")[0];
        assertEquals("5", parameters.get("bonus"));
        assertEquals("a mail", parameters.get("from"));
        assertEquals("", parameters.get("flag"));
    }
}
