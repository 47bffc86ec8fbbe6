/*
 * Describes one channel: its ids, name, type, network and address, a numeric state and a buffered
 * state, pairing and shield flags, and defaults such as position 1 and initial state "00". It also
 * has public fields that screens can write directly. Most members only store and return values,
 * and two methods do more. setjianwei copies id, address, image and name from a SwitchEntity, then
 * parses its state and state buffer as hexadecimal and its type as decimal. yanzhengForward trims
 * forward to its lowest two bits. The class is Serializable, so its instance fields travel with it
 * when it is serialized.
 */
package com.belvira.icontrol.entities;

import com.PelmeTec.entity.SwitchEntity;
import com.belvira.tools.StringUtils;
import java.io.Serializable;
import java.util.List;

public class Channel implements Serializable {
    /**
     * 回路组ID
     */
    private int groupId;

    /**
     * 回路ID
     */
    private int channelId;

    /**
     * 回路名称
     */
    private String name;

    /**
     * 回路描述
     */
    private String description;

    /**
     * 回路类型
     */
    private int channelType;

    /**
     * 所属网络
     */
    private String netid;

    /**
     * 回路地址
     */
    private String address;

    /**
     * 回路状态
     */
    private int state;
    /**
     * 配对状态
     */
    private String pairState;

    /**
     * 是否匹配传感器
     */
    private boolean isMatchSensor;

    /**
     * 是否屏蔽状态
     */
    private boolean shieldState;

    /**
     * 位置
     */
    private int position = 1;

    private int state2;
    /**
     * 版本号
     */
    private String version;

    /**
     * 预设设备类型
     */
    private int channelDefType = 0;

    /**
     * 初始状态
     */
    private String initialstate = "00";

    /**
     * Starts at 0. yanzhengForward reduces any positive value to its lowest two bits, so after
     * that call the value lies in 0 to 3.
     */
    private int forward = 0;

    /**
     * 补偿系数
     */
    private String compensation;

    /**
     * 图片资源名称
     */
    private String imageid;

    /**
     * Filled by setjianwei from the entity's stateBuf, parsed as hexadecimal.
     */
    private int statebuf;

    private String rssiStr;

    /**
     * Public and read or written directly without accessors, as are flag, keycode, statestr,
     * checkBox and notGroupPassage.
     */
    public int Del;

    public int flag = 0;

    /**
     * 控制器ID
     */
    private int controllerId;

    /**
     * Chinese and English display text kept in pairs: QINGWUDARAO goes with QINGWUDARAOY, and
     * LIJIQINGSAO goes with LIJIQINGSAOY.
     */
    public static final String QINGWUDARAO = "请勿打扰";
    public static final String QINGWUDARAOY = "Do Not Disturb";

    public static final String LIJIQINGSAO = "请打扫";
    public static final String LIJIQINGSAOY = "Please Clean";

    public String keycode, statestr;

    /**
     * 全推的状态
     */
    private int pushed_ret;

    public String getAddress() {
        return address;
    }

    public int getChannelDefType() {
        return channelDefType;
    }

    public int getChannelId() {
        return channelId;
    }

    public int getChannelType() {
        return channelType;
    }

    public String getCompensation() {
        return compensation;
    }

    /**
     * 是否已经选中
     */
    public boolean checkBox;
    public int getControllerId() {
        return controllerId;
    }

    public String getDescription() {
        return description;
    }

    public int getForward() {
        return forward;
    }

    public int getGroupId() {
        return groupId;
    }

    public String getImageid() {
        return imageid;
    }

    public String getInitialstate() {
        return initialstate;
    }

    public boolean getIsMatchSensor() {
        return isMatchSensor;
    }

    public String getName() {
        return name;
    }

    public String getNetid() {
        return netid;
    }

    public String getPairState() {
        return pairState;
    }

    /**
     * These capitalised fields are read and written through getParam, getSpare and getPassage and
     * their setters; toString leaves them out.
     */
    private String Param;
    private String Spare;
    private String Passage;

    public String getParam() {
        return Param;
    }

    public String getPassage() {
        return Passage;
    }

    public int getPosition() {
        return position;
    }

    public int getPushed_ret() {
        return pushed_ret;
    }

    public String getRssiStr() {
        return rssiStr;
    }

    public boolean getShieldState() {
        return shieldState;
    }

    public String getSpare() {
        return Spare;
    }

    public int getState() {
        return state;
    }

    public int getState2() {
        return state2;
    }

    public int getStatebuf() {
        return statebuf;
    }

    public String getVersion() {
        return version;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setChannelDefType(int channelDefType) {
        this.channelDefType = channelDefType;
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    public void setChannelType(int channelType) {
        this.channelType = channelType;
    }

    public void setCompensation(String compensation) {
        this.compensation = compensation;
    }

    public void setControllerId(int controllerId) {
        this.controllerId = controllerId;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setForward(int forward) {
        this.forward = forward;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public void setImageid(String imageid) {
        this.imageid = imageid;
    }

    public void setInitialstate(String initialstate) {
        this.initialstate = initialstate;
    }

    public void setIsMatchSensor(boolean isMatchSensor) {
        this.isMatchSensor = isMatchSensor;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNetid(String netid) {
        this.netid = netid;
    }

    public void setPairState(String pairState) {
        this.pairState = pairState;
    }

    public void setParam(String param) {
        Param = param;
    }

    public void setPassage(String passage) {
        Passage = passage;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setPushed_ret(int pushed_ret) {
        this.pushed_ret = pushed_ret;
    }

    public void setRssiStr(String rssiStr) {
        this.rssiStr = rssiStr;
    }

    public void setShieldState(boolean shieldState) {
        this.shieldState = shieldState;
    }

    public void setSpare(String spare) {
        Spare = spare;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setState2(int state2) {
        this.state2 = state2;
    }

    public void setStatebuf(int statebuf) {
        this.statebuf = statebuf;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    /**
     * 从开关实体设置回路的属性
     *
     * @param switchEntity
     */
    public void setjianwei(SwitchEntity switchEntity) {
        // The four plain fields are copied first and unconditionally, so they change even if the
        // parsing below fails.
        channelId = switchEntity.id;
        address = switchEntity.getArr();
        imageid = switchEntity.imageId;
        name = switchEntity.name;

        // Each value is parsed only when the entity's string is not empty; otherwise the old field
        // value stays. The steps run in order inside one try, so a failure stops the rest. For
        // example, with state "1F" and stateBuf "zz", state becomes 31, statebuf fails to parse
        // and keeps its old value, and channelType is not read at all.
        try {
        if (!StringUtils.isEmpty(switchEntity.state)) {
            // Parsed as hexadecimal: "0A" gives 10 and "FF" gives 255.
            state = Integer.parseInt(switchEntity.state, 16);
        }
        if (!StringUtils.isEmpty(switchEntity.stateBuf)) {
            statebuf = Integer.parseInt(switchEntity.stateBuf, 16);
        }
        if (!StringUtils.isEmpty(switchEntity.getType())) {
            // Unlike the two values above, the type is parsed as decimal, so "10" gives 10, not
            // 16.
            channelType = Integer.parseInt(switchEntity.getType());
        }
        } catch (Exception e) {
            // 解析失败时忽略
        }
    }

    /**
     * 对象说明
     *
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        // Lists most fields plus the public keycode. Param, Spare, Passage, forward, rssiStr,
        // pushed_ret, statestr and the other public fields are not printed.
        return "Channel{" +
                "groupId=" + groupId +
                ", channelId=" + channelId +
                ", controllerId=" + controllerId +
                ", name='" + name + '\'' +
                ", description='" + description + '\'' +
                ", channelType=" + channelType +
                ", netid='" + netid + '\'' +
                ", address='" + address + '\'' +
                ", state=" + state +
                ", pairState='" + pairState + '\'' +
                ", isMatchSensor=" + isMatchSensor +
                ", shieldState=" + shieldState +
                ", position=" + position +
                ", state2=" + state2 +
                ", version='" + version + '\'' +
                ", channelDefType=" + channelDefType +
                ", initialstate='" + initialstate + '\'' +
                ", compensation='" + compensation + '\'' +
                ", imageid='" + imageid + '\'' +
                ", statebuf=" + statebuf +
                ", keycode='" + keycode + '\'' +
                '}';
    }

    public List<Integer> notGroupPassage;

    /**
     * 验证forward是否适合，只保留低两位
     */
    public void yanzhengForward() {
        try {
            // Zero and negative values are left as they are; only a positive value is trimmed.
            if (forward > 0) {
                String string = Integer.toBinaryString(forward);
                // A binary string of one or two digits already lies within 0 to 3. Longer strings
                // keep only their last two digits: 6 is "110", whose tail "10" parses to 2, and 13
                // is "1101", whose tail "01" gives 1.
                if (string.length() > 2) {
                    forward = Integer.parseInt(string.substring(string.length() - 2), 2);
                }
            }

        } catch (Exception e) {
            // Any exception is printed, and forward keeps the value it held.
            e.printStackTrace();
        }
    }
}
