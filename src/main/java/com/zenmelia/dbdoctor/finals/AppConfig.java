/*
 * Holds compile-time switches and the storage paths and server addresses the app uses. Every value
 * is fixed when the interface is first initialized, including the external storage root and the
 * dbdoctor.server system property. With TEST_MODE false, HEAD_URL and IMAGE_URL resolve to the
 * online addresses.
 */
package com.zenmelia.dbdoctor.finals;

import android.os.Environment;

import java.io.File;

public interface AppConfig {
	boolean ISXAMODEL = false;
	boolean TEST_MODE = false;
	boolean DEBUGMODE = false;
	// 根目录下的文件和文件夹
	public static final String APP_PATH = Environment.getExternalStorageDirectory().getPath() + File.separator
			+ "DingBoDoctor/";
	public static final String DIR_CACHE = APP_PATH + "cache/";
	public static final String DIR_UPDATE = APP_PATH + File.separator + "update";
	public static final String DIR_IMG = APP_PATH + "image";
	public static final String DIR_VIDEO = APP_PATH + "video/";
	public static final String DIR_AUDIO = APP_PATH + "audio/";
	public static final String LOGCAT_DIR = APP_PATH + File.separator + "Log";
	static final String TEST_HEAD_URL = "http://203.0.113.20/app/servlet/ACSClientHttp";
	static final String TEST_IMAGE_URL = "http://203.0.113.20/app";
	// 上线服务器地址, 可由系统属性 dbdoctor.server 指定 (如 127.0.0.1:18765)
	String SERVER_URL = "http://" + System.getProperty("dbdoctor.server", "203.0.113.10:80");
	// 上线服务器 数据接口请求初始 IP 地址
	final String ONLINE_HEAD_URL = SERVER_URL + "/app/servlet/ACSClientHttp";
	final String ONLINE_IMAGE_URL = SERVER_URL + "/app/";
	// 是否用测试网站（true为测试网址，false为线上网址）

	static final String HEAD_URL = TEST_MODE ? TEST_HEAD_URL : ONLINE_HEAD_URL;
	static final String IMAGE_URL = TEST_MODE ? TEST_IMAGE_URL : ONLINE_IMAGE_URL;
}
