/*
 * Posted 50 ms after a type 0 YindaoActivity is created, it runs jichuActivity.startAnimat on the
 * outer layout.
 */
package com.PelmeTec.bangzhu;

import com.belvira.tools.jichuActivity;

class StartLayoutAnimRunnable implements Runnable {
    final YindaoActivity activity;

    StartLayoutAnimRunnable(YindaoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        jichuActivity.startAnimat(activity.mainLayout);
    }
}
