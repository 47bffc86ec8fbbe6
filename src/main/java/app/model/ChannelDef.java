/*
 * Mutable record describing one channel: string identifiers (id, netId, address, groupId,
 * imageId), a name, description and type, state strings, an owning controller id, a comparison id
 * pair, a priority and a sort index. Values are stored and returned exactly as given, with no
 * parsing, trimming or range checks, so a state or address string stays the text the caller
 * supplied. remark, memo, comparisonControllerId and enabled are public fields read and written
 * directly. toString builds a one-line text form of most fields.
 */
package app.model;

public class ChannelDef {
    private String id;
    private String name;
    private String description;
    private String type;
    private String netId;
    private String address;
    private int controllerId;
    private String groupId;
    private String state;
    private String initialState;
    private String compensation;
    private String imageId;
    public String remark;
    public String memo;
    /**
     * Public with no accessors, starting at 0; toString prints it right after comparisonId.
     */
    public int comparisonControllerId = 0;
    private int comparisonId;
    /**
     * Public and starts true; toString does not include it.
     */
    public boolean enabled = true;
    private int priority;
    /**
     * Starts at 0, the same value an unset int field would have; changed only through
     * setSortIndex.
     */
    private int sortIndex = 0;

    public void setComparisonId(int comparisonId) {
        this.comparisonId = comparisonId;
    }

    public int getComparisonId() {
        return comparisonId;
    }

    public String getCompensation() {
        return compensation;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImageId(String imageId) {
        this.imageId = imageId;
    }

    public void setInitialState(String initialState) {
        this.initialState = initialState;
    }


    public String getId() {
        return id;
    }

    public String getImageId() {
        return imageId;
    }

    public String getInitialState() {
        return initialState;
    }

    public String getName() {
        return name;
    }

    public String getNetId() {
        return netId;
    }

    public int getPriority() {
        return priority;
    }

    public String getType() {
        return type;
    }

    @Override
    public String toString() {
        // Prints id through imageId in declaration order, then comparisonId and
        // comparisonControllerId; remark, memo, enabled, priority and sortIndex are left out.
        // Strings are wrapped in single quotes and ints are not, so an unset id prints as
        // id='null' and an unset controllerId as controllerId=0. Some labels differ in case from
        // the field names (initialstate, imageid, Comparisonid, ComparisonControllerId), which
        // matters to anything matching this text.
        return "ChannelDef{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", description='" + description + '\'' +
                ", type='" + type + '\'' +
                ", netId='" + netId + '\'' +
                ", address='" + address + '\'' +
                ", controllerId=" + controllerId +
                ", groupId='" + groupId + '\'' +
                ", state='" + state + '\'' +
                ", initialstate='" + initialState + '\'' +
                ", compensation='" + compensation + '\'' +
                ", imageid='" + imageId + '\'' +
                ", Comparisonid=" + comparisonId +
                ", ComparisonControllerId=" + comparisonControllerId+
                '}';
    }

    public String getAddress() {
        return address;
    }

    public void setCompensation(String compensation) {
        this.compensation = compensation;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getControllerId() {
        return controllerId;
    }

    public String getDescription() {
        return description;
    }

    public int getSortIndex() {
        return sortIndex;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNetId(String netId) {
        this.netId = netId;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setControllerId(int controllerId) {
        this.controllerId = controllerId;
    }

    public void setSortIndex(int sortIndex) {
        this.sortIndex = sortIndex;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }
}
