/*
 * Bean for one switch setting: index and type numbers, code, value and remark strings, and a
 * public selected flag that starts false. Each private field has a getter and a setter. The
 * no-argument constructor leaves the numbers at 0 and the strings null.
 */
package com.PelmeTec.shezhi.kongzhimoshi.model;

public class SwitchConfig {
    private int index, type;
    private String code, value, remark;
    public boolean selected = false;

    public SwitchConfig() {
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }

    public String getCode() {
        return code;
    }

    public String getValue() {
        return value;
    }

    public int getType() {
        return type;
    }

    public String getRemark() {
        return remark;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setType(int type) {
        this.type = type;
    }

}
