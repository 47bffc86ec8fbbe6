/*
 * Runnable that calls the activity's startAnimation on its zhidao_LL view.
 */
package com.PelmeTec.shezhi.sewen;

class StartAnimationTask implements Runnable {
    final MoKuaiAddActivity activity;

    StartAnimationTask(MoKuaiAddActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.startAnimation(activity.zhidao_LL);
    }
}
