/*
 * Glide target that puts a loaded bitmap into a view. viewType 1 means the view is a
 * CustomImageView; any other value means an ImageView. The cast must match the real view type, or
 * a ClassCastException is thrown. When the bitmap is null, loading falls back to
 * ImageSyncManager's loader for that view kind, using the address and placeholder resource.
 */
package com.PelmeTec.sync;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.PelmeTec.view.CustomImageView;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

class ImageLoadTarget extends SimpleTarget<Bitmap> {
	final ImageCache owner;
	final int viewType;
	final View targetView;
	final String address;
	final int placeholderResId;

	ImageLoadTarget(ImageCache owner, int viewType, View targetView, String address, int placeholderResId) {
		this.owner = owner;
		this.viewType = viewType;
		this.targetView = targetView;
		this.address = address;
		this.placeholderResId = placeholderResId;
	}

	@Override
	public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
		// viewType 1 is cast to CustomImageView and receives the bitmap through setmSrc; every
		// other value is cast to ImageView.
		if (viewType == 1) {
			CustomImageView view = (CustomImageView) targetView;
			if (resource != null) {
				view.setmSrc(resource);
			} else {
				ImageSyncManager.loadImageIntoCustomView(owner.context, address, view, placeholderResId);
			}
		} else {
			ImageView view = (ImageView) targetView;
			if (resource != null) {
				view.setImageBitmap(resource);
			} else {
				ImageSyncManager.loadImageIntoImageView(owner.context, address, view, placeholderResId);
			}
		}
	}
}
