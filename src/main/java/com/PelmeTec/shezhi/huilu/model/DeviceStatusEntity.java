/*
 * Plain record of a device's reported status, with setters for address, state and version and
 * getters for state and version. specialFunction is a public field.
 */
package com.PelmeTec.shezhi.huilu.model;

public class DeviceStatusEntity {
    private String address;
    private String state;
    private String type;
    private String version;
    public String specialFunction;
    private int exitFlag;
    private int scnFlag;
    private int forwardFlag;

    public void setAddress(String address) {
        this.address = address;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    @Override
    public String toString() {
        return "ZhixingqiZhuangtaientity{" +
                "addr='" + address + '\'' +
                ", state='" + state + '\'' +
                ", type='" + type + '\'' +
                ", version='" + version + '\'' +
                ", Spe_fun='" + specialFunction + '\'' +
                ", chuchang=" + exitFlag +
                ", isscn=" + scnFlag +
                ", zhuanfa=" + forwardFlag +
                '}';
    }

    public  String getState(){
        return state;
    }

    public String getVersion() {
        return version;
    }
}
