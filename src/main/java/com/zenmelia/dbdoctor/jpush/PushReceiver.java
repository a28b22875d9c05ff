/*
 * Handles push broadcasts: each one is logged with all its extras, but only a notification being
 * opened leads to any action. When a user object is stored, the extra JSON is parsed into a
 * JpushModel. Type "2" leads to TalkActivity and any other type leads to UserActivity. If the
 * matching activity is already current, a broadcast is sent to it instead of starting it again.
 */
package com.zenmelia.dbdoctor.jpush;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.zenmelia.dbdoctor.PuBeiApplication;
import com.zenmelia.dbdoctor.activity.mypatient.TalkActivity;
import com.zenmelia.dbdoctor.activity.user.UserActivity;
import com.zenmelia.dbdoctor.finals.AppConstant;
import com.zenmelia.dbdoctor.model.JpushModel;
import com.zenmelia.dbdoctor.model.UserModel;
import com.zenmelia.dbdoctor.utils.SPUtil;

/**
 * 极光推送 接收 器
 * 
 */
public class PushReceiver extends BroadcastReceiver {
	private static final String TAG = "JPush";
	private UserModel user;

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		Log.d(TAG, "[MyReceiver] onReceive - " + intent.getAction() + ", extras: " + printBundle(bundle));

		// The first four branches do nothing, and actions not listed here are ignored as well;
		// only the opened case below acts.
		if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
		} else if (JPushInterface.ACTION_UNREGISTER.equals(intent.getAction())) {
		} else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
		} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
			// Without a stored user object, nothing is opened.
			UserModel user = (UserModel) SPUtil.getObjectFromShare(AppConstant.KEY_USERINFO);
			if (user != null) {
				JpushModel info = new JpushModel();
				Gson mGson = new Gson();
				// On malformed JSON the trace is printed and info stays the empty model, whose
				// type is null, so it takes the else branch; so does an absent or empty extra.
				try {
					info = mGson.fromJson(bundle.getString(JPushInterface.EXTRA_EXTRA), JpushModel.class);
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
				}
				// Gson returns null for null or empty input; replacing that null keeps the getType
				// call below from failing.
				if (info == null) {
					info = new JpushModel();
				}
				// Comparing from the constant side makes a null type fall to the else branch.
				if("2".equals(info.getType())){
					Activity mActivity = PuBeiApplication.getInstance().getActivityManager()
							.currentActivity();
					if (mActivity instanceof TalkActivity) {
						Intent ask_intent = new Intent();
						ask_intent.setAction("com.dbdoctor.talk");
						context.sendBroadcast(ask_intent);
					} else {
						Intent i = new Intent(context, TalkActivity.class);
						// Passes the patient id under the "data" key; it is null when the JSON
						// lacked it.
						i.putExtra("data", info.getPatientid());
						// A receiver's context is not an activity, so starting one needs NEW_TASK;
						// CLEAR_TOP removes activities above an existing instance in its task.
						i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						context.startActivity(i);

					}
				}else{
					Activity mActivity = PuBeiApplication.getInstance().getActivityManager()
							.currentActivity();
					if (mActivity instanceof UserActivity) {
						Intent ask_intent = new Intent();
						ask_intent.setAction("com.dbdoctor.user");
						context.sendBroadcast(ask_intent);
					} else {
						Intent i = new Intent(context, UserActivity.class);
						i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						context.startActivity(i);

					}
				}
			}
		}
	}

	// 打印所有的 intent extra 数据
	private static String printBundle(Bundle bundle) {
		StringBuilder sb = new StringBuilder();
		for (String key : bundle.keySet()) {
			if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
				// The notification id is stored as an int extra, so it is read with getInt; all
				// other keys are read as strings.
				sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
			} else {
				sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
			}
		}
		return sb.toString();
	}
}
