/*
 * Reads channel groups from XML into AreaInfo objects, each holding the ChannelDef references
 * listed inside it. Tags count only between the ChannelGroupDefList open and close tags. A
 * ChannelGroupDef start creates the group, and each Channel start adds a reference to the current
 * channel list. A ChannelList end attaches that list, and a ChannelGroupDef end adds the group to
 * the result. On an XML or IO error the method sets the shared SyncManager.cancelled flag and
 * returns the groups collected so far.
 */
package app.xml;

import app.state.AppConfig;

import android.util.Xml;

import app.model.AreaInfo;
import app.model.ChannelDef;
import app.store.SyncManager;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ChannelGroupParser {
    public List<AreaInfo> parseChannelGroups(InputStream in) {
        // Replaced at each ChannelGroupDefList start tag, so the result holds only groups from the
        // last such list.
        List<AreaInfo> ChannelGrouplist = new ArrayList<AreaInfo>();
        try {
            XmlPullParser parser = Xml.newPullParser(); // 得到pull解析器
            parser.setInput(new InputStreamReader(in, AppConfig.charset)); // 为pull解析器设置要解析的XML数据
            AreaInfo ChannelGroup = null;
            List<ChannelDef> channelnlist = null; 
            int eventType = parser.getEventType();
            Boolean currentTagIsChannelGroupDef = false;
             while (eventType != XmlPullParser.END_DOCUMENT) {
            	String name = parser.getName();
            	switch (eventType) {
                case XmlPullParser.START_DOCUMENT:
                    break;
                case XmlPullParser.START_TAG:

                    if ("ChannelGroupDefList".equalsIgnoreCase(name)) {
                    	ChannelGrouplist = new ArrayList<AreaInfo>();
                        currentTagIsChannelGroupDef = true;
                    }
                    if (currentTagIsChannelGroupDef) {
                        if ("ChannelGroupDef".equalsIgnoreCase(name)) {
                    		ChannelGroup = new AreaInfo();
                    		// Created here as well as at ChannelList, so a Channel placed directly
                    		// under the group is still collected, but it is only attached if a
                    		// ChannelList end tag follows.
                    		channelnlist = new ArrayList<ChannelDef>();
                    		ChannelGroup.setCode(parser.getAttributeValue(null, "id"));
                    		ChannelGroup.setLabel(parser.getAttributeValue(null, "name"));
                    		ChannelGroup.setTitle(parser.getAttributeValue(null, "description"));
                    		ChannelGroup.setSubtitle(parser.getAttributeValue(null, "type"));
                    		 if (parser.getAttributeValue(null, "imageid") != null) {ChannelGroup.setGroupName(parser.getAttributeValue(null, "imageid"));}
                    		 // controllerid is parsed as an int into the sort order; a non-numeric
                    		 // value throws NumberFormatException, which neither catch below
                    		 // handles, so it propagates out of the method.
                    		 if (parser.getAttributeValue(null, "controllerid") != null) {ChannelGroup.setSortOrder(Integer.parseInt(parser.getAttributeValue(null, "controllerid")));}
                    		 if (parser.getAttributeValue(null, "virtualaddr") != null) {ChannelGroup.setExtraInfo(parser.getAttributeValue(null, "virtualaddr"));}
                        } 
                    	 if ("ChannelList".equalsIgnoreCase(name)) {
                    		 channelnlist = new ArrayList<ChannelDef>();
                        }
                         // Each Channel holds only the refid and subchan of a defined channel plus
                         // the code of its enclosing group, so it needs an open ChannelGroupDef.
                         if ("Channel".equalsIgnoreCase(parser.getName())) {
                        	ChannelDef  channel = new ChannelDef();
 	 						channel.setId(parser.getAttributeValue(null, "refid"));
 	 						channel.memo = parser.getAttributeValue(null, "subchan");
     						channel.setGroupId(ChannelGroup.getCode());
     						if (channelnlist != null)
     							channelnlist.add(channel);
                        }
                    }
                    break;
                case XmlPullParser.END_TAG:
                    if (currentTagIsChannelGroupDef) {
                        if ("ChannelGroupDef".equalsIgnoreCase(name)) {
                    		ChannelGrouplist.add(ChannelGroup);
                        }
                        if ("ChannelList".equalsIgnoreCase(name)) {
                            if (ChannelGroup != null) {
                            	ChannelGroup.setChannels(channelnlist);
                            }
                        }
                        if ("ChannelGroupDefList".equalsIgnoreCase(name)) {
                            currentTagIsChannelGroupDef = false;
                        }
                    }
                    break;
                }
                eventType = parser.next(); // 进入到到下一个位置
            }

        } catch (XmlPullParserException e) {
            e.printStackTrace();
            // Sets the static cancel flag on SyncManager before the partial list is returned.
            SyncManager.cancelled = true;
        } catch (IOException e) {
            e.printStackTrace();
            SyncManager.cancelled = true;
        }
        return ChannelGrouplist;
    }
}
