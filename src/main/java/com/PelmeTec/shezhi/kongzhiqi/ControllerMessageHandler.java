/*
 * Turns message codes into UI refreshes for ZhinengKongzhiActivity's controller list. Codes 3 and
 * 5 redraw the list, and 3 also updates the home screen's controller status when that screen's
 * static instance is set. Code 10 reports a finished configuration download and reloads the
 * controllers. Any other code is ignored, and the outer try keeps one bad message from stopping
 * later ones.
 */
package com.PelmeTec.shezhi.kongzhiqi;

import android.os.Handler;
import android.os.Message;

import com.PelmeTec.activity.ShouYeActivity;
import com.PelmeTec.ui.CustomToast;
import com.pelmetec.R;

class ControllerMessageHandler extends Handler {

    private final ZhinengKongzhiActivity activity;

    ControllerMessageHandler(ZhinengKongzhiActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        try {
            switch (msg.what) {
                case 3: {
                    // A failed redraw is swallowed without logging, so the status update is
                    // skipped but the handler keeps running.
                    try {
                        activity.adapter.notifyDataSetChanged();
                        if (ShouYeActivity.instance != null) {
                            ShouYeActivity.instance.updateControllerStatus();
                        }
                    } catch (Exception e) {
                    }
                    break;
                }
                case 10: {
                    try {
                        CustomToast.showCenterToast(activity, activity.getString(R.string.str_configuration_download_succeed));
                        // loadControllers runs while reLoadController and isDefaultChange still
                        // hold their earlier values; both are cleared only after the reload
                        // returns.
                        activity.loadControllers();
                        activity.reLoadController = false;
                        activity.isDefaultChange = false;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                }
                case 5: {
                    try {
                        activity.adapter.notifyDataSetChanged();
                    } catch (Exception e) {
                    }
                    break;
                }
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
