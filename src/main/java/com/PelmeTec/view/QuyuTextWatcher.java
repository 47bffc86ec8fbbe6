package com.PelmeTec.view;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * 区域改名时把输入框的文字同步到区域的名称
 */
class QuyuTextWatcher implements TextWatcher {

    final QuyuItemView owner;

    QuyuTextWatcher(QuyuItemView owner) {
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
        // The name follows the text only while the entity is in rename mode. Otherwise typing
        // leaves the name unchanged.
        if (owner.entity != null && owner.entity.isupdataname) {
            owner.entity.setName(s.toString());
        }
    }
}
