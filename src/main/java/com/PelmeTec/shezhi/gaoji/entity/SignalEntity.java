/*
 * Carries one signal-strength query result for a device. It holds a name, an address, a sign
 * value, and maximum, minimum and average RSSI for two sets (fw_ prefixed and plain), plus two
 * packet counters. Apart from dev_name, the fields are private and reached through plain getters
 * and setters. The class is Serializable.
 */
package com.PelmeTec.shezhi.gaoji.entity;

import java.io.Serializable;

/**
 * 查询信号强度
 */
public class SignalEntity implements Serializable {
    /**
     * Public with no accessor; callers set and read it directly.
     */
    public String dev_name;
    private String dev_addr;
    private String dev_sign;
    /**
     * All RSSI values are kept as strings and are neither parsed nor checked here.
     */
    private String fw_max_rssi;
    private String fw_min_rssi;
    private String fw_avg_rssi;
    private String max_rssi;
    private String min_rssi;
    private String avg_rssi;

    /**
     * Both counters default to 0 until set.
     */
    private int pkt_cnt;
    private int pkt_num;

    public String getAvg_rssi() {
        return avg_rssi;
    }

    public String getDev_addr() {
        return dev_addr;
    }

    public String getDev_sign() {
        return dev_sign;
    }

    public String getFw_avg_rssi() {
        return fw_avg_rssi;
    }

    public String getFw_max_rssi() {
        return fw_max_rssi;
    }

    public String getFw_min_rssi() {
        return fw_min_rssi;
    }

    public String getMax_rssi() {
        return max_rssi;
    }

    public String getMin_rssi() {
        return min_rssi;
    }

    public int getPkt_cnt() {
        return pkt_cnt;
    }

    public int getPkt_num() {
        return pkt_num;
    }

    public void setAvg_rssi(String avg_rssi) {
        this.avg_rssi = avg_rssi;
    }

    public void setDev_addr(String dev_addr) {
        this.dev_addr = dev_addr;
    }

    public void setDev_sign(String dev_sign) {
        this.dev_sign = dev_sign;
    }

    public void setFw_avg_rssi(String fw_avg_rssi) {
        this.fw_avg_rssi = fw_avg_rssi;
    }

    public void setFw_max_rssi(String fw_max_rssi) {
        this.fw_max_rssi = fw_max_rssi;
    }

    public void setFw_min_rssi(String fw_min_rssi) {
        this.fw_min_rssi = fw_min_rssi;
    }

    public void setMax_rssi(String max_rssi) {
        this.max_rssi = max_rssi;
    }

    public void setMin_rssi(String min_rssi) {
        this.min_rssi = min_rssi;
    }

    public void setPkt_cnt(int pkt_cnt) {
        this.pkt_cnt = pkt_cnt;
    }

    public void setPkt_num(int pkt_num) {
        this.pkt_num = pkt_num;
    }
}
