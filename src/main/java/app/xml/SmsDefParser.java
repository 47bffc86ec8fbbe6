/*
 * Turns an XML stream of SmsDef elements into Scene objects, using a pull parser read in
 * AppConfig.charset. Start tags create the current Scene, Action or Step and fill them from
 * attributes. End tags attach the collected lists and append the finished Scene. The working
 * objects are shared across loop iterations, so the nesting order in the document decides what
 * each list belongs to. On an XML or IO error it sets SyncManager.cancelled and returns the scenes
 * finished so far.
 */
package app.xml;

import app.state.AppConfig;

import android.util.Log;
import android.util.Xml;

import app.model.Action;
import app.model.Scene;
import app.model.Step;
import app.store.SyncManager;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SmsDefParser {

	/**
	 * Returns a list that is never null. A missing or non-numeric id or refid attribute makes
	 * Integer.parseInt throw NumberFormatException, which is not caught here and reaches the
	 * caller.
	 */
	public List<Scene> parseSmsDefs(InputStream ins){
		List<Scene> scenes = new ArrayList<Scene>();
		try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(new InputStreamReader(ins, AppConfig.charset));
            int eventType = parser.getEventType();
            Action action = null;
            Step step = null;
            // These start as empty lists but are replaced at each TriggerCondition start tag, so
            // each scene gets fresh actions and steps.
            List<Action> actions = new ArrayList<>();
            List<Step> steps = new ArrayList<>();
            List<String> params = null;
            List<String> args = null;
            Scene scene = null;
            List<Integer> smsIds = null;
            // false after a Sensor tag, true after a Channel tag: decides where Param values go
    		boolean isTriggerCondition = false;
            while (eventType != XmlPullParser.END_DOCUMENT) {
                // Null for document events. Every comparison calls equalsIgnoreCase on the
                // literal, so a null name simply matches nothing.
                String nodeName=parser.getName();
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
            			Log.v("xmlService", nodeName);
                        if("SmsDefList".equalsIgnoreCase(nodeName)){
                        }
                        if("SmsDef".equalsIgnoreCase(nodeName)){
                        	scene = new Scene();
                        	// Attributes are read with a null namespace, so only the unprefixed
                        	// id, name and description are matched.
                        	scene.setId(Integer.parseInt(parser.getAttributeValue(null, "id")));
                        	scene.setName(parser.getAttributeValue(null, "name"));
                        	scene.setSummary(parser.getAttributeValue(null, "description"));
                        }
                        if("SmsContent".equalsIgnoreCase(nodeName)){
                        	if(scene != null){
                        		// The refid of SmsContent is stored through setTimeout. An
                        		// SmsContent outside any SmsDef is ignored.
                        		scene.setTimeout(Integer.parseInt(parser.getAttributeValue(null, "refid")));
                        	}
                        }
                        if("SmsReceiverList".equalsIgnoreCase(nodeName)){
                        	smsIds = new ArrayList<>();
                        }
                        if("SmsReceiver".equalsIgnoreCase(nodeName)){
                        	// Appends to the list created by the enclosing SmsReceiverList start
                        	// tag; for example, refids 4 and 7 give ids [4, 7].
                        	smsIds.add(Integer.parseInt(parser.getAttributeValue(null, "refid")));
                        }
                        if("TriggerCondition".equalsIgnoreCase(nodeName)){
                    		actions = new ArrayList<>();
                    		steps = new ArrayList<>();
                        }
                        if("Sensor".equalsIgnoreCase(nodeName)){
                        	action = new Action();
                        	action.setIndex(Integer.parseInt(parser.getAttributeValue(null, "refid")));
                    		params = new ArrayList<>();
                    		// Resetting the flag here routes the following Param values into this
                    		// sensor's params.
                    		isTriggerCondition = false;
                        }
                        if("Channel".equalsIgnoreCase(nodeName)){
                        	step = new Step();
                        	step.setIndex(Integer.parseInt(parser.getAttributeValue(null, "refid")));
                    		args = new ArrayList<>();
                    		isTriggerCondition = true;
                        }
                        // Example: a Sensor with refid 3 and a Param with value1 a yields an
                        // Action with index 3 and params [a]. Under a Channel the same Param would
                        // go to that Step's args instead.
                        if("Param".equalsIgnoreCase(nodeName)){
                        	if(!isTriggerCondition){
                        		params.add(parser.getAttributeValue(null, "value1"));
                        	}
                        	if (isTriggerCondition) {
                        		args.add(parser.getAttributeValue(null, "value1"));
							}
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        if ("Sensor".equalsIgnoreCase(nodeName)) {
                        	// Lists are attached only at the closing tag, after all nested Param
                        	// values have been collected.
                        	action.setParams(params);
                        	actions.add(action);
                        }
                        if("Channel".equalsIgnoreCase(nodeName)){
                        	step.setArgs(args);
                        	steps.add(step);
                        }
                        if ("SmsReceiverList".equalsIgnoreCase(nodeName)) {
                        	scene.setIds(smsIds);
                        }
                        // The scene check lets a TriggerCondition outside any SmsDef be skipped.
                        if ("TriggerCondition".equalsIgnoreCase(nodeName) && scene != null) {
                        	scene.setSteps(steps);
                        	scene.setActions(actions);
                        }
                        if ("SmsDef".equalsIgnoreCase(nodeName)) {
                        	// Adds the same Scene reference that was built since the matching
                        	// start tag.
                        	scenes.add(scene);
                        }
                        if ("SmsDefList".equalsIgnoreCase(nodeName)) {
                        }
                        break;
                }
                // Advancing at the end of the loop means the first event handled is the one from
                // getEventType, normally START_DOCUMENT.
                eventType = parser.next();
            }
		} catch (XmlPullParserException e) {
			e.printStackTrace();
			// Sets the shared cancelled flag. The scenes completed before the error are still
			// returned below.
			SyncManager.cancelled = true;
		} catch (IOException e) {
			e.printStackTrace();
			SyncManager.cancelled = true;
		}
		return scenes;
	}
}
