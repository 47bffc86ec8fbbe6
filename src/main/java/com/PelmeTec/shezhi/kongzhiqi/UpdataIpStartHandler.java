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

/**
 * Every message clears the wait state before handling, so the wait counter never survives a
 * result.
 */
class UpdataIpStartHandler extends Handler {

    final ShezhiUpdataIPStartActivity activity;

    UpdataIpStartHandler(ShezhiUpdataIPStartActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        try {
            activity.waitCount = 0;
            activity.waiting = false;
            switch (msg.what) {
                case 0://超时
                    // A timeout during a pending retry is treated as the retry ending: it stops
                    // the IP change and continues as message 3.
                    if (activity.retryPending) {
                        activity.retryPending = false;
                        activity.changingIp = false;
                        activity.uiHandler.sendEmptyMessage(3);
                        return;
                    }
                    if (activity.progressDialog.isShowing()) {
                        activity.progressDialog.dismiss();
                    }
                    CustomToast.showCenterToast(activity, activity.getResources().getString(R.string.over_time));
                    activity.setButtonsEnabled(false);
                    break;
                case 1://检测是否修改ip成功-》是
                    // The first success while not changing the IP and with retry allowed starts a
                    // second check rather than finishing.
                    if (!activity.changingIp && activity.canRetry) {
                        activity.startCheck(1, 2);
                        break;
                    }
                    if (activity.progressDialog.isShowing()) {
                        activity.progressDialog.dismiss();
                    }
                    activity.setButtonsEnabled(true);
                    CustomToast.showCenterToast(activity, activity.getResources().getString(R.string.str_modify_succeed));

                    String newIp;
                    if (1 == activity.inputSource) {
                        // inputSource 1 means the new IP comes from the alternate input field.
                        newIp = activity.ipInputAlt.getText().toString().trim();
                    }
                    else {
                        newIp = activity.ipInput.getText().toString().trim();
                    }
                    //修改网关ip时
                    if (!VersionUtil.isBlank(newIp)) {
                        if (VersionUtil.isBlank(activity.targetIp) || !"192.168.7.1".equalsIgnoreCase(activity.targetIp)) {
                            if (!activity.skipSave) {
                                activity.controller.setIpAddress(newIp);//更新缓存数据
                                activity.controllerStore.update(activity.controller);
                            }
                        }
                        // A result id is returned only when the new IP is not blank and selectedId
                        // is not -1; otherwise the screen finishes without setting a result.
                        if (activity.selectedId != -1) {
                            Intent intent = new Intent();
                            intent.putExtra("id", activity.selectedId);
                            activity.setResult(Activity.RESULT_OK, intent);
                        }
                    }
                    activity.finish();
                    break;
                case 2://检测是否修改ip成功-》否
                    if (activity.progressDialog.isShowing()) {
                        activity.progressDialog.dismiss();
                    }
                    // 失败显示结果时保持按钮可点击，等待用户操作
                    activity.setButtonsEnabled(true);
                    CustomToast.showCenterToast(activity, activity.getResources().getString(R.string.str_modify_fail));
                    break;
                case 3:
                    activity.setButtonsEnabled(true);
                    if (!activity.changingIp) {
                        if (activity.progressDialog.isShowing()) {
                            activity.progressDialog.dismiss();
                        }
                        CustomToast.showCenterToast(activity, activity.getResources().getString(R.string.str_modify_succeed));
                    }
                    else {
                        if (!VersionUtil.isBlank(activity.targetIp) && "192.168.7.1".equalsIgnoreCase(activity.targetIp) && activity.mode == 1) {
                            activity.retryPending = true;
                            activity.startRetry(1, 3);
                            return;
                        }
                    }
                    activity.showResult();
                    break;
                case 4:// 通过网关IP刷新网关超时
                    if (activity.progressDialog.isShowing()) {
                        activity.progressDialog.dismiss();
                    }
                    CustomToast.showCenterToast(activity, activity.getResources().getString(R.string.over_time));
                    activity.findViewById(R.id.shuaxin_LL).setVisibility(android.view.View.VISIBLE);
                    break;
                case 5:// 搜索到网关更新列表
                    // Unlike the other cases, this checks progressDialog for null rather than
                    // isShowing.
                    if (activity.progressDialog != null) {
                        activity.progressDialog.dismiss();
                    }
                    @SuppressWarnings("unchecked")
                    List<JsonArgsIpconfig> ips = (List<JsonArgsIpconfig>) msg.obj;
                    // Switches the list view to mode 3 before adding entries; each entry is
                    // compared against the controller's current IP.
                    activity.showIpList(3);
                    for (int i = 0; i < ips.size(); i++) {
                        activity.addIpConfig(ips.get(i), activity.controller.getIpAddress());
                    }
                    break;
                case 6:
                    // Applies the pending address only when one is set.
                    if (!StringUtils.isEmpty(activity.pendingAddress)) {
                        activity.applyIp(activity.pendingAddress);
                    }
                    break;
                default:
                    break;
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
}
