/*
 * Named item whose name is fixed by the constructor, with a flag that setFlag can change and an
 * enabled value that can only be read.
 */
package com.PelmeTec.shezhi.huilu.model;

public class HuiluNamedState {
    private String name;
    private boolean flag;
    private boolean enabled;
    public HuiluNamedState(String name){
        this.name=name;
    }

    public String getName() {
        return name;
    }

    public boolean getFlag() {
        return flag;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }
}
