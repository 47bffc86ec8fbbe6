/*
 * Holds two ThermostatEntity values with an index and a count. first and second are set only by
 * the three-argument constructor, which does not check them for null.
 */
package com.PelmeTec.entity;

public class ThermostatPair {

    public int index;
    public int count;
    private ThermostatEntity first;
    private ThermostatEntity second;

    public  ThermostatPair(int index,ThermostatEntity first,ThermostatEntity second)
    {
        this.index=index;
        this.first=first;
        this.second=second;
    }

    public ThermostatPair() {

    }

    public ThermostatEntity getSecond() {
        return second;
    }

    public ThermostatEntity getFirst() {
        return first;
    }
}
