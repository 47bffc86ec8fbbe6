/*
 * Deletes a channel group and the data tied to its id when the user picks the dialog's cancel
 * action; the confirm action only closes the dialog. Deletion clears the group's channels through
 * the activity. It also removes a colour-temperature match program left with no channels, and
 * purges the group from each store the activity holds. It then flags the config as updated, runs a
 * default sync and reloads the list. It ends by setting AppConfig.autoSave and the fragment reload
 * flag, which the screen's back and help handlers check before leaving.
 */
package com.PelmeTec.shezhi.huiluzu;

import app.store.ColorTempStore;
import app.store.ConfigStore;
import app.store.MatchManager;
import app.state.AppConfig;
import com.PelmeTec.fagment.ChangyongFragment;
import com.PelmeTec.view.TianjiachangyongDialogView;
import com.belvira.icontrol.entities.ChannelGroup;
import com.belvira.icontrol.entities.ChannelRelation;
import com.belvira.icontrol.entities.ControlProgram;
import com.belvira.icontrol.entities.ShortCut;
import com.belvira.icontrol.utilities.Constants;
import com.belvira.icontrol.utilities.SyncHelper;

class DeleteGroupConfirmListener implements TianjiachangyongDialogView.ClickListener {
    final HuiluZulistActivity activity;
    final ChannelGroup group;

    DeleteGroupConfirmListener(HuiluZulistActivity activity, ChannelGroup group) {
        this.activity = activity;
        this.group = group;
    }

    @Override
    public void onConfirm() {
        if (activity.dialogManager.dialog != null) {
            activity.dialogManager.dialog.dismiss();
        }
    }

    @Override
    public void onCancel() {
        ControlProgram program;
        if (activity.dialogManager.dialog != null) {
            activity.dialogManager.dialog.dismiss();
        }
        activity.removeChannelsOfGroup(group.getChannelGroupId());
        ColorTempStore colorStore = new ColorTempStore(activity);
        MatchManager matchStore = new MatchManager(activity);
        // The colour-temperature relation for this group holds the channel id under which its
        // match program is stored.
        ChannelRelation relation = colorStore.getColorTempArea(group.getChannelGroupId());
        matchStore.hasChannels(group.getChannelGroupId());
        if (!(relation == null || relation == null)) {
            program = matchStore.loadMatch(relation.getChannelId());
            // a program left without channels is removed as well
            if (!(program == null || program.getChannels().size() != 0|| relation == null)) {
                matchStore.deleteMatch(relation.getChannelId());
            }
        }
        // Every store below is keyed by the group id except the timer store, which is updated with
        // a ShortCut built from the controller id and Constants.GROUP_TYPE.
        activity.groupStore.deleteGroup(group.getChannelGroupId());
        activity.channelStore.deleteProgramsByGroup(group.getChannelGroupId());
        activity.deviceStore.deleteByOwner(group.getChannelGroupId());
        activity.sceneStore.clearRecordsOf(group.getChannelGroupId());
        activity.itemStore.deleteDevice(group.getChannelGroupId());
        activity.timerStore.update(new ShortCut(group.getControllerId(), Constants.GROUP_TYPE));
        // The update flag and sync come before loadGroups, so the list is rebuilt from the stores
        // after every deletion above.
        ConfigStore.setIsUpdate(1);
        SyncHelper.syncDefault();
        activity.loadGroups();
        AppConfig.autoSave = true;
        ChangyongFragment.dataLoaded = true;
    }
}
