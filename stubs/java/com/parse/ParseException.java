/* Stand-in for the Parse Android SDK (not served by a registry); data lives in the in-memory ParseServer. */
package com.parse;

public class ParseException extends Exception {

    public static final int OTHER_CAUSE = -1;
    public static final int OBJECT_NOT_FOUND = 101;
    public static final int SCRIPT_ERROR = 141;
    public static final int INVALID_SESSION_TOKEN = 209;
    public static final int INVALID_LINKED_SESSION = 251;

    private final int code;

    public ParseException(int code, String message) {
        this(code, message, null);
    }

    public ParseException(int code, String message, Throwable cause) {
        super(message, cause);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
