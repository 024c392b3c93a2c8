/* Stand-in for the OneSignal SDK (push, not rebuilt): permission from the app's POST_NOTIFICATIONS grant, user calls logged. */
package com.onesignal;

import android.content.Context;
import android.util.Log;

import com.onesignal.notifications.INotificationsManager;

import java.util.UUID;

public final class OneSignal {

    static final String TAG = "OneSignal";
    private static final INotificationsManager notifications = new INotificationsManager();
    private static final User user = new User();

    private OneSignal() {
    }

    public static void initWithContext(Context context, String appId) {
        Log.i(TAG, "init " + appId);
        if (user.pushSubscription.id == null) {
            user.pushSubscription.id = UUID.randomUUID().toString();
        }
        notifications.init(context.getApplicationContext());
    }

    public static INotificationsManager getNotifications() {
        return notifications;
    }

    public static User getUser() {
        return user;
    }

    public static void login(String externalId) {
        Log.i(TAG, "login " + externalId);
    }

    public static class User {
        private final PushSubscription pushSubscription = new PushSubscription();

        public PushSubscription getPushSubscription() {
            return pushSubscription;
        }

        public void addEmail(String email) {
            Log.i(TAG, "addEmail " + email);
        }
    }

    public static class PushSubscription {
        private String id;

        public String getId() {
            return id;
        }

        /** Opted in once the SDK is initialised and notifications are permitted. */
        public boolean getOptedIn() {
            return id != null && notifications.getPermission();
        }
    }
}
