/*
 * Handles taps in TianjiahuiluDialogView's list: it toggles the tapped entity's isxuanzhong flag
 * and the matching checkedFlags slot, reports the change to the dialog's two optional listeners,
 * then refreshes the adapter and calls updateChushizhiVisibility.
 */
package com.PelmeTec.view;

import android.view.View;
import android.widget.AdapterView;

import com.belvira.entity.tianjiahuilu_entity;

class TianjiahuiluItemClickListener implements AdapterView.OnItemClickListener {

    final TianjiahuiluDialogView dialog;

    TianjiahuiluItemClickListener(TianjiahuiluDialogView dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i1, long l) {
        try {
            tianjiahuilu_entity ent = (tianjiahuilu_entity) adapterView.getItemAtPosition(i1);
            int j;
            // 执行是否选中了未选中的回调
            if (dialog.itemClickListener2 != null) {
                // flag stays true only when no item in the list is selected yet. The listener gets
                // this flag and the checkedFlags value from before this tap's toggle.
                boolean flag = true;
                for (j = 0; j < dialog.items.size(); j++) {
                    if (dialog.items.get(j).isxuanzhong) {
                        flag = false;
                    }
                }
                dialog.itemClickListener2.onItemStateChanged(i1, dialog.checkedFlags[ent.id], flag);
            }
            // 修改当前选中状态
            if (ent.isxuanzhong) {
                ent.isxuanzhong = false;
                // checkedFlags is indexed by the entity's id, not its position. An id outside the
                // array throws, and the catch below then skips the refresh.
                dialog.checkedFlags[ent.id] = false;
            } else {
                ent.isxuanzhong = true;
                dialog.checkedFlags[ent.id] = true;
            }
            // 顺序错乱
            if (dialog.itemClickListener != null) {
                // The clicked position refers to the sorted, possibly filtered list; it is mapped
                // back to the first entity with the same name. If no name matches, the position is
                // passed on unchanged.
                if (dialog.entities != null)
                    for (j = 0; j < dialog.entities.length; j++) {
                        if (dialog.items.get(i1).name.equals(dialog.entities[j].name)) {
                            i1 = j;
                            break;
                        }
                    }
                dialog.itemClickListener.onItemChecked(i1, ent.isxuanzhong);
            }
            dialog.adapter.notifyDataSetChanged();
            dialog.updateChushizhiVisibility();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
