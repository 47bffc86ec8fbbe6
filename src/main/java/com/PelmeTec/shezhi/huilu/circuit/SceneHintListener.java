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
import com.belvira.icontrol.entities.Sensor;
import com.belvira.icontrol.entities.SceneChannelItem;
import com.belvira.icontrol.entities.SceneSensorItem;
import com.belvira.icontrol.utilities.CodeGenerator;
import com.belvira.icontrol.utilities.CommonUtils;
import com.belvira.tools.DialogHolder;

/**
 * Names and builds one sensor scene in a sequence, then opens the next unfilled step or reports
 * completion.
 */
final class SceneHintListener implements XiugaiMingchengDialogView.RenameCallback {
    /**
     * results is shared by the whole chain of dialogs and filled in place; index is this step's
     * slot in it.
     */
    final Context context;
    final EntityManager channelDao;
    final DialogHolder dialog;
    final HuiluEditParams params;
    final String[] names;
    final int index;
    final int[] results;

    SceneHintListener(Context context, EntityManager channelDao, DialogHolder dialog,
            HuiluEditParams params, String[] names, int index, int[] results) {
        this.context = context;
        this.channelDao = channelDao;
        this.dialog = dialog;
        this.params = params;
        this.names = names;
        this.index = index;
        this.results = results;
    }

    @Override
    public void onConfirm(String name, int mode) {
        // While any of these checks fails, the dialog stays open for another try and nothing is
        // saved.
        if (name == null || name.length() == 0) {
            Toast.makeText(context, R.string.input_groupname, Toast.LENGTH_SHORT).show();
            return;
        }
        if (CommonUtils.getByteLength(name) > 20) {
            Toast.makeText(context, R.string.act_add_name_length_limit_warning, Toast.LENGTH_SHORT).show();
            return;
        }
        // A name is taken when getByAddress finds a match for it.
        if (channelDao.getByAddress(name).size() > 0) {
            Toast.makeText(context, R.string.name_exist, Toast.LENGTH_SHORT).show();
            return;
        }
        if (dialog != null) {
            dialog.dismiss();
        }
        params.name = name;
        Channel mainChannel = params.endChannel;
        Channel secondChannel = params.extraChannel;
        Channel triggerChannel = params.startChannel;
        SensorManager sensorManager = new SensorManager(context);
        RecordManager recordManager = new RecordManager(context);
        LinkManager linkManager = new LinkManager(context);
        // startChannel, endChannel and extraChannel must all be set, and a sensor must exist at
        // the trigger's address, since each one is dereferenced below.
        Sensor sensor = sensorManager.getByAddress(triggerChannel.getAddress());
        // The new scene id is one past the current maximum, e.g. max 7 gives scene 8.
        int maxSceneId = channelDao.getMaxId();
        Scene2 scene = new Scene2();
        scene.setName(name);
        scene.setIcon(CodeGenerator.generateCode());
        scene.setShielded(true);
        scene.setSceneId(maxSceneId + 1);
        channelDao.save(scene);
        ChangjingFragment.dirty = true;
        ChangyongFragment.dataLoaded = true;
        BacklightCircuitSetup.resetChannelPushed(context, mainChannel.getChannelId());
        BacklightCircuitSetup.resetChannelPushed(context, secondChannel.getChannelId());
        // Item ids continue from the record maximum, e.g. max 20 with three names gives 21, 22 and
        // 23.
        int maxRecordId = recordManager.getMaxId();
        // names maps to channels by index: 0 is the main channel, 1 the second channel, and 2 or
        // more the trigger channel, with extra info i+3 (i=2 gives "5").
        for (int i = 0; i < names.length; i++) {
            SceneChannelItem sceneChannelItem = new SceneChannelItem();
            sceneChannelItem.setSceneId(scene.getSceneId());
            sceneChannelItem.setItemId(maxRecordId + 1 + i);
            sceneChannelItem.setState(names[i]);
            if (i == 0) {
                sceneChannelItem.setChannelId(mainChannel.getChannelId());
            } else if (i == 1) {
                sceneChannelItem.setChannelId(secondChannel.getChannelId());
            } else {
                sceneChannelItem.setChannelId(triggerChannel.getChannelId());
                sceneChannelItem.setExtraInfo(String.valueOf(i + 3));
            }
            recordManager.addRecord(sceneChannelItem);
        }
        // Sensor item ids start after the current link count, not a maximum id, e.g. 5 links gives
        // 6 and 7 for step 2.
        int linkCount = linkManager.count();
        String[] eventParams = {"10"};
        // The step index picks the sensor event parameters: 0 gives "10", 1 gives "50", 2 gives
        // "70" and "30", and any other value keeps "10".
        switch (index) {
            case 0:
                eventParams = new String[]{"10"};
                break;
            case 1:
                eventParams = new String[]{"50"};
                break;
            case 2:
                eventParams = new String[]{"70", "30"};
                break;
            default:
                break;
        }
        for (int i = 0; i < eventParams.length; i++) {
            SceneSensorItem sensorItem = new SceneSensorItem();
            sensorItem.setItemId(linkCount + 1 + i);
            sensorItem.setSensorId(sensor.getSensorId());
            sensorItem.setParam(eventParams[i]);
            sensorItem.setSceneId(scene.getSceneId());
            sensorItem.setEventLogic("01");
            sensorItem.setGroupId(0);
            // A link is saved only when no equal link already exists, so running again does not
            // add duplicates.
            if (linkManager.listByLink(sensorItem).size() == 0) {
                linkManager.save(sensorItem);
            }
        }
        // The sensor mode is set to 2 and saved on every confirmed step, even when no new link was
        // added.
        sensor.setModle(2);
        sensorManager.update(sensor);
        // Stores this scene id at its step index; a 0 in results means that step still needs a
        // scene.
        if (index < results.length) {
            results[index] = scene.getSceneId();
        }
        int nextIndex = index + 1;
        if (nextIndex < results.length) {
            // Finds the next step still at 0 and opens its dialog; only when every later step is
            // filled does the callback get 0.
            while (nextIndex < results.length) {
                if (results[nextIndex] == 0) {
                    BacklightCircuitSetup.showSceneHintDialog(context, params, nextIndex, results);
                    return;
                }
                nextIndex++;
            }
        }
        // This is reached when this was the last step or every later step already holds an id.
        // Earlier steps still at 0 are not revisited.
        if (params.callback != null) {
            params.callback.onResult(0, null);
        }
    }

    /**
     * Cancel ends the chain: later steps stay at 0 and callback is never called.
     */
    @Override
    public void onCancel() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
