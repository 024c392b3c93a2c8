/* Stand-in for the Parse Android SDK (not served by a registry); data lives in the in-memory ParseServer. */
package com.parse;

import com.parse.boltsinternal.Task;

import java.util.Map;

@SuppressWarnings("unchecked")
public final class ParseCloud {

    private ParseCloud() {
    }

    public static <T> Task<T> callFunctionInBackground(String name, Map<String, ?> params) {
        try {
            return Task.forResult((T) ParseServer.call(name, params));
        } catch (ParseException e) {
            return Task.forError(e);
        }
    }

    public static <T> void callFunctionInBackground(String name, Map<String, ?> params, FunctionCallback<T> callback) {
        Task<T> task = callFunctionInBackground(name, params);
        ParseServer.post(() -> callback.done(task.getResult(), (ParseException) task.getError()));
    }
}
