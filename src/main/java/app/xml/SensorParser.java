/*
 * Turns a SensorDefList XML stream into DeviceInfo records, one for each SensorDef element that
 * carries a non-empty type attribute. The attributes are copied into DeviceInfo fields at the
 * start tag. The type, parsed as hexadecimal, picks out a set of codes for which a virtual address
 * and an enable state override the defaults. Parse and read errors set SyncManager.cancelled, and
 * the sensors gathered so far are returned.
 */
package app.xml;

import app.state.AppConfig;

import android.util.Xml;

import app.model.DeviceInfo;
import app.store.SyncManager;

import com.belvira.tools.VersionUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SensorParser {

    public SensorParser() {

    }

    public List<DeviceInfo> parseSensors(InputStream is) {
        XmlPullParser pullParser = null;
        DeviceInfo sensor = null;
        List<DeviceInfo> sensors = new ArrayList<>();
        // Created before the try, so only setInput and the loop are covered by the handlers.
        pullParser = Xml.newPullParser();
        try {
            pullParser.setInput(new InputStreamReader(is, AppConfig.charset));
            int event = pullParser.getEventType(); //产生第一个事件
            while (event != XmlPullParser.END_DOCUMENT) {
                String nodeName = pullParser.getName();
                switch (event) {

                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        if ("Configurations".equalsIgnoreCase(nodeName)) {
                        }
                        if ("SensorDefList".equalsIgnoreCase(nodeName)) {
                            // A SensorDefList start replaces the list, discarding sensors added
                            // before it.
                            sensors = new ArrayList<DeviceInfo>();
                        }
                        if ("SensorDef".equalsIgnoreCase(nodeName)) {
                            sensor = new DeviceInfo();

                            // id goes to label, name to title, description to code, type to unit
                            // and address to state.
                            sensor.setLabel(pullParser.getAttributeValue(null, "id"));
                            sensor.setTitle((pullParser.getAttributeValue(null, "name")));
                            sensor.setCode(pullParser.getAttributeValue(null, "description"));
                            sensor.setUnit(pullParser.getAttributeValue(null, "type"));
                            sensor.setState(pullParser.getAttributeValue(null, "address"));
                            if (VersionUtil.isBlank(pullParser.getAttributeValue(null, "model"))) {
                                // A blank model gives a start index of -1; otherwise the value
                                // must be a decimal integer.
                                sensor.setStartIndex(-1);
                            } else {
                                sensor.setStartIndex(Integer.parseInt(pullParser.getAttributeValue(null, "model")));
                            }
                            if (VersionUtil.isBlank(pullParser.getAttributeValue(null, "model1"))) {
                                sensor.setEndIndex(-1);
                            } else {
                                sensor.setEndIndex(Integer.parseInt(pullParser.getAttributeValue(null, "model1")));
                            }
                            sensor.setIcon(pullParser.getAttributeValue(null, "param1"));
                            sensor.setGroup(pullParser.getAttributeValue(null, "param2"));

                            // sensors without a type are skipped
                            if (sensor.getUnit() != null && !"".equalsIgnoreCase(sensor.getUnit())) {
                                // The type is parsed as hexadecimal for each comparison, so "0311"
                                // equals 0x0311. A type that is not hexadecimal throws
                                // NumberFormatException, which is not caught here.
                                if (Integer.valueOf(sensor.getUnit(), 16) == 0x0311
                                        || Integer.valueOf(sensor.getUnit(), 16) == 0x0312
                                        || Integer.valueOf(sensor.getUnit(), 16) == 0x0315
                                        || Integer.valueOf(sensor.getUnit(), 16) == 0x0303
                                        || Integer.valueOf(sensor.getUnit(), 16) == 0x0305
                                        || Integer.valueOf(sensor.getUnit(), 16) == 0x0301
                                        || Integer.valueOf(sensor.getUnit(), 16) == 0x0302
                                        || Integer.valueOf(sensor.getUnit(), 16) == 0x0304
                                        || Integer.valueOf(sensor.getUnit(), 16) == 0x0306
                                        ) {

                                    if (pullParser.getAttributeValue(null, "virtualaddr") != null) {
                                        // For these types virtualaddr, when present, replaces the
                                        // address stored in state.
                                        sensor.setState(pullParser.getAttributeValue(null, "virtualaddr"));
                                    }
                                    if (!VersionUtil.isBlank(pullParser.getAttributeValue(null, "state"))) {
                                        if ("enable".equalsIgnoreCase(pullParser.getAttributeValue(null, "state"))) {
                                            // Any non-blank state overrides the model-derived
                                            // start index: "enable", in any letter case, gives -2
                                            // and any other value gives -3.
                                            sensor.setStartIndex(-2);
                                        } else {
                                            sensor.setStartIndex(-3);
                                        }
                                    }
                                }
                                if (pullParser.getAttributeValue(null, "controllerid") != null) {
                                    // controllerid is read as a decimal integer into count, and
                                    // only when present.
                                    sensor.setCount(Integer.parseInt(pullParser.getAttributeValue(null, "controllerid")));
                                }

                                if (pullParser.getAttributeValue(null, "voicelist") != null) {
                                    sensor.setKey(pullParser.getAttributeValue(null, "voicelist"));
                                }

                                // Added at the start tag, so child elements of SensorDef are not
                                // read.
                                sensors.add(sensor);
                            }
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        if ("SensorDefList".equalsIgnoreCase(nodeName)) {

                        }
                        break;
                }
                event = pullParser.next(); //进入下一个元素并触发相应事件
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
            SyncManager.cancelled = true;
        } catch (IOException e) {
            e.printStackTrace();
            SyncManager.cancelled = true;
        }
        return sensors;
    }
}
