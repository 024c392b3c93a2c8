/* Stand-in for Google sign-in (a sign-in service, not rebuilt): the sign-in screen is another app started for a result. */
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class GoogleSignIn {

    /** The status code of a sign-in the user cancelled. */
    public static final int SIGN_IN_CANCELLED = 12501;

    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(options);
    }

    /** The screen's answer carries the account in its extras; without one, the sign-in failed with its status code. */
    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        if (data == null || !data.hasExtra("id")) {
            int status = data == null ? SIGN_IN_CANCELLED : data.getIntExtra("status", SIGN_IN_CANCELLED);
            return Tasks.forException(new ApiException(new Status(status)));
        }
        String photoUrl = data.getStringExtra("photo_url");
        return Tasks.forResult(new GoogleSignInAccount(data.getStringExtra("id"), data.getStringExtra("id_token"), data.getStringExtra("email"),
                data.getStringExtra("display_name"), photoUrl == null ? null : Uri.parse(photoUrl)));
    }
}
