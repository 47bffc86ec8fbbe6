/*
 * Keeps control programs in step across three stores: the program rows in ControlMatchDao, their
 * channel relations in ColorTempStore and their sensor items in SensorManager2. addMatch writes a
 * program and then its channels and sensors with fresh ids, while getMatches and loadMatch read a
 * program back and attach its channels and sensors by control id. buildMatches regroups the flat
 * SensorConfig rows held by the match store into programs. mergeMatches joins those with incoming
 * programs, wipes all three stores and re-adds the complete ones numbered from 1, and
 * detectPattern reduces the rows for one address to a pattern code.
 */
package app.store;

import android.content.Context;
import android.util.Log;

import app.db.dao.ControlMatchDao;

import com.belvira.icontrol.entities.Channel;
import com.belvira.icontrol.entities.ChannelRelation;
import com.belvira.icontrol.entities.ControlMatchSensorItem;
import com.belvira.icontrol.entities.ControlProgram;
import com.belvira.icontrol.entities.SensorConfig;
import com.belvira.icontrol.entities.common.SensorTypes;
import com.belvira.icontrol.utilities.Constants;
import com.belvira.icontrol.utilities.LogUtils;
import com.belvira.tools.StringUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MatchManager {
    private Context context = null;
    private ControlMatchDao matchStore = null;
    /**
     * Holds each program's channel relations; clearAll wipes it together with matchStore and
     * sensorManager so the three stay in step.
     */
    private ColorTempStore channelManager = null;
    private SensorManager2 sensorManager = null;
    private SensorManager nameIndex = null;
    private RoomManager channelTypeStore;
    private EntityManager modeStore;

    public MatchManager(Context c) {
        context = c;
        matchStore = new ControlMatchDao(context);
        channelManager = new ColorTempStore(context);
        sensorManager = new SensorManager2(context);
        nameIndex = new SensorManager(context);
        channelTypeStore = new RoomManager(context);
        modeStore = new EntityManager(context);
    }

    /**
     * New ids come from store maxima read just before each insert, so calls must run one at a time
     * against the same database or two items can get the same id.
     */
    public boolean addMatch(ControlProgram m) {
        // A non-positive id marks a new program, which takes the highest stored id plus one, e.g.
        // with programs 1 to 4 stored it becomes 5.
        if (m.getControlId() <= 0) {
            m.setControlId(getMaxId() + 1);
            Log.v("DB", "MatchId > " + (getMaxId() + 1));
        }
        // Null name and description are stored as empty strings.
        if (m.getName() == null) {
            m.setName("");
        }
        if (m.getDescription() == null) {
            m.setDescription("");
        }

        if (m.getDescription() == null) {
            m.setDescription("");
        }

        // The program row goes in first; its channels and sensors below are then tagged with its
        // control id.
        insertMatch(m);

        List<ChannelRelation> channelItemList  = m.getConfig().getChannels();
        for (ChannelRelation channelItem : channelItemList) {
            // The program id is stored in each channel's channel id, which is how getMatches and
            // loadMatch find it again.
            channelItem.setChannelId(m.getControlId());
            // getColorTempCount is the base for the new item id; the type-2 branch below replaces
            // it with getColorTempMaxIndex plus one.
            int maxItemId = channelManager.getColorTempCount();
            LogUtils.logDebug(  channelItem.getGroupId()+"=="+  channelItem.getChannelType()+"channelItem.getChannelType()" +     channelItem.getName());
            channelItem.setItemId(maxItemId + 1);
            // Type 2 channels are saved with the new index, split types may become several rows,
            // and every other type is saved once as given.
            if (channelItem.getChannelType() == 2) {
                {
                    channelItem.setItemId(channelManager.getColorTempMaxIndex() + 1);
                    channelManager.saveColorTemp(channelItem);
                }
            } else if (SensorTypes.isSplitChannelType(channelItem.getChannelType())) {
                String bName=   channelItem.getName();
                if(!StringUtils.isEmpty(bName)) {
                    // one stored channel per "-"-separated part of the name
                    String[] oneAreaChannel = channelItem.getName().split("-");
                    // Each part gets item id base+1+j, e.g. name "A-B-C" with base 7 gives rows A,
                    // B and C with ids 8, 9 and 10, and the joined channel itself is not saved;
                    // split drops trailing empty parts, so "A-" gives only A.
                    for (int j = 0; j < oneAreaChannel.length; j++) {
                        ChannelRelation channelRelationNew = new ChannelRelation();
                        channelRelationNew.setName(oneAreaChannel[j]);
                        channelRelationNew.setChannelType(channelItem.getChannelType());
                        channelRelationNew.setGroupId(channelItem.getGroupId());
                        channelRelationNew.setChannelId(channelItem.getChannelId());
                        channelRelationNew.setPassage(channelItem.getPassage());
                        channelRelationNew.setItemId(maxItemId + 1 + j);

                        channelManager.saveColorTemp(channelRelationNew);
                    }
                }else {
                    channelManager.saveColorTemp(channelItem);
                }
            } else {
                channelManager.saveColorTemp(channelItem);
            }
        }

        List<ControlMatchSensorItem> sensorItemList = m.getConfig().getSensors();
        // Each sensor item gets the program id and the sensor store's highest item id plus one,
        // read again before every insert so the ids keep rising.
        for (ControlMatchSensorItem i : sensorItemList) {
            i.setControlMatchId(m.getControlId());
            int maxItemId = sensorManager.countSensors();
            i.setItemId(maxItemId + 1);
            sensorManager.addSensor(i);
        }

        return true;
    }

    /**
     * Reads all program rows, then runs one channel query and one sensor query per program to
     * attach its children by control id.
     */
    public List<ControlProgram> getMatches() {
        List<ControlProgram> matches = matchStore.getControlMatches();
        for (int i = 0; i < matches.size(); i++) {
            List<ChannelRelation> channels = channelManager.getColorTempAreas(matches.get(i).getControlId());
            matches.get(i).setChannels(channels);

            List<ControlMatchSensorItem> matchItems = sensorManager.getSensorsByMatch(matches.get(i).getControlId());
            matches.get(i).setMatchItems(matchItems);
        }
        return matches;
    }

    /**
     * Returns the highest stored id; addMatch and mergeMatches rely on this for
     * their next id.
     */
    public int getMaxId() {
        return matchStore.getMaxControlMatchId();
    }

    public boolean clearAll() {
        matchStore.deleteAllControlMatches();
        channelManager.clearColorTemps();
        sensorManager.clearSensors();
        return true;
    }

    public ControlProgram loadMatch(int id) {
        ControlProgram m = matchStore.getControlMatch(id);
        List<ChannelRelation> channels = channelManager.getColorTempAreas(id);
        List<ControlMatchSensorItem> matchItems = sensorManager.getSensorsByMatch(id);
        m.setChannels(channels);
        m.setMatchItems(matchItems);
        return m;
    }

    /**
     * Loads the whole map of maps from the store on every call and returns the inner map for the
     * key, or null when the key is absent.
     */
    public HashMap<String, List<Channel>> getChannelMap(int key) {
        HashMap<Integer, HashMap<String, List<Channel>>> maps = matchStore.getSensorChannelMap();
        if (maps.containsKey(key)) {
            return maps.get(key);
        } else {
            return null;
        }
    }

    public boolean hasSensors(int sensorId) {
        return sensorManager.hasSensor(sensorId);
    }

    /**
     * Loads every program with its sensors and keeps each one that has at least one item with this
     * sensor id; the contains check stops a program being added twice when several of its items
     * match.
     */
    public List<ControlProgram> findMatchesBySensorId(int sensorId) {
        List<ControlProgram> matches = new ArrayList<ControlProgram>();
        List<ControlProgram> sceneMatch = getMatches();
        for (int i = 0; i < sceneMatch.size(); i++) {
            List<ControlMatchSensorItem> itemMatch = sceneMatch.get(i).getMatchItems();
            for (int j = 0; j < itemMatch.size(); j++) {
                if (sensorId == itemMatch.get(j).getSensorId() && !matches.contains(sceneMatch.get(i))) {
                    matches.add(sceneMatch.get(i));
                }
            }
        }
        return matches;
    }

    /**
     * Groups the flat SensorConfig rows by getState into one program per value, named after the
     * channel id of the first row seen; channel and sensor entries are added only when the config
     * does not already hold an equal one, so repeated rows collapse.
     */
    public Collection<ControlProgram> buildMatches() {
        Map<Integer, ControlProgram> mMap = new HashMap<Integer, ControlProgram>();

        List<SensorConfig> items = matchStore.getSensorItems();
        for (SensorConfig item : items) {
            ControlProgram m = null;
            if (mMap.containsKey(item.getState()))
                m = mMap.get(item.getState());
            else {
                m = new ControlProgram();
                // The state value becomes the control id, e.g. rows with states 3, 3 and 5 give
                // two programs, 3 and 5.
                m.setControlId(item.getState());
                m.setName(String.valueOf(item.getChannelId()));
                mMap.put(m.getControlId(), m);
            }
            LogUtils.logDebug("-m-item.getPassage--"+item.getSpare());
            if (!m.getConfig().containsChannel(item.getIndex(),item.getSpare())) {
                ChannelRelation matchItem = new ChannelRelation();
                matchItem.setName(String.valueOf(item.getIndex()));
                // Channel type is 0 when the row has an address and 1 otherwise, and a row type of
                // 2 overrides both with 2.
                if(item.getAddress()!=null){
                    matchItem.setChannelType(0);
                }else {
                    matchItem.setChannelType(1);
                }

                if(  item.getType()==2){
                    matchItem.setChannelType(2);
                }
                // The name ends up as getSpare, the same value the containsChannel check above
                // uses.
                matchItem.setName(item.getSpare());
                matchItem.setChannelId(m.getControlId());
                m.getConfig().addChannelRelation(matchItem);
            }
            // Sensor fields are copied across differently named getters, e.g. the sensor id from
            // getMode and the trigger sensor id from getPattern.
            if (!m.getConfig().containsSensor(item.getMode(),item.getParam(), item.getStateValue(),item.getParam2())) {
                ControlMatchSensorItem matchItem = new ControlMatchSensorItem();
                matchItem.setControlMatchId(m.getControlId());
                matchItem.setSensorId(item.getMode());
                matchItem.setEventLogic(item.getParam());
                matchItem.setParam(item.getStateValue());
                matchItem.setState(item.getParam2());
                matchItem.setState2(item.getSpare2());
                // Delay and trigger state are kept as strings only when positive, e.g. 30 gives
                // "30" and 0 gives null.
                matchItem.setDelay(item.getTriggerSensorId() > 0 ? String.valueOf(item.getTriggerSensorId()) : null);

                matchItem.setTriggerSensorId(item.getPattern());
                matchItem.setTriggerSensorState(item.getDelay() > 0 ? String.valueOf(item.getDelay()) : null);
                matchItem.setGroupId( item.getShieldLevel());
                m.getConfig().addSensor(matchItem);
            }
        }

        // Order follows HashMap iteration, not ascending state value.
        List<ControlProgram> matches = new ArrayList<ControlProgram>();
        for (ControlProgram m : mMap.values())
            matches.add(m);

        return matches;
    }

    public boolean insertMatch(ControlProgram m) {
        return matchStore.insertControlMatch(m);
    }

    /**
     * Keeps only programs with at least one channel and at least one sensor; the rest are dropped
     * without notice.
     */
    private Collection<ControlProgram> filterCompleteMatches(Collection<ControlProgram> from) {
        List<ControlProgram> to = new ArrayList<ControlProgram>();
        for (ControlProgram m : from) {
            boolean flag = false;
            if (m.getConfig().getChannels().size() <= 0 || m.getConfig().getSensors().size() <= 0)
                flag = true;
            if (flag) {
            } else {
                to.add(m);
            }
        }
        return to;
    }

    public boolean hasChannels(int sceneId) {
        return channelManager.deleteColorTemp(sceneId);
    }

    // Derives the pattern code from the sensor items stored for the given address.
    private int detectPattern(String address) {

        // Reads every SensorConfig row and keeps those whose version equals the address, ignoring
        // case.
        List<SensorConfig> channelCondList = matchStore.getSensorItems();
        List<SensorConfig> allMathedCondList = new ArrayList<SensorConfig>();
        for (SensorConfig channelCond : channelCondList) {
            if (channelCond.getVersion().equalsIgnoreCase(address)) {
                allMathedCondList.add(channelCond);
            }
        }


        // No rows for the address gives 0, unlike the -1 returned when rows exist but none meet a
        // rule below.
        if (allMathedCondList.size() == 0) return 0;
        int OneZmCount = 0;
        int TwoZmCount = 0;
        int ThreeZm80 = 0;
        int ThreeZm81 = 0;
        int ThreeZm88 = 0;
        int ThreeZm89 = 0;
        // The first row at level 0x114, 0x113 or 0x502 returns 5 and at 0x501 returns 8 at once,
        // ending the scan whatever was counted before.
        for (SensorConfig cond : allMathedCondList) {
            if (cond.getLevel() == 0x114
                    || cond.getLevel() == 0x113
                    || cond.getLevel() == 0x502) {
                return 5;
            } else if (cond.getLevel() == 0x501) {
                return 8;
            } else if (cond.getLevel() == 0x110
                    && Constants.ZONE_MULTI_FIRST.equalsIgnoreCase(cond.getParam2())
                    && cond.getStateValue().equalsIgnoreCase("08")) {
                // Level 0x110 rows in the first multi zone are counted by state value "08" here
                // and "09" next, and level 0x120 rows the same way for "00" and "01".
                ThreeZm80++;
            } else if (cond.getLevel() == 0x110
                    && Constants.ZONE_MULTI_FIRST.equalsIgnoreCase(cond.getParam2())
                    && cond.getStateValue().equalsIgnoreCase("09")) {
                ThreeZm81++;
            } else if (cond.getLevel() == 0x120
                    && Constants.ZONE_MULTI_FIRST.equalsIgnoreCase(cond.getParam2())
                    && cond.getStateValue().equalsIgnoreCase("00")) {
                ThreeZm88++;
            } else if (cond.getLevel() == 0x120
                    && Constants.ZONE_MULTI_FIRST.equalsIgnoreCase(cond.getParam2())
                    && cond.getStateValue().equalsIgnoreCase("01")) {
                ThreeZm89++;
            } else if (cond.getLevel() == 0x102 && cond.getParam2().equalsIgnoreCase(Constants.ZONE_SINGLE)) {
                // Levels 0x102, 0x103, 0x104, 0x105 and 0x109 add single-zone rows to OneZmCount
                // and rows in any of the six multi zones to TwoZmCount.
                OneZmCount++;
            } else if (cond.getLevel() == 0x102 && (cond.getParam2().equalsIgnoreCase(Constants.ZONE_MULTI_FIRST)
                    || cond.getParam2().equalsIgnoreCase(Constants.ZONE_MULTI_SECOND)
                    || cond.getParam2().equalsIgnoreCase(Constants.ZONE_MULTI_THIRD)
                    || cond.getParam2().equalsIgnoreCase(Constants.ZONE_MULTI_FOURTH)
                    || cond.getParam2().equalsIgnoreCase(Constants.ZONE_MULTI_FIFTH)
                    || cond.getParam2().equalsIgnoreCase(Constants.ZONE_MULTI_SIXTH))) {
                TwoZmCount++;
            } else if ((cond.getLevel() == 0x104 || cond.getLevel() == 0x105) && cond.getParam2().equalsIgnoreCase(Constants.ZONE_SINGLE)) {
                OneZmCount++;
            } else if ((cond.getLevel() == 0x104 || cond.getLevel() == 0x105) && (cond.getParam2().equalsIgnoreCase(Constants.ZONE_MULTI_FIRST)
                    || cond.getParam2().equalsIgnoreCase(Constants.ZONE_MULTI_SECOND)
                    || cond.getParam2().equalsIgnoreCase(Constants.ZONE_MULTI_THIRD)
                    || cond.getParam2().equalsIgnoreCase(Constants.ZONE_MULTI_FOURTH)
                    || cond.getParam2().equalsIgnoreCase(Constants.ZONE_MULTI_FIFTH)
                    || cond.getParam2().equalsIgnoreCase(Constants.ZONE_MULTI_SIXTH))) {
                TwoZmCount++;
            } else if (cond.getLevel() == 0x103 && cond.getParam2().equalsIgnoreCase(Constants.ZONE_SINGLE)) {
                OneZmCount++;
            } else if (cond.getLevel() == 0x103 && (cond.getParam2().equalsIgnoreCase(Constants.ZONE_MULTI_FIRST)
                    || cond.getParam2().equalsIgnoreCase(Constants.ZONE_MULTI_SECOND)
                    || cond.getParam2().equalsIgnoreCase(Constants.ZONE_MULTI_THIRD)
                    || cond.getParam2().equalsIgnoreCase(Constants.ZONE_MULTI_FOURTH)
                    || cond.getParam2().equalsIgnoreCase(Constants.ZONE_MULTI_FIFTH)
                    || cond.getParam2().equalsIgnoreCase(Constants.ZONE_MULTI_SIXTH))) {
                TwoZmCount++;
            } else if (cond.getLevel() == 0x109 && cond.getParam2().equalsIgnoreCase(Constants.ZONE_SINGLE)) {
                OneZmCount++;
            } else if (cond.getLevel() == 0x109 && (cond.getParam2().equalsIgnoreCase(Constants.ZONE_MULTI_FIRST)
                    || cond.getParam2().equalsIgnoreCase(Constants.ZONE_MULTI_SECOND)
                    || cond.getParam2().equalsIgnoreCase(Constants.ZONE_MULTI_THIRD)
                    || cond.getParam2().equalsIgnoreCase(Constants.ZONE_MULTI_FOURTH)
                    || cond.getParam2().equalsIgnoreCase(Constants.ZONE_MULTI_FIFTH)
                    || cond.getParam2().equalsIgnoreCase(Constants.ZONE_MULTI_SIXTH))) {
                TwoZmCount++;
            }
        }

        // Later checks overwrite earlier ones, so 11 beats 10, 7, 6, 2 and 1 in that order; e.g.
        // OneZmCount 3 with TwoZmCount 2 gives 2, and TwoZmCount 1 alone gives -1 because two
        // multi-zone rows are needed.
        int pattern = -1;
        if (OneZmCount > 0) {
            pattern = 1;
        }
        if (TwoZmCount >= 2) {
            pattern = 2;
        }
        if (ThreeZm80 > 0) {
            pattern = 6;
        }
        if (ThreeZm81 > 0) {
            pattern = 7;
        }
        if (ThreeZm88 > 0) {
            pattern = 10;
        }
        if (ThreeZm89 > 0) {
            pattern = 11;
        }
        LogUtils.logDebug("=pattern=="+pattern);

        return pattern;
    }

    /**
     * Returns false only for a null collection; otherwise the stored programs are replaced and
     * earlier control ids are not kept.
     */
    public boolean mergeMatches(Collection<ControlProgram> matches) {
        if (matches == null) return false;
        int mIndex = 0;

        // buildMatches returns an ArrayList, so incoming programs with no channel match can be
        // appended to it below.
        Collection<ControlProgram> oldMatches = buildMatches();

        for (ControlProgram inputMatch : matches) {
            LogUtils.logDebug("inputMatch.getMatchItemList().getAllChannel()==="+ inputMatch.getConfig().getChannels().size());
            for (ChannelRelation item : inputMatch.getConfig().getChannels()) {
                LogUtils.logDebug(item.getGroupId()+"-v--"+item.getName());
            }
        }

        for (ControlProgram inputMatch : oldMatches) {
            LogUtils.logDebug("inputMatch.getMatchItemList().getAllChannel()==="+ inputMatch.getConfig().getChannels().size());
            for (ChannelRelation item : inputMatch.getConfig().getChannels()) {
                LogUtils.logDebug(item.getGroupId()+"-v2--"+item.getName());
            }
        }
        for (ControlProgram inputMatch : matches) {
            boolean flag = false;
            for (ControlProgram match : oldMatches) {
                // An incoming program adds its sensors to every stored program with the same
                // channels, possibly more than one, with no duplicate check at this point.
                if ( match.getConfig().hasSameChannels(inputMatch.getConfig().getChannels())) {
                    for (ControlMatchSensorItem item : inputMatch.getConfig().getSensors()) {
                        match.getConfig().addSensor(item);
                    }
                    flag = true;
                }
            }

            if (!flag) {
                oldMatches.add(inputMatch);
            }
        }

        // All three stores are emptied before the re-add, so a failure in the loop below leaves
        // only the programs written so far.
        clearAll();

        Collection<ControlProgram> matchList = filterCompleteMatches(oldMatches);

        for (ControlProgram m : matchList) {
            mIndex++;
            Log.v("DB", "增加Match > " + mIndex);
            for (ChannelRelation c : m.getConfig().getChannels()) {
                // Group ids are made non-negative before saving.
                c.setGroupId(Math.abs(c.getGroupId()));
                Log.v("DB", "增加Channel > " + c.getGroupId() + "Type >" + c.getChannelType());
            }

            for (ControlMatchSensorItem s : m.getConfig().getSensors()) {
                Log.v("DB", "增加Sensor > " + s.getSensorId() + "|" + s.getParam() + "|" + s.getState());
            }

            // Programs are numbered 1, 2, 3 in iteration order; the positive id passes addMatch's
            // non-positive check unchanged, and the stores were just cleared so these ids start
            // fresh.
            m.setControlId(mIndex);
            addMatch(m);
        }

        return true;
    }

    public boolean deleteMatch(int matchId) {
        return matchStore.deleteControlMatch(matchId);
    }

    public boolean clearMatches() {
        return matchStore.deleteAllControlMatches();
    }

    /**
     * 传感器类型
     */
    public int queryPattern(String address) {

        nameIndex.getByAddress(address);

        // The code is 0 with no rows for the address, -1 when no rule matches, and otherwise 1, 2,
        // 5, 6, 7, 8, 10 or 11.
        int pattern = detectPattern(address);

        return pattern;
    }
}
