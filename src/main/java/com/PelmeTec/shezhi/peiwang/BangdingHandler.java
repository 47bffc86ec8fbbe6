/*
 * Applies search events to the binding screen on this handler's thread, using three message codes.
 * Code 1 carries one found device in msg.obj and adds it to the owner's device list unless it is
 * skipped or already there, then shows the list. Code 2 ends scanning and stamps every listed
 * device with the owner's netmask, gateway and flags. Code 3 swaps in the empty view when the
 * search produced no devices. All state read or written belongs to the owning activity, and any
 * exception is printed rather than thrown.
 */
package com.PelmeTec.shezhi.peiwang;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.PelmeTec.activity.ShouYeActivity;
import com.belvira.entity.shezhi_sousuo_entity;
import com.belvira.icontrol.utilities.LogUtils;
import app.state.AppConfig;

class BangdingHandler extends Handler {
    final BangdingActivity owner;

    BangdingHandler(BangdingActivity activity) {
        this.owner = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        try {
            switch (msg.what) {
                // Sent by SearchResultPoller for each entry it takes from the pending queue.
                case 1:
                    try {
                        if (owner.loadingDialog != null) {
                            owner.loadingDialog.dismiss();
                        }
                    } catch (Exception e) {
                    }
                    owner.listView.stopRefresh();
                    shezhi_sousuo_entity foundDevice = (shezhi_sousuo_entity) msg.obj;
                    if (foundDevice != null) {
                        boolean shouldSkip = false;
                        // A device is skipped only when forwarders are not being searched, the
                        // intent flag is set, and the scene stored under its address already has a
                        // nonzero controller id.
                        if (!owner.isZhuanfaqi && owner.fromIntentFlag
                                && owner.deviceManager.getSceneByKey(foundDevice.getDizhi()).getControllerId() != 0) {
                            shouldSkip = true;
                        }
                        if (!shouldSkip) {
                            // contains relies on the entity's equals, so a device already listed
                            // is not added again, but the visibility and status steps below still
                            // run for it.
                            if (!owner.devices.contains(foundDevice)) {
                                LogUtils.logDebug("添加====" + foundDevice.toString());
                                foundDevice.iszhuanfaqi = owner.isZhuanfaqi;
                                // An address equal to the owner's format address, ignoring case,
                                // marks the device for formatting.
                                if (foundDevice.getDizhi() != null
                                        && foundDevice.getDizhi().equalsIgnoreCase(owner.zhuanfaqiGeshihua)) {
                                    foundDevice.isgeshihua = true;
                                    LogUtils.logDebug("-进行格式化标志-");
                                }
                                owner.devices.add(foundDevice);
                                owner.adapter.notifyDataSetChanged();
                            }
                            if (owner.devices.size() > 0) {
                                owner.listView.setVisibility(View.VISIBLE);
                                owner.titleText.setVisibility(View.VISIBLE);
                                owner.emptyLayout.setVisibility(View.GONE);
                                // Scrolls to the last row so the newest device is in view.
                                owner.listView.setSelection(owner.adapter.getCount());
                            }
                            // The home screen refreshes controller status only when the device has
                            // its config flag set, the retry count is nonzero and a home screen
                            // instance exists.
                            if (foundDevice.isConfigFlag() && AppConfig.retryCount != 0 && ShouYeActivity.instance != null) {
                                ShouYeActivity.instance.updateControllerStatus();
                            }
                        }
                    }
                    break;
                // Sent by SearchResultPoller once the pending queue is empty and the search is
                // finished; clearing scanning also ends that poller's loop.
                case 2:
                    owner.scanning = false;
                    try {
                        if (owner.loadingDialog != null) {
                            owner.loadingDialog.dismiss();
                        }
                    } catch (Exception e) {
                    }
                    for (int i = 0; i < owner.devices.size(); ++i) {
                        shezhi_sousuo_entity entity = (shezhi_sousuo_entity) owner.devices.get(i);
                        entity.setNetmaskIpS(owner.netmask);
                        entity.setGetwayIpS(owner.gateway);
                        entity.isduokong = owner.fromIntentFlag;
                        entity.biaoji = 1;
                        if (entity.getDizhi() != null
                                && entity.getDizhi().equalsIgnoreCase(owner.zhuanfaqiGeshihua)) {
                            entity.isgeshihua = true;
                        }
                    }
                    owner.adapter.notifyDataSetChanged();
                    break;
                // Sent by BangdingStateListener when the loading task reports back, whether it
                // succeeded or failed.
                case 3:
                    try {
                        if (owner.loadingDialog != null) {
                            owner.loadingDialog.dismiss();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    owner.listView.stopRefresh();
                    // The empty view replaces the list only when no device was found.
                    if (owner.devices == null || owner.devices.size() == 0) {
                        owner.listView.setVisibility(View.GONE);
                        owner.emptyLayout.setVisibility(View.VISIBLE);
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
