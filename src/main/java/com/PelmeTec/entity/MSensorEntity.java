/*
 * Sensor subclass that adds smart-socket display fields; Bind copies the base sensor values from
 * another Sensor onto this object.
 */
package com.PelmeTec.entity;

import com.belvira.icontrol.entities.Sensor;

public class MSensorEntity extends Sensor {
    private static final long serialVersionUID = -1382003149560485897L;
    public boolean isDianliang = false;//是否是智能插座
    public boolean isshowelectricity = false;//是否显示智能插座开启状态和用电状态
    public String electricity;//智能插座功率

    /**
     * Copies fourteen base values one by one, and isDianliang, isshowelectricity and electricity
     * keep their current values. A null sensor throws NullPointerException at the first getter.
     */
    public void Bind(Sensor sensor) {
        this.setSensorId(sensor.getSensorId());
        this.setAddress(sensor.getAddress());
        this.setType(sensor.getType());
        this.setName(sensor.getName());
        this.setControllerId(sensor.getControllerId());
        this.setDescription(sensor.getDescription());
        this.setParam1(sensor.getParam1());
        this.setParam2(sensor.getParam2());
        this.setShieldState(sensor.getShieldState());
        this.setStateValue(sensor.getStateValue());
        this.setSensorPattern(sensor.getSensorPattern());
        this.setModle(sensor.getModle());
        this.setModle1(sensor.getModle1());
        this.setState(sensor.getState());
        this.setSensorPattern(sensor.getSensorPattern());
    }
}
