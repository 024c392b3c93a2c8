/* Stand-in for the Facebook SDK (a sign-in service, not rebuilt): its login, share and invite screens are other apps. */
package com.facebook;

public class FacebookException extends RuntimeException {
    public FacebookException(String message) {
        super(message);
    }
}
