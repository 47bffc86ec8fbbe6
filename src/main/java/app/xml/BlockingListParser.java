/*
 * Reads a blocking-rule XML stream into Scene objects in a single pull-parser pass. Start tags
 * build objects and end tags attach them upward: each Channel goes into a channel list, each Param
 * into an Eventlogic group, and each group into a non-controlling Sensor. Sensors go into a device
 * list, and each finished Blocking goes into the result. Tags count only between the BlockingList
 * open and close tags. The instance field controllingSensorList decides how a Sensor tag is read,
 * and it is not reset when a call starts, so its value carries over from the previous parse.
 */
package app.xml;

import app.state.AppConfig;

import android.util.Log;
import android.util.Xml;

import app.model.RoomGroup;
import app.model.SceneRecord;
import com.belvira.icontrol.entities.BlockingChannel;
import com.belvira.icontrol.entities.Scene;
import com.belvira.icontrol.entities.SceneDevice;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class BlockingListParser {
	public boolean parsing = false;
    /**
     * Set to true by a SensorList start tag and to false by a ControllingSensors start tag; Sensor
     * tags seen while it is true become enabled devices with no groups.
     */
    private boolean controllingSensorList = false;

	public List<Scene> parseBlockingList(InputStream in) {
		// Returned as it is when the stream has no BlockingList tag; after an IO or XML error,
		// whatever was added so far is returned.
		List<Scene> blockingList = new ArrayList<Scene>();
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(new InputStreamReader(in, AppConfig.charset));

			Scene scene = null;
			List<BlockingChannel> channelList = null;
			BlockingChannel channel = null;
			List<RoomGroup> RoomGrouplist = null;    
			List<SceneRecord> productlist = null;
			SceneRecord product = null;

			int eventType = parser.getEventType();
			Boolean currentTagIsEvent = false;
			List<SceneDevice> sensoreList = null;
			SceneDevice sensor = null;
			RoomGroup RoomGroup = null;
			while (eventType != XmlPullParser.END_DOCUMENT) {
				String name = parser.getName();
				// Text and other events with no name are skipped here, so the switch only ever
				// handles start and end tags.
				if(name == null){
					eventType = parser.next();
					continue;
				}
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:

					if ("BlockingList".equalsIgnoreCase(name)) {
						// A fresh list drops any scene gathered before this tag.
						blockingList = new ArrayList<Scene>();
						currentTagIsEvent = true;
					}
					if (currentTagIsEvent) {
						if ("Blocking".equals(name)) {
							scene = new Scene();
							scene.setCode(parser.getAttributeValue(null,
									"id"));
							scene.setName(parser.getAttributeValue(null,
									"name"));
							scene.setDescription(parser.getAttributeValue(null,
									"description"));
						} else if ("ChannelList"
								.equalsIgnoreCase(name)) {
							channelList = new ArrayList<BlockingChannel>();
						} else if ("Channel"
								.equalsIgnoreCase(name)) {
							channel = new BlockingChannel();
							// Channel and Sensor tags read the code of the enclosing Blocking, so
							// they must appear inside one.
							channel.setCode(scene.getCode());
							channel.setRefId(parser.getAttributeValue(null,
									"refid"));
						}else if ("SensorList"
								.equalsIgnoreCase(name)) {
							 controllingSensorList = true;
							sensoreList = new ArrayList<SceneDevice>();
						}else if ("Sensor"
								.equalsIgnoreCase(name) && controllingSensorList) {
							sensor = new SceneDevice();
							 sensor.setName(scene.getCode());
				                sensor.setAddress(parser.getAttributeValue(null, "refid"));
				                
				                 if (controllingSensorList){sensor.setEnabled(controllingSensorList);}
						}
                        // Sensors after this tag carry their own event logic
						if ("ControllingSensors".equalsIgnoreCase(parser.getName())) {
							controllingSensorList = false;
						}
						if ("Sensor"
								.equalsIgnoreCase(parser.getName())&&!controllingSensorList) {
							// Runs when a Sensor starts while the flag is false, and starts a new
							// list for the Eventlogic groups that come before this Sensor's end
							// tag.
							sensor = new SceneDevice();
			                sensor.setName(scene.getCode());
			                sensor.setAddress(parser.getAttributeValue(null, "refid"));
			                sensor.setEnabled(controllingSensorList);
			                
			                RoomGrouplist = new ArrayList<RoomGroup>();
						}
						if ("Eventlogic"
								.equalsIgnoreCase(parser.getName())) {
							RoomGroup = new RoomGroup();
							RoomGroup.setName(parser.getAttributeValue(null, "value"));
							productlist = new ArrayList<SceneRecord>();
						}
						if ("Param".equalsIgnoreCase(parser.getName())) {
							product = new SceneRecord();
							product.setDescription(parser.getAttributeValue(null, "value1"));
						}
						// State fills the record's address and Delay fills its state; both need an
						// open Param, because product is only created there.
						if ("State".equalsIgnoreCase(parser.getName())) {
							product.setAddress(parser.getAttributeValue(null, "value"));
						}
						if ("Delay".equalsIgnoreCase(parser.getName())) {
							product.setState(parser.getAttributeValue(null, "value"));
						}
					}
					break;
				case XmlPullParser.END_TAG:
					if (currentTagIsEvent) {
						if ("Channel".equalsIgnoreCase(name)) {
							if (channel != null) {
								channelList.add(channel);
								channel = null;
							}
						} else if ("ChannelList".equalsIgnoreCase(name)) {
							if (channelList != null) {
								scene.setItems(channelList);
								channelList = null;
							}
						}else if ("Sensor".equalsIgnoreCase(name)) {
							// Both kinds of sensor go into the same sensoreList; a non-controlling
							// sensor that ends after that list has been handed to the scene is
							// dropped.
							if (controllingSensorList) {
								{sensoreList.add(sensor);
								sensor=null;}
							}else{
								if(sensoreList!=null){
									sensor.setChannels(RoomGrouplist);
									sensoreList.add(sensor);
									sensor=null;
								}
							}
						}
						if ("Param".equalsIgnoreCase(name)) {
								productlist.add(product);
								product = null;
							
						}
						if ("Eventlogic".equalsIgnoreCase(name)) {
							RoomGroup.setScenes(productlist);
							// RoomGrouplist is only created by a non-controlling Sensor start tag,
							// so an Eventlogic needs such a Sensor as its parent.
							RoomGrouplist.add(RoomGroup);
							RoomGroup = null;
						}
						if ("Blocking".equalsIgnoreCase(name)) {
							blockingList.add(scene);
							scene = null;
						} else if ("BlockingList".equalsIgnoreCase(name)) {
							currentTagIsEvent = false;
						}
						if ("ControllingSensors".equalsIgnoreCase(name)) { 
							if(sensoreList!=null){
								// The device list is attached when ControllingSensors closes, not
								// when SensorList closes, and is then cleared so that later
								// sensors do not land in it.
								scene.setDevices(sensoreList);
								sensoreList=null;
							}
						}
					}
					break;
				}
				eventType = parser.next();
			}
		
		} catch (IOException ex) {
			ex.printStackTrace();
			Log.v("DB", "\ufffd\ufffd\ufffd\ufffdControlMatch \ufffd\ufffd\ufffd\ufffd > " + ex.getMessage());
		} catch (XmlPullParserException ex) {
			ex.printStackTrace();
			Log.v("DB", "\ufffd\ufffd\ufffd\ufffdControlMatch \ufffd\ufffd\ufffd\ufffd > " + ex.getMessage());
		}

		return blockingList;
	}

}
