/*
 * Handles the picture source dialog for the group activity. Each option first closes the dialog
 * held by dialogHolder. Then the album option starts image picking, the photo option starts the
 * camera, and the gallery option opens SelectTubiaoActivity for result. Cancel only closes the
 * dialog.
 */
package com.PelmeTec.shezhi.huiluzu;

import android.Manifest;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.PelmeTec.shezhi.huilu.SelectTubiaoActivity;
import com.PelmeTec.sync.ImageUtils;
import com.PelmeTec.view.DialogTupianView;
import com.belvira.tools.DialogHolder2;

class PictureChoiceListener implements DialogTupianView.PictureSourceListener {
    final HuiluZuActivity activity;
    final DialogHolder2 dialogHolder;

    PictureChoiceListener(HuiluZuActivity huiluzuactivity, DialogHolder2 dl) {
        activity = huiluzuactivity;
        dialogHolder = dl;
    }

    @Override
    public void onAlbum() {
        if (dialogHolder.dialog != null) {
            dialogHolder.dialog.dismiss();
        }
        ImageUtils.startPickImage(activity);
    }

    @Override
    public void cancel() {
        if (dialogHolder.dialog != null) {
            dialogHolder.dialog.dismiss();
        }
    }

    @Override
    public void onTakePhoto() {
        if (dialogHolder.dialog != null) {
            dialogHolder.dialog.dismiss();
        }
        // From API 23 the camera permission is granted at runtime. If checkSelfPermission does not
        // return PERMISSION_GRANTED (0), permission is requested with code 222 and this call does
        // not start the camera. Below 23 the camera starts directly.
        if (Build.VERSION.SDK_INT >= 23) {
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) != 0) {
                ActivityCompat.requestPermissions(activity,
                        new String[]{Manifest.permission.CAMERA}, 222);
                return;
            } else {
                ImageUtils.startCamera(activity);
            }
        } else {
            ImageUtils.startCamera(activity);
        }

    }

    @Override
    public void onGallery() {

        if (dialogHolder.dialog != null) {
            dialogHolder.dialog.dismiss();
        }
        Intent tubiaointent = new Intent(activity, SelectTubiaoActivity.class);
        // The icon screen's result comes back to the activity's onActivityResult under request
        // code 9996.
        activity.startActivityForResult(tubiaointent, 9996);
    }
}
