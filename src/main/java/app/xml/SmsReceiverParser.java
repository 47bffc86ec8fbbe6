/*
 * Reads a SmsReceiverDefList XML stream with a pull parser and returns one Indicator for each
 * SmsReceiverDef element, with its position taken from the decimal id attribute and its caption
 * from the number attribute. Parse or read errors set SyncManager.cancelled and return the
 * indicators read so far.
 */
package app.xml;

import app.state.AppConfig;

import android.util.Xml;

import app.model.Indicator;
import app.store.SyncManager;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SmsReceiverParser {

    public SmsReceiverParser() {

    }

    public List<Indicator> parseSmsReceivers(InputStream is) {
        XmlPullParser pullParser = null;
        List<Indicator> first = new ArrayList<>();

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
                        if ("SmsReceiverDefList".equalsIgnoreCase(nodeName)) {

                        }
                        if ("SmsReceiverDef".equalsIgnoreCase(nodeName)) {
                            Indicator sencond = new Indicator();

                            // A missing or non-numeric id throws NumberFormatException, which
                            // neither handler below catches.
                            sencond.setPosition(Integer.parseInt(pullParser.getAttributeValue(null, "id")));
                            sencond.setCaption((pullParser.getAttributeValue(null, "number")));
                            // The entry is complete at its start tag, so the end tag branches add
                            // nothing.
                            first.add(sencond);
                        }

                        break;
                    case XmlPullParser.END_TAG:
                        if ("SmsReceiverDefList".equalsIgnoreCase(nodeName)) {

                        }

                        if ("SmsReceiverDef".equalsIgnoreCase(nodeName)) {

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
