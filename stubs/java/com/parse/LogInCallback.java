/* Stand-in for the Parse Android SDK (not served by a registry); data lives in the in-memory ParseServer. */
package com.parse;

public interface LogInCallback {
    void done(ParseUser user, ParseException e);
}
