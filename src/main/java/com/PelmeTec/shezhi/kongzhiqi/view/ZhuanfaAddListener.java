/*
 * Reacts to the move dialog. Cancel only closes the dialog. A selection moves one controller entry
 * from the selected forwarder to the chosen target forwarder inside the shared config, matching
 * forwarders and controllers by address while ignoring case. Afterwards the update listener gets
 * the whole config and the dialog is dismissed, even when the config is null.
 */
package com.PelmeTec.shezhi.kongzhiqi.view;

import com.PelmeTec.shezhi.kongzhiqi.protocol.ForwarderEntity;
import com.belvira.icontrol.entities.common.Forwarder;
import com.belvira.icontrol.utilities.LogUtils;

import java.util.ArrayList;
import java.util.List;

class ZhuanfaAddListener implements YidongZhuanfaDialogView.OnDialogActionListener {
    final ZhuanfaItemView itemView;
    final ForwarderEntity entity;

    ZhuanfaAddListener(ZhuanfaItemView view, ForwarderEntity e) {
        itemView = view;
        entity = e;
    }

    @Override
    public void onCancel() {
        if (itemView.dialogHolder.dialog != null) {
            itemView.dialogHolder.dialog.dismiss();
        }
    }

    @Override
    public void onItemSelected(ForwarderEntity targetForwarderEntry) {
        if (itemView.config != null) {
            ForwarderEntity if1 = null;
            List<Forwarder> forwardersTemp = itemView.config.getDevices();
            int pos;
            // First pass: find the source forwarder by the selected item's address and remove the
            // entry whose address matches this listener's entity, keeping it in if1 for the second
            // pass.
            for (pos = 0; pos < forwardersTemp.size(); pos++) {
                LogUtils.logDebug(forwardersTemp.get(pos).getAddr() + "-----" + itemView.selected.getAddr());
                if (forwardersTemp.get(pos).getAddr().equalsIgnoreCase(itemView.selected.getAddr())) {
                    for (int x = 0; x < forwardersTemp.get(pos).controllers.size(); x++) {
                        ForwarderEntity ic = forwardersTemp.get(pos).controllers.get(x);
                        if (ic.getAddr().equalsIgnoreCase(entity.getAddr())) {
                            forwardersTemp.get(pos).controllers.remove(ic);
                            if1 = ic;
                            // Leaving the loop right after the remove keeps the index from walking
                            // over the shortened list.
                            break;
                        }
                    }
                    break;
                }
            }
            // Second pass: find the target forwarder. If no entry was removed in the first pass,
            // nothing is added, though a missing controllers list is still created.
            for (pos = 0; pos < forwardersTemp.size(); pos++) {
                if (forwardersTemp.get(pos).getAddr().equalsIgnoreCase(targetForwarderEntry.getAddr())) {
                    Forwarder forwarderTemp = forwardersTemp.get(pos);
                    if (forwarderTemp != null) {
                        if (forwarderTemp.controllers == null) {
                            forwarderTemp.controllers = new ArrayList<ForwarderEntity>();
                        }
                        if (if1 != null) {
                            // The new entry copies the removed one and takes its status from the
                            // picked target entry. It is then pointed at the target forwarder's
                            // address and name, and its forward flag is set to the inverse of the
                            // forwarder's enabled flag.
                            ForwarderEntity if2 = new ForwarderEntity();
                            if2.copyFrom(if1);
                            if2.copyStatus(targetForwarderEntry);
                            if2.setForwardAddr(forwarderTemp.getAddr());
                            if2.forwardName = forwarderTemp.getName();
                            if2.setForwardByControlFlag(true);
                            if2.setControlByForwardFlag(true);
                            if2.setForward(!forwarderTemp.enabled);
                            forwarderTemp.controllers.add(if2);
                            LogUtils.logDebug("====" + if2.toString());
                        }
                    }
                    break;
                }
            }
        }
        if (itemView.updateListener != null) {
            itemView.updateListener.onForwarderSelected(itemView.config);
        }
        if (itemView.dialogHolder.dialog != null) {
            itemView.dialogHolder.dialog.dismiss();
        }
    }
}
