/*
 * Mutable holder for one control-mode entry: GW, VS, MC and AC strings, a flag and a time, plus
 * public lists of sensor, device and scene items and condition entries, with checked, selection,
 * count and enable fields. AC has a setter but no getter, so it is read only through toString.
 * toString prints sensors under the AClist label and leaves out the device, scene and condition
 * lists and all public flags.
 */
package com.PelmeTec.shezhi.kongzhimoshi.model;

import com.PelmeTec.common.db.entity.ConModelItemEntity;
import com.PelmeTec.common.db.entity.ConModelTiaojianEntity;

import java.util.Arrays;
import java.util.List;

public class EntityInfo {
    private String GW, VS, MC;
    private String[] AC;
    private int flag, time;
    public String label;
    /** Condition flag ("00"/"01") that, when set, overrides the one saveModel derives. */
    public String conditionFlag;
	public boolean checked;
	public boolean selectedFlag;
    /**
     * These lists are not initialized here and stay null until a caller assigns them, so readers
     * must check for null.
     */
    public List<ConModelItemEntity> sensors;
    public List<ConModelItemEntity> devices;
    public List<ConModelItemEntity> scenes;
    public List<ConModelTiaojianEntity> entries;
    public int count;
    public boolean enabled;

    public void setGw(String gw) {
        this.GW = gw;
    }

    public String getGw() {
        return GW;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public void setAc(String[] ac) {
        this.AC = ac;
    }

    public void setMc(String mc) {
        this.MC = mc;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public String getMc() {
        return MC;
    }

    public void setVs(String vs) {
        this.VS = vs;
    }

    public int getTime() {
        return time;
    }

    public String getVs() {
        return VS;
    }

    @Override
    public String toString() {
        return "UnidentifiedEntity{" +
                "GW='" + GW + '\'' +
                ", flag=" + flag +
                ", time=" + time +
                ", VS='" + VS + '\'' +
                ", MC='" + MC + '\'' +
                ", AC=" + Arrays.toString(AC) +
                ", AClist=" + sensors +
                '}';
    }
}
