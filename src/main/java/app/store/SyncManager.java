package app.store;

import android.content.Context;

import app.state.AppConfig;
import app.dao.HongwaiDao;
import app.dao.LocalImageDao;
import app.dao.SceneModeDao;
import app.db.dao.ControllerDao;
import app.core.project.dao.HongwaiImporter;
import app.core.project.dao.SceneSensorDao;
import app.core.project.dao.SekuaiDao;
import app.core.project.dao.SensorGroupStateDao;
import app.core.project.importer.AreaImporter;
import app.core.project.importer.ChannelGroupImporter;
import app.channel.sync.ChannelImporter;
import app.core.project.importer.ChannelTemplateImporter;
import app.core.project.importer.ControlEntryImporter;
import app.channel.sync.ControlMatchImporter;
import app.core.project.importer.ControllerImporter;
import app.core.project.importer.SceneSensorImporter;
import app.channel.sync.SensorImporter;
import app.core.project.importer.SensorStateImporter;
import app.core.project.importer.VersionImporter;
import app.core.project.model.ActionConfig;
import app.core.project.model.AreaConfig;
import app.core.project.model.ChannelConfig;
import app.core.project.model.ChannelGroupConfig;
import app.core.project.model.ChannelTemplateConfig;
import app.core.project.model.ControlMatchConfig;
import app.core.project.model.ControllerConfig;
import app.core.project.model.DeviceRef;
import app.core.project.model.ItemConfig;
import app.core.project.model.ParamConfig;
import app.core.project.model.ProjectConfig;
import app.core.project.model.SceneSensorConfig;
import app.core.project.model.SensorConfig;
import app.core.project.model.SensorStateConfig;
import app.core.project.model.SmsContentConfig;
import app.core.project.model.SmsDefConfig;
import app.core.project.model.SmsReceiverConfig;
import app.xml.AreaXmlParser;
import app.xml.ChannelGroupParser;
import app.core.project.xml.ChannelParser;
import app.xml.ChannelTemplateParser;
import app.core.project.xml.ControlEntryParser;
import app.xml.ControlMatchParser;
import app.xml.ControlModelParser;
import app.core.project.xml.ControllerParser;
import app.xml.ForwarderParser;
import app.core.project.xml.HeaderParser;
import app.core.project.xml.ProjectXmlWriter;
import app.core.project.xml.SceneSensorParser;
import app.xml.SensorParser;
import app.core.project.xml.SensorStateParser;
import app.xml.SmsContentParser;
import app.xml.SmsDefParser;
import app.xml.SmsReceiverParser;

import com.PelmeTec.sync.ImageCache;
import com.PelmeTec.base.controlmodel.dao.ChannelItemDao;
import com.PelmeTec.base.controlmodel.dao.ConditionItemDao;
import com.PelmeTec.base.controlmodel.dao.ControlModelDao;
import com.PelmeTec.base.controlmodel.dao.ControlModelItemDao;
import com.PelmeTec.base.controlmodel.dao.OptionItemDao;
import com.PelmeTec.base.controlmodel.entity.ControlModel;
import com.PelmeTec.base.controlmodel.entity.ControlModelItem;
import com.PelmeTec.shezhi.huilu.util.ChannelStates;
import com.belvira.entity.hongwai_entity;
import com.belvira.entity.localimage_entity;
import com.belvira.entity.sekuai_entity;
import com.belvira.icontrol.entities.Area;
import com.belvira.icontrol.entities.AreaDevice;
import com.belvira.icontrol.entities.AreaItem;
import com.belvira.icontrol.entities.Channel;
import com.belvira.icontrol.entities.ChannelGroup;
import com.belvira.icontrol.entities.ChannelLink;
import com.belvira.icontrol.entities.ControlEntry;
import com.belvira.icontrol.entities.ControlMatch;
import com.belvira.icontrol.entities.ControlMatchChannel;
import com.belvira.icontrol.entities.ControlMatchItem;
import com.belvira.icontrol.entities.ControlPropertyValue;
import com.belvira.icontrol.entities.Controller;
import com.belvira.icontrol.entities.SceneSensor;
import com.belvira.icontrol.entities.SceneSensorChannel;
import com.belvira.icontrol.entities.SceneSensorItem;
import com.belvira.icontrol.entities.Sensor;
import com.belvira.icontrol.entities.SensorGroupState;
import com.belvira.icontrol.entities.common.ChannelTypes;
import com.belvira.icontrol.entities.common.Forwarder;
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
 * Moves a whole project configuration between the local stores and one XML document, in both
 * directions. The import methods clear the stores first and then rebuild them from the parsed
 * sections, in a fixed order. The build methods read the stores back into config objects for the
 * writer.
 */
public class SyncManager {
    /**
     * Static, so it is shared by every instance. importFromBytes resets it to false and checks it
     * only once, right after the controllers are imported. A cancel at that point leaves every
     * store already cleared and only the controllers imported.
     */
    public static boolean cancelled = false;
    private HashMap<Integer, Boolean> sensorEnableBtyes;
    private List<SceneSensor> sensorList;
    private SensorStore sensorStore = null;
    private ChannelStore channelStore = null;
    private ChannelGroupStore channelGroupStore = null;
    private ChannelLinkStore channelLinkStore = null;
    private ControlMatchStore controlMatchStore = null;
    private MatchChannelStore matchChannelStore = null;
    private MatchItemStore matchItemStore = null;
    private SceneSensorStore sceneSensorStore = null;
    private SceneChannelStore sceneChannelStore = null;
    private SceneItemStore sceneItemStore = null;
    private RoomStore roomStore = null;
    private AreaStore areaStore = null;
    private AreaDeviceStore areaDeviceStore = null;
    private RoomDeviceStore roomDeviceStore = null;
    private RoomItemStore roomItemStore = null;
    private ConfigStore configStore = null;
    private ControllerStore controllerStore;
    private SceneModeDao sceneModeDao;
    private HongwaiDao hongwaiDao;//红外学习数据库
    private ForwarderStore forwarderStore;
    private AreaXmlParser areaXmlParser;
    private ChannelGroupParser channelGroupParser;
    private SensorStateParser sensorStateParser;
    private ChannelParser channelParser;
    private HeaderParser headerParser;
    private ControlMatchParser controlMatchParser;
    private ControlEntryParser controlEntryParser;
    private SceneSensorParser sceneSensorParser;
    private SensorParser sensorParser;
    private ControllerParser controllerParser;
    private SmsContentParser smsContentParser;
    private SmsReceiverParser smsReceiverParser;
    private SmsDefParser smsDefParser;
    private ChannelTemplateStore channelTemplateStore;
    private ChannelTemplateParser channelTemplateParser;
    private ForwarderParser forwarderParser;
    private SekuaiDao imuData;
    private HongwaiImporter irData;
    private ControlEntryStore controlEntryStore;
    private ActionStore actionStore;
    private TimerStore timerStore;
    private SceneManager sceneManager;
    private SensorGroupStateDao sensorGroupStateDao;
    private LocalImageDao localImageDao;
    private ControllerDao controllerDao;
    private SceneSensorDao sceneSensorDao;
    private ControlModelParser controlModelParser;
    private ControlModelDao controlModelDao;
    private ControlModelItemDao controlModelItemDao;
    private ConditionItemDao conditionItemDao;
    private ChannelItemDao channelItemDao;
    private OptionItemDao optionItemDao;

    public SyncManager(Context context) {
        this.sensorStore = new SensorStore(context);
        this.channelStore = new ChannelStore(context);
        this.channelGroupStore = new ChannelGroupStore(context);
        this.channelLinkStore = new ChannelLinkStore(context);
        this.controlMatchStore = new ControlMatchStore(context);
        this.matchChannelStore = new MatchChannelStore(context);
        this.matchItemStore = new MatchItemStore(context);
        this.sceneSensorStore = new SceneSensorStore(context);
        this.sceneChannelStore = new SceneChannelStore(context);
        this.sceneItemStore = new SceneItemStore(context);
        this.roomStore = new RoomStore(context);
        this.roomDeviceStore = new RoomDeviceStore(context);
        this.roomItemStore = new RoomItemStore(context);
        this.controllerStore = new ControllerStore(context);
        this.sceneModeDao = new SceneModeDao(context);
        this.hongwaiDao = new HongwaiDao(context);
        this.forwarderStore = new ForwarderStore(context);

        areaXmlParser = new AreaXmlParser();
        channelGroupParser = new ChannelGroupParser();
        sensorStateParser = new SensorStateParser();
        channelParser = new ChannelParser();
        headerParser = new HeaderParser();
        controlMatchParser = new ControlMatchParser();
        controlEntryParser = new ControlEntryParser();
        sceneSensorParser = new SceneSensorParser();
        sensorParser = new SensorParser();
        controllerParser = new ControllerParser();
        smsContentParser = new SmsContentParser();
        smsReceiverParser = new SmsReceiverParser();
        smsDefParser = new SmsDefParser();
        channelTemplateStore = new ChannelTemplateStore(context);
        channelTemplateParser = new ChannelTemplateParser();
        forwarderParser = new ForwarderParser(context);
        imuData = new SekuaiDao(context);
        irData = new HongwaiImporter(context);
        controlEntryStore = new ControlEntryStore(context);
        actionStore = new ActionStore(context);
        timerStore = new TimerStore(context);
        sceneManager = new SceneManager(context);
        sensorGroupStateDao = new SensorGroupStateDao(context);
        areaStore = new AreaStore(context);
        areaDeviceStore = new AreaDeviceStore(context);
        localImageDao = new LocalImageDao(context);
        controllerDao = new ControllerDao(context);
        sceneSensorDao = new SceneSensorDao(context);
        controlModelParser = new ControlModelParser(context);
        controlModelDao = new ControlModelDao(context);
        controlModelItemDao = new ControlModelItemDao(context);
        conditionItemDao = new ConditionItemDao(context);
        channelItemDao = new ChannelItemDao(context);
        optionItemDao = new OptionItemDao(context);
    }

    private List<sekuai_entity> parseSekuaiEntities(byte[] xmlBytes) {
        ByteArrayInputStream in = new ByteArrayInputStream(xmlBytes);
        return imuData.parse(in);
    }

    private List<AreaConfig> parseRooms(byte[] xmlBytes) {
        ByteArrayInputStream in = new ByteArrayInputStream(xmlBytes);
        return areaXmlParser.parseRooms(in);
    }

    private List<ControlEntry> parseControlEntries(byte[] xmlBytes) {
        ByteArrayInputStream in = new ByteArrayInputStream(xmlBytes);
        return controlEntryParser.parse(in);
    }

    private List<ChannelConfig> parseChannels(byte[] xmlBytes) {
        ByteArrayInputStream in = new ByteArrayInputStream(xmlBytes);
        return channelParser.parse(in);
    }

    private List<ChannelConfig> readChannels(InputStream in) {
        return channelParser.parse(in);
    }

    private List<ChannelGroupConfig> readChannelGroups(InputStream in) {
        return channelGroupParser.parse(in);
    }

    private List<ChannelTemplateConfig> readChannelTemplates(InputStream in) {
        return channelTemplateParser.parse(in);
    }

    private List<SensorStateConfig> parseSensorStates(byte[] xmlBytes) {
        ByteArrayInputStream in = new ByteArrayInputStream(xmlBytes);
        return sensorStateParser.parse(in);
    }

    private List<SensorStateConfig> readSensorStates(InputStream in) {
        return sensorStateParser.parse(in);
    }

    //传感器
    private List<SensorConfig> parseSensors(byte[] xmlBytes) {
        ByteArrayInputStream in = new ByteArrayInputStream(xmlBytes);
        return sensorParser.parse(in);
    }

    private List<SensorConfig> readSensors(InputStream in) {
        return sensorParser.parse(in);
    }

    private String parseUrl(byte[] xmlBytes) {
        ByteArrayInputStream in = new ByteArrayInputStream(xmlBytes);
        return controllerParser.parseUrl(in);
    }

    private String readUrl(InputStream in) {
        return controllerParser.parseUrl(in);
    }

    private List<SmsContentConfig> readSmsContents(InputStream in) {
        return smsContentParser.parse(in);
    }

    private List<SmsDefConfig> readSmsDefs(InputStream in) {
        return smsDefParser.parse(in);
    }

    private List<SmsReceiverConfig> readSmsReceivers(InputStream in) {
        return smsReceiverParser.parse(in);
    }

    /**
     * Clears every store that an import rebuilds, including the scene mode table. Before clearing,
     * it records each scene sensor's enabled flag by id in sensorEnableBtyes, so the importers can
     * restore those flags after the rows are recreated.
     */
    public void reloadAll() {
        // The map is filled here, before the clears, because sceneSensorStore.clearAll() below
        // removes the rows the flags are read from. A caller that skips this method passes
        // whatever map the last call left behind, or null if there was none.
        sensorEnableBtyes = new HashMap<>();
        sensorList = sceneSensorStore.listAll();
        for (int i = 0; i < sensorList.size(); i++) {
            sensorEnableBtyes.put(sensorList.get(i).getId(), sensorList.get(i).isEnabled());
        }
        sensorStore.clear();
        channelStore.clear();
        channelGroupStore.clear();
        channelLinkStore.clear();
        sensorGroupStateDao.clear();
        controlMatchStore.clear();
        matchChannelStore.clear();
        matchItemStore.clear();
        sceneSensorStore.clearAll();
        sceneChannelStore.clear();
        sceneItemStore.clear();
        roomStore.clear();
        areaStore.clear();
        areaDeviceStore.clear();
        roomDeviceStore.clear();
        roomItemStore.clear();
        controlEntryStore.clear();
        actionStore.clear();
        timerStore.clear();
        sceneModeDao.clear();
        controlModelDao.clear();
        controlModelItemDao.clear();
        channelItemDao.clear();
        conditionItemDao.clear();
        optionItemDao.clear();
    }

    /**
     * Same clears as reloadAll, except that scene sensors go through clearExceptScenes and the
     * scene mode table is kept. It does not refresh sensorEnableBtyes.
     */
    public void reloadAllExceptScenes() {
        sensorStore.clear();
        channelStore.clear();
        channelGroupStore.clear();
        channelLinkStore.clear();
        sensorGroupStateDao.clear();
        controlMatchStore.clear();
        matchChannelStore.clear();
        matchItemStore.clear();
        sceneSensorStore.clearExceptScenes();
        sceneChannelStore.clear();
        sceneItemStore.clear();
        roomStore.clear();
        areaStore.clear();
        areaDeviceStore.clear();
        roomDeviceStore.clear();
        roomItemStore.clear();
        controlEntryStore.clear();
        actionStore.clear();
        timerStore.clear();
        controlModelDao.clear();
        controlModelItemDao.clear();
        channelItemDao.clear();
        conditionItemDao.clear();
        optionItemDao.clear();
    }

    public void refreshDevices() {
        sceneManager.refresh();
    }

    private List<sekuai_entity> readSekuaiEntities(InputStream in) {
        return imuData.parse(in);
    }

    private List<ChannelGroupConfig> parseChannelGroups(byte[] xmlBytes) {
        ByteArrayInputStream in = new ByteArrayInputStream(xmlBytes);
        return channelGroupParser.parse(in);
    }

    private List<ChannelTemplateConfig> parseChannelTemplates(byte[] xmlBytes) {
        ByteArrayInputStream in = new ByteArrayInputStream(xmlBytes);
        return channelTemplateParser.parse(in);
    }

    private List<ControlMatchConfig> parseControlMatches(byte[] xmlBytes) {
        ByteArrayInputStream in = new ByteArrayInputStream(xmlBytes);
        return controlMatchParser.parse(in);
    }

    private List<SceneSensorConfig> parseSceneSensors(byte[] xmlBytes) {
        ByteArrayInputStream in = new ByteArrayInputStream(xmlBytes);
        return sceneSensorParser.parse(in);
    }

    private String parseVersion(byte[] xmlBytes) {
        ByteArrayInputStream in = new ByteArrayInputStream(xmlBytes);
        return headerParser.parseVersion(in);
    }

    private List<hongwai_entity> parseHongwaiEntities(byte[] xmlBytes) {
        ByteArrayInputStream in = new ByteArrayInputStream(xmlBytes);
        return irData.parse(in);
    }

    /**
     * Exports the stored areas with their device references. An area with no address gets a new
     * one, and it is saved back to the area store.
     */
    private List<AreaConfig> buildAreas(Context context) {
        List<AreaConfig> areas = new ArrayList<>();
        List<Area> areaList = areaStore.listAll();
        for (int i = 0; i < areaList.size() - 1; i++) {
            AreaConfig area = new AreaConfig();
            area.setId(String.valueOf(areaList.get(i).getId()));

            if (areaList.get(i).getName() != null) {
                area.setName(areaList.get(i).getName().trim());
            }

            if (areaList.get(i).getAddress() != null) {
                area.setAddress(areaList.get(i).getAddress());
            } else {
                area.setAddress(CodeGenerator.generateCode());
                areaList.get(i).setAddress(area.getAddress());
                areaStore.update(areaList.get(i));
            }
            area.setDescription(areaList.get(i).getDescription());

            area.setIcon(areaList.get(i).getIcon());
            if (areaList.get(i).isEnabled()) {
                area.setEnabled("yes");
            } else {
                area.setEnabled("no");
            }

            List<DeviceRef> channel = new ArrayList<>();
            List<AreaDevice> channelList = areaDeviceStore.listByArea(areaList.get(i).getId());
            for (int j = 0; j < channelList.size(); j++) {
                DeviceRef ch = new DeviceRef();
                ch.setId(String.valueOf(channelList.get(j).getDeviceId()));
                ch.setType(channelList.get(j).getType());
                ch.passage = channelList.get(j).getPassage();

                channel.add(ch);
            }
            area.setDevices(channel);
            areas.add(area);
        }
        return areas;
    }

    private List<AreaConfig> readRooms(InputStream in) {
        return areaXmlParser.parseRooms(in);
    }

    private List<ControlEntry> readControlEntries(InputStream in) {
        return controlEntryParser.parse(in);
    }

    private List<AreaConfig> readAreas(InputStream in) {
        return areaXmlParser.parseAreas(in);
    }

    private List<ControlMatchConfig> readControlMatches(InputStream in) {
        return controlMatchParser.parse(in);
    }

    private List<SceneSensorConfig> readSceneSensors(InputStream in) {
        return sceneSensorParser.parse(in);
    }

    private String readVersion(InputStream in) {
        return headerParser.parseVersion(in);
    }

    /**
     * Exports plain channels first, then the AC channels, with the channel type as hex text.
     * Example: 4101 becomes "1005".
     */
    private List<ChannelConfig> buildChannels(Context context) {

        List<ChannelConfig> channelList2 = new ArrayList<>();

        List<Channel> channelList = channelStore.listChannels();
        List<Channel> channelList_AC = channelStore.listAcChannels();
        LogUtils.logDebug("- channels.size()--" + channelList.size());
        for (int i = 0; i < channelList.size(); i++) {
            ChannelConfig channel = new ChannelConfig();
            channel.setId(String.valueOf(channelList.get(i).getChannelId()));
            channel.setControllerId(channelList.get(i).getControllerId());
            if (channelList.get(i).getName() != null) {
                channel.setName(channelList.get(i).getName().trim());
            }
            channel.setDescription(channelList.get(i).getDescription());
            channel.setType(Integer.toHexString(channelList.get(i).getChannelType()));

            channel.setNetId(channelList.get(i).getNetid());
            channel.setAddress(channelList.get(i).getAddress());
            channel.setImage(channelList.get(i).getImageid());
            // a description longer than 16 characters names a picture rather than text
            if (channelList.get(i) != null
                    && channelList.get(i).getDescription() != null
                    && channelList.get(i).getDescription().length() > 16) {
                channel.setImage(channelList.get(i).getDescription());
                if (AppConfig.localImagesEnabled && localImageDao.countByName(channelList.get(i).getDescription()) > 0) {
                    channel.setImage(channelList.get(i).getImageid());
                }
                channel.setDescription("");

            }

            if (ChannelTypes.isMultiChannel(channelList.get(i).getChannelType())) {
                // Multi-channel types with no initial state get the default from ChannelStates.
                if (StringUtils.isEmpty(channelList.get(i).getInitialstate())) {
                    channel.setInitialState(ChannelStates.defaultState(channelList.get(i).getChannelType(), true));
                } else {
                    channel.setInitialState(channelList.get(i).getInitialstate());
                }
            } else {
                // For other types, an empty initial state becomes "FF", "FF" in any case is kept
                // as it was written, and every other value becomes "00".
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
            if (!StringUtils.isEmpty(channelList.get(i).getCompensation())) {
                channel.setCompensation(channelList.get(i).getCompensation());
            }
            channel.setForward(channelList.get(i).getForward());
            channel.param = channelList.get(i).getParam();
            channel.passage = channelList.get(i).getPassage();
            channelList2.add(channel);

        }
        if (channelList_AC != null && channelList_AC.size() > 0) {
            for (int k = 0; k < channelList_AC.size(); k++) {
                ChannelConfig channel = new ChannelConfig();
                channel.setImage(channelList_AC.get(k).getImageid());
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
                    channel.setImage(channelList_AC.get(k).getDescription());
                    if (AppConfig.localImagesEnabled && localImageDao.countByName(channelList_AC.get(k).getDescription()) > 0) {
                        channel.setImage(channelList_AC.get(k).getImageid());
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
                channel.setForward(channelList_AC.get(k).getForward());
                channel.param = channelList_AC.get(k).getParam();
                channel.passage = channelList_AC.get(k).getPassage();
                // multi-channel entries already exported under the same address are skipped
                boolean bl = true;
                if (ChannelTypes.isMultiChannel(channelList_AC.get(k).getChannelType())) {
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

    private String getSyncKey() {
        return ConfigStore.getSyncKey();
    }

    /**
     * Exports control matches, with each item's params, extra params and level params split on
     * '|'. Any exception abandons the rest of the matches, but the ones already built are still
     * returned.
     */
    private List<ControlMatchConfig> buildControlMatches(Context context) {
        List<ControlMatchConfig> matchList = new ArrayList<>();
        List<ControlMatch> matches;
        try {
            matches = controlMatchStore.listAll();
            for (int i = 0; i < matches.size(); i++) {

                ControlMatchConfig match = new ControlMatchConfig();

                match.setId(String.valueOf(matches.get(i).getId()));

                match.setName(matches.get(i).getName());

                match.setDescription(matches.get(i).getDescription());

                match.setType(Integer.toHexString(matches.get(i).getType()));

                List<DeviceRef> channels = new ArrayList<>();
                List<ControlMatchChannel> channelList = matchChannelStore.listByMatch(matches.get(i).getId());
                // Groups and channels come back in one list. A channelId of 0 marks an entry that
                // is really a ChannelGroup, and the map is then keyed by the group id.
                List channelList2 = channelStore.listAllWithGroups();

                Map<String, Integer> channelTypes = new HashMap<>();

                for (int k = 0; k < channelList2.size(); k++) {
                    if (((Channel) channelList2.get(k)).getChannelId() == 0) {
                        ChannelGroup channelgroup = (ChannelGroup) channelList2.get(k);
                        channelTypes.put(channelgroup.getChannelGroupId() + "", channelgroup.getChannelType());
                    } else {
                        channelTypes.put(((Channel) channelList2.get(k)).getChannelId() + "",
                                ((Channel) channelList2.get(k)).getChannelType());
                    }
                }

                // 2: level values above 100 carry an offset of 100; 1: level values are passed through
                int count = 0;
                for (int j = 0; j < channelList.size(); j++) {
                    DeviceRef ch = new DeviceRef();
                    ch.setId(String.valueOf(channelList.get(j).getChannelId()));
                    ch.setType(channelList.get(j).getType());
                    ch.passage = channelList.get(j).getPassage();

                    channels.add(ch);
                    if (channelTypes.containsKey(ch.getId() + "")) {
                        // The map keys are strings, and ch.getId() returns the same string form
                        // that was used for containsKey.
                        int channeltype = channelTypes.get(ch.getId());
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
                match.setChannels(channels);

                List<ItemConfig> sceneItems = new ArrayList<>();
                List<ControlMatchItem> controlMatchs = matchItemStore.listByMatch(matches.get(i).getId());
                for (int p = 0; p < controlMatchs.size(); p++) {
                    ItemConfig item = new ItemConfig();
                    item.setNumber(String.valueOf(controlMatchs.get(p).getNumber()));
                    if (controlMatchs.get(p).getEnabled() == 1) {
                        item.setEnabled(true);
                    } else {
                        item.setEnabled(false);
                    }

                    List<ActionConfig> actions = new ArrayList<>();
                    ActionConfig action = new ActionConfig();
                    action.setAction(controlMatchs.get(p).getAction());
                    // The bar is escaped because split takes a regular expression. Example:
                    // "01|FF" gives ["01", "FF"].
                    String[] parameters = controlMatchs.get(p).getParams().split("\\|");
                    List<ParamConfig> params = new ArrayList<>();
                    ParamConfig param = new ParamConfig();
                    List<String> paraList = new ArrayList<>();
                    for (int k = 0; k < parameters.length; k++) {
                        paraList.add(parameters[k]);
                    }
                    if (controlMatchs.get(p).getDelay() != null) {
                        // The delay is stored as decimal text and exported as hex. Example: "30"
                        // becomes "1e".
                        param.setDelay(Integer.toHexString(Integer.parseInt(controlMatchs.get(p).getDelay())));
                    } else {
                        param.setDelay("0");
                    }
                    param.setValues(paraList);
                    if (controlMatchs.get(p).getExtraParams() != null) {
                        if (controlMatchs.get(p).getExtraParams().length() > 0) {
                            String[] parameters2 = controlMatchs.get(p).getExtraParams().split("\\|");
                            List<String> paraList2 = new ArrayList<>();
                            for (int k = 0; k < parameters2.length; k++) {
                                paraList2.add(parameters2[k]);
                            }

                            param.setExtraValues(paraList2);
                        }
                        // Level values are only looked at when extra params are not null.
                        if (count > 0 && controlMatchs.get(p).getLevelParams() != null && controlMatchs.get(p).getLevelParams().length() > 0) {
                            String[] parameters3 = controlMatchs.get(p).getLevelParams().split("\\|");
                            List<String> paraList3 = new ArrayList<>();
                            for (int k = 0; k < parameters3.length; k++) {

                                try {
                                    if (count >= 2) {
                                        String val = parameters3[k];
                                        // In mode 2, only the last two hex digits are used. Values
                                        // over 100 lose 100 and are capped at 100. Examples: "1C8"
                                        // becomes "C8" (200), which gives 100 and then "64"; "96"
                                        // (150) gives "32"; "50" (80) stays "50".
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
                                    e.printStackTrace();
                                }
                            }

                            param.setLevelValues(paraList3);
                        }
                    }

                    params.add(param);
                    action.setParams(params);
                    actions.add(action);
                    item.setActions(actions);
                    sceneItems.add(item);

                }

                match.setItems(sceneItems);
                matchList.add(match);

            }

        } catch (Exception e1) {
            e1.printStackTrace();
        }
        System.out.println("^^^^controlMatchs size is " + matchList.size());
        return matchList;
    }

    /**
     * Exports scene sensors. A missing address is generated and saved. The description is read
     * without a null check.
     */
    private List<SceneSensorConfig> buildSceneSensors(Context context) {
        List<SceneSensorConfig> sceneSensor = new ArrayList<>();
        List<SceneSensor> sceneSensors = sceneSensorStore.listAll();

        for (int i = 0; i < sceneSensors.size(); i++) {
            SceneSensorConfig sensor = new SceneSensorConfig();
            sensor.setId(String.valueOf(sceneSensors.get(i).getId()));
            if (sceneSensors.get(i).getName() != null) {
                sensor.setName(sceneSensors.get(i).getName().trim());
            }
            if (sceneSensors.get(i).getAddress() != null) {
                sensor.setAddress(sceneSensors.get(i).getAddress());
            } else {
                sensor.setAddress(CodeGenerator.generateCode());
                sceneSensors.get(i).setAddress(sensor.getAddress());
                sceneSensorStore.update(sceneSensors.get(i));
            }
            if (sceneSensors.get(i).getDescription().length() > 16) {

                sensor.setImage(sceneSensors.get(i).getDescription());

                if (AppConfig.localImagesEnabled && localImageDao.countByName(sceneSensors.get(i).getDescription()) > 0) {
                    sensor.setImage(sceneSensors.get(i).getImageId());
                }
                // When the long description becomes the image, the description is exported as null
                // here, while channels use an empty string.
                sensor.setDescription((String) null);
            } else {
                sensor.setDescription(sceneSensors.get(i).getDescription());
                sensor.setImage(sceneSensors.get(i).getImageId());
            }
            if (sceneSensors.get(i).isEnabled()) {
                sensor.setEnabled("yes");
            } else {
                sensor.setEnabled("no");
            }
            List<SceneSensorChannel> scene = sceneChannelStore.listBySensor(sceneSensors.get(i).getId());
            List<DeviceRef> scenes = new ArrayList<>();
            for (int j = 0; j < scene.size(); j++) {
                DeviceRef scenec = new DeviceRef();
                scenec.setId(String.valueOf(scene.get(j).getChannelId()));
                scenec.setType(scene.get(j).getType());
                scenec.setValue(scene.get(j).getValue());
                // The delay is written only when it is positive.
                if (scene.get(j).getDelay() > 0) {
                    scenec.setDelay(String.valueOf(scene.get(j).getDelay()));
                }
                scenec.passage = scene.get(j).getPassage();
                scenes.add(scenec);

            }

            sensor.setChannels(scenes);
            List<SceneSensorItem> sc = sceneItemStore.listBySensor(sceneSensors.get(i).getId());

            List<ItemConfig> sceneItems = new ArrayList<>();
            for (int j = 0; j < sc.size(); j++) {
                ItemConfig item = new ItemConfig();
                item.setNumber(String.valueOf(sc.get(j).getNumber()));

                List<ActionConfig> actions = new ArrayList<>();
                ActionConfig action = new ActionConfig();
                action.setAction(sc.get(j).getAction());
                String[] paras = null;
                if (sc.get(j).getParams() != null)
                    paras = sc.get(j).getParams().split("\\|");
                List<ParamConfig> params = new ArrayList<>();
                ParamConfig param = new ParamConfig();
                List<String> paraList = new ArrayList<>();
                if (paras != null)
                    for (int k = 0; k < paras.length; k++) {
                        paraList.add(paras[k]);
                    }
                param.setValues(paraList);
                LogUtils.logDebug("==sceneSensorItems.get(j).getDelay()==" + sc.get(j).getDelay());
                // A literal "null" string counts as no delay. Otherwise the decimal value is
                // exported in hex.
                if (!StringUtils.isEmpty(sc.get(j).getDelay()) && !("null").equalsIgnoreCase(sc.get(j).getDelay())) {

                    param.setDelay(Integer.toHexString(Integer.parseInt(sc.get(j).getDelay())));
                }
                params.add(param);
                action.setParams(params);
                actions.add(action);
                item.setActions(actions);
                sceneItems.add(item);

            }
            sensor.setItems(sceneItems);
            sceneSensor.add(sensor);

        }
        return sceneSensor;
    }

    /**
     * When there are no scene mode rows, the defaults are created first, so the export always
     * reads the table after that step.
     */
    private List<sekuai_entity> loadSekuaiList(Context context) {
        List<sekuai_entity> seekuaiList = sceneModeDao.list();
        if (seekuaiList == null || seekuaiList.size() == 0) {
            sceneModeDao.initDefaults();
        }
        return sceneModeDao.list();
    }

    private List<ChannelTemplateConfig> buildChannelTemplates(Context context) {
        List<ChannelTemplateConfig> codes = new ArrayList<>();
        List<Integer> codeList = channelTemplateStore.listTypes();
        for (int i = 0; i < codeList.size(); i++) {
            ChannelTemplateConfig code = new ChannelTemplateConfig();
            code.setType(String.valueOf(codeList.get(i)));
            code.setTemplates(channelTemplateStore.getTemplates(String.valueOf(codeList.get(i))));
            codes.add(code);
        }
        return codes;
    }

    private List<ControllerConfig> buildControllers(Context context) {

        List<ControllerConfig> configurationList2 = new ArrayList<>();

        for (Controller controller : controllerStore.listAll()) {
            ControllerConfig configuration = new ControllerConfig();
            configuration.setId(controller.getId());
            if (controller.getName() != null) {
                configuration.setName(controller.getName().trim());
            }
            configuration.setAddress(controller.getAddress());
            configuration.setType(controller.getType());
            configuration.setIp(controller.getIp());
            configuration.setMac(controller.getMac());
            configuration.setVersion(controller.getVersion());
            configuration.setUuid(controller.getUuid());

            configurationList2.add(configuration);

        }

        return configurationList2;
    }

    /**
     * Exports the sensors. For the listed types, a missing or empty address is generated and saved
     * back.
     */
    private List<SensorConfig> buildSensors(Context context) {

        List<SensorConfig> sensors = new ArrayList<>();

        List<Sensor> sensorList = sensorStore.listAll();

        for (int i = 0; i < sensorList.size(); i++) {
            SensorConfig sensor = new SensorConfig();
            sensor.setId(String.valueOf(sensorList.get(i).getSensorId()));
            sensor.setControllerId(sensorList.get(i).getControllerId());
            if (sensorList.get(i).getName() != null) {
                sensor.setName(sensorList.get(i).getName().trim());
            }
            sensor.setDescription(sensorList.get(i).getDescription());
            sensor.setType(Integer.toHexString(sensorList.get(i).getType()));
            sensor.setAddress(sensorList.get(i).getAddress());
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
                    && (sensor.getAddress() == null || "".equals(sensor.getAddress()))) {
                sensor.setAddress(CodeGenerator.generateCode());
                sensorList.get(i).setAddress(sensor.getAddress());
                sensorStore.update(sensorList.get(i));
            }
            sensor.setModel(sensorList.get(i).getModle());
            sensor.setModel1(sensorList.get(i).getModle1());

            sensor.setParam1(sensorList.get(i).getParam1());
            sensor.setParam2(sensorList.get(i).getParam2());
            // The sensor image is always the description, whatever its length.
            sensor.setImage(sensorList.get(i).getDescription());
            sensors.add(sensor);
        }

        return sensors;
    }

    private List<ControlEntry> buildControlEntries(Context context) {

        List<ControlEntry> channels = new ArrayList<>();
        channels = controlEntryStore.listAll();

        return channels;
    }

    /**
     * Exports channel groups and their member channels. A missing virtual address is generated and
     * saved.
     */
    private List<ChannelGroupConfig> buildChannelGroups(Context context) {

        List<ChannelGroupConfig> channelGroups = new ArrayList<>();

        List<ChannelGroup> channelGroupList = channelGroupStore.listAll();

        for (int i = 0; i < channelGroupList.size(); i++) {
            ChannelGroupConfig channelGroup = new ChannelGroupConfig();

            channelGroup.setId(String.valueOf(channelGroupList.get(i).getChannelGroupId()));

            if (channelGroupList.get(i).getName() != null) {
                channelGroup.setName(channelGroupList.get(i).getName().trim());
            }
            if (channelGroupList.get(i).getVirtualaddr() != null) {

                channelGroup.setVirtualAddress(channelGroupList.get(i).getVirtualaddr());
            } else {
                channelGroup.setVirtualAddress(CodeGenerator.generateCode());
                channelGroupList.get(i).setVirtualaddr(channelGroup.getVirtualAddress());
                channelGroupStore.update(channelGroupList.get(i));
            }

            channelGroup.setDescription(channelGroupList.get(i).getDescription());
            channelGroup.setType(Integer.toHexString(channelGroupList.get(i).getChannelType()));

            channelGroup.setControllerId(channelGroupList.get(i).getControllerId());
            channelGroup.setImage(channelGroupList.get(i).getImageid());
            if (channelGroupList.get(i) != null
                    && channelGroupList.get(i).getDescription() != null && channelGroupList.get(i).getDescription().length() > 16) {
                channelGroup.setImage(channelGroupList.get(i).getDescription());
                if (AppConfig.localImagesEnabled && localImageDao.countByName(channelGroupList.get(i).getDescription()) > 0) {
                    channelGroup.setImage(channelGroupList.get(i).getImageid());
                }
                channelGroup.setDescription("");
            }
            // For group types 4103 and 4113, the mode is set to 20 as soon as one member is a
            // multi-channel linked to the group more than once.
            if (channelGroupList.get(i).getChannelType() == 4103 || channelGroupList.get(i).getChannelType() == 4113) {
                List<ChannelLink> channelLinks = channelLinkStore.listByGroup(channelGroupList.get(i).getChannelGroupId());
                for (int j = 0; j < channelLinks.size(); j++) {
                    ChannelLink channelLink = channelLinks.get(j);
                    if (ChannelTypes.isMultiChannel(channelStore.getById(channelLink.getChannelId()).getChannelType())
                            && channelLinkStore.listLinks(channelLink.getChannelId(), channelGroupList.get(i).getChannelGroupId()).size() > 1) {
                        channelGroup.setMode(20);
                        break;
                    }
                }
            }
            List<ChannelLink> channelLinks = channelLinkStore.listByGroup(channelGroupList.get(i).getChannelGroupId());

            List<ChannelConfig> modules = new ArrayList<>();

            for (int j = 0; j < channelLinks.size(); j++) {
                // Each link is expected to resolve to a stored channel, because the name is read
                // before any null check.
                Channel channel = channelStore.getById(channelLinks.get(j).getChannelId());
                ChannelConfig module = new ChannelConfig();
                module.setId(String.valueOf(channel.getChannelId()));
                if (channel.getName() != null) {
                    module.setName(channel.getName().trim());
                }
                module.setDescription(channel.getDescription());
                module.passage = channelLinks.get(j).getPassage();
                if (channel != null
                        && channel.getDescription() != null && channel.getDescription().length() > 16) {
                    module.setImage(channel.getDescription());
                    if (AppConfig.localImagesEnabled && localImageDao.countByName(channel.getDescription()) > 0) {
                        module.setImage(channel.getImageid());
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
     * The second argument to listStates is 1 for on values and 0 for off values.
     */
    private List<SensorStateConfig> buildSensorStates(Context context) {
        List<SensorStateConfig> states = new ArrayList<>();
        List<Sensor> sensorList = sensorStore.listWithStates();
        if (sensorList != null && sensorList.size() > 0)
            for (int i = 0; i < sensorList.size(); i++) {
                SensorStateConfig state = new SensorStateConfig();
                state.setId(String.valueOf(sensorList.get(i).getSensorId()));
                if (sensorList.get(i).getName() != null) {
                    state.setName(sensorList.get(i).getName().trim());
                }
                state.setDescription(sensorList.get(i).getDescription());
                state.setType(Integer.toHexString(sensorList.get(i).getType()));

                state.setControllerId(sensorList.get(i).getControllerId());
                state.setInterval("10");
                state.setEnabled(true);
                state.setAddress(sensorList.get(i).getAddress());

                List<SensorGroupState> sensorGroupStates = sensorGroupStateDao.listStates(sensorList.get(i).getSensorId(), 1);
                if (sensorGroupStates != null && sensorGroupStates.size() > 0) {

                    List<ControlPropertyValue> controlPropertyList = new ArrayList<>();
                    for (int j = 0; j < sensorGroupStates.size(); j++) {
                        ControlPropertyValue controlPropertyValue = new ControlPropertyValue();
                        controlPropertyValue.setPropertyId(sensorGroupStates.get(j).getPropertyId());
                        controlPropertyValue.setChannelId(sensorGroupStates.get(j).getChannelId());

                        // Values are stored as hex text. Example: "1F" becomes 31. A value that
                        // does not parse throws out of the export.
                        int value = Integer.parseInt(sensorGroupStates.get(j).getValue(), 16);
                        controlPropertyValue.setValue(value);
                        controlPropertyList.add(controlPropertyValue);

                    }
                    state.setOnValues(controlPropertyList);
                }

                List<SensorGroupState> sensorGroupStates2 = sensorGroupStateDao.listStates(sensorList.get(i).getSensorId(), 0);
                if (sensorGroupStates2 != null && sensorGroupStates2.size() > 0) {
                    List<ControlPropertyValue> controlPropertyList = new ArrayList<>();
                    for (int j = 0; j < sensorGroupStates2.size(); j++) {
                        ControlPropertyValue controlPropertyValue = new ControlPropertyValue();
                        controlPropertyValue.setPropertyId(sensorGroupStates2.get(j).getPropertyId());
                        controlPropertyValue.setChannelId(sensorGroupStates2.get(j).getChannelId());
                        int value = Integer.parseInt(sensorGroupStates2.get(j).getValue(), 16);

                        controlPropertyValue.setValue(value);
                        controlPropertyList.add(controlPropertyValue);

                    }
                    state.setOffValues(controlPropertyList);
                }
                states.add(state);

            }

        return states;
    }

    private List<hongwai_entity> loadHongwaiEntities(Context context) {
        return hongwaiDao.list();
    }

    private List<hongwai_entity> readHongwaiEntities(InputStream in) {
        return irData.parse(in);
    }

    /**
     * Exports rooms. It works like buildAreas but adds the room items. Device ids are exported as
     * absolute values, so -5 becomes "5".
     */
    private List<AreaConfig> buildRooms(Context context) {
        List<AreaConfig> areas = new ArrayList<>();
        List<Area> areaList = roomStore.listAll();
        for (int i = 0; i < areaList.size() - 1; i++) {
            AreaConfig area = new AreaConfig();
            area.setId(String.valueOf(areaList.get(i).getId()));

            if (areaList.get(i).getName() != null) {
                area.setName(areaList.get(i).getName().trim());
            }
            if (areaList.get(i).getAddress() != null) {
                area.setAddress(areaList.get(i).getAddress());
            } else {
                area.setAddress(CodeGenerator.generateCode());
                areaList.get(i).setAddress(area.getAddress());
                roomStore.update(areaList.get(i));
            }
            area.setIcon(areaList.get(i).getIcon());
            if (areaList.get(i).isEnabled()) {
                area.setEnabled("yes");
            } else {
                area.setEnabled("no");
            }

            List<DeviceRef> channel = new ArrayList<>();
            List<AreaDevice> channelList = roomDeviceStore.listByRoom(areaList.get(i).getId());
            for (int j = 0; j < channelList.size(); j++) {
                DeviceRef ch = new DeviceRef();
                ch.setId(String.valueOf(Math.abs(channelList.get(j).getDeviceId())));
                ch.setType(channelList.get(j).getType());
                ch.passage = channelList.get(j).getPassage();

                channel.add(ch);
            }
            area.setDevices(channel);

            List<ItemConfig> sceneItems = new ArrayList<>();
            List<AreaItem> items = roomItemStore.listByRoom(areaList.get(i).getId());
            for (int j = 0; j < items.size(); j++) {
                ItemConfig item = new ItemConfig();
                item.setNumber(String.valueOf(items.get(j).getNumber()));
                List<ActionConfig> actions = new ArrayList<>();
                ActionConfig action = new ActionConfig();
                action.setAction(items.get(j).getAction());
                String[] parameters = items.get(j).getParams().split("\\|");
                List<ParamConfig> params = new ArrayList<>();
                ParamConfig param = new ParamConfig();
                List<String> paraList = new ArrayList<>();
                for (int k = 0; k < parameters.length; k++) {
                    paraList.add(parameters[k]);
                }
                param.setValues(paraList);
                // A null extra param is set to "00" on the in-memory item only. This method does
                // not save it.
                if (items.get(j).getExtraParams() == null)
                    items.get(j).setExtraParams("00");
                String[] parameters2 = items.get(j).getExtraParams().split("\\|");
                List<String> paraList2 = new ArrayList<>();
                for (int k = 0; k < parameters2.length; k++) {
                    paraList2.add(parameters2[k]);
                }
                if (!StringUtils.isEmpty(items.get(j).getDelay()) && !("null").equalsIgnoreCase(items.get(j).getDelay())) {

                    param.setDelay(Integer.toHexString(Integer.parseInt(items.get(j).getDelay())));
                }
                param.setExtraValues(paraList2);
                params.add(param);
                action.setParams(params);
                actions.add(action);
                item.setActions(actions);
                sceneItems.add(item);

            }
            area.setItems(sceneItems);
            areas.add(area);

        }
        return areas;
    }

    private List<ControllerConfig> parseControllers(byte[] xmlBytes, Context context) {
        ByteArrayInputStream in = new ByteArrayInputStream(xmlBytes);
        return controllerParser.parseControllers(in, context);
    }

    private List<ControllerConfig> readControllers(InputStream in, Context context) {
        return controllerParser.parseControllers(in, context);
    }

    private List<AreaConfig> parseAreas(byte[] xmlBytes) {
        ByteArrayInputStream in = new ByteArrayInputStream(xmlBytes);
        return areaXmlParser.parseAreas(in);
    }

    private String readState(InputStream in) {
        return headerParser.parseState(in);
    }

    /**
     * Imports a project received as bytes. The same byte array is wrapped in a fresh stream for
     * each parser, because each parse consumes its stream. mGroup, when given, replaces the
     * current controller unless that controller has the same uuid.
     */
    public void importFromBytes(Context context, byte[] b, Controller mGroup) {
        cancelled = false;
        // Must run before anything is parsed or imported, because it captures the scene sensor
        // enabled flags that importSceneSensors uses further down.
        reloadAll();

        String version = readState(new ByteArrayInputStream(b));
        LogUtils.logDebug("==state==" + version);
        // The document's state string becomes the sync key, which is written back out as the
        // version on the next export.
        ConfigStore.setSyncKey(version);

        List<ControllerConfig> groups = parseControllers(b, context);

        List<Forwarder> receivers = readForwarders(new ByteArrayInputStream(b), context);

        List<SensorConfig> currentSensors = parseSensors(b);

        List<ChannelConfig> currentChannels = parseChannels(b);

        List<ChannelGroupConfig> channelGroups = parseChannelGroups(b);

        List<SensorStateConfig> en = parseSensorStates(b);

        List<ChannelTemplateConfig> channelTemplates = parseChannelTemplates(b);

        List<ControlMatchConfig> matchEntries = parseControlMatches(b);

        List<ControlEntry> entries = parseControlEntries(b);

        List<SceneSensorConfig> scenes = parseSceneSensors(b);

        List<AreaConfig> zoneInfos = parseRooms(b);

        List<AreaConfig> multiZoneInfos = parseAreas(b);

        List<sekuai_entity> seekuais = parseSekuaiEntities(b);

        List<hongwai_entity> hongwais = parseHongwaiEntities(b);

        ArrayList<ControlModel> controlmodels = parseControlModels(b);

        // Rewrites the control models' device and item references from the sender's ids to
        // addresses, using the parsed sensor and channel lists. It has to run before those lists
        // are imported and the ids change.
        applyControlModels(controlmodels, currentSensors, currentChannels);

        String backlightVersion = parseVersion(b);

        ControllerImporter controllerManager = new ControllerImporter(context);

        ConfigStore.setUrl(parseUrl(b));

        // The current controller and the full list are read before controllerStore.clear(), so
        // importWithCurrent can still see them after the table is emptied.
        Controller cController = controllerStore.getCurrent();
        List<Controller> ctrls = controllerStore.listAll();

        controllerStore.clear();

        if (mGroup == null)
            controllerManager.importWithCurrent(groups, cController, ctrls);
        else {
            // The given controller is used when there is no current controller, the current one
            // has no uuid, or its uuid differs from mGroup's. Otherwise the stored one is kept.
            if (cController == null || cController.getUuid() == null || !cController.getUuid().equals(mGroup.getUuid()))
                cController = mGroup;
            controllerManager.importWithCurrent(groups, cController, ctrls);

        }

        List<Controller> newCtrls = controllerStore.listAll();
        if (cancelled)
            return;

        // Read after the controller import, so the id belongs to the newly stored current
        // controller.
        int controllerId = controllerStore.getCurrent().getId();

        (new SensorImporter(context)).importSensors(currentSensors, newCtrls, controllerId, 0);
        // Sensors come first, then channels. The channel import returns the links that the group
        // import needs, so this order must hold.
        List<ChannelLink> channelLinks = (new ChannelImporter(context)).importChannels(currentChannels, newCtrls, controllerId);
        (new ChannelGroupImporter(context)).importGroups(channelGroups, channelLinks, newCtrls, controllerId);

        AreaImporter sceneImporter = new AreaImporter(context);

        // The area import takes the parsed channel list, so it resolves devices against the
        // document's channels rather than the stores.
        sceneImporter.importAreas(multiZoneInfos, currentChannels);
        (new SensorStateImporter(context)).importStates(en);
        (new ChannelTemplateImporter(context)).importTemplates(channelTemplates);
        (new ControlMatchImporter(context)).importMatches(matchEntries);
        sceneImporter.importRooms(zoneInfos);

        (new SceneSensorImporter(context)).importSceneSensors(scenes, sensorEnableBtyes);

        (new VersionImporter(context)).importVersion(backlightVersion);

        (new ControlEntryImporter(context)).importEntries(entries);

        imuData.save(seekuais);

        irData.save(hongwais);

        forwarderParser.save(receivers);

        // Scene data is reloaded before local images are applied, so the image pass sees the rows
        // that were just imported.
        sceneManager.reload();
        applyLocalImages();

        // The log text is a Unicode-escaped label followed by the number of models.
        LogUtils.logDebug("\u63a7\u5236\u6a21\u5f0f\u5165\u5e93" + controlmodels.size());

        // Control models are saved last, after their references were turned into addresses by
        // applyControlModels.
        controlModelParser.save(controlmodels, false);

    }

    /**
     * The reverse of applyControlModels for export: addresses held in the local stores are turned
     * back into local ids. A missing system id, or the text "null", is exported as "00000000".
     */
    private ArrayList<ControlModel> buildControlModels() {
        ArrayList<ControlModel> modes = controlModelDao.listAll();
        for (int i = 0; i < modes.size(); i++) {
            ControlModel controlModel = modes.get(i);

            String systemid = controlModel.getSystemId();
            if (StringUtils.isEmpty(systemid) || "null".equalsIgnoreCase(systemid))
                systemid = "00000000";

            controlModel.setSystemId(systemid);

            // the device reference is exported as the local id of the sensor or channel
            if (!StringUtils.isEmpty(controlModel.getDeviceAddress())) {
                int type = controlModel.getType();
                if (type == 2 || type == 4) {
                    Sensor sensor = sensorStore.getByAddress(controlModel.getDeviceAddress());
                    // An id of 0 means no row was found for the address, and the reference is left
                    // unchanged.
                    if (sensor.getSensorId() != 0) {
                        controlModel.setDeviceRef(sensor.getSensorId() + "");
                    }

                } else if (type == 6) {
                    Channel channel = channelStore.getByAddress(controlModel.getDeviceAddress());
                    if (channel.getChannelId() != 0) {
                        controlModel.setDeviceRef(channel.getChannelId() + "");
                    }
                }
            }

            ArrayList<ControlModelItem> items = controlModelItemDao.listByModel(controlModel.getId());

            for (int j = 0; j < items.size(); j++) {
                try {
                    ControlModelItem modelItem = items.get(j);
                    // A reference is rebuilt from oldId only when it is empty and oldId is shorter
                    // than 8 characters, which marks it as a sensor id rather than an address. The
                    // id is turned into an address first, then the address into the current id.
                    if (modelItem.getOldId() != null && StringUtils.isEmpty(modelItem.getRef()) && modelItem.getOldId().length() < 8) {
                        int oldSid = Integer.parseInt(modelItem.getOldId());
                        modelItem.setRef(sensorStore.getById(oldSid).getAddress());
                    }
                    modelItem.setRef(sensorStore.getByAddress(modelItem.getRef()).getSensorId() + "");

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            controlModel.setItems(items);
            List<ControlModelItem> conditions = conditionItemDao.listByModel(controlModel.getId());
            for (int j = 0; j < conditions.size(); j++) {
                try {
                    ControlModelItem itemCondition = (ControlModelItem) conditions.get(j);
                    if (itemCondition.getOldId() != null && StringUtils.isEmpty(itemCondition.getRef()) && itemCondition.getOldId().length() < 8) {
                        int oldSid = Integer.parseInt(itemCondition.getOldId());
                        itemCondition.setRef(sensorStore.getById(oldSid).getAddress());
                    }
                    itemCondition.setRef(sensorStore.getByAddress(itemCondition.getRef()).getSensorId() + "");

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            controlModel.setConditions(conditions);

            List<ControlModelItem> ziitems = channelItemDao.listByModel(controlModel.getId());

            for (int j = 0; j < ziitems.size(); j++) {
                try {
                    ControlModelItem ziitem = (ControlModelItem) ziitems.get(j);
                    // Same two-step lookup as for items, but against the channel store.
                    if (ziitem.getOldId() != null && StringUtils.isEmpty(ziitem.getRef()) && ziitem.getOldId().length() < 8) {
                        int oldChannelid = Integer.parseInt(ziitem.getOldId());
                        ziitem.setRef(channelStore.getById(oldChannelid).getAddress());
                    }
                    ziitem.setRef(channelStore.getByAddress(ziitem.getRef()).getChannelId() + "");

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
            controlModel.setChannelItems(ziitems);
            controlModel.setOptionItems(optionItemDao.listByModel(controlModel.getId()));
        }

        return modes;
    }

    private List<Forwarder> loadForwarders() {
        return forwarderStore.listAll();
    }

    private List<Forwarder> readForwarders(InputStream in, Context context) {
        return forwarderParser.parse(in, context);
    }

    private ArrayList<ControlModel> parseControlModels(byte[] xmlBytes) {
        ByteArrayInputStream in = new ByteArrayInputStream(xmlBytes);
        return controlModelParser.parse(in);
    }

    /**
     * Parses the bytes into a ProjectConfig without touching any store. It has no forwarders,
     * infrared entries or control models, so nothing else needs to be written.
     */
    public ProjectConfig parseProject(Context context, byte[] b) {
        List<ControllerConfig> groups = parseControllers(b, context);
        List<SensorConfig> currentSensors = parseSensors(b);
        List<ChannelConfig> currentChannels = parseChannels(b);
        List<ChannelGroupConfig> channelGroups = parseChannelGroups(b);
        List<SensorStateConfig> en = parseSensorStates(b);
        List<ChannelTemplateConfig> channelTemplates = parseChannelTemplates(b);
        List<ControlMatchConfig> matchEntries = parseControlMatches(b);
        List<ControlEntry> entries = parseControlEntries(b);
        List<SceneSensorConfig> scenes = parseSceneSensors(b);
        List<AreaConfig> zoneInfos = parseRooms(b);
        List<AreaConfig> multiZoneInfos = parseAreas(b);
        List<sekuai_entity> seekuais = parseSekuaiEntities(b);
        String backlightVersion = parseVersion(b);

        ProjectConfig configurationRoot = new ProjectConfig();

        configurationRoot.setControllers(groups);
        configurationRoot.setChannels(currentChannels);
        configurationRoot.setSensors(currentSensors);
        configurationRoot.setChannelGroups(channelGroups);
        configurationRoot.setSceneSensors(scenes);
        configurationRoot.setRooms(zoneInfos);
        configurationRoot.setAreas(multiZoneInfos);

        configurationRoot.setSekuaiList(seekuais);
        configurationRoot.setControlMatches(matchEntries);

        configurationRoot.setVersion(backlightVersion);
        configurationRoot.setSensorStates(en);
        configurationRoot.setChannelTemplates(channelTemplates);
        configurationRoot.setControlEntries(entries);

        return configurationRoot;

    }

    /**
     * Fills in empty descriptions with local image names, but only when the .jpg file exists in
     * the matching directory. The find kinds are 0 for channels, 1 for groups and 2 for scene
     * sensors. Any exception stops the whole pass.
     */
    private void applyLocalImages() {
        try {
            List<Controller> controllerList = controllerDao.listAll();
            for (int j = 0; j < controllerList.size(); j++) {
                for (Channel channel : channelStore.listByController(controllerList.get(j).getId())) {
                    if (StringUtils.isEmpty(channel.getDescription())) {
                        List<localimage_entity> ims = localImageDao.find(controllerList.get(j).getUuid(), 0, channel.getChannelId());
                        if (ims != null && ims.size() > 0) {

                            localimage_entity im = ims.get(0);
                            // 本地存在相应的文件，才进行存取操作。
                            File file = new File(ImageCache.channelImageDir, im.getSpare1() + ".jpg");

                            if (file.exists()) {
                                channel.setDescription(im.getSpare1());
                                channelStore.update(channel);

                            }

                        }

                    }
                }

                for (ChannelGroup channelGroup : channelGroupStore.listByController(controllerList.get(j).getId())) {

                    if (StringUtils.isEmpty(channelGroup.getDescription())) {
                        List<localimage_entity> ims = localImageDao.find(controllerList.get(j).getUuid(), 1, channelGroup.getChannelGroupId());
                        if (ims != null && ims.size() > 0) {

                            localimage_entity im = ims.get(0);

                            File file = new File(ImageCache.channelImageDir, im.getSpare1() + ".jpg");

                            if (file.exists()) {
                                channelGroup.setDescription(im.getSpare1());
                                channelGroupStore.update(channelGroup);
                            }

                        }
                    }

                }
                // Scene sensors are not filtered by controller, so each pass through the
                // controllers tries the full list with that controller's uuid.
                for (SceneSensor sensorEntitye : sceneSensorDao.listAll()) {
                    if (StringUtils.isEmpty(sensorEntitye.getDescription())) {
                        List<localimage_entity> ims = localImageDao.find(controllerList.get(j).getUuid(), 2, sensorEntitye.getId());
                        if (ims != null && ims.size() > 0) {
                            localimage_entity im = ims.get(0);
                            File file = new File(ImageCache.imageDir, im.getSpare1() + ".jpg");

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
     * Returns null when the file cannot be opened. The failure is only printed.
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
     * Imports a project from a file path. Every section reopens the file, because each parser
     * reads its stream to the end. When flag is 1, the channels' earlier push results are kept
     * only if the file's version matches the stored sync key; otherwise every channel is marked
     * -1.
     */
    public boolean applyFile(Context context, String filePath, int flag) {

        // Failed channels must be listed before reloadAll clears the channel table, or their push
        // results would be lost.
        List<Channel> channelsFail = channelStore.listFailed();
        reloadAll();

        // openFile returns null when the file cannot be opened, and each reader then gets that
        // null.
        List<ControllerConfig> groups = readControllers(openFile(filePath), context);

        List<Forwarder> receivers = readForwarders(openFile(filePath), context);

        ConfigStore.setSyncKey(readState(openFile(filePath)));

        List<SceneSensorConfig> scenes = readSceneSensors(openFile(filePath));

        List<SensorConfig> currentSensors = readSensors(openFile(filePath));

        List<ChannelConfig> currentChannels = readChannels(openFile(filePath));

        List<ChannelGroupConfig> channelGroups = readChannelGroups(openFile(filePath));

        List<ChannelTemplateConfig> channelTemplates = readChannelTemplates(openFile(filePath));

        List<ControlMatchConfig> matchEntries = readControlMatches(openFile(filePath));

        List<ControlEntry> entries = readControlEntries(openFile(filePath));

        List<AreaConfig> zoneInfos = readRooms(openFile(filePath));
        List<AreaConfig> multiZoneInfos = readAreas(openFile(filePath));

        List<sekuai_entity> seekuais = readSekuaiEntities(openFile(filePath));

        List<hongwai_entity> hongwais = readHongwaiEntities(openFile(filePath));

        List<SensorStateConfig> en = readSensorStates(openFile(filePath));

        ArrayList<ControlModel> controlModels = readControlModels(openFile(filePath));
        // Has to run before the sensor and channel imports, for the same reason as in
        // importFromBytes.
        applyControlModels(controlModels, currentSensors, currentChannels);

        ControllerImporter controllerManager = new ControllerImporter(context);

        if (flag == 1) {
            String state = readVersion(openFile(filePath));
            String oldState = ConfigStore.getSyncKey();

            if (!StringUtils.isEmpty(state)) {

                // Only the last 8 characters are compared and stored. For example,
                // "ABCDEF0123456789" becomes "23456789", while a string of 8 or fewer characters
                // stays as it is.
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
            // Results are kept only when a stored key exists and its last 8 characters equal the
            // file's. An empty stored key always resets them.
            if (StringUtils.isEmpty(oldState) || !oldState.equals(state)) {
                version2 = false;
            } else {
                version2 = true;
            }
            // the push results survive only when the file matches the stored version
            if (version2) {

                for (int x = 0; x < currentChannels.size(); x++) {
                    ChannelConfig channel = currentChannels.get(x);
                    if (channelsFail != null)
                        for (int k = 0; k < channelsFail.size(); k++) {

                            // Channels are matched to failed channels by address, and the first
                            // match wins. A parsed channel with a null address throws here.
                            if (channel.getAddress().equals(channelsFail.get(k).getAddress())) {
                                channel.setPushResult(channelsFail.get(k).getPushed_ret());
                                break;
                            }
                        }
                }
            } else {
                // -1 marks a channel as not pushed for this version.
                for (int x = 0; x < currentChannels.size(); x++) {
                    ChannelConfig channel = currentChannels.get(x);
                    channel.setPushResult(-1);
                }
            }
        }

        ConfigStore.setUrl(readUrl(openFile(filePath)));

        // This path uses importControllers and the importers' importFromFile variants, which take
        // the parsed controller list instead of stored controllers and a current id.
        controllerManager.importControllers(groups);

        controllerStore.getCurrent().getId();

        (new SensorImporter(context)).importFromFile(currentSensors, groups);
        List<ChannelLink> channelLinks = (new ChannelImporter(context)).importFromFile(currentChannels, groups);
        (new ChannelGroupImporter(context)).importFromFile(channelGroups, channelLinks, groups);

        (new ChannelTemplateImporter(context)).importTemplates(channelTemplates);
        (new ControlMatchImporter(context)).importMatches(matchEntries);
        AreaImporter sceneImporter = new AreaImporter(context);

        sceneImporter.importRooms(zoneInfos);
        sceneImporter.importAreas(multiZoneInfos, currentChannels);
        (new SceneSensorImporter(context)).importSceneSensors(scenes, sensorEnableBtyes);
        (new ControlEntryImporter(context)).importEntries(entries);
        (new SensorStateImporter(context)).importStates(en);

        imuData.save(seekuais);
        irData.save(hongwais);
        forwarderParser.save(receivers);

        controlModelParser.save(controlModels, false);
        sceneManager.reload();
        applyLocalImages();
        return false;
    }

    /**
     * Like applyFile, but controllers are cleared first and imported with the given credentials.
     * Push results are always reset, and the version is stored as its last 8 characters.
     */
    public boolean applyFileWithCredentials(Context context, String filePath, String username, String password) {

        controllerStore.clear();
        reloadAll();
        List<ControllerConfig> groups = readControllers(openFile(filePath), context);
        ConfigStore.setSyncKey(readState(openFile(filePath)));
        List<Forwarder> receivers = readForwarders(openFile(filePath), context);

        List<SceneSensorConfig> scenes = readSceneSensors(openFile(filePath));

        List<SensorConfig> currentSensors = readSensors(openFile(filePath));

        List<ChannelConfig> currentChannels = readChannels(openFile(filePath));

        List<ChannelGroupConfig> channelGroups = readChannelGroups(openFile(filePath));

        List<ChannelTemplateConfig> channelTemplates = readChannelTemplates(openFile(filePath));

        List<ControlMatchConfig> matchEntries = readControlMatches(openFile(filePath));

        List<ControlEntry> entries = readControlEntries(openFile(filePath));

        List<AreaConfig> zoneInfos = readRooms(openFile(filePath));
        List<AreaConfig> multiZoneInfos = readAreas(openFile(filePath));

        // These SMS sections are parsed here, but their results are not used.
        readSmsContents(openFile(filePath));
        readSmsReceivers(openFile(filePath));
        readSmsDefs(openFile(filePath));

        ControllerImporter controllerManager = new ControllerImporter(context);

        List<sekuai_entity> seekuais = readSekuaiEntities(openFile(filePath));

        List<hongwai_entity> hongwais = readHongwaiEntities(openFile(filePath));

        ArrayList<ControlModel> controlModels = readControlModels(openFile(filePath));
        applyControlModels(controlModels, currentSensors, currentChannels);

        ConfigStore.setUrl(readUrl(openFile(filePath)));

        String version = readVersion(openFile(filePath));
        if (!StringUtils.isEmpty(version)) {
            // Example: "0000000112345678" is stored as "12345678".
            ConfigStore.setVersion(version.length() > 8 ? version.substring(version.length() - 8) : version);
        }

        for (int x = 0; x < currentChannels.size(); x++) {
            ChannelConfig channel = currentChannels.get(x);
            channel.setPushResult(-1);
        }

        controllerManager.importWithCredentials(groups, username, password);

        List<Controller> ctrls = controllerStore.listAll();

        int controllerId = controllerStore.getCurrent().getId();

        (new SensorImporter(context)).importSensors(currentSensors, ctrls, controllerId, 1);
        List<ChannelLink> channelLinks = (new ChannelImporter(context)).importChannels(currentChannels, ctrls, controllerId);
        (new ChannelGroupImporter(context)).importGroups(channelGroups, channelLinks, ctrls, controllerId);

        (new ChannelTemplateImporter(context)).importTemplates(channelTemplates);
        (new ControlMatchImporter(context)).importMatches(matchEntries);
        AreaImporter sceneImporter = new AreaImporter(context);

        sceneImporter.importRooms(zoneInfos);
        sceneImporter.importAreas(multiZoneInfos, currentChannels);
        (new SceneSensorImporter(context)).importSceneSensors(scenes, sensorEnableBtyes);
        (new ControlEntryImporter(context)).importEntries(entries);

        imuData.save(seekuais);
        irData.save(hongwais);
        forwarderParser.save(receivers);

        controlModelParser.save(controlModels, false);
        sceneManager.reload();
        applyLocalImages();
        return false;
    }

    /**
     * Writes the export straight to the stream. The return value is always null.
     */
    public byte[] exportToStream(Context context, OutputStream outf) {
        String version = ConfigStore.getVersion();
        new ProjectXmlWriter(version).write(buildExportData(context, 1), outf);
        return null;
    }

    /**
     * Builds the export as a string and encodes it with AppConfig.encoding. The result is null if
     * that encoding is not supported.
     */
    public byte[] exportBytes(Context context) {
        String version = ConfigStore.getVersion();

        String xml = new ProjectXmlWriter(version).toXml(buildExportData(context, 0));

        byte[] xmlBytes;
        try {
            xmlBytes = xml.getBytes(AppConfig.encoding);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            xmlBytes = null;
        }

        return xmlBytes;
    }

    /**
     * Collects every section for the writer. Several build methods also store newly generated
     * addresses, so exporting can change the stores.
     */
    private ProjectConfig buildExportData(Context context, int flag) {
        ProjectConfig configurationRoot = new ProjectConfig();

        configurationRoot.setUrl("http://www.lighting.example");
        // Both branches read the stored sync key, because getSyncKey() calls
        // ConfigStore.getSyncKey().
        if (flag == 0)
            configurationRoot.setVersion(getSyncKey());
        else
            configurationRoot.setVersion(ConfigStore.getSyncKey());

        configurationRoot.setControllers(buildControllers(context));
        configurationRoot.setSensors(buildSensors(context));
        configurationRoot.setChannels(buildChannels(context));
        configurationRoot.setChannelGroups(buildChannelGroups(context));
        configurationRoot.setSensorStates(buildSensorStates(context));
        configurationRoot.setChannelTemplates(buildChannelTemplates(context));
        configurationRoot.setControlMatches(buildControlMatches(context));
        configurationRoot.setControlEntries(buildControlEntries(context));
        configurationRoot.setSceneSensors(buildSceneSensors(context));
        configurationRoot.setRooms(buildRooms(context));
        configurationRoot.setAreas(buildAreas(context));
        configurationRoot.setSekuaiList(loadSekuaiList(context));
        configurationRoot.setHongwaiList(loadHongwaiEntities(context));
        configurationRoot.setForwarders(loadForwarders());
        configurationRoot.setControlModels(buildControlModels());
        return configurationRoot;
    }

    private ArrayList<ControlModel> readControlModels(InputStream in) {
        return controlModelParser.parse(in);
    }

    /**
     * Turns references that hold the sender's local ids into device addresses, by looking them up
     * by id in the parsed sensor and channel lists. Matching ignores case. A reference with no
     * match is left unchanged.
     */
    private void applyControlModels(ArrayList<ControlModel> controlModels, List<SensorConfig> sensors, List<ChannelConfig> channels) {

        for (int i = 0; i < controlModels.size(); i++) {
            ControlModel controlModel = controlModels.get(i);

            // a reference that is not an 8-character address is an id of the exporting side
            if (!StringUtils.isEmpty(controlModel.getDeviceAddress()) && controlModel.getDeviceAddress().length() != 8) {
                try {
                    int type = controlModel.getType();
                    if (type == 2 || type == 4) {
                        for (int j = 0; j < sensors.size(); j++) {
                            if (controlModel.getDeviceAddress().equalsIgnoreCase(sensors.get(j).getId())) {
                                controlModel.setDeviceRef(sensors.get(j).getAddress());
                                break;
                            }
                        }

                    } else if (type == 6 || type == 7) {
                        for (int j = 0; j < channels.size(); j++) {
                            if (controlModel.getDeviceAddress().equalsIgnoreCase(channels.get(j).getId())) {
                                controlModel.setDeviceRef(channels.get(j).getAddress());
                                break;
                            }
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            // Items and conditions are resolved against sensors, and channel items against
            // channels.
            if (controlModel.getItems() != null)
                for (int j = 0; j < controlModel.getItems().size(); j++) {

                    ControlModelItem optItem = (ControlModelItem) controlModel.getItems().get(j);

                    if (!StringUtils.isEmpty(optItem.getRef())) {
                        for (int k = 0; k < sensors.size(); k++) {
                            if (optItem.getRef().equalsIgnoreCase(sensors.get(k).getId())) {
                                optItem.setRef(sensors.get(k).getAddress());
                                break;
                            }
                        }
                    }
                }
            if (controlModel.getConditions() != null)
                for (int j = 0; j < controlModel.getConditions().size(); j++) {

                    ControlModelItem conditionOptItem = (ControlModelItem) controlModel.getConditions().get(j);

                    if (!StringUtils.isEmpty(conditionOptItem.getRef())) {
                        for (int k = 0; k < sensors.size(); k++) {
                            if (conditionOptItem.getRef().equalsIgnoreCase(sensors.get(k).getId())) {
                                conditionOptItem.setRef(sensors.get(k).getAddress());
                                break;
                            }
                        }

                    }
                }
            if (controlModel.getChannelItems() != null)
                for (int j = 0; j < controlModel.getChannelItems().size(); j++) {

                    ControlModelItem ziOptItem = (ControlModelItem) controlModel.getChannelItems().get(j);

                    if (!StringUtils.isEmpty(ziOptItem.getRef())) {
                        for (int k = 0; k < channels.size(); k++) {
                            if (ziOptItem.getRef().equalsIgnoreCase(channels.get(k).getId())) {
                                ziOptItem.setRef(channels.get(k).getAddress());
                                break;
                            }
                        }
                    }
                }

        }
    }

}
