/*
 * Ends or continues the restore screen's flow on this handler's thread. Every message marks
 * ChangjingFragment, ChangyongFragment, DengguangFragment and SewenFragment for a data refresh.
 * Then either controllerSender.send() runs or the activity closes.
 */
package com.PelmeTec.shezhi.kongzhiqi;

import android.os.Handler;
import android.os.Message;

import com.PelmeTec.fagment.ChangjingFragment;
import com.PelmeTec.fagment.ChangyongFragment;
import com.PelmeTec.fagment.DengguangFragment;
import com.PelmeTec.fagment.SewenFragment;

class HuifuExitHandler extends Handler {

    final ShezhiHuifuActivity activity;

    HuifuExitHandler(ShezhiHuifuActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        try {
            // Any what other than 0xa continues through controllerSender.send(), and 0xa ends with
            // finish(). The flags are set in both branches, so the fragments reload either way.
            if (msg.what != 0xa) {
                ChangjingFragment.dirty = true;
                ChangyongFragment.dataLoaded = true;
                DengguangFragment.dataReady = true;
                SewenFragment.needsReload = true;
                activity.controllerSender.send();
            } else {
                ChangjingFragment.dirty = true;
                ChangyongFragment.dataLoaded = true;
                DengguangFragment.dataReady = true;
                SewenFragment.needsReload = true;
                activity.finish();
            }
        } catch (Exception e) {
            // Exceptions are only printed, so a failing send or finish leaves the flags already
            // set.
            e.printStackTrace();
        }
    }
}
