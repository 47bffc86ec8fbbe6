/*
 * Click handler that HuiluAdapter2 attaches to each enabled checkbox row. It reads the row index
 * from the view tag and copies the checkbox state into that item's isxuanzhong. It then reports an
 * empty string and the index to the adapter's listener.
 */
package com.PelmeTec.shezhi.huilu.adapter;

import android.view.View;
import android.widget.CheckBox;

import com.pelmetec.R;

class CheckBoxClickListener implements View.OnClickListener {
    final HuiluAdapter2 adapter;

    CheckBoxClickListener(HuiluAdapter2 adapterRef) {
        this.adapter = adapterRef;
    }

    @Override
    public void onClick(View view) {
        try {
            int index = (int) view.getTag();
            if (view.getId() == R.id.checkBox) {
                CheckBox checkBox = (CheckBox) view;
                this.adapter.items.get(index).isxuanzhong = checkBox.isChecked();
                if (this.adapter.listener != null) {
                    this.adapter.listener.isValid("", index);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
