/*
 * Stand-in for the game's Parse server (not rebuilt here), kept in memory inside the process: saved objects by class
 * and objectId, users found by their authData with session tokens, the cloud functions defined here, and live-query
 * subscriptions told of creates, updates and deletes of their class. Callbacks are delivered on the main thread.
 */
package com.parse;

import android.os.Handler;
import android.os.Looper;

import com.parse.livequery.SubscriptionHandling;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Function;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ParseServer {

    private static final Map<String, Map<String, Map<String, Object>>> classes = new HashMap<>();
    private static final Map<String, String> sessions = new HashMap<>();
    private static final Map<String, Function<Map<String, ?>, Object>> functions = new HashMap<>();
    private static final List<SubscriptionHandling<ParseObject>> subscriptions = new CopyOnWriteArrayList<>();

    static {
        // Reports of client errors are kept as AppException objects.
        define("appException", params -> {
            ParseObject report = new ParseObject("AppException");
            params.forEach(report::put);
            save(report);
            return null;
        });
    }

    private ParseServer() {
    }

    public static void define(String name, Function<Map<String, ?>, Object> function) {
        functions.put(name, function);
    }

    static Object call(String name, Map<String, ?> params) throws ParseException {
        Function<Map<String, ?>, Object> function = functions.get(name);
        if (function == null) {
            throw new ParseException(ParseException.SCRIPT_ERROR, "Invalid function: \"" + name + "\"");
        }
        try {
            return function.apply(params);
        } catch (RuntimeException e) {
            throw new ParseException(ParseException.SCRIPT_ERROR, e.getMessage(), e);
        }
    }

    static synchronized void save(ParseObject object) {
        for (Object value : object.data.values()) {
            if (!(value == null || value instanceof String || value instanceof Number || value instanceof Boolean || value instanceof Date
                    || value instanceof Collection || value instanceof Map || value instanceof JSONObject || value instanceof JSONArray
                    || value instanceof ParseObject)) {
                throw new IllegalArgumentException("invalid type for value: " + value.getClass());
            }
        }
        Map<String, Map<String, Object>> objects = classes.computeIfAbsent(object.getClassName(), k -> new LinkedHashMap<>());
        boolean created = object.objectId == null || !objects.containsKey(object.objectId);
        if (object.objectId == null) {
            object.objectId = UUID.randomUUID().toString().replace("-", "").substring(0, 10);
        }
        // Stores a copy of the fields only; unlike Parse Server, no createdAt or updatedAt is set.
        objects.put(object.objectId, new LinkedHashMap<>(object.data));
        publish(created ? SubscriptionHandling.Event.CREATE : SubscriptionHandling.Event.UPDATE, get(object.getClassName(), object.objectId));
    }

    /** The stored object, or null when the class has no object with that id. */
    public static synchronized ParseObject get(String className, String objectId) {
        Map<String, Object> stored = classes.getOrDefault(className, new HashMap<>()).get(objectId);
        return stored == null ? null : ParseObject.create(className, objectId, stored);
    }

    public static synchronized List<ParseObject> find(String className) {
        List<ParseObject> results = new ArrayList<>();
        for (String objectId : classes.getOrDefault(className, new HashMap<>()).keySet()) {
            results.add(get(className, objectId));
        }
        return results;
    }

    public static synchronized void delete(String className, String objectId) {
        ParseObject object = get(className, objectId);
        // A missing object is skipped without error, whereas Parse Server answers a delete of an
        // unknown id with an object-not-found error.
        if (object != null) {
            classes.get(className).remove(objectId);
            publish(SubscriptionHandling.Event.DELETE, object);
        }
    }

    /**
     * Any authData whose values are all non-null is accepted as is; Parse Server instead checks
     * third-party authData with its provider before logging in.
     */
    static synchronized ParseUser logInWith(String authType, Map<String, String> authData) throws ParseException {
        if (authData.containsValue(null)) {
            throw new ParseException(ParseException.INVALID_LINKED_SESSION, "Invalid " + authType + " authData");
        }
        ParseUser user = null;
        for (ParseObject candidate : find("_User")) {
            Map<?, ?> auth = (Map<?, ?>) candidate.get("authData");
            if (auth != null && auth.get(authType) instanceof Map && authData.get("id").equals(((Map<?, ?>) auth.get(authType)).get("id"))) {
                user = (ParseUser) candidate;
            }
        }
        if (user == null) {
            user = new ParseUser();
            Map<String, Object> auth = new HashMap<>();
            auth.put(authType, new HashMap<>(authData));
            user.put("authData", auth);
            save(user);
        }
        // Tokens live only in this process's map, not in a _Session class as on Parse Server, so
        // they are lost when the process ends.
        user.sessionToken = "r:" + UUID.randomUUID();
        sessions.put(user.sessionToken, user.objectId);
        return user;
    }

    static synchronized ParseUser become(String sessionToken) throws ParseException {
        ParseUser user = (ParseUser) get("_User", sessions.get(sessionToken));
        if (user == null) {
            throw new ParseException(ParseException.INVALID_SESSION_TOKEN, "Invalid session token");
        }
        user.sessionToken = sessionToken;
        return user;
    }

    public static void subscribe(SubscriptionHandling<ParseObject> subscription) {
        subscriptions.add(subscription);
    }

    public static void unsubscribe(SubscriptionHandling<ParseObject> subscription) {
        subscriptions.remove(subscription);
    }

    private static void publish(SubscriptionHandling.Event event, ParseObject object) {
        for (SubscriptionHandling<ParseObject> subscription : subscriptions) {
            if (subscription.getQuery().getClassName().equals(object.getClassName())) {
                post(() -> subscription.dispatch(event, object));
            }
        }
    }

    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
