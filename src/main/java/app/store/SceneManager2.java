/*
 * Manages controller rows in ControllerDao and, on most read paths, fills each controller with its
 * channels from ChannelManager2 and its sensors from SensorManager, both looked up by controller
 * id. saveScene keeps a second default controller out once a default one with an address exists,
 * and each update method passes one controller to a matching store update.
 */
package app.store;

import android.content.Context;

import app.db.dao.ControllerDao;

import com.belvira.icontrol.entities.Controller;
import com.belvira.tools.VersionUtil;

import java.util.List;

public class SceneManager2 {
    private Context context = null;
    private ControllerDao sceneStore = null;
    private ChannelManager2 sceneItemManager;
    private SensorManager nameIndex;

    public SceneManager2(Context c) {
        context = c;
        sceneStore = new ControllerDao(context);
        sceneItemManager = new ChannelManager2(context);
        nameIndex = new SensorManager(context);
    }

    /**
     * When a default controller with a non-blank address already exists and the new one is also
     * default, nothing is inserted and true is returned.
     */
    public boolean saveScene(Controller c) {
        // The default controller is read first; a null result would throw on the address check.
        Controller defaultController =sceneStore.findDefault();
        if( !VersionUtil.isBlank( defaultController.getAddress())&&defaultController.isDefault()&& c.isDefault()){
            return true;
        }
        return sceneStore.insert(c);
    }

    /**
     * Attaches channels and sensors to every controller, one pair of lookups per row.
     */
    public List<Controller> getScenes() {
        List<Controller> scenes = sceneStore.findAll();
        for (int i = 0; i < scenes.size(); i++) {
            scenes.get(i).setChannels(sceneItemManager.getChannelsOfDevice(scenes.get(i).getControllerId()));
            scenes.get(i).setSensors(nameIndex.getById(scenes.get(i).getControllerId()));
        }
        return scenes;
    }

    /**
     * Returns the default controller object itself with its channels and sensors filled in by its
     * controller id.
     */
    public Controller getCurrentScene() {
        Controller defaultController = sceneStore.findDefault();

        Controller controller = defaultController;
        controller.setChannels(sceneItemManager.getChannelsOfDevice(controller.getControllerId()));
        controller.setSensors(nameIndex.getById(controller.getControllerId()));
        return   controller;
    }

    /**
     * Forwards the whole controller to the store's firmware update and returns its result; the
     * update methods below follow the same pattern.
     */
    public boolean updateFirmwareVersion(Controller c) {
        return sceneStore.updateFirmwareVersion(c);
    }

    public boolean updatePassword(Controller c){
        return sceneStore.updatePassword(c);
    }

    public boolean updateSettingPassword(Controller c) {
        return sceneStore.updateSettingPassword(c);
    }

    public boolean updateUpdateTime(Controller c) {
        return sceneStore.updateUpdateTime(c);
    }

    public boolean updateStatus(Controller c) {
        return  sceneStore.updateStatus(c);
    }

    public int getMaxId() {
        return sceneStore.findMaxId();
    }

    public boolean deleteSceneById(int sceneId) {
        return sceneStore.deleteById(sceneId);
    }

    /**
     * A null result from the store would throw on the first setter, and the same holds for the
     * name and code lookups below.
     */
    public Controller getSceneById(int sceneId) {
        Controller controller = sceneStore.findById(sceneId);
        controller.setChannels(sceneItemManager.getChannelsOfDevice(controller.getControllerId()));
        controller.setSensors(nameIndex.getById(controller.getControllerId()));
        return controller;
    }

    public Controller getSceneByName(String sceneName) {
        Controller controller = sceneStore.findByName(sceneName);
        controller.setChannels(sceneItemManager.getChannelsOfDevice(controller.getControllerId()));
        controller.setSensors(nameIndex.getById(controller.getControllerId()));
        return controller;
    }

    /**
     * Unlike the other lookups, returns the controller without channels or sensors attached.
     */
    public Controller getSceneByKey(String nameSn) {
        return sceneStore.findByAddress(nameSn);
    }

    /**
     * The code is matched against the controller's IP address field.
     */
    public Controller getSceneByCode(String code) {

        Controller controller = sceneStore.findByIpAddress(code);
        controller.setChannels(sceneItemManager.getChannelsOfDevice(controller.getControllerId()));
        controller.setSensors(nameIndex.getById(controller.getControllerId()));
        return controller;
    }

    public boolean updateSceneRow(Controller c) {
        return sceneStore.update(c);
    }

    public boolean clearScenes() {
        return sceneStore.deleteAll();
    }
}
