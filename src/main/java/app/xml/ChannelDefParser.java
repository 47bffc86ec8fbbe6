/*
 * Reads channel definitions from an XML stream into a flat list of ChannelDef objects. Each
 * ChannelDef start tag yields one object, built in one of two ways depending on whether its type
 * attribute is the string 3001. End tags only matter for ChannelDefList. A failure on one
 * definition skips just that definition, while a stream or XML error ends the loop and returns
 * what was collected.
 */
package app.xml;

import app.state.AppConfig;

import android.util.Xml;

import app.model.ChannelDef;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ChannelDefParser {

    public List<ChannelDef> parseChannelDefs(InputStream in) {
    	// Replaced by a fresh list at each ChannelDefList start tag, so only definitions after the
    	// last such tag are returned.
    	List<ChannelDef> channelslist = new ArrayList<ChannelDef>();
		try {
			XmlPullParser parser = Xml.newPullParser(); // 得到pull解析器
			parser.setInput(new InputStreamReader(in, AppConfig.charset)); 
                        
			int eventType = parser.getEventType();
			Boolean isCircuitList = false;
			while (eventType != XmlPullParser.END_DOCUMENT) {

				String name = parser.getName();
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					if("Configurations".equalsIgnoreCase(name)){
						isCircuitList = true;
					}
					if ("ChannelDefList".equalsIgnoreCase(name)) {
						channelslist = new ArrayList<ChannelDef>();
					}
					if ("ChannelDef".equalsIgnoreCase(name)) {
					try{
					// Type 3001 entries take no netid or address attributes; they get an empty
					// address and netId "0" instead.
					if("3001".equalsIgnoreCase(parser.getAttributeValue(null, "type"))){
							ChannelDef channel = new ChannelDef();
							channel.setId(parser.getAttributeValue(null, "id"));
							channel.setName(parser.getAttributeValue(null, "name"));
							channel.setType(parser.getAttributeValue(null, "type"));
							channel.setDescription(parser.getAttributeValue(null, "description"));
                            channel.setAddress("");
                            channel.setNetId("0");
						// A non-numeric controllerid throws here, and the catch below skips this
						// definition because the add comes after this line.
						if (parser.getAttributeValue(null, "controllerid") != null) {channel.setControllerId(Integer.parseInt(parser.getAttributeValue(null, "controllerid")));}
						// A bad forward value is swallowed, which leaves the sort index at the
						// object's default while the definition is still kept.
						if (parser.getAttributeValue(null, "forward") != null) { try{channel.setSortIndex(Integer.parseInt(parser.getAttributeValue(null, "forward"))); }catch(Exception e){}	}
							channelslist.add(channel);
					}else{
						ChannelDef channel = new ChannelDef();
							channel.setId(parser.getAttributeValue(null, "id"));
							// A missing name gets a fixed default label rather than null.
							if (parser.getAttributeValue(null, "name") != null) {channel.setName(parser.getAttributeValue(null, "name"));}else{channel.setName("未命名回路");}
							channel.setDescription(parser.getAttributeValue(null, "description"));
							channel.setType(parser.getAttributeValue(null, "type"));
							channel.setNetId(parser.getAttributeValue(null, "netid"));
							channel.setAddress(parser.getAttributeValue(null, "address"));
							if (parser.getAttributeValue(null, "controllerid") != null) {channel.setControllerId(Integer.parseInt(parser.getAttributeValue(null, "controllerid")));}
							if (parser.getAttributeValue(null, "initialstate") != null) {channel.setInitialState(parser.getAttributeValue(null, "initialstate"));}
							if (parser.getAttributeValue(null, "group") != null) {channel.setGroupId(parser.getAttributeValue(null, "group"));}
							if (parser.getAttributeValue(null, "compensation") != null) {channel.setCompensation(parser.getAttributeValue(null, "compensation"));}
							if (parser.getAttributeValue(null, "MaxPosition") != null) {channel.setCompensation(parser.getAttributeValue(null, "MaxPosition"));}
							if (parser.getAttributeValue(null, "imageid") != null) {channel.setImageId(parser.getAttributeValue(null, "imageid"));}
							if (parser.getAttributeValue(null, "forward") != null) { try{channel.setSortIndex(Integer.parseInt(parser.getAttributeValue(null, "forward"))); }catch(Exception e){}	}
							// BacklightMode is stored unparsed in the public remark field.
							if (parser.getAttributeValue(null, "BacklightMode") != null) { channel.remark = parser.getAttributeValue(null, "BacklightMode");	}
							channelslist.add(channel);	
							}	
					}catch (Exception ex){ex.printStackTrace();}							
					}
					break;
				case XmlPullParser.END_TAG:
					if("ChannelDefList".equalsIgnoreCase(name)){
						isCircuitList = false;
					}
					break;
                                
				}
				eventType = parser.next(); // 进入到到下一个位置
			}
                                                
		} catch (XmlPullParserException ex) {
			ex.printStackTrace();
		} catch (IOException ex) {
			ex.printStackTrace();
		}

		return channelslist;
	}

}
