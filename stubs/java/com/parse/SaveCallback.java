/* Stand-in for the Parse Android SDK (not served by a registry); data lives in the in-memory ParseServer. */
package com.parse;

public interface SaveCallback {
    void done(ParseException e);
}
