/*
 * Turns an XML stream of ColorTemperatureScene elements into sekuai_entity objects and stores them
 * through SceneModeDao. Call parseSekuai first, then pass its list to saveSekuai. Saving always
 * calls insertDefaults first. It then gives each non-default entry a new id after the current
 * maximum and ignores the id from the XML.
 */
package app.db.dao;

import app.state.AppConfig;

import android.content.Context;
import android.util.Log;
import android.util.Xml;

import app.dao.SceneModeDao;

import com.belvira.entity.sekuai_entity;
import com.belvira.icontrol.utilities.LogUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 色块导入处理器：解析色块XML并写入数据库。
 */
public class SekuaiImporter {
	private SceneModeDao sekuaiStore = null;
	private Context context = null;
	/**
	 * 创建导入器并持有 `SceneModeDao` 以写入数据库。
	 *
	 * @param context 用于创建 `SceneModeDao`
	 */
	public SekuaiImporter(Context context) {
		this.context = context;
		sekuaiStore = new SceneModeDao(context);
	}

	/**
	 * 解析色块 XML 流为实体列表。
	 * <p>
	 * 仅在进入`ColorTemperatureSceneList`后解析其内的`ColorTemperatureScene`项。
	 * </p>
	 *
	 * @param is 输入流
	 * @return 实体列表
	 */
	public List<sekuai_entity> parseSekuai(InputStream is) {
		List<sekuai_entity> sekuaiList = new ArrayList<sekuai_entity>();
		// 获取得到pull解析器
		XmlPullParser parser = Xml.newPullParser();
		// 解析xml的文件
		try {
			// The stream is decoded with AppConfig.charset.
			parser.setInput(new InputStreamReader(is, AppConfig.charset));
			int eventType = parser.getEventType();
			sekuai_entity sekuai = null;
			boolean inSceneList = false;
			while (eventType != XmlPullParser.END_DOCUMENT) {
				String tagname = parser.getName();
				// Events that have no tag name, such as text, are skipped without entering the
				// switch.
				if (tagname == null) {
					eventType = parser.next();
					continue;
				}
				switch (eventType) {
					case XmlPullParser.START_TAG:
						if ("ColorTemperatureSceneList".equalsIgnoreCase(tagname)) {
							inSceneList = true;
							// Each list element starts a new list, so only the items of the last
							// ColorTemperatureSceneList are returned.
							sekuaiList = new ArrayList<sekuai_entity>();
						}
						if(inSceneList&&"ColorTemperatureScene".equalsIgnoreCase(tagname)) {
							sekuai = new sekuai_entity();
							// The id must be an integer and the default attribute must be present.
							// Otherwise the runtime exception is thrown out of this method,
							// because only XmlPullParserException and IOException are caught.
							sekuai.setId(Integer.parseInt(parser.getAttributeValue(null, "id")));
							sekuai.setColor(parser.getAttributeValue(null, "color"));
							sekuai.setName(parser.getAttributeValue(null, "name"));
							sekuai.setColorTemperature(parser.getAttributeValue(null,
									"colorTemperature"));
							sekuai.setLuminance(parser.getAttributeValue(null, "luminance"));
							// The values are inverted: "yes" maps to 0 and anything else to 1.
							// saveSekuai skips entries whose value is 0.
							int df = parser.getAttributeValue(null, "default").equalsIgnoreCase("yes") ? 0 : 1;
							sekuai.setDefault(df);
						}
						break;
					case XmlPullParser.END_TAG:
						if (inSceneList) {
							if ("ColorTemperatureSceneList".equalsIgnoreCase(tagname))
								inSceneList = false;
							// An entry is added only when its end tag is reached inside a list.
							if ("ColorTemperatureScene".equalsIgnoreCase(tagname) && sekuai != null) {
								sekuaiList.add(sekuai);
							}
						}
						break;
				}
				eventType = parser.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return sekuaiList;
	}
	
	/**
	 * 将解析结果写入数据库；非默认的色块按最大id之后依次编号插入。
	 *
	 * @param lb 色块列表；可为空或有0长度
	 */
	public void saveSekuai(List<sekuai_entity> lb) {
		try {
			// Even with nothing to import, the default entries are still inserted.
			if (lb == null||lb.size()==0) {
				sekuaiStore.insertDefaults();
				return;
			}
			LogUtils.logUpid("@@@@@@@@@@@"+lb.size());

			sekuaiStore.insertDefaults();
			int maxid = sekuaiStore.getMaxId();

			for (int i = 0; i < lb.size(); i++) {

				sekuai_entity sekuai = lb.get(i);
				// maxid grows for every entry, skipped defaults included, so the new ids can have
				// gaps. Example: maxid 3 and entries [default, custom, custom] give the custom
				// entries ids 5 and 6.
				maxid += 1;
				if (sekuai.getDefault() != 0) {
					sekuai.setId(maxid);
					sekuaiStore.insert(sekuai);
				}
			}
			LogUtils.logUpid("@@@@@@@@@@@"+sekuaiStore.findAll().size());
		} catch (Exception e) {
			// Failures are only logged, and entries inserted before the failure stay in the
			// database.
			Log.v("DB", "写入sekuai出错 > " + e.getMessage());
		}
	}

}
