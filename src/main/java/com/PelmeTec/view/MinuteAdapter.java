/*
 * Supplies the 60 minute labels, "00" through "59", for a selection wheel.
 */
package com.PelmeTec.view;

import com.belvira.view.SelectItemView;

/**
 * 分钟选择：0-59 分钟列表。
 */
class MinuteAdapter implements SelectItemView.ItemAdapter {
    final MyselectView owner;

    MinuteAdapter(MyselectView owner) {
        this.owner = owner;
    }

    @Override
    public int getCount() {
        return 60;
    }

    @Override
    public String getItem(int position) {
        // Pads single digits: position 5 gives "05", and position 45 gives "45".
        if (position < 10) {
            return "0" + position;
        }
        return position + "";
    }
}
