/* Stand-in for the Facebook SDK (a sign-in service, not rebuilt): its login, share and invite screens are other apps. */
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.FacebookDialog;
import com.facebook.share.ShareResult;
import com.facebook.share.model.ShareContent;

public class ShareDialog extends FacebookDialog<ShareContent, ShareResult> {

    public static final String ACTION_SHARE = "com.facebook.share.SHARE";

    public ShareDialog(Activity activity) {
        super(activity);
    }

    @Override
    protected Intent intent(ShareContent content) {
        return new Intent(ACTION_SHARE).putExtra("url", String.valueOf(content.getContentUrl()));
    }

    @Override
    protected ShareResult result(Intent data) {
        return new ShareResult();
    }
}
