/*
 * Mutable group with code, name, title and type strings plus two independent lists: Sensor2
 * entries and NamedItem items. All fields are plain get/set pairs without defaults, so an unset
 * list reads as null and callers must check before iterating.
 */
package app.model;

import java.util.List;

public class SceneGroup {
    private String code;

    public void setCode(String code) {
        this.code = code;
    }

    public void setName(String name) {
        this.name = name;
    }

    private String name;
    private String title;
    private String type;
    /**
     * Separate from items below; setting either list leaves the other unchanged.
     */
    private List<Sensor2> entries;
    private List<NamedItem> items;

    public String getName() {
        return name;
    }

    public String getTitle() {
        return title;
    }

    public List<Sensor2> getEntries() {
        return entries;
    }

    public String getType() {
        return type;
    }

    public List<NamedItem> getItems() {
        return items;
    }

    public String getCode() {
        return code;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setItems(List<NamedItem> items) {
        this.items = items;
    }

    public void setEntries(List<Sensor2> entries) {
        this.entries = entries;
    }
}
