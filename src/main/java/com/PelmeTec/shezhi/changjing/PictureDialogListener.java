/*
 * Routes the picture source dialog choices of the scene editor. Every choice closes the dialog
 * first; camera and album go through pickImage, and the built-in picture gallery is started for a
 * result.
 */
package com.PelmeTec.shezhi.changjing;

import android.content.Intent;

import com.PelmeTec.view.DialogTupianView;

/**
 * Picture source dialog listener for ChangjingActivity.
 */
class PictureDialogListener implements DialogTupianView.PictureSourceListener {
	final ChangjingActivity activity;

	PictureDialogListener(ChangjingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onTakePhoto() {
		if (activity.popupManager.dialog != null) {
			activity.popupManager.dialog.dismiss();
		}
		// Camera passes 2 and album passes 1 to pickImage.
		activity.pickImage(2);
	}

	@Override
	public void onAlbum() {
		if (activity.popupManager.dialog != null) {
			activity.popupManager.dialog.dismiss();
		}
		activity.pickImage(1);
	}

	@Override
	public void onGallery() {
		if (activity.popupManager.dialog != null) {
			activity.popupManager.dialog.dismiss();
		}
		Intent intent1 = new Intent(activity, TupianKuActivity.class);
		// The gallery returns RESULT_OK with an "imageid" extra for the tapped tile.
		activity.startActivityForResult(intent1, 10010);
	}

	@Override
	public void cancel() {
		if (activity.popupManager.dialog != null) {
			activity.popupManager.dialog.dismiss();
		}
	}
}
