/*
 * Stand-in for the Android host: starts the program under Robolectric from the manifest, with the native side's
 * shadows, as a device would launch it; an optional first argument is the launching URL.
 * Run: mvn -q test-compile exec:exec [-Durl=xtremelegends://open?bonus=5]
 */
package org.cocos2dx.lib;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import net.welmenix.xtreme.XtremeActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class Launcher {

    public static void main(String[] args) {
        System.setProperty("launch.url", args.length > 0 ? args[0] : "");
        Result result = new JUnitCore().run(Launcher.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void launch() {
        String url = System.getProperty("launch.url", "");
        Intent intent = url.isEmpty() ? new Intent(Intent.ACTION_MAIN) : new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        ActivityController<XtremeActivity> controller = Robolectric.buildActivity(XtremeActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // Delayed posts still pending after the single idle never run, because the activity is
        // torn down at once, whereas a device keeps it until the user leaves.
        controller.pause().stop().destroy();
    }
}
