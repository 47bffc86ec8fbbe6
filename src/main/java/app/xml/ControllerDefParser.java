/*
 * Two independent pull parsers read controller-definition XML in AppConfig.charset.
 * readControllerListUrl returns the url attribute of a ControllerDefList tag, while
 * parseControllerDefs builds one NetworkConfig per ControllerDef tag and, along the way, stores
 * the Server ip in shared preferences and AppConfig.serverHost and the NtpServer addr in
 * AppConfig.ntpServer. On any caught error, each method sets SyncManager.cancelled and returns
 * whatever it had gathered, so callers must check that flag to tell a partial result from a
 * complete one.
 */
package app.xml;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Xml;

import app.model.NetworkConfig;
import app.state.AppConfig;
import app.store.SyncManager;

import com.belvira.icontrol.utilities.LogUtils;
import com.belvira.tools.VersionUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 解析网络连接 控制器
 */
public class ControllerDefParser {

	public String readControllerListUrl(InputStream is) {
		// Returned unchanged when no ControllerDefList tag carries a non-empty url.
		String url = "";
		try {
			XmlPullParser xml = Xml.newPullParser();
			xml.setInput(new InputStreamReader(is, AppConfig.charset));
			int eventType = xml.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				String name = xml.getName();
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					if ("ControllerDefList".equalsIgnoreCase(name)) {

						String tempUrl = xml.getAttributeValue(null, "url");
						// A null or empty url keeps the earlier value, so with several list tags
						// the last non-empty url wins.
						if (tempUrl != null && !tempUrl.equals("")) {
							url = tempUrl;

						}

					}
					break;
				case XmlPullParser.END_TAG:
					if ("ControllerDef".equalsIgnoreCase(name)) {
					} else if ("ControllerDefList".equalsIgnoreCase(name)) {
					}
					break;
				}
				eventType = xml.next();
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			SyncManager.cancelled = true;
		} catch (XmlPullParserException e1) {
			e1.printStackTrace();
			SyncManager.cancelled = true;
		} catch (IOException e2) {
			e2.printStackTrace();
			SyncManager.cancelled = true;
		}
		return url;
	}

	public List<NetworkConfig> parseControllerDefs(InputStream is, Context mContext) {
		List<NetworkConfig> controllers = new ArrayList<NetworkConfig>();
		NetworkConfig controller = null;
		try {
			XmlPullParser xml = Xml.newPullParser();
			xml.setInput(new InputStreamReader(is, AppConfig.charset));
			int eventType = xml.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				String name = xml.getName();
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					if("Configurations".equalsIgnoreCase(name)){
					}
					if ("Server".equalsIgnoreCase(name)) {
						String ip = xml.getAttributeValue(null, "ip");
						LogUtils.logDebug("Server" + ip);

						if (!VersionUtil.isBlank(ip)) {
							// The ip is persisted under the Server key so it is kept beyond this
							// process, and AppConfig.serverHost is updated for the current run.
							SharedPreferences p = mContext.getSharedPreferences("BelviRa", 0);
							SharedPreferences.Editor ed = p.edit();
							ed.putString("Server", ip);
							ed.commit();
							AppConfig.serverHost = ip;
						}
					}
					if ("NtpServer".equalsIgnoreCase(name)) {
						
						String ntp = xml.getAttributeValue(null, "addr");
						LogUtils.logDebug("NtpServer" + ntp);

						if (!VersionUtil.isBlank(ntp)) {
							// A blank addr leaves the current NTP server setting unchanged.
							AppConfig.ntpServer = ntp;
						}
					}
					
					if ("ControllerDefList".equalsIgnoreCase(name)) {
						// A ControllerDefList start tag discards any controllers collected before
						// it.
						controllers = new ArrayList<NetworkConfig>();
					}
					if ("ControllerDef".equalsIgnoreCase(name)) {
						controller = new NetworkConfig();

						// Attribute names do not match the setters: id goes to port, ip to
						// password, port to mode, and so on. A missing or non-numeric id or port
						// throws NumberFormatException, which is handled like the other parse
						// errors.
						controller.setPort(Integer.parseInt(xml.getAttributeValue(null, "id")));
						controller.setServerName(xml.getAttributeValue(null, "name"));
						controller.setSubnetMask(xml.getAttributeValue(null, "description"));
						controller.setPassword(xml.getAttributeValue(null, "ip"));
						controller.setMode(Integer.parseInt(xml.getAttributeValue(null, "port")));
						controller.setGateway(xml.getAttributeValue(null, "password"));
						controller.setIpAddress(xml.getAttributeValue(null, "address"));
						// A missing default attribute leaves the controller disabled.
						if ("yes".equalsIgnoreCase(xml.getAttributeValue(null, "default"))) {
							controller.setEnabled(true);
						} else {
							controller.setEnabled(false);
						}
						// A port attribute of "0" parses to mode 0, which is replaced by the
						// default 10010.
						if (controller.getMode() == 0) {
							controller.setMode(10010);

						}
						// Controllers are added at the start tag, since the ControllerDef end tag
						// is not handled.
						controllers.add(controller);
					}
					break;
				case XmlPullParser.END_TAG:
					if ("ControllerDefList".equalsIgnoreCase(name)) {
					}
					break;
				}
				eventType = xml.next();
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			SyncManager.cancelled = true;
		} catch (XmlPullParserException e1) {
			e1.printStackTrace();
			SyncManager.cancelled = true;
		} catch (IOException e2) {
			e2.printStackTrace();
			SyncManager.cancelled = true;
		} catch (NumberFormatException e3) {
			// A bad number aborts the rest of the document, but controllers added before it are
			// still returned.
			e3.printStackTrace();
			SyncManager.cancelled = true;
		}

		return controllers;
	}
}
