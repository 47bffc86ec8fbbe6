/*
 * Mutable zone record with code, type, id, remark, title and extra strings, an int count, and two
 * separate lists (Sensor2 entries and NamedItem items). Fields are plain get/set pairs with no
 * validation; count starts at 0 and both lists stay null until set.
 */
package app.model;

import java.util.List;

public class ZoneInfo {
    private String code;

    public void setCode(String code) {
        this.code = code;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    private String type;
    private String id;
    private String remark;
    private String title;
    private List<Sensor2> entries;

    public String getId() {
        return id;
    }

    public String getRemark() {
        return remark;
    }

    public String getTitle() {
        return title;
    }

    public List<Sensor2> getEntries() {
        return entries;
    }


    /**
     * Independent of the list sizes: setCount never looks at entries or items, so two items with a
     * count of 5 is kept as is.
     */
    private int count;

    public List<NamedItem> getItems() {
        return items;
    }

    public void setEntries(List<Sensor2> entries) {
        this.entries = entries;
    }

    private List<NamedItem> items;
    private String extra;

    public String getCode() {
        return code;
    }

    public String getType() {
        return type;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setItems(List<NamedItem> items) {
        this.items = items;
    }

    public int getCount() {
        return count;
    }

    public String getExtra() {
        return extra;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
