package com.PelmeTec.shezhi.huilu;

import android.Manifest;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.PelmeTec.sync.ImageUtils;
import com.PelmeTec.view.DialogTupianView;
import com.belvira.tools.DialogHolder2;

/**
 * Picture source for a circuit's image: camera (after the camera permission, request 222), album,
 * or the built-in icons (SelectTubiaoActivity, request 9996). Each choice closes the dialog first.
 */
class HuiluPictureDialogCallback implements DialogTupianView.PictureSourceListener {
	final HuiluActivity activity;
	final DialogHolder2 dialogHolder;

	HuiluPictureDialogCallback(HuiluActivity activity, DialogHolder2 dialogHolder) {
		this.activity = activity;
		this.dialogHolder = dialogHolder;
	}

	/**
	 * Closing is skipped when the holder has no dialog.
	 */
	private void dismiss() {
		if (dialogHolder.dialog != null) {
			dialogHolder.dialog.dismiss();
		}
	}

	@Override
	public void onTakePhoto() {
		dismiss();
		// Below API 23 permissions are granted at install, so there is no runtime check. A result
		// other than 0 (PERMISSION_GRANTED) requests the camera permission.
		if (Build.VERSION.SDK_INT >= 23
				&& ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) != 0) {
			ActivityCompat.requestPermissions(activity, new String[] { Manifest.permission.CAMERA }, 222);
			// Only the request with code 222 is sent here. The camera is not started in this call.
			return;
		}
		ImageUtils.startCamera(activity);
	}

	@Override
	public void onAlbum() {
		dismiss();
		ImageUtils.startPickImage(activity);
	}

	@Override
	public void onGallery() {
		dismiss();
		// HuiluActivity's result for 9996 stores the icon on the row passed back as "position".
		activity.startActivityForResult(new Intent(activity, SelectTubiaoActivity.class)
				.putExtra("position", activity.selectedPosition), 9996);
	}

	@Override
	public void cancel() {
		// Cancel only closes the dialog.
		dismiss();
	}
}
