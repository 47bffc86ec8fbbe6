/*
 * Mutable record of one scene entry with state, name, description and address strings, each a
 * plain getter and setter pair. Nothing is parsed or checked, so the state stays exactly the text
 * it was given.
 */
package app.model;

public class SceneRecord {
    public String getState() {
        return state;
    }

    private String state;
    private String name;
    private String description;
    private String address;

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getAddress() {
        return address;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
