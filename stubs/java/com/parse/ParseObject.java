/* Stand-in for the Parse Android SDK (not served by a registry); data lives in the in-memory ParseServer. */
package com.parse;

import com.parse.boltsinternal.Task;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ParseObject {

    private final String className;
    String objectId;
    final Map<String, Object> data = new LinkedHashMap<>();

    public ParseObject(String className) {
        this.className = className;
    }

    static ParseObject create(String className, String objectId, Map<String, Object> data) {
        ParseObject object = "_User".equals(className) ? new ParseUser() : "_Installation".equals(className) ? new ParseInstallation() : new ParseObject(className);
        object.objectId = objectId;
        object.data.putAll(data);
        return object;
    }

    public String getClassName() {
        return className;
    }

    public String getObjectId() {
        return objectId;
    }

    public Set<String> keySet() {
        return data.keySet();
    }

    public Object get(String key) {
        return data.get(key);
    }

    public void put(String key, Object value) {
        data.put(key, value);
    }

    public void addAllUnique(String key, Collection<?> values) {
        List<Object> list = data.get(key) instanceof List ? new ArrayList<>((List<?>) data.get(key)) : new ArrayList<>();
        for (Object value : values) {
            if (!list.contains(value)) {
                list.add(value);
            }
        }
        data.put(key, list);
    }

    public Task<Void> saveInBackground() {
        try {
            ParseServer.save(this);
            return Task.forResult(null);
        } catch (RuntimeException e) {
            return Task.forError(e);
        }
    }

    /** A value the server can't store throws at once, as the SDK does. */
    public void saveEventually(SaveCallback callback) {
        ParseServer.save(this);
        ParseServer.post(() -> callback.done(null));
    }

    @SuppressWarnings("unchecked")
    public <T extends ParseObject> void fetchInBackground(GetCallback<T> callback) {
        ParseObject stored = ParseServer.get(className, objectId);
        if (stored != null) {
            data.clear();
            data.putAll(stored.data);
        }
        ParseServer.post(() -> callback.done(stored == null ? null : (T) this,
                stored == null ? new ParseException(ParseException.OBJECT_NOT_FOUND, "Object not found.") : null));
    }
}
