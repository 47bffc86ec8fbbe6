/*
 * Mutable item with a name, title, code and int level behind plain setters and getters, plus a
 * public extra string.
 */
package app.model;

public class NamedItem {
    private String name;
    private String title;
    private String code;
    private int level;
    /**
     * Public with no accessors, so callers read and write it directly; null until assigned.
     */
    public String extra;

    public void setLevel(int level) {
        this.level = level;
    }

    public int getLevel() {
        return level;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public String getName() {
        return name;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    public void setName(String name) {
        this.name = name;
    }
}
