/*
 * Posts a notification built from a broadcast's message, sound and channel extras. It opens the
 * app's launcher activity, or XtremeActivity if that class cannot be loaded. On Android O and
 * later the channel is chosen by index from XtremeActivity.notificationChannelIds. If posting
 * throws a SecurityException, vibration is turned off and the post is tried once more.
 */
package net.welmenix.xtreme;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import java.util.Locale;

public class LocalNotificationReceiver extends BroadcastReceiver {
	
	private static int backgroundsCount = -1;
    private static int currentBackIndex = 0;
    
    private NotificationCompat.Builder notificationBuilder_legacy(Context context) {
		return new NotificationCompat.Builder(context);
    }
    
    private void removeVibration_legacy(Notification notification) {
		notification.defaults = Notification.DEFAULT_LIGHTS;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String text = intent.getStringExtra("message");
        String filename = intent.getStringExtra("sound");
        // Defaults to 0, the first entry in XtremeActivity.notificationChannelIds.
        int channelId = intent.getIntExtra("channel", 0);

        postNotification(context, text, filename, null, channelId);
    }
    
    public void postNotification(Context context, String text, String filename, String body, int channelId) {
    	String packageName = context.getPackageName();
		PackageManager packageManager = context.getPackageManager();

		Intent appIntent = packageManager.getLaunchIntentForPackage(packageName);

		String className = null;
		Class<?> cls = null;

		try {
			// Reads the launcher activity's class name; a class that cannot be loaded falls back
			// to XtremeActivity.
			className = appIntent.getComponent().getClassName();
			cls = Class.forName(className);
		}
		catch (ClassNotFoundException e) {
			e.printStackTrace();
			cls = XtremeActivity.class;
		}
		
		Intent intent = new Intent(context, cls);

		// The sound is a raw resource named by filename; a null filename means no custom sound.
		Uri alarmSound = filename != null ? Uri.parse("android.resource://" + context.getPackageName() + "/raw/" + filename) : null;

		// Request code 0 with FLAG_UPDATE_CURRENT makes all these notifications share one
		// PendingIntent, and each post updates it.
		PendingIntent pending = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
		
		String name = context.getString(R.string.app_name);
		
		String ticker = String.format(Locale.getDefault(), "%s: %s", name, text);
	    
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        
        NotificationCompat.Builder builder = null;
        
        String notificationChannelId = null;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// channelId must be a valid index into notificationChannelIds.
			notificationChannelId = XtremeActivity.notificationChannelIds[channelId];
			builder = new NotificationCompat.Builder(context, notificationChannelId);
		} else {
			builder = notificationBuilder_legacy(context);
		}
		
		builder.setContentTitle(name)
	    	.setContentText(text)
	    	.setTicker(ticker)
	    	.setSmallIcon(R.drawable.notification_icon)
	    	.setSound(alarmSound)
	    	.setAutoCancel(true)
	    	.setContentIntent(pending);
		
		builder.setDefaults(NotificationCompat.DEFAULT_VIBRATE | NotificationCompat.DEFAULT_LIGHTS);
 
        Notification notification = builder.build();

		// The cast keeps the low 32 bits of the current time, so notifications posted at different
		// milliseconds get different ids and do not replace each other.
		int notificationId = (int)System.currentTimeMillis();

		try {
			notificationManager.notify(notificationId, notification);
		} catch (SecurityException e) {
			// Retry without vibration when posting is refused
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				// On O and later vibration is a channel setting, so the channel is changed and
				// submitted again before the second notify uses the same id.
				NotificationChannel notificationChannel = notificationManager.getNotificationChannel(notificationChannelId);
				notificationChannel.enableVibration(false);
				notificationManager.createNotificationChannel(notificationChannel);
			} else {
				// Before O the notification keeps only default lights, dropping the default
				// vibration set above.
				removeVibration_legacy(notification);
			}
			notificationManager.notify(notificationId, notification);
		}
    }
}
