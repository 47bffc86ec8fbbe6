/*
 * Reads an EntranceCardList XML stream with a pull parser and turns each EntranceCard element into
 * a PanelDef. The panel's name comes from refid, its text from the Inserted param attribute and
 * its owner from the PulledOut delay attribute. Channel, ChannelGroup and CtArea tags met inside
 * an Inserted or PulledOut block become ControllerCounters entries. The closing tag of that block
 * copies the collected entries into the panel's inputs or outputs. The inChannel flag and the
 * channels list carry state from start tags to end tags, so results depend on the nesting order of
 * the document.
 */
package app.xml;

import app.state.AppConfig;

import android.util.Xml;

import app.model.PanelDef;
import app.store.SyncManager;

import com.belvira.icontrol.entities.ControllerCounters;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class EntranceCardParser {

    public EntranceCardParser() {

    }

    public List<PanelDef> parseEntranceCards(InputStream is) {
        XmlPullParser pullParser;
        boolean inChannel = false;
        // Set at each EntranceCard start and filled by the Inserted and PulledOut tags that follow
        // it, so those tags must sit inside a card.
        PanelDef panelDef = null;
        List<ControllerCounters> channels = null;
        List<PanelDef> panels = new ArrayList<>();
        try {
            boolean reading = true;
            pullParser = Xml.newPullParser();
            pullParser.setInput(new InputStreamReader(is, AppConfig.charset));
            int event = pullParser.getEventType();
            // The loop also ends when the closing EntranceCardList tag clears reading, so nothing
            // after the root's end is read.
            while ((event != XmlPullParser.END_DOCUMENT) && reading) {
                String nodeName = pullParser.getName();
                switch (event) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        if ("EntranceCardList".equalsIgnoreCase(nodeName)) {
                            // root element, nothing to read
                        } else if ("EntranceCard".equalsIgnoreCase(nodeName)) {
                            panelDef = new PanelDef();
                            panelDef.setName(pullParser.getAttributeValue(null, "refid"));
                        } else if ("Inserted".equalsIgnoreCase(nodeName)) {
                            String value = pullParser.getAttributeValue(null, "param");
                            panelDef.setText(value);
                            // Opens the window in which Channel, ChannelGroup and CtArea tags are
                            // collected; the matching end tag closes it again.
                            inChannel = true;
                        } else if ("PulledOut".equalsIgnoreCase(nodeName)) {
                            String value = pullParser.getAttributeValue(null, "delay");
                            panelDef.setOwner(value);
                            inChannel = true;
                        } else if ("ChannelList".equalsIgnoreCase(nodeName)) {
                            // Replaces channels with a new empty list; lists already copied into a
                            // panel are not affected.
                            channels = new ArrayList<ControllerCounters>();
                        } else if ("Channel".equalsIgnoreCase(nodeName) && inChannel) {
                            ControllerCounters channel = new ControllerCounters();
                            // refid must be a decimal integer; a missing or non-numeric value
                            // throws NumberFormatException, which the handlers below do not catch.
                            int channelCount = Integer.parseInt(pullParser.getAttributeValue(null, "refid"));
                            channel.setChannelCount(channelCount);
                            String state = pullParser.getAttributeValue(null, "state");
                            // state is read as hexadecimal, so "1F" gives 31.
                            int sensorCount = Integer.parseInt(state, 16);
                            channel.setSensorCount(sensorCount);
                            // Scene count 0 marks a plain channel, 1 a ChannelGroup and 2 a
                            // CtArea, so later code can tell the three apart in one list.
                            channel.setSceneCount(0);
                            channels.add(channel);
                        } else if ("ChannelGroup".equalsIgnoreCase(nodeName) && inChannel) {
                            ControllerCounters channel = new ControllerCounters();
                            int channelCount = Integer.parseInt(pullParser.getAttributeValue(null, "refid"));
                            channel.setChannelCount(channelCount);
                            String state = pullParser.getAttributeValue(null, "state");
                            int sensorCount = Integer.parseInt(state, 16);
                            channel.setSensorCount(sensorCount);
                            channel.setSceneCount(1);
                            channels.add(channel);
                        }
                        // A separate if rather than another else-if, but a tag name can match only
                        // one of these strings, so the effect is the same.
                        if ("CtArea".equalsIgnoreCase(nodeName) && inChannel) {
                            ControllerCounters channel = new ControllerCounters();
                            int channelCount = Integer.parseInt(pullParser.getAttributeValue(null, "refid"));
                            channel.setChannelCount(channelCount);
                            String state = pullParser.getAttributeValue(null, "state");
                            int sensorCount = Integer.parseInt(state, 16);
                            channel.setSensorCount(sensorCount);
                            channel.setSceneCount(2);
                            channels.add(channel);
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        if ("EntranceCard".equalsIgnoreCase(nodeName)) {
                            // The panel joins the result only at its closing tag, so a card cut
                            // off by an error is not returned.
                            panels.add(panelDef);
                            System.out.println("^^^^^aa 87 chnnels: ");
                            inChannel = false;
                        } else if ("Inserted".equalsIgnoreCase(nodeName)) {
                            // Copying keeps later additions to channels out of the inputs; the
                            // copy holds whatever channels holds now, which is the list from the
                            // most recent ChannelList start, or nothing if there was none.
                            List<ControllerCounters> temp = new ArrayList<ControllerCounters>();
                            if (channels != null) for (int i = 0; i < channels.size(); i++) {
                                temp.add(channels.get(i));
                            }
                            panelDef.setInputs(temp);
                            inChannel = false;
                        } else if ("PulledOut".equalsIgnoreCase(nodeName)) {
                            List<ControllerCounters> temp = new ArrayList<ControllerCounters>();
                            if (channels != null) for (int i = 0; i < channels.size(); i++) {
                                temp.add(channels.get(i));
                            }
                            panelDef.setOutputs(temp);
                            System.out.println("^^^^^7 chnnels: " + channels.size());
                            inChannel = false;
                        } else if ("EntranceCardList".equalsIgnoreCase(nodeName)) {
                            // Clearing reading ends the loop at the root's closing tag, without
                            // waiting for END_DOCUMENT.
                            reading = false;
                            System.out.println("^^^^^88 chnnels: ");
                        }
                        break;
                }
                event = pullParser.next();
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
            // The flag tells the sync code that the run failed; the panels completed before the
            // error are still returned.
            SyncManager.cancelled = true;
        } catch (IOException e) {
            e.printStackTrace();
            SyncManager.cancelled = true;
        }
        return panels;
    }
}
