/* Stand-in for the Facebook SDK (a sign-in service, not rebuilt): its login, share and invite screens are other apps. */
package com.facebook;

public interface FacebookCallback<RESULT> {
    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
