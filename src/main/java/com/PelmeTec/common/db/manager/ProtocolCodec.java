/*
 * Encodes model entities into hex command payloads for a device addressed by MAC, sends them, and
 * decodes hex replies. sendCommand picks an encoder by code; each encoder writes fixed-width hex
 * fields behind a four-hex-digit byte count. The payload is wrapped with PacketCodec and handed to
 * a new CommandSender, with this object as the callback. Replies come back through two callbacks:
 * onStatus reports the send outcome, and onParamsLoaded decodes the first loaded parameter; both
 * forward to the listener given to setListener. parseRecord and parseFull read back the layouts
 * written by encodeActions and encodeFull, and the static decodeFlags and decodeInfo turn
 * key-to-hex maps into TextParams.
 */
package com.PelmeTec.common.db.manager;

import android.content.Context;

import app.store.SensorManager;

import com.PelmeTec.common.db.callback.CodeCallback;
import com.PelmeTec.common.db.callback.ParamMapListener;
import com.PelmeTec.common.db.callback.ResultCallback;
import com.PelmeTec.common.db.CommandSender;
import com.PelmeTec.common.db.PacketCodec;
import com.PelmeTec.common.db.entity.ConModelEntity;
import com.PelmeTec.common.db.entity.ConModelItemEntity;
import com.PelmeTec.common.db.entity.ConModelTiaojianEntity;
import com.PelmeTec.common.db.entity.TextParams;
import com.belvira.icontrol.entities.Sensor;
import com.belvira.icontrol.utilities.LogUtils;
import com.belvira.tools.HexUtil;
import com.belvira.tools.StringUtils;
import com.belvira.tools.TimeUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements both callback interfaces so that every CommandSender it creates reports back to this
 * instance, and results from all of them go to the single listener field.
 */
public class ProtocolCodec implements ParamMapListener, CodeCallback {
    private Context context;
    /**
     * Single receiver for results from both callbacks; while it is null, statuses and loaded
     * parameters are dropped without error.
     */
    private ResultCallback listener;
    boolean waiting = false;

    /**
     * The context is kept to build a SensorManager in encodeStatus and a fresh CommandSender for
     * each send or request.
     */
    public ProtocolCodec(Context context) {
        this.context = context;
    }

    /**
     * Compares eleven keys (1 to 10 and 33) between two snapshots and folds them into six change
     * flags, each set to 1 when any of its keys differs. A NumberFormatException from the hex
     * parse of key 1 in compareFields is not caught here and reaches the caller.
     */
    public static TextParams decodeFlags(Map<Integer, String> oldMap, Map<Integer, String> newMap) {
        int newPerson = 7;
        int updateType = 6;
        int id = 5;
        int sceneId = 4;
        int itemType = 3;
        int modelType = 2;
        int windowIndex = 1;
        // Maps each key to 0 or 1; compareFields mutates and returns this same map, so each
        // reassignment below keeps the same object.
        Map<Integer, Integer> changeMap = new HashMap<>(16);
        // With either map null no key is compared, changeMap stays empty, and no flag below is
        // set, so TextParams keeps its default values.
        if (oldMap != null && newMap != null) {
            changeMap = compareFields(changeMap, windowIndex, oldMap, newMap);

            changeMap = compareFields(changeMap, modelType, oldMap, newMap);

            changeMap = compareFields(changeMap, itemType, oldMap, newMap);

            changeMap = compareFields(changeMap, sceneId, oldMap, newMap);

            changeMap = compareFields(changeMap, id, oldMap, newMap);

            changeMap = compareFields(changeMap, updateType, oldMap, newMap);

            changeMap = compareFields(changeMap, newPerson, oldMap, newMap);

            changeMap = compareFields(changeMap, 8, oldMap, newMap);

            changeMap = compareFields(changeMap, 9, oldMap, newMap);

            changeMap = compareFields(changeMap, 10, oldMap, newMap);

            changeMap = compareFields(changeMap, 33, oldMap, newMap);
        }
        TextParams params = new TextParams();

        // Flag mapping: key 1 sets minValue, key 2 endIndex, keys 3 or 4 startIndex, keys 5 or 6
        // stepSize, keys 7 to 10 maxValue, key 33 timeout. For example, if only key 9 differs,
        // just maxValue becomes 1.
        if (changeMap.containsKey(windowIndex)) {
            boolean obj = !(changeMap.get(windowIndex) == 0);
            if (obj) {
                params.minValue = 1;
            }
        }
        if (changeMap.containsKey(modelType)) {
            boolean obj = !(changeMap.get(modelType) == 0);
            if (obj) {
                params.endIndex = 1;
            }
        }
        if ((changeMap.containsKey(itemType) && changeMap.get(itemType) != 0)
                || (changeMap.containsKey(sceneId) && changeMap.get(sceneId) != 0)) {
            params.startIndex = 1;
        }
        if ((changeMap.containsKey(id) && changeMap.get(id) != 0)
                || (changeMap.containsKey(updateType) && changeMap.get(updateType) != 0)) {
            params.stepSize = 1;
        }
        if ((changeMap.containsKey(newPerson) && changeMap.get(newPerson) != 0)
                || (changeMap.containsKey(8) && changeMap.get(8) != 0)
                || (changeMap.containsKey(9) && changeMap.get(9) != 0)
                || (changeMap.containsKey(10) && changeMap.get(10) != 0)) {
            params.maxValue = 1;
        }
        if (changeMap.containsKey(33)) {
            boolean obj = !(changeMap.get(33) == 0);
            if (obj) {
                params.timeout = 1;
            }
        }
        return params;
    }

    /**
     * Builds display strings from a key-to-hex map: key 1 becomes the name, keys 3 and 4 the
     * value, key 2 the label, keys 5 and 6 the unit, keys 7 to 10 the code and key 33 the remark.
     * Each missing group gets the placeholder 无, but a null map leaves every field unset. Each hex
     * field loses its first two characters before parsing when it is longer than two.
     */
    public static TextParams decodeInfo(Map<Integer, String> infoMap) {
        TextParams params = new TextParams();
        if (infoMap != null) {
            if (infoMap.containsKey(1)) {
                String s = infoMap.get(1);
                if (s.length() > 2) {
                    s = s.substring(2);
                }
                // A parse failure here is not caught and leaves the method, unlike the key 33
                // parse below.
                long data1 = Long.parseLong(s, 16);
                params.setName(TimeUtil.formatTimestamp(data1));
            } else {
                params.setName("无");
            }
            if (infoMap.containsKey(3) && infoMap.containsKey(4)) {
                String lat = infoMap.get(3);
                String lng = infoMap.get(4);
                if (lat.length() > 2) {
                    lat = lat.substring(2);
                }
                if (lng.length() > 2) {
                    lng = lng.substring(2);
                }
                int lat_2 = HexUtil.parseSignedShort(lat);
                int lng_2 = HexUtil.parseSignedShort(lng);
                // Each coordinate is divided by 100 and printed with two decimals, so 1234 and -56
                // give 12.34,-0.56. String.format uses the default locale, so the decimal
                // separator follows the device setting.
                params.setValue(String.format("%.2f", lat_2 / 100.0) + "," + String.format("%.2f", lng_2 / 100.0));
            } else {
                params.setValue("无");
            }
            if (infoMap.containsKey(2)) {
                String s = infoMap.get(2);
                if (s.length() > 2) {
                    s = s.substring(2);
                }
                int num = HexUtil.parseSignedByte(s);
                // Zero and negative offsets get no plus sign: 8 gives GMT+8:00, 0 gives GMT0:00
                // and -5 gives GMT-5:00.
                if (num > 0) {
                    params.setLabel("GMT+" + num + ":00");
                } else {
                    params.setLabel("GMT" + num + ":00");
                }
            } else {
                params.setLabel("无");
            }
            if (infoMap.containsKey(5) && infoMap.containsKey(6)) {
                String day = infoMap.get(5);
                String small = infoMap.get(6);
                if (day.length() > 2) {
                    day = day.substring(2);
                }
                if (small.length() > 2) {
                    small = small.substring(2);
                }
                int day_1 = HexUtil.parseSignedShort(day);
                int small_1 = HexUtil.parseSignedShort(small);
                // A positive offset reads as after sunrise or sunset, and zero or negative as
                // before, with the magnitude in minutes; 30 and -15 give after 30 and before 15
                // minutes.
                params.setUnit("白天：日出" + ((day_1 > 0 ? "后" : "前")) + Math.abs(day_1) + "分钟" +
                        "\n" + "夜晚：日落" + ((small_1 > 0 ? "后" : "前")) + Math.abs(small_1) + "分钟");
                LogUtils.logDebug(params.getUnit());
            } else {
                params.setUnit("无");
            }
            // All four season fields must be present. Each adds a range only when it is still
            // longer than two characters after stripping; the range is built from its first two
            // hex digits and the remainder, joined by a dash.
            if (infoMap.containsKey(7)
                    && infoMap.containsKey(8)
                    && infoMap.containsKey(9)
                    && infoMap.containsKey(10)) {
                String day = infoMap.get(7);
                String small = infoMap.get(8);
                String day1 = infoMap.get(9);
                String small1 = infoMap.get(10);
                if (day.length() > 2) {
                    day = day.substring(2);
                }
                if (small.length() > 2) {
                    small = small.substring(2);
                }
                if (day1.length() > 2) {
                    day1 = day1.substring(2);
                }
                if (small1.length() > 2) {
                    small1 = small1.substring(2);
                }
                StringBuffer buffer = new StringBuffer();
                if (day.length() > 2) {
                    buffer.append("春季：" + HexUtil.padOrTrim(HexUtil.parseSignedByte(day.substring(0, 2)) + "", 2) + "-" + HexUtil.padOrTrim(HexUtil.parseSignedByte(day.substring(2)) + "", 2));
                }
                // The newlines are appended unconditionally, so the code string always has four
                // lines even when a season range is skipped.
                buffer.append("\n");
                if (small.length() > 2) {
                    buffer.append("夏季：" + HexUtil.padOrTrim(HexUtil.parseSignedByte(small.substring(0, 2)) + "", 2) + "-" + HexUtil.padOrTrim(HexUtil.parseSignedByte(small.substring(2)) + "", 2));
                }
                buffer.append("\n");
                if (day1.length() > 2) {
                    buffer.append("秋季：" + HexUtil.padOrTrim(HexUtil.parseSignedByte(day1.substring(0, 2)) + "", 2) + "-" + HexUtil.padOrTrim(HexUtil.parseSignedByte(day1.substring(2)) + "", 2));
                }
                buffer.append("\n");
                if (small1.length() > 2) {
                    buffer.append("冬季：" + HexUtil.padOrTrim(HexUtil.parseSignedByte(small1.substring(0, 2)) + "", 2) + "-" + HexUtil.padOrTrim(HexUtil.parseSignedByte(small1.substring(2)) + "", 2));
                }
                params.setCode(buffer.toString());
            } else {
                params.setCode("无");
            }
            if (infoMap.containsKey(33)) {
                String s = infoMap.get(33);
                try {
                    if (s.length() > 2) {
                        s = s.substring(2);
                    }
                    // Only the value 1 gives 已入住, and any other parsed value gives 未入住. If parsing
                    // throws, the catch leaves the remark unset instead of using the placeholder.
                    int type = Integer.parseInt(s, 16);
                    if (type == 1) {
                        params.setRemark("已入住");

                    } else {
                        params.setRemark("未入住");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }


            } else {
                params.setRemark("无");
            }
        }
        return params;
    }

    /**
     * Payload for code 4: sensor type (4 hex digits), window address (8), each dash-separated
     * scene part (8 each), then four one-byte flags from the binary form of getTime, all behind
     * the byte count. With two scene parts the body is 4+8+16+8 = 36 characters, so the prefix is
     * 0012; a null entity yields 0000.
     */
    private String encodeStatus(ConModelEntity modelEntity) {
        StringBuffer infobuffer = new StringBuffer();
        int type = 0;
        if (modelEntity != null) {
            String window = modelEntity.getWindow();
            // Default type used when no sensor matches the window address or the sensor's type is
            // 0; the SensorManager lookup runs on every call.
            int st = 0x503;
            SensorManager sensorManager = new SensorManager(context);
            Sensor sensor = sensorManager.getByAddress(window);
            if (sensor != null && sensor.getType() != 0) {
                st = sensor.getType();
            }
            LogUtils.logDebug("-type--" + st);
            infobuffer.append(PacketCodec.padHexString(Integer.toHexString(st), 4));
            infobuffer.append(PacketCodec.padHexString(window, 8));

            String sceneAddr = modelEntity.getSceneAddr();
            // A scene address with no dash contributes nothing here, unlike encodeConfigs and
            // encodeActions, which write the whole value.
            if (sceneAddr != null && sceneAddr.contains("-")) {
                String[] splitscence = sceneAddr.split("-");
                if (splitscence != null) {
                    for (int i = 0; i < splitscence.length; i++) {
                        infobuffer.append(PacketCodec.padHexString(splitscence[i], 8));
                    }
                }
            }
            // getTime is used as a bit field here; its binary digits, widened to four characters,
            // supply the four flags.
            int meno = modelEntity.getTime();
            String menoStrin = Integer.toBinaryString(meno);
            LogUtils.logDebug(menoStrin + "=biaozhi==" + meno);
            menoStrin = PacketCodec.padHexString(menoStrin, 4);
            LogUtils.logDebug(menoStrin + "=biaozhigenggai==" + meno);
            // the four flag bits are sent lowest bit first
            String i1 = menoStrin.substring(3);
            String i2 = menoStrin.substring(2, 3);
            String i3 = menoStrin.substring(1, 2);
            String i4 = menoStrin.substring(0, 1);
            // Each flag character is widened to a full byte, so the four flags take eight hex
            // characters after the scene parts.
            infobuffer.append(PacketCodec.padHexString(i1, 2));
            infobuffer.append(PacketCodec.padHexString(i2, 2));
            infobuffer.append(PacketCodec.padHexString(i3, 2));
            infobuffer.append(PacketCodec.padHexString(i4, 2));
            // Half the hex character count gives the byte count written as the prefix.
            type = infobuffer.length() / 2;
        }
        String a = Integer.toHexString(type);
        a = PacketCodec.padHexString(a, 4);
        return a + infobuffer.toString();
    }

    /**
     * Payload for code 6: time, window, dash-separated scene parts as in encodeStatus, a one-byte
     * item count and each item address, behind the byte count. A null item list writes count 00
     * and no addresses.
     */
    private String encodeItems(ConModelEntity modelEntity) {

        StringBuffer infobuffer = new StringBuffer();
        int len = 0;
        if (modelEntity != null) {
            // Time takes two bytes here, unlike one byte in encodeActions and four in
            // encodeSummary.
            infobuffer.append(PacketCodec.padHexString(Integer.toHexString(modelEntity.getTime()), 4));
            infobuffer.append(PacketCodec.padHexString(modelEntity.getWindow(), 8));


            String sceneAddr = modelEntity.getSceneAddr();
            if (sceneAddr != null && sceneAddr.contains("-")) {
                String[] splitscence = sceneAddr.split("-");
                if (splitscence != null) {
                    for (int i = 0; i < splitscence.length; i++) {
                        infobuffer.append(PacketCodec.padHexString(splitscence[i], 8));
                    }
                }
            }

            // The count field holds two hex digits, so it can represent up to 255 items.
            infobuffer.append(PacketCodec.padHexString(Integer.toHexString(modelEntity.getItemList() == null ? 0 : modelEntity
                    .getItemList().size()), 2));
            if (modelEntity.getItemList() != null && modelEntity.getItemList().size() > 0) {
                for (int i = 0; i < modelEntity.getItemList().size(); i++) {
                    ConModelItemEntity conModelItemEntity = modelEntity.getItemList().get(i);
                    infobuffer.append(PacketCodec.padHexString(conModelItemEntity.getAddress(), 8));

                }

            }
            len = infobuffer.length() / 2;
        }
        String a = Integer.toHexString(len);
        a = PacketCodec.padHexString(a, 4);
        return a + infobuffer.toString();
    }

    /**
     * Payload for code 3: window, the whole scene address (not split on dashes), item count, then
     * for each item its address, a one-byte parameter count and each dash-separated parameter as 8
     * hex digits. An empty parameter string gives count 00; parameters a-b give count 02 and two
     * 8-digit fields.
     */
    private String encodeConfigs(ConModelEntity modelEntity) {
        StringBuffer infobuffer = new StringBuffer();
        int len = 0;
        if (modelEntity != null) {


            infobuffer.append(PacketCodec.padHexString(modelEntity.getWindow(), 8));
            infobuffer.append(PacketCodec.padHexString(modelEntity.getSceneAddr(), 8));
            infobuffer.append(PacketCodec.padHexString(Integer.toHexString(modelEntity.getItemList() == null ? 0 : modelEntity
                    .getItemList().size()), 2));
            LogUtils.logDebug("num"+PacketCodec.padHexString(Integer.toHexString(modelEntity.getItemList() == null ? 0 : modelEntity
            .getItemList().size()), 2));
            if (modelEntity.getItemList() != null && modelEntity.getItemList().size() > 0) {
                for (int i = 0; i < modelEntity.getItemList().size(); i++) {
                    ConModelItemEntity conModelItemEntity = modelEntity.getItemList().get(i);
                    infobuffer.append(PacketCodec.padHexString(conModelItemEntity.getAddress(), 8));
                    String[] strings = null;
                    if (!StringUtils.isEmpty(conModelItemEntity.getParam())) {
                        strings = conModelItemEntity.getParam().split("-");
                    }

                    infobuffer.append(PacketCodec.padHexString(Integer.toHexString(strings == null ? 0 : strings.length), 2));
                    if (strings != null && strings.length > 0) {


                        for (int j = 0; j < strings.length; j++) {
                            infobuffer.append(PacketCodec.padHexString(strings[j], 8));
                        }
                    }
                }

            }
            len = infobuffer.length() / 2;
        }
        String a = Integer.toHexString(len);
        a = PacketCodec.padHexString(a, 4);
        return a + infobuffer.toString();
    }

    /**
     * Payload for code 5: only the dash-separated scene parts behind the byte count; a scene
     * address without a dash, or a null entity, gives just 0000.
     */
    private String encodeGroups(ConModelEntity modelEntity) {

        StringBuffer infobuffer = new StringBuffer();
        int len = 0;
        if (modelEntity != null) {


            String sceneAddr = modelEntity.getSceneAddr();
            if (sceneAddr != null && sceneAddr.contains("-")) {
                String[] splitscence = sceneAddr.split("-");
                if (splitscence != null) {
                    for (int i = 0; i < splitscence.length; i++) {
                        infobuffer.append(PacketCodec.padHexString(splitscence[i], 8));
                    }
                }
            }
            len = infobuffer.length() / 2;
        }
        String a = Integer.toHexString(len);
        a = PacketCodec.padHexString(a, 4);
        return a + infobuffer.toString();
    }

    /**
     * Payload for code 2, read back by parseRecord in the same order: time as one byte, scene
     * address, window address, item count and addresses, then spare3 as one byte only when it is
     * non-empty. spare3 is parsed as hex and rewritten, so non-hex text throws
     * NumberFormatException out of sendCommand.
     */
    private String encodeActions(ConModelEntity modelEntity) {
        StringBuffer infobuffer = new StringBuffer();
        int len = 0;
        if (modelEntity != null) {
            infobuffer.append(PacketCodec.padHexString(Integer.toHexString(modelEntity.getTime()), 2));
            infobuffer.append(PacketCodec.padHexString(modelEntity.getSceneAddr(), 8));
            infobuffer.append(PacketCodec.padHexString(modelEntity.getWindow(), 8));
            infobuffer.append(PacketCodec.padHexString(Integer.toHexString(modelEntity.getItemList() == null ? 0 : modelEntity
                    .getItemList().size()), 2));
            if (modelEntity.getItemList() != null && modelEntity.getItemList().size() > 0) {
                for (int i = 0; i < modelEntity.getItemList().size(); i++) {
                    ConModelItemEntity conModelItemEntity = modelEntity.getItemList().get(i);
                    infobuffer.append(PacketCodec.padHexString(conModelItemEntity.getAddress(), 8));
                }
            }
            if (!StringUtils.isEmpty(modelEntity.getSpare3())) {
                infobuffer.append(PacketCodec.padHexString(Integer.toHexString(Integer.parseInt(modelEntity.getSpare3(), 16)), 2));
            }
            len = infobuffer.length() / 2;
        }
        String a = Integer.toHexString(len);
        a = PacketCodec.padHexString(a, 4);
        return a + infobuffer.toString();
    }

    /**
     * Records 1 for key when its value differs between the maps and 0 otherwise, writing into
     * resultMap and returning it. A key missing from either map counts as changed, including a key
     * that neither map holds.
     */
    private static Map<Integer, Integer> compareFields(Map<Integer, Integer> resultMap, int key, Map<Integer, String> oldMap, Map<Integer, String> newMap) {
        boolean oldHas = oldMap.containsKey(key);
        boolean newHas = newMap.containsKey(key);
        boolean hasChanged;
        if (!oldHas || !newHas) {
            hasChanged = true;
        } else {
            String oldVal = oldMap.get(key);
            String newVal = newMap.get(key);
            if (key==1) {
                // field 1 is a timestamp: differences below 20 count as unchanged
                if (oldVal != null && newVal != null) {
                    String s = oldVal;
                    if (s.length() > 2) {
                        s = s.substring(2);
                    }
                    oldVal = s;
                    String t = newVal;
                    if (t.length() > 2) {
                        t = t.substring(2);
                    }
                    newVal = t;
                    // Long.parseLong throws NumberFormatException on non-hex text, and the
                    // exception leaves both this method and decodeFlags.
                    long data1 = Long.parseLong(oldVal, 16);
                    long newdata1 = Long.parseLong(newVal, 16);
                    hasChanged = true;
                    LogUtils.logDebug(data1 + "--longdata1--" + newdata1);
                    // For example, values 100 and 119 differ by 19 and count as unchanged, while
                    // 100 and 120 count as changed.
                    if (Math.abs(data1 - newdata1) < 20) {
                        hasChanged = false;
                    }
                } else {
                    hasChanged = true;
                }
            } else {
                // Other keys compare case-insensitively, so 0A and 0a match. A null old value, or
                // a null new value against a non-null old one, counts as changed.
                hasChanged = (oldVal == null || !oldVal.equalsIgnoreCase(newVal));
            }
        }
        resultMap.put(key, hasChanged ? 1 : 0);
        return resultMap;
    }

    /**
     * Overload with no extra keys to send as 0000.
     */
    public void sendCommand(String mac, int code, Object conModelEntity, int onekey) {
        sendCommand(mac, code, conModelEntity, onekey, null);
    }

    /**
     * Encodes the entity for code and sends it to mac; an empty mac returns without sending or
     * notifying the listener. conModelEntity is cast to ConModelEntity for codes 2 to 8, so any
     * other type throws ClassCastException, while null makes the encoder return 0000. Codes 1 and
     * 16 go out as a bare code entry; other codes are first wrapped under onekey with
     * encodeWordMap.
     */
    public void sendCommand(String mac, int code, Object conModelEntity, int onekey, List<Integer> list2) {
        if (StringUtils.isEmpty(mac)) {
            return;
        }

        String command = null;
        switch (code) {
            case 2:
                command = encodeActions((ConModelEntity) conModelEntity);
                break;
            case 3:
                command = encodeConfigs((ConModelEntity) conModelEntity);
                break;
            case 4:
                command = encodeStatus((ConModelEntity) conModelEntity);
                break;
            case 5:
                command = encodeGroups((ConModelEntity) conModelEntity);
                break;
            case 6:
                command = encodeItems((ConModelEntity) conModelEntity);
                break;
            case 7:
                command = encodeSummary((ConModelEntity) conModelEntity);
                break;
            case 8:
               command = encodeFull((ConModelEntity) conModelEntity);
                break;
            // Code 16 carries the value of emptyValue, which is null.
            case 16:

                command = emptyValue();
                break;
            // Unlisted codes, including 1, send the empty payload 0000.
            default:

                command = "0000";
                break;

        }


        // Codes 1 and 16 ignore onekey and list2 entirely.
        if (code == 1 || code == 16) {
            sendPacket(mac, command, code);
        } else {
            LogUtils.logDebug("--str-" + command);
            Map<Integer, String> map = new HashMap<>();
            // Every key in list2 goes out with the value 0000 beside the command.
            if (list2 != null) {
                for (int i = 0; i < list2.size(); i++) {

                    map.put(list2.get(i), "0000");
                }
            }

            // Put after the list2 entries so the command replaces 0000 when onekey also appears in
            // list2.
            map.put(onekey, command);
            PacketCodec s = new PacketCodec();
            String sb = s.encodeWordMap(map);

            // Code 2 sends a two-entry map in one message: the wrapped payload under key 2 and the
            // emptyValue result under key 16. The sender's status returns through onStatus.
            if (code == 2) {
                Map<Integer, String> map2 = new HashMap<>();

                String s2 = emptyValue();

                map2.put(code, sb);
                map2.put(16, s2);
                String s3 = s.encodeMap(map2, 0);
                LogUtils.logDebug("wurenpeizhi=" + s3);

                CommandSender sender = new CommandSender(context);
                sender.setStatusListener(this);
                sender.setSmartSwitchPort(mac, s3);


            } else {

                sendPacket(mac, sb, code);
            }
        }
    }

    /**
     * Maps a send status to the listener: 0 calls onFailure(0, 0), and any other status calls
     * onFailure(1, 0) whatever waiting holds. onSuccess is never called from here.
     */
    private void notifyResult(int setstatus) {

        if (setstatus == 0) {
            if (listener != null) {
                listener.onFailure(0, 0);
            }

        } else {
            if (waiting) {
                if (listener != null) {
                    listener.onFailure(1, 0);
                }

            } else {
                if (listener != null) {
                    listener.onFailure(1, 0);
                }

            }

        }
    }

    /**
     * Returns null; used as the code 16 payload and as the key 16 entry of the code 2 message.
     */
    private  String emptyValue() {
        return null;
    }

    /**
     * Sends command as the single entry under code via encodeMap. A new CommandSender is made per
     * call with this object as status listener, so the result arrives at onStatus.
     */
    private void sendPacket(String mac, String command, int code) {
        Map<Integer, String> map = new HashMap<>();

        map.put(code, command);
        PacketCodec s = new PacketCodec();
        String s2 = s.encodeMap(map, 0);


        CommandSender sender = new CommandSender(context);
        sender.setStatusListener(this);
        sender.setSmartSwitchPort(mac, s2);
    }

    /**
     * Reads a code 2 payload as written by encodeActions and returns an entity with modelType 2.
     * Any exception, such as bad hex, is printed and the entity is still returned; the setters run
     * at the end of the try block, so a failure while reading leaves the entity with none of them
     * applied.
     */
    public ConModelEntity parseRecord(String record) {
        ConModelEntity conModelEntity = new ConModelEntity();
        String time = "";
        String sceneAddr = "";
        String window = "";
        int len = 0;
        String num;
        try {
            int p = 0;

            // leading length field, not used
            PacketCodec.safeSubstring(record, p, 4);
            p += 4;

            // Time is a single hex byte here, kept as text until the end.
            num = PacketCodec.safeSubstring(record, p, 2);
            p += 2;

            time = num;


            sceneAddr = PacketCodec.safeSubstring(record, p, 8);
            p += 8;

            window = PacketCodec.safeSubstring(record, p, 8);
            p += 8;

            num = PacketCodec.safeSubstring(record, p, 2);
            p += 2;
            List<ConModelItemEntity> items = new ArrayList<>();
            // The isEmpty checks guard Integer.parseInt, which throws on an empty string.
            if (!StringUtils.isEmpty(num)) {
                len = Integer.parseInt(num, 16);
                for (int i = 0; i < len; i++) {
                    // An address is taken only when eight characters remain; otherwise the item is
                    // skipped without moving the cursor, so the list can be shorter than the
                    // count.
                    if (record.length() >= p + 8) {
                        String param = PacketCodec.safeSubstring(record, p, 8);
                        p += 8;
                        ConModelItemEntity modelItemEntity = new ConModelItemEntity();


                        modelItemEntity.setAddress(param);

                        items.add(modelItemEntity);

                    }
                }
            }


            // The optional trailing byte becomes spare3, matching the byte encodeActions writes
            // only when spare3 is non-empty.
            num = PacketCodec.safeSubstring(record, p, 2);
            p += 2;

            if (!StringUtils.isEmpty(num)) {
                conModelEntity.setSpare3(num);
            }


            conModelEntity.setModelType(2);
            conModelEntity.setWindow(window);
            conModelEntity.setSceneAddr(sceneAddr);
            conModelEntity.setItemList(items);
            if (!StringUtils.isEmpty(time)) {
                int num2 = Integer.parseInt(time, 16);
                conModelEntity.setTime(num2);
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
        return conModelEntity;
    }

    /**
     * Replaces any earlier listener; callbacks still pending then report to the new one, because
     * the field is read when each callback arrives.
     */
    public void setListener(ResultCallback listener) {
        this.listener = listener;
    }

    /**
     * Asks the device at mac for the single parameter key; the reply arrives asynchronously at
     * onParamsLoaded, since this object is the config listener.
     */
    public void requestValue(String mac, int key) {
        CommandSender sender = new CommandSender(context);
        List<Integer> keys = new ArrayList<>();
        keys.add(key);
        sender.setConfigListener(this);
        sender.setSmartSwitchList(mac, keys);
    }

    /**
     * Decodes one entry only: the first of keys 1 to 8 found, checked in ascending order, and
     * passes its decodeWordMap result to onSuccess with code 0. A null or empty map, or one
     * holding only other keys, still calls onSuccess, with null.
     */
    @Override
    public void onParamsLoaded(Map<Integer, String> paramMap) {
        Map<Integer,String>decode=null;
        if (paramMap!=null&&paramMap.size()>0){

            String config=null;

            if (paramMap.containsKey(1)){
                config=paramMap.get(1);

            }
            else if (paramMap.containsKey(2)){
                config=paramMap.get(2);

            }
            else if (paramMap.containsKey(3)){
                config=paramMap.get(3);

            }
            else if ((paramMap.containsKey(4))){
                config=paramMap.get(4);

            }
            else if ((paramMap.containsKey(5))){
                config=paramMap.get(5);

            }
            else if ((paramMap.containsKey(6))){
                config=paramMap.get(6);

            }
            else if ((paramMap.containsKey(7))){
                config=paramMap.get(7);

            }
            else if ((paramMap.containsKey(8))){
                config=paramMap.get(8);

            }
            LogUtils.logDebug("cofig=="+config);
            // config stays null when none of keys 1 to 8 is present, which leaves decode null.
            if (config!=null){
                PacketCodec codec = new PacketCodec();
                decode = codec.decodeWordMap(config);
            }



        }
        if (listener!=null){
            listener.onSuccess(0,decode);
        }
    }
    /**
     * Payload for code 7: time as 8 hex digits, window address and dash-separated scene parts,
     * behind the byte count; no items are written.
     */
    private String encodeSummary(ConModelEntity modelEntity) {

        StringBuffer infobuffer = new StringBuffer();
        int len = 0;
        if (modelEntity != null) {

            String sceneAddr = modelEntity.getSceneAddr();
            infobuffer.append(PacketCodec.padHexString(Integer.toHexString(modelEntity.getTime()), 8));
            infobuffer.append(PacketCodec.padHexString(modelEntity.getWindow(), 8));

            if (sceneAddr != null && sceneAddr.contains("-")) {
                String[] splitscence = sceneAddr.split("-");
                if (splitscence != null) {
                    for (int i = 0; i < splitscence.length; i++) {
                        infobuffer.append(PacketCodec.padHexString(splitscence[i], 8));
                    }
                }
            }
            len = infobuffer.length() / 2;
        }
        String a = Integer.toHexString(len);
        a = PacketCodec.padHexString(a, 4);
        return a + infobuffer.toString();
    }

    /**
     * Send outcome from a CommandSender created by sendPacket or sendCommand.
     */
    @Override
    public void onStatus(int status) {
        notifyResult(status);
    }
    /**
     * Payload for code 8. The layout is time, spare3 (00 when empty), scene, then the trigger list
     * (itemList2), action list (itemList), add byte, a length-prefixed condition block, and the
     * third list (itemList3). parseFull reads back this same order.
     */
    private String encodeFull(ConModelEntity modelEntity) {
        StringBuffer infobuffer = new StringBuffer();
        int len = 0;
        if (modelEntity != null) {
            // Time and spare3 take one byte each; an empty spare3 is written as 00, so parseFull
            // always finds this byte.
            infobuffer.append(PacketCodec.padHexString(Integer.toHexString(modelEntity.getTime()), 2));


            if (!StringUtils.isEmpty(modelEntity.getSpare3())) {
                infobuffer.append(PacketCodec.padHexString(Integer.toHexString(Integer.parseInt(modelEntity.getSpare3(), 16)), 2));
            } else {
                infobuffer.append(PacketCodec.padHexString("0", 2));
            }

            // The scene address is written whole as 8 hex digits, the width parseFull reads.
            infobuffer.append(PacketCodec.padHexString(modelEntity.getSceneAddr(), 8));
            infobuffer.append(PacketCodec.padHexString(Integer.toHexString(modelEntity.getItemList2() == null ? 0 : modelEntity
                    .getItemList2().size()), 2));
            if (modelEntity.getItemList2() != null && modelEntity.getItemList2().size() > 0) {
                for (int i = 0; i < modelEntity.getItemList2().size(); i++) {
                    ConModelItemEntity conModelItemEntityt = modelEntity.getItemList2().get(i);
                    String st;
                    // A trigger without spare2 gets type 010A; the type also picks the default
                    // parameters below.
                    if (StringUtils.isEmpty(conModelItemEntityt.getSpare2())) {

                        st = "010A";
                    } else {
                        st = PacketCodec.padHexString(conModelItemEntityt.getSpare2(), 4);
                    }
                    infobuffer.append(st);
                    infobuffer.append(PacketCodec.padHexString(conModelItemEntityt.getAddress(), 8));

                    LogUtils.logDebug("-conModelItemEntity.getParam-" + conModelItemEntityt.getParam());
                    // With no stored param a default block is written: count 02, an 8-digit FF
                    // entry with byte 03 or 02, and an 8-digit 00 entry with byte 04 or 02. Types
                    // 503, 10B, 502 and 114 take 03 and 04, and all others take 02 and 02. Each
                    // entry is 8 digits plus one byte, the shape parseFull reads for triggers.
                    if (StringUtils.isEmpty(conModelItemEntityt.getParam())) {
                        infobuffer.append(PacketCodec.padHexString("2", 2));
                        infobuffer.append(PacketCodec.padHexString("FF", 8));
                        try {
                            int intVal = Integer.parseInt(st, 16);
                            if (Integer.parseInt("503", 16) == intVal || Integer.parseInt("10B", 16) == intVal
                                    || Integer.parseInt("502", 16) == intVal || Integer.parseInt("114", 16) == intVal

                            ) {
                                infobuffer.append(PacketCodec.padHexString("3", 2));
                                infobuffer.append(PacketCodec.padHexString("00", 8));
                                infobuffer.append(PacketCodec.padHexString("4", 2));
                            } else {
                                infobuffer.append(PacketCodec.padHexString("2", 2));
                                infobuffer.append(PacketCodec.padHexString("00", 8));

                                infobuffer.append(PacketCodec.padHexString("2", 2));

                            }
                        } catch (Exception e) {

                        }

                    } else {
                        // A stored param is appended raw, so it must already hold the count and
                        // entries; parseFull stores trigger params in exactly that form, so a
                        // parsed entity re-encodes the same way.
                        infobuffer.append(conModelItemEntityt.getParam());

                    }

                }
            }


            // Action count, then for each action a 4-digit type, its address and a parameter
            // block.
            infobuffer.append(PacketCodec.padHexString(Integer.toHexString(modelEntity.getItemList() == null ? 0 : modelEntity
                    .getItemList().size()), 2));
            if (modelEntity.getItemList() != null && modelEntity.getItemList().size() > 0) {
                for (int i = 0; i < modelEntity.getItemList().size(); i++) {
                    ConModelItemEntity conModelItemEntity = modelEntity.getItemList().get(i);

                    String st;
                    // Actions default to type 0503 and always carry one FF parameter of 8 digits,
                    // which matches parseFull skipping 8 characters per parameter in this list.
                    if (StringUtils.isEmpty(conModelItemEntity.getSpare2())) {

                        st = PacketCodec.padHexString("0503", 4);
                    } else {
                        st = PacketCodec.padHexString(conModelItemEntity.getSpare2(), 4);
                    }
                    infobuffer.append(st);

                    infobuffer.append(PacketCodec.padHexString(conModelItemEntity.getAddress(), 8));
                    infobuffer.append(PacketCodec.padHexString("1", 2));
                    infobuffer.append(PacketCodec.padHexString("FF", 8));


                }

            }
            // addParam is used when non-null; otherwise the byte is 01 when conditions exist and
            // 00 when there are none.
            String addPct = "00";
            if (modelEntity.getAddParam() != null) {

                addPct = modelEntity.getAddParam();
            } else {
                if (modelEntity.getConditionList() != null && modelEntity.getConditionList().size() > 0) {
                    addPct = "01";
                }
            }

            infobuffer.append(PacketCodec.padHexString(addPct, 2));
            StringBuffer infobuffer1 = new StringBuffer();
            // Conditions go into a separate buffer so their total byte count can be written before
            // them; each is a type byte, a data length byte and the data.
            if (modelEntity.getConditionList() != null && modelEntity.getConditionList().size() > 0) {
                for (int i = 0; i < modelEntity.getConditionList().size(); i++) {
                    ConModelTiaojianEntity conModelTiaojianEntity = modelEntity.getConditionList().get(i);
                    LogUtils.logDebug(i + "--" + conModelTiaojianEntity.getType() + "--" + conModelTiaojianEntity.getParam());
                    infobuffer1.append(PacketCodec.padHexString(conModelTiaojianEntity.getType(), 2));
                    // The data length is half the character count of the param string; six hex
                    // characters give 3.
                    int len2 = conModelTiaojianEntity.getParam() == null ? 0 : conModelTiaojianEntity.getParam().length() / 2;
                    infobuffer1.append(PacketCodec.padHexString(len2 + "", 2));
                    if (len2 != 0) {
                        infobuffer1.append(PacketCodec.padHexString(conModelTiaojianEntity.getParam(), len2 * 2));
                    }
                }

            }
            // Block length in bytes; parseFull doubles it to cut the block back out.
            int len2 = infobuffer1.toString().length() / 2;
            // The length is one byte, so this field can state at most 255 bytes for the block.
            infobuffer.append(PacketCodec.padHexString(Integer.toHexString(len2), 2));
            infobuffer.append(infobuffer1.toString());

            // The third-list count follows the condition block directly.
            infobuffer.append(PacketCodec.padHexString(Integer.toHexString(modelEntity.getItemList3() == null ? 0 : modelEntity
                    .getItemList3().size()), 2));

            if (modelEntity.getItemList3() != null && modelEntity.getItemList3().size() > 0) {

                for (int i = 0; i < modelEntity.getItemList3().size(); i++) {
                    ConModelItemEntity conModelItemEntity = modelEntity.getItemList3().get(i);
                    String st;
                    // Third-list items default to type 1001 and carry only type and address, the
                    // 12 characters parseFull reads per item.
                    if (StringUtils.isEmpty(conModelItemEntity.getSpare2())) {

                        st = PacketCodec.padHexString("1001", 4);
                    } else {
                        st = PacketCodec.padHexString(conModelItemEntity.getSpare2(), 4);
                    }
                    infobuffer.append(st);


                    infobuffer.append(PacketCodec.padHexString(conModelItemEntity.getAddress(), 8));


                }

            }
            len = infobuffer.length() / 2;
        }
        String a = Integer.toHexString(len);
        a = PacketCodec.padHexString(a, 4);
        return a + infobuffer.toString() ;
    }

    /**
     * Reads a code 8 payload in the order encodeFull writes it and returns an entity with
     * modelType 8. Trigger items keep their parameter count and entries in param, while action
     * items keep only type and address. The condition block and third list are read only when at
     * least two characters remain after the actions.
     */
    public ConModelEntity parseFull(String record) {
        ConModelEntity conModelEntity = new ConModelEntity();
        String time;
        String s;
        String sceneAddr;
        List<ConModelItemEntity> items;
        int len = 0;
        String num;
        try {

            int p = 0;

            // leading length field, not used
            PacketCodec.safeSubstring(record, p, 4);
            p += 4;

            // Time and spare3 are one byte each, as encodeFull writes them.
            time = PacketCodec.safeSubstring(record, p, 2);
            p += 2;

            s = PacketCodec.safeSubstring(record, p, 2);
            p += 2;

            sceneAddr = PacketCodec.safeSubstring(record, p, 8);
            p += 8;

            // Trigger count; non-hex text throws and ends the read through the outer catch.
            num = PacketCodec.safeSubstring(record, p, 2);
            p += 2;
            List<ConModelItemEntity> items2 = new ArrayList<>();
            LogUtils.logDebug("--Trig_snsr_num---" + num);
            if (!StringUtils.isEmpty(num)) {
                len = Integer.parseInt(num, 16);
                for (int i = 0; i < len; i++) {
                    // A trigger needs 14 characters for type, address and parameter count; a
                    // shorter remainder skips it without moving the cursor.
                    if (record.length() >= p + 14) {
                        String param = PacketCodec.safeSubstring(record, p, 4);
                        p += 4;
                        String paramdata = PacketCodec.safeSubstring(record, p, 8);
                        p += 8;
                        StringBuffer stringBuffer = new StringBuffer();
                        String param2 = PacketCodec.safeSubstring(record, p, 2);
                        p += 2;
                        stringBuffer.append(param2);
                        if (!StringUtils.isEmpty(param2)) {
                            int ss = Integer.parseInt(param2, 16);
                            // Each trigger parameter is 10 characters, an 8-digit value and one
                            // byte. Both are appended after the count so that encodeFull can write
                            // param back verbatim.
                            for (int j = 0; j < ss; j++) {
                                if (record.length() >= p + 10) {
                                    String param3 = PacketCodec.safeSubstring(record, p, 8);
                                    p += 8;
                                    String param4 = PacketCodec.safeSubstring(record, p, 2);
                                    p += 2;
                                    stringBuffer.append(param3);
                                    stringBuffer.append(param4);
                                }
                            }

                        }
                        ConModelItemEntity modelItemEntity = new ConModelItemEntity();
                        modelItemEntity.setAddress(paramdata);
                        modelItemEntity.setSpare2(param);
                        modelItemEntity.setParam(stringBuffer.toString());

                        items2.add(modelItemEntity);

                    }
                }
            }
            conModelEntity.setItemList2(items2);

            num = PacketCodec.safeSubstring(record, p, 2);
            p += 2;
            items = new ArrayList<>();
            if (!StringUtils.isEmpty(num)) {
                len = Integer.parseInt(num, 16);
                for (int i = 0; i < len; i++) {
                    // Action items use the same 14-character header as triggers.
                    if (record.length() >= p + 14) {
                        String param = PacketCodec.safeSubstring(record, p, 4);
                        p += 4;
                        String paramdata = PacketCodec.safeSubstring(record, p, 8);
                        p += 8;

                        String param2 = PacketCodec.safeSubstring(record, p, 2);
                        p += 2;
                        // the item's parameters are skipped
                        if (!StringUtils.isEmpty(param2)) {
                            int ss = Integer.parseInt(param2, 16);
                            // Action parameters are 8 characters each with no trailing byte, so
                            // the cursor jumps ss*8; the single FF parameter from encodeFull skips
                            // 8 characters.
                            p += (ss * 8);
                        }
                        ConModelItemEntity modelItemEntity = new ConModelItemEntity();
                        modelItemEntity.setAddress(paramdata);
                        modelItemEntity.setSpare2(param);
                        items.add(modelItemEntity);

                    }
                }
            }
            // conditions and the third item list only follow if the record is long enough
            if (record.length() >= p + 2) {
                // The condition list is attached before parsing, so a failure below still leaves
                // the entries already added.
                List<ConModelTiaojianEntity> conModelTiaojianEntityList = new ArrayList<>();
                conModelEntity.setConditionList(conModelTiaojianEntityList);
                String s2 = PacketCodec.safeSubstring(record, p, 2);
                p += 2;
                String s3 = PacketCodec.safeSubstring(record, p, 2);
                p += 2;
                if (!StringUtils.isEmpty(s3)) {
                    try {
                        // The block length is in bytes, so it is doubled to get characters;
                        // entries are then read from the cut-out s4 with their own index.
                        int ss = Integer.parseInt(s3, 16) * 2;
                        String s4 = PacketCodec.safeSubstring(record, p, ss);
                        int index = 0;
                        do {
                            String s5 = PacketCodec.safeSubstring(s4, index, 2);
                            index += 2;
                            String s6 = PacketCodec.safeSubstring(s4, index, 2);
                            index += 2;

                            // Each entry's data length is also in bytes; a length byte of 03 takes
                            // six characters of data.
                            int lenDa = Integer.parseInt(s6, 16) * 2;
                            String data = PacketCodec.safeSubstring(s4, index, lenDa);
                            index += lenDa;
                            ConModelTiaojianEntity conModelTiaojianEntity = new ConModelTiaojianEntity();
                            conModelTiaojianEntity.setType(s5);
                            conModelTiaojianEntity.setParam(data);
                            conModelTiaojianEntityList.add(conModelTiaojianEntity);
                            LogUtils.logDebug(data + "-type-" + s5);
                        } while (s4.length() > index);
                        // The outer cursor moves past the whole block only after every entry has
                        // parsed.
                        p += ss;
                    } catch (Exception e) {
                        // a malformed condition block is not skipped; reading goes on at its start
                    }
                }


                // The byte before the block length is kept as addParam, matching addPct in
                // encodeFull.
                conModelEntity.setAddParam(s2);
                List<ConModelItemEntity> items3 = new ArrayList<>();
                conModelEntity.setItemList3(items3);
                num = PacketCodec.safeSubstring(record, p, 2);
                p += 2;

                // A bad count or item here is caught, keeping the conditions and any third-list
                // items already added.
                if (!StringUtils.isEmpty(num)) {
                    try {
                        len = Integer.parseInt(num, 16);
                        for (int i = 0; i < len; i++) {
                            // Each third-list item needs 12 characters: four for type and eight
                            // for address.
                            if (record.length() >= p + 12) {
                                String param = PacketCodec.safeSubstring(record, p, 4);
                                p += 4;
                                String paramdata = PacketCodec.safeSubstring(record, p, 8);
                                p += 8;
                                ConModelItemEntity modelItemEntity = new ConModelItemEntity();
                                modelItemEntity.setAddress(paramdata);
                                modelItemEntity.setSpare2(param);
                                items3.add(modelItemEntity);
                                LogUtils.logDebug(paramdata + "-type-" + param);

                            }
                        }
                    } catch (Exception e) {

                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Returning here keeps the second try from running; Java requires this, since time, s,
            // sceneAddr and items are definitely assigned only when the first try completes. The
            // entity then holds only the lists already set while reading.
            return conModelEntity;
        }

        // Scalar fields are applied only after the full read. A bad time value still leaves
        // spare3, scene address and items set, because time is parsed last.
        try {
            if (!StringUtils.isEmpty(s)) {
                conModelEntity.setSpare3(s);
            }


            // modelType 8 ties the entity to the code 8 layout.
            conModelEntity.setModelType(8);
            conModelEntity.setSceneAddr(sceneAddr);
            conModelEntity.setItemList(items);
            if (!StringUtils.isEmpty(time)) {
                int num2 = Integer.parseInt(time, 16);
                conModelEntity.setTime(num2);
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
        return conModelEntity;
    }
}
