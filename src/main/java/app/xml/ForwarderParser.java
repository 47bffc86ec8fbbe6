/*
 * Parses a ForwarderDefList XML stream into Forwarder objects and writes them into the
 * CommonItemManager store that the constructor opens. parseForwarders builds each Forwarder
 * directly from the attributes of its ForwarderDef start tag. saveForwarders then takes such a
 * list and replaces the contents of the store with it. Read and parse errors set
 * SyncManager.cancelled, and the list collected so far is returned.
 */
package app.xml;

import app.state.AppConfig;

import android.content.Context;
import android.util.Xml;

import app.store.CommonItemManager;
import app.store.SyncManager;

import com.belvira.icontrol.entities.common.Forwarder;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ForwarderParser {
    private Context context;
    private CommonItemManager database;

    /**
     * Keeps the context and builds the store that saveForwarders writes to.
     */
    public ForwarderParser(Context context) {
        this.context = context;
        database = new CommonItemManager(context);
    }

    public List<Forwarder> parseForwarders(InputStream is, Context context) {

        XmlPullParser pullParser = null;
        Forwarder forwarder = null;
        List<Forwarder> forwarders = new ArrayList<Forwarder>();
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
                        if ("ForwarderDefList".equalsIgnoreCase(nodeName)) {
                            // A ForwarderDefList start replaces the list, so definitions met
                            // before the root element are dropped.
                            forwarders = new ArrayList<Forwarder>();
                        }
                        if ("ForwarderDef".equalsIgnoreCase(nodeName)) {
                            forwarder = new Forwarder();
                            // id is parsed as a decimal integer; a missing or non-numeric id
                            // throws NumberFormatException, which none of the handlers below
                            // catch.
                            forwarder.setForwarderId(Integer.parseInt(pullParser.getAttributeValue(null, "id")));
                            forwarder.setName(pullParser.getAttributeValue(null, "name"));
                            forwarder.setAddr(pullParser.getAttributeValue(null, "address"));


                            // The forwarder is added at its start tag, so only its attributes
                            // count and child elements add nothing.
                            forwarders.add(forwarder);
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        if ("ForwarderDefList".equalsIgnoreCase(nodeName)) {

                        }
                        break;
                }
                event = pullParser.next(); //进入下一个元素并触发相应事件
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            SyncManager.cancelled = true;
        } catch (XmlPullParserException e) {
            e.printStackTrace();
            SyncManager.cancelled = true;
        } catch (IOException e) {
            e.printStackTrace();
            SyncManager.cancelled = true;
        }

        return forwarders;
    }

    /**
     * Clears the stored items, then adds the forwarders with ids renumbered 1, 2, 3 and so on,
     * overwriting the parsed ids. On any exception SyncManager.cancelled is set; the store can be
     * left partly written.
     */
    public void saveForwarders(List<Forwarder> forwarders) {

        try {
            database.clearItems();

            // The loop below raises this base by one before it stores each item, so the count left
            // after clearing decides the first id.
            int id = database.countItems();

            for (int i = 0; i < forwarders.size(); i++) {
                Forwarder forwarder = forwarders.get(i);

                id += 1;
                // The id parsed from the XML is overwritten here, on the same object the caller
                // passed in.
                forwarder.setForwarderId(id);
                database.addItem(forwarder);
            }
        } catch (Exception e) {
            e.printStackTrace();
            SyncManager.cancelled = true;
        }
    }
}
