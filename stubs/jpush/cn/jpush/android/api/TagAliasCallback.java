/*
 * Stand-in for the JPush Android client's TagAliasCallback (the push SDK is served by no registry
 * reachable here). Only what the app calls.
 */
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {
	void gotResult(int responseCode, String alias, Set<String> tags);
}
