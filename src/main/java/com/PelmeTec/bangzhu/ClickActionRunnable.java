/*
 * Deferred click handler that YindaoActivity.onClick posts 200 ms after a tap. It reads the
 * activity's type and fromHomepage fields and the tapped view's id to choose what happens. With
 * type 0 the three icons open PeizhiSelectActivity, open SousuoActivity, or close the guide. With
 * type 1 they open SousuoHuiluActivity, ErweimaActivity and TianjiaHuiluActivity. Any other type
 * makes the icon taps do nothing.
 */
package com.PelmeTec.bangzhu;

import android.view.View;

import com.PelmeTec.shezhi.huilu.SousuoHuiluActivity;
import com.PelmeTec.shezhi.huilu.TianjiaHuiluActivity;
import com.PelmeTec.shezhi.kaiguan.ErweimaActivity;
import com.PelmeTec.shezhi.peiwang.PeizhiSelectActivity;
import com.PelmeTec.shezhi.peiwang.SousuoActivity;
import com.pelmetec.R;
import com.belvira.tools.PrefsUtil;

class ClickActionRunnable implements Runnable {
    final YindaoActivity activity;
    final View view;

    ClickActionRunnable(YindaoActivity activity, View view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void run() {
        switch (view.getId()) {
            case R.id.xinshou_IV:
                if (activity.type == 0) {
                    activity.openActivity(PeizhiSelectActivity.class, null);
                } else if (activity.type == 1) {
                    activity.openActivity(SousuoHuiluActivity.class, null);
                }
                break;
            case R.id.laoban_IV:
                if (activity.type == 0) {
                    activity.openActivity(SousuoActivity.class, null);
                } else if (activity.type == 1) {
                    activity.openActivity(ErweimaActivity.class, null);
                }
                break;
            case R.id.laosiji_IV:
                if (activity.type == 0) {
                    if (activity.fromHomepage) {
                        // -1 is Activity.RESULT_OK, and it is only reported back when the guide
                        // was opened from the home page; otherwise the activity just closes with
                        // no result set.
                        activity.setResult(-1);
                    }
                    activity.finish();
                } else if (activity.type == 1) {
                    activity.openActivity(TianjiaHuiluActivity.class, null);
                }
                break;
            case R.id.checkBox1:
                // isChecked already holds the new state here, because the CheckBox toggles itself
                // before its click listener runs and this runnable runs even later.
                if (activity.checkBox.isChecked()) {
                    PrefsUtil.putBoolean(activity, "ISYINDAO", true);
                    activity.showDialog();
                } else {
                    PrefsUtil.putBoolean(activity, "ISYINDAO", false);
                }
                break;
            // Ids not listed above are ignored.
            default:
                break;
        }
    }
}
