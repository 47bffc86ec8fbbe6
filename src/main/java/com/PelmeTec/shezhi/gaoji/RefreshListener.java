/*
 * Forwards each refresh callback to GaojiActivity.handleFormatClick, ignoring the layout argument
 * it receives.
 */
package com.PelmeTec.shezhi.gaoji;

class RefreshListener implements com.scwang.smartrefresh.layout.d.a_2 {
    /** 外部 Activity 引用 */
    private final GaojiActivity activity;

    RefreshListener(GaojiActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh(com.scwang.smartrefresh.layout.a.h refreshLayout) {
        activity.handleFormatClick();
    }
}
