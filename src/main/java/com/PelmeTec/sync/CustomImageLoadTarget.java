/*
 * Glide target that shows a loaded bitmap in the CustomImageView through setmSrc, then saves it
 * with ImageUtils.saveBitmapToFile under the index and URL given at construction. A null bitmap is
 * ignored, so neither the view nor any file changes.
 */
package com.PelmeTec.sync;

import android.content.Context;
import android.graphics.Bitmap;

import com.PelmeTec.view.CustomImageView;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

/**
 * 根据URL加载图形的Simple Target
 *
 */
final class CustomImageLoadTarget extends SimpleTarget<Bitmap> {
	final CustomImageView imageView;
	final Context context;
	final int index;
	final String imageUrl;

	/**
	 * 构造
	 *
	 * @param imageView
	 * @param context
	 * @param index
	 * @param imageUrl
	 */
	CustomImageLoadTarget(CustomImageView imageView, Context context, int index, String imageUrl) {
		this.imageView = imageView;
		this.context = context;
		this.index = index;
		this.imageUrl = imageUrl;
	}

	@Override
	public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
		if (bitmap != null) {
			this.imageView.setmSrc(bitmap);
			ImageUtils.saveBitmapToFile(this.context, bitmap, this.index, this.imageUrl);
		}
	}
}
