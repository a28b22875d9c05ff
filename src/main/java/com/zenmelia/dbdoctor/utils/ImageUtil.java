/*
 * Builds the Intents for taking a photo, picking one from the gallery and cropping, and decodes an
 * image file scaled down by a power of two. A capture or pick result is normally passed to
 * cropImage or cropImageFull, whose output Uri the caller then reads with getimage. All crop
 * variants share the extras set in getCropIntent.
 */
package com.zenmelia.dbdoctor.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * 拍照、相册、裁剪的Intent（由调用方startActivityForResult），以及按比例缩小读取图片
 */
public class ImageUtil {

	// 读取图片时长边的最大像素
	private static final int MAX_SIZE = 800;

	/**
	 * 拍照，照片写入imageUri
	 */
	public static Intent takePhoto(Context context, Uri imageUri) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
		return intent;
	}

	/**
	 * 从相册选取，结果在返回Intent的getData()
	 */
	public static Intent selectFromAlbum(Context context) {
		Intent intent = new Intent(Intent.ACTION_PICK, null);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		return intent;
	}

	/**
	 * 正方形裁剪（头像），把uri的图片裁剪后写入outUri
	 */
	public static Intent cropImage(Context context, Uri uri, Uri outUri) {
		Intent intent = getCropIntent(uri, outUri);
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 300);
		intent.putExtra("outputY", 300);
		return intent;
	}

	/**
	 * 自由比例裁剪，把uri的图片裁剪后写入outUri
	 */
	public static Intent cropImageFull(Context context, Uri uri, Uri outUri) {
		return getCropIntent(uri, outUri);
	}

	/**
	 * With return-data false the cropper writes a JPEG to outUri instead of returning the bitmap
	 * in the result Intent; cropImageFull adds nothing to these extras, so its crop has no fixed
	 * ratio or size.
	 */
	private static Intent getCropIntent(Uri uri, Uri outUri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("scale", true);
		intent.putExtra("return-data", false);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, outUri);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true);
		return intent;
	}

	/**
	 * 读取图片，按inSampleSize缩小到长边不超过800像素；读不出时返回null
	 */
	public static Bitmap getimage(String srcPath) {
		BitmapFactory.Options newOpts = new BitmapFactory.Options();
		// 先只读尺寸
		newOpts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(srcPath, newOpts);
		int longSide = Math.max(newOpts.outWidth, newOpts.outHeight);
		int be = 1;
		// Doubles the factor until the long side fits: 3000x2000 gives 1500 at be = 2, then 750 at
		// be = 4, so about 750x500 is decoded. If the bounds decode fails, both sizes are -1 and
		// be stays 1.
		while (longSide / be > MAX_SIZE) {
			be *= 2;
		}
		newOpts.inJustDecodeBounds = false;
		newOpts.inSampleSize = be;
		return BitmapFactory.decodeFile(srcPath, newOpts);
	}
}
