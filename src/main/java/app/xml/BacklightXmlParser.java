/*
 * Reads small XML configuration streams with an Android pull parser and returns one attribute
 * value from each. parseBacklightModel returns the model attribute of a BacklightDef element,
 * replaced by "C" when its hex value is above 0x0C. parseVersion returns the version attribute of
 * a Configurations element. Both methods walk the whole document, so if the element repeats, the
 * last one wins. Parser and I/O errors are printed, and whatever was found before the failure is
 * returned.
 */
package app.xml;

import android.util.Xml;

import app.state.AppConfig;

import com.belvira.tools.StringUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class BacklightXmlParser {

    public String parseBacklightModel(InputStream is) {
        // Returned unchanged when no BacklightDef element is reached, for example when the stream
        // fails first.
        String model = "C";
        XmlPullParser parser = Xml.newPullParser();
        try {
            parser.setInput(new InputStreamReader(is, AppConfig.charset));
            int eventType = parser.getEventType();

            while (eventType != XmlPullParser.END_DOCUMENT) {
                String name = parser.getName();

                switch (eventType) {
                case XmlPullParser.START_DOCUMENT:
                    break;
                case XmlPullParser.START_TAG:
                    if ("BacklightDef".equalsIgnoreCase(name)) {
                        model = parser.getAttributeValue(null, "model");
                        // 12 (0x0C) is the value kept when the attribute is empty, so an empty
                        // attribute never triggers the fallback and model keeps that empty value.
                        // Example: "0A" parses to 10 and is returned as "0A"; "1F" parses to 31
                        // and becomes "C".
                        int m = 12;
                        try {
                            if (!StringUtils.isEmpty(model)) {
                                m = Integer.parseInt(model, 16);
                            }
                            // Models above 0x0C fall back to "C"
                            if (m > 0x0c) {
                                model = "C";
                            }
                        } catch (Exception e) {

                            // A value that is not hex, such as "ZZ", fails before the range check,
                            // so the raw attribute text is returned as is.
                            e.printStackTrace();
                        }

                    }
                    break;
                case XmlPullParser.END_TAG:

                    break;
                default:
                    break;
                }
                eventType = parser.next();
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return model;
    }

    public String parseVersion(InputStream is) {
        // Stays null when no Configurations element is seen before the end of the stream or an
        // error.
        String model = null;
        XmlPullParser parser = Xml.newPullParser();
        try {
            parser.setInput(new InputStreamReader(is, AppConfig.charset));
            int eventType = parser.getEventType();

            while (eventType != XmlPullParser.END_DOCUMENT) {
                String name = parser.getName();

                switch (eventType) {
                case XmlPullParser.START_DOCUMENT:
                    break;
                case XmlPullParser.START_TAG:
                    if ("Configurations".equalsIgnoreCase(name)) {
                        model = parser.getAttributeValue(null, "version");
                    }
                    break;
                case XmlPullParser.END_TAG:

                    break;
                default:
                    break;
                }
                eventType = parser.next();
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        System.out.println("^^^^version:" + model);
        return model;
    }
}
