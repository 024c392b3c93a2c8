/* Stand-in for the Parse Android SDK (not served by a registry); data lives in the in-memory ParseServer. */
package com.parse.livequery;

import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseServer;

import java.net.URI;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Every URL reaches the in-memory ParseServer, which tells subscriptions of changes to their class. */
@SuppressWarnings("unchecked")
public class ParseLiveQueryClient {

    private final List<SubscriptionHandling<ParseObject>> subscriptions = new CopyOnWriteArrayList<>();

    private ParseLiveQueryClient() {
    }

    public static class Factory {
        public static ParseLiveQueryClient getClient(URI uri) {
            return new ParseLiveQueryClient();
        }
    }

    public <T extends ParseObject> SubscriptionHandling<T> subscribe(ParseQuery<T> query) {
        SubscriptionHandling<T> subscription = new SubscriptionHandling<>(query);
        subscriptions.add((SubscriptionHandling<ParseObject>) subscription);
        ParseServer.subscribe((SubscriptionHandling<ParseObject>) subscription);
        return subscription;
    }

    public <T extends ParseObject> void unsubscribe(ParseQuery<T> query) {
        for (SubscriptionHandling<ParseObject> subscription : subscriptions) {
            if (subscription.getQuery() == query) {
                subscriptions.remove(subscription);
                ParseServer.unsubscribe(subscription);
            }
        }
    }
}
