/* Stand-in for the Parse Android SDK (not served by a registry); data lives in the in-memory ParseServer. */
package com.parse;

public interface FindCallback<T extends ParseObject> {
    void done(java.util.List<T> objects, ParseException e);
}
