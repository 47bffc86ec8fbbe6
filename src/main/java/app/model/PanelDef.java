/*
 * Mutable description of one panel: code, name, remark, tag, label, text and owner strings, an
 * active flag, a count, and separate input and output lists of ControllerCounters. Values are
 * assigned by setters with no validation, and the count is held apart from the list sizes, so a
 * count of 3 alongside five inputs is stored as is.
 */
package app.model;

import com.belvira.icontrol.entities.ControllerCounters;

import java.util.List;

public class PanelDef {
    private String code;
    private String name;
    private String remark;
    private List<ControllerCounters> inputs;
    private List<ControllerCounters> outputs;
    private int count;
    private boolean active;
    private String owner;
    private String tag;
    private String label;
    private String text;


    public void setRemark(String remark) {
        this.remark = remark;
    }

    /**
     * Stores the caller's list by reference; outputs and inputs are independent lists and setting
     * one never touches the other.
     */
    public void setOutputs(List<ControllerCounters> outputs) {
        this.outputs = outputs;
    }

    public List<ControllerCounters> getOutputs() {
        return outputs;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public List<ControllerCounters> getInputs() {
        return inputs;
    }

    public String getName() {
        return name;
    }

    /**
     * Stores the caller's list by reference, so later changes to it show through getInputs; null
     * is accepted.
     */
    public void setInputs(List<ControllerCounters> inputs) {
        this.inputs = inputs;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
