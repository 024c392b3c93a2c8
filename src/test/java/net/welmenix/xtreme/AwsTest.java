/*
 * Robolectric test of the activity's S3 helpers against an S3-compatible endpoint and bucket named
 * by system properties. It uploads an object with a plain HTTP PUT, then calls aws_DownloadFile
 * and aws_remoteFileSize for that object and for a missing one. It checks the arguments each call
 * reports to NativeSide. Both helpers answer asynchronously, so every check goes through await.
 */
package net.welmenix.xtreme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferNetworkLossHandler;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.S3ClientOptions;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;

import org.cocos2dx.lib.NativeSide;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AwsTest {

    /**
     * Polls up to 100 times, 50 ms apart (about 5 seconds), and idles the main looper each time so
     * that posted callbacks run. Returns the last arguments recorded for the named callback, or
     * null if it never arrived.
     */
    private static Object[] await(String name) throws InterruptedException {
        for (int i = 0; i < 100 && NativeSide.last(name) == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return NativeSide.last(name);
    }

    @Test
    public void downloadAndRemoteSize() throws Exception {
        XtremeActivity activity = Robolectric.buildActivity(XtremeActivity.class).setup().get();
        String bucket = System.getProperty("s3.bucket");
        AmazonS3Client s3 = new AmazonS3Client(new BasicAWSCredentials("S3RVER", "S3RVER"));
        s3.setEndpoint(System.getProperty("s3.endpoint"));
        // Path-style access keeps the bucket in the URL path, the same form the raw PUT below
        // uses.
        s3.setS3ClientOptions(S3ClientOptions.builder().setPathStyleAccess(true).build());
        HttpURLConnection put = (HttpURLConnection) new URL(System.getProperty("s3.endpoint") + "/" + bucket + "/reels.bin").openConnection();
        put.setRequestMethod("PUT");
        put.setDoOutput(true);
        put.getOutputStream().write("spin to win".getBytes());
        assertEquals(200, put.getResponseCode());
        TransferNetworkLossHandler.getInstance(activity.getApplication());
        TransferUtility transfers = TransferUtility.builder().context(activity.getApplication()).s3Client(s3).build();
        File file = File.createTempFile("reels", ".bin");
        // Cleared here so that the callbacks checked next can only come from this download.
        NativeSide.clear();

        assertTrue(activity.aws_DownloadFile(1, transfers, bucket, "reels.bin", file.getPath()) >= 0);
        assertNotNull(await("awsCallbackDownloadSuccess"));
        // 11 is the byte length of "spin to win", reported as the third progress argument.
        assertEquals(11L, NativeSide.last("awsCallbackDownloadProgress")[2]);
        assertEquals("spin to win", new String(Files.readAllBytes(file.toPath())));

        activity.aws_DownloadFile(2, transfers, bucket, "missing.bin", file.getPath());
        // The first callback argument is the request id passed in, so 2 ties this error to the
        // download of the missing object.
        assertEquals(2, await("awsCallbackDownloadError")[0]);

        XtremeActivity.aws_remoteFileSize(3, s3, activity, bucket, "reels.bin");
        assertEquals(11L, await("awsCallbackRemoteFileSize")[1]);
        // The earlier download error is still recorded under the same callback name. Without this
        // clear, await would return it at once, with id 2 instead of 4.
        NativeSide.clear();
        XtremeActivity.aws_remoteFileSize(4, s3, activity, bucket, "missing.bin");
        assertEquals(4, await("awsCallbackDownloadError")[0]);
    }
}
