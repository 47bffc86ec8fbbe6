/*
 * Reads a SmsContentDefList XML stream with a pull parser and returns one Marker for each
 * SmsContentDef element, with its priority taken from the decimal id attribute and its label from
 * content. Parse or read errors set SyncManager.cancelled and return the markers read so far.
 */
package app.xml;

import app.state.AppConfig;

import android.util.Xml;

import app.model.Marker;
import app.store.SyncManager;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SmsContentParser {

    public List<Marker> parseSmsContents(InputStream is) {
        XmlPullParser pullParser = null;
        List<Marker> first = new ArrayList<>();

        try {
            pullParser = Xml.newPullParser();
            pullParser.setInput(new InputStreamReader(is, AppConfig.charset));
            int event = pullParser.getEventType(); //产生第一个事件
            while (event != XmlPullParser.END_DOCUMENT) {
                String nodeName = pullParser.getName();
                switch (event) {

                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        if ("SmsContentDefList".equalsIgnoreCase(nodeName)) {

                        }
                        if ("SmsContentDef".equalsIgnoreCase(nodeName)) {
                            Marker sencond = new Marker();
                            // A missing or non-numeric id throws NumberFormatException, which
                            // neither handler below catches.
                            sencond.setPriority(Integer.parseInt(pullParser.getAttributeValue(null, "id")));
                            sencond.setLabel((pullParser.getAttributeValue(null, "content")));
                            // The marker is complete at its start tag, so the end tag branches
                            // have nothing to do.
                            first.add(sencond);
                        }

                        break;
                    case XmlPullParser.END_TAG:
                        if ("SmsContentDef".equalsIgnoreCase(nodeName)) {

                        }
                        if ("SmsContentDefList".equalsIgnoreCase(nodeName)) {

                        }
                        break;
                }
                event = pullParser.next(); //进入下一个元素并触发相应事件
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
            SyncManager.cancelled = true;
        } catch (IOException e) {
            e.printStackTrace();
            SyncManager.cancelled = true;
        }
        return first;
    }
}
