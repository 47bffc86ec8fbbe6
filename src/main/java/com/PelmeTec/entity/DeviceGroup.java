/*
 * Bundles a Controller, a name and a list of key-value item maps with a checked flag and an index.
 */
package com.PelmeTec.entity;

import com.belvira.icontrol.entities.Controller;

import java.util.List;
import java.util.Map;

public class DeviceGroup {

    public Controller entity;
    public String name;
    public List<Map<String, Object>> items;
    public boolean checked = false;
    public int index = 0;
}
