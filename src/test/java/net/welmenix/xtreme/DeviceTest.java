/*
 * Robolectric tests of the activity's device helpers: file and folder queries, UUID and QR
 * generation, network reachability, and whether URLs and mail can be handled. The reachability
 * test gets the registered network callback through the connectivity shadow and drives it by hand.
 * It then checks that the activity lifecycle unregisters the callback and registers it again. The
 * mail test follows sendEmail's attachment through CacheFileProvider and checks that the chooser
 * result reaches native code once.
 */
package net.welmenix.xtreme;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.Uri;

import java.io.File;
import java.nio.file.Files;
import java.util.UUID;

import org.cocos2dx.lib.NativeSide;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkCapabilities;

@RunWith(RobolectricTestRunner.class)
public class DeviceTest {

    /**
     * JUnit creates a new test instance per test, so each test gets its own freshly set-up
     * activity.
     */
    private final ActivityController<XtremeActivity> controller = Robolectric.buildActivity(XtremeActivity.class).setup();
    private final XtremeActivity activity = controller.get();

    @Test
    public void filesUuidAndQr() throws Exception {
        // Parsing throws if the string is not a well-formed UUID, and that is the whole check.
        UUID.fromString(activity.generateUUID());
        File dir = Files.createTempDirectory("game").toFile();
        File file = new File(dir, "save.dat");
        Files.write(file.toPath(), new byte[] { 1 });
        assertEquals(file.lastModified(), activity.getFileModificationDate(file.getPath()));
        // A missing path yields 0 instead of throwing, and a missing folder yields an empty array.
        assertEquals(0, activity.getFileModificationDate(dir + "/missing"));
        assertArrayEquals(new String[] { "save.dat" }, activity.getFolderContent(dir.getPath()));
        assertEquals(0, activity.getFolderContent(dir + "/missing").length);

        // Asks for a 33 by 33 grid of booleans. The test expects false at index 0 and true at
        // index 4 + 33 * 4 = 136, which is row 4, column 4 of the 33-wide grid.
        boolean[] qr = activity.qr_generateQR("https://example.org", 33, 33);
        assertFalse(qr[0]);
        assertTrue(qr[4 + 33 * 4]);
    }

    @Test
    public void reachabilityFollowsTheDefaultNetwork() {
        ShadowConnectivityManager connectivity = shadowOf(activity.getSystemService(ConnectivityManager.class));
        activity.startReachabilityNotifier();
        ConnectivityManager.NetworkCallback callback = connectivity.getNetworkCallbacks().iterator().next();
        Network network = activity.getSystemService(ConnectivityManager.class).getActiveNetwork();
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        connectivity.setNetworkCapabilities(network, capabilities);
        // Cleared after registration so that only the callback events below are counted.
        NativeSide.clear();

        callback.onAvailable(network);
        // An available network without Wi-Fi reads 2, the same network reads 1 once Wi-Fi
        // transport is added, and 0 after it is lost. Capabilities are read on each call, so
        // adding the transport changes the answer without any new callback.
        assertEquals(2, activity.getReachabilityStatus());
        shadowOf(capabilities).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        assertEquals(1, activity.getReachabilityStatus());
        callback.onLost(network);
        assertEquals(0, activity.getReachabilityStatus());
        // Two native lines match the two callback events. Changing the capabilities alone sends
        // nothing.
        assertEquals(2, NativeSide.lines().size());

        // Destroying the activity must remove its network callback, and setting up a new activity
        // must add exactly one.
        controller.pause().stop().destroy();
        assertTrue(connectivity.getNetworkCallbacks().isEmpty());
        ActivityController<XtremeActivity> next = Robolectric.buildActivity(XtremeActivity.class).setup();
        assertEquals(1, connectivity.getNetworkCallbacks().size());
        next.get().stopReachabilityNotifier();
        next.pause().stop().destroy();
    }

    @Test
    public void urlAndMailAnswerFromInstalledActivitiesAndMailCarriesTheAttachment() throws Exception {
        // With no resolving activities installed, both checks are false. Registering matching
        // ResolveInfos makes them true, so the answers come from the package manager.
        assertFalse(activity.canOpenURL("https://example.org"));
        assertFalse(activity.canSendMail());
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.org")), new ResolveInfo());
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("message/rfc822"), new ResolveInfo());
        assertTrue(activity.canOpenURL("https://example.org"));
        assertTrue(activity.canSendMail());

        File image = File.createTempFile("shot", ".jpg");
        Files.write(image.toPath(), new byte[] { 7, 8, 9 });
        // The body contains markup. Below, its text extra reads "Big win", so the tags are turned
        // into styling and not kept as literal text.
        activity.sendEmail(new String[] { "ann@example.org" }, "Win", "<b>Big</b> win", image.getPath(), true);

        ShadowActivity.IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
        // The mail is launched through a chooser started for result with request code 7001. The
        // actual mail intent travels in the chooser's EXTRA_INTENT.
        assertEquals(7001, chooser.requestCode);
        Intent mail = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertArrayEquals(new String[] { "ann@example.org" }, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("Win", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Big win", mail.getCharSequenceExtra(Intent.EXTRA_TEXT).toString());
        Uri attachment = mail.getParcelableExtra(Intent.EXTRA_STREAM);
        // The attachment is copied into the cache under a fixed name that keeps the .jpg
        // extension, and CacheFileProvider serves it. Reading it back through the content resolver
        // returns the original three bytes.
        assertEquals("content://net.welmenix.xtremelegends.provider/Xtreme Slots.jpg", attachment.toString());
        assertArrayEquals(new byte[] { 7, 8, 9 }, activity.getContentResolver().openInputStream(attachment).readAllBytes());

        NativeSide.clear();
        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_CANCELED, null);
        // Two results are delivered, even cancelled ones, but exactly one deviceCallbackEmailSent
        // line is expected.
        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_CANCELED, null);
        assertEquals("[native deviceCallbackEmailSent()]", NativeSide.lines().toString());
    }
}
