/*
 * Each handled code first clears loading and stops the activity's loadTask if one exists. Because
 * of this, ZhuanfaqiTimeoutListener and ZhuanfaqiTimeoutWatcher, which test loading, find it false
 * and show no timeout.
 */
package com.PelmeTec.shezhi.kongzhiqi;

import android.os.Handler;
import android.os.Message;

import com.PelmeTec.sync.ErrorMessageHelper;
import com.PelmeTec.ui.CustomToast;
import com.pelmetec.R;

/**
 * 转发器操作结果：先结束加载任务；
 * 0 → 按 arg1 提示错误；1 → 交给 activity 继续处理选中的配置；2 → 提示设置成功并 finish。
 */
class ZhuanfaqiResultHandler extends Handler {

    private final ZhuanfaqiXiangqingActivity activity;

    ZhuanfaqiResultHandler(ZhuanfaqiXiangqingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 0:
                activity.loading = false;
                // setRunning(false), dismissDialog and cancel(true) are called together in every
                // handled code; a null loadTask skips all three.
                if (activity.loadTask != null) {
                    activity.loadTask.setRunning(false);
                    activity.loadTask.dismissDialog();
                    activity.loadTask.cancel(true);
                }
                // arg1 carries the result code: any non-zero value goes to ErrorMessageHelper, and
                // 0 shows nothing.
                int retVal0 = msg.arg1;
                if (0 != retVal0) {
                    ErrorMessageHelper.showErrorToast(retVal0, activity);
                } else if (retVal0 == 1) {
                    CustomToast.showCenterToast(activity, activity.getResources().getString(R.string.StrZhuanfaJiaoyan));
                }
                break;
            case 1:
                activity.loading = false;
                if (activity.loadTask != null) {
                    activity.loadTask.setRunning(false);
                    activity.loadTask.dismissDialog();
                    activity.loadTask.cancel(true);
                }
                // Uses activity.selectedConfig as it stands when this message arrives.
                activity.applyConfig(activity.selectedConfig);
                break;
            case 2:
                activity.loading = false;
                if (activity.loadTask != null) {
                    activity.loadTask.setRunning(false);
                    activity.loadTask.dismissDialog();
                    activity.loadTask.cancel(true);
                }
                CustomToast.showCenterToast(activity, activity.getResources().getString(R.string.str_setup_succeed));
                activity.finish();
                break;
            // Other codes are ignored and leave loading and loadTask unchanged.
            default:
                break;
        }
    }
}
