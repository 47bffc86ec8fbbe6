/*
 * Holds the state of one switch or channel, mostly as public fields, with accessors for the
 * private arr, flag and type. toString prints the core fields only and leaves out the key code,
 * passage, delay, backlight, selection and second-state fields.
 */
package com.PelmeTec.entity;

public class SwitchEntity {

    public  int id;
    public String name;
    private String arr;
    private int flag;
    /**
     * Both getType and getChannelType read this field, so the two always return the same value.
     */
    private String type;
    public boolean isOpen;
    public  String state;
    public  String stateBuf = "10";
    public boolean isKaiguan;
    public String imageId;
    public String uuidStr;
    public String spare1;
    public String spare2;
    public String spare3;
    public int index;
    public boolean selected;
    /** 所属按键码（多键开关） */
    public String keyCode;
    /** 通道/特殊信息（情景通道的 ExtraInfo） */
    public String passage;
    /** 情景中的延时 */
    public int delay;
    /** 背光延时（Channel.Del） */
    public int del;
    /**
     * checkBox, checked and selected are separate flags, and nothing in this class ties them
     * together.
     */
    public boolean checkBox;
    public boolean checked;
    public boolean backlightSetting;
    /** 上一次的状态（十六进制） */
    public String lastState;
    /** 第二路状态（十六进制） */
    public String state2;

    public String getArr() {
        return arr;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    /** 通道类型，同 getType() */
    public String getChannelType() {
        return type;
    }

    @Override
    public String toString() {
        // The labels in this text differ from the field names in case and prefix, so logs show
        // these spellings.
        return "jianwei_entity{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", arr='" + arr + '\'' +
                ", flag=" + flag +
                ", type='" + type + '\'' +
                ", isopen=" + isOpen +
                ", state='" + state + '\'' +
                ", statebuf='" + stateBuf + '\'' +
                ", iskaiguan=" + isKaiguan +
                ", imageid='" + imageId + '\'' +
                ", uuidstr='" + uuidStr + '\'' +
                '}';
    }

    public void setArr(String arr) {
        this.arr = arr;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public int getFlag() {
        return flag;
    }
}
