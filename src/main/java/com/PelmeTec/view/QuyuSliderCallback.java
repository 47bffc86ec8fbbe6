/*
 * Reacts to the area item's swipe panel. When it opens, the back listener runs and the keyboard is
 * hidden unless isupdataname is set. Whether the panel is open or closed, the state is stored in
 * entity.isshow.
 */
package com.PelmeTec.view;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

/**
 * 分区侧滑区域：滑动展开时关闭编辑态、收键盘，并同步展开状态。
 */


class QuyuSliderCallback implements SliderView.OnSwipeListener {
    final QuyuItemView owner;

    QuyuSliderCallback(QuyuItemView owner) {
        this.owner = owner;
    }

    @Override
    public void onOpenChanged(boolean isshow) {
        if (isshow) {
            if (owner.backListener != null) {
                owner.backListener.onBack();
                if (!owner.entity.isupdataname) {
                    InputMethodManager imm = (InputMethodManager) owner.nameEdit.getContext()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(owner.nameEdit.getWindowToken(), 0);
                }
            }
        }
        // Stored on both opening and closing, whether or not a back listener is set.
        owner.entity.isshow = isshow;
    }
}
