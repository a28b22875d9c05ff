/*
 * Holds keys for stored preferences, tags for network requests, and integer request codes for
 * activity results.
 */
package com.zenmelia.dbdoctor.finals;

/**
 *程序中存在的常量
 * 
 */
public interface AppConstant {
	/** 保存用户信息 */
	static final String KEY_USERINFO = "key_userinfo";

	/** 是否记住密码 */
	static final String KEY_SAVE_PSW = "key_save_psw";

	/** 设置语言 */
	static final String KEY_LOCALE = "key_locale";

	/** 是否第一次开机 */
	static final String KEY_IS_FIRST = "key_is_first";

	/** Volley访问网络reques的TAG */
	static final String TAG_VOLLEY = "com.jane.demo.volley";
	
	/** Get访问网络request的TAG */
	static final String REQUEST_GET="request_get";
	
	/** Post访问网络request的TAG */
	static final String REQUEST_POST="request_post";
	
	/** Upload访问网络request的TAG */
	static final String REQUEST_UPLOAD="request_upload";
	
	/**拍照回调**/
	int CAMERA_WITH_DATA = 7;
	
	/**选图回调**/
	int SELECT_WITH_DATA = 8;
	
	/**
	 * This code must stay distinct from 7 and 8 above, or its result could not be told apart from
	 * theirs.
	 */
	int PHOTO_PICKED_WITH_DATA = 9;
}
