/*
 * Routes a checked or unchecked row of a TianjiahuiluDialogView to JianweiItemView. The index is
 * read as one list made of channels, then areas, then scenes.
 */
package com.PelmeTec.shezhi.kaiguan.view;

import com.PelmeTec.view.TianjiahuiluDialogView;

class ItemCheckListener implements TianjiahuiluDialogView.ItemClickListener {
    final TianjiahuiluDialogView dialogView;
    final JianweiItemView view;
    ItemCheckListener(JianweiItemView jianweiItemView, TianjiahuiluDialogView tianjiahuiluDialogView) {
        this.view = jianweiItemView;
        this.dialogView = tianjiahuiluDialogView;
    }

    @Override // com.PelmeTec.view.TianjiahuiluDialogView.ItemClickListener
    public void onItemChecked(int i, boolean checked) {
        // The overall index is passed on unchanged. With 3 channels and 2 areas, index 4 goes to
        // toggleArea and index 5 to toggleScene. A null channelList or an index past all three
        // lists does nothing.
        if (this.view.channelList != null) {
            if (i < this.view.channelList.size()) {
                this.view.toggleChannel(i, checked, this.dialogView);
            } else if (i < this.view.channelList.size() + this.view.areaList.size()) {
                this.view.toggleArea(i, checked, this.dialogView);
            } else if (i < this.view.channelList.size() + this.view.areaList.size() + this.view.sceneList.size()) {
                this.view.toggleScene(i, checked, this.dialogView);
            }
        }
    }
}
