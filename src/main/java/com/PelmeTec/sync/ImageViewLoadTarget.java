/*
 * Glide target that shows a loaded bitmap in a plain ImageView and saves it with
 * ImageUtils.saveBitmapToFile; a null bitmap is ignored.
 */
package com.PelmeTec.sync;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.belvira.icontrol.utilities.LogUtils;

/**
 * 根据URL加载图像的SimpleTarget
 *
 */
final class ImageViewLoadTarget extends SimpleTarget<Bitmap> {
	final ImageView imageView;
	final String uuid;
	final Context context;
	final int index;

	/**
	 * 构造
	 *
	 * @param imageView
	 * @param uuid
	 * @param context
	 * @param index
	 */
	ImageViewLoadTarget(ImageView imageView, String uuid, Context context, int index) {
		this.imageView = imageView;
		this.uuid = uuid;
		this.context = context;
		this.index = index;
	}

	@Override
	public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
		if (bitmap != null) {
			this.imageView.setImageBitmap(bitmap);
			LogUtils.logUpid("==en.getUuidstr()==" + this.uuid);
			// The file is keyed by the uuid passed at construction, in the argument slot where the
			// other targets pass a URL.
			ImageUtils.saveBitmapToFile(this.context, bitmap, this.index, this.uuid);
		}
	}
}
