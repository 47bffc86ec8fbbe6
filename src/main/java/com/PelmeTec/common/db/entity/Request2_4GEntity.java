/*
 * Holds the fields of one request message: a command fixed at construction, routing ids, payload
 * data, packet counters, a result and a retry count. The constructor presets the network and
 * source ids, which setters may replace, while target, data and counters start as null or zero
 * until set. toString prints the routing, packet and result fields.
 */
package com.PelmeTec.common.db.entity;

public class Request2_4GEntity {
    /**
     * No setter exists, so the command chosen in the constructor stays for the object's life.
     */
    private int cmd;
    private String data;
    /**
     * Nothing in this class assigns identifier, crc or packetControl, so toString shows 0, 0 and
     * null for them.
     */
    private int identifier;
    /**
     * note and extra3 are public fields with no accessors and are not printed by toString.
     */
    public String note;
    private String netId;
    private String sourceId;
    private String targetId;
    private String result;
    private int totalPktnum;
    private int currPktnum;
    private int crc;
    private String packetControl;
    private String extra1;
    private String extra2;
    public String extra3;
    private int retries;

    public Request2_4GEntity(int wCmd) {
        this.cmd = wCmd;
        this.netId = "FF";
        this.sourceId = "FFFFFFFF";
    }

    public void setCurrPktnum(int currPktnum) {
        this.currPktnum = currPktnum;
    }

    public int getCmd() {
        return this.cmd;
    }

    public void setData(String data2) {
        this.data = data2;
    }

    public void setNetId(String netID) {
        this.netId = netID;
    }

    public String getData() {
        return this.data;
    }

    public String getNetId() {
        return this.netId;
    }

    public void setTargetId(String targetID) {
        this.targetId = targetID;
    }

    public String getResult() {
        return this.result;
    }

    public String getSourceId() {
        return this.sourceId;
    }

    /**
     * Returns targetId as set through setTargetId.
     */
    public String getTargetId2() {
        return this.targetId;
    }

    public int getTotalPktnum() {
        return this.totalPktnum;
    }

    public String getExtra2() {
        return this.extra2;
    }

    public void setExtra1(String extra1) {
        this.extra1 = extra1;
    }

    public void setTotalPktnum(int total_pktnum) {
        this.totalPktnum = total_pktnum;
    }

    public int getCurrPktnum() {
        return this.currPktnum;
    }

    public void setResult(String result2) {
        this.result = result2;
    }

    public void setSourceId(String sourceID) {
        this.sourceId = sourceID;
    }

    public int getRetries() {
        return this.retries;
    }

    public void setExtra2(String extra2) {
        this.extra2 = extra2;
    }

    public void setRetries(int retry) {
        this.retries = retry;
    }

    public String getExtra1() {
        return this.extra1;
    }

    @Override
    public String toString() {
        return "Request2_4GEntity{NetID='" + this.netId + "', SourceID='" + this.sourceId + "', Cmd=" + this.cmd + ", TargetID='" + this.targetId + "', Total_pktnum=" + this.totalPktnum + ", Curr_pktnum=" + this.currPktnum + ", Data='" + this.data + "', CRC=" + this.crc + ", Identifier=" + this.identifier + ", PacketControl='" + this.packetControl + "', result='" + this.result + "'}";
    }
}
