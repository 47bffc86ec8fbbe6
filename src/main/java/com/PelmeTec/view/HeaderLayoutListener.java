/*
 * After the first layout pass, stores the header content's height in mRefreshThreshold and then
 * unregisters itself, so it runs only once.
 */
package com.PelmeTec.view;

import android.view.ViewTreeObserver;

class HeaderLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final XListView listView;

    HeaderLayoutListener(XListView listView) {
        this.listView = listView;
    }

    @Override
    public void onGlobalLayout() {
        listView.mRefreshThreshold = listView.mHeaderContent.getHeight();
        listView.getViewTreeObserver()
                .removeGlobalOnLayoutListener(this);
    }
}
