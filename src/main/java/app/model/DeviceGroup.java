/*
 * Named group holding a list of SensorThreshold entries; the setter keeps the caller's list by
 * reference and the getter returns that same list.
 */
package app.model;

import com.belvira.icontrol.entities.SensorThreshold;

import java.util.List;

public class DeviceGroup {
    private String name;

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public List<SensorThreshold> getDevices() {
        return devices;
    }

    public void setDevices(List<SensorThreshold> devices) {
        this.devices = devices;
    }

    private List<SensorThreshold> devices;
}
