/*
 * Data holder for one circuit row. It mixes private fields behind accessors with public fields
 * that callers set directly, and toString dumps every field for logging.
 */
package com.PelmeTec.shezhi.huilu.model;

public class HuiluEntity {
    private int entityId;
    private String name;
    private String address;
    private String type;
    private boolean pitchOn; //是否被选定
    private boolean newFlag;//是否为新设备

    public int kind = 0;
    public int errorId;
    public String params;
    public String title;
    public boolean showConfig = false;
    private boolean showScn = false;//是否显示场景号
    /**
     * configType can only be written through setConfigType and is read only by toString.
     */
    private int configType = 0;
    public String version;
    public int controlFlag;
    public int animFlag;
    public int scnFlag;

    /**
     * This public flag is separate from pitchOn: setPitchOn does not change it and isPitchOn does
     * not read it, so code that tracks selection must use one of them consistently.
     */
    public boolean selected;
    public int slotIndex;
    public int sortIndex;

    public void setPitchOn(boolean pitchOn) {
        this.pitchOn = pitchOn;
    }

    public int getEntityId() {
        return entityId;
    }

    public String getName() {
        return name;
    }

    public boolean isNew() {
        return newFlag;
    }

    public boolean isPitchOn() {
        return pitchOn;
    }

    @Override
    public String toString() {
        return "huilu{" +
                "name='" + name + '\'' +
                ", dizhi='" + address + '\'' +
                ", leixing='" + type + '\'' +
                ", ispitch_on=" + pitchOn +
                ", id=" + entityId +
                ", isnew=" + newFlag +
                ", errorid=" + errorId +
                ", params='" + params + '\'' +
                ", type=" + kind +
                ", biaoti='" + title + '\'' +
                ", booshowPeizhi=" + showConfig +
                ", ver='" + version + '\'' +
                ", isshowscn=" + showScn +
                ", config_type=" + configType +
                ", zhikongFlag=" + controlFlag +
                ", animFlag=" + animFlag +
                ", SCNFlag=" + scnFlag +
                '}';
    }

    public String getAddress() {
        return address;
    }

    public void setEntityId(int entityId) {
        this.entityId = entityId;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setConfigType(int configType) {
        this.configType = configType;
    }
}
