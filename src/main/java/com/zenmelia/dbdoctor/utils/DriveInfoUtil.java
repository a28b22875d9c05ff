/*
 * Lazily created single instance whose getDeviceID asks PuBeiApplication for its stored ID on
 * every call; getInstance builds the instance on its first call.
 */
package com.zenmelia.dbdoctor.utils;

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
	 * 设备唯一标识: PuBeiApplication 启动时读取的 IMEI (为空时为 ANDROID_ID)
	 */
	public String getDeviceID() {
		return PuBeiApplication.getInstance().getImei();
	}
}
