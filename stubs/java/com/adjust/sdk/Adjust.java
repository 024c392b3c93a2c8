/* Stand-in for the Adjust SDK (analytics, not rebuilt): events are logged with their parameters. */
package com.adjust.sdk;

import android.util.Log;

public final class Adjust {

    private Adjust() {
    }

    public static void trackEvent(AdjustEvent event) {
        // Only logs; the real SDK also sends the event to Adjust's servers.
        Log.i("Adjust", "event " + event.eventToken + (event.revenue == null ? "" : " revenue " + event.revenue + " " + event.currency + " product " + event.productId));
    }
}
