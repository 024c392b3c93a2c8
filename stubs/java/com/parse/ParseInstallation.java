/* Stand-in for the Parse Android SDK (not served by a registry); data lives in the in-memory ParseServer. */
package com.parse;

import java.util.UUID;

public class ParseInstallation extends ParseObject {

    private static ParseInstallation currentInstallation;

    public ParseInstallation() {
        super("_Installation");
    }

    public static ParseInstallation getCurrentInstallation() {
        if (currentInstallation == null) {
            currentInstallation = new ParseInstallation();
            currentInstallation.put("installationId", UUID.randomUUID().toString());
        }
        return currentInstallation;
    }
}
