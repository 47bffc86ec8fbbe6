/*
 * Button handler in apconfignote1 that opens apconfignote2, adding isZhuanfaqi true only when
 * isRelay is set; otherwise the extra is absent rather than false.
 */
package com.PelmeTec.apconfig;

import android.content.Intent;
import android.view.View;

class NextStepClickListener implements View.OnClickListener {
    private final apconfignote1 activity;

    NextStepClickListener(apconfignote1 activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View arg0) {
        Intent intent = new Intent();
        intent.setClass(activity, apconfignote2.class);
        if (activity.isRelay)
            intent.putExtra("isZhuanfaqi", true);
        activity.startActivity(intent);
    }
}
