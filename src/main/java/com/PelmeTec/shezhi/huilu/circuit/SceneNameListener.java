/*
 * Handles confirmation of the rename dialog while assigning scenes to the slots of a start channel
 * held in a HuiluEditParams. Confirming either creates a new named scene or reuses an existing
 * one, writes one channel item per state name, links the channel's sensor to the scene with a
 * slot-dependent parameter, then records the scene id in the shared slots array. It then opens the
 * passage dialog for the next empty slot, or reports completion through the store's callback once
 * none is left.
 */
package com.PelmeTec.shezhi.huilu.circuit;

import android.content.Context;
import android.widget.Toast;

import app.store.EntityManager;
import app.store.LinkManager;
import app.store.RecordManager;
import app.store.SensorManager;

import com.PelmeTec.fagment.ChangjingFragment;
import com.PelmeTec.fagment.ChangyongFragment;
import com.PelmeTec.shezhi.huilu.model.HuiluEditParams;
import com.PelmeTec.view.XiugaiMingchengDialogView;
import com.pelmetec.R;
import com.belvira.icontrol.entities.Channel;
import com.belvira.icontrol.entities.Scene2;
import com.belvira.icontrol.entities.SceneChannelItem;
import com.belvira.icontrol.entities.SceneSensorItem;
import com.belvira.icontrol.entities.Sensor;
import com.belvira.icontrol.utilities.CodeGenerator;
import com.belvira.icontrol.utilities.CommonUtils;
import com.belvira.tools.DialogHolder;

import java.util.List;

final class SceneNameListener implements XiugaiMingchengDialogView.RenameCallback {
    final Context context;
    final HuiluEditParams store;
    final EntityManager repository;
    final DialogHolder dialog;
    final String[] names;
    final int baseIndex;
    final int slot;
    /**
     * slots is the caller's array and is written in place; a 0 entry marks a slot still without a
     * scene.
     */
    final int[] slots;

    SceneNameListener(Context context,
                      HuiluEditParams store,
                      EntityManager repository,
                      DialogHolder dialog,
                      String[] names,
                      int baseIndex,
                      int slot,
                      int[] slots) {
        this.context = context;
        this.store = store;
        this.repository = repository;
        this.dialog = dialog;
        this.names = names;
        this.baseIndex = baseIndex;
        this.slot = slot;
        this.slots = slots;
    }

    @Override
    public void onConfirm(String name, int index) {
        SensorManager sensorManager = new SensorManager(context);
        RecordManager itemManager = new RecordManager(context);
        LinkManager matchManager = new LinkManager(context);

        Channel channel = store.startChannel;
        Sensor sensor = sensorManager.getByAddress(channel.getAddress());

        Scene2 scene;
        // An index of 0 or less means a new scene; each failed check shows a toast and returns
        // with the dialog still open, writing nothing.
        if (index <= 0) {
            if (name == null || name.length() == 0) {
                Toast.makeText(context, R.string.input_groupname, Toast.LENGTH_SHORT).show();
                return;
            }
            if (CommonUtils.getByteLength(name) > 20) {
                Toast.makeText(context, R.string.act_add_name_length_limit_warning, Toast.LENGTH_SHORT).show();
                return;
            }
            // Any existing entry found for this name blocks creation as a duplicate.
            if (repository.getByAddress(name).size() > 0) {
                Toast.makeText(context, R.string.name_exist, Toast.LENGTH_SHORT).show();
                return;
            }
            if (dialog != null) dialog.dismiss();

            store.name = name;
            int maxSceneId = repository.getMaxId();
            scene = new Scene2();
            scene.setName(name);
            scene.setIcon(CodeGenerator.generateCode());
            scene.setShielded(true);
            // The new scene id is the highest scene id plus one, e.g. 5 gives id 6.
            scene.setSceneId(maxSceneId + 1);
            repository.save(scene);
            // These static fragment flags are set only when a scene is created, not when one is
            // reused.
            ChangjingFragment.dirty = true;
            ChangyongFragment.dataLoaded = true;

            BacklightCircuitSetup.resetChannelPushed(context, channel.getChannelId());
        } else {
            scene = repository.getWithDetails(index);
            // A scene id of 0 from getWithDetails is refused before anything is deleted.
            if (scene.getSceneId() == 0) {
                Toast.makeText(context, R.string.StrHebingChangjing, Toast.LENGTH_SHORT).show();
                return;
            }
            List<SceneChannelItem> records = itemManager.getRecordsInRange(
                    scene.getSceneId(), channel.getChannelId());
            // Four or more existing items for this scene and channel stop the reuse; otherwise the
            // old range is deleted so the loop below rewrites it.
            if (records.size() >= 4) {
                Toast.makeText(context, R.string.StrYiCunzaiGuanxi, Toast.LENGTH_SHORT).show();
                return;
            }

            itemManager.deleteRecordRange(channel.getChannelId(), scene.getSceneId());
            if (dialog != null) dialog.dismiss();
        }

        // 写入记录
        int maxRecordId = itemManager.getMaxId();
        for (int j = 0; j < names.length; j++) {
            SceneChannelItem item = new SceneChannelItem();
            item.setSceneId(scene.getSceneId());
            // Item ids continue from the highest stored item id, e.g. 10 and 3 names give ids 11, 12
            // and 13.
            item.setItemId(maxRecordId + 1 + j);
            item.setState(names[j]);
            item.setChannelId(channel.getChannelId());
            // extraInfo numbers items from baseIndex + 1, e.g. baseIndex 2 with three names gives
            // "3", "4", "5".
            item.setExtraInfo("" + (baseIndex + j + 1));
            itemManager.addRecord(item);
        }

        // 传感器联动
        int matchCount = matchManager.count();
        String[] params = {"10", "30", "50", "70", "90", "B0"};
        String[] states = {params[0]};
        // Only one parameter is linked: slot picks it from the table, e.g. slot 2 gives "50", and
        // a slot of 6 or more falls back to "10".
        if (slot < params.length) {
            states = new String[] { params[slot] };
        }
        for (int k = 0; k < states.length; k++) {
            SceneSensorItem item = new SceneSensorItem();
            item.setItemId(matchCount + 1 + k);
            item.setSensorId(sensor.getSensorId());
            item.setParam(states[k]);
            item.setSceneId(scene.getSceneId());
            item.setEventLogic("01");
            item.setGroupId(0);
            // The link is saved only when listByLink returns nothing for it.
            if (matchManager.listByLink(item).size() == 0) {
                matchManager.save(item);
            }
        }

        sensor.setModle(2);
        sensorManager.update(sensor);

        BacklightCircuitSetup.resetChannelPushed(context, channel.getChannelId());

        // 推进 slot 或回调
        if (slot < slots.length) {
            slots[slot] = scene.getSceneId();
        }
        if (slot + 1 < slots.length) {
            for (int m = slot + 1; m < slots.length; m++) {
                if (slots[m] == 0) {
                    BacklightCircuitSetup.showPassageDialog(context, store, m, slots);
                    return;
                }
            }
        }
        if (store.callback != null) {
            store.callback.onResult(0, null);
        }
    }

    @Override
    public void onCancel() {
        if (dialog != null) dialog.dismiss();
    }
}
