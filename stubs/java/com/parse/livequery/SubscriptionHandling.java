/* Stand-in for the Parse Android SDK (not served by a registry); data lives in the in-memory ParseServer. */
package com.parse.livequery;

import com.parse.ParseObject;
import com.parse.ParseQuery;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public class SubscriptionHandling<T extends ParseObject> {

    public enum Event { CREATE, ENTER, UPDATE, LEAVE, DELETE }

    public interface HandleEventCallback<T extends ParseObject> {
        void onEvent(ParseQuery<T> query, T object);
    }

    private final ParseQuery<T> query;
    private final Map<Event, List<HandleEventCallback<T>>> handlers = new EnumMap<>(Event.class);

    SubscriptionHandling(ParseQuery<T> query) {
        this.query = query;
    }

    public ParseQuery<T> getQuery() {
        return query;
    }

    public SubscriptionHandling<T> handleEvent(Event event, HandleEventCallback<T> callback) {
        handlers.computeIfAbsent(event, e -> new ArrayList<>()).add(callback);
        return this;
    }

    /** Called by the ParseServer stand-in when an object of the query's class changes. */
    public void dispatch(Event event, T object) {
        for (HandleEventCallback<T> callback : handlers.getOrDefault(event, new ArrayList<>())) {
            callback.onEvent(query, object);
        }
    }
}
