/* Stand-in for the Parse Android SDK (not served by a registry); data lives in the in-memory ParseServer. */
package com.parse;

public interface GetCallback<T extends ParseObject> {
    void done(T object, ParseException e);
}
