/* Stand-in for the OneSignal SDK (push, not rebuilt): permission from the app's POST_NOTIFICATIONS grant, user calls logged. */
package com.onesignal.notifications;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

public class INotificationsManager {

    private final List<IPermissionObserver> permissionObservers = new CopyOnWriteArrayList<>();
    private final List<INotificationClickListener> clickListeners = new CopyOnWriteArrayList<>();
    private Context context;
    private boolean permission;

    public void init(Context context) {
        this.context = context;
        permission = granted();
    }

    public boolean getPermission() {
        return permission;
    }

    public void addPermissionObserver(IPermissionObserver observer) {
        permissionObservers.add(observer);
    }

    public void addClickListener(INotificationClickListener listener) {
        clickListeners.add(listener);
    }

    /** The user's answer is the app's POST_NOTIFICATIONS grant; observers hear of a change. */
    public void requestPermission(boolean fallbackToSettings, Consumer<Boolean> continuation) {
        boolean answer = granted();
        if (answer != permission) {
            permission = answer;
            for (IPermissionObserver observer : permissionObservers) {
                observer.onNotificationPermissionChange(answer);
            }
        }
        continuation.accept(answer);
    }

    /** The user taps a OneSignal notification carrying this additional data. */
    public void open(org.json.JSONObject additionalData) {
        INotification notification = () -> additionalData;
        for (INotificationClickListener listener : clickListeners) {
            listener.onClick(() -> notification);
        }
    }

    private boolean granted() {
        return context.checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED;
    }
}
