/*
 * Reads channel templates from XML into DeviceGroup objects, each listing a SensorThreshold for
 * every Appliance inside the template. A template is added to the result at its end tag only if
 * some appliance has been parsed. Any exception, including a non-numeric attribute, ends the parse
 * and returns the templates completed so far.
 */
package app.xml;

import app.state.AppConfig;

import android.util.Xml;

import app.model.DeviceGroup;
import com.belvira.icontrol.entities.SensorThreshold;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class ChannelTemplateParser {
	public List<DeviceGroup> parseChannelTemplates(InputStream in) {
		List<DeviceGroup> tpls = new ArrayList<DeviceGroup>();
		try {
			XmlPullParser parser = Xml.newPullParser(); // 得到pull解析器
			parser.setInput(new InputStreamReader(in, AppConfig.charset));

			int eventType = parser.getEventType();
			int tempid=0;
			DeviceGroup Channeltemp = null;
			List<SensorThreshold> Sensorlist = null;
			SensorThreshold sensor = null;
			while (eventType != XmlPullParser.END_DOCUMENT) {
				String name = parser.getName();
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					if ("ChannelTemplate".equalsIgnoreCase(name)) {
						Channeltemp = new DeviceGroup();
						Sensorlist = new ArrayList<SensorThreshold>();
						// channelid is kept as an int for the appliances and as text for the group
						// name; with channelid="5", each Appliance gets sensor id 5.
						tempid=Integer.valueOf(parser.getAttributeValue(null, "channelid"));
						Channeltemp.setName(parser.getAttributeValue(null, "channelid"));
					}
					if ("Appliance".equalsIgnoreCase(name)) {
						sensor = new SensorThreshold();
						sensor.setTriggerValue(Integer.valueOf(parser.getAttributeValue(null, "type")));
						sensor.setSensorId(tempid);
						sensor.setSensorName(parser.getAttributeValue(null, "name"));
						sensor.setHighThreshold(Integer.valueOf(parser.getAttributeValue(null, "position")));
						// Low threshold 26 and hysteresis 2 are fixed for every appliance,
						// whatever the XML says, while type becomes the trigger value and position
						// becomes the high threshold.
						sensor.setLowThreshold(26);
						sensor.setHysteresis(2);
						Sensorlist.add(sensor);
					}
					break;
				case XmlPullParser.END_TAG:
					if ("ChannelTemplate".equalsIgnoreCase(name)) {
						if (sensor != null && Sensorlist != null) {
							Channeltemp.setDevices(Sensorlist);
							tpls.add(Channeltemp);
							Channeltemp = null;							
						}
					}
					break;
				}
				eventType = parser.next(); // 进入到到下一个位置
			}
                                                
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return tpls;
	}

}
