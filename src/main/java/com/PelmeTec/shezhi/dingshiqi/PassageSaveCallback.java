/*
 * Handles the passage-selection dialog closing for one channel. onDoneWith receives the dialog's
 * entity list and joins the ids of the selected entries with "-" into the channel's passage. If at
 * least one entry was selected, it also marks the matching row in the activity's selectedFlags. If
 * none was selected, the passage is cleared and the dialog entry at the stored position is toggled
 * back. onDone only dismisses and toggles that entry.
 */
package com.PelmeTec.shezhi.dingshiqi;

import android.app.Dialog;

import com.PelmeTec.shezhi.huilu.callback.CompletionCallback;
import com.PelmeTec.view.TianjiahuiluDialogView;
import com.belvira.entity.tianjiahuilu_entity;
import com.belvira.icontrol.entities.Channel;
import com.belvira.tools.DialogHolder;

import java.util.ArrayList;

class PassageSaveCallback implements CompletionCallback {
    final DingshiqiActivity activity;
    final DialogHolder dialog;
    final Channel channel;
    final TianjiahuiluDialogView dialogView;
    final int position;

    PassageSaveCallback(DingshiqiActivity activity, DialogHolder dialoghold, Channel channel, TianjiahuiluDialogView dialogview, int i) {
        this.activity = activity;

        dialog = dialoghold;

        this.channel = channel;

        dialogView = dialogview;

        position = i;
    }

    @Override
    public void onDoneWith(Object obj) {

        if (dialog != null) {
            dialog.dismiss();
        }
        try {


            // The payload is cast without a check. A wrong type, like any other exception in this
            // block, is caught below and only printed.
            ArrayList<tianjiahuilu_entity> tianjiahuiluDatas = ((ArrayList<tianjiahuilu_entity>) obj);
            StringBuffer sb = new StringBuffer();
            boolean isxuanzhong = false;

            for (int i = 0; i < tianjiahuiluDatas.size(); i++) {
                tianjiahuilu_entity data = tianjiahuiluDatas.get(i);

                if (data.isxuanzhong) {
                    // This builds the id list without a leading dash. For example, selected ids 3
                    // and 7 give "3-7", and a single selected id 5 gives "5".
                    if (sb.length() == 0) {
                        sb.append(data.id);
                    } else {
                        sb.append("-" + data.id);
                    }
                    isxuanzhong = true;
                }
            }


            if (isxuanzhong) {
                channel.setPassage(sb.toString());

                int idx = -1;
                // The loop does not stop at the first hit, so the last channel whose address
                // matches, ignoring case, wins. If the channel's address is null, idx stays -1.
                for (int i = 0; i < activity.channels.size(); i++) {
                    if (channel.getAddress() != null && channel.getAddress().equalsIgnoreCase((((Channel)activity.channels.get(i)).getAddress())))
                        idx = i;
                }

                // The bounds check keeps a selectedFlags array shorter than channels from
                // throwing.
                if (idx != -1 && idx < activity.selectedFlags.length) activity.selectedFlags[idx] = true;

            } else {
                channel.setPassage("");

                // With nothing selected, the entry at position is toggled again. This leaves the
                // dialog in line with the empty passage.
                dialogView.toggleByEntity(position);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDone() {

        if (dialog != null) {
            dialog.dismiss();
        }


        dialogView.toggleByEntity(position);
    }

}
