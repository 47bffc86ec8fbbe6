/*
 * Aggregate for one project's loaded configuration: its name and id, a single Controller, and
 * separate lists of device groups, channel definitions, areas, scenes, panels, network configs,
 * zone records and several external entity types. It only stores what callers set: each setter
 * keeps the given list reference and each getter returns that same reference, so edits made
 * through a getter change the project's data for every other holder of this object. No field is
 * initialised, so any list reads as null until its setter runs, and callers must handle that
 * before iterating.
 */
package app.model;

import com.PelmeTec.common.db.entity.ConModelEntity;
import com.belvira.entity.hongwai_entity;
import com.belvira.entity.sekuai_entity;
import com.belvira.icontrol.entities.Controller;
import com.belvira.icontrol.entities.Scene;
import com.belvira.icontrol.entities.common.Forwarder;

import java.util.List;

public class ProjectInfo {
    private String projectName;
    /**
     * Replaces the single Controller reference; the project holds one controller, not a list.
     */
    public void setController(Controller controller) {
        this.controller = controller;
    }

    private Controller controller;
    private String projectId;
    private List<DeviceGroup> deviceGroups;
    private List<ChannelDef> channelDefs;
    private List<AreaInfo> areas;
    /**
     * Typed as a list of Scene, read and written through getEntityDefs and setEntityDefs.
     */
    private List<Scene> entityDefs;


    /**
     * Holds PanelDef entries, while panels below holds DeviceInfo entries; the two lists are set
     * and read independently.
     */
    private List<PanelDef> panelDefs;
    private List<DeviceInfo> panels;
    private List<NetworkConfig> systemConfigs;
    /**
     * Both zoneInfos and scenes hold ZoneInfo objects but are separate lists with separate
     * accessors, so filling one leaves the other null.
     */
    private List<ZoneInfo> zoneInfos;
    /**
     * Holds AreaDetail entries, distinct from areas above, which holds AreaInfo.
     */
    private List<AreaDetail> zones;
    /**
     * Holds hongwai_entity objects as they are, with no conversion into this package's model
     * types.
     */
    private List<hongwai_entity> hongwaiEntities;
    private List<ZoneInfo> scenes;
    /**
     * Typed as a list of Forwarder, exposed through getCommonItems and setCommonItems.
     */
    private List<Forwarder> commonItems;
    private List<sekuai_entity> sekuaiEntities;
    /**
     * Typed as a list of ConModelEntity, exposed through getExtraItems and setExtraItems.
     */
    private List<ConModelEntity> extraItems;
    private List<SceneGroup> sceneGroups;

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public List<ChannelDef> getChannelDefs() {
        return channelDefs;
    }

    public List<AreaInfo> getAreas() {
        return areas;
    }

    public List<DeviceGroup> getDeviceGroups() {
        return deviceGroups;
    }

    public List<ConModelEntity> getExtraItems() {
        return extraItems;
    }

    public List<SceneGroup> getSceneGroups() {
        return sceneGroups;
    }

    public Controller getController() {
        return controller;
    }

    public void setScenes(List<ZoneInfo> scenes) {
        this.scenes = scenes;
    }

    public List<ZoneInfo> getScenes() {
        return scenes;
    }

    public void setCommonItems(List<Forwarder> commonItems) {
        this.commonItems = commonItems;
    }

    public List<Forwarder> getCommonItems() {
        return commonItems;
    }

    public void setZones(List<AreaDetail> zones) {
        this.zones = zones;
    }

    public void setSekuaiEntities(List<sekuai_entity> sekuaiEntities) {
        this.sekuaiEntities = sekuaiEntities;
    }

    public void setPanels(List<DeviceInfo> panels) {
        this.panels = panels;
    }

    public List<sekuai_entity> getSekuaiEntities() {
        return sekuaiEntities;
    }

    public List<DeviceInfo> getPanels() {
        return panels;
    }

    public String getProjectName() {
        return projectName;
    }

    public List<ZoneInfo> getZoneInfos() {
        return zoneInfos;
    }

    public List<Scene> getEntityDefs() {
        return entityDefs;
    }

    public void setChannelDefs(List<ChannelDef> channelDefs) {
        this.channelDefs = channelDefs;
    }


    public void setAreas(List<AreaInfo> areas) {
        this.areas = areas;
    }

    public void setDeviceGroups(List<DeviceGroup> deviceGroups) {
        this.deviceGroups = deviceGroups;
    }

    public void setExtraItems(List<ConModelEntity> extraItems) {
        this.extraItems = extraItems;
    }

    public void setSceneGroups(List<SceneGroup> sceneGroups) {
        this.sceneGroups = sceneGroups;
    }

    public void setSystemConfigs(List<NetworkConfig> systemConfigs) {
        this.systemConfigs = systemConfigs;
    }

    public List<NetworkConfig> getSystemConfigs() {
        return systemConfigs;
    }

    public void setPanelDefs(List<PanelDef> panelDefs) {
        this.panelDefs = panelDefs;
    }

    public List<PanelDef> getPanelDefs() {
        return panelDefs;
    }

    public void setHongwaiEntities(List<hongwai_entity> hongwaiEntities) {
        this.hongwaiEntities = hongwaiEntities;
    }

    public List<hongwai_entity> getHongwaiEntities() {
        return hongwaiEntities;
    }

    public String getProjectId() {
        return projectId;
    }

    public List<AreaDetail> getZones() {
        return zones;
    }

    public void setZoneInfos(List<ZoneInfo> zoneInfos) {
        this.zoneInfos = zoneInfos;
    }

    public void setEntityDefs(List<Scene> entityDefs) {
        this.entityDefs = entityDefs;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }
}
