/*
 * Turns an infrared XML list into hongwai_entity objects and replaces the stored infrared records
 * with them through HongwaiDao. parseXml reads the stream with a pull parser and collects one
 * entity per InfraredName element found inside InfraredNameList. saveAll then clears the store,
 * numbers the entities from the store's maximum id and inserts them one by one.
 */
package app.db.dao;

import app.state.AppConfig;

import android.content.Context;
import android.util.Log;
import android.util.Xml;

import app.dao.HongwaiDao;

import com.belvira.entity.hongwai_entity;
import com.belvira.icontrol.utilities.LogUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class InfraredImporter {
	private Context context;
	private HongwaiDao infraredStore;

	public InfraredImporter(Context context) {
		this.context = context;
		this.infraredStore = new HongwaiDao(context);
	}
	
	/**
	 * 解析红外配置文件
	 * @param ins
	 * @return
	 */
	public List<hongwai_entity> parseXml(InputStream ins) {
		List<hongwai_entity> devices = new ArrayList<>();
		try {
			XmlPullParser pullParser = Xml.newPullParser();
			// The stream is decoded with the charset from AppConfig, so the file must use that
			// encoding.
			InputStreamReader input = new InputStreamReader(ins, AppConfig.charset);
			pullParser.setInput(input);
			int event = pullParser.getEventType();
			boolean doc_started = false;
			
			hongwai_entity curr_item = null;
			while (event != XmlPullParser.END_DOCUMENT) {
				// Events without a tag name, such as text, are skipped, so the switch below only
				// sees START_TAG and END_TAG events.
				if(pullParser.getName() == null) {
					event = pullParser.next();	
					continue;
				}
				
				switch (event) {
					case XmlPullParser.START_DOCUMENT:
						break;
						
					case XmlPullParser.START_TAG:
						// Opening a list discards anything gathered before it, so with two
						// InfraredNameList elements only the last one's items are returned.
						if("InfraredNameList".equalsIgnoreCase(pullParser.getName())) {
							devices = new ArrayList<>();
							doc_started = true;
						} 
						
						if(doc_started) {
							if ("InfraredName".equalsIgnoreCase(pullParser.getName())) {
								curr_item = new hongwai_entity();
								// A missing or non-numeric positionID throws
								// NumberFormatException, which neither catch below handles, so it
								// reaches the caller.
								curr_item.setPositionID(Integer.parseInt(pullParser
								.getAttributeValue(null, "positionID")));
								curr_item.setAddress(pullParser.getAttributeValue(null,"address"));
								curr_item.setPositionName(pullParser.getAttributeValue(null,"name"));
							}
						}
						break;
						
					case XmlPullParser.END_TAG:
						if(doc_started) {
							if ("InfraredNameList".equalsIgnoreCase(pullParser.getName())) {
								doc_started = false;
							} else if("InfraredName".equalsIgnoreCase(pullParser.getName())) {
								// The item is added when its closing tag is read; the list is
								// built only from elements inside an open InfraredNameList.
								if(curr_item != null) {
									devices.add(curr_item);
								}
							}
						}
						break;
	
					default:
						break;
				}
				
				event = pullParser.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return devices;
	}
	
	public void saveAll(List<hongwai_entity> devices) {
		try {			
			// 导入时清空原来的设备列表
			this.infraredStore.deleteAll(); 
			
			// Ids continue from whatever maximum the store reports after clearing; with 0, three
			// devices get ids 1, 2 and 3.
			int maxID = this.infraredStore.getMaxId();
			for(int i = 0; i < devices.size(); ++i) {
				hongwai_entity device = devices.get(i);
				// This writes the new id into the caller's own objects before each insert.
				device.setHongwaiitemId(++maxID);
				
				this.infraredStore.insert(device);
			}
			LogUtils.logUpid("@hongwai@@@@@@@@@@"+this.infraredStore.findAll().size());
		} catch(Exception e) {
			Log.v("DB", "写入hongwai出错 > " + e.getMessage());
		}
	}
}
