/*
 * Mutable holder for one area: text fields (code, title, label, subtitle, extra info, group name),
 * a status, a total, a sort order and a list of ChannelDef entries. No value is checked or
 * derived; each private field is set and read through a plain setter and getter, while flags and
 * visible are public and accessed directly. A new instance has null strings and list, zero ints,
 * flags 0 and visible true.
 */
package app.model;

import java.util.List;

public class AreaInfo {
    private int status;

    /**
     * Keeps a reference to the given list rather than a copy, so later edits to that list show
     * through getChannels; null is stored as is.
     */
    public void setChannels(List<ChannelDef> channels) {
        this.channels = channels;
    }

    private String code;
    private String title;
    private String label;
    private String subtitle;
    private String extraInfo;
    private List<ChannelDef> channels;
    private String groupName;
    /**
     * Public and unguarded with no accessors; starts at 0 and is changed only by direct assignment
     * from outside.
     */
    public int flags = 0;
    /**
     * Public, starts true; no method in this class reads or changes it.
     */
    public boolean visible = true;
    private int total;
    private int sortOrder;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getTotal() {
        return total;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getTitle() {
        return title;
    }

    public String getCode() {
        return code;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getLabel() {
        return label;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public List<ChannelDef> getChannels() {
        return channels;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public int getStatus() {
        return status;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
