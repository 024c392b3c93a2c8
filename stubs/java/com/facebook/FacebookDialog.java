/* Stand-in for the Facebook SDK (a sign-in service, not rebuilt): its login, share and invite screens are other apps. */
package com.facebook;

import android.app.Activity;
import android.content.Intent;

/**
 * Starts the dialog's screen for a result. RESULT_OK is a success, or an error when the answer has an "error"
 * extra; any other result is a cancel.
 */
public abstract class FacebookDialog<CONTENT, RESULT> {

    private final Activity activity;
    private int requestCode;

    protected FacebookDialog(Activity activity) {
        this.activity = activity;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<RESULT> callback, int requestCode) {
        this.requestCode = requestCode;
        callbackManager.registerCallback(requestCode, (resultCode, data) -> {
            if (resultCode != Activity.RESULT_OK) {
                callback.onCancel();
            } else if (data != null && data.hasExtra("error")) {
                callback.onError(new FacebookException(data.getStringExtra("error")));
            } else {
                callback.onSuccess(result(data));
            }
        });
    }

    public void show(CONTENT content) {
        activity.startActivityForResult(intent(content), requestCode);
    }

    protected abstract Intent intent(CONTENT content);

    protected abstract RESULT result(Intent data);
}
