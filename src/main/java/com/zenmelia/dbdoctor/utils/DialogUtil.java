/*
 * Builders for the app's dialogs. Each returns the dialog unshown, so the caller decides when to
 * show it and keeps the reference to dismiss it.
 */
package com.zenmelia.dbdoctor.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 对话框: 进度框、列表选择框、确认框。返回的对话框由调用者 show。
 */
public class DialogUtil {

	/**
	 * 进度框, 可用返回键取消, 点击外部不取消
	 */
	public static Dialog getProgressDialog(Context context, String msg) {
		// The spinner style is the ProgressDialog default. Only the message is set here.
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setMessage(msg);
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}

	/**
	 * 列表选择框, 点击某项时 listener 收到该项的序号
	 */
	public static AlertDialog getAlertDialog(Context context, String title, String[] items,
			DialogInterface.OnClickListener listener) {
		// The listener's which argument is the index into items of the tapped entry.
		return new AlertDialog.Builder(context).setTitle(title).setItems(items, listener).create();
	}

	/**
	 * 确认框, 点击 yes 时调用 listener, 点击 no 时关闭; title 可为 null
	 */
	public static AlertDialog getAlertDialog(Context context, String title, String message, String yes, String no,
			DialogInterface.OnClickListener listener) {
		// Both buttons dismiss the dialog. The positive button runs listener first, and the
		// negative button runs no callback.
		return new AlertDialog.Builder(context).setTitle(title).setMessage(message).setPositiveButton(yes, listener)
				.setNegativeButton(no, null).create();
	}
}
