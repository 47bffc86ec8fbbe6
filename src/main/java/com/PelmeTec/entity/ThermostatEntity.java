/*
 * Holds a named state with a background flag and selection fields. The three constructors differ
 * in which of name, state, bgFlag and extra they set.
 */
package com.PelmeTec.entity;

public class ThermostatEntity {

    private int id;
    private String address;
    private String name;
    private String state;
    private int bgFlag;

    public int index;

    public boolean isXuanze = false;
    public int xuanze = 0;

    public  int extra = 0;

    /**
     * Unlike the three-argument constructor, this one sets bgFlag to 1 and leaves extra at 0.
     */
    public ThermostatEntity(String name,String state)
    {
        this.name = name;
        this.state= state;
        bgFlag = 1;
    }

    public ThermostatEntity()
    {

    }

    public void setState(String state) {
        this.state = state;
    }

    public String getName() {
        return name;
    }

    public String getState() {
        return state;
    }

    /**
     * Stores flag in extra, not bgFlag, so bgFlag stays 0 here.
     */
    public ThermostatEntity(String name,String state,int flag)
    {
        this.name = name;
        this.state= state;
        this.extra = flag;
    }

    @Override
    public String toString() {
        // extra and index are not printed.
        return "WenkongqiEntity{" +
                "id=" + id +
                ", address='" + address + '\'' +
                ", name='" + name + '\'' +
                ", state='" + state + '\'' +
                ", bgflag=" + bgFlag +
                ", isxuanze=" + isXuanze +
                ", xuanze=" + xuanze +
                '}';
    }

    public int getBgFlag() {
        return bgFlag;
    }

    public void setBgFlag(int bgFlag) {
        this.bgFlag = bgFlag;
    }
}
