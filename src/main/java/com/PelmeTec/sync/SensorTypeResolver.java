/*
 * Works out a numeric mode for a sensor looked up by address, and a type code from a localized
 * sensor type name. resolveSensorMode maps a modle value of 1 to 35 through a fixed table. For any
 * other value it starts from the sensor type or the device store's pattern, then checks whether
 * the sensor is in any scene map or has entries in any area map, which can raise the result to 9
 * or set -2 or -3. Last, it applies a stored sensor pattern of 9. getSensorTypeCode compares the
 * name against string resources and returns the matching code, or -1.
 */
package com.PelmeTec.sync;

import android.content.Context;

import app.store.EntityManager;
import app.store.MatchManager;
import app.store.RoomManager;
import app.store.SensorManager;
import com.pelmetec.R;
import com.belvira.icontrol.entities.Area;
import com.belvira.icontrol.entities.Scene2;
import com.belvira.icontrol.entities.Sensor;

import java.util.HashMap;
import java.util.Iterator;

public class SensorTypeResolver {

    /**
     * The four stores are built from the same context in the constructor. Scene membership is read
     * through sceneStore and area links through linkageStore.
     */
    private SensorManager sensorStore;

    private MatchManager deviceStore;

    private EntityManager sceneStore;

    private RoomManager linkageStore;

    public SensorTypeResolver(Context context) {
        this.sensorStore = new SensorManager(context);
        this.deviceStore = new MatchManager(context);
        this.sceneStore = new EntityManager(context);
        this.linkageStore = new RoomManager(context);
    }

    public int resolveSensorMode(String str) {
        int pattern;
        boolean inScene;
        Sensor sensor = this.sensorStore.getByAddress(str);
        // modle values 1 to 35 use the table at the end. 0, negative values and values above 35
        // take the derived path instead.
        if (sensor.getModle() <= 0 || sensor.getModle() > 35) {
            // Type 1281 gives 8, and types 276, 275 and 1282 give 5; any other type asks
            // deviceStore.queryPattern with the address. For example, type 276 gives 5, which none
            // of the membership checks below act on, though the stored-pattern check still runs.
            if (sensor.getType() == 1281) {
                pattern = 8;
            } else {
                pattern = (sensor.getType() == 276 || sensor.getType() == 275 || sensor.getType() == 1282) ? 5 : this.deviceStore.queryPattern(str);
            }
            int mode = pattern;
            // Pattern 2 becomes 9 as soon as any scene's map contains the sensor id, and otherwise
            // stays 2. The scan stops at the first hit.
            if (pattern == 2) {
                Iterator<Scene2> it = this.sceneStore.loadAllDetailed().iterator();
                while (true) {
                    if (!it.hasNext()) {
                        break;
                    }
                    if (this.sceneStore.getMap(it.next().getSceneId()).containsKey(sensor.getSensorId())) {
                        mode = 9;
                        break;
                    }
                }
            }
            // Mode 1 becomes 9 only when some area's map has a non-empty entry for the sensor id.
            // An entry whose inner map is empty does not count.
            if (mode == 1) {
                Iterator<Area> it2 = this.linkageStore.listWithChannels().iterator();
                while (true) {
                    if (it2.hasNext()) {
                        HashMap<Integer, HashMap<String, String>> map = this.linkageStore.getMap(it2.next().getAreaId());
                        if (map.containsKey(sensor.getSensorId()) && map.get(sensor.getSensorId()).size() > 0) {
                            mode = 9;
                            break;
                        }
                    } else {
                        break;
                    }
                }
            }
            // For mode 0 both checks combine: in a scene and linked gives 9, linked only gives -3,
            // scene only gives -2, and neither stays 0. For example, with scene only, inScene is
            // true, the area loop ends without a hit, and mode becomes -2.
            if (mode == 0) {
                Iterator<Scene2> it3 = this.sceneStore.loadAllDetailed().iterator();
                while (true) {
                    if (it3.hasNext()) {
                        if (this.sceneStore.getMap(it3.next().getSceneId()).containsKey(sensor.getSensorId())) {
                            inScene = true;
                            break;
                        }
                    } else {
                        inScene = false;
                        break;
                    }
                }
                Iterator<Area> it4 = this.linkageStore.listWithChannels().iterator();
                while (true) {
                    if (it4.hasNext()) {
                        HashMap<Integer, HashMap<String, String>> map2 = this.linkageStore.getMap(it4.next().getAreaId());
                        if (map2.containsKey(sensor.getSensorId()) && map2.get(sensor.getSensorId()).size() > 0) {
                            mode = inScene ? 9 : -3;
                            break;
                        }
                    } else {
                        mode = inScene ? -2 : 0;
                        break;
                    }
                }
            }
            // A stored pattern of 9 forces the result to 9, unless the derived mode is 0. In that
            // case the pattern is reset to 0 and the sensor is passed to update.
            if (sensor.getSensorPattern() == 9) {
                // For example, a derived -3 with a stored pattern of 9 returns 9, while a derived
                // 0 writes pattern 0 back and returns 0.
                if (mode == 0) {
                    sensor.setSensorPattern(0);
                    this.sensorStore.update(sensor);
                } else {
                    mode = 9;
                }
            }
            return mode;
        }
        // The table maps 1 to 2, 2 to 1, 3 to 9, 4 to -2, 5 to 6, 6 to 7, 7 to 5 and 8 to 0. The
        // listed cases 10, 11 and 14 to 16, and every other value up to 35, come back unchanged;
        // for example, modle 9 returns 9.
        switch (sensor.getModle()) {
            case 1:
                return 2;
            case 2:
                return 1;
            case 3:
                return 9;
            case 4:
                return -2;
            case 5:
                return 6;
            case 6:
                return 7;
            case 7:
                return 5;
            case 8:
                return 0;
            case 10:
                return 10;
            case 11:
                return 11;
            case 14:
                return 14;
            case 15:
                return 15;
            case 16:
                return 16;
            default:
                return sensor.getModle();
        }
    }

    /**
     * Compares the name against 24 string resources in a fixed order, and the first match wins.
     * The first fourteen comparisons are case-sensitive, and those from the voice switch on ignore
     * case. An unmatched name returns -1, and so does any exception, such as a null name throwing
     * inside equals.
     */
    public static int getSensorTypeCode(Context context, String str) {
        int i;
        try {
            String doubleRockerSwitch = context.getString(R.string.double_rocker_switch);
            String fourSwitch = context.getString(R.string.four_switch);
            String doorWindowContact = context.getString(R.string.door_window_contact);
            String wirelessOccupancySensor = context.getString(R.string.wireless_occupancy_sensor);
            String doorSensors = context.getString(R.string.door_sensors);
            String switch24G = context.getString(R.string._2_4G_KAIGUAN_Str);
            String virtualContact = context.getString(R.string.xu_ni_contact);
            String callController = context.getString(R.string.title_hujiao_kongzhiqi);
            String knobController = context.getString(R.string.title_xuanniu_kongzhiqi);
            String singleKeySensor = context.getString(R.string.Danjian_sensor);
            String doubleKeySensor = context.getString(R.string.Shuangjian_sensor);
            String inputSwitchSensor = context.getString(R.string.input_switch_sensor);
            String acInputSwitchSensor = context.getString(R.string.ac_input_switch_sensor);
            String dcInputSwitchSensor = context.getString(R.string.zhiliu_input_switch_sensor);
            String voiceSwitch = context.getString(R.string.UI_yuyinkaiguan);
            String doorContact = context.getString(R.string.UIMencichuang);
            String infraredBodySensor = context.getString(R.string.UIhongwairenti);
            String backlightSwitch8 = context.getString(R.string.UIBeiGuangKaiguan8);
            String backlight = context.getResources().getString(R.string.UIBeiguang);
            String backlightSingleKey = context.getResources().getString(R.string.UIBeiGuangKaiguanDanjian);
            String backlightDoubleKey = context.getResources().getString(R.string.UIBeiGuangKaiguanShuangjian);
            String backlightTripleKey = context.getResources().getString(R.string.UIBeiGuangKaiguanSanjian);
            String backlightSixKey = context.getResources().getString(R.string.UIBeiGuangKaiguanLiujian);
            String smartSwitch = context.getResources().getString(R.string.UISmartSwitch);
            // For example, a name equal to the four_switch text skips the first test and returns
            // 259.
            if (str.equals(doubleRockerSwitch)) {
                i = 260;
            } else if (str.equals(fourSwitch)) {
                i = 259;
            } else if (str.equals(doorWindowContact)) {
                i = 272;
            } else if (str.equals(wirelessOccupancySensor)) {
                i = 276;
            } else if (str.equals(doorSensors)) {
                i = 274;
            } else if (str.equals(switch24G)) {
                i = 261;
            } else if (str.equals(virtualContact)) {
                i = 288;
            } else if (str.equals(callController)) {
                i = 262;
            } else if (str.equals(knobController)) {
                i = 263;
            } else if (str.equals(singleKeySensor)) {
                i = 264;
            } else if (str.equals(doubleKeySensor)) {
                i = 265;
            } else if (str.equals(inputSwitchSensor)) {
                i = 1282;
            } else if (str.equals(acInputSwitchSensor)) {
                i = 1283;
            } else if (str.equals(dcInputSwitchSensor)) {
                i = 1284;
            } else if (str.equalsIgnoreCase(voiceSwitch)) {
                i = 1537;
            } else if (str.equalsIgnoreCase(doorContact)) {
                i = 266;
            } else if (str.equalsIgnoreCase(infraredBodySensor)) {
                i = 267;
            } else if (str.equalsIgnoreCase(backlightSwitch8)) {
                i = 305;
            } else if (str.equalsIgnoreCase(backlight)) {
                i = 304;
            } else if (str.equalsIgnoreCase(backlightSingleKey)) {
                i = 306;
            } else if (str.equalsIgnoreCase(backlightDoubleKey)) {
                i = 307;
            } else if (str.equalsIgnoreCase(backlightTripleKey)) {
                i = 308;
            } else if (str.equalsIgnoreCase(backlightSixKey)) {
                i = 324;
            } else {
                // The smart-switch text gives 290. Anything that matched none of the 24 texts
                // gives -1.
                i = str.equalsIgnoreCase(smartSwitch) ? 290 : -1;
            }
            return i;
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }
}
