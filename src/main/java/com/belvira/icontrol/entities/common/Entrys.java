/*
 * Serializable record of an entry: its own id, a name, two further ids, a parameter string, an
 * open flag, a version text and two spare strings. Plain getters and setters read and write each
 * field, and toString prints all of them. No field is checked or derived.
 */
package com.belvira.icontrol.entities.common;

import java.io.Serializable;

public class Entrys implements Serializable {
    private int EntryId;
    private String Name;
    private int Myid;
    private int Groupid;
    private String param;
    private boolean isopen;
    private String version;
    private  String Spare1;
    private String Spare2;



    /**
     * Leaves the int fields at 0, isopen false and every string null.
     */
    public Entrys() {



    }

    /**
     * Sets every field except Spare1 and Spare2, which stay null until their setters are called.
     */
    public Entrys(int entryId, String name, int myid, int groupid, String param, boolean isopen, String version) {
        EntryId=entryId;
        Name=name;
        Myid=myid;
        Groupid=groupid;
        this.param=param;
        this.isopen=isopen;
        this.version=version;

    }


    public int getEntryId() {
        return EntryId;
    }

    public void setEntryId(int entryId) {
        EntryId = entryId;
    }

    public int getGroupid() {
        return Groupid;
    }

    public void setGroupid(int groupid) {
        Groupid = groupid;
    }

    public int getMyid() {
        return Myid;
    }

    public void setMyid(int myid) {
        Myid = myid;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getParam() {
        return param;
    }

    public void setParam(String param) {
        this.param = param;
    }

    public String getSpare1() {
        return Spare1;
    }

    public void setSpare1(String spare1) {
        Spare1 = spare1;
    }

    public String getSpare2() {
        return Spare2;
    }

    public void setSpare2(String spare2) {
        Spare2 = spare2;
    }



    public boolean isIsopen() {
        return isopen;
    }

    public void setIsopen(boolean isopen) {
        this.isopen = isopen;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    @Override
    public String toString() {
        // Null strings print inside their quotes, so an unset name appears as Name='null'.
        return "Entrys{" +
                "EntryId=" + EntryId +
                ", Name='" + Name + '\'' +
                ", Myid=" + Myid +
                ", Groupid=" + Groupid +
                ", param='" + param + '\'' +
                ", isopen=" + isopen +
                ", version='" + version + '\'' +
                ", Spare1='" + Spare1 + '\'' +
                ", Spare2='" + Spare2 + '\'' +
                '}';
    }
}
