/*
 * Holds one row: address, position id and name, an enabled string, two spare strings and the
 * selection fields selected and choice. Only positionId and positionName have setters. toString
 * prints the fields under labels that differ from their names, for example enabled as siQidong and
 * selected as isxuanze.
 */
package com.PelmeTec.shezhi.kongzhimoshi.model;

public class HongwaiInfo {
    private int id;
    public int count;
    private String address, positionId, positionName, enabled, spare1,
            spare2;
    public boolean selected = false;
    public int choice = 0;

    public void setPositionId(String positionId) {
        this.positionId = positionId;
    }

    public void setPositionName(String positionName) {
        this.positionName = positionName;
    }


    @Override
    public String toString() {
        return "hongwai{" +
                "id=" + id +
                ", address='" + address + '\'' +
                ", PositionID='" + positionId + '\'' +
                ", PositionName='" + positionName + '\'' +
                ", siQidong='" + enabled + '\'' +
                ", Spare1='" + spare1 + '\'' +
                ", Spare2='" + spare2 + '\'' +
                ", isxuanze=" + selected +
                ", xuanze=" + choice +
                '}';
    }

    public HongwaiInfo() {
    }

    public String getPositionName() {
        return positionName;
    }

    public String getEnabled() {
        return enabled;
    }
}
