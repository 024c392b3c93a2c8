/*
 * Activity that hosts the Cocos2d-x game and bridges native code to Android and third-party
 * services: Parse login, queries, saves and live queries, OneSignal and local notifications,
 * Adjust and Firebase events, S3 downloads, dialogs, network reachability, QR codes and mail. Most
 * public methods start work and report back later through static native callbacks, keyed by a
 * callback id or dialog handle that the caller supplies. onCreate must run before anything else,
 * because it creates the analytics instance, helpers and version fields that other methods read,
 * and only then calls nativeOnCreate. onStart reads launch data from the current intent,
 * preferring Parse push data, then stored OneSignal click data, then URL query parameters. Static
 * fields such as oneSignalPushData, the live query client, the running flag and the reachability
 * flags are shared across activity instances.
 */
package net.welmenix.xtreme;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.sqlite.SQLiteFullException;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Html;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.app.NotificationManagerCompat;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.amazonaws.AmazonClientException;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.model.ObjectMetadata;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.onesignal.Continue;
import com.onesignal.OneSignal;
import com.onesignal.notifications.IPermissionObserver;
import com.parse.FindCallback;
import com.parse.FunctionCallback;
import com.parse.GetCallback;
import com.parse.LogInCallback;
import com.parse.ParseAnonymousUtils;
import com.parse.ParseCloud;
import com.parse.ParseException;
import com.parse.ParseInstallation;
import com.parse.ParseObject;
import com.parse.ParsePushBroadcastReceiver;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.parse.SaveCallback;
import com.parse.boltsinternal.Task;
import com.parse.livequery.ParseLiveQueryClient;
import com.parse.livequery.SubscriptionHandling;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLDecoder;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.SimpleTimeZone;
import java.util.UUID;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONException;
import org.json.JSONObject;

public class XtremeActivity extends Cocos2dxActivity {

	private FirebaseAnalytics mFirebaseAnalytics;

	/**
	 * Channel ids are matched by array position with the names in createNotificationChannels, so
	 * the order in notificationChannelIds must stay in step with that names array.
	 */
	public final static String NOTIF_CHANNEL_COLLECTABLE = "net.welmenix.xtreme.notifications.collectable";
	public final static String NOTIF_CHANNEL_PROMOTIONS = "net.welmenix.xtreme.notifications.promotions";
	public final static String NOTIF_CHANNEL_NEWS = "net.welmenix.xtreme.notifications.news";

	public static String[] notificationChannelIds = { NOTIF_CHANNEL_COLLECTABLE, NOTIF_CHANNEL_PROMOTIONS, NOTIF_CHANNEL_NEWS };

	private FbHelper fbHelper;
	private IAPHelper iapHelper;
	private SignInHelper signInHelper;

	/**
	 * Reports whether the user currently allows notifications for the app, not whether any Parse
	 * or OneSignal registration has happened.
	 */
	public boolean isRegisterForRemoteNotifications() {
		return NotificationManagerCompat.from(this).areNotificationsEnabled();
	}

	/**
	 * Adds the channels to the current installation without duplicating ones already present,
	 * links the logged-in user when there is one, and saves in the background; the result is never
	 * reported back to native code.
	 */
	public void parse_RegisterForRemoteNotifications(String[] channels) {
		ParseObject installation = ParseInstallation.getCurrentInstallation();
		installation.addAllUnique("channels", Arrays.asList(channels));
		ParseUser user = ParseUser.getCurrentUser();
		if (user != null) {
			installation.put("user", user);
		}
		installation.put("jailbreak", false);
		installation.saveInBackground();
	}

	/**
	 * Whatever happens, rateAppRated is called exactly once after the request finishes: after the
	 * review flow completes on success, or at once when the request fails.
	 */
	public void rate_rateApp() {
		ReviewManager reviewManager = ReviewManagerFactory.create(this);
		com.google.android.gms.tasks.Task<ReviewInfo> request = reviewManager.requestReviewFlow();
		request.addOnCompleteListener(task -> {
			if (task.isSuccessful()) {
				// We can get the ReviewInfo object
				ReviewInfo reviewInfo = task.getResult();
				reviewManager.launchReviewFlow(XtremeActivity.this, reviewInfo).addOnCompleteListener(rsp -> {
					rateAppRated();
				});
			} else {
				// There was some problem, continue regardless of the result.
				rateAppRated();
			}
		});
	}

	/**
	 * The request code comes from hashStr(message), so scheduling the same message again targets
	 * the same broadcast PendingIntent, and AlarmManager replaces the earlier alarm instead of
	 * adding a second one.
	 */
	public void scheduleNotificationWithMessage(String message, float delay, String sound, int channel) {
		int notificationId = hashStr(message);
		PendingIntent pendingIntent = getPendingIntent(message, sound, notificationId, PendingIntent.FLAG_IMMUTABLE, channel);
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());
		// The float delay is truncated to whole seconds, so 2.9 becomes 2 and anything below 1
		// fires at about the current time.
		calendar.add(Calendar.SECOND, (int) delay);
		AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
		alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
	}

	/**
	 * Clears only notifications already posted; alarms set by scheduleNotificationWithMessage stay
	 * armed.
	 */
	public void cancelAllNotifications() {
		NotificationManagerCompat.from(this).cancelAll();
	}

	/**
	 * Channels exist only on API 26 and up. Calling this on every root onCreate does not duplicate
	 * them, because creating a channel with an existing id updates that channel instead.
	 */
	private void createNotificationChannels() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			CharSequence[] channelNames = { "Collectable Items", "Promotions", "News" };
			CharSequence[] channelDescriptions = { "", "", "" };
			NotificationManager notificationManager;
			NotificationChannel notificationChannel;
			for (int i = 0; i < notificationChannelIds.length; i++) {
				String channelId = notificationChannelIds[i];
				notificationChannel = new NotificationChannel(channelId, channelNames[i], NotificationManager.IMPORTANCE_DEFAULT);
				notificationChannel.setDescription((String) channelDescriptions[i]);
				notificationManager = getSystemService(NotificationManager.class);
				notificationManager.createNotificationChannel(notificationChannel);
			}
		}
	}

	/**
	 * LocalNotificationReceiver receives the message, sound and channel index as extras; type
	 * supplies the PendingIntent flags, and notificationId doubles as the request code that tells
	 * alarms apart.
	 */
	private PendingIntent getPendingIntent(String message, String sound, int notificationId, int type, int channel) {

		Intent notificationIntent = new Intent(getApplicationContext(), LocalNotificationReceiver.class);
		notificationIntent.putExtra("message", message);
		notificationIntent.putExtra("sound", sound);
		notificationIntent.putExtra("channel", channel);

		return PendingIntent.getBroadcast(getApplicationContext(), notificationId, notificationIntent, type);
	}

	/**
	 * Seeded polynomial hash with base 31 that wraps silently on int overflow, e.g. "ab" gives
	 * 7*31+97 = 314, then 314*31+98 = 9832. Equal strings always give equal ids.
	 */
	private int hashStr(String str) {
		int hash = 7;
		for (int i = 0, strLen = str.length(); i < strLen; i++) {
			hash = hash * 31 + str.charAt(i);
		}
		return hash;
	}
	// endregion

	// region URL scheme & parameters

	private JSONObject getPushData(Intent intent) {
		try {
			// Returns null both when the intent carries no Parse push payload and when the payload
			// is not valid JSON.
			String intentData = intent.getStringExtra(ParsePushBroadcastReceiver.KEY_PUSH_DATA);
			if (intentData == null) {
				return null;
			}
			return new JSONObject(intentData);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Never returns null: a missing or unparsable payload gives an empty map, which readParameters
	 * treats as "no push".
	 */
	public HashMap<String, Object> getPushDataMap(Intent intent) {
		return jsonDataToMap(getPushData(intent));
	}

	/**
	 * Shallow copy: nested objects and arrays stay JSONObject or JSONArray values, a key whose
	 * read fails is skipped, and a null input yields an empty map.
	 */
	public static HashMap<String, Object> jsonDataToMap(JSONObject jsonData) {
		HashMap<String, Object> map = new HashMap<>();
		if (jsonData != null) {
			Iterator<String> keys = jsonData.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				try {
					map.put(key, jsonData.get(key));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		return map;
	}

	public HashMap<String, String> splitQuery(String url) throws UnsupportedEncodingException {
		HashMap<String, String> query_pairs = new HashMap<>();
		String[] arr = url.split("\\?");
		if (arr.length > 1) {
			String query = arr[1];
			String[] pairs = query.split("&");
			for (String pair : pairs) {
				int idx = pair.indexOf("=");
				// A key without '=' gets an empty value.
				if (idx < 0) {
					query_pairs.put(URLDecoder.decode(pair, "UTF-8"), "");
					continue;
				}
				// URLDecoder also turns '+' into a space, so "q=a+b" is stored as "a b".
				query_pairs.put(URLDecoder.decode(pair.substring(0, idx), "UTF-8"), URLDecoder.decode(pair.substring(idx + 1), "UTF-8"));
			}
		}
		return query_pairs;
	}

	private void readParameters() {

		// Exactly one source is delivered per call, in order of priority: Parse push data in the
		// intent, then pending OneSignal click data, then the URL query of the intent's data URI.
		HashMap<String, Object> data = getPushDataMap(getIntent());
		if (!data.isEmpty()) {
			setPushNotification(data, true);
		} else if (oneSignalPushData != null) {
			setPushNotification(oneSignalPushData, true);
			// Cleared once handed over, so the same OneSignal click is not reported again on a
			// later onStart.
			oneSignalPushData = null;
		} else {
			try {
				Uri intentData = getIntent().getData();
				if (intentData != null) {
					HashMap<String, String> parameters = splitQuery(intentData.toString());
					if (!parameters.isEmpty()) {
						// An empty query, or a URI with no '?', sends nothing to native code.
						setUrlData(parameters);
					}
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
	}
	// endregion

	// region OneSignal
	public static HashMap<String, Object> oneSignalPushData = null;

	/**
	 * The subscription id reaches native code right away when the user has already opted in,
	 * otherwise from the permission observer once permission is granted.
	 */
	public void oneSignal_init(String appId) {
		OneSignal.initWithContext(this, appId);
		// A tapped notification's data waits here for the next onStart.
		OneSignal.getNotifications().addClickListener(event -> oneSignalPushData = jsonDataToMap(event.getNotification().getAdditionalData()));

		OneSignal.getNotifications().addPermissionObserver(new IPermissionObserver() {

			@Override
			public void onNotificationPermissionChange(boolean permission) {
				if (permission) {
					oneSignalCallbackRegisterForPushNotifications(OneSignal.getUser().getPushSubscription().getId());
				}
			}

		});

		if (OneSignal.getUser().getPushSubscription().getOptedIn()) {
			oneSignalCallbackRegisterForPushNotifications(OneSignal.getUser().getPushSubscription().getId());
		}
	}

	public void oneSignal_setEmail(String email) {
		OneSignal.getUser().addEmail(email);
	}

	public void oneSignal_seExternalUserId(String externalUserId) throws Exception {
		OneSignal.login(externalUserId);
	}

	public void oneSignal_registerForPushNotifications() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				OneSignal.getNotifications().requestPermission(true, Continue.none());
				OneSignal.getNotifications().requestPermission(true, Continue.none());
			}
		});
	}

	// endregion

	public void adjust_LogPurchase(String eventToken, String productId, double revenue) {
		// Revenue is always tagged as USD, whatever currency the store used.
		AdjustEvent adjustEvent = new AdjustEvent(eventToken);
		adjustEvent.setRevenue(revenue, "USD");
		adjustEvent.setProductId(productId);
		Adjust.trackEvent(adjustEvent);
	}

	public void adjust_LogEvent(String key) {
		AdjustEvent adjustEvent = new AdjustEvent(key);
		Adjust.trackEvent(adjustEvent);
	}

	public String generateUUID() {
		return UUID.randomUUID().toString();
	}

	/**
	 * Runs on the UI thread via showAlertDialog. At least one label is required. One label gives a
	 * positive button with index 0; two give negative 0 and positive 1; three give negative 0,
	 * neutral 1 and positive 2. Every button click reports the input text, or "" when there is no
	 * input field.
	 */
	public void _showAlertDialog(final long handle, String title, String message, String[] buttons, boolean addInput, String hint, int inputType) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialog);
		builder.setMessage(message)
		.setTitle(title);

		EditText input = null;
		if(addInput) {
			input = new EditText(this);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.FILL_PARENT);
			input.setLayoutParams(lp);
			input.setHint(hint);
			// Only inputType 1 changes the keyboard, to an email layout; any other value keeps the
			// EditText default.
			if(inputType == 1) {
				input.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
			}
			builder.setView(input);
		}

		// Effectively final copy so the anonymous listeners below can read the field's text when a
		// button is clicked.
		final EditText e = input;

		int buttonsIdx = 0;

		if(buttons.length > 1) {
			// Captured before buttonsIdx++ below advances, so this button reports index 0.
			int finalButtonIdx = buttonsIdx;
			builder.setNegativeButton(buttons[buttonsIdx++], new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					ga_alertViewClose(title, message);
					alertDialogCallback(handle, finalButtonIdx, e != null ? e.getText().toString() : "");
				}
			});
			// Drops the label just used, so the next button's label is always buttons[0].
			buttons = Arrays.copyOfRange(buttons, 1, buttons.length);
		}
		if(buttons.length > 1) {
			int finalButtonIdx = buttonsIdx;
			builder.setNeutralButton(buttons[0], new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					ga_alertViewClose(title, message);
					alertDialogCallback(handle, finalButtonIdx, e != null ? e.getText().toString() : "");
				}
			});
			buttons = Arrays.copyOfRange(buttons, 1, buttons.length);
			buttonsIdx++;
		}
		// The positive button always takes the last index, which is 0 when only one label was
		// passed.
		int finalButtonIdx = buttonsIdx;
		builder.setPositiveButton(buttons[0], new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				ga_alertViewClose(title, message);
				alertDialogCallback(handle, finalButtonIdx, e != null ? e.getText().toString() : "");
			}
		});
		// A cancel (back key or touch outside) reports index -1 and, unlike the buttons, logs no
		// alert_view_close event.
		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				alertDialogCallback(handle, -1, e != null ? e.getText().toString() : "");
			}
		});
		AlertDialog dialog = builder.create();
		dialog.show();
	}

	public static native void alertDialogCallback(long handle, int buttonIndex, String input);

	private static final DateFormat PRECISE_DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
	
	static {
		// Fixes the format to UTC so the literal 'Z' suffix is correct.
		PRECISE_DATE_FORMAT.setTimeZone(new SimpleTimeZone(0, "GMT"));
	}

	/**
	 * Every parseCallback* native method receives the caller's callbackId so native code can match
	 * the reply to its request; the error is passed through unchanged, and may be null.
	 */
	public static native void parseCallbackLogInAsGuest(int callbackId, boolean result, ParseException error);

	public void parse_LogInAsGuest(final int callbackId) {
		ParseAnonymousUtils.logIn(new LogInCallback() {
			@Override
			public void done(ParseUser user, ParseException e) {
				// Success requires both a returned user and no error.
				parseCallbackLogInAsGuest(callbackId, user != null && e == null, e);
			}
		});
	}

	public static native void parseCallbackLoginWithFacebook(int callbackId, boolean result, ParseException error);

	public void parse_LogInWithFacebook(final int callbackId, Collection<String> permissions) {
		FbHelper.getInstance().parse_LogInWithFacebook(callbackId, permissions);
	}

	public static native void parseCallbackLinkUser(int callbackId, boolean result, ParseException error);

	public void parse_LinkUser(final int callbackId, ParseUser parseUser, Collection<String> permissions) {
		FbHelper.getInstance().parse_LinkUser(callbackId, parseUser, permissions);
	}

	/**
	 * Routes one Facebook result to the login callback or the link callback, depending on which
	 * operation started it.
	 */
	protected void parseCallbackFBLoginOrLink(final int callbackId, final boolean isLogin, boolean result, ParseException error) {
		if (isLogin) {
			parseCallbackLoginWithFacebook(callbackId, result, error);
		} else {
			parseCallbackLinkUser(callbackId, result, error);
		}
	}

	public static native void parseCallbackBecome(int callbackId, boolean result, ParseException error);

	public void parse_Become(final int callbackId, String sessionToken) {
		ParseUser.becomeInBackground(sessionToken, new LogInCallback() {
			@Override
			public void done(ParseUser user, ParseException e) {
				parseCallbackBecome(callbackId, user != null && e == null, e);
			}
		});
	}

	public static native void parseCallbackQueryCurrentUser(int callbackId, ParseUser result, ParseException error);

	public void parse_QueryCurrentUser(final int callbackId) {
		ParseQuery<ParseUser> query = ParseQuery.getQuery("_User");
		// Requires a logged-in user, because the current user's object id is read synchronously
		// before the query starts.
		query.getInBackground(ParseUser.getCurrentUser().getObjectId(), new GetCallback<ParseUser>() {
			@Override
			public void done(ParseUser object, ParseException e) {
				parseCallbackQueryCurrentUser(callbackId, object, e);
			}
		});
	}

	public static native void parseCallbackGetObjectInBackgroundWithId(int callbackId, ParseObject result, ParseException error);

	public void parse_GetObjectInBackgroundWithId(final int callbackId, String className, String objectId) {
		ParseQuery<ParseObject> query = ParseQuery.getQuery(className);
		query.getInBackground(objectId, new GetCallback<ParseObject>() {
			@Override
			public void done(ParseObject object, ParseException e) {
				parseCallbackGetObjectInBackgroundWithId(callbackId, object, e);
			}
		});
	}

	public static native void parseCallbackFindObjects(int callbackId, ParseObject[] results, ParseException error);

	public void parse_FindObjects(final int callbackId, ParseQuery<ParseObject> query) {
		query.findInBackground(new FindCallback<ParseObject>() {
			@Override
			public void done(List<ParseObject> results, ParseException e) {
				// A null result list becomes an empty array, so native code always receives an
				// array alongside the error.
				if (results == null) {
					results = new ArrayList<ParseObject>();
				}
				parseCallbackFindObjects(callbackId, results.toArray(new ParseObject[results.size()]), e);
			}
		});
	}

	public static native void parseCallbackCallFunc(int callbackId, Object result, ParseException error);

	public void parse_CallFunc(final int callbackId, String functionName, Map<String, ?> parameters) {
		ParseCloud.callFunctionInBackground(functionName, parameters, new FunctionCallback<Object>() {
			@Override
			public void done(Object object, ParseException e) {
				parseCallbackCallFunc(callbackId, object, e);
			}
		});
	}

	public static native void parseCallbackFetchInBackground(int callbackId, ParseObject result, ParseException error);

	public void parse_FetchInBackground(final int callbackId, ParseObject object) {
		object.fetchInBackground(new GetCallback<ParseObject>() {
			@Override
			public void done(ParseObject object, ParseException e) {
				parseCallbackFetchInBackground(callbackId, object, e);
			}
		});
	}

	public static native void parseCallbackSaveEventually(int callbackId, boolean result, ParseException error);

	public void parse_SaveEventually(final int callbackId, ParseObject object) {
		try {
			object.saveEventually(new SaveCallback() {
				@Override
				public void done(ParseException e) {
					parseCallbackSaveEventually(callbackId, e == null, e);
				}
			});
		} catch (RuntimeException e) {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("platform", "Android");
			params.put("version", versionName);
			params.put("kind", "Parse");
			// The exception message and the object dump are joined with no separator.
			String description = e.getMessage() + parseObjectToString(object);
			params.put("description", description);
			ParseCloud.callFunctionInBackground("appException", params);
			parseCallbackSaveEventually(callbackId, false, new ParseException(-1, e.getMessage(), e));
		}
	}

	/**
	 * Produces text such as "ParseObject = {_ClassName = Item,_ObjectId = abc,count = 3,}" with a
	 * trailing comma; nested ParseObject values are expanded recursively instead of being printed
	 * through toString.
	 */
	private String parseObjectToString(ParseObject object) {
		String description = "ParseObject = {";
		description += "_ClassName = " + object.getClassName() + ",";
		description += "_ObjectId = " + object.getObjectId() + ",";
		for (String key : object.keySet()) {
			Object value = object.get(key);
			if (ParseObject.class.isInstance(value)) {
				// Recursive for nested objects
				description += key + " = " + parseObjectToString((ParseObject) value) + ",";
			} else {
				description += key + " = " + value.toString() + ",";
			}
		}
		description += "}";
		return description;
	}

	/**
	 * Static, so one client is shared by every activity instance; parselq_Init must succeed before
	 * subscribe or unsubscribe is used.
	 */
	private static ParseLiveQueryClient parseLiveQueryClient = null;

	public void parselq_Init(String url) {
		try {
			// On a malformed URL the stack trace is printed and the previous client, null on first
			// use, stays in place.
			parseLiveQueryClient = ParseLiveQueryClient.Factory.getClient(new URI(url));
		} catch (URISyntaxException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The returned handle is what the AddCreate, AddDelete and AddUpdate handler methods expect
	 * next.
	 */
	public SubscriptionHandling<ParseObject> parselq_Subscribe(ParseQuery<ParseObject> parseQuery) {
		return parseLiveQueryClient.subscribe(parseQuery);
	}

	public static native void parselqCallbackAddCreateHandler(SubscriptionHandling<ParseObject> subscriptionHandling, int callbackId, ParseObject object);

	public void parselq_AddCreateHandler(final int callbackId, final SubscriptionHandling<ParseObject> subscriptionHandling) {
		subscriptionHandling.handleEvent(SubscriptionHandling.Event.CREATE, new SubscriptionHandling.HandleEventCallback<ParseObject>() {
			@Override
			public void onEvent(ParseQuery<ParseObject> query, ParseObject object) {
				// The subscription handle is sent back with the event so native code can tell
				// which subscription fired, together with its callbackId.
				parselqCallbackAddCreateHandler(subscriptionHandling, callbackId, object);
			}
		});
	}

	public static native void parselqCallbackAddDeleteHandler(SubscriptionHandling<ParseObject> subscriptionHandling, int callbackId, ParseObject object);

	public void parselq_AddDeleteHandler(final int callbackId, final SubscriptionHandling<ParseObject> subscriptionHandling) {
		subscriptionHandling.handleEvent(SubscriptionHandling.Event.DELETE, new SubscriptionHandling.HandleEventCallback<ParseObject>() {
			@Override
			public void onEvent(ParseQuery<ParseObject> query, ParseObject object) {
				parselqCallbackAddDeleteHandler(subscriptionHandling, callbackId, object);
			}
		});
	}

	public static native void parselqCallbackAddUpdateHandler(SubscriptionHandling<ParseObject> subscriptionHandling, int callbackId, ParseObject object);

	public void parselq_AddUpdateHandler(final int callbackId, final SubscriptionHandling<ParseObject> subscriptionHandling) {
		subscriptionHandling.handleEvent(SubscriptionHandling.Event.UPDATE, new SubscriptionHandling.HandleEventCallback<ParseObject>() {
			@Override
			public void onEvent(ParseQuery<ParseObject> query, ParseObject object) {
				parselqCallbackAddUpdateHandler(subscriptionHandling, callbackId, object);
			}
		});
	}

	public void parselq_Unsubscribe(final ParseQuery<ParseObject> query) {
		parseLiveQueryClient.unsubscribe(query);
	}

	// endregion

	// region AWS
	public int aws_DownloadFile(final int callbackId, TransferUtility transferUtility, String bucket, String key, String fileName) {
		// Stays -1 when the transfer could not be queued because the transfer database is full; in
		// that case the error callback has already fired before this returns.
		int id = -1;
		final File file = new File(fileName);
		try {
			id = transferUtility.download(bucket, key, file, new TransferListener() {
				@Override
				public void onStateChanged(int id, TransferState state) {
					// Only COMPLETED, FAILED and CANCELED are reported; intermediate states such
					// as waiting or in progress are ignored here, and progress arrives through
					// onProgressChanged.
					switch (state) {
					case COMPLETED:
						awsCallbackDownloadSuccess(callbackId);
						break;
					case FAILED:
					case CANCELED:
						awsCallbackDownloadError(callbackId, "Unknown error.");
						break;
					}
				}

				@Override
				public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {
					awsCallbackDownloadProgress(callbackId, bytesCurrent, bytesTotal);
				}

				@Override
				public void onError(int id, Exception ex) {
					awsCallbackDownloadError(callbackId, ex.getMessage());
				}
			}).getId();
		} catch (SQLiteFullException e) {
			awsCallbackDownloadError(callbackId, e.getMessage());
		}
		return id;
	}

	public static native void awsCallbackRemoteFileSize(int callbackId, long size);
	public static native void awsCallbackDownloadError(int callbackId, String message);
	public static native void awsCallbackDownloadProgress(int callbackId, long current, long total);
	public static native void awsCallbackDownloadSuccess(int callbackId);

	/**
	 * The metadata request is a network call, so it runs on a background executor. The size is
	 * then posted to the GL thread, where the native callbacks are handled. A failed request is
	 * posted there as awsCallbackDownloadError instead.
	 */
	public static void aws_remoteFileSize(final int callbackId, final AmazonS3Client amazonS3, final XtremeActivity activity, final String bucket, final String key) {
		Task.BACKGROUND_EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				ObjectMetadata metadata;
				try {
					metadata = amazonS3.getObjectMetadata(bucket, key);
				} catch (final AmazonClientException e) {
					activity.runOnGLThread(new Runnable() {
						@Override
						public void run() {
							awsCallbackDownloadError(callbackId, e.getMessage());
						}
					});
					return;
				}
				// Content length as reported in the object's metadata, in bytes.
				final long size = metadata.getContentLength();
				activity.runOnGLThread(new Runnable() {
					@Override
					public void run() {
						awsCallbackRemoteFileSize(callbackId, size);
					}
				});
			}
		});
	}
	// endregion

	// region WigetControllers
	public void ActivityIndicator_create(float x, float y) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				activityIndicatorDialog = new Dialog(XtremeActivity.this, R.style.AlertDialog);
				activityIndicatorDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				activityIndicatorDialog.setContentView(R.layout.activity_indicator);
				// Not cancelable, so the back key cannot dismiss the indicator; only stopAnimating
				// hides it.
				activityIndicatorDialog.setCancelable(false);
			}
		});
	}

	private Dialog activityIndicatorDialog;

	public void ActivityIndicator_startAnimating() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Skipped while the activity is finishing, when showing a dialog on it would fail.
				if (!isFinishing()) {
					activityIndicatorDialog.show();
				}
			}
		});
	}

	public void ActivityIndicator_stopAnimating() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// hide keeps the dialog instance so it can be shown again without calling create
				// again.
				activityIndicatorDialog.hide();
			}
		});
	}
	// endregion

	// region AlertControllers
	public void showAlertDialog(final long handle, final String title, final String message, final String[] buttons, final boolean addInput, final String hint, final int inputType) {
		// Logs alert_view_open before showing, or alert_view_ignore instead when the activity is
		// finishing, so every request produces exactly one of those two events.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (!isFinishing()) {
					ga_alertViewOpen(title, message);
					_showAlertDialog(handle, title, message, buttons, addInput, hint, inputType);
				} else {
					ga_alertViewIgnore(title, message);
				}
			}
		});
	}

	/**
	 * Each ga_ method needs mFirebaseAnalytics, which is assigned only in the root instance's
	 * onCreate.
	 */
	public void ga_alertViewOpen(String title, String message) {
		Bundle bundle = new Bundle();
		bundle.putString("title", title);
		bundle.putString("message", message);
		mFirebaseAnalytics.logEvent("alert_view_open", bundle);
	}

	public void ga_alertViewClose(String title, String message) {
		Bundle bundle = new Bundle();
		bundle.putString("title", title);
		bundle.putString("message", message);
		mFirebaseAnalytics.logEvent("alert_view_close", bundle);
	}

	public void ga_alertViewIgnore(String title, String message) {
		Bundle bundle = new Bundle();
		bundle.putString("title", title);
		bundle.putString("message", message);
		mFirebaseAnalytics.logEvent("alert_view_ignore", bundle);
	}

	public void ga_dialogOpen(String dialog) {
		Bundle bundle = new Bundle();
		bundle.putString("dialog", dialog);
		mFirebaseAnalytics.logEvent("dialog_open", bundle);
	}

	public void ga_dialogClose(String dialog) {
		Bundle bundle = new Bundle();
		bundle.putString("dialog", dialog);
		mFirebaseAnalytics.logEvent("dialog_close", bundle);
	}

	public void ga_appOpen() {
		mFirebaseAnalytics.logEvent("app_open", new Bundle());
	}

	public void ga_appClose() {
		mFirebaseAnalytics.logEvent("app_close", new Bundle());
	}

	public void ga_levelUp(int level) {
		Bundle bundle = new Bundle();
		bundle.putInt("level", level);
		mFirebaseAnalytics.logEvent("level_up", bundle);
	}

	public void ga_login(String method) {
		Bundle bundle = new Bundle();
		bundle.putString("method", method);
		mFirebaseAnalytics.logEvent("login", bundle);
	}

	public void ga_screenView(String screenName) {
		Bundle bundle = new Bundle();
		bundle.putString("screen_name", screenName);
		mFirebaseAnalytics.logEvent("screen_view", bundle);
	}

	/**
	 * Sets the Crashlytics user and makes userId a default parameter attached to every later
	 * analytics event.
	 */
	public void ga_setUserId(String userId) {
		FirebaseCrashlytics.getInstance().setUserId(userId);
		Bundle bundle = new Bundle();
		bundle.putString("userId", userId);
		mFirebaseAnalytics.setDefaultEventParameters(bundle);
	}

	public void ga_stateUpdated() {
		mFirebaseAnalytics.logEvent("state_updated", new Bundle());
	}

	public void ga_tutorialComplete() {
		mFirebaseAnalytics.logEvent("tutorial_complete", new Bundle());
	}
	// endregion

	// region Video
	private ImageButton videoCloseButton = null;
	
	public void video_addCloseButton() {
       runOnUiThread(new Runnable() {
  	     @Override
  	     public void run() {
  	       final Context context = getContext();

           final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                   ViewGroup.LayoutParams.WRAP_CONTENT,
                   ViewGroup.LayoutParams.WRAP_CONTENT);

           videoCloseButton = new ImageButton(XtremeActivity.this);
           videoCloseButton.setLayoutParams(layoutParams);
           // The close image is looked up by resource name at run time, so the drawable named
           // videoclose must exist in the package.
           int id = context.getResources().getIdentifier("videoclose", "drawable", context.getPackageName());
    
           videoCloseButton.setBackgroundResource(id);
           videoCloseButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
           videoCloseButton.setAdjustViewBounds(true);

           FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                   FrameLayout.LayoutParams.WRAP_CONTENT,  
                   FrameLayout.LayoutParams.WRAP_CONTENT);
           Drawable d = videoCloseButton.getBackground();
           // Margins are 20% of the drawable's bounds height, e.g. a height of 100 px gives 20 px
           // from the bottom and right edges.
           double scale = d.getBounds().height();
           scale *= 0.2;
           params.gravity = Gravity.BOTTOM | Gravity.RIGHT;
           params.rightMargin = (int) scale;
           params.bottomMargin = (int) scale;

           // Added over the Cocos2d-x frame layout; video_removeCloseButton removes it again.
           mFrameLayout.addView(videoCloseButton, params);
           videoCloseButton.setOnClickListener(new View.OnClickListener() {           
             @Override
           	 public void onClick(View v) {
           		videoCloseButtonClicked();
             }
           });
  	     }
       });
   }
   public static native void videoCloseButtonClicked();
	
   public void video_removeCloseButton() {
        runOnUiThread(new Runnable() {
   	     @Override
   	     public void run() {
   	    	 // Does nothing when no button is present, so repeated removals are harmless.
   	    	 if (videoCloseButton != null) {
    	        mFrameLayout.removeView(videoCloseButton);
    	        videoCloseButton = null;
   	    	 }
   	     }
        }); 
    }
	// endregion

	// region Reachability
	private static boolean sNotifyNetworkStatusChanged;

	public static native void callbackNetworkStatusChanged();

	/**
	 * Forwards to native code only while the legacy notifier is started; the API 24+ path calls
	 * the native callback directly from its network callback.
	 */
	public static void networkStatusChanged() {
		if (sNotifyNetworkStatusChanged) {
			callbackNetworkStatusChanged();
		}
	}

	private boolean isNetworkConnected;
	private ConnectivityManager.NetworkCallback networkCallback;
	/**
	 * Static so it outlives the activity: onDestroy records whether a network callback was
	 * registered, and the next onCreate registers it again.
	 */
	private static boolean startReachabilityNotifierOnCreate = false;

	/**
	 * On API 24 and up the default network callback keeps isNetworkConnected current and notifies
	 * native code on every gain or loss; older versions only enable the legacy flag.
	 */
	public void startReachabilityNotifier() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
			networkCallback = new ConnectivityManager.NetworkCallback() {
				@Override
				public void onAvailable(Network network) {
					isNetworkConnected = true;
					callbackNetworkStatusChanged();
				}

				@Override
				public void onLost(Network network) {
					isNetworkConnected = false;
					callbackNetworkStatusChanged();
				}
			};
			connectivityManager.registerDefaultNetworkCallback(networkCallback);
		} else {
			startReachabilityNotifier_legacy();
		}
	}

	public void stopReachabilityNotifier() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
			connectivityManager.unregisterNetworkCallback(networkCallback);
			networkCallback = null;
		} else {
			stopReachabilityNotifier_legacy();
		}
	}

	// 0: disconnected, 1: wifi, 2: other connection
	public int getReachabilityStatus() {
		// The API 24+ branch trusts the cached flag, so it returns 0 until the first onAvailable
		// arrives, and it is only updated while the notifier runs.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			if (isNetworkConnected) {
				ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
				try {
					NetworkCapabilities capabilities = connectivityManager.getNetworkCapabilities(connectivityManager.getActiveNetwork());
					if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
						return 1;
					} else {
						return 2;
					}
				} catch (NullPointerException e) {
					return 2;
				}
			} else {
				return 0;
			}
		} else {
			return getReachabilityStatus_legacy();
		}
	}

	private void startReachabilityNotifier_legacy() {
		sNotifyNetworkStatusChanged = true;
	}

	private void stopReachabilityNotifier_legacy() {
		sNotifyNetworkStatusChanged = false;
	}

	private int getReachabilityStatus_legacy() {
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		// The legacy path queries the active network on every call, and a connection still being
		// set up counts as connected.
		boolean isNetworkConnected = (activeNetworkInfo != null) && (activeNetworkInfo.isConnectedOrConnecting());
		if (isNetworkConnected) {
			switch (activeNetworkInfo.getType()) {
			case ConnectivityManager.TYPE_WIFI:
				return 1;
			default:
				return 2;
			}
		}
		return 0;
	}

	// endregion

	// region Mail callback
	public static native void deviceCallbackEmailSent();

	// endregion

	// region Native
	public static native void nativeOnCreate(XtremeActivity xtremeActivity);

	public static native void nativeOnDestroy();

	public static native void rateAppRated();

	public static native void setUrlData(HashMap<String, String> parameters);

	public static native void setPushNotification(HashMap<String, Object> data, boolean start);

	public static native void oneSignalCallbackRegisterForPushNotifications(String playerId);

	// endregion

	// region Devices

	private String deviceId;

	private String appName;

	public long getFileModificationDate(String filePath) {
		// Returns 0 when the file does not exist or cannot be read, as File.lastModified does.
		return new File(filePath).lastModified();
	}

	public String[] getFolderContent(String dir) {
		// listFiles returns null for a path that is not a directory or cannot be read, which
		// becomes an empty array; only bare names are returned, in no guaranteed order.
		File[] fileList = new File(dir).listFiles();
		if (fileList != null) {
			String[] res = new String[fileList.length];
			for (int i = 0; i < fileList.length; i++)
				res[i] = fileList[i].getName();
			return res;
		} else {
			return new String[0];
		}
	}

	/**
	 * Returns modules in row-major order at index x + width*y, e.g. with width 3 the module (2,1)
	 * is at 5. If encoding fails, every entry stays false.
	 */
	public boolean[] qr_generateQR(String text, int width, int height) {

		boolean[] data = new boolean[width * height];
		QRCodeWriter writer = new QRCodeWriter();

		try {
			BitMatrix matrix = writer.encode(text, BarcodeFormat.QR_CODE, width, height);
			for (int y = 0; y < height; y++) {
				for (int x = 0; x < width; x++) {
					data[x + width * y] = matrix.get(x, y);
				}
			}
		} catch (WriterException e) {
			e.printStackTrace();
		}
		return data;
	}

	// endregion

	// region Overrided activity

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.setEnableVirtualButton(false);
		super.onCreate(savedInstanceState);
		// Only the task's root instance goes on with setup and calls nativeOnCreate; onDestroy
		// likewise calls nativeOnDestroy only for the root.
		if (!isTaskRoot()) {
			return;
		}

		getGLSurfaceView().getCocos2dxEditText().setVisibility(View.INVISIBLE);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
			WindowManager.LayoutParams lp = getWindow().getAttributes();
			// Lets the game draw into the display cutout area along the short edges.
			lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
			getWindow().setAttributes(lp);
		}

		createNotificationChannels();

		// keep the screen on
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// global properties
		appName = String.valueOf(getPackageManager().getApplicationLabel(getApplicationInfo()));
		deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

		// helpers
		iapHelper = IAPHelper.getInstance();
		iapHelper.setActivity(this);
		signInHelper = SignInHelper.getInstance();
		signInHelper.setActivity(this);
		fbHelper = FbHelper.getInstance();
		fbHelper.setActivity(this);

		// variable init
		waitingMail = false;
		// Reset on each root creation; the legacy notifier must be started again to forward
		// network changes.
		sNotifyNetworkStatusChanged = false;

		// Restores the API 24+ network callback that a previous instance had running when it was
		// destroyed.
		if (startReachabilityNotifierOnCreate) {
			startReachabilityNotifier();
		}

		try {
			PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
				// The cast keeps only the low 32 bits of the long version code.
				versionCode = (int) pInfo.getLongVersionCode();
			} else {
				getVersionCode_legacy(pInfo);
			}
			versionName = pInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// Fallback values keep versionName non-null for the appException report in
			// parse_SaveEventually.
			versionCode = -1;
			versionName = "";
		}

		mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
		
		// Called last, once every field above has been set.
		nativeOnCreate(this);
	}

	private String versionName;

	private int versionCode;

	private void getVersionCode_legacy(PackageInfo pInfo) {
		versionCode = pInfo.versionCode;
	}

	@Override
	protected void onStart() {
		super.onStart();

		// Runs on each start, so a link or notification delivered through onNewIntent is read
		// here.
		readParameters();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Static, so isRunning reflects whether an instance is between onResume and onPause.
		running = true;

		iapHelper.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		running = false;
	}

	private static boolean running = false;

	public static boolean isRunning() {
		return running;
	}

	@Override
	protected void onDestroy() {
		// Recorded before stopping, because stopReachabilityNotifier sets networkCallback back to
		// null.
		startReachabilityNotifierOnCreate = (networkCallback != null);
		if (startReachabilityNotifierOnCreate) {
			stopReachabilityNotifier();
		}

		if (isTaskRoot()) {
			nativeOnDestroy();
		}
		super.onDestroy();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the launch intent so that readParameters in the following onStart reads the new
		// one.
		setIntent(intent);
	}
	// endregion

	// region Mail helper
	private final int SEND_MAIL_REQUEST = 7001;
	private boolean waitingMail;

	/**
	 * True when at least one installed activity can handle ACTION_VIEW for the URL.
	 */
	public boolean canOpenURL(String url) {
		PackageManager pm = getPackageManager();
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		List<ResolveInfo> activities = pm.queryIntentActivities(intent, 0);
		return activities.size() > 0;
	}

	public boolean canSendMail() {
		PackageManager pm = getPackageManager();
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("message/rfc822");
		List<ResolveInfo> activities = pm.queryIntentActivities(intent, 0);
		return activities.size() > 0;
	}

	public void sendEmail(String[] sendTo, String subject, String body, String image, boolean html) {
		try {
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("message/rfc822");
			intent.putExtra(Intent.EXTRA_EMAIL, sendTo);
			intent.putExtra(Intent.EXTRA_SUBJECT, subject);

			// HTML is converted to styled text only on API 24 and up; older versions send the
			// markup as plain text.
			if (html && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				intent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(body, Html.FROM_HTML_MODE_LEGACY));
			} else {
				intent.putExtra(Intent.EXTRA_TEXT, body);

			}
			// An empty image path means no attachment. A path starting with '/' is read from the
			// file system, anything else from the app's assets; the copy is exposed through the
			// app's content provider under the app name plus ".jpg".
			if (image.length() > 0) {
				String attachmentName = appName + ".jpg";
				copyFileForIntent(image, attachmentName);
				intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://net.welmenix.xtremelegends.provider/" + attachmentName));
			}
			// Set only after the attachment copy succeeds. Any exception skips the chooser and ends
			// the mail flow as a cancel does.
			waitingMail = true;
			startActivityForResult(Intent.createChooser(intent, "Send mail..."), SEND_MAIL_REQUEST);
		} catch (Exception e) {
			e.printStackTrace();
			onMailActivityResult();
		}
	}

	/**
	 * Copies in 1 KB chunks into the cache directory, overwriting any earlier file with the same
	 * name, and closes both streams even when the copy fails.
	 */
	private void copyFileForIntent(String fileName, String newFileName) throws IOException {
		File out = new File(getCacheDir() + File.separator + newFileName);
		InputStream in = fileName.startsWith("/") ? new FileInputStream(new File(fileName)) : getAssets().open(fileName);
		OutputStream o = null;
		try {
			o = new FileOutputStream(out);
			byte b[] = new byte[1024];
			int len;
			while ((len = in.read(b)) > 0) {
				o.write(b, 0, len);
			}
		} finally {
			in.close();
			if (o != null) {
				o.close();
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Mail results are consumed only while a mail is pending; all other results go to the
		// superclass and to the Facebook and sign-in helpers.
		if (waitingMail && requestCode == SEND_MAIL_REQUEST) {
			onMailActivityResult();
		} else {
			super.onActivityResult(requestCode, resultCode, data);
			fbHelper.onActivityResult(requestCode, resultCode, data);
			signInHelper.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Native code is told the mail flow ended whatever the result code, whether the mail was sent,
	 * cancelled, or never launched because of an exception.
	 */
	private void onMailActivityResult() {
		deviceCallbackEmailSent();
		waitingMail = false;
	}
	// endregion
}
