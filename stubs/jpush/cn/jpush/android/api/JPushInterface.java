/*
 * Stand-in for the JPush Android client's JPushInterface (the push SDK is served by no registry
 * reachable here). It holds the broadcast actions and extras that the app's PushReceiver reads and
 * keeps the alias and tags set on it; no push service is contacted. A test plays the push service
 * by sending ACTION_NOTIFICATION_OPENED with EXTRA_EXTRA.
 */
package cn.jpush.android.api;

import android.content.Context;

import java.util.Collections;
import java.util.Set;

/**
 * Static fields keep the alias and tags; init and setDebugMode do nothing.
 */
public class JPushInterface {
	public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
	public static final String ACTION_UNREGISTER = "cn.jpush.android.intent.UNREGISTRATION";
	public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
	public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
	public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
	public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
	public static final String EXTRA_NOTIFICATION_ID = "cn.jpush.android.NOTIFICATION_ID";

	private static String alias;
	private static Set<String> tags = Collections.emptySet();

	public static void init(Context context) {
	}

	public static void setDebugMode(boolean debug) {
	}

	public static void setAlias(Context context, String newAlias, TagAliasCallback callback) {
		alias = newAlias;
		// Reports code 0 synchronously, unlike the real SDK, which answers after its server
		// replies.
		callback.gotResult(0, alias, tags);
	}

	public static void setAliasAndTags(Context context, String newAlias, Set<String> newTags, TagAliasCallback callback) {
		alias = newAlias;
		tags = newTags;
		callback.gotResult(0, alias, tags);
	}

	/** The alias last set, as the push service would hold it. */
	public static String getAlias() {
		return alias;
	}
}
