/*
 * Writes a bitmap to a file path as JPEG. Any I/O error is logged and not passed back to the
 * caller.
 */
package com.zenmelia.dbdoctor.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片保存
 */
public class BitmapUtil {

	/**
	 * 把bitmap以JPEG格式写入path（覆盖原文件）
	 */
	public static void saveBitmap(Context context, Bitmap bitmap, String path) {
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(path);
			// Quality 80 on the 0 to 100 scale. Any existing file at path is replaced.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
			out.flush();
		} catch (IOException e) {
			Log.e("BitmapUtil", e.toString());
		} finally {
			if (out != null) {
				try {
					// Closed in finally, so the file handle is released even if compress or flush
					// fails.
					out.close();
				} catch (IOException e) {
					Log.e("BitmapUtil", e.toString());
				}
			}
		}
	}
}
