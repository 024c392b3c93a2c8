/*
 * Stand-in for the game's native (C++) side: Robolectric shadows, named in robolectric.properties, answer every
 * static native of XtremeActivity, IAPHelper, FbHelper and SignInHelper by printing "native NAME(args)" and recording
 * the call, so runs and tests can read it.
 */
package org.cocos2dx.lib;

import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseUser;
import com.parse.livequery.SubscriptionHandling;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import net.welmenix.xtreme.FbHelper;
import net.welmenix.xtreme.IAPHelper;
import net.welmenix.xtreme.IAPProduct;
import net.welmenix.xtreme.IAPReceipt;
import net.welmenix.xtreme.SignInHelper;
import net.welmenix.xtreme.XtremeActivity;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

public final class NativeSide {

    /**
     * Static and emptied only by clear(), so lines from earlier launches in the same JVM stay
     * until clear() is called.
     */
    private static final List<String> lines = new CopyOnWriteArrayList<>();
    /**
     * Keyed by native name, so a second call of the same native replaces the first call's
     * arguments. The stored array is the one the shadow passed in.
     */
    private static final Map<String, Object[]> lastArgs = new ConcurrentHashMap<>();

    private NativeSide() {
    }

    /** Every line printed so far, in order. */
    public static List<String> lines() {
        return lines;
    }

    /** The arguments of the latest call of that native, or null when it was not called. */
    public static Object[] last(String name) {
        return lastArgs.get(name);
    }

    public static void clear() {
        lines.clear();
        lastArgs.clear();
    }

    static void call(String name, Object... args) {
        List<String> shown = new ArrayList<>();
        for (Object arg : args) {
            shown.add(describe(arg));
        }
        // For example, call("rateAppRated") gives "native rateAppRated()", and
        // call("parseCallbackLinkUser", 3, true, null) gives "native parseCallbackLinkUser(3,
        // true, null)".
        String line = "native " + name + "(" + String.join(", ", shown) + ")";
        System.out.println(line);
        lines.add(line);
        lastArgs.put(name, args);
    }

    /**
     * Recurses into arrays, so an IAPProduct[] shows as a list of field dumps. A value that
     * matches no case falls to String.valueOf, which gives "null" for null.
     */
    private static String describe(Object value) {
        if (value instanceof Object[]) {
            List<String> items = new ArrayList<>();
            for (Object item : (Object[]) value) {
                items.add(describe(item));
            }
            return items.toString();
        } else if (value instanceof ParseException) {
            return "ParseException(" + ((ParseException) value).getCode() + ", " + ((ParseException) value).getMessage() + ")";
        } else if (value instanceof ParseObject) {
            ParseObject object = (ParseObject) value;
            Map<String, Object> data = new HashMap<>();
            for (String key : object.keySet()) {
                // A nested ParseObject is shown by its objectId alone, so only one level is
                // printed and objects that refer to each other cannot recurse.
                data.put(key, object.get(key) instanceof ParseObject ? ((ParseObject) object.get(key)).getObjectId() : object.get(key));
            }
            return object.getClassName() + ":" + object.getObjectId() + data;
        } else if (value instanceof IAPProduct || value instanceof IAPReceipt) {
            List<String> fields = new ArrayList<>();
            for (Field field : value.getClass().getDeclaredFields()) {
                try {
                    // Read without setAccessible, so a field this class may not reach is shown by
                    // its name only, without its value.
                    fields.add(field.getName() + "=" + field.get(value));
                } catch (IllegalAccessException e) {
                    fields.add(field.getName());
                }
            }
            return value.getClass().getSimpleName() + fields;
        } else if (value instanceof XtremeActivity || value instanceof SubscriptionHandling) {
            // These are printed by simple class name alone, whatever their toString would give.
            return value.getClass().getSimpleName();
        }
        return String.valueOf(value);
    }

    @Implements(XtremeActivity.class)
    public static class XtremeActivityNative extends ShadowActivity {
        @Implementation
        protected static void alertDialogCallback(long handle, int buttonIndex, String input) {
            call("alertDialogCallback", handle, buttonIndex, input);
        }

        @Implementation
        protected static void parseCallbackLogInAsGuest(int callbackId, boolean result, ParseException error) {
            call("parseCallbackLogInAsGuest", callbackId, result, error);
        }

        @Implementation
        protected static void parseCallbackLoginWithFacebook(int callbackId, boolean result, ParseException error) {
            call("parseCallbackLoginWithFacebook", callbackId, result, error);
        }

        @Implementation
        protected static void parseCallbackLinkUser(int callbackId, boolean result, ParseException error) {
            call("parseCallbackLinkUser", callbackId, result, error);
        }

        @Implementation
        protected static void parseCallbackBecome(int callbackId, boolean result, ParseException error) {
            call("parseCallbackBecome", callbackId, result, error);
        }

        @Implementation
        protected static void parseCallbackQueryCurrentUser(int callbackId, ParseUser result, ParseException error) {
            call("parseCallbackQueryCurrentUser", callbackId, result, error);
        }

        @Implementation
        protected static void parseCallbackGetObjectInBackgroundWithId(int callbackId, ParseObject result, ParseException error) {
            call("parseCallbackGetObjectInBackgroundWithId", callbackId, result, error);
        }

        @Implementation
        protected static void parseCallbackFindObjects(int callbackId, ParseObject[] results, ParseException error) {
            call("parseCallbackFindObjects", callbackId, results, error);
        }

        @Implementation
        protected static void parseCallbackCallFunc(int callbackId, Object result, ParseException error) {
            call("parseCallbackCallFunc", callbackId, result, error);
        }

        @Implementation
        protected static void parseCallbackFetchInBackground(int callbackId, ParseObject result, ParseException error) {
            call("parseCallbackFetchInBackground", callbackId, result, error);
        }

        @Implementation
        protected static void parseCallbackSaveEventually(int callbackId, boolean result, ParseException error) {
            call("parseCallbackSaveEventually", callbackId, result, error);
        }

        @Implementation
        protected static void parselqCallbackAddCreateHandler(SubscriptionHandling<ParseObject> subscriptionHandling, int callbackId, ParseObject object) {
            call("parselqCallbackAddCreateHandler", subscriptionHandling, callbackId, object);
        }

        @Implementation
        protected static void parselqCallbackAddDeleteHandler(SubscriptionHandling<ParseObject> subscriptionHandling, int callbackId, ParseObject object) {
            call("parselqCallbackAddDeleteHandler", subscriptionHandling, callbackId, object);
        }

        @Implementation
        protected static void parselqCallbackAddUpdateHandler(SubscriptionHandling<ParseObject> subscriptionHandling, int callbackId, ParseObject object) {
            call("parselqCallbackAddUpdateHandler", subscriptionHandling, callbackId, object);
        }

        @Implementation
        protected static void awsCallbackRemoteFileSize(int callbackId, long size) {
            call("awsCallbackRemoteFileSize", callbackId, size);
        }

        @Implementation
        protected static void awsCallbackDownloadError(int callbackId, String message) {
            call("awsCallbackDownloadError", callbackId, message);
        }

        @Implementation
        protected static void awsCallbackDownloadProgress(int callbackId, long current, long total) {
            call("awsCallbackDownloadProgress", callbackId, current, total);
        }

        @Implementation
        protected static void awsCallbackDownloadSuccess(int callbackId) {
            call("awsCallbackDownloadSuccess", callbackId);
        }

        @Implementation
        protected static void videoCloseButtonClicked() {
            call("videoCloseButtonClicked");
        }

        @Implementation
        protected static void callbackNetworkStatusChanged() {
            call("callbackNetworkStatusChanged");
        }

        @Implementation
        protected static void deviceCallbackEmailSent() {
            call("deviceCallbackEmailSent");
        }

        @Implementation
        protected static void nativeOnCreate(XtremeActivity xtremeActivity) {
            call("nativeOnCreate", xtremeActivity);
        }

        @Implementation
        protected static void nativeOnDestroy() {
            call("nativeOnDestroy");
        }

        @Implementation
        protected static void rateAppRated() {
            call("rateAppRated");
        }

        @Implementation
        protected static void setUrlData(HashMap<String, String> parameters) {
            call("setUrlData", parameters);
        }

        @Implementation
        protected static void setPushNotification(HashMap<String, Object> data, boolean start) {
            call("setPushNotification", data, start);
        }

        @Implementation
        protected static void oneSignalCallbackRegisterForPushNotifications(String playerId) {
            call("oneSignalCallbackRegisterForPushNotifications", playerId);
        }
    }

    @Implements(IAPHelper.class)
    public static class IAPHelperNative {
        @Implementation
        protected static void onProductDataResponse(boolean success, IAPProduct[] products) {
            call("onProductDataResponse", success, products);
        }

        @Implementation
        protected static void onPurchaseResponse(boolean success, IAPReceipt purchase, String errorMessage) {
            call("onPurchaseResponse", success, purchase, errorMessage);
        }

        @Implementation
        protected static void onPurchaseUpdatesResponse(boolean success, IAPReceipt[] purchases, String errorMessage) {
            call("onPurchaseUpdatesResponse", success, purchases, errorMessage);
        }
    }

    @Implements(FbHelper.class)
    public static class FbHelperNative {
        @Implementation
        protected static void facebookCallbackRequestPermissions(boolean successed, String errMessage) {
            call("facebookCallbackRequestPermissions", successed, errMessage);
        }

        @Implementation
        protected static void facebookInviteCancel(int callbackid) {
            call("facebookInviteCancel", callbackid);
        }

        @Implementation
        protected static void facebookInviteFailed(int callbackid, String errMessage) {
            call("facebookInviteFailed", callbackid, errMessage);
        }

        @Implementation
        protected static void facebookInviteSuccess(int callbackid, String[] invitedUserIds) {
            call("facebookInviteSuccess", callbackid, invitedUserIds);
        }

        @Implementation
        protected static void facebookShareCancel() {
            call("facebookShareCancel");
        }

        @Implementation
        protected static void facebookShareFailed(String errMessage) {
            call("facebookShareFailed", errMessage);
        }

        @Implementation
        protected static void facebookShareSuccess() {
            call("facebookShareSuccess");
        }
    }

    @Implements(SignInHelper.class)
    public static class SignInHelperNative {
        @Implementation
        protected static void onAmazonSignInError(ParseException error) {
            call("onAmazonSignInError", error);
        }

        @Implementation
        protected static void onAmazonSignInSuccess(String accessToken, String authType) {
            call("onAmazonSignInSuccess", accessToken, authType);
        }

        @Implementation
        protected static void onGoogleSignInError(ParseException error) {
            call("onGoogleSignInError", error);
        }

        @Implementation
        protected static void onGoogleSignInSuccess(String displayName, String email, String imageUrl) {
            call("onGoogleSignInSuccess", displayName, email, imageUrl);
        }
    }
}
