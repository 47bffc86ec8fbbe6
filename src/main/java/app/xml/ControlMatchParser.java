/*
 * Pull-parses an XML stream, read in AppConfig.charset, into one SceneGroup per ControlMatch found
 * inside ControlMatchList. Start tags create the current object (SceneGroup, NamedItem, Sensor2,
 * RoomGroup, Param, DetailedSensor) in a local variable, and the matching end tags attach it to
 * its parent list: channel items to the match, params to an Eventlogic, event logics to a Sensor,
 * and sensors to the match. State and Delay values are buffered in locals and written when their
 * end tags arrive. The two fields carry mode flags across tags, and inSensorGroup is cleared only
 * by a SensorGroup end tag. Parsing stops early at any AreaList or SceneList tag, and a parse
 * error is logged and ends parsing, so the matches gathered so far are returned either way.
 */
package app.xml;

import app.state.AppConfig;

import android.util.Log;
import android.util.Xml;

import app.model.DetailedSensor;
import app.model.ExtendedNamedItem;
import app.model.NamedItem;
import app.model.Param;
import app.model.RoomGroup;
import app.model.SceneGroup;
import app.model.Sensor2;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ControlMatchParser {

	/**
	 * True after a TriggerSensor start tag, and set back to false at each Param start tag; while
	 * true, State tags fill the trigger sensor instead of the param's lists.
	 */
	public boolean triggerActive = false;
	private boolean inSensorGroup = false;

	/**
	 * 解析联动（ControlMatch）列表，遇到 AreaList 或 SceneList 时提前返回
	 */
	public List<SceneGroup> parseControlMatches(InputStream inStream) {
		XmlPullParser parser;
		int eventType;
		boolean inControlMatchList = false;

		List<SceneGroup> controlMatches = new ArrayList<SceneGroup>();
		SceneGroup controlMatch = null;
		List<String> entries = null;
		List<NamedItem> items = null;
		List<Sensor2> sensors = null;
		List<RoomGroup> downEventLogics = null;
		Param param = null;
		List<String> states = null;
		List<Param> params = null;

		Sensor2 sensor = null;
		RoomGroup eventLogic2 = null;
		NamedItem item2 = null;
		DetailedSensor detailedSensor = null;
		String string2 = null;
		String secondValue = null;
		String delayx = null;
		try {
			parser = Xml.newPullParser();
			parser.setInput(new InputStreamReader(inStream, AppConfig.charset));

			eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				String name = parser.getName();
				// Text and other events without a tag name are skipped before the switch and
				// before the early-return check.
				if (name == null) {
					eventType = parser.next();
					continue;
				}
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:

					if ("ControlMatchList".equalsIgnoreCase(name)) {
						inControlMatchList = true;
						// A ControlMatchList start tag discards any matches collected before it.
						controlMatches = new ArrayList<SceneGroup>();

					}

					if (inControlMatchList) {
						if ("ControlMatch".equals(name)) {
							controlMatch = new SceneGroup();
							controlMatch.setName(parser.getAttributeValue(null,
									"id"));
							controlMatch.setTitle(parser.getAttributeValue(null,
									"name"));
							controlMatch.setCode(parser.getAttributeValue(null,
									"description"));
							controlMatch.setType(parser.getAttributeValue(null,
									"type"));
						} else if ("ChannelList".equalsIgnoreCase(parser
								.getName())) {

							items = new ArrayList<NamedItem>();
						} else if ("Channel".equalsIgnoreCase(parser.getName())) {
							item2 = new NamedItem();
							item2.setName(parser.getAttributeValue(null, "refid"));
							// Level records which tag made the item: 0 for Channel, 1 for
							// ChannelGroup, 2 for CtArea.
							item2.setLevel(0);
						} else if ("ChannelGroup".equalsIgnoreCase(parser
								.getName())) {
							item2 = new ExtendedNamedItem();
							item2.setName(parser.getAttributeValue(null, "refid"));
							item2.setLevel(1);
						} else if ("CtArea".equalsIgnoreCase(parser.getName())) {
							item2 = new NamedItem();
							item2.setName(parser.getAttributeValue(null, "refid"));
							item2.setLevel(2);
						}
						if ("ControllingSensors".equalsIgnoreCase(parser
								.getName())) {
							sensors = new ArrayList<Sensor2>();
						}
						if ("Sensor".equalsIgnoreCase(parser.getName())) {
							sensor = new Sensor2();
							sensor.setRefId(parser.getAttributeValue(null,
									"refid"));
							// Sensors that appear between SensorGroup start and end tags are
							// marked enabled.
							if (inSensorGroup) {
								sensor.setEnabled(true);
							}
							// Each Sensor gets a fresh event-logic list, which is attached to it
							// at its end tag.
							downEventLogics = new ArrayList<RoomGroup>();
						}
						if ("SensorGroup".equalsIgnoreCase(parser.getName())) {
							inSensorGroup = true;
						}

						if ("Eventlogic".equalsIgnoreCase(parser.getName())) {
							eventLogic2 = new RoomGroup();
							eventLogic2.setName(parser.getAttributeValue(null, "value"));
							params = new ArrayList<Param>();
						}
						if ("Param".equalsIgnoreCase(parser.getName())) {
							param = new Param();
							List<String> list = new ArrayList<String>();
							// All attributes are kept by index in document order, without their
							// names.
							for (int i = 0; i < parser.getAttributeCount(); i++) {
								list.add(parser.getAttributeValue(i));
							}
							param.setAttributes(list);
							states = new ArrayList<String>();
							entries = new ArrayList<String>();
							triggerActive = false;
						}
						if ("State".equalsIgnoreCase(parser.getName())) {
							// The same value and value2 attributes mean different things depending
							// on whether a TriggerSensor is open: buffered param states, or the
							// trigger sensor's name and type.
							if (!triggerActive) {
								string2 = parser.getAttributeValue(null, "value");
								secondValue = parser.getAttributeValue(null, "value2");
							} else {
								detailedSensor.setSensorName(parser.getAttributeValue(
										null, "value"));
								detailedSensor.setSensorType(parser.getAttributeValue(
										null, "value2"));
							}
						}

						// The delay is only buffered here; its target is chosen at the Delay end
						// tag.
						if ("Delay".equalsIgnoreCase(parser.getName())) {
							if (eventLogic2 != null) {
								delayx = parser.getAttributeValue(null, "value");
							}
							if (inSensorGroup) {
								delayx = parser.getAttributeValue(null, "value");
							}
						}

						if ("TriggerSensor".equalsIgnoreCase(name)) {
							detailedSensor = new DetailedSensor();
							detailedSensor.setRefId(parser.getAttributeValue(null,
									"refid"));
							triggerActive = true;
						}
					}
					break;
				case XmlPullParser.END_TAG:
					if (inControlMatchList) {
						if ("ControlMatchList".equalsIgnoreCase(name)) {
							inControlMatchList = false;

						} else if ("ControlMatch".equalsIgnoreCase(name)) {
							// The match is added at its end tag, after its channel list and
							// sensors have been attached.
							controlMatches.add(controlMatch);
						}
						if ("Channel".equalsIgnoreCase(name) && item2 != null) {
							items.add(item2);
							item2 = null;
						}
						if ("ChannelGroup".equalsIgnoreCase(name) && item2 != null) {
							items.add(item2);
							item2 = null;
						}
						if ("CtArea".equalsIgnoreCase(name) && item2 != null) {
							items.add(item2);
							item2 = null;
						}
						if ("ChannelList".equalsIgnoreCase(name) && items != null) {
							controlMatch.setItems(items);
						}
						if ("ControllingSensors".equalsIgnoreCase(name)
								&& controlMatch != null) {
							controlMatch.setEntries(sensors);
						}

						if ("SensorGroup".equalsIgnoreCase(parser.getName())) {
							inSensorGroup = false;
						}

						if ("Sensor".equalsIgnoreCase(parser.getName())
								&& sensors != null) {
							// The sensor receives its event-logic list only now, so logics closed
							// inside it are included.
							sensor.setEventLogics(downEventLogics);
							sensors.add(sensor);
							sensor = null;
						}
						if ("Eventlogic".equalsIgnoreCase(parser.getName())
								&& sensor != null) {
							// An Eventlogic closed outside any open Sensor is dropped rather than
							// attached.
							eventLogic2.setRooms(params);
							downEventLogics.add(eventLogic2);
							eventLogic2 = null;
						}
						if ("Param".equalsIgnoreCase(parser.getName())
								&& param != null) {
							param.setStates(states);
							param.setEntries(entries);
							params.add(param);
							param = null;
						}
						if ("State".equalsIgnoreCase(parser.getName())) {
							// Each list gets an entry only when its attribute was present, so a
							// State without value2 grows states but not entries, and the two lists
							// can differ in length.
							if (string2 != null && !triggerActive)
								states.add(string2);
							if (secondValue != null && !triggerActive)
								entries.add(secondValue);
						}
						if ("Delay".equalsIgnoreCase(parser.getName())) {
							// Inside a SensorGroup, a delay set by the Delay start tag is written
							// only when the target path (last sensor, first logic, first param)
							// exists.
							if (inSensorGroup && delayx != null && delayx.length() > 0) {
								// 传感器组内的延时写入最后一个传感器第一个事件逻辑的第一个参数
								if (sensors != null && !sensors.isEmpty()) {
									// For sensors [A, B], a delay inside the group goes to B's
									// first event logic's first param, which is only reachable
									// once B's end tag has added it to the list.
									Sensor2 lastSensor = sensors.get(sensors.size() - 1);
									if (!lastSensor.getEventLogics().isEmpty()
											&& !lastSensor.getEventLogics().get(0).getRooms().isEmpty()) {
										((Param) lastSensor.getEventLogics().get(0).getRooms().get(0))
												.setValue(delayx);
									}
								}
							} else if (delayx != null && param != null) {
								param.setValue(delayx);
							}
							// Clearing the buffer stops a delay from being applied again at a
							// later Delay end tag.
							delayx = null;
						}
						if ("TriggerSensor".equalsIgnoreCase(name)
								&& detailedSensor != null) {
							// The trigger sensor is attached to the param that is still open at
							// the TriggerSensor end tag.
							param.setOwner(detailedSensor);

						}
					}
					break;

				default:
					break;
				}
				// Checked after the switch, so either a start or an end tag of AreaList or
				// SceneList returns the list built so far.
				if ("AreaList".equalsIgnoreCase(name)
						|| "SceneList".equalsIgnoreCase(name)) {
					return controlMatches;
				}
				eventType = parser.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
			// A parse or read error ends parsing and falls through to return the partial list.
			Log.v("DB", "\ufffd\ufffd\ufffd\ufffdControlMatch \ufffd\ufffd\ufffd\ufffd > " + e.getMessage());
		} catch (IOException e) {
			e.printStackTrace();
			Log.v("DB", "\ufffd\ufffd\ufffd\ufffdControlMatch \ufffd\ufffd\ufffd\ufffd > " + e.getMessage());
		}
		return controlMatches;
	}
}
