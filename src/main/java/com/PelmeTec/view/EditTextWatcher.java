package com.PelmeTec.view;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * 输入框有文字时显示清除按钮，没有时隐藏
 */
class EditTextWatcher implements TextWatcher {

    final DialogEditview owner;

    EditTextWatcher(DialogEditview owner) {
        this.owner = owner;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // INVISIBLE keeps the clear button's space, so the layout does not shift while typing.
        owner.clearView.setVisibility(s.length() > 0 ? View.VISIBLE : View.INVISIBLE);
    }
}
