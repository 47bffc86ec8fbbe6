/*
 * Named group pairing a list of Param entries returned by getRooms with a list of SceneRecord
 * entries; both lists are stored and returned by reference.
 */
package app.model;

import java.util.List;

public class RoomGroup {
    private String name;

    public void setName(String name) {
        this.name = name;
    }

    public List<Param> getRooms() {
        return rooms;
    }

    public String getName() {
        return name;
    }

    public List<SceneRecord> getScenes() {
        return scenes;
    }

    public void setRooms(List<Param> rooms) {
        this.rooms = rooms;
    }

    public void setScenes(List<SceneRecord> scenes) {
        this.scenes = scenes;
    }

    private List<Param> rooms;
    private List<SceneRecord> scenes;
}
