/*
 * Pull-to-refresh handler for the home pager. A pull is allowed only when the fragment at the
 * pager's current item, cast to BaseLazyFragment, reports isDataReady, so every page in
 * fragmentList must be such a fragment. When a refresh begins, it connects the controllers,
 * registers that same fragment as ChannelStateQuery's refresh listener, and then refreshes channel
 * states.
 */
package com.PelmeTec.activity;

import android.view.View;

import app.callback2.ListCallback;
import app.query.ChannelStateQuery;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

class ShouYePtrHandler implements PtrHandler {
    final ShouYeActivity activity;
    ShouYePtrHandler(ShouYeActivity a) { activity = a; }
    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View pageView, View header) {
        return ((BaseLazyFragment) activity.fragmentList.get(activity.viewPager.getCurrentItem())).isDataReady();
    }
    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        activity.connectControllers();
        ChannelStateQuery.setRefreshListener((ListCallback) activity.fragmentList.get(activity.viewPager.getCurrentItem()));
        activity.refreshChannelStates();
    }
}
