/*
 * Handles the result codes of the IP-change screen on this handler's thread. Every message first
 * clears the activity's tickCount and waitingUpdate, then what selects the step. The steps are: 0
 * timeout, 1 change confirmed, 2 change refused, 3 a follow-up after the change, 4 gateway refresh
 * timeout, 5 a list of found gateways, 6 the Wi-Fi dialog. Cases 1 and 3 can start another
 * startUpdate round instead of finishing, steered by needsRestart, retrying, reconnecting and
 * updateResult. Case 0 hands a timed-out reconnect to resultHandler as message 3.
 */
package com.PelmeTec.shezhi.kongzhiqi;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.PelmeTec.ui.CustomToast;
import com.pelmetec.R;
import com.belvira.icontrol.jsonentities.JsonArgsIpconfig;
import com.belvira.tools.StringUtils;
import com.belvira.tools.VersionUtil;

import java.util.List;

class UpdataIpStartHandler extends Handler {

    final ShezhiUpdataIPStartActivity activity;

    UpdataIpStartHandler(ShezhiUpdataIPStartActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        try {
            // Reset before dispatch, so the tick counter restarts from 0 whatever the result.
            activity.tickCount = 0;
            activity.waitingUpdate = false;
            switch (msg.what) {
                case 0://超时
                    // A timeout during a reconnect is not reported as a failure. Both flags are
                    // cleared and 3 is posted, so if case 3 below handles it, the !needsRestart
                    // branch reports success instead of reconnecting again.
                    if (activity.reconnecting) {
                        activity.reconnecting = false;
                        activity.needsRestart = false;
                        activity.resultHandler.sendEmptyMessage(3);
                        return;
                    }
                    if (activity.progressDialog.isShowing()) {
                        activity.progressDialog.dismiss();
                    }
                    CustomToast.showCenterToast(activity, activity.getResources().getString(R.string.over_time));
                    activity.onUpdateFinished(false);
                    break;
                case 1://检测是否修改ip成功-》是
                    // With no restart pending, a retrying flow answers the confirmation with
                    // another startUpdate(1, 2) round rather than finishing.
                    if (!activity.needsRestart && activity.retrying) {
                        activity.startUpdate(1, 2);
                        break;
                    }
                    if (activity.progressDialog.isShowing()) {
                        activity.progressDialog.dismiss();
                    }
                    activity.onUpdateFinished(true);
                    CustomToast.showCenterToast(activity, activity.getResources().getString(R.string.str_modify_succeed));

                    String newIp;
                    if (1 == activity.lastType) {
                        // lastType 1 (wireless) means the new IP comes from the wireless field.
                        newIp = activity.wirelessNewIp.getText().toString().trim();
                    }
                    else {
                        newIp = activity.wiredNewIp.getText().toString().trim();
                    }
                    //修改网关ip时
                    if (!VersionUtil.isBlank(newIp)) {
                        if (VersionUtil.isBlank(activity.currentIp) || !"192.168.7.1".equalsIgnoreCase(activity.currentIp)) {
                            if (!activity.isZhuanfaqi) {
                                activity.controller.setIpAddress(newIp);//更新缓存数据
                                activity.sceneManager.updateSceneRow(activity.controller);
                            }
                        }
                        // An entityId of -1 means there is no id to return; otherwise the caller
                        // receives RESULT_OK with the id. finish() below runs even when newIp is
                        // blank.
                        if (activity.entityId != -1) {
                            Intent intent = new Intent();
                            intent.putExtra("id", activity.entityId);
                            activity.setResult(Activity.RESULT_OK, intent);
                        }
                    }
                    activity.finish();
                    break;
                case 2://检测是否修改ip成功-》否
                    // Unlike case 1, a refusal leaves the activity open.
                    if (activity.progressDialog.isShowing()) {
                        activity.progressDialog.dismiss();
                    }
                    // 失败显示结果时保持按钮可点击，等待用户操作
                    activity.onUpdateFinished(true);
                    CustomToast.showCenterToast(activity, activity.getResources().getString(R.string.str_modify_fail));
                    break;
                case 3:
                    activity.onUpdateFinished(true);
                    if (!activity.needsRestart) {
                        if (activity.progressDialog.isShowing()) {
                            activity.progressDialog.dismiss();
                        }
                        CustomToast.showCenterToast(activity, activity.getResources().getString(R.string.str_modify_succeed));
                    }
                    else {
                        if (!VersionUtil.isBlank(activity.currentIp) && "192.168.7.1".equalsIgnoreCase(activity.currentIp) && activity.updateResult == 1) {
                            activity.reconnecting = true;
                            activity.startUpdate(1, 3);
                            return;
                        }
                    }
                    activity.showSetupWarning();
                    break;
                case 4:// 通过网关IP刷新网关超时
                    if (activity.progressDialog.isShowing()) {
                        activity.progressDialog.dismiss();
                    }
                    CustomToast.showCenterToast(activity, activity.getResources().getString(R.string.over_time));
                    // Makes shuaxin_LL visible after the timeout toast.
                    activity.findViewById(R.id.shuaxin_LL).setVisibility(android.view.View.VISIBLE);
                    break;
                case 5:// 搜索到网关更新列表
                    // Here progressDialog is null-checked and dismissed without an isShowing()
                    // test, unlike the other cases.
                    if (activity.progressDialog != null) {
                        activity.progressDialog.dismiss();
                    }
                    @SuppressWarnings("unchecked")
                    List<JsonArgsIpconfig> ips = (List<JsonArgsIpconfig>) msg.obj;
                    activity.showInterfaceState(3);
                    for (int i = 0; i < ips.size(); i++) {
                        activity.applyIpConfig(ips.get(i), activity.controller.getIpAddress());
                    }
                    break;
                case 6:
                    // Message 6 does nothing when zhuanfaqiId is empty.
                    if (!StringUtils.isEmpty(activity.zhuanfaqiId)) {
                        activity.showWifiDialog(activity.zhuanfaqiId);
                    }
                    break;
                default:
                    break;
            }
        }
        catch (Exception e) {
            // Exceptions from any case, such as a null progressDialog, are printed and the message
            // is dropped.
            e.printStackTrace();
        }
    }
}
