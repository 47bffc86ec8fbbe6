/*
 * Reacts to checks in the add-channel dialog, whose item positions match the channels list passed
 * in. Checking a channel of certain types shows a warning toast and calls toggleItem to undo the
 * check, so such channels never reach activity.selectedChannels. Any other checked channel is
 * appended there, and unchecking removes it.
 */
package com.PelmeTec.shezhi.quyu;

import com.PelmeTec.ui.CustomToast;
import com.PelmeTec.view.TianjiahuiluDialogView;
import com.pelmetec.R;
import com.belvira.icontrol.entities.Channel;

import java.util.List;

/**
 * Watches item checks in the add-channel dialog and toasts/vetoes unwanted
 * types.
 */
class ChannelSelectListener implements TianjiahuiluDialogView.ItemClickListener {
    ChannelSelectListener(QuyuListActivity owner,
                          List c, TianjiahuiluDialogView d) {
        activity = owner;
        channels = c;
        dialog = d;
    }

    final QuyuListActivity activity;
    final List channels;
    final TianjiahuiluDialogView dialog;

    @Override
    public void onItemChecked(int position, boolean checked) {
        // A null list or a position past its end is ignored, leaving the selection unchanged.
        if (channels == null || position >= channels.size()) {
            return;
        }
        // Each of the three groups of types gets its own warning string, and each branch returns
        // after undoing the check so the channel is not added.
        if (checked) {
            if (((Channel) channels.get(position)).getChannelType() == 4103
                    || ((Channel) channels.get(position)).getChannelType() == 4113) {
                CustomToast.showCenterToast(activity,
                        activity.getResources().getString(R.string.str_curtain_not_add_warning));
                dialog.toggleItem(position);
                return;
            }
            if (((Channel) channels.get(position)).getChannelType() == 4105
                    || ((Channel) channels.get(position)).getChannelType() == 4110
                    || ((Channel) channels.get(position)).getChannelType() == 4111
                    || ((Channel) channels.get(position)).getChannelType() == 4112) {
                CustomToast.showCenterToast(activity,
                        activity.getResources().getString(R.string.str_hongwai_not_add_warning));
                dialog.toggleItem(position);
                return;
            }
            if (((Channel) channels.get(position)).getChannelType() == 4106) {
                CustomToast.showCenterToast(activity,
                        activity.getResources().getString(R.string.str_wenkongqi_not_add_warning));
                dialog.toggleItem(position);
                return;
            }
            ((List) activity.selectedChannels).add(channels.get(position));
        } else {
            // Removal matches the same object that was added on check, since both come from
            // channels at this position.
            activity.selectedChannels.remove(channels.get(position));
        }
    }
}
