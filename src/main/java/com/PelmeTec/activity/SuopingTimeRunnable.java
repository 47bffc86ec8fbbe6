/*
 * Calls updateTime, which posts a fresh instance of this runnable, so the two form a repeating
 * loop.
 */
package com.PelmeTec.activity;

/** 锁屏界面每分钟更新一次时间 */
class SuopingTimeRunnable implements Runnable {
    final SuopingActivity activity;
    SuopingTimeRunnable(SuopingActivity a) { activity = a; }
    @Override public void run() { activity.updateTime(); }
}
