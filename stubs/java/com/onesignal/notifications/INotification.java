/* Stand-in for the OneSignal SDK (push, not rebuilt): permission from the app's POST_NOTIFICATIONS grant, user calls logged. */
package com.onesignal.notifications;

import org.json.JSONObject;

public interface INotification {
    JSONObject getAdditionalData();
}
