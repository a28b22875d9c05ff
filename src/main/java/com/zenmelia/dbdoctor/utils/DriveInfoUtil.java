package com.zenmelia.dbdoctor.utils;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.zenmelia.dbdoctor.PuBeiApplication;

/**
 * 设备信息
 */
public class DriveInfoUtil {
	private static DriveInfoUtil instance = null;

	public static DriveInfoUtil getInstance() {
		if (instance == null) {
			instance = new DriveInfoUtil();
		}
		return instance;
	}

	/**
	 * 设备唯一标识: 与 PuBeiApplication.initIMEI 相同, 取 IMEI, 为空时取 ANDROID_ID
	 */
	public String getDeviceID() {
		Context context = PuBeiApplication.getInstance();
		TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String deviceId = telephonyManager.getDeviceId();
		if (TextUtils.isEmpty(deviceId)) {
			deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		}
		return deviceId;
	}
}
