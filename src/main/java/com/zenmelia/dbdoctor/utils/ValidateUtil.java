/*
 * Validates form fields one rule at a time and stops at the first failing rule, so each call shows
 * at most one short toast. The password variants share checkPassword and differ only in the field
 * name in the message; the pattern checks share matches, which tests emptiness before the regex.
 */
package com.zenmelia.dbdoctor.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * 输入校验：不通过时弹出对应提示并返回false，通过返回true
 */
public class ValidateUtil {

	private static void toast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 手机号：1开头的11位数字
	 */
	public static boolean isValidPhone(Context context, String phone) {
		// String.matches needs the whole text to match, so 13800000001 passes while 23800000001 or
		// a 12-digit number fails.
		return matches(context, phone, "1\\d{10}", "手机号");
	}

	/**
	 * 验证码：长度为length
	 */
	public static boolean isValidCode(Context context, String code, int length) {
		if (TextUtils.isEmpty(code)) {
			toast(context, "请输入验证码");
			return false;
		}
		// Only the character count is checked, so letters of the right length pass too.
		if (code.length() != length) {
			toast(context, "请输入" + length + "位验证码");
			return false;
		}
		return true;
	}

	/**
	 * 密码：长度在min到max之间
	 */
	public static boolean isValidPassword(Context context, String psw, int min, int max) {
		return checkPassword(context, psw, min, max, "密码");
	}

	/**
	 * 原密码：长度在min到max之间
	 */
	public static boolean isValidOldPassword(Context context, String psw, int min, int max) {
		return checkPassword(context, psw, min, max, "原密码");
	}

	/**
	 * 新密码：长度在min到max之间
	 */
	public static boolean isValidNewPassword(Context context, String psw, int min, int max) {
		return checkPassword(context, psw, min, max, "新密码");
	}

	/**
	 * 确认密码：长度在min到max之间，且与psw相同
	 */
	public static boolean isValidConfirmPassword(Context context, String psw, String confirmPsw, int min, int max) {
		// Checks run empty, then length, then equality, so a short entry reports its length before
		// any mismatch; a null psw always ends in the mismatch toast.
		if (TextUtils.isEmpty(confirmPsw)) {
			toast(context, "请再次输入密码");
			return false;
		}
		if (confirmPsw.length() < min || confirmPsw.length() > max) {
			toast(context, "确认密码长度应为" + min + "-" + max + "位");
			return false;
		}
		if (!confirmPsw.equals(psw)) {
			toast(context, "两次输入的密码不一致");
			return false;
		}
		return true;
	}

	private static boolean checkPassword(Context context, String psw, int min, int max, String name) {
		if (TextUtils.isEmpty(psw)) {
			toast(context, "请输入" + name);
			return false;
		}
		if (psw.length() < min || psw.length() > max) {
			toast(context, name + "长度应为" + min + "-" + max + "位");
			return false;
		}
		return true;
	}

	/**
	 * 姓名：不能为空
	 */
	public static boolean isValidName(Context context, String name) {
		if (TextUtils.isEmpty(name)) {
			toast(context, "请输入姓名");
			return false;
		}
		return true;
	}

	/**
	 * 年龄：整数，在min到max之间（含两端）
	 */
	public static boolean isValidAge(Context context, String age, int min, int max) {
		if (TextUtils.isEmpty(age)) {
			toast(context, "请输入年龄");
			return false;
		}
		int value;
		try {
			// Text that is not a plain integer, such as " 30" or a value past int range like
			// 99999999999, lands in the catch.
			value = Integer.parseInt(age);
		} catch (NumberFormatException e) {
			toast(context, "请输入正确的年龄");
			return false;
		}
		// Both ends count: with min 1 and max 120, "0" and "121" fail while "1" and "120" pass.
		if (value < min || value > max) {
			toast(context, "请输入正确的年龄（" + min + "-" + max + "）");
			return false;
		}
		return true;
	}

	/**
	 * 座机区号：0开头的3到4位数字
	 */
	public static boolean isValidTelQunum(Context context, String qunum) {
		// 0 followed by two or three digits, so 010 and 0755 pass while 10 and 07555 fail.
		return matches(context, qunum, "0\\d{2,3}", "座机区号");
	}

	/**
	 * 座机号码：7到8位数字
	 */
	public static boolean isValidTelPhone(Context context, String telephone) {
		return matches(context, telephone, "\\d{7,8}", "座机号码");
	}

	/**
	 * 为空时提示"请输入"+what，不符合regex时提示"请输入正确的"+what
	 */
	private static boolean matches(Context context, String value, String regex, String what) {
		if (TextUtils.isEmpty(value)) {
			toast(context, "请输入" + what);
			return false;
		}
		if (!value.matches(regex)) {
			toast(context, "请输入正确的" + what);
			return false;
		}
		return true;
	}
}
