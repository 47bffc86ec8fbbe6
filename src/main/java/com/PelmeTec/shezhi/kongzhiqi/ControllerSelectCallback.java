/*
 * Merges one controller into another when the user picks a target controller from a selection
 * dialog in ZhinengKongzhiActivity. Channel groups, channel relations and sensors are re-pointed
 * from currentId to the selected id. The old controller's scene is then deleted, an update flag is
 * set and a sync is started. Finally msgWhat is sent to the activity's handler so it can reload.
 * The dialog is dismissed at the end of every path except the one refused by the channel limit.
 */
package com.PelmeTec.shezhi.kongzhiqi;

import app.store.ChannelGroupStore;
import app.store.ChannelManager2;
import app.store.ConfigStore;
import app.store.SensorManager;
import app.state.AppConfig;
import com.PelmeTec.entity.DengguangEntity;
import com.PelmeTec.ui.CustomToast;
import com.PelmeTec.view.YidongdaoDialogView;
import com.pelmetec.R;
import com.belvira.icontrol.entities.Channel;
import com.belvira.icontrol.utilities.SyncHelper;
import com.belvira.tools.DialogHolder2;
import com.belvira.tools.VersionUtil;

import java.util.List;

class ControllerSelectCallback implements YidongdaoDialogView.YidongdaoSelectCallback {
    private final ZhinengKongzhiActivity activity;
    private final DialogHolder2 dialogHolder;
    private final int currentId;
    private final int msgWhat;

    /**
     * currentId is the controller being replaced. msgWhat is the message the activity's handler
     * receives once the merge is done.
     */
    ControllerSelectCallback(ZhinengKongzhiActivity activity, DialogHolder2 dialogHolder, int currentId, int msgWhat) {
        this.activity = activity;
        this.dialogHolder = dialogHolder;
        this.currentId = currentId;
        this.msgWhat = msgWhat;
    }

    @Override
    public void onCancel() {
        if (dialogHolder.dialog != null) {
            dialogHolder.dialog.dismiss();
        }
    }

    @Override
    public void onItemSelected(DengguangEntity entity) {
        // Picking the controller itself is refused with a warning, but execution still reaches the
        // dismiss at the end.
        if (entity.getId() == currentId) {

            CustomToast.showCenterToast(activity, activity.getResources().getString(R.string.str_defaultscontroller_equal_warning));

        } else {

            ChannelGroupStore cgStore = new ChannelGroupStore(activity);
            ChannelManager2 channelManager2 = new ChannelManager2(activity);
            SensorManager sensorManager = new SensorManager(activity);

            List<Channel> channels = channelManager2.getChannelsOfDevice(currentId);
            List<Channel> tempChannelList = channelManager2.getChannelsOfDevice(entity.getId());

            // The limit applies to the combined channel count. For example, 200 channels on the
            // current controller plus 150 on the target gives 350, which is over 300. A toast is
            // shown and the early return skips the dismiss, so the dialog stays open for another
            // choice.
            if (channels.size() + tempChannelList.size() > 300) {
                CustomToast.showCenterToast(activity, activity.getString(R.string.name_num_error));
                return;
            } else {
                // Groups, channel relations and sensors are moved before the controller is
                // removed, while currentId still resolves.
                cgStore.moveGroup(currentId, entity.getId());
                channelManager2.hasRelation(currentId, entity.getId());
                sensorManager.updateControllerId(currentId, entity.getId());

                String address = activity.sceneManager2.getSceneById(currentId).getAddress();

                // Any cached string entry keyed by the old controller's address is dropped. The
                // check skips blank addresses and a null cache.
                if (!VersionUtil.isBlank(address) && AppConfig.stringCache != null
                        && AppConfig.stringCache.containsKey(address)) {
                    AppConfig.stringCache.remove(address);
                }

                activity.sceneManager2.deleteSceneById(currentId);
                ConfigStore.setIsUpdate(1);

                SyncHelper.syncDefault();
                activity.handler.sendEmptyMessage(msgWhat);
            }
        }

        if (dialogHolder.dialog != null) {
            dialogHolder.dialog.dismiss();
        }
    }
}
