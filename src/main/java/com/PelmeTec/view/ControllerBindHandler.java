/*
 * Reacts to messages posted for a SousuoKongzhiqiItemView. Message 13 marks a successful merge: it
 * shows a centered toast, runs the default sync, sets the config update flag to 1, and closes the
 * binding screen if one is open. Message 10 and any other code do nothing.
 */
package com.PelmeTec.view;

import android.os.Handler;
import android.os.Message;

import com.PelmeTec.shezhi.peiwang.BangdingActivity;
import com.PelmeTec.ui.CustomToast;
import com.belvira.icontrol.utilities.SyncHelper;
import app.store.ConfigStore;
import com.pelmetec.R;

class ControllerBindHandler extends Handler {
    final SousuoKongzhiqiItemView bindView;

    ControllerBindHandler(SousuoKongzhiqiItemView bindView) {
        this.bindView = bindView;
    }

    @Override
    public void handleMessage(Message message) {
        super.handleMessage(message);
        try {
            switch (message.what) {
                // Accepted but deliberately ignored, so code 10 ends up doing the same as an
                // unknown code.
                case 10:
                    break;
                case 13:
                    CustomToast.showCenterToast(this.bindView.context,
                            this.bindView.getResources().getString(R.string.str_hebingchengggong));
                    SyncHelper.syncDefault();
                    ConfigStore.setIsUpdate(1);
                    // The static instance is null when no binding screen is open, so the result
                    // and finish steps are skipped and only the toast, sync and flag take effect.
                    if (BangdingActivity.instance != null) {
                        try {
                            BangdingActivity.instance.setResult(BangdingActivity.RESULT_OK);
                            BangdingActivity.instance.finish();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
