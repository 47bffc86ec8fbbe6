/*
 * Builds AreaDetail records from a scene configuration document, first reading the whole stream
 * into an XmlNode tree with XmlTreeParser and then walking that tree. Each child of the first
 * SceneList element under the root becomes one area. Its channel actions come from ChannelList
 * children, and its sensors, with their event logic groups, come from ControllingSensors children.
 * Channel, ChannelGroup and CtArea actions share one list and are told apart by level 0, 1 and 2.
 * A failure during the walk sets SyncManager.cancelled, and the areas added before it are still
 * returned.
 */
package app.xml;

import app.model.AreaDetail;
import app.model.NamedItem;
import app.model.ExtendedNamedItem;
import app.model.Param;
import app.model.RoomGroup;
import app.model.Sensor2;
import app.store.SyncManager;

import app.state.AppConfig;

import com.belvira.icontrol.utilities.LogUtils;
import com.belvira.icontrol.utilities.XmlNode;
import com.belvira.icontrol.utilities.XmlTreeParser;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

public class SceneParser {
    public boolean loaded = false;
    public boolean failed = false;

    public SceneParser() {

    }

    public List<AreaDetail> parseScenes(InputStream is) {

        List<AreaDetail> areas = new ArrayList<>();

        try {

            XmlTreeParser parser = new XmlTreeParser();
            XmlNode root = parser.parse(is, AppConfig.charset);

            // A null root gives an empty list without setting SyncManager.cancelled.
            if (root == null) return new ArrayList<AreaDetail>();

            XmlNode sceneTree = null;
            // Only direct children of the root are searched, and the first SceneList found is
            // used.
            for (XmlNode child : root.children) {
                if (child.tag.equalsIgnoreCase("SceneList")) {
                    sceneTree = child;
                    break;
                }
            }

            // If no SceneList was found, sceneTree is null and this throws NullPointerException,
            // which the Exception handler turns into cancelled with an empty result. Every child
            // is taken as a scene whatever its tag.
            for (XmlNode sceneNode : sceneTree.children) {
                AreaDetail area = new AreaDetail();
                area.setId((String) sceneNode.attributes.get("id"));
                area.setDisplay((String) sceneNode.attributes.get("name"));
                area.setDescription((String) sceneNode.attributes.get("description"));
                // The enabled attribute goes into initialCt and imageid into name, as the setters
                // here map them.
                area.setInitialCt((String) sceneNode.attributes.get("enabled"));
                area.setName((String) sceneNode.attributes.get("imageid"));
                // virtualaddr is set only when present, so an area without it keeps the default
                // from AreaDetail.
                if (sceneNode.attributes.get("virtualaddr") != null) {
                    area.setVirtualAddr((String) sceneNode.attributes.get("virtualaddr"));
                }
                // The area is added before its children are read, so if a later child throws, the
                // partly filled area stays in the result.
                areas.add(area);

                for (XmlNode sceneChild : sceneNode.children) {
                    if (sceneChild.tag.equalsIgnoreCase("ChannelList")) {
                        for (XmlNode channelItem : sceneChild.children) {
                            if (channelItem.tag.equalsIgnoreCase("Channel")) {
                                NamedItem channelAction = new NamedItem();
                                // Each attribute lookup yields null when the attribute is absent,
                                // instead of failing.
                                channelAction.setName(channelItem.attributes.containsKey("refid") ? (String) channelItem.attributes.get("refid") : null);
                                channelAction.setTitle(channelItem.attributes.containsKey("state") ? (String) channelItem.attributes.get("state") : null);
                                channelAction.setCode(channelItem.attributes.containsKey("delay") ? (String) channelItem.attributes.get("delay") : null);
                                // Only plain channels carry the subchan value, held in the extra
                                // field.
                                channelAction.extra = channelItem.attributes.containsKey("subchan") ? (String) channelItem.attributes.get("subchan") : null;
                                LogUtils.logDebug("channel.subchan--" + channelAction.extra);
                                channelAction.setLevel(0);

                                area.getChannels().add(channelAction);
                            }
                            if (channelItem.tag.equalsIgnoreCase("ChannelGroup")) {
                                // Groups use the ExtendedNamedItem subtype but sit in the same
                                // channel list as level 1.
                                NamedItem channelGroupAction = new ExtendedNamedItem();
                                channelGroupAction.setName(channelItem.attributes.containsKey("refid") ? (String) channelItem.attributes.get("refid") : null);
                                channelGroupAction.setTitle(channelItem.attributes.containsKey("state") ? (String) channelItem.attributes.get("state") : null);
                                channelGroupAction.setCode(channelItem.attributes.containsKey("delay") ? (String) channelItem.attributes.get("delay") : null);
                                channelGroupAction.setLevel(1);

                                area.getChannels().add(channelGroupAction);
                            }
                            if (channelItem.tag.equalsIgnoreCase("CtArea")) {
                                NamedItem roomAction = new NamedItem();
                                roomAction.setName(channelItem.attributes.containsKey("refid") ? (String) channelItem.attributes.get("refid") : null);
                                roomAction.setTitle(channelItem.attributes.containsKey("state") ? (String) channelItem.attributes.get("state") : null);
                                roomAction.setCode(channelItem.attributes.containsKey("delay") ? (String) channelItem.attributes.get("delay") : null);
                                roomAction.setLevel(2);
                                // The name becomes the negative absolute value of refid, so "12"
                                // and "-12" both give "-12". A missing refid makes parseInt fail,
                                // and the Exception handler then sets cancelled.
                                roomAction.setName("" + -Math.abs(Integer.parseInt(roomAction.getName())));
                                area.getChannels().add(roomAction);
                            }
                        }
                    }

                    if (sceneChild.tag.equalsIgnoreCase("ControllingSensors")) {
                        for (XmlNode sensorItem : sceneChild.children) {
                            if (sensorItem.tag.equalsIgnoreCase("Sensor")) {
                                Sensor2 sensor2 = new Sensor2();
                                sensor2.setRefId(sensorItem.attributes.containsKey("refid") ? (String) sensorItem.attributes.get("refid") : null);
                                // Starts with an empty list so each Eventlogic below can be
                                // appended.
                                sensor2.setEventLogics(new ArrayList<RoomGroup>());

                                area.getSensors().add(sensor2);

                                for (XmlNode logicItem : sensorItem.children) {
                                    if ("Eventlogic".equalsIgnoreCase(logicItem.tag)) {
                                        RoomGroup roomGroup = new RoomGroup();
                                        roomGroup.setName(logicItem.attributes.containsKey("value") ? (String) logicItem.attributes.get("value") : null);
                                        roomGroup.setRooms(new ArrayList<Param>());
                                        sensor2.getEventLogics().add(roomGroup);

                                        // Each Eventlogic gets exactly one Param, and all of its
                                        // Param and delay children write into that same object.
                                        Param room = new Param();
                                        roomGroup.getRooms().add(room);

                                        for (XmlNode roomItem : logicItem.children) {
                                            if ("Param".equalsIgnoreCase(roomItem.tag)) {
                                                List<String> As = new ArrayList<String>();
                                                // Each Param child replaces the list, so the last
                                                // one wins. Only attribute values are kept, in the
                                                // order the attribute map's keySet gives them, and
                                                // the keys are dropped.
                                                room.setAttributes(As);
                                                for (String value : roomItem.attributes.keySet()) {
                                                    As.add((String) roomItem.attributes.get(value));
                                                }
                                            }
                                            if ("delay".equalsIgnoreCase(roomItem.tag)) {
                                                // A delay child sets the value of the shared Param;
                                                // a later delay overwrites an earlier one.
                                                room.setValue(roomItem.attributes.containsKey("value") ? (String) roomItem.attributes.get("value") : null);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }

        } catch (XmlPullParserException e) {
            e.printStackTrace();
            SyncManager.cancelled = true;
        } catch (Exception e) {
            e.printStackTrace();
            SyncManager.cancelled = true;
        } catch (Throwable throwable) {

        }
        // Reached on success and after every handler, including the Throwable one that sets no
        // flag, so the caller always gets the areas added so far.
        return areas;
    }
}
