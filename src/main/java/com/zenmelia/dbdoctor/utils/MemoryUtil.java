/*
 * Reports whether external storage is mounted by comparing its state string to MEDIA_MOUNTED.
 */
package com.zenmelia.dbdoctor.utils;

import android.os.Environment;

/**
 * 存储空间
 */
public class MemoryUtil {

	/**
	 * SD 卡是否可用 (已挂载)
	 */
	public static boolean externalMemoryAvailable() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
}
