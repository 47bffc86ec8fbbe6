/*
 * Dispatches numbered messages for the home activity on the handler's thread, turning posts from
 * timers, tasks and callbacks into UI and connection updates. Most cases set AppConfig.retryCount
 * or flags first and then call updateControllerStatus, so the refresh reads the new values. Cases
 * 73729, 73730 and 65530 share ResponseTimeoutTracker keys of 4001 plus the controller id plus
 * 996. An exception from any case is printed and swallowed, so later messages are still handled.
 */
package com.PelmeTec.activity;

import android.os.Handler;
import android.os.Message;

import app.callback.ZoneListListener;
import app.connection.ConnectionManager;
import app.store.SceneManager2;
import app.state.AppConfig;
import com.PelmeTec.shezhi.kongzhiqi.ZhinengKongzhiActivity;
import com.PelmeTec.sync.ResponseTimeoutTracker;
import com.PelmeTec.ui.CustomToast;
import com.pelmetec.R;
import com.belvira.icontrol.entities.Controller;
import com.belvira.icontrol.utilities.LogUtils;

import java.util.List;

/**
 * The implicit no-argument Handler constructor binds to the looper of the constructing thread, so
 * this must be created on a thread that has one.
 */
class MainHandler extends Handler {
    final ShouYeActivity activity;

    MainHandler(ShouYeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message message) {
        try {
            int what = message.what;
            switch (what) {
                case 0:
                    LogUtils.logDebug("===刷新==");
                    if (ZhinengKongzhiActivity.instance != null) {
                        ZhinengKongzhiActivity.instance.loadControllers();
                    }
                    break;
                case 1:
                    // Defaults to "0" when no id is attached; a non-null obj must be a String or
                    // the cast throws.
                    String currentId = "0";
                    if (message.obj != null) {
                        currentId = (String) message.obj;
                    }
                    AppConfig.retryCount = 1;
                    activity.updateControllerStatus();
                    if (ZhinengKongzhiActivity.instance != null) {
                        ZhinengKongzhiActivity.instance.loadControllers();
                    }
                    // Runs only while currentId is "0"; after PeriodicCheckTaskDelay sets it to
                    // "1" or "2", this block is skipped until something sets "0" again.
                    if (AppConfig.currentId.equals("0") && !AppConfig.debugMode && !AppConfig.loggedIn) {
                        if (AppConfig.counter == 0) {
                            activity.autoDownloadUpdate();
                        }
                        AppConfig.currentId = currentId;
                    }
                    break;
                case 2:
                    // Only refreshes status when not logged in; PeriodicCheckTask and
                    // PeriodicCheckTaskDelay post this when a scene looks stale.
                    if (!AppConfig.loggedIn) {
                        AppConfig.retryCount = 1;
                        activity.updateControllerStatus();
                    }
                    break;
                case 3:
                    activity.updateControllerStatus();
                    break;
                case 4:
                    LogUtils.logDebug("==============关================");
                    // Clears the logged-in flag before closing all connections and stopping sends,
                    // so later messages see the logged-out state.
                    AppConfig.loggedIn = false;
                    if (ConnectionManager.getInstance() != null) {
                        ConnectionManager.getInstance().closeAll();
                    }
                    activity.autoDownloadUpdate.stopSend();
                    break;
                case 1536:
                    CustomToast.showCenterToast(activity, activity.getString(R.string.switch_to) + activity.getString(R.string.long_range_control));
                    // obj must be a Boolean. A null or another type throws after the toast is
                    // shown, and the outer catch then skips the status update.
                    if ((Boolean) message.obj) {
                        AppConfig.retryCount = 0;
                    } else {
                        AppConfig.retryCount = 1;
                    }
                    if (ShouYeActivity.instance != null) {
                        ShouYeActivity.instance.updateControllerStatus();
                    }
                    break;
                case 1792:
                    CustomToast.showCenterToast(activity, activity.getString(R.string.switch_to) + activity.getString(R.string.long_range_control));
                    AppConfig.retryCount = 1;
                    if (ShouYeActivity.instance != null) {
                        ShouYeActivity.instance.updateControllerStatus();
                    }
                    break;
                case 2048:
                    CustomToast.showCenterToast(activity, activity.getString(R.string.switch_to) + activity.getString(R.string.long_range_control));
                    break;
                case 44509:
                    activity.refreshCurrentFragment();
                    break;
                case 64250:
                    activity.updateBatteryState();
                    break;
                case 65530:
                    // Only when no pull-to-refresh is running does it drop cached statuses and
                    // report each scene's connection closed, e.g. controller 5 uses key 1001.
                    // refreshComplete below runs either way.
                    if (!activity.ptrFrame.isRefreshing()) {
                        try {
                            // The scene manager is created lazily if the activity has none yet;
                            // any failure in this block is dropped silently.
                            if (activity.sceneManager == null) {
                                activity.sceneManager = new SceneManager2(activity);
                            }

                            List<Controller> l = activity.sceneManager.getScenes();
                            if (l != null) {
                                for (int i = 0; i < l.size(); i++) {
                                    if (activity.statusMap != null && activity.statusMap.containsKey(l.get(i).getAddress())) {
                                        activity.statusMap.remove(l.get(i).getAddress());
                                    }
                                    ResponseTimeoutTracker.onConnectionClosed(l.get(i).getControllerId(), 4001, l.get(i).getControllerId() + 996);
                                }
                            }
                        } catch (Exception e) {
                        }
                    }
                    activity.ptrFrame.refreshComplete();
                    break;
                case 1179666:
                    activity.updateControllerStatus();
                    break;
                case 44974:
                    // The cast requires the activity to implement ZoneListListener;
                    // DelayedMessage44974Task posts this message.
                    activity.autoDownloadUpdate.setMListener((ZoneListListener) activity);
                    break;
                case 44975:
                    activity.updateBatteryState();
                    break;
                case 73729:
                    int arg1 = message.arg1;
                    // Arms a timeout for controller arg1 under key arg1 + 996, e.g. 12 gives 1008.
                    // Message 73730 with the same arg1 cancels it.
                    ResponseTimeoutTracker.scheduleTimeoutFlag(arg1, 4001, arg1 + 996, false);
                    break;
                case 73730:
                    ResponseTimeoutTracker.cancelPending(4001, message.arg1 + 996);
                    break;
                case 73731:
                    activity.updatePushButtonVisibility();
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }
}
