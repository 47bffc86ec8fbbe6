/*
 * Moves a whole project configuration between the local database stores and an XML document, in
 * both directions. Export builds a ProjectInfo section by section from the stores and hands it to
 * ConfigXmlWriter, which either returns a string that is then encoded to bytes or writes to a
 * stream. Import clears the stores with reloadAll and parses each section from the same bytes or
 * file with its own parser. It then turns control-model ids into addresses, rebuilds the
 * controllers, runs the importers and ends with resetAll and applyLocalImages. The scene enabled
 * flags captured by reloadAll reach importScenes through a field, so reloadAll must run first.
 */
package app.store;

import android.content.Context;

import app.state.AppConfig;
import app.dao.HongwaiDao;
import app.dao.LocalImageDao;
import app.dao.SceneModeDao;
import app.db.dao.ControllerDao;
import app.db.dao.DoorChannelDao;
import app.db.dao.InfraredImporter;
import app.db.dao.SceneDao;
import app.db.dao.SekuaiImporter;
import app.channel.sync.ChannelImporter;
import app.channel.sync.ChannelInfoMerger;
import app.channel.sync.ControlMatchImporter;
import app.channel.sync.ControlMatchWriter;
import app.channel.sync.ControllerManager;
import app.channel.sync.DoorSensorManager;
import app.channel.sync.ProjectWriter;
import app.channel.sync.SceneImporter;
import app.channel.sync.SceneImporter2;
import app.channel.sync.SensorImporter;
import app.channel.sync.XmlVersionWriter;
import app.model.AreaDetail;
import app.model.AreaInfo;
import app.model.ChannelDef;
import app.model.DeviceGroup;
import app.model.DeviceInfo;
import app.model.Indicator;
import app.model.Marker;
import app.model.NamedItem;
import app.model.NetworkConfig;
import app.model.PanelDef;
import app.model.Param;
import app.model.ProjectInfo;
import app.model.RoomGroup;
import app.model.SceneGroup;
import app.model.Sensor2;
import app.model.ZoneInfo;
import app.xml.AreaXmlParser;
import app.xml.BacklightXmlParser;
import app.xml.BlockingListParser;
import app.xml.ChannelDefParser;
import app.xml.ChannelGroupParser;
import app.xml.ChannelTemplateParser;
import app.xml.ConfigXmlWriter;
import app.xml.ControlMatchParser;
import app.xml.ControlModelParser;
import app.xml.ControllerDefParser;
import app.xml.EntranceCardParser;
import app.xml.ForwarderParser;
import app.xml.SceneParser;
import app.xml.SensorParser;
import app.xml.SmsContentParser;
import app.xml.SmsDefParser;
import app.xml.SmsReceiverParser;

import com.PelmeTec.common.db.dao.ChannelItemDao;
import com.PelmeTec.common.db.dao.ConditionDao;
import com.PelmeTec.common.db.dao.ControlModelDao;
import com.PelmeTec.common.db.dao.ControlModelItemDao;
import com.PelmeTec.common.db.dao.ZiItemDao;
import com.PelmeTec.common.db.entity.ConModelEntity;
import com.PelmeTec.common.db.entity.ConModelItemEntity;
import com.PelmeTec.shezhi.huilu.circuit.BitmaskUtil;
import com.belvira.entity.hongwai_entity;
import com.belvira.entity.localimage_entity;
import com.belvira.entity.sekuai_entity;
import com.belvira.icontrol.entities.Area;
import com.belvira.icontrol.entities.AreaChannelItem;
import com.belvira.icontrol.entities.AreaSensorItem;
import com.belvira.icontrol.entities.Channel;
import com.belvira.icontrol.entities.ChannelGroup;
import com.belvira.icontrol.entities.ChannelGroupItem;
import com.belvira.icontrol.entities.ChannelRelation;
import com.belvira.icontrol.entities.ControlMatchSensorItem;
import com.belvira.icontrol.entities.ControlProgram;
import com.belvira.icontrol.entities.ControllerCounters;
import com.belvira.icontrol.entities.Controller;
import com.belvira.icontrol.entities.Scene;
import com.belvira.icontrol.entities.Scene2;
import com.belvira.icontrol.entities.SceneChannelItem;
import com.belvira.icontrol.entities.SceneSensorItem;
import com.belvira.icontrol.entities.Sensor;
import com.belvira.icontrol.entities.common.Forwarder;
import com.belvira.icontrol.entities.common.SensorTypes;
import com.belvira.icontrol.utilities.CodeGenerator;
import com.belvira.icontrol.utilities.LogUtils;
import com.belvira.tools.HexUtils;
import com.belvira.tools.StringUtils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Each instance builds its own stores, DAOs and parsers in the constructor and keeps them for its
 * lifetime; only the cancelled flag is static and so shared by all instances.
 */
public class SyncManager {
    /**
     * Cleared at the start of importFromBytes and tested once, right after the controllers are
     * synced. If it is true at that point, the import returns before sensors, channels and the
     * later sections are written, leaving the stores as reloadAll and the controller sync left
     * them. The two file import methods neither reset nor test it.
     */
    public static boolean cancelled = false;
    /**
     * Maps scene id to its enabled flag. reloadAll refills it from the scene sensor store just
     * before clearing that store, and each of the three import methods hands it to
     * SceneImporter2.importScenes after the new document has been parsed.
     */
    private HashMap<Integer, Boolean> sensorEnableBtyes;
    /**
     * Scene rows read by the last reloadAll; used only to fill sensorEnableBtyes.
     */
    private List<Scene2> sensorList;
    private SensorManager sensorStore = null;
    private ChannelManager2 channelStore = null;
    private ChannelGroupStore channelGroupStore = null;
    private ProgramStore channelLinkStore = null;
    private MatchManager controlMatchStore = null;
    private ColorTempStore matchChannelStore = null;
    private SensorManager2 matchItemStore = null;
    private EntityManager sceneSensorStore = null;
    private RecordManager sceneChannelStore = null;
    private LinkManager sceneItemStore = null;
    private RoomManager roomStore = null;
    private AreaStore areaStore = null;
    private DeviceStore areaDeviceStore = null;
    private ChannelManager roomDeviceStore = null;
    private ItemManager roomItemStore = null;
    private SceneManager2 controllerStore;
    private SceneModeDao sceneModeDao;
    private HongwaiDao hongwaiDao;//红外学习数据库
    private CommonItemManager forwarderStore;
    private AreaXmlParser areaXmlParser;
    private ChannelGroupParser channelGroupParser;
    private EntranceCardParser sensorStateParser;
    private ChannelDefParser channelParser;
    private BacklightXmlParser headerParser;
    private ControlMatchParser controlMatchParser;
    private BlockingListParser controlEntryParser;
    private SceneParser sceneSensorParser;
    private SensorParser sensorParser;
    private ControllerDefParser controllerParser;
    private SmsContentParser smsContentParser;
    private SmsReceiverParser smsReceiverParser;
    private SmsDefParser smsDefParser;
    private AreaManager channelTemplateStore;
    private ChannelTemplateParser channelTemplateParser;
    private ForwarderParser forwarderParser;
    private SekuaiImporter imuData;
    private InfraredImporter irData;
    private SceneStore controlEntryStore;
    private ActionStore actionStore;
    private TimerManager timerStore;
    private SceneManager sceneManager;
    private DoorChannelDao sensorGroupStateDao;
    private LocalImageDao localImageDao;
    private ControllerDao controllerDao;
    private SceneDao sceneSensorDao;
    private ControlModelParser controlModelParser;
    private ControlModelDao controlModelDao;
    private ControlModelItemDao controlModelItemDao;
    private ZiItemDao conditionItemDao;
    private ChannelItemDao channelItemDao;
    private ConditionDao optionItemDao;

    /**
     * Creates every collaborator from the one context, so the methods below use the fields without
     * null checks; sensorEnableBtyes and sensorList stay null until the first reloadAll.
     */
    public SyncManager(Context context) {
        this.sensorStore = new SensorManager(context);
        this.channelStore = new ChannelManager2(context);
        this.channelGroupStore = new ChannelGroupStore(context);
        this.channelLinkStore = new ProgramStore(context);
        this.controlMatchStore = new MatchManager(context);
        this.matchChannelStore = new ColorTempStore(context);
        this.matchItemStore = new SensorManager2(context);
        this.sceneSensorStore = new EntityManager(context);
        this.sceneChannelStore = new RecordManager(context);
        this.sceneItemStore = new LinkManager(context);
        this.roomStore = new RoomManager(context);
        this.roomDeviceStore = new ChannelManager(context);
        this.roomItemStore = new ItemManager(context);
        this.controllerStore = new SceneManager2(context);
        this.sceneModeDao = new SceneModeDao(context);
        this.hongwaiDao = new HongwaiDao(context);
        this.forwarderStore = new CommonItemManager(context);

        areaXmlParser = new AreaXmlParser();
        channelGroupParser = new ChannelGroupParser();
        sensorStateParser = new EntranceCardParser();
        channelParser = new ChannelDefParser();
        headerParser = new BacklightXmlParser();
        controlMatchParser = new ControlMatchParser();
        controlEntryParser = new BlockingListParser();
        sceneSensorParser = new SceneParser();
        sensorParser = new SensorParser();
        controllerParser = new ControllerDefParser();
        smsContentParser = new SmsContentParser();
        smsReceiverParser = new SmsReceiverParser();
        smsDefParser = new SmsDefParser();
        channelTemplateStore = new AreaManager(context);
        channelTemplateParser = new ChannelTemplateParser();
        forwarderParser = new ForwarderParser(context);
        imuData = new SekuaiImporter(context);
        irData = new InfraredImporter(context);
        controlEntryStore = new SceneStore(context);
        actionStore = new ActionStore(context);
        timerStore = new TimerManager(context);
        sceneManager = new SceneManager(context);
        sensorGroupStateDao = new DoorChannelDao(context);
        areaStore = new AreaStore(context);
        areaDeviceStore = new DeviceStore(context);
        localImageDao = new LocalImageDao(context);
        controllerDao = new ControllerDao(context);
        sceneSensorDao = new SceneDao(context);
        controlModelParser = new ControlModelParser(context);
        controlModelDao = new ControlModelDao(context);
        controlModelItemDao = new ControlModelItemDao(context);
        conditionItemDao = new ZiItemDao(context);
        channelItemDao = new ChannelItemDao(context);
        optionItemDao = new ConditionDao(context);
    }

    /**
     * The byte-array helpers wrap the whole document in a new ByteArrayInputStream on each call,
     * so every section parser starts at the beginning of the document and the helpers can be
     * called in any order on the same array.
     */
    private List<sekuai_entity> parseSekuaiEntities(byte[] xmlBytes) {
        ByteArrayInputStream in = new ByteArrayInputStream(xmlBytes);
        return imuData.parseSekuai(in);
    }

    private List<ZoneInfo> parseRooms(byte[] xmlBytes) {
        ByteArrayInputStream in = new ByteArrayInputStream(xmlBytes);
        return areaXmlParser.parseAreas(in);
    }

    private List<Scene> parseControlEntries(byte[] xmlBytes) {
        ByteArrayInputStream in = new ByteArrayInputStream(xmlBytes);
        return controlEntryParser.parseBlockingList(in);
    }

    private List<ChannelDef> parseChannels(byte[] xmlBytes) {
        ByteArrayInputStream in = new ByteArrayInputStream(xmlBytes);
        return channelParser.parseChannelDefs(in);
    }

    /**
     * The stream helpers hand the given stream straight to the parser, which reads from it; the
     * file import methods open the file anew for each section rather than sharing one stream.
     */
    private List<ChannelDef> readChannels(InputStream in) {
        return channelParser.parseChannelDefs(in);
    }

    private List<AreaInfo> readChannelGroups(InputStream in) {
        return channelGroupParser.parseChannelGroups(in);
    }

    private List<DeviceGroup> readChannelTemplates(InputStream in) {
        return channelTemplateParser.parseChannelTemplates(in);
    }

    /**
     * The panel definitions parsed here are what DoorSensorManager.saveDoorSensors stores on
     * import and what buildSensorStates rebuilds on export.
     */
    private List<PanelDef> parseSensorStates(byte[] xmlBytes) {
        ByteArrayInputStream in = new ByteArrayInputStream(xmlBytes);
        return sensorStateParser.parseEntranceCards(in);
    }

    private List<PanelDef> readSensorStates(InputStream in) {
        return sensorStateParser.parseEntranceCards(in);
    }

    //传感器
    private List<DeviceInfo> parseSensors(byte[] xmlBytes) {
        ByteArrayInputStream in = new ByteArrayInputStream(xmlBytes);
        return sensorParser.parseSensors(in);
    }

    private List<DeviceInfo> readSensors(InputStream in) {
        return sensorParser.parseSensors(in);
    }

    /**
     * The controller-list URL found in the document; importFromBytes stores it as the download
     * URL, and both export methods pass that stored URL to ConfigXmlWriter.
     */
    private String parseUrl(byte[] xmlBytes) {
        ByteArrayInputStream in = new ByteArrayInputStream(xmlBytes);
        return controllerParser.readControllerListUrl(in);
    }

    private String readUrl(InputStream in) {
        return controllerParser.readControllerListUrl(in);
    }

    private List<Marker> readSmsContents(InputStream in) {
        return smsContentParser.parseSmsContents(in);
    }

    /**
     * Returns the model Scene type from app.model, not the entity Scene imported at the top.
     */
    private List<app.model.Scene> readSmsDefs(InputStream in) {
        return smsDefParser.parseSmsDefs(in);
    }

    private List<Indicator> readSmsReceivers(InputStream in) {
        return smsReceiverParser.parseSmsReceivers(in);
    }

    /**
     * Prepares the stores for an import by recording each scene's enabled flag and then resetting
     * the stores that an import rewrites, the scene mode table included. The controller table is
     * not touched here; each import method clears, syncs or updates it on its own.
     */
    public void reloadAll() {
        // The map is filled here, before the clears, because sceneSensorStore.deleteAll() below
        // removes the rows the flags are read from. A caller that skips this method passes
        // whatever map the last call left behind, or null if there was none.
        sensorEnableBtyes = new HashMap<>();
        sensorList = sceneSensorStore.listAll();
        for (int i = 0; i < sensorList.size(); i++) {
            // If two rows share a scene id, the flag of the later row wins.
            sensorEnableBtyes.put(sensorList.get(i).getSceneId(), sensorList.get(i).isEnabled());
        }
        // The channel store is reset with refreshAll rather than a clear call; applyFile reads its
        // channel list before calling this method.
        sensorStore.clearAll();
        channelStore.refreshAll();
        channelGroupStore.clearGroups();
        channelLinkStore.clearPrograms();
        sensorGroupStateDao.deleteAll();
        controlMatchStore.clearMatches();
        matchChannelStore.clearColorTemps();
        matchItemStore.clearSensors();
        sceneSensorStore.deleteAll();
        sceneChannelStore.clearRecords();
        sceneItemStore.clearAll();
        roomStore.clearAll();
        areaStore.clearAreas();
        areaDeviceStore.clearDevices();
        roomDeviceStore.clearAll();
        roomItemStore.clearAll();
        controlEntryStore.clearScenes();
        actionStore.clearAllActions();
        timerStore.clearAll();
        // Only this method empties the scene mode table; when an export later finds it empty,
        // loadSekuaiList inserts the defaults.
        sceneModeDao.deleteAll();
        controlModelDao.deleteAll();
        controlModelItemDao.deleteAll();
        channelItemDao.deleteAll();
        conditionItemDao.clearAll();
        optionItemDao.clearAll();
    }

    /**
     * Same clears as reloadAll, except that scene sensors go through deleteCustomScenes and the
     * scene mode table is kept. It does not refresh sensorEnableBtyes.
     */
    public void reloadAllExceptScenes() {
        sensorStore.clearAll();
        channelStore.refreshAll();
        channelGroupStore.clearGroups();
        channelLinkStore.clearPrograms();
        sensorGroupStateDao.deleteAll();
        controlMatchStore.clearMatches();
        matchChannelStore.clearColorTemps();
        matchItemStore.clearSensors();
        sceneSensorStore.deleteCustomScenes();
        sceneChannelStore.clearRecords();
        sceneItemStore.clearAll();
        roomStore.clearAll();
        areaStore.clearAreas();
        areaDeviceStore.clearDevices();
        roomDeviceStore.clearAll();
        roomItemStore.clearAll();
        controlEntryStore.clearScenes();
        actionStore.clearAllActions();
        timerStore.clearAll();
        controlModelDao.deleteAll();
        controlModelItemDao.deleteAll();
        channelItemDao.deleteAll();
        conditionItemDao.clearAll();
        optionItemDao.clearAll();
    }

    /**
     * Runs the same sceneManager.resetAll that all three import methods call near their end,
     * without importing anything.
     */
    public void refreshDevices() {
        sceneManager.resetAll();
    }

    private List<sekuai_entity> readSekuaiEntities(InputStream in) {
        return imuData.parseSekuai(in);
    }

    private List<AreaInfo> parseChannelGroups(byte[] xmlBytes) {
        ByteArrayInputStream in = new ByteArrayInputStream(xmlBytes);
        return channelGroupParser.parseChannelGroups(in);
    }

    private List<DeviceGroup> parseChannelTemplates(byte[] xmlBytes) {
        ByteArrayInputStream in = new ByteArrayInputStream(xmlBytes);
        return channelTemplateParser.parseChannelTemplates(in);
    }

    private List<SceneGroup> parseControlMatches(byte[] xmlBytes) {
        ByteArrayInputStream in = new ByteArrayInputStream(xmlBytes);
        return controlMatchParser.parseControlMatches(in);
    }

    private List<AreaDetail> parseSceneSensors(byte[] xmlBytes) {
        ByteArrayInputStream in = new ByteArrayInputStream(xmlBytes);
        return sceneSensorParser.parseScenes(in);
    }

    private String parseVersion(byte[] xmlBytes) {
        ByteArrayInputStream in = new ByteArrayInputStream(xmlBytes);
        return headerParser.parseVersion(in);
    }

    private List<hongwai_entity> parseHongwaiEntities(byte[] xmlBytes) {
        ByteArrayInputStream in = new ByteArrayInputStream(xmlBytes);
        return irData.parseXml(in);
    }

    /**
     * Exports stored areas as ZoneInfo objects, each with its channel members from
     * areaDeviceStore. An area without an address receives a generated code that is saved back
     * with updateAreaRow, so the next export finds it and takes the first branch. The enabled flag
     * is written as the text yes or no.
     */
    private List<ZoneInfo> buildAreas(Context context) {
        List<ZoneInfo> areas = new ArrayList<>();
        List<Area> areaList = areaStore.loadAreas();
        for (int i = 0; i < areaList.size(); i++) {
            ZoneInfo area = new ZoneInfo();
            area.setId(String.valueOf(areaList.get(i).getId()));

            if (areaList.get(i).getName() != null) {
                area.setTitle(areaList.get(i).getName().trim());
            }

            if (areaList.get(i).getAddress() != null) {
                area.setExtra(areaList.get(i).getAddress());
            } else {
                area.setExtra(CodeGenerator.generateCode());
                areaList.get(i).setAddress(area.getExtra());
                areaStore.updateAreaRow(areaList.get(i));
            }
            // The description goes out as the code, a field buildRooms leaves unset for rooms.
            area.setCode(areaList.get(i).getDescription());

            area.setRemark(areaList.get(i).getInitialCt());
            if (areaList.get(i).isEnabled()) {
                area.setType("yes");
            } else {
                area.setType("no");
            }

            List<NamedItem> channel = new ArrayList<>();
            List<AreaChannelItem> channelList = areaDeviceStore.loadDevicesByGroup(areaList.get(i).getId());
            for (int j = 0; j < channelList.size(); j++) {
                NamedItem ch = new NamedItem();
                // Channel ids go out as plain decimal text; buildRooms differs by exporting the
                // absolute value.
                ch.setName(String.valueOf(channelList.get(j).getChannelId()));
                ch.setLevel(channelList.get(j).getChannelType());
                ch.extra = channelList.get(j).getPassage();

                channel.add(ch);
            }
            area.setItems(channel);
            areas.add(area);
        }
        return areas;
    }

    private List<ZoneInfo> readRooms(InputStream in) {
        return areaXmlParser.parseAreas(in);
    }

    private List<Scene> readControlEntries(InputStream in) {
        return controlEntryParser.parseBlockingList(in);
    }

    private List<ZoneInfo> readAreas(InputStream in) {
        return areaXmlParser.parseCtAreas(in);
    }

    private List<SceneGroup> readControlMatches(InputStream in) {
        return controlMatchParser.parseControlMatches(in);
    }

    private List<AreaDetail> readSceneSensors(InputStream in) {
        return sceneSensorParser.parseScenes(in);
    }

    private String readVersion(InputStream in) {
        return headerParser.parseVersion(in);
    }

    /**
     * Exports channels in two passes into one list, plain channels first and then channels that
     * carry a group id. Both passes trim names, write the type in hex, turn a long description
     * into an image reference and reduce the initial state. Only the first pass gives
     * backlight-switch types their own initial-state rule, and only the second pass sets the group
     * id and drops repeated addresses.
     */
    private List<ChannelDef> buildChannels(Context context) {

        List<ChannelDef> channelList2 = new ArrayList<>();

        List<Channel> channelList = channelStore.getPlainChannels();
        List<Channel> channelList_AC = channelStore.getChannelsWithGroupIds();
        LogUtils.logDebug("- channels.size()--" + channelList.size());
        for (int i = 0; i < channelList.size(); i++) {
            ChannelDef channel = new ChannelDef();
            channel.setId(String.valueOf(channelList.get(i).getChannelId()));
            channel.setControllerId(channelList.get(i).getControllerId());
            if (channelList.get(i).getName() != null) {
                channel.setName(channelList.get(i).getName().trim());
            }
            channel.setDescription(channelList.get(i).getDescription());
            // The type is written as lowercase hex without padding, e.g. 255 becomes ff.
            channel.setType(Integer.toHexString(channelList.get(i).getChannelType()));

            channel.setNetId(channelList.get(i).getNetid());
            channel.setAddress(channelList.get(i).getAddress());
            // The stored image id is the default; the long-description rule below can replace it.
            channel.setImageId(channelList.get(i).getImageid());
            // a description longer than 16 characters names a picture rather than text
            if (channelList.get(i) != null
                    && channelList.get(i).getDescription() != null
                    && channelList.get(i).getDescription().length() > 16) {
                channel.setImageId(channelList.get(i).getDescription());
                // With local images on and a local image row whose spare1 equals the description,
                // the stored image id is exported after all; in both cases the description itself
                // goes out empty.
                if (AppConfig.localImagesEnabled && localImageDao.countBySpare1(channelList.get(i).getDescription()) > 0) {
                    channel.setImageId(channelList.get(i).getImageid());
                }
                channel.setDescription("");

            }

            // For backlight-switch types a stored initial state is passed through unchanged,
            // whatever its length or value.
            if (SensorTypes.isBacklightSwitch(channelList.get(i).getChannelType())) {
                // Multi-channel types with no initial state get the default mask from BitmaskUtil.
                if (StringUtils.isEmpty(channelList.get(i).getInitialstate())) {
                    channel.setInitialState(BitmaskUtil.buildMaskString(channelList.get(i).getChannelType(), true));
                } else {
                    channel.setInitialState(channelList.get(i).getInitialstate());
                }
            } else {
                // Other types collapse to FF or 00: an empty value gives FF, FF in any case is
                // kept exactly as stored, and anything else gives 00. Example: 80 exports 00, ff
                // exports ff.
                if (StringUtils.isEmpty(channelList.get(i).getInitialstate())) {
                    channel.setInitialState("FF");
                } else {
                    if ("FF".equalsIgnoreCase(channelList.get(i).getInitialstate())) {
                        channel.setInitialState(channelList.get(i).getInitialstate());
                    } else {
                        channel.setInitialState("00");
                    }
                }
            }
            // Compensation is copied only when non-empty, so an empty stored value leaves the
            // ChannelDef default in place.
            if (!StringUtils.isEmpty(channelList.get(i).getCompensation())) {
                channel.setCompensation(channelList.get(i).getCompensation());
            }
            channel.setSortIndex(channelList.get(i).getForward());
            channel.remark = channelList.get(i).getParam();
            channel.memo = channelList.get(i).getPassage();
            channelList2.add(channel);

        }
        // Second pass for grouped channels: the same field mapping plus the group id, but the
        // initial state follows the FF or 00 rule even for backlight-switch types. The image id is
        // set from the stored value first so the long-description rule can still override it.
        if (channelList_AC != null && channelList_AC.size() > 0) {
            for (int k = 0; k < channelList_AC.size(); k++) {
                ChannelDef channel = new ChannelDef();
                channel.setImageId(channelList_AC.get(k).getImageid());
                channel.setId(String.valueOf(channelList_AC.get(k).getChannelId()));
                channel.setControllerId(channelList_AC.get(k).getControllerId());
                if (channelList_AC.get(k).getName() != null) {
                    channel.setName(channelList_AC.get(k).getName().trim());
                }
                channel.setDescription(channelList_AC.get(k).getDescription());
                channel.setType(Integer.toHexString(channelList_AC.get(k).getChannelType()));

                channel.setNetId(channelList_AC.get(k).getNetid());
                channel.setAddress(channelList_AC.get(k).getAddress());
                channel.setGroupId(String.valueOf(channelList_AC.get(k).getGroupId()));
                if (channelList_AC.get(k).getDescription() != null && channelList_AC.get(k).getDescription().length() > 16) {
                    channel.setImageId(channelList_AC.get(k).getDescription());
                    if (AppConfig.localImagesEnabled && localImageDao.countBySpare1(channelList_AC.get(k).getDescription()) > 0) {
                        channel.setImageId(channelList_AC.get(k).getImageid());
                    }
                    channel.setDescription("");
                }
                if (StringUtils.isEmpty(channelList_AC.get(k).getInitialstate())) {
                    channel.setInitialState("FF");
                } else {
                    if ("FF".equalsIgnoreCase(channelList_AC.get(k).getInitialstate())) {
                        channel.setInitialState(channelList_AC.get(k).getInitialstate());
                    } else {
                        channel.setInitialState("00");
                    }
                }
                if (!StringUtils.isEmpty(channelList_AC.get(k).getCompensation())) {
                    channel.setCompensation(channelList_AC.get(k).getCompensation());
                }
                channel.setSortIndex(channelList_AC.get(k).getForward());
                channel.remark = channelList_AC.get(k).getParam();
                channel.memo = channelList_AC.get(k).getPassage();
                // multi-channel entries already exported under the same address are skipped
                boolean bl = true;
                // Example: if the first pass exported address A1B2C3D4, a backlight-switch channel
                // here with address a1b2c3d4 is left out because the match ignores case, while a
                // channel of another type with that address is still added. Repeats within this
                // second pass are caught too, since channelList2 grows as entries are added.
                if (SensorTypes.isBacklightSwitch(channelList_AC.get(k).getChannelType())) {
                    for (int j = 0; j < channelList2.size(); j++) {
                        if (channel.getAddress() != null && channel.getAddress().equalsIgnoreCase(channelList2.get(j).getAddress())) {
                            bl = false;
                            break;
                        }
                    }
                }
                if (bl) {
                    channelList2.add(channel);
                }
            }
        }

        return channelList2;
    }

    /**
     * Reads the key stored by the last import; buildExportData uses it as the project name.
     */
    private String getSyncKey() {
        return ConfigStore.getSyncKey();
    }

    /**
     * Exports control programs with their channel members and sensor triggers. A channel-type map
     * over all channels and groups gives each member's type, and the highest class among a
     * program's members (2 above 1 above 0) decides how the second state list of each of its
     * triggers is rewritten. An exception anywhere ends the loop, and the programs finished so far
     * are still returned.
     */
    private List<SceneGroup> buildControlMatches(Context context) {
        List<SceneGroup> matchList = new ArrayList<>();
        List<ControlProgram> matches;
        try {
            matches = controlMatchStore.getMatches();
            for (int i = 0; i < matches.size(); i++) {

                SceneGroup match = new SceneGroup();

                match.setName(String.valueOf(matches.get(i).getControlId()));

                match.setTitle(matches.get(i).getName());

                match.setCode(matches.get(i).getDescription());

                // The flag is written as lowercase hex.
                match.setType(Integer.toHexString(matches.get(i).getFlag()));

                List<NamedItem> channels = new ArrayList<>();
                List<ChannelRelation> channelList = matchChannelStore.getColorTempAreas(matches.get(i).getControlId());
                // Reloaded for every program. The list mixes channels and groups: an element whose
                // channel id is 0 is read as a ChannelGroup and keyed by its group id, other
                // elements by their channel id.
                List channelList2 = channelStore.getChannelsAndGroups();

                Map<String, Integer> channelTypes = new HashMap<>();

                for (int k = 0; k < channelList2.size(); k++) {
                    if (((Channel) channelList2.get(k)).getChannelId() == 0) {
                        ChannelGroup channelgroup = (ChannelGroup) channelList2.get(k);
                        // Channels and groups share one string key space here; when ids collide,
                        // the later element of the list decides the type.
                        channelTypes.put(channelgroup.getChannelGroupId() + "", channelgroup.getChannelType());
                    } else {
                        channelTypes.put(((Channel) channelList2.get(k)).getChannelId() + "",
                                ((Channel) channelList2.get(k)).getChannelType());
                    }
                }

                // 2: level values above 100 carry an offset of 100; 1: level values are passed through
                int count = 0;
                // count starts at 0 for each program and only rises, so one qualifying member
                // switches the rule for every trigger of the program. Members missing from the map
                // add no class but are still exported.
                for (int j = 0; j < channelList.size(); j++) {
                    NamedItem ch = new NamedItem();
                    ch.setName(String.valueOf(channelList.get(j).getGroupId()));
                    ch.setLevel(channelList.get(j).getChannelType());
                    ch.extra = channelList.get(j).getName();

                    channels.add(ch);
                    if (channelTypes.containsKey(ch.getName() + "")) {
                        // The map keys are strings, and ch.getName() returns the same string form
                        // that was used for containsKey.
                        int channeltype = channelTypes.get(ch.getName());
                        // Types 4101 and 8449 raise count to 2; types that
                        // HexUtils.isColorTemperatureType accepts raise it to at least 1. A member
                        // matching both tests ends at 2.
                        if (4101 == channeltype || 8449 == channeltype) {
                            if (count < 2)
                                count = 2;
                        }

                        if (HexUtils.isColorTemperatureType(Integer.toHexString(channeltype))) {
                            if (count < 1)
                                count = 1;
                        }
                    }
                }
                match.setItems(channels);

                List<Sensor2> sceneItems = new ArrayList<>();
                List<ControlMatchSensorItem> controlMatchs = matchItemStore.getSensorsByMatch(matches.get(i).getControlId());
                for (int p = 0; p < controlMatchs.size(); p++) {
                    Sensor2 item = new Sensor2();
                    item.setRefId(String.valueOf(controlMatchs.get(p).getSensorId()));
                    // A group id of exactly 1 marks the trigger enabled; any other value disables
                    // it.
                    if (controlMatchs.get(p).getGroupId() == 1) {
                        item.setEnabled(true);
                    } else {
                        item.setEnabled(false);
                    }

                    List<RoomGroup> actions = new ArrayList<>();
                    RoomGroup action = new RoomGroup();
                    action.setName(controlMatchs.get(p).getEventLogic());
                    // The param must not be null: a null throws, which the outer catch turns into
                    // an early return of the programs collected so far. Example: 01|02|03 becomes
                    // the attributes [01, 02, 03].
                    String[] parameters = controlMatchs.get(p).getParam().split("\\|");
                    List<Param> params = new ArrayList<>();
                    Param param = new Param();
                    List<String> paraList = new ArrayList<>();
                    for (int k = 0; k < parameters.length; k++) {
                        paraList.add(parameters[k]);
                    }
                    if (controlMatchs.get(p).getDelay() != null) {
                        // The delay is stored as decimal text and written as hex, e.g. 20 becomes
                        // 14; a null delay is written as 0. Non-numeric text throws and ends the
                        // export loop through the outer catch.
                        param.setValue(Integer.toHexString(Integer.parseInt(controlMatchs.get(p).getDelay())));
                    } else {
                        param.setValue("0");
                    }
                    param.setAttributes(paraList);
                    // States and the second state list are handled only when the first state is
                    // non-null; an empty first state leaves states unset but still lets the second
                    // list be written.
                    if (controlMatchs.get(p).getState() != null) {
                        if (controlMatchs.get(p).getState().length() > 0) {
                            String[] parameters2 = controlMatchs.get(p).getState().split("\\|");
                            List<String> paraList2 = new ArrayList<>();
                            for (int k = 0; k < parameters2.length; k++) {
                                paraList2.add(parameters2[k]);
                            }

                            param.setStates(paraList2);
                        }
                        if (count > 0 && controlMatchs.get(p).getState2() != null && controlMatchs.get(p).getState2().length() > 0) {
                            String[] parameters3 = controlMatchs.get(p).getState2().split("\\|");
                            List<String> paraList3 = new ArrayList<>();
                            for (int k = 0; k < parameters3.length; k++) {

                                try {
                                    // With count 2 each entry is cut to its last two hex digits,
                                    // and a value above 100 has 100 taken off, capped at 100.
                                    // Examples: 1A78 gives 78, which is 120, so 14 is written; 64
                                    // (100) stays 64; FF (255) gives 155, capped to 100, written
                                    // 64; 1A05 gives 05. With count 1 entries pass unchanged.
                                    if (count >= 2) {
                                        String val = parameters3[k];
                                        if (parameters3[k].length() > 2) {
                                            val = parameters3[k].substring(parameters3[k].length() - 2, parameters3[k].length());
                                        }
                                        int value = Integer.parseInt(val, 16);
                                        if (value > 100) {
                                            int value2 = value - 100;
                                            if (value2 > 100)
                                                value2 = 100;
                                            val = Integer.toHexString(value2);
                                        }
                                        paraList3.add(val);
                                    } else {
                                        paraList3.add(parameters3[k]);
                                    }
                                } catch (Exception e) {
                                    // A bad entry is dropped on its own; the rest of the list is
                                    // still written.
                                    e.printStackTrace();
                                }
                            }

                            param.setEntries(paraList3);
                        }
                    }

                    params.add(param);
                    action.setRooms(params);
                    actions.add(action);
                    item.setEventLogics(actions);
                    sceneItems.add(item);

                }

                match.setEntries(sceneItems);
                matchList.add(match);

            }

        } catch (Exception e1) {
            e1.printStackTrace();
        }
        System.out.println("^^^^controlMatchs size is " + matchList.size());
        return matchList;
    }

    /**
     * Exports scene sensors. A missing address is generated and saved. A null description is
     * exported as null.
     */
    private List<AreaDetail> buildSceneSensors(Context context) {
        List<AreaDetail> sceneSensor = new ArrayList<>();
        List<Scene2> sceneSensors = sceneSensorStore.listAll();

        for (int i = 0; i < sceneSensors.size(); i++) {
            AreaDetail sensor = new AreaDetail();
            sensor.setId(String.valueOf(sceneSensors.get(i).getSceneId()));
            if (sceneSensors.get(i).getName() != null) {
                sensor.setDisplay(sceneSensors.get(i).getName().trim());
            }
            if (sceneSensors.get(i).getIcon() != null) {
                sensor.setVirtualAddr(sceneSensors.get(i).getIcon());
            } else {
                // The generated virtual address is saved back with update, so the next export
                // reads the same value and takes the first branch.
                sensor.setVirtualAddr(CodeGenerator.generateCode());
                sceneSensors.get(i).setIcon(sensor.getVirtualAddr());
                sceneSensorStore.update(sceneSensors.get(i));
            }
            // A long description is an image reference: it is exported as the name and the
            // description as null, unless local images are on and the image is known locally, in
            // which case the passage becomes the name. A short description is exported as is, with
            // the passage as the name.
            if (sceneSensors.get(i).getDescription() != null && sceneSensors.get(i).getDescription().length() > 16) {

                sensor.setName(sceneSensors.get(i).getDescription());

                if (AppConfig.localImagesEnabled && localImageDao.countBySpare1(sceneSensors.get(i).getDescription()) > 0) {
                    sensor.setName(sceneSensors.get(i).getPassage());
                }
                sensor.setDescription((String) null);
            } else {
                sensor.setDescription(sceneSensors.get(i).getDescription());
                sensor.setName(sceneSensors.get(i).getPassage());
            }
            // Shielded scenes are marked yes, others no.
            if (sceneSensors.get(i).isShielded()) {
                sensor.setInitialCt("yes");
            } else {
                sensor.setInitialCt("no");
            }
            List<SceneChannelItem> scene = sceneChannelStore.getRecordsByMatch(sceneSensors.get(i).getSceneId());
            List<NamedItem> scenes = new ArrayList<>();
            for (int j = 0; j < scene.size(); j++) {
                NamedItem scenec = new NamedItem();
                scenec.setName(String.valueOf(scene.get(j).getChannelId()));
                scenec.setLevel(scene.get(j).getChannelType());
                scenec.setTitle(scene.get(j).getState());
                // A delay of 0 or less leaves the code unset; a positive delay goes out as decimal
                // text, unlike the hex delays of the sensor items below.
                if (scene.get(j).getDelay() > 0) {
                    scenec.setCode(String.valueOf(scene.get(j).getDelay()));
                }
                scenec.extra = scene.get(j).getExtraInfo();
                scenes.add(scenec);

            }

            sensor.setChannels(scenes);
            // Sensor triggers of this scene, converted like those of control programs but without
            // an enabled flag or state lists.
            List<SceneSensorItem> sc = sceneItemStore.loadByOwner(sceneSensors.get(i).getSceneId());

            List<Sensor2> sceneItems = new ArrayList<>();
            for (int j = 0; j < sc.size(); j++) {
                Sensor2 item = new Sensor2();
                item.setRefId(String.valueOf(sc.get(j).getSensorId()));

                List<RoomGroup> actions = new ArrayList<>();
                RoomGroup action = new RoomGroup();
                action.setName(sc.get(j).getEventLogic());
                // Unlike the control-program triggers, a null param is tolerated and yields an
                // empty attribute list.
                String[] paras = null;
                if (sc.get(j).getParam() != null)
                    paras = sc.get(j).getParam().split("\\|");
                List<Param> params = new ArrayList<>();
                Param param = new Param();
                List<String> paraList = new ArrayList<>();
                if (paras != null)
                    for (int k = 0; k < paras.length; k++) {
                        paraList.add(paras[k]);
                    }
                param.setAttributes(paraList);
                LogUtils.logDebug("==sceneSensorItems.get(j).getDelay()==" + sc.get(j).getDelay());
                // The delay is skipped when empty or the text null in any case; otherwise decimal
                // becomes hex, e.g. 15 becomes f. Non-numeric text throws, and neither this method
                // nor buildExportData catches it.
                if (!StringUtils.isEmpty(sc.get(j).getDelay()) && !("null").equalsIgnoreCase(sc.get(j).getDelay())) {

                    param.setValue(Integer.toHexString(Integer.parseInt(sc.get(j).getDelay())));
                }
                params.add(param);
                action.setRooms(params);
                actions.add(action);
                item.setEventLogics(actions);
                sceneItems.add(item);

            }
            sensor.setSensors(sceneItems);
            sceneSensor.add(sensor);

        }
        return sceneSensor;
    }

    /**
     * An empty or null table gets the defaults inserted and is read again, so an export right
     * after reloadAll carries whatever insertDefaults writes rather than nothing.
     */
    private List<sekuai_entity> loadSekuaiList(Context context) {
        List<sekuai_entity> seekuaiList = sceneModeDao.findAll();
        if (seekuaiList == null || seekuaiList.size() == 0) {
            sceneModeDao.insertDefaults();
        }
        return sceneModeDao.findAll();
    }

    /**
     * One DeviceGroup per id from channelTemplateStore; each id is passed back to getByName as a
     * decimal string to fetch that group's devices.
     */
    private List<DeviceGroup> buildChannelTemplates(Context context) {
        List<DeviceGroup> codes = new ArrayList<>();
        List<Integer> codeList = channelTemplateStore.listIds();
        for (int i = 0; i < codeList.size(); i++) {
            DeviceGroup code = new DeviceGroup();
            code.setName(String.valueOf(codeList.get(i)));
            code.setDevices(channelTemplateStore.getByName(String.valueOf(codeList.get(i))));
            codes.add(code);
        }
        return codes;
    }

    /**
     * Values are paired by position rather than by name: the controller address fills the IP
     * address, its description the subnet mask, its IP the password, its port the mode and its
     * connect password the gateway. The default flag becomes enabled.
     */
    private List<NetworkConfig> buildControllers(Context context) {

        List<NetworkConfig> configurationList2 = new ArrayList<>();

        for (Controller controller : controllerStore.getScenes()) {
            NetworkConfig configuration = new NetworkConfig();
            configuration.setPort(controller.getControllerId());
            if (controller.getName() != null) {
                configuration.setServerName(controller.getName().trim());
            }
            configuration.setIpAddress(controller.getAddress());
            configuration.setSubnetMask(controller.getDescription());
            configuration.setPassword(controller.getIpAddress());
            configuration.setMode(controller.getPort());
            configuration.setGateway(controller.getConnectPassword());
            configuration.setEnabled(controller.isDefault());
            configuration.setVersion(controller.getFirmwareVersion());

            configurationList2.add(configuration);

        }

        return configurationList2;
    }

    /**
     * Exports stored sensors as DeviceInfo objects. For the listed types an empty or null address
     * is replaced by a generated code that is saved back with update, so the same address is
     * exported next time; other types keep whatever address they have.
     */
    private List<DeviceInfo> buildSensors(Context context) {

        List<DeviceInfo> sensors = new ArrayList<>();

        List<Sensor> sensorList = sensorStore.listAll();

        for (int i = 0; i < sensorList.size(); i++) {
            DeviceInfo sensor = new DeviceInfo();
            sensor.setLabel(String.valueOf(sensorList.get(i).getSensorId()));
            sensor.setCount(sensorList.get(i).getControllerId());
            if (sensorList.get(i).getName() != null) {
                sensor.setTitle(sensorList.get(i).getName().trim());
            }
            sensor.setCode(sensorList.get(i).getDescription());
            // The type is written as lowercase hex, e.g. 0x0311 becomes 311.
            sensor.setUnit(Integer.toHexString(sensorList.get(i).getType()));
            sensor.setState(sensorList.get(i).getAddress());
            // these sensor types get a generated address when they have none
            if ((sensorList.get(i).getType() == 0x0311
                    || sensorList.get(i).getType() == 0x0312
                    || sensorList.get(i).getType() == 0x0315
                    || sensorList.get(i).getType() == 0x0301
                    || sensorList.get(i).getType() == 0x0302
                    || sensorList.get(i).getType() == 0x0303
                    || sensorList.get(i).getType() == 0x0304
                    || sensorList.get(i).getType() == 0x0305
                    || sensorList.get(i).getType() == 0x0306)
                    && (sensor.getState() == null || "".equals(sensor.getState()))) {
                sensor.setState(CodeGenerator.generateCode());
                sensorList.get(i).setAddress(sensor.getState());
                sensorStore.update(sensorList.get(i));
            }
            sensor.setStartIndex(sensorList.get(i).getModle());
            sensor.setEndIndex(sensorList.get(i).getModle1());

            sensor.setIcon(sensorList.get(i).getParam1());
            sensor.setGroup(sensorList.get(i).getParam2());
            sensors.add(sensor);
        }

        return sensors;
    }

    /**
     * Passes the stored Scene entities through with no mapping step.
     */
    private List<Scene> buildControlEntries(Context context) {

        List<Scene> channels = new ArrayList<>();
        channels = controlEntryStore.loadScenes();

        return channels;
    }

    /**
     * Exports channel groups with their member channels. A group without a virtual address gets a
     * generated one saved back with updateGroup. For two group types, status 20 marks a group
     * holding a backlight-switch member for which loadProgramsInRange returns more than one row.
     * Members are looked up by channel id and exported as ChannelDef modules.
     */
    private List<AreaInfo> buildChannelGroups(Context context) {

        List<AreaInfo> channelGroups = new ArrayList<>();

        List<ChannelGroup> channelGroupList = channelGroupStore.loadGroups();

        for (int i = 0; i < channelGroupList.size(); i++) {
            AreaInfo channelGroup = new AreaInfo();

            channelGroup.setCode(String.valueOf(channelGroupList.get(i).getChannelGroupId()));

            if (channelGroupList.get(i).getName() != null) {
                channelGroup.setLabel(channelGroupList.get(i).getName().trim());
            }
            if (channelGroupList.get(i).getVirtualaddr() != null) {

                channelGroup.setExtraInfo(channelGroupList.get(i).getVirtualaddr());
            } else {
                channelGroup.setExtraInfo(CodeGenerator.generateCode());
                channelGroupList.get(i).setVirtualaddr(channelGroup.getExtraInfo());
                channelGroupStore.updateGroup(channelGroupList.get(i));
            }

            channelGroup.setTitle(channelGroupList.get(i).getDescription());
            channelGroup.setSubtitle(Integer.toHexString(channelGroupList.get(i).getChannelType()));

            channelGroup.setSortOrder(channelGroupList.get(i).getControllerId());
            // The image id is the default group name; a long description replaces it, and the
            // title is then emptied.
            channelGroup.setGroupName(channelGroupList.get(i).getImageid());
            if (channelGroupList.get(i) != null
                    && channelGroupList.get(i).getDescription() != null && channelGroupList.get(i).getDescription().length() > 16) {
                channelGroup.setGroupName(channelGroupList.get(i).getDescription());
                if (AppConfig.localImagesEnabled && localImageDao.countBySpare1(channelGroupList.get(i).getDescription()) > 0) {
                    channelGroup.setGroupName(channelGroupList.get(i).getImageid());
                }
                channelGroup.setTitle("");
            }
            // Only types 4103 and 4113 get this check; the first qualifying member sets status 20
            // and stops the scan, and other groups keep the default status.
            if (channelGroupList.get(i).getChannelType() == 4103 || channelGroupList.get(i).getChannelType() == 4113) {
                List<ChannelGroupItem> channelLinks = channelLinkStore.loadPrograms(channelGroupList.get(i).getChannelGroupId());
                for (int j = 0; j < channelLinks.size(); j++) {
                    ChannelGroupItem channelLink = channelLinks.get(j);
                    if (SensorTypes.isBacklightSwitch(channelStore.findChannelById(channelLink.getChannelId()).getChannelType())
                            && channelLinkStore.loadProgramsInRange(channelLink.getChannelId(), channelGroupList.get(i).getChannelGroupId()).size() > 1) {
                        channelGroup.setStatus(20);
                        break;
                    }
                }
            }
            // The member rows are loaded again for the module list, separately from the check
            // above.
            List<ChannelGroupItem> channelLinks = channelLinkStore.loadPrograms(channelGroupList.get(i).getChannelGroupId());

            List<ChannelDef> modules = new ArrayList<>();

            for (int j = 0; j < channelLinks.size(); j++) {
                Channel channel = channelStore.findChannelById(channelLinks.get(j).getChannelId());
                ChannelDef module = new ChannelDef();
                module.setId(String.valueOf(channel.getChannelId()));
                if (channel.getName() != null) {
                    module.setName(channel.getName().trim());
                }
                module.setDescription(channel.getDescription());
                // memo comes from the link row rather than the channel, so one channel can carry a
                // different memo in each group.
                module.memo = channelLinks.get(j).getPassage();
                if (channel != null
                        && channel.getDescription() != null && channel.getDescription().length() > 16) {
                    module.setImageId(channel.getDescription());
                    if (AppConfig.localImagesEnabled && localImageDao.countBySpare1(channel.getDescription()) > 0) {
                        module.setImageId(channel.getImageid());
                    }
                    module.setDescription("");
                }
                module.setType(Integer.toHexString(channel.getChannelType()));
                module.setNetId(channel.getNetid());
                module.setAddress(channel.getAddress());
                module.setControllerId(channel.getControllerId());
                modules.add(module);
            }
            channelGroup.setChannels(modules);
            channelGroups.add(channelGroup);

        }

        return channelGroups;
    }

    /**
     * Exports sensors that have states. Their interval is always "10" and they are always enabled.
     * The second argument to findByDoorAndOperation is 1 for on values and 0 for off values.
     */
    private List<PanelDef> buildSensorStates(Context context) {
        List<PanelDef> states = new ArrayList<>();
        List<Sensor> sensorList = sensorStore.listSensors();
        if (sensorList != null && sensorList.size() > 0)
            for (int i = 0; i < sensorList.size(); i++) {
                PanelDef state = new PanelDef();
                state.setName(String.valueOf(sensorList.get(i).getSensorId()));
                state.setOwner("10");
                state.setActive(true);

                // Each stored row becomes a ControllerCounters value: speed as the scene count,
                // device state as the channel count and the hex model as the sensor count.
                List<com.belvira.icontrol.entities.DeviceInfo> sensorGroupStates = sensorGroupStateDao.findByDoorAndOperation(sensorList.get(i).getSensorId(), 1);
                // With no rows the inputs are left unset rather than set to an empty list; the
                // outputs below follow the same rule.
                if (sensorGroupStates != null && sensorGroupStates.size() > 0) {

                    List<ControllerCounters> controlPropertyList = new ArrayList<>();
                    for (int j = 0; j < sensorGroupStates.size(); j++) {
                        ControllerCounters controlPropertyValue = new ControllerCounters();
                        controlPropertyValue.setSceneCount(sensorGroupStates.get(j).getSpeed());
                        controlPropertyValue.setChannelCount(sensorGroupStates.get(j).getDeviceState());

                        // getModel is hex text, e.g. 0A gives 10; non-hex text throws out of the
                        // export, since nothing here catches it.
                        int value = Integer.parseInt(sensorGroupStates.get(j).getModel(), 16);
                        controlPropertyValue.setSensorCount(value);
                        controlPropertyList.add(controlPropertyValue);

                    }
                    state.setInputs(controlPropertyList);
                }

                List<com.belvira.icontrol.entities.DeviceInfo> sensorGroupStates2 = sensorGroupStateDao.findByDoorAndOperation(sensorList.get(i).getSensorId(), 0);
                if (sensorGroupStates2 != null && sensorGroupStates2.size() > 0) {
                    List<ControllerCounters> controlPropertyList = new ArrayList<>();
                    for (int j = 0; j < sensorGroupStates2.size(); j++) {
                        ControllerCounters controlPropertyValue = new ControllerCounters();
                        controlPropertyValue.setSceneCount(sensorGroupStates2.get(j).getSpeed());
                        controlPropertyValue.setChannelCount(sensorGroupStates2.get(j).getDeviceState());
                        int value = Integer.parseInt(sensorGroupStates2.get(j).getModel(), 16);

                        controlPropertyValue.setSensorCount(value);
                        controlPropertyList.add(controlPropertyValue);

                    }
                    state.setOutputs(controlPropertyList);
                }
                states.add(state);

            }

        return states;
    }

    private List<hongwai_entity> loadHongwaiEntities(Context context) {
        return hongwaiDao.findAll();
    }

    private List<hongwai_entity> readHongwaiEntities(InputStream in) {
        return irData.parseXml(in);
    }

    /**
     * Exports rooms like buildAreas does areas, but from roomStore and roomDeviceStore, without a
     * code field, and with each room's sensor triggers from roomItemStore. A missing address is
     * generated and saved back with update.
     */
    private List<ZoneInfo> buildRooms(Context context) {
        List<ZoneInfo> areas = new ArrayList<>();
        List<Area> areaList = roomStore.listAll();
        for (int i = 0; i < areaList.size(); i++) {
            ZoneInfo area = new ZoneInfo();
            area.setId(String.valueOf(areaList.get(i).getId()));

            if (areaList.get(i).getName() != null) {
                area.setTitle(areaList.get(i).getName().trim());
            }
            if (areaList.get(i).getAddress() != null) {
                area.setExtra(areaList.get(i).getAddress());
            } else {
                area.setExtra(CodeGenerator.generateCode());
                areaList.get(i).setAddress(area.getExtra());
                roomStore.update(areaList.get(i));
            }
            area.setRemark(areaList.get(i).getInitialCt());
            if (areaList.get(i).isEnabled()) {
                area.setType("yes");
            } else {
                area.setType("no");
            }

            List<NamedItem> channel = new ArrayList<>();
            List<AreaChannelItem> channelList = roomDeviceStore.listByArea(areaList.get(i).getId());
            for (int j = 0; j < channelList.size(); j++) {
                NamedItem ch = new NamedItem();
                // The absolute value is exported, e.g. a stored -5 goes out as 5.
                ch.setName(String.valueOf(Math.abs(channelList.get(j).getChannelId())));
                ch.setLevel(channelList.get(j).getChannelType());
                ch.extra = channelList.get(j).getPassage();

                channel.add(ch);
            }
            area.setItems(channel);

            List<Sensor2> sceneItems = new ArrayList<>();
            List<AreaSensorItem> items = roomItemStore.listByOwner(areaList.get(i).getId());
            for (int j = 0; j < items.size(); j++) {
                Sensor2 item = new Sensor2();
                item.setRefId(String.valueOf(items.get(j).getSensorId()));
                List<RoomGroup> actions = new ArrayList<>();
                RoomGroup action = new RoomGroup();
                // The item's passage names the action and getSpare holds the pipe-separated
                // attributes; a null spare throws out of the export.
                action.setName(items.get(j).getPassage());
                String[] parameters = items.get(j).getSpare().split("\\|");
                List<Param> params = new ArrayList<>();
                Param param = new Param();
                List<String> paraList = new ArrayList<>();
                for (int k = 0; k < parameters.length; k++) {
                    paraList.add(parameters[k]);
                }
                param.setAttributes(paraList);
                // A null name becomes 00 on the loaded object only, with nothing saving it, and
                // gives a states list of [00].
                if (items.get(j).getName() == null)
                    items.get(j).setName("00");
                String[] parameters2 = items.get(j).getName().split("\\|");
                List<String> paraList2 = new ArrayList<>();
                for (int k = 0; k < parameters2.length; k++) {
                    paraList2.add(parameters2[k]);
                }
                // The description holds the delay in decimal and is written as hex, e.g. 30
                // becomes 1e; an empty value or the text null leaves it unset.
                if (!StringUtils.isEmpty(items.get(j).getDescription()) && !("null").equalsIgnoreCase(items.get(j).getDescription())) {

                    param.setValue(Integer.toHexString(Integer.parseInt(items.get(j).getDescription())));
                }
                param.setStates(paraList2);
                params.add(param);
                action.setRooms(params);
                actions.add(action);
                item.setEventLogics(actions);
                sceneItems.add(item);

            }
            area.setEntries(sceneItems);
            areas.add(area);

        }
        return areas;
    }

    private List<NetworkConfig> parseControllers(byte[] xmlBytes, Context context) {
        ByteArrayInputStream in = new ByteArrayInputStream(xmlBytes);
        return controllerParser.parseControllerDefs(in, context);
    }

    private List<NetworkConfig> readControllers(InputStream in, Context context) {
        return controllerParser.parseControllerDefs(in, context);
    }

    /**
     * Areas come from parseCtAreas on the same area parser that parseRooms reads with parseAreas,
     * so rooms and areas are two readings of one document.
     */
    private List<ZoneInfo> parseAreas(byte[] xmlBytes) {
        ByteArrayInputStream in = new ByteArrayInputStream(xmlBytes);
        return areaXmlParser.parseCtAreas(in);
    }

    /**
     * Uses the same header parser call as readVersion and parseVersion, so the stored sync key is
     * the document's header version text.
     */
    private String readState(InputStream in) {
        return headerParser.parseVersion(in);
    }

    /**
     * Imports a complete document held in memory, replacing local data. Every section is parsed
     * before anything is written; then the controllers are synced, sensors, channels and groups
     * are written against the new controller list and current controller id, and the remaining
     * sections follow. mGroup, when given, becomes the current controller for the sync unless the
     * stored current controller has the same address.
     */
    public void importFromBytes(Context context, byte[] b, Controller mGroup) {
        // A cancel set before this call is discarded; only one set while parsing and the
        // controller sync run is seen by the check below.
        cancelled = false;
        // Must run before anything is parsed or imported, because it captures the scene sensor
        // enabled flags that importScenes uses further down.
        reloadAll();

        // Stored before any section is parsed; the same text later goes to writeXmlVersion,
        // because parseVersion reads the header with the same call.
        String version = readState(new ByteArrayInputStream(b));
        LogUtils.logDebug("==state==" + version);
        ConfigStore.setSyncKey(version);

        List<NetworkConfig> groups = parseControllers(b, context);

        // Forwarders are read now but saved only near the end, after the other sections.
        List<Forwarder> receivers = readForwarders(new ByteArrayInputStream(b), context);

        List<DeviceInfo> currentSensors = parseSensors(b);

        List<ChannelDef> currentChannels = parseChannels(b);

        List<AreaInfo> channelGroups = parseChannelGroups(b);

        List<PanelDef> en = parseSensorStates(b);

        List<DeviceGroup> channelTemplates = parseChannelTemplates(b);

        List<SceneGroup> matchEntries = parseControlMatches(b);

        List<Scene> entries = parseControlEntries(b);

        List<AreaDetail> scenes = parseSceneSensors(b);

        List<ZoneInfo> zoneInfos = parseRooms(b);

        List<ZoneInfo> multiZoneInfos = parseAreas(b);

        List<sekuai_entity> seekuais = parseSekuaiEntities(b);

        List<hongwai_entity> hongwais = parseHongwaiEntities(b);

        ArrayList<ConModelEntity> controlmodels = parseControlModels(b);

        // Runs before any importer so that control-model references given as exported ids become
        // addresses, using the sensor labels and channel ids from this same document.
        applyControlModels(controlmodels, currentSensors, currentChannels);

        String backlightVersion = parseVersion(b);

        ControllerManager controllerManager = new ControllerManager(context);

        // The download URL is replaced even if the import is cancelled later.
        ConfigStore.setDownloadUrl(parseUrl(b));

        // The current controller and the full list are read before controllerStore.clearScenes(), so
        // syncControllers can still see them after the table is emptied.
        Controller cController = controllerStore.getCurrentScene();
        List<Controller> ctrls = controllerStore.getScenes();

        controllerStore.clearScenes();

        // Example: a stored current controller at address X and an mGroup also at X keep the
        // stored object; a stored controller that is null, has a null address or has another
        // address is replaced by mGroup.
        if (mGroup == null)
            controllerManager.syncControllers(groups, cController, ctrls);
        else {
            if (cController == null || cController.getAddress() == null || !cController.getAddress().equals(mGroup.getAddress()))
                cController = mGroup;
            controllerManager.syncControllers(groups, cController, ctrls);

        }

        // Read after the sync so sensors, channels and groups resolve against the rebuilt
        // controllers.
        List<Controller> newCtrls = controllerStore.getScenes();
        // On cancel the stores stay cleared, and only the controllers, the sync key and the
        // download URL reflect the new document.
        if (cancelled)
            return;

        // The sync must leave a current controller; a null here throws a NullPointerException.
        int controllerId = controllerStore.getCurrentScene().getControllerId();

        (new SensorImporter(context)).importSensors(currentSensors, newCtrls, controllerId, 0);
        // The links returned for the channels are passed to writeChannelGroups, so channels must
        // be imported before groups.
        List<ChannelGroupItem> channelLinks = (new ChannelImporter(context)).buildChannels(currentChannels, newCtrls, controllerId);
        (new ProjectWriter(context)).writeChannelGroups(channelGroups, channelLinks, newCtrls, controllerId);

        SceneImporter sceneImporter = new SceneImporter(context);

        // Areas are saved with the parsed channel list and go in before rooms here, the reverse of
        // the two file import methods.
        sceneImporter.saveAreas(multiZoneInfos, currentChannels);
        (new DoorSensorManager(context)).saveDoorSensors(en);
        (new ChannelInfoMerger(context)).mergeChannelInfos(channelTemplates);
        (new ControlMatchWriter(context)).writeControlMatches(matchEntries);
        // Scene import with the flags captured by reloadAll follows directly after the rooms.
        sceneImporter.saveScenes(zoneInfos);

        (new SceneImporter2(context)).importScenes(scenes, sensorEnableBtyes);

        (new XmlVersionWriter(context)).writeXmlVersion(backlightVersion);

        (new ControlMatchImporter(context)).saveControlMatches(entries);

        imuData.saveSekuai(seekuais);

        irData.saveAll(hongwais);

        forwarderParser.saveForwarders(receivers);

        // resetAll runs before applyLocalImages, which then fills empty descriptions of the new
        // channels, groups and scenes from local image files.
        sceneManager.resetAll();
        applyLocalImages();

        LogUtils.logDebug("\u63a7\u5236\u6a21\u5f0f\u5165\u5e93" + controlmodels.size());

        // Control models are saved last here, after resetAll and the image pass; the two file
        // import methods save them before resetAll.
        controlModelParser.saveModels(controlmodels, false);

    }

    /**
     * Prepares stored control models for export, the reverse of applyControlModels: device
     * addresses are turned back into local sensor or channel ids. Each model gets its item,
     * condition-item and channel-item lists attached after their references are rewritten, plus
     * its conditions as stored. A failure on one list entry is logged and leaves that entry as far
     * as it got.
     */
    private ArrayList<ConModelEntity> buildControlModels() {
        ArrayList<ConModelEntity> modes = controlModelDao.getAllModels();
        for (int i = 0; i < modes.size(); i++) {
            ConModelEntity controlModel = modes.get(i);

            String systemid = controlModel.getSceneAddr();
            // An empty scene address, or the text null, is exported as 00000000.
            if (StringUtils.isEmpty(systemid) || "null".equalsIgnoreCase(systemid))
                systemid = "00000000";

            controlModel.setSceneAddr(systemid);

            // the device reference is exported as the local id of the sensor or channel
            if (!StringUtils.isEmpty(controlModel.getWindow())) {
                int type = controlModel.getModelType();
                // Types 2 and 4 resolve the window as a sensor address and type 6 as a channel
                // address; a lookup that yields id 0 leaves the address in place, and other types
                // are exported unchanged.
                if (type == 2 || type == 4) {
                    Sensor sensor = sensorStore.getByAddress(controlModel.getWindow());
                    if (sensor.getSensorId() != 0) {
                        controlModel.setWindow(sensor.getSensorId() + "");
                    }

                } else if (type == 6) {
                    Channel channel = channelStore.findChannelByAddress(controlModel.getWindow());
                    if (channel.getChannelId() != 0) {
                        controlModel.setWindow(channel.getChannelId() + "");
                    }
                }
            }

            ArrayList<ConModelItemEntity> items = controlModelItemDao.getItemsByModelId(controlModel.getControlModelId());

            for (int j = 0; j < items.size(); j++) {
                try {
                    ConModelItemEntity modelItem = items.get(j);
                    // Example: an item with no address and spare1 12 (shorter than 8 characters)
                    // first takes the address of sensor 12 and then the id of the sensor holding
                    // that address; an item that already has an address only goes through the
                    // second step.
                    if (modelItem.getSpare1() != null && StringUtils.isEmpty(modelItem.getAddress()) && modelItem.getSpare1().length() < 8) {
                        int oldSid = Integer.parseInt(modelItem.getSpare1());
                        modelItem.setAddress(sensorStore.getSensor(oldSid).getAddress());
                    }
                    modelItem.setAddress(sensorStore.getByAddress(modelItem.getAddress()).getSensorId() + "");

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            controlModel.setItemList(items);
            List<ConModelItemEntity> conditions = conditionItemDao.getItemsByModelId(controlModel.getControlModelId());
            for (int j = 0; j < conditions.size(); j++) {
                try {
                    ConModelItemEntity itemCondition = (ConModelItemEntity) conditions.get(j);
                    if (itemCondition.getSpare1() != null && StringUtils.isEmpty(itemCondition.getAddress()) && itemCondition.getSpare1().length() < 8) {
                        int oldSid = Integer.parseInt(itemCondition.getSpare1());
                        itemCondition.setAddress(sensorStore.getSensor(oldSid).getAddress());
                    }
                    itemCondition.setAddress(sensorStore.getByAddress(itemCondition.getAddress()).getSensorId() + "");

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            controlModel.setItemList3(conditions);

            List<ConModelItemEntity> ziitems = channelItemDao.getItemsByModelId(controlModel.getControlModelId());

            for (int j = 0; j < ziitems.size(); j++) {
                try {
                    ConModelItemEntity ziitem = (ConModelItemEntity) ziitems.get(j);
                    // Channel items follow the same two steps against channelStore, with spare1 as
                    // the old channel id.
                    if (ziitem.getSpare1() != null && StringUtils.isEmpty(ziitem.getAddress()) && ziitem.getSpare1().length() < 8) {
                        int oldChannelid = Integer.parseInt(ziitem.getSpare1());
                        ziitem.setAddress(channelStore.findChannelById(oldChannelid).getAddress());
                    }
                    ziitem.setAddress(channelStore.findChannelByAddress(ziitem.getAddress()).getChannelId() + "");

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
            controlModel.setItemList2(ziitems);
            // The conditions from optionItemDao are attached unchanged.
            controlModel.setConditionList(optionItemDao.getConditions(controlModel.getControlModelId()));
        }

        return modes;
    }

    private List<Forwarder> loadForwarders() {
        return forwarderStore.getItems();
    }

    private List<Forwarder> readForwarders(InputStream in, Context context) {
        return forwarderParser.parseForwarders(in, context);
    }

    private ArrayList<ConModelEntity> parseControlModels(byte[] xmlBytes) {
        ByteArrayInputStream in = new ByteArrayInputStream(xmlBytes);
        return controlModelParser.parseModels(in);
    }

    /**
     * Parses a document into a ProjectInfo without clearing or writing any store. The sections go
     * to the same setters as in buildExportData, and the header version becomes the project name.
     * Forwarders, infrared entries and control models are not parsed here, and no control-model
     * references are rewritten.
     */
    public ProjectInfo applySyncData(Context context, byte[] b) {
        List<NetworkConfig> groups = parseControllers(b, context);
        List<DeviceInfo> currentSensors = parseSensors(b);
        List<ChannelDef> currentChannels = parseChannels(b);
        List<AreaInfo> channelGroups = parseChannelGroups(b);
        List<PanelDef> en = parseSensorStates(b);
        List<DeviceGroup> channelTemplates = parseChannelTemplates(b);
        List<SceneGroup> matchEntries = parseControlMatches(b);
        List<Scene> entries = parseControlEntries(b);
        List<AreaDetail> scenes = parseSceneSensors(b);
        List<ZoneInfo> zoneInfos = parseRooms(b);
        List<ZoneInfo> multiZoneInfos = parseAreas(b);
        List<sekuai_entity> seekuais = parseSekuaiEntities(b);
        String backlightVersion = parseVersion(b);

        ProjectInfo configurationRoot = new ProjectInfo();

        configurationRoot.setSystemConfigs(groups);
        configurationRoot.setChannelDefs(currentChannels);
        configurationRoot.setPanels(currentSensors);
        configurationRoot.setAreas(channelGroups);
        configurationRoot.setZones(scenes);
        configurationRoot.setZoneInfos(zoneInfos);
        configurationRoot.setScenes(multiZoneInfos);

        configurationRoot.setSekuaiEntities(seekuais);
        configurationRoot.setSceneGroups(matchEntries);

        configurationRoot.setProjectName(backlightVersion);
        configurationRoot.setPanelDefs(en);
        configurationRoot.setDeviceGroups(channelTemplates);
        configurationRoot.setEntityDefs(entries);

        return configurationRoot;

    }

    /**
     * For each stored controller, fills empty descriptions from the first local image row that
     * matches its address, an object type (0 for channels, 1 for channel groups, 2 for scene
     * sensors) and the object id, but only when the named jpg exists on disk. Channel and group
     * pictures are looked up under ChannelImage, scene pictures under Image. Any exception ends
     * the whole pass and is only logged.
     */
    private void applyLocalImages() {
        try {
            List<Controller> controllerList = controllerDao.findAll();
            for (int j = 0; j < controllerList.size(); j++) {
                for (Channel channel : channelStore.getChannelsOfDevice(controllerList.get(j).getControllerId())) {
                    if (StringUtils.isEmpty(channel.getDescription())) {
                        List<localimage_entity> ims = localImageDao.getByAddressTypeAndObject(controllerList.get(j).getAddress(), 0, channel.getChannelId());
                        if (ims != null && ims.size() > 0) {

                            localimage_entity im = ims.get(0);
                            // 本地存在相应的文件，才进行存取操作。
                            File file = new File(AppConfig.storageDir + "ChannelImage", im.getSpare1() + ".jpg");

                            if (file.exists()) {
                                channel.setDescription(im.getSpare1());
                                channelStore.isChannelStored(channel);

                            }

                        }

                    }
                }

                for (ChannelGroup channelGroup : channelGroupStore.loadGroupsByArea(controllerList.get(j).getControllerId())) {

                    if (StringUtils.isEmpty(channelGroup.getDescription())) {
                        List<localimage_entity> ims = localImageDao.getByAddressTypeAndObject(controllerList.get(j).getAddress(), 1, channelGroup.getChannelGroupId());
                        if (ims != null && ims.size() > 0) {

                            localimage_entity im = ims.get(0);

                            File file = new File(AppConfig.storageDir + "ChannelImage", im.getSpare1() + ".jpg");

                            if (file.exists()) {
                                channelGroup.setDescription(im.getSpare1());
                                channelGroupStore.updateGroup(channelGroup);
                            }

                        }
                    }

                }
                // Scene sensors are not filtered by controller, so with several controllers a
                // scene takes its picture from the first controller in the list that has a
                // matching row and file; once set, its description is no longer empty and later
                // controllers skip it.
                for (Scene2 sensorEntitye : sceneSensorDao.getAll()) {
                    if (StringUtils.isEmpty(sensorEntitye.getDescription())) {
                        List<localimage_entity> ims = localImageDao.getByAddressTypeAndObject(controllerList.get(j).getAddress(), 2, sensorEntitye.getSceneId());
                        if (ims != null && ims.size() > 0) {
                            localimage_entity im = ims.get(0);
                            File file = new File(AppConfig.storageDir + "Image", im.getSpare1() + ".jpg");

                            if (file.exists()) {
                                sensorEntitye.setDescription(im.getSpare1());
                                sceneSensorDao.update(sensorEntitye);
                            }

                        }

                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A missing or unreadable file is logged and null is returned, which the caller passes on to
     * the parser.
     */
    private InputStream openFile(String path) {
        File file = new File(path);

        FileInputStream fis = null;
        try {
            fis = new FileInputStream(file);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return fis;
    }

    /**
     * Imports a document from a file, opening it again for each section. Controllers are merged
     * with updateControllers, and sensors, channels and groups are resolved against the parsed
     * controller list; there is no cancel check. With flag 1 the version is stored and each
     * channel's priority is set as described below; other flag values leave priorities as parsed.
     */
    public boolean applyFile(Context context, String filePath, int flag) {

        // Read before reloadAll resets the channel store, so the old push results are still at
        // hand for the flag-1 comparison.
        List<Channel> channelsFail = channelStore.getChannelList();
        reloadAll();

        List<NetworkConfig> groups = readControllers(openFile(filePath), context);

        List<Forwarder> receivers = readForwarders(openFile(filePath), context);

        // Kept before the key is replaced, since the flag-1 check compares the file's version with
        // the previous key.
        String previousSyncKey = ConfigStore.getSyncKey();
        ConfigStore.setSyncKey(readState(openFile(filePath)));

        List<AreaDetail> scenes = readSceneSensors(openFile(filePath));

        List<DeviceInfo> currentSensors = readSensors(openFile(filePath));

        List<ChannelDef> currentChannels = readChannels(openFile(filePath));

        List<AreaInfo> channelGroups = readChannelGroups(openFile(filePath));

        List<DeviceGroup> channelTemplates = readChannelTemplates(openFile(filePath));

        List<SceneGroup> matchEntries = readControlMatches(openFile(filePath));

        List<Scene> entries = readControlEntries(openFile(filePath));

        List<ZoneInfo> zoneInfos = readRooms(openFile(filePath));
        List<ZoneInfo> multiZoneInfos = readAreas(openFile(filePath));

        List<sekuai_entity> seekuais = readSekuaiEntities(openFile(filePath));

        List<hongwai_entity> hongwais = readHongwaiEntities(openFile(filePath));

        List<PanelDef> en = readSensorStates(openFile(filePath));

        ArrayList<ConModelEntity> controlModels = readControlModels(openFile(filePath));
        applyControlModels(controlModels, currentSensors, currentChannels);

        ControllerManager controllerManager = new ControllerManager(context);

        if (flag == 1) {
            String state = readVersion(openFile(filePath));
            String oldState = previousSyncKey;

            if (!StringUtils.isEmpty(state)) {

                // Only the last 8 characters are compared and stored, e.g. XY12345678 becomes
                // 12345678; shorter values are kept whole.
                if (state.length() > 8) {
                    state = state.substring(state.length() - 8, state.length());
                }
                ConfigStore.setVersion(state);

            }
            if (!StringUtils.isEmpty(oldState)) {

                if (oldState.length() > 8) {
                    oldState = oldState.substring(oldState.length() - 8, oldState.length());
                }

            }
            boolean version2;
            // Example: previous key XY12345678 and file version 12345678 both reduce to 12345678,
            // so push results are kept; an empty previous key or any difference sets every
            // priority to -1.
            if (StringUtils.isEmpty(oldState) || !oldState.equals(state)) {
                version2 = false;
            } else {
                version2 = true;
            }
            // the push results survive only when the file matches the stored version
            if (version2) {

                for (int x = 0; x < currentChannels.size(); x++) {
                    ChannelDef channel = currentChannels.get(x);
                    if (channelsFail != null)
                        for (int k = 0; k < channelsFail.size(); k++) {

                            // Matched by exact, case-sensitive address; the first old channel with
                            // that address supplies the push result, and a channel with no match
                            // keeps its parsed priority.
                            if (channel.getAddress().equals(channelsFail.get(k).getAddress())) {
                                channel.setPriority(channelsFail.get(k).getPushed_ret());
                                break;
                            }
                        }
                }
            } else {
                for (int x = 0; x < currentChannels.size(); x++) {
                    ChannelDef channel = currentChannels.get(x);
                    channel.setPriority(-1);
                }
            }
        }

        ConfigStore.setDownloadUrl(readUrl(openFile(filePath)));

        // This path uses updateControllers and the importers' by-controller-list variants, which take
        // the parsed controller list instead of stored controllers and a current id.
        controllerManager.updateControllers(groups);

        controllerStore.getCurrentScene().getControllerId();

        (new SensorImporter(context)).importSensorsByController(currentSensors, groups);
        // Channels are again imported before groups, whose writer takes the returned links.
        List<ChannelGroupItem> channelLinks = (new ChannelImporter(context)).buildChannelsWithMappings(currentChannels, groups);
        (new ProjectWriter(context)).writeChannelGroupsByRef(channelGroups, channelLinks, groups);

        (new ChannelInfoMerger(context)).mergeChannelInfos(channelTemplates);
        (new ControlMatchWriter(context)).writeControlMatches(matchEntries);
        SceneImporter sceneImporter = new SceneImporter(context);

        // Rooms are saved before areas here, the reverse of importFromBytes.
        sceneImporter.saveScenes(zoneInfos);
        sceneImporter.saveAreas(multiZoneInfos, currentChannels);
        (new SceneImporter2(context)).importScenes(scenes, sensorEnableBtyes);
        (new ControlMatchImporter(context)).saveControlMatches(entries);
        (new DoorSensorManager(context)).saveDoorSensors(en);

        imuData.saveSekuai(seekuais);
        irData.saveAll(hongwais);
        forwarderParser.saveForwarders(receivers);

        // In both file import methods control models are saved before resetAll and the image pass.
        controlModelParser.saveModels(controlModels, false);
        sceneManager.resetAll();
        applyLocalImages();
        return false;
    }

    /**
     * Imports from a file after emptying the controller table, then inserts the file's controllers
     * with the given username and password. Sensors, channels and groups are resolved against the
     * stored list and current controller as in importFromBytes, but importSensors gets 1 where
     * importFromBytes passes 0. The version is stored cut to its last 8 characters and every
     * channel priority is reset to -1.
     */
    public boolean applyFileWithCredentials(Context context, String filePath, String username, String password) {

        // Cleared before reloadAll and before the file is read; insertControllers refills the
        // table further down.
        controllerStore.clearScenes();
        reloadAll();
        List<NetworkConfig> groups = readControllers(openFile(filePath), context);
        ConfigStore.setSyncKey(readState(openFile(filePath)));
        List<Forwarder> receivers = readForwarders(openFile(filePath), context);

        List<AreaDetail> scenes = readSceneSensors(openFile(filePath));

        List<DeviceInfo> currentSensors = readSensors(openFile(filePath));

        List<ChannelDef> currentChannels = readChannels(openFile(filePath));

        List<AreaInfo> channelGroups = readChannelGroups(openFile(filePath));

        List<DeviceGroup> channelTemplates = readChannelTemplates(openFile(filePath));

        List<SceneGroup> matchEntries = readControlMatches(openFile(filePath));

        List<Scene> entries = readControlEntries(openFile(filePath));

        List<ZoneInfo> zoneInfos = readRooms(openFile(filePath));
        List<ZoneInfo> multiZoneInfos = readAreas(openFile(filePath));

        List<PanelDef> en = readSensorStates(openFile(filePath));

        readSmsContents(openFile(filePath));
        readSmsReceivers(openFile(filePath));
        readSmsDefs(openFile(filePath));

        ControllerManager controllerManager = new ControllerManager(context);

        List<sekuai_entity> seekuais = readSekuaiEntities(openFile(filePath));

        List<hongwai_entity> hongwais = readHongwaiEntities(openFile(filePath));

        ArrayList<ConModelEntity> controlModels = readControlModels(openFile(filePath));
        applyControlModels(controlModels, currentSensors, currentChannels);

        ConfigStore.setDownloadUrl(readUrl(openFile(filePath)));

        String version = readVersion(openFile(filePath));
        if (!StringUtils.isEmpty(version)) {
            // Example: XY12345678 is stored as 12345678; a version of 8 characters or fewer is
            // stored whole.
            ConfigStore.setVersion(version.length() > 8 ? version.substring(version.length() - 8) : version);
        }

        // Priorities are reset unconditionally here; this method does not compare versions as
        // applyFile does with flag 1.
        for (int x = 0; x < currentChannels.size(); x++) {
            ChannelDef channel = currentChannels.get(x);
            channel.setPriority(-1);
        }

        controllerManager.insertControllers(groups, username, password);

        List<Controller> ctrls = controllerStore.getScenes();

        // insertControllers must leave a current controller; a null here throws.
        int controllerId = controllerStore.getCurrentScene().getControllerId();

        (new SensorImporter(context)).importSensors(currentSensors, ctrls, controllerId, 1);
        List<ChannelGroupItem> channelLinks = (new ChannelImporter(context)).buildChannels(currentChannels, ctrls, controllerId);
        (new ProjectWriter(context)).writeChannelGroups(channelGroups, channelLinks, ctrls, controllerId);

        (new ChannelInfoMerger(context)).mergeChannelInfos(channelTemplates);
        (new ControlMatchWriter(context)).writeControlMatches(matchEntries);
        SceneImporter sceneImporter = new SceneImporter(context);

        sceneImporter.saveScenes(zoneInfos);
        sceneImporter.saveAreas(multiZoneInfos, currentChannels);
        (new SceneImporter2(context)).importScenes(scenes, sensorEnableBtyes);
        (new ControlMatchImporter(context)).saveControlMatches(entries);
        (new DoorSensorManager(context)).saveDoorSensors(en);

        imuData.saveSekuai(seekuais);
        irData.saveAll(hongwais);
        forwarderParser.saveForwarders(receivers);

        controlModelParser.saveModels(controlModels, false);
        sceneManager.resetAll();
        applyLocalImages();
        return false;
    }

    /**
     * Writes the export straight to outf with the stored download URL, using flag 1 for the
     * project name.
     */
    public byte[] exportToStream(Context context, OutputStream outf) {
        new ConfigXmlWriter(ConfigStore.getDownloadUrl()).writeToStream(buildExportData(context, 1), outf);
        return null;
    }

    /**
     * Builds the export as a string and encodes it with AppConfig.charset. The result is null if
     * that encoding is not supported.
     */
    public byte[] exportBytes(Context context) {
        // Flag 0 takes the project name through getSyncKey; both flag values end up reading
        // ConfigStore.getSyncKey, so the name is the same either way.
        String xml = new ConfigXmlWriter(ConfigStore.getDownloadUrl()).toXmlString(buildExportData(context, 0));

        byte[] xmlBytes;
        try {
            xmlBytes = xml.getBytes(AppConfig.charset);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            xmlBytes = null;
        }

        return xmlBytes;
    }

    /**
     * Assembles every section from the local stores. Several builders save generated addresses
     * back when a row has none, so exporting can change stored data. Exceptions from the builders
     * reach the caller, except those caught inside buildControlMatches and those on single list
     * entries in buildControlModels.
     */
    private ProjectInfo buildExportData(Context context, int flag) {
        ProjectInfo configurationRoot = new ProjectInfo();

        configurationRoot.setProjectId("http://www.lighting.example");
        if (flag == 0)
            configurationRoot.setProjectName(getSyncKey());
        else
            configurationRoot.setProjectName(ConfigStore.getSyncKey());

        configurationRoot.setSystemConfigs(buildControllers(context));
        configurationRoot.setPanels(buildSensors(context));
        configurationRoot.setChannelDefs(buildChannels(context));
        configurationRoot.setAreas(buildChannelGroups(context));
        configurationRoot.setPanelDefs(buildSensorStates(context));
        configurationRoot.setDeviceGroups(buildChannelTemplates(context));
        configurationRoot.setSceneGroups(buildControlMatches(context));
        configurationRoot.setEntityDefs(buildControlEntries(context));
        configurationRoot.setZones(buildSceneSensors(context));
        configurationRoot.setZoneInfos(buildRooms(context));
        configurationRoot.setScenes(buildAreas(context));
        configurationRoot.setSekuaiEntities(loadSekuaiList(context));
        configurationRoot.setHongwaiEntities(loadHongwaiEntities(context));
        configurationRoot.setCommonItems(loadForwarders());
        configurationRoot.setExtraItems(buildControlModels());
        return configurationRoot;
    }

    private ArrayList<ConModelEntity> readControlModels(InputStream in) {
        return controlModelParser.parseModels(in);
    }

    /**
     * Rewrites references in freshly parsed control models from the exporting side's ids to device
     * addresses, using the sensors (label to state) and channels (id to address) parsed from the
     * same document. A window that is empty or exactly 8 characters long is kept; list items are
     * mapped without the length check. A reference with no match keeps its value.
     */
    private void applyControlModels(ArrayList<ConModelEntity> controlModels, List<DeviceInfo> sensors, List<ChannelDef> channels) {

        for (int i = 0; i < controlModels.size(); i++) {
            ConModelEntity controlModel = controlModels.get(i);

            // a reference that is not an 8-character address is an id of the exporting side
            if (!StringUtils.isEmpty(controlModel.getWindow()) && controlModel.getWindow().length() != 8) {
                try {
                    int type = controlModel.getModelType();
                    // Example: a type 2 model with window 15 and a parsed sensor labelled 15 whose
                    // state is A1B2C3D4 gets window A1B2C3D4, the match ignoring case. Types 6 and
                    // 7 look the window up among channel ids instead.
                    if (type == 2 || type == 4) {
                        for (int j = 0; j < sensors.size(); j++) {
                            if (controlModel.getWindow().equalsIgnoreCase(sensors.get(j).getLabel())) {
                                controlModel.setWindow(sensors.get(j).getState());
                                break;
                            }
                        }

                    } else if (type == 6 || type == 7) {
                        for (int j = 0; j < channels.size(); j++) {
                            if (controlModel.getWindow().equalsIgnoreCase(channels.get(j).getId())) {
                                controlModel.setWindow(channels.get(j).getAddress());
                                break;
                            }
                        }
                    }

                } catch (Exception e) {
                    // A failure is logged and the model keeps its window; its item lists are still
                    // processed.
                    e.printStackTrace();
                }

            }

            if (controlModel.getItemList() != null)
                for (int j = 0; j < controlModel.getItemList().size(); j++) {

                    // Items and condition items hold sensor labels, rewritten to the matching
                    // sensor's state, which is its address.
                    ConModelItemEntity optItem = (ConModelItemEntity) controlModel.getItemList().get(j);

                    if (!StringUtils.isEmpty(optItem.getAddress())) {
                        for (int k = 0; k < sensors.size(); k++) {
                            if (optItem.getAddress().equalsIgnoreCase(sensors.get(k).getLabel())) {
                                optItem.setAddress(sensors.get(k).getState());
                                break;
                            }
                        }
                    }
                }
            if (controlModel.getItemList3() != null)
                for (int j = 0; j < controlModel.getItemList3().size(); j++) {

                    ConModelItemEntity conditionOptItem = (ConModelItemEntity) controlModel.getItemList3().get(j);

                    if (!StringUtils.isEmpty(conditionOptItem.getAddress())) {
                        for (int k = 0; k < sensors.size(); k++) {
                            if (conditionOptItem.getAddress().equalsIgnoreCase(sensors.get(k).getLabel())) {
                                conditionOptItem.setAddress(sensors.get(k).getState());
                                break;
                            }
                        }

                    }
                }
            if (controlModel.getItemList2() != null)
                for (int j = 0; j < controlModel.getItemList2().size(); j++) {

                    // Channel items hold channel ids, rewritten to the matching channel's address.
                    ConModelItemEntity ziOptItem = (ConModelItemEntity) controlModel.getItemList2().get(j);

                    if (!StringUtils.isEmpty(ziOptItem.getAddress())) {
                        for (int k = 0; k < channels.size(); k++) {
                            if (ziOptItem.getAddress().equalsIgnoreCase(channels.get(k).getId())) {
                                ziOptItem.setAddress(channels.get(k).getAddress());
                                break;
                            }
                        }
                    }
                }

        }
    }

}
