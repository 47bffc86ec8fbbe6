/*
 * Links a channel with a sensor that shares its address. addVoiceSensor checks the stored channel,
 * saves a new sensor for it and merges a control program built by buildSensorParams, which relates
 * the program to the channel or group and attaches nine sensor items; the two getters look up one
 * side of the pair from the other by address.
 */
package com.PelmeTec.shezhi.huilu.circuit;

import android.content.Context;

import app.store.ChannelManager2;
import app.store.MatchManager;
import app.store.SensorManager;

import com.pelmetec.R;
import com.belvira.icontrol.entities.Channel;
import com.belvira.icontrol.entities.ChannelGroup;
import com.belvira.icontrol.entities.ChannelRelation;
import com.belvira.icontrol.entities.ControlMatchSensorItem;
import com.belvira.icontrol.entities.ControlProgram;
import com.belvira.icontrol.entities.Sensor;
import com.belvira.icontrol.utilities.LogUtils;
import com.belvira.tools.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 传感器联动相关小工具。
 */
public class SensorLinkHelper {

    /**
     * 为类型 4111 的通道创建语音传感器并写入联动配置
     */
    public static void addVoiceSensor(Context context, Channel channel) {
        // Does nothing for a null channel or address, for an address no stored channel has, or for
        // a channel whose type is not 0x100f.
        if (channel == null || channel.getAddress() == null) {
            return;
        }
        MatchManager matchManager = new MatchManager(context);
        ChannelManager2 channelManager = new ChannelManager2(context);
        SensorManager sensorManager = new SensorManager(context);

        Channel returnedChannel = channelManager.findChannelByAddress(channel.getAddress());
        // The lookup gives an empty channel when no channel has the address.
        if (StringUtils.isEmpty(returnedChannel.getAddress())) {
            return;
        }
        if (returnedChannel.getChannelType() != 0x100f) {
            return;
        }
        int maxSensorId = sensorManager.getMaxId();
        Sensor sensor = new Sensor();
        sensor.setAddress(returnedChannel.getAddress());
        sensor.setControllerId(returnedChannel.getControllerId());
        // getResources().getString reads the UIYuyinstr text for the current context, so the saved
        // name depends on the device language.
        sensor.setName(returnedChannel.getName() + "(" + context.getResources().getString(R.string.UIYuyinstr) + ")");
        sensor.setType(0x601);
        sensor.setDescription("03020002");
        // The sensor id is the highest sensor id plus one, e.g. 3 gives id 4.
        sensor.setSensorId(maxSensorId + 1);
        sensorManager.save(sensor);

        List<ControlProgram> items = buildSensorParams(returnedChannel, sensor);
        matchManager.mergeMatches(items);
    }

    private static List<ControlProgram> buildSensorParams(Channel channel, Sensor sensor) {
        List<ControlProgram> controlProgramList = new ArrayList<>();
        ControlProgram controlProgram = new ControlProgram();
        controlProgram.setName("");
        controlProgram.setFlag(16385);
        controlProgramList.add(controlProgram);

        ChannelRelation channelControlConfig = new ChannelRelation();
        // A channel id of 0 is taken to mean a ChannelGroup: the object is cast to read its group
        // id and the relation type is 1, so such a channel must be a ChannelGroup.
        if (channel.getChannelId() == 0) {
            channelControlConfig.setGroupId(((ChannelGroup) channel).getChannelGroupId());
            channelControlConfig.setChannelType(1);
        } else {
            channelControlConfig.setGroupId(channel.getChannelId());
            channelControlConfig.setChannelType(channel.getChannelType());
        }
        controlProgram.getConfig().addChannelRelation(channelControlConfig);

        // params and states are paired by index and must stay the same length, e.g. entry 1 links
        // "0300002F" to state "80".
        String[] params = {"03000035", "0300002F", "03000030", "0300006E", "0300006F", "03000070",
                "03000071", "03000072", "03000073"};
        String[] states = {"FF", "80", "81", "82", "83", "84", "85", "86", "87"};
        for (int i = 0; i < params.length; i++) {
            ControlMatchSensorItem controlMatchSensorItem = new ControlMatchSensorItem();
            controlMatchSensorItem.setSensorId(sensor.getSensorId());
            controlMatchSensorItem.setControlMatchId(controlProgram.getControlId());
            controlMatchSensorItem.setEventLogic("01");
            // Only the "03000035" entry gets event logic "03"; the other eight use "01".
            if ("03000035".equalsIgnoreCase(params[i])) {
                controlMatchSensorItem.setEventLogic("03");
            }
            controlMatchSensorItem.setParam(params[i]);
            controlMatchSensorItem.setState(states[i]);
            controlMatchSensorItem.setGroupId(0);
            controlProgram.getConfig().addSensorItem(controlMatchSensorItem);
        }
        return controlProgramList;
    }
    /**  按传感器地址查找通道 */
    public static Channel getChannelOfSensor(Context context, Sensor sensor) {
        // Returns null for a null sensor or empty address; otherwise whatever the lookup gives,
        // which per addVoiceSensor may be an empty channel rather than null, so callers need to
        // check its address.
        if (sensor == null || StringUtils.isEmpty(sensor.getAddress())) {
            return null;
        }
        ChannelManager2 channelManager = new ChannelManager2(context);
        Channel channel = channelManager.findChannelByAddress(sensor.getAddress());
        LogUtils.logDebug("channel=" + channel.getParam());
        return channel;
    }

    /** 按通道地址查找传感器 */
    public static Sensor getSensorOfChannel(Context context, Channel channel) {
        // Returns null for a null channel or empty address, otherwise the getByAddress result as
        // is.
        if (channel == null || StringUtils.isEmpty(channel.getAddress())) {
            return null;
        }
        SensorManager sensorManager = new SensorManager(context);
        return sensorManager.getByAddress(channel.getAddress());
    }
}
