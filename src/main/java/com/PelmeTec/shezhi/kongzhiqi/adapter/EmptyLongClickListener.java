/*
 * Long-click handler for ControlAdapter rows that returns false, so the long press is not
 * consumed.
 */
package com.PelmeTec.shezhi.kongzhiqi.adapter;

import android.view.View;

class EmptyLongClickListener implements View.OnLongClickListener {

    final ControlAdapter owner;

    EmptyLongClickListener(ControlAdapter adapter1)
    {
        owner = adapter1;
    }

    @Override
    public boolean onLongClick(View view)
    {
        return false;
    }
}
