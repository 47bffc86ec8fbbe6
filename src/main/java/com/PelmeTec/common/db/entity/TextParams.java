/*
 * Holds one text parameter's name, code, value, label, unit and remark through accessors, plus
 * numeric limits exposed as public fields.
 */
package com.PelmeTec.common.db.entity;

public class TextParams {
    private String name;
    private String code;
    private String value;
    /**
     * These six public ints have no accessors, default to 0 and are not checked against each
     * other, so minValue may exceed maxValue.
     */
    public int minValue;
    public int maxValue;
    public int startIndex;
    public int endIndex;
    public int stepSize;
    public int timeout;
    private String label;
    private String unit;
    private String remark;

    public String getUnit() {
        return this.unit;
    }

    public String getValue() {
        return this.value;
    }

    public String getRemark() {
        return this.remark;
    }

    public String getName() {
        return this.name;
    }

    public String getLabel() {
        return this.label;
    }

    public String getCode() {
        return this.code;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public void setValue(String value2) {
        this.value = value2;
    }

    public void setRemark(String remark2) {
        this.remark = remark2;
    }

    public void setName(String name2) {
        this.name = name2;
    }

    public void setLabel(String label2) {
        this.label = label2;
    }

    public void setCode(String Code) {
        this.code = Code;
    }
}
