/*
 * On the soft keyboard's Done action it calls the owner's back listener. Unless the entity's
 * isupdataname flag is set, it then hides the keyboard from the name field.
 */
package com.PelmeTec.view;

import android.content.Context;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;

/**
 * 分区名称编辑：软键盘 Done 提交改名、收键盘。
 */


class QuyuEditorActionListener implements android.widget.TextView.OnEditorActionListener {
    final QuyuItemView owner;

    QuyuEditorActionListener(QuyuItemView owner) {
        this.owner = owner;
    }

    @Override
    public boolean onEditorAction(android.widget.TextView v, int actionId, KeyEvent event) {
        // Other actions are ignored, yet true is returned for every action, so the editor's own
        // default handling doesn't run.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            if (owner.backListener != null) {
                owner.backListener.onBack();
                // The keyboard is hidden only when a back listener is set and isupdataname is
                // false.
                if (!owner.entity.isupdataname) {
                    InputMethodManager imm = (InputMethodManager) owner.nameEdit.getContext()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(owner.nameEdit.getWindowToken(), 0);
                }
            }
        }
        return true;
    }
}
