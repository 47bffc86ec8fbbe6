/*
 * Receives the outcome of a passage selection for one channel. With a result list, it joins the
 * ids of the selected entries into the channel's passage and marks the channel's row in the
 * activity's checkedStates. If nothing is selected, it clears the passage and toggles the dialog
 * entry at index. onDone, called with no result, also toggles that entry and leaves the passage
 * unchanged. The progress dialog is dismissed first in every path.
 */
package com.PelmeTec.shezhi.huiluzu;

import com.PelmeTec.shezhi.huilu.callback.CompletionCallback;
import com.PelmeTec.view.TianjiahuiluDialogView;
import com.belvira.entity.tianjiahuilu_entity;
import com.belvira.icontrol.entities.Channel;
import com.belvira.tools.DialogHolder;

import java.util.ArrayList;

class PassageSelectListener implements CompletionCallback {
    final HuiluZuActivity activity;
    final DialogHolder progressDialog;
    final Channel channel;
    final TianjiahuiluDialogView dialogView;
    final int index;

    PassageSelectListener(HuiluZuActivity activity, DialogHolder dh, Channel channel, TianjiahuiluDialogView dv, int index) {
        this.activity = activity;
        this.progressDialog = dh;
        this.channel = channel;
        this.dialogView = dv;
        this.index = index;
    }

    @Override
    public void onDoneWith(Object result) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        try {
            ArrayList<tianjiahuilu_entity> checked = (ArrayList) result;
            // ids of the selected entries, joined with "-"
            StringBuffer passage = new StringBuffer();
            boolean hasSelected = false;
            // Example: entries with ids 3, 5 and 8, where only 3 and 8 are selected, give the
            // passage "3-8".
            for (int i = 0; i < checked.size(); i++) {
                tianjiahuilu_entity entity = (tianjiahuilu_entity) checked.get(i);
                if (entity.isxuanzhong) {
                    if (passage.length() == 0) {
                        passage.append(entity.id);
                    } else {
                        passage.append("-" + entity.id);
                    }
                    hasSelected = true;
                }
            }
            if (hasSelected) {
                channel.setPassage(passage.toString());
                int selectedGroupIndex = -1;
                // The loop does not stop at a match, so when several listed channels share the
                // address (compared ignoring case) the last index wins. A null address leaves the
                // index at -1.
                for (int j = 0; j < activity.channelList.size(); j++) {
                    if (!(channel.getAddress() == null || !channel.getAddress().equalsIgnoreCase(((Channel) activity.channelList.get(j)).getAddress()))) {
                        selectedGroupIndex = j;
                    }
                }
                // The bound check stops a channel list longer than checkedStates from indexing
                // past the array.
                if (!(selectedGroupIndex == -1 || selectedGroupIndex >= activity.checkedStates.length)) {
                    activity.checkedStates[selectedGroupIndex] = true;
                }
            } else {
                channel.setPassage("");
                dialogView.toggleByEntity(index);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDone() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        dialogView.toggleByEntity(index);
    }
}
