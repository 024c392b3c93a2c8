/* Stand-in for the OneSignal SDK (push, not rebuilt): permission from the app's POST_NOTIFICATIONS grant, user calls logged. */
package com.onesignal;

import java.util.function.Consumer;

public final class Continue {

    private Continue() {
    }

    public static <R> Consumer<R> none() {
        return result -> {
        };
    }
}
