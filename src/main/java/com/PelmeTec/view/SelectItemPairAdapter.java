/*
 * Lists entries as a name and a code joined by a colon, taken from the owner's matching
 * countryNames and countryCodes arrays.
 */
package com.PelmeTec.view;

import com.belvira.view.SelectItemView;

/**
 * 选项适配器：名称与代码以冒号拼接，越界时返回第一项。
 */
class SelectItemPairAdapter implements SelectItemView.ItemAdapter {
    final MyselectView owner;

    SelectItemPairAdapter(MyselectView owner) {
        this.owner = owner;
    }

    @Override
    public int getCount() {
        return owner.countryNames.length;
    }

    @Override
    public String getItem(int position) {
        // Any position outside 1 to length-1 falls back to entry 0; e.g. with 50 names, both -1
        // and 99 give the first pair.
        if (position != -1 && position < owner.countryNames.length && position > 0) {
            return owner.countryNames[position] + ":" + owner.countryCodes[position];
        }
        return owner.countryNames[0] + ":" + owner.countryCodes[0];
    }
}
