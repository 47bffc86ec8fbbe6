/*
 * Opens the rename dialog for the row position stored in the long-pressed view's tag, and returns
 * true to consume the long press.
 */
package com.PelmeTec.shezhi.kongzhimoshi.adapter;

import android.view.View;

class SceneItemLongClickListener implements View.OnLongClickListener {
    final SceneListAdapter adapter;

    SceneItemLongClickListener(SceneListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public boolean onLongClick(View view) {
        int intValue = (Integer) view.getTag();
        adapter.showRenameDialog(intValue);
        return true;
    }
}
