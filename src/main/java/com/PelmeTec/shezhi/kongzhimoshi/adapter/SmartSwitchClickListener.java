/*
 * Click listener that SmartSwitchListAdapter attaches to each row's action button, which carries
 * the row position as its tag.
 */
package com.PelmeTec.shezhi.kongzhimoshi.adapter;

import android.view.View;

class SmartSwitchClickListener implements View.OnClickListener {
    final SmartSwitchListAdapter adapter;

    SmartSwitchClickListener(SmartSwitchListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View view) {
        view.getId();
    }
}
