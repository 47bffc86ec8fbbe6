/*
 * Attached to a LoadingTask. The result flag is ignored and activity.loading alone decides, so a
 * load already ended by ZhuanfaqiResultHandler shows no over_time toast.
 */
package com.PelmeTec.shezhi.kongzhiqi;

import com.PelmeTec.sync.LoadingTask;
import com.PelmeTec.ui.CustomToast;
import com.pelmetec.R;

/**
 * 加载结束回调：仍处于加载状态时提示超时。
 */
class ZhuanfaqiTimeoutListener implements LoadingTask.ResultListener {

    private final ZhuanfaqiXiangqingActivity activity;

    ZhuanfaqiTimeoutListener(ZhuanfaqiXiangqingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(boolean result) {
        if (activity.loading) {
            CustomToast.showCenterToast(activity, activity.getResources().getString(R.string.over_time));
        }
    }
}
