/*
 * Title bar buttons of the picture gallery: left finishes and right opens the scene editor.
 */
package com.PelmeTec.shezhi.changjing;

import com.PelmeTec.listener.TabListener;

/**
 * Title bar listener for TupianKuActivity (picture gallery).
 */
class PictureListListener implements TabListener {
    final TupianKuActivity activity;

    PictureListListener(TupianKuActivity activity) {
        this.activity = activity;
    }

    /** Back. */
    @Override
    public void onHelpClick() {
        activity.finish();
    }

    /** Opens ChangjingActivity. */
    @Override
    public void onSettingsClick() {
        // This path sets no result on the gallery, unlike tapping a tile.
        activity.openActivity(ChangjingActivity.class, null);
    }

    @Override
    public void onExitClick() {
    }
}
