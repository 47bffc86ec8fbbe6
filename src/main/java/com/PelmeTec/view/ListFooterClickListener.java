/*
 * Click handler that makes a tap on the XListView footer start loading more entries.
 */
package com.PelmeTec.view;

import android.view.View;

class ListFooterClickListener implements View.OnClickListener {

    final XListView listView;

    ListFooterClickListener(XListView listView) {
        this.listView = listView;
    }

    @Override
    public void onClick(View v) {
        listView.startLoadMore();
    }
}
