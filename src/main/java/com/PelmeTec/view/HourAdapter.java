/*
 * Supplies the 24 hour labels for a selection wheel, each padded to two digits.
 */
package com.PelmeTec.view;

import com.belvira.view.SelectItemView;

/**
 * 小时选择：0-23 小时列表。
 */
class HourAdapter implements SelectItemView.ItemAdapter {
    final MyselectView owner;

    HourAdapter(MyselectView owner) {
        this.owner = owner;
    }

    @Override
    public int getCount() {
        return 24;
    }

    @Override
    public String getItem(int position) {
        // Single digits get a leading zero, so position 7 gives "07" and position 13 gives "13".
        if (position < 10) {
            return "0" + position;
        }
        return position + "";
    }
}
