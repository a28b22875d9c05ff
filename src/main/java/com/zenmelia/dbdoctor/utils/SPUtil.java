/*
 * Wraps one private SharedPreferences file for the app: strings go in as plain text, other
 * Serializable objects as Base64 of their Java serialization, and getObjectFromShare reads back
 * either form. Every write uses commit, so the value is written by the time the call returns.
 */
package com.zenmelia.dbdoctor.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.zenmelia.dbdoctor.PuBeiApplication;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * SharedPreferences 存取 (同一个文件)。
 * saveObjectToShare: String 原样保存, 其他对象经 Java 序列化后以 Base64 文本保存, null 则删除该键;
 * 所以用 saveObjectToShare 保存的 String 也能用 getString 读出。
 */
public class SPUtil {
	private static final String SP_NAME = "dbdoctor_share";

	/**
	 * Looked up from the application instance on each call, so every key lands in the same file.
	 */
	private static SharedPreferences getShare() {
		return PuBeiApplication.getInstance().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * 没有该键时返回 ""
	 */
	public static String getString(String key) {
		return getShare().getString(key, "");
	}

	public static void saveString(String key, String value) {
		getShare().edit().putString(key, value).commit();
	}

	/**
	 * 保存对象, obj 为 null 时删除该键
	 */
	public static void saveObjectToShare(String key, Object obj) {
		SharedPreferences.Editor editor = getShare().edit();
		if (obj == null) {
			editor.remove(key);
		} else if (obj instanceof String) {
			editor.putString(key, (String) obj);
		} else {
			try {
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				ObjectOutputStream oos = new ObjectOutputStream(bos);
				oos.writeObject(obj);
				oos.close();
				editor.putString(key, Base64.encodeToString(bos.toByteArray(), Base64.DEFAULT));
			} catch (IOException e) {
				e.printStackTrace();
				// Returning here skips commit, so a failed serialization leaves the key's previous
				// value in place.
				return;
			}
		}
		editor.commit();
	}

	/**
	 * 读取对象, 没有该键时返回 null; 内容不是序列化对象时 (原样保存的 String) 返回该文本
	 */
	public static Object getObjectFromShare(String key) {
		// A null default lets a missing key come back as null here, unlike getString.
		String value = getShare().getString(key, null);
		if (value == null) {
			return null;
		}
		try {
			ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(value, Base64.DEFAULT)));
			Object obj = ois.readObject();
			ois.close();
			return obj;
		} catch (IOException | ClassNotFoundException | IllegalArgumentException e) {
			return value;
		}
	}
}
