/*
 * Loads entry definitions from XML assets into EntryManager's store. importEntries and
 * initDefaults call deleteEntry for a group; only when it returns false do they read and save the
 * file's entries, and then they log a count. The two readers open an asset and pass the stream to
 * parseEntries, which walks it with a pull parser and builds an Entrys list. XML and IO errors
 * stop parsing and keep the entries read so far. Any other throwable, such as a bad number, makes
 * the reader return null.
 */
package com.PelmeTec.sync;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Xml;

import app.store.EntryManager;
import com.belvira.icontrol.entities.common.Entrys;
import com.belvira.icontrol.utilities.LogUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class EntryLoader {
	private Context context;
	private EntryManager entryStore;
	public EntryLoader(Context context) {
		this.context = context;
		entryStore = new EntryManager(context);
	}
	/**
	 * rnd is the group key given to deleteEntry and getEntriesByGroup; filename is read only when
	 * deleteEntry returns false.
	 */
	public void importEntries(String rnd,String filename){
		if (!entryStore.deleteEntry(rnd)) {//方案文件添加至数据库				
			List<Entrys> entrys2 = readEntries(filename);
			entryStore.saveEntries(entrys2);		
			}
		int size = entryStore.getEntriesByGroup(rnd).size();
		LogUtils.logUpid(rnd+"======"+size);
	}
	/** 默认方案V1.0.0.0解析 */
	public void initDefaults(){
		if (!entryStore.deleteEntry("V1.0.0.0")) {//默认文件添加至数据库				
			List<Entrys> entrys2 = readDefaultEntries();
			entryStore.saveEntries(entrys2);		
			}
			LogUtils.logUpid("V1.0.0.0=======entryManager.GetAllEntrys().size()======="+entryStore.getEntries().size());
	}
	/** 默认方案V1.0.0.0解析 */
	public List<Entrys> readDefaultEntries(){
		// Stays null when the asset cannot be opened or anything is thrown while parsing.
		List<Entrys> entrys = null;
		//.获得AssetManager
		AssetManager am = context.getAssets();
		try {
			//2.打开Entry相应的xml文件，获得Entry文件数据输入流
			InputStream xml = am.open("V1.xml");
			//3.解析Entry xml文档
			entrys = parseEntries(xml);
			xml.close();
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return entrys;
	}
	/** 读取assets中指定的方案文件 */
	public List<Entrys> readEntries(String filename){
		// Stays null when filename cannot be opened or anything is thrown while parsing.
		List<Entrys> entrys = null;
		//.获得AssetManager
		AssetManager am = context.getAssets();
		try {
			//2.打开Entry相应的xml文件，获得Entry文件数据输入流
			InputStream xml = am.open(filename);
			//3.解析Entry xml文档
			entrys = parseEntries(xml);
			xml.close();
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return entrys;
	}
	
	/** 解析Entry文档 */
	public List<Entrys> parseEntries(InputStream is){
		List<Entrys> entrys = new ArrayList<Entrys>();
		try {
			//1.获得pull解析器
			XmlPullParser parser = Xml.newPullParser();
			//2.为pull解析器设置要解析的xml数据
			parser.setInput(new InputStreamReader(is, "UTF-8"));
			//3.第一个事件
			int event = parser.getEventType();
			//4.迭代整个xml文档，碰到不同的事件做不同的处理
			int type = 0;
			String version = null;
			while(event!=XmlPullParser.END_DOCUMENT){
				String name = parser.getName();
				// Text and the start-of-document event have no name and are passed over here, so
				// the START_DOCUMENT case below never runs.
				if(name ==null) {
					event= parser.next();
					continue;
				}
				switch (event) {
					case XmlPullParser.START_DOCUMENT:
						break;
					case XmlPullParser.START_TAG:
						if ("Entrycontent".equalsIgnoreCase(name)) {
							version = parser.getAttributeValue(null, "version");
						}
						if ("Entrytype".equalsIgnoreCase(name)) {
							String strType = parser.getAttributeValue(null,	"type");
							// 无论type为何值，都解析其中的Entry
							"3".equalsIgnoreCase(strType);
							type = 1;
						}
						if (type != 0) {
							if ("Entry".equalsIgnoreCase(name)) {
								Entrys entry = new Entrys();
								//.解析得到Entry数据								
								String strId = parser.getAttributeValue(null, "id");
								String strParam= parser.getAttributeValue(null,"param");
								String strName = parser.getAttributeValue(null, "name");								
									entry.setMyid(Integer.parseInt(strId));
									entry.setParam(strParam);
									entry.setName(strName);
									if (parser.getAttributeValue(null, "Groupid") != null) {
										String strGroupid = parser.getAttributeValue(null, "Groupid");
										if (strGroupid != null) {
											entry.setGroupid(Integer.parseInt(strGroupid));
										}
									}
									if (parser.getAttributeValue(null, "state") != null) {
										String strState = parser.getAttributeValue(null, "state");
										// Example: Groupid="5" with state="FC" stores -5; Math.abs
										// keeps an already negative group negative.
										if (strState != null && ("FC".equalsIgnoreCase(strState) || "FD".equalsIgnoreCase(strState))) {
											entry.setGroupid(-Math.abs(entry.getGroupid()));
										}
										entry.setSpare1(strState);
									}
									// Example: id="5" in group 5 or -5 is marked open, while
									// id="6" in group 5 is not.
									if (entry.getMyid() == Math.abs(entry.getGroupid())) {
										entry.setIsopen(true);
									}
									// Entries read before any Entrycontent tag get a null version.
									entry.setVersion(version);
									entrys.add(entry);
								LogUtils.logUpid("=="+entry.toString());
							}
						}
						break;
					case XmlPullParser.END_TAG:
						if (type != 0) {
						// A closing Entrytype stops collecting Entry tags until the next Entrytype
						// opens.
						if ("Entrytype".equalsIgnoreCase(name)) {
							type = 0;
						}else if ( "Entry".equalsIgnoreCase(name)) {

					}
				}
						break;
				}	
				//5.继续触发下一个事件
				event = parser.next();
			}							
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return entrys;
	}
}
