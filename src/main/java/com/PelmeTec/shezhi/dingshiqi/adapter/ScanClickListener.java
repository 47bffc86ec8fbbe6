/*
 * Forwards taps on a row's scan text to the adapter's ViewClickListener as onItemClick2. It passes
 * the row position, read from the view's tag, and the tapped view's parent. Other view ids are
 * ignored, and nothing happens when no listener is set.
 */
package com.PelmeTec.shezhi.dingshiqi.adapter;

import android.view.View;

import com.pelmetec.R;

class ScanClickListener implements View.OnClickListener {
    final DingshiqiAdapter adapter;

    ScanClickListener(DingshiqiAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.item_right_chanchu_saomiao: {
                // The tag holds the Integer position that getView stored.
                int pos = (Integer) v.getTag();

                if (adapter.clickListener != null) {
                    adapter.clickListener.onItemClick2(pos, (View) v.getParent());
                }
                break;
            }
        }
    }

}
