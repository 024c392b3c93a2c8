/* Stand-in for the Facebook SDK (a sign-in service, not rebuilt): its login, share and invite screens are other apps. */
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.FacebookDialog;
import com.facebook.share.model.AppInviteContent;

import java.util.ArrayList;
import java.util.List;

public class AppInviteDialog extends FacebookDialog<AppInviteContent, AppInviteDialog.Result> {

    public static final String ACTION_INVITE = "com.facebook.share.INVITE";

    public static class Result {
        private final List<String> requestIds;

        Result(List<String> requestIds) {
            this.requestIds = requestIds;
        }

        public List<String> getRequestIds() {
            return requestIds;
        }
    }

    public AppInviteDialog(Activity activity) {
        super(activity);
    }

    @Override
    protected Intent intent(AppInviteContent content) {
        return new Intent(ACTION_INVITE).putExtra("title", content.getTitle()).putExtra("message", content.getMessage())
                .putExtra("mode", content.getMode().name());
    }

    @Override
    protected Result result(Intent data) {
        ArrayList<String> ids = data == null ? null : data.getStringArrayListExtra("request_ids");
        return new Result(ids == null ? new ArrayList<>() : ids);
    }
}
