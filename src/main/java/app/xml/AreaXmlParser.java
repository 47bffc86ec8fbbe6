/*
 * Turns XML streams into lists of ZoneInfo with a pull parser, keeping one "current" object or
 * list for each nesting level. parseAreas reads Area elements under AreaList, with channels,
 * controlling sensors, event logics, params and states. parseCtAreas reads CtAreaDef elements
 * under CtAreaDefList, with channels only. Each start tag creates a fresh object or list and the
 * matching end tag attaches it to its parent, so the methods rely on well-nested input. On parse
 * or read errors both print the trace, set SyncManager.cancelled and return the areas completed so
 * far.
 */
package app.xml;

import app.state.AppConfig;

import android.util.Xml;

import app.model.ExtendedNamedItem;
import app.model.NamedItem;
import app.model.Param;
import app.model.RoomGroup;
import app.model.Sensor2;
import app.model.ZoneInfo;
import app.store.SyncManager;

import com.belvira.tools.VersionUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class AreaXmlParser
{
	/**
	 * Returns an empty list, not null, when the stream has no AreaList element. Tag names are
	 * compared ignoring case.
	 */
	public List<ZoneInfo> parseAreas(InputStream inputStream) {
		
		List<ZoneInfo> areas = new ArrayList<>();
		ZoneInfo zone = null;
		List<NamedItem> items = null;
		NamedItem chan = null;
		List<Sensor2> sensors = null;
		Sensor2 sensor = null;
		List<RoomGroup> eventLogics = null;
		RoomGroup eventLogic = null;
		List<Param> params = null;
		Param param = null;
		String state = null;
		List<String> states = null;
		// True only between the AreaList start and end tags; elements outside that span are
		// ignored in both tag branches.
		boolean inDef = false;
		
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(new InputStreamReader(inputStream, AppConfig.charset));
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				String name = parser.getName();
				
				// Text events carry no tag name and are stepped over here, as is the document
				// start.
				if (name == null) {
					eventType = parser.next();
					continue;
				}
				
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					
					// This check comes before the inDef guard so that the opening AreaList tag
					// itself turns collection on. A new list replaces any earlier one.
					if ("AreaList".equalsIgnoreCase(name)) {
						areas = new ArrayList<ZoneInfo>();
						inDef = true;
					}
					
					if (!inDef) {
						break;
					}
					
					// Maps XML attributes onto ZoneInfo fields: name to title, description to code
					// and display to type. If virtualaddr is absent, the extra value is left
					// untouched.
					if ("Area".equalsIgnoreCase(name)) {
						zone = new ZoneInfo();
						zone.setId(parser.getAttributeValue(null, "id"));
						zone.setTitle(parser.getAttributeValue(null, "name"));
						zone.setCode(parser.getAttributeValue(null, "description"));
						zone.setType(parser.getAttributeValue(null, "display"));

						String addr = parser.getAttributeValue(null, "virtualaddr");
						if (addr != null) {
							zone.setExtra(parser.getAttributeValue(null, "virtualaddr"));
						}
					}
					
					if ("ChannelList".equalsIgnoreCase(name)) {
						items = new ArrayList<>();
					}
					
					// Channel, ChannelGroup and CtArea all fill the same chan slot and end up in
					// one flat items list, told apart by level 0, 1 and 2.
					if ("Channel".equalsIgnoreCase(name)) {
						chan = new NamedItem();
						chan.setName(parser.getAttributeValue(null, "refid"));
						chan.extra = parser.getAttributeValue(null, "subchan");
						chan.setLevel(0);
					}

					if ("ChannelGroup".equalsIgnoreCase(name)) {
						chan = new ExtendedNamedItem();
						chan.setName(parser.getAttributeValue(null, "refid"));
						chan.setLevel(1);
					}

					// The refid gets a leading dash, so refid 7 becomes the name "-7".
					if ("CtArea".equalsIgnoreCase(name)) {
						chan = new NamedItem();
						chan.setName("-" + parser.getAttributeValue(null, "refid"));
						chan.setLevel(2);
					}

					if ("ControllingSensors".equalsIgnoreCase(parser.getName())) {
						sensors = new ArrayList<>();
					}
					
					// Each Sensor starts its own eventLogics list, which the Sensor end tag hands
					// to that sensor.
					if ("Sensor".equalsIgnoreCase(parser.getName())) {
						sensor = new Sensor2();
						sensor.setRefId(parser.getAttributeValue(null, "refid"));
						eventLogics = new ArrayList<RoomGroup>();
					}
					
					if ("Eventlogic".equalsIgnoreCase(parser.getName())) {
						eventLogic = new RoomGroup();
						eventLogic.setName(parser.getAttributeValue(null, "value"));
						params = new ArrayList<Param>();
					}

					// Attribute values are stored by position only, without their names, so <Param
					// a="x" b="y"> gives [x, y]. A fresh states list then collects the State
					// values that follow.
					if ("Param".equalsIgnoreCase(parser.getName())) {
						param = new Param();

						List<String> list = new ArrayList<String>();
						for (int i=0; i<parser.getAttributeCount();i++) {
							list.add(parser.getAttributeValue(i));
						}
						param.setAttributes(list);

						states = new ArrayList<String>();
					}
					
					if ("State".equalsIgnoreCase(parser.getName())) {
						state = parser.getAttributeValue(null, "value");
					}
					
					// A delay sets a value only while a Param is open, so the value stays null
					// unless such a delay supplies it.
					if ("delay".equalsIgnoreCase(parser.getName())) {
						if (param != null) {
							String value = parser.getAttributeValue(null, "value");
							if (!VersionUtil.isBlank(value) && !"null".equalsIgnoreCase(value)) {
								param.setValue(value);
							}
						}
					}
					
					break;
				case XmlPullParser.END_TAG:
					if (!inDef) {
						break;
					}
					
					// Once AreaList closes, inDef is false and later end tags are ignored.
					if ("AreaList".equalsIgnoreCase(name)) {
						inDef = false;
					} 
					
					// Adds the current zone. In well-nested input, its ChannelList and
					// ControllingSensors end tags have already attached their lists to it.
					if ("Area".equalsIgnoreCase(name)) {
						areas.add(zone);
					}
					
					if ("ChannelList".equalsIgnoreCase(name) && zone != null) {
						zone.setItems(items);
					}
					
					// Clearing chan after each append keeps one channel from being added twice.
					if ("Channel".equalsIgnoreCase(name) && items != null) {
						items.add(chan);
						chan = null;
					}

					if ("CtArea".equalsIgnoreCase(name) && items != null) {
						items.add(chan);
						chan = null;
					}

					if ("ChannelGroup".equalsIgnoreCase(name) && items != null) {
						items.add(chan);
						chan = null;
					}
										
					if ("ControllingSensors".equalsIgnoreCase(name) && zone != null) {
						zone.setEntries(sensors);
					}
	
					// The sensor takes the eventLogics list gathered since its start tag, then
					// joins the current ControllingSensors list.
					if ("Sensor".equalsIgnoreCase(name) && sensors != null) {
						sensor.setEventLogics(eventLogics);
						sensors.add(sensor);
						sensor = null;
					}
	
					// Each event logic receives its Param list through setRooms before being added
					// to the open sensor's list.
					if ("Eventlogic".equalsIgnoreCase(name) && sensor != null) {
						eventLogic.setRooms(params);
						eventLogics.add(eventLogic);
						eventLogic = null;
					}
					
					if ("Param".equalsIgnoreCase(name) && param != null) {
						param.setStates(states);
						params.add(param);
						param = null;
					}
					
					// Adds the value captured at the State start tag to the open Param's states
					// list.
					if ("State".equalsIgnoreCase(name) && state != null) {
						states.add(state);
					}
					
					break;
				default:
					break;
				}
				
				eventType = parser.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
			SyncManager.cancelled = true;
		} catch (IOException e) {
			e.printStackTrace();
			SyncManager.cancelled = true;
		}
		return areas;
	}

	/**
	 * Same walk as parseAreas, but over CtAreaDefList. It maps initialct to the remark and handles
	 * only Channel and ChannelGroup entries, with no sensors.
	 */
	public List<ZoneInfo> parseCtAreas(InputStream inputStream) {

		List<ZoneInfo> areas = new ArrayList<>();
		XmlPullParser parser = Xml.newPullParser();
		int eventType = XmlPullParser.START_DOCUMENT;
		// A failure while setting the input is ignored, which leaves eventType at START_DOCUMENT,
		// so the loop still starts.
		try {
			parser.setInput(new InputStreamReader(inputStream, AppConfig.charset));
			eventType = parser.getEventType();
		} catch (Exception e)
		{;}

		ZoneInfo zone = null;
		List<NamedItem> items = null;
		NamedItem chan = null;
		// As in parseAreas, inDef limits collection to elements inside CtAreaDefList.
		boolean inDef = false;

		while (eventType != XmlPullParser.END_DOCUMENT) {
			String name = parser.getName();

			// If next() throws here, the cancel flag is set and the loop is left.
			if (name == null) {
				try {
					eventType = parser.next();
				} catch (XmlPullParserException e) {
					e.printStackTrace();
					SyncManager.cancelled = true;
					break;
				} catch (IOException e) {
					e.printStackTrace();
					SyncManager.cancelled = true;
					break;
				}
				continue;
			}

			switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:

					// This check comes before the inDef guard so that the list tag itself switches
					// collection on.
					if ("CtAreaDefList".equalsIgnoreCase(name)) {
						areas = new ArrayList<>();
						inDef = true;
					}

					if (!inDef) {
						break;
					}

					if ("CtAreaDef".equalsIgnoreCase(name)) {
						zone = new ZoneInfo();
						zone.setId(parser.getAttributeValue(null, "id"));
						zone.setTitle(parser.getAttributeValue(null, "name"));
						zone.setCode(parser.getAttributeValue(null, "description"));
						zone.setType(parser.getAttributeValue(null, "display"));
						// Unlike parseAreas, this keeps the initialct attribute, stored as the
						// remark.
						zone.setRemark(parser.getAttributeValue(null, "initialct"));

						String addr = parser.getAttributeValue(null, "virtualaddr");
						if (addr != null) {
							zone.setExtra(parser.getAttributeValue(null, "virtualaddr"));
						}
					}

					if ("ChannelList".equalsIgnoreCase(name)) {
						items = new ArrayList<>();
					}

					// Channel gets level 0 and ChannelGroup level 1; both go into the same items
					// list.
					if ("Channel".equalsIgnoreCase(name)) {
						chan = new NamedItem();
						chan.setName(parser.getAttributeValue(null, "refid"));
						chan.extra = parser.getAttributeValue(null, "subchan");
						chan.setLevel(0);
					}

					if ("ChannelGroup".equalsIgnoreCase(name)) {
						chan = new ExtendedNamedItem();
						chan.setName(parser.getAttributeValue(null, "refid"));
						chan.setLevel(1);
					}

					break;
				case XmlPullParser.END_TAG:
					if (!inDef) {
						break;
					}

					if ("CtAreaDefList".equalsIgnoreCase(name)) {
						inDef = false;
					}

					// Appends the zone; in well-nested input, its ChannelList end tag has already
					// set the zone's items.
					if ("CtAreaDef".equalsIgnoreCase(name)) {
						areas.add(zone);
					}

					if ("ChannelList".equalsIgnoreCase(name) && zone != null) {
						zone.setItems(items);
					}

					// Clearing chan after appending keeps the same item from being added again.
					if ("Channel".equalsIgnoreCase(name) && items != null) {
						items.add(chan);
						chan = null;
					}

					if ("ChannelGroup".equalsIgnoreCase(name) && items != null) {
						items.add(chan);
						chan = null;
					}

					break;
				default:
					break;
			}

			// Errors set the cancel flag and leave the loop, returning the areas completed so
			// far.
			try {
				eventType = parser.next();
			} catch (XmlPullParserException e) {
				e.printStackTrace();
				SyncManager.cancelled = true;
				break;
			} catch (IOException e) {
				e.printStackTrace();
				SyncManager.cancelled = true;
				break;
			}
		}

		return areas;
	}
}
