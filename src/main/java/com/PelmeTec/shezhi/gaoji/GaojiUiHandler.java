/*
 * Applies the results of background work to the GaojiActivity screen on the handler's thread.
 * Codes 1536 and 1792 set AppConfig.retryCount, update the home screen's wifi icon when that
 * screen exists, and announce the switch to long range control. Codes 2049, 2050 and 2052 add a
 * ZhiliangGaojiItemView row to monitorLayout or update one. 2051 starts the load thread, and
 * 32785, which GaojiLoadRunnable posts at its end, closes the loading dialog. Any exception inside
 * the switch is printed and dropped.
 */
package com.PelmeTec.shezhi.gaoji;

import android.os.Handler;
import android.os.Message;

import com.PelmeTec.activity.ShouYeActivity;
import com.PelmeTec.entity.DeviceGroup;
import com.PelmeTec.shezhi.gaoji.view.ZhiliangGaojiItemView;
import com.PelmeTec.ui.CustomToast;
import com.pelmetec.R;
import com.belvira.icontrol.entities.Controller;

import app.state.AppConfig;

class GaojiUiHandler extends Handler {
    final GaojiActivity activity;

    GaojiUiHandler(GaojiActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message message) {
        super.handleMessage(message);
        try {
            switch (message.what) {
                case 1536:
                    // message.obj must be a Boolean: true sets retryCount 0 and false sets 1,
                    // while 1792 always sets 1. A null obj throws and is caught below.
                    if (((Boolean) message.obj).booleanValue()) {
                        AppConfig.retryCount = 0;
                    } else {
                        AppConfig.retryCount = 1;
                    }
                    // The static instance can be null, in which case only the toast is shown.
                    if (ShouYeActivity.instance != null) {
                        ShouYeActivity.instance.updateWifiIcon();
                    }
                    CustomToast.showCenterToast(this.activity, this.activity.getString(R.string.switch_to) + this.activity.getString(R.string.long_range_control));
                    return;
                case 1792:
                    AppConfig.retryCount = 1;
                    if (ShouYeActivity.instance != null) {
                        ShouYeActivity.instance.updateWifiIcon();
                    }
                    CustomToast.showCenterToast(this.activity, this.activity.getString(R.string.switch_to) + this.activity.getString(R.string.long_range_control));
                    return;
                // Adds one row per group. Every child of monitorLayout must be a
                // ZhiliangGaojiItemView, because the cases below cast each child.
                case 2049:
                    DeviceGroup deviceGroup = (DeviceGroup) message.obj;
                    // A null group adds no row; if building the row fails, the error is printed
                    // and the layout is left unchanged.
                    if (deviceGroup != null) {
                        try {
                            ZhiliangGaojiItemView zhiliangGaojiItemView = new ZhiliangGaojiItemView(this.activity);
                            zhiliangGaojiItemView.setEntity(deviceGroup);
                            this.activity.monitorLayout.addView(zhiliangGaojiItemView);
                            return;
                        } catch (Exception e) {
                            e.printStackTrace();
                            return;
                        }
                    }
                    return;
                case 2050:
                    // With a controller, rows are scanned from the last one, and the first whose
                    // entity is the same object (==) is refreshed. With null, the last row is
                    // refreshed. Example: three rows with the match in row 1 checks rows 2 and 1,
                    // then stops.
                    Controller controller = (Controller) message.obj;
                    if (controller != null) {
                        for (int childCount = this.activity.monitorLayout.getChildCount() - 1; childCount >= 0; childCount--) {
                            ZhiliangGaojiItemView zhiliangGaojiItemView2 = (ZhiliangGaojiItemView) this.activity.monitorLayout.getChildAt(childCount);
                            if (zhiliangGaojiItemView2.getEntity() != null && zhiliangGaojiItemView2.getEntity().entity == controller) {
                                zhiliangGaojiItemView2.refresh();
                                // The scroll happens only after a row was refreshed; if no row
                                // matches, nothing scrolls.
                                if (this.activity.scrollView != null) {
                                    this.activity.scrollView.fullScroll(130);
                                }
                                break;
                            }
                        }
                    } else {
                        int childCount2 = this.activity.monitorLayout.getChildCount();
                        if (childCount2 > 0) {
                            ((ZhiliangGaojiItemView) this.activity.monitorLayout.getChildAt(childCount2 - 1)).refresh();
                            if (this.activity.scrollView != null) {
                                this.activity.scrollView.fullScroll(130);
                            }
                        }
                    }
                    return;
                case 2051:
                    this.activity.startLoadThread();
                    return;
                case 2052:
                    // Uses the same lookup as 2050 but calls fillMissingPings and does not scroll.
                    Controller controller2 = (Controller) message.obj;
                    if (controller2 != null) {
                        for (int childCount3 = this.activity.monitorLayout.getChildCount() - 1; childCount3 >= 0; childCount3--) {
                            ZhiliangGaojiItemView zhiliangGaojiItemView3 = (ZhiliangGaojiItemView) this.activity.monitorLayout.getChildAt(childCount3);
                            if (zhiliangGaojiItemView3.getEntity() != null && zhiliangGaojiItemView3.getEntity().entity == controller2) {
                                zhiliangGaojiItemView3.fillMissingPings();
                                break;
                            }
                        }
                    } else {
                        int childCount4 = this.activity.monitorLayout.getChildCount();
                        if (childCount4 > 0) {
                            ((ZhiliangGaojiItemView) this.activity.monitorLayout.getChildAt(childCount4 - 1)).fillMissingPings();
                        }
                    }
                    return;
                case 32785:
                    // With no loadingDialog there is nothing to close.
                    if (this.activity.loadingDialog != null) {
                        this.activity.loadingDialog.dismiss();
                        return;
                    }
                    return;
                default:
                    return;
            }
        } catch (Exception e2) {
            // Catches, among others, a ClassCastException from a wrong obj type or a child that is
            // not a ZhiliangGaojiItemView.
            e2.printStackTrace();
        }
    }
}
