/*
 * Glide target that, once a bitmap loads, logs it with its URL and passes it to
 * ImageUtils.saveBitmapToFile with the index and URL given at construction. Nothing is displayed,
 * and a null bitmap is only logged, never saved.
 */
package com.PelmeTec.sync;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.belvira.icontrol.utilities.LogUtils;

/**
 * 根据URL加载图像的Target
 *
 */
final class BitmapSaveTarget extends SimpleTarget<Bitmap> {
	final String url;
	final Context context;
	final int index;

	/**
	 * 构造
	 *
	 * @param url
	 * @param context
	 * @param index
	 */
	BitmapSaveTarget(String url, Context context, int index) {
		this.url = url;
		this.context = context;
		this.index = index;
	}

	@Override
	public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
		LogUtils.logUpid(bitmap + "================" + this.url);
		if (bitmap != null) {
			ImageUtils.saveBitmapToFile(this.context, bitmap, this.index, this.url);
		}
	}
}
