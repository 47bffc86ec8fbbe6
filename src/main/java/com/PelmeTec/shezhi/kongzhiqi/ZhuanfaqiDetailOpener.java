/*
 * Upload callback that opens ZhuanfaqiXiangqingActivity from ShezhiZhuanfaqiActivity once
 * UploadHelper reports completion.
 */
package com.PelmeTec.shezhi.kongzhiqi;

import com.PelmeTec.sync.UploadHelper;

class ZhuanfaqiDetailOpener implements UploadHelper.UploadCallback {
    private final ShezhiZhuanfaqiActivity activity;

    ZhuanfaqiDetailOpener(ShezhiZhuanfaqiActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete() {
        activity.openActivity(ZhuanfaqiXiangqingActivity.class, null);
    }
}
