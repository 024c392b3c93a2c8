/* Stand-in for the Facebook SDK (a sign-in service, not rebuilt): its login, share and invite screens are other apps. */
package com.facebook.share.model;

public class AppInviteContent {

    public enum Mode { APP_USERS, APP_NON_USERS }

    private final String title;
    private final String message;
    private final Mode mode;

    private AppInviteContent(Builder builder) {
        title = builder.title;
        message = builder.message;
        mode = builder.mode;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public Mode getMode() {
        return mode;
    }

    public static class Builder {
        private String title;
        private String message;
        private Mode mode;

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setMode(Mode mode) {
            this.mode = mode;
            return this;
        }

        public AppInviteContent build() {
            return new AppInviteContent(this);
        }
    }
}
