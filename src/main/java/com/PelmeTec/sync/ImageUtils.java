package com.PelmeTec.sync;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.UUID;

/**
 * 拍照、选图、裁剪，以及把图片存到 ImageCache 的目录（类型1为通道图片目录，其它为图片目录）。
 * 请求码：10002 拍照，10001 选图，10003 裁剪结果。
 */
public class ImageUtils {

	public static final int REQUEST_CAMERA = 10002;
	public static final int REQUEST_PICK = 10001;
	public static final int REQUEST_CROP = 10003;
	/** 裁剪和缩小后的边长 */
	private static final int SIZE = 200;

	/**
	 * Static state shared by cropImage and getSmallBitmap; each cropImage call replaces the
	 * remembered image.
	 */
	private static Context appContext;
	private static Uri lastUri;

	/**
	 * 拍照，照片写到外部存储的 buf.jpg
	 */
	public static void startCamera(Activity activity) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT,
				Uri.fromFile(new File(Environment.getExternalStorageDirectory() + "/buf.jpg")));
		activity.startActivityForResult(intent, REQUEST_CAMERA);
	}

	public static void startPickImage(Activity activity) {
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		intent.setType("image/*");
		activity.startActivityForResult(intent, REQUEST_PICK);
	}

	/**
	 * 记下图片（getSmallBitmap 用），crop 为 true 时打开系统裁剪，结果走 10003
	 *
	 * @param fromCamera 拍照得到的文件 Uri；选图得到的 content Uri 需要授权读取
	 */
	public static void cropImage(Activity activity, Uri uri, boolean crop, boolean fromCamera) {
		// The application context is kept so the static field does not hold the activity.
		appContext = activity.getApplicationContext();
		lastUri = uri;
		if (!crop) {
			return;
		}
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		if (!fromCamera) {
			// A picked image has a content Uri, and the crop activity needs this grant to read it.
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		}
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", SIZE);
		intent.putExtra("outputY", SIZE);
		// With return-data set, the cropped bitmap comes back in the result Intent's extras rather
		// than in a file.
		intent.putExtra("return-data", true);
		activity.startActivityForResult(intent, REQUEST_CROP);
	}

	/**
	 * 最近拍的或选的图片，缩小到边长不超过 200 左右；没有时返回 null
	 */
	public static Bitmap getSmallBitmap() {
		if (appContext == null || lastUri == null) {
			return null;
		}
		try {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = true;
			InputStream in = appContext.getContentResolver().openInputStream(lastUri);
			BitmapFactory.decodeStream(in, null, opts);
			in.close();
			int sample = 1;
			// Doubles the sample while both halved sides stay at least 200; 1600x1200 gives sample
			// 4 and a 400x300 bitmap, so the shorter side is not reduced below 200.
			while (opts.outWidth / (sample * 2) >= SIZE && opts.outHeight / (sample * 2) >= SIZE) {
				sample *= 2;
			}
			// Fresh options turn inJustDecodeBounds off, and the stream is reopened because the
			// first decode used it up.
			opts = new BitmapFactory.Options();
			opts.inSampleSize = sample;
			in = appContext.getContentResolver().openInputStream(lastUri);
			Bitmap bitmap = BitmapFactory.decodeStream(in, null, opts);
			in.close();
			return bitmap;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public static String saveBitmap(Activity activity, Bitmap bitmap) {
		return saveBitmap(activity, bitmap, 0);
	}

	/**
	 * 以新的 UUID 保存，返回 UUID（失败返回 null）
	 */
	public static String saveBitmap(Activity activity, Bitmap bitmap, int type) {
		// 32 hex characters without dashes, also used as the file name.
		String uuid = UUID.randomUUID().toString().replace("-", "");
		return saveBitmapToFile(activity, bitmap, type, uuid) ? uuid : null;
	}

	public static boolean saveBitmapToFile(Context context, Bitmap bitmap, int type, String uuid) {
		// Type 1 goes to the channel image directory; every other value goes to the image
		// directory.
		File dir = new File(type == 1 ? ImageCache.channelImageDir : ImageCache.imageDir);
		try {
			if (!dir.exists()) {
				dir.mkdirs();
			}
			FileOutputStream out = new FileOutputStream(new File(dir, uuid + ".jpg"));
			// JPEG at quality 90, written as uuid.jpg; any exception here makes the result false.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
}
