/* Stand-in for the Parse Android SDK (not served by a registry); data lives in the in-memory ParseServer. */
package com.parse;

import java.util.List;

@SuppressWarnings("unchecked")
public class ParseQuery<T extends ParseObject> {

    private final String className;

    public ParseQuery(String className) {
        this.className = className;
    }

    public static <T extends ParseObject> ParseQuery<T> getQuery(String className) {
        return new ParseQuery<>(className);
    }

    public String getClassName() {
        return className;
    }

    public void getInBackground(String objectId, GetCallback<T> callback) {
        T object = (T) ParseServer.get(className, objectId);
        ParseServer.post(() -> callback.done(object, object == null ? new ParseException(ParseException.OBJECT_NOT_FOUND, "no results found for query") : null));
    }

    public void findInBackground(FindCallback<T> callback) {
        // Returns all stored objects of the class; in the Parse SDK the server runs the query.
        List<T> results = (List<T>) ParseServer.find(className);
        ParseServer.post(() -> callback.done(results, null));
    }
}
