/*
 * Holds one loop configuration record as private string and int fields with getters and setters.
 * Public fields for display and state are set and read directly by callers. biduipeizhi checks
 * whether the record matches a given sensor id, parameter, state and delay, and it can rewrite
 * sensor_param while doing so. The class is Serializable, so a record can be written out with Java
 * serialization.
 */
package com.PelmeTec.shezhi.gaoji.entity;

import java.io.Serializable;

public class LoopConfigEntity implements Serializable {
    private String chan_addr;
    private int sub_chan;
    private String init_state;
    private int pkt_cnt;
    private int pkt_num;
    private String host_addr;
    private String sensor_addr;
    private String sensor_param;
    private String eventlogic;
    private String ctrl_type;

    /**
     * These, together with sensor_param and sernsorid, are the values biduipeizhi compares.
     */
    private String state1;
    private String state2;
    private String delay;

    public String name;
    /**
     * A new record starts with isnormal and iszhuji true, errorcode 0 and isxuni false.
     */
    public boolean isnormal = true;
    public boolean iszhuji = true;
    public int errorcode = 0;
    public String ctrlString;
    public String jianwei;
    public boolean isxuni = false;

    /**
     * sernsorid is the id biduipeizhi compares; xunitype is not read anywhere in this class.
     */
    public int sernsorid;
    public int xunitype;
    public String statename;
    public String statename2;

    // 比对 sernsorid、sensor_param、state1 和 delay
    public boolean biduipeizhi(int sernsorid, String param, String state1, String delay) {
        // All of these must hold for true: sensor ids equal, params equal ignoring case, both
        // state1 values non-null and equal ignoring case, and either delay null or both delays
        // equal ignoring case.
        if (this.sernsorid == sernsorid) {
            // This rewrites the stored field, not a local copy. With sensor_param "0", a param of
            // "00" now matches while a param of "0" does not, and getSensor_param returns "00"
            // from then on.
            if ("0".equalsIgnoreCase(sensor_param)) {
                sensor_param = "00";
            }
            // Called on the field, so sensor_param must be set before biduipeizhi runs.
            if (sensor_param.equalsIgnoreCase(param)) {
                if (state1 != null && this.state1 != null && this.state1.equalsIgnoreCase(state1)) {
                    // A null delay on either side counts as a match, e.g. a stored "5" against a
                    // null argument still returns true.
                    if (delay == null || this.delay == null || this.delay.equalsIgnoreCase(delay)) {
                        return true;
                    }
                }

            }

        }
        return false;
    }

    public String getChan_addr() {
        return chan_addr;
    }

    public String getCtrl_type() {
        return ctrl_type;
    }

    public String getDelay() {
        return delay;
    }

    public String getEventlogic() {
        return eventlogic;
    }

    public String getHost_addr() {
        return host_addr;
    }

    public String getInit_state() {
        return init_state;
    }

    public int getPkt_cnt() {
        return pkt_cnt;
    }

    public int getPkt_num() {
        return pkt_num;
    }

    public String getSensor_addr() {
        return sensor_addr;
    }

    /**
     * May return "00" where "0" was set, once biduipeizhi has run.
     */
    public String getSensor_param() {
        return sensor_param;
    }

    public String getState1() {
        return state1;
    }

    public String getState2() {
        return state2;
    }

    public int getSub_chan() {
        return sub_chan;
    }

    public void setChan_addr(String chan_addr) {
        this.chan_addr = chan_addr;
    }

    public void setCtrl_type(String ctrl_type) {
        this.ctrl_type = ctrl_type;
    }

    public void setDelay(String delay) {
        this.delay = delay;
    }

    public void setEventlogic(String eventlogic) {
        this.eventlogic = eventlogic;
    }

    public void setHost_addr(String host_addr) {
        this.host_addr = host_addr;
    }

    public void setInit_state(String init_state) {
        this.init_state = init_state;
    }

    public void setPkt_cnt(int pkt_cnt) {
        this.pkt_cnt = pkt_cnt;
    }

    public void setPkt_num(int pkt_num) {
        this.pkt_num = pkt_num;
    }

    public void setSensor_addr(String sensor_addr) {
        this.sensor_addr = sensor_addr;
    }

    public void setSensor_param(String sensor_param) {
        this.sensor_param = sensor_param;
    }

    public void setState1(String state1) {
        this.state1 = state1;
    }

    public void setState2(String state2) {
        this.state2 = state2;
    }

    public void setSub_chan(int sub_chan) {
        this.sub_chan = sub_chan;
    }

    @Override
    public String toString() {
        // Lists every field except sernsorid and xunitype.
        return "LoopConfigEntity{" +
                "chan_addr='" + chan_addr + '\'' +
                ", sub_chan=" + sub_chan +
                ", init_state='" + init_state + '\'' +
                ", pkt_cnt=" + pkt_cnt +
                ", pkt_num=" + pkt_num +
                ", host_addr='" + host_addr + '\'' +
                ", sensor_addr='" + sensor_addr + '\'' +
                ", sensor_param='" + sensor_param + '\'' +
                ", eventlogic='" + eventlogic + '\'' +
                ", ctrl_type='" + ctrl_type + '\'' +
                ", state1='" + state1 + '\'' +
                ", state2='" + state2 + '\'' +
                ", delay='" + delay + '\'' +
                ", name='" + name + '\'' +
                ", isnormal=" + isnormal +
                ", iszhuji=" + iszhuji +
                ", errorcode=" + errorcode +
                ", ctrlString='" + ctrlString + '\'' +
                ", jianwei='" + jianwei + '\'' +
                ", isxuni=" + isxuni +
                ", statename='" + statename + '\'' +
                ", statename2='" + statename2 + '\'' +
                '}';
    }
}
