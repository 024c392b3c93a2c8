/*
 * Static factory that builds a platform notification channel group from an id and display name.
 */
package n3;

import android.app.NotificationChannelGroup;

public abstract class NotificationChannelGroups {
	public static NotificationChannelGroup create(String id, CharSequence name) {
		return new NotificationChannelGroup(id, name);
	}
}
