/*
 * Routes Parse pushes: those with an alert or title go to XtremeActivity as a map while it runs,
 * and otherwise show as notifications on its news channel. Tapping one opens the push's uri, or
 * else the resolved activity.
 */
package net.welmenix.xtreme;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.core.app.NotificationCompat;

import com.parse.ParseAnalytics;
import com.parse.ParsePushBroadcastReceiver;

import org.json.JSONException;
import org.json.JSONObject;

public class XtremeParsePushBroadcastReceiver extends ParsePushBroadcastReceiver {
    @Override
    protected NotificationCompat.Builder getNotification(Context context, Intent intent) {
        JSONObject pushData = getPushData(intent);
        // Returning null shows no notification for a push that lacks both an alert and a title.
        if (pushData == null || !(pushData.has("alert") || pushData.has("title"))) {
            return null;
        }
        else if (XtremeActivity.isRunning()) {
            // App is in the foreground: hand the push to the activity instead of showing a notification
            XtremeActivity.setPushNotification(XtremeActivity.jsonDataToMap(pushData), true);
            return null;
        }
        else {
            NotificationCompat.Builder notification = super.getNotification(context, intent);
            // Android 8 and later drop notifications that have no channel.
            notification.setChannelId(XtremeActivity.NOTIF_CHANNEL_NEWS);
            return notification;
        }
    }

    @Override
    protected void onPushOpen(Context context, Intent intent) {
        ParseAnalytics.trackAppOpenedInBackground(intent);
        String uri = null;
        try {
            // A missing uri key or unparsable data leaves uri null, so the activity opens instead.
            uri = new JSONObject(intent.getStringExtra(KEY_PUSH_DATA)).optString("uri", null);
        }
        catch (JSONException e) {
            e.printStackTrace();
        }

        Class<? extends Activity> cls = getActivity(context, intent);
        Intent activityIntent;
        if (uri != null) {
            activityIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        } else {
            activityIntent = new Intent(context, cls);
        }
        // Carrying the push extras lets the opened screen read the payload.
        activityIntent.putExtras(intent.getExtras());
        // NEW_TASK is required because a receiver context is not an activity.
        activityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activityIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(activityIntent);
    }
}
