/*
 * Turns an XML list of control models into ConModelEntity objects and then writes them, with their
 * child rows, into several DAO-backed tables. parseModels fills each model with its scalar
 * settings and up to four child lists: sensor params, channel params, equipment items and
 * conditions. saveModels is the second step. It clears the model, item and equipment tables,
 * stores each model to get its database id, and resolves each child's address to a sensor or
 * channel before inserting it under that id. Children whose address cannot be resolved are
 * dropped, while conditions are always inserted.
 */
package app.xml;

import android.content.Context;
import android.util.Xml;

import app.state.AppConfig;
import app.store.ChannelManager2;
import app.store.EntityManager;
import app.store.LinkManager;
import app.store.SensorManager;

import com.PelmeTec.common.db.dao.ChannelItemDao;
import com.PelmeTec.common.db.dao.ConditionDao;
import com.PelmeTec.common.db.dao.ControlModelDao;
import com.PelmeTec.common.db.dao.ControlModelItemDao;
import com.PelmeTec.common.db.dao.ZiItemDao;
import com.PelmeTec.common.db.entity.ConModelEntity;
import com.PelmeTec.common.db.entity.ConModelItemEntity;
import com.PelmeTec.common.db.entity.ConModelTiaojianEntity;

import com.belvira.icontrol.entities.Channel;
import com.belvira.icontrol.entities.Sensor;
import com.belvira.icontrol.utilities.LogUtils;
import com.belvira.tools.StringUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ControlModelParser {
    /**
     * Stored from the constructor; the methods shown only use the stores built from it.
     */
    private Context context;

    /**
     * Receives each model row; its saveModel result is the id that links every child row to its
     * model.
     */
    private ControlModelDao modelStore;

    private ControlModelItemDao itemStore;

    private ZiItemDao equipmentStore;

    private ConditionDao conditionStore;

    private ChannelItemDao paramStore;

    /**
     * Looks up sensors by numeric id or by 8-character address when resolving model windows and
     * item addresses.
     */
    private SensorManager sensorCache;

    /**
     * Looks up channels by numeric id or by 8-character address for type 6/7 windows and the
     * ParamZi items.
     */
    private ChannelManager2 channelCache;

    private EntityManager switchStore;

    private LinkManager timerStore;

    /**
     * Builds every DAO and manager from the same context, so each object can be used by both
     * methods as soon as it is constructed.
     */
    public ControlModelParser(Context context) {
        this.context = context;
        this.modelStore = new ControlModelDao(context);
        this.itemStore = new ControlModelItemDao(context);
        this.equipmentStore = new ZiItemDao(context);
        this.conditionStore = new ConditionDao(context);
        this.paramStore = new ChannelItemDao(context);
        this.sensorCache = new SensorManager(context);
        this.switchStore = new EntityManager(context);
        this.timerStore = new LinkManager(context);
        this.channelCache = new ChannelManager2(context);
    }

    /**
     * Elements are only read between a ControlModelList start and end tag, and a model joins the
     * result only at its closing ControlMode tag, so a model cut off by a truncated stream is
     * lost. Each child element is added to whichever list the most recent matching list element
     * created, so that list element must come before its items inside the same model. A
     * NumberFormatException from the time attribute ends parsing early and returns the models
     * completed so far.
     */
    public ArrayList<ConModelEntity> parseModels(InputStream is) {
        ArrayList<ConModelEntity> modelList = new ArrayList<ConModelEntity>();
        List<ConModelItemEntity> itemList = new ArrayList<ConModelItemEntity>();
        List<ConModelItemEntity> itemList2 = new ArrayList<ConModelItemEntity>();
        List<ConModelItemEntity> itemList3 = new ArrayList<ConModelItemEntity>();
        List<ConModelTiaojianEntity> list = new ArrayList<ConModelTiaojianEntity>();
        ConModelEntity model = null;
        XmlPullParser parser = Xml.newPullParser();
        try {
            parser.setInput(new InputStreamReader(is, AppConfig.charset));
            int eventType = parser.getEventType();
            boolean inList = false;
            while (eventType != XmlPullParser.END_DOCUMENT) {
                String name = parser.getName();
                // Text and document events have no name and are skipped here without touching any
                // state.
                if (null != name) {
                    switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        if ("ControlModelList".equalsIgnoreCase(name)) {
                            modelList = new ArrayList<>();
                            inList = true;
                        }
                        if (!inList)
                            break;
                        if ("ControlMode".equalsIgnoreCase(name)) {
                            model = new ConModelEntity();
                            String strType = parser.getAttributeValue(null, "type");
                            int type = 1;
                            String strid = parser.getAttributeValue(null, "modelId");
                            int id = 1;
                            // A ControlMode without modelId stops parsing at once; earlier
                            // completed models are returned, and the current one is not.
                            if (strid == null) {
                                return modelList;
                            }
                            // Both defaults are 1. Both values are parsed in one try block, so if
                            // type is not a number, id also keeps 1 even when it is valid.
                            try {
                                if (!StringUtils.isEmpty(strType)) {
                                    type = Integer.parseInt(strType);
                                }
                                if (!StringUtils.isEmpty(strid)) {
                                    id = Integer.parseInt(strid);
                                }
                            } catch (Exception e2) {
                                e2.printStackTrace();
                            }
                            model.setModelType(type);
                            model.setControlModelId(id);

                        }
                        if ("Param".equalsIgnoreCase(name) && model != null) {
                            // Types 6/7 and 2/8 are disjoint, so Spare3 holds either the open flag
                            // ("1" only for open="false", otherwise empty) or the ReadDelay text,
                            // never both.
                            if (model.getModelType() == 6
                                    || model.getModelType() == 7) {
                                String open = parser.getAttributeValue(null, "open");
                                if ("false".equals(open)) {
                                    model.setSpare3("1");
                                } else {
                                    model.setSpare3("");
                                }

                            }
                            if (model.getModelType() == 2
                                    || model.getModelType() == 8) {
                                String text3 = parser.getAttributeValue(null, "ReadDelay");
                                model.setSpare3(text3);
                            }
                            if (model.getModelType() == 8) {
                                model.setAddParam(parser.getAttributeValue(null, "AddParam"));
                            }
                            String windowname = parser.getAttributeValue(null, "name");
                            String text1 = parser.getAttributeValue(null, "sceneaddr");
                            String text2 = parser.getAttributeValue(null, "window");
                            String gateway = parser.getAttributeValue(null, "gateway");
                            model.setSpare2(windowname);
                            model.setSceneAddr(text1);
                            model.setWindow(text2);
                            model.setGateway(gateway);
                            String time = parser.getAttributeValue(null, "time");
                            // Unlike type and modelId, a bad time value is not caught locally; it
                            // reaches the outer catch and stops the whole parse.
                            if (!StringUtils.isEmpty(time))
                                model.setTime(Integer.parseInt(time));
                        }
                        if ("ParamList".equalsIgnoreCase(name) && model != null) {
                            // A fresh list is attached to the model before any items are added.
                            // Items then reach the model through this shared reference, not
                            // through a later setter call.
                            itemList = new ArrayList<>();
                            if (model != null) {
                                model.setItemList(itemList);
                            }
                        }
                        if ("ParamItem".equalsIgnoreCase(name) && model != null) {
                            ConModelItemEntity item = new ConModelItemEntity();
                            String address = parser.getAttributeValue(null, "address");
                            String param = parser.getAttributeValue(null, "param");
                            item.setAddress(address);
                            item.setParam(param);
                            // ParamItem entries feed the sensor-param table in saveModels.
                            itemList.add(item);
                        }
                        if ("EquipmentItem".equalsIgnoreCase(name) && model != null) {
                            ConModelItemEntity item = new ConModelItemEntity();
                            String address = parser.getAttributeValue(null, "address");
                            item.setAddress(address);
                            // EquipmentItem entries are resolved against sensors and end up in the
                            // equipment table.
                            itemList3.add(item);
                        }
                        if ("ConditionsItem".equalsIgnoreCase(name) && model != null) {
                            ConModelTiaojianEntity item = new ConModelTiaojianEntity();
                            String cmd = parser.getAttributeValue(null, "type");
                            String param = parser.getAttributeValue(null, "param");
                            item.setType(cmd);
                            item.setParam(param);
                            list.add(item);
                        }
                        if ("ParamZiList".equalsIgnoreCase(name) && model != null) {
                            itemList2 = new ArrayList<>();
                            if (model != null) {
                                model.setItemList2(itemList2);
                            }
                        }
                        if ("ParamZiItem".equalsIgnoreCase(name) && model != null) {
                            ConModelItemEntity item = new ConModelItemEntity();
                            String address = parser.getAttributeValue(null, "address");
                            String param = parser.getAttributeValue(null, "param");
                            item.setAddress(address);
                            item.setParam(param);
                            // ParamZiItem entries are resolved against channels rather than
                            // sensors when saved.
                            itemList2.add(item);
                        }
                        if ("ParamEquipmentList".equalsIgnoreCase(name) && model != null) {
                            itemList3 = new ArrayList<>();
                            if (model != null) {
                                model.setItemList3(itemList3);
                            }
                        }
                        if ("ParamConditionsList".equalsIgnoreCase(name) && model != null) {
                            list = new ArrayList<>();
                            if (model != null) {
                                model.setConditionList(list);
                            }
                        }

                        break;
                    case XmlPullParser.END_TAG:
                        if (!inList)
                            break;
                        if ("ControlModelList".equalsIgnoreCase(name)) {
                            inList = false;
                        } else if ("ControlMode".equalsIgnoreCase(name)) {
                            if (model != null) {
                                // Only here does a model become part of the result; model is not
                                // reset afterwards.
                                modelList.add(model);
                            }
                        }
                        break;
                    default:
                        break;
                    }
                }
                eventType = parser.next();
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        return modelList;
    }

    /**
     * Model, item and equipment rows are cleared before any insert, so the given list replaces
     * those tables. Condition and channel-param rows are added without being cleared first. The
     * outer catch swallows every exception silently: a failure partway leaves the tables cleared
     * and only the models before it saved. isFromNet marks each model with Spare1 "2" before it is
     * stored.
     */
    public void saveModels(List<ConModelEntity> modelList, boolean isFromNet) {
        try {
            modelStore.deleteAll();
            itemStore.deleteAll();
            equipmentStore.clearAll();

            for (int i = 0; i < modelList.size(); i++) {
                ConModelEntity model = modelList.get(i);
                if (isFromNet) {
                    model.setSpare1("2");
                }
                // A window value that is not an 8-character address is a numeric id to resolve
                if (!StringUtils.isEmpty(model.getWindow())) {
                    // An 8-character window is kept as is. Anything else is parsed as an id, and a
                    // non-numeric value is printed and left unchanged.
                    if (model.getWindow().length() != 8) {

                        try {
                            int id = Integer.parseInt(model.getWindow());
                            int type = model.getModelType();
                            // Types 2 and 4 resolve the id through sensors, and types 6 and 7
                            // through channels. Other types keep the numeric text. A looked-up id
                            // of 0 means no match, and the window is then left unchanged.
                            if (type == 2 || type == 4) {
                                Sensor sensor = sensorCache.getSensor(id);
                                if (sensor.getSensorId() != 0) {
                                    model.setWindow(sensor.getAddress());
                                }
                            } else if (type == 6
                                    || type == 7) {
                                Channel channel = channelCache.findChannelById(id);
                                if (channel.getChannelId() != 0)
                                    model.setWindow(channel.getAddress());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }
                // The returned id must exist before any child is written, because every child row
                // below stores it as its model reference.
                int controlModelId = modelStore.saveModel(model);
                if (model.getItemList() != null) {
                    for (int j = 0; j < model.getItemList().size(); j++) {
                        ConModelItemEntity cmodelItem = model.getItemList().get(j);
                        cmodelItem.setControlModelIdValue(controlModelId);
                        if (!StringUtils.isEmpty(cmodelItem.getAddress())) {
                            Sensor sensor = null;
                            // Same address rule as the window: an 8-character value is looked up
                            // as an address, anything else as a numeric sensor id. A parse failure
                            // leaves sensor null, and the item is skipped.
                            if (cmodelItem.getAddress().length() != 8) {
                                try {
                                    int index = Integer.parseInt(cmodelItem.getAddress());
                                    sensor = sensorCache.getSensor(index);
                                    sensor.setAddress(sensor.getAddress());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                sensor = sensorCache.getByAddress(cmodelItem.getAddress());

                            }
                            // Only resolved sensors are inserted. Spare1 gets the sensor id in
                            // decimal and Spare2 the sensor type in hex, e.g. id 5, type 26 gives
                            // "5" and "1a".
                            if (sensor != null && sensor.getSensorId() != 0) {
                                cmodelItem.setSpare1(sensor.getSensorId() + "");
                                cmodelItem.setSpare2(Integer.toHexString(sensor.getType()));
                                long i2 = itemStore.insertItem(cmodelItem);
                                LogUtils.logDebug(controlModelId + "-idds--" + i2);
                            }
                        }

                    }
                }
                // Same resolution as the param items above, but the rows go to the equipment table
                // instead of the item table.
                if (model.getItemList3() != null) {
                    for (int j = 0; j < model.getItemList3().size(); j++) {
                        ConModelItemEntity cmodelItem = model.getItemList3().get(j);
                        cmodelItem.setControlModelIdValue(controlModelId);
                        if (!StringUtils.isEmpty(cmodelItem.getAddress())) {
                            Sensor sensor = null;
                            if (cmodelItem.getAddress().length() != 8) {
                                try {
                                    int index = Integer.parseInt(cmodelItem.getAddress());
                                    sensor = sensorCache.getSensor(index);
                                    sensor.setAddress(sensor.getAddress());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                sensor = sensorCache.getByAddress(cmodelItem.getAddress());
                            }
                            if (sensor != null && sensor.getSensorId() != 0) {
                                cmodelItem.setSpare1(sensor.getSensorId() + "");
                                cmodelItem.setSpare2(Integer.toHexString(sensor.getType()));

                                long i2 = equipmentStore.insert(cmodelItem);
                                LogUtils.logDebug(controlModelId + "-idds--" + i2);
                            }
                        }

                    }
                }
                // Channel-backed items: the address resolves to a channel by id or 8-character
                // address, and Spare2 holds the channel type in hex.
                if (model.getItemList2() != null) {
                    for (int j = 0; j < model.getItemList2().size(); j++) {
                        ConModelItemEntity cmodelItem = model.getItemList2().get(j);
                        cmodelItem.setControlModelIdValue(controlModelId);
                        if (!StringUtils.isEmpty(cmodelItem.getAddress())) {
                            Channel channel = null;
                            if (cmodelItem.getAddress().length() != 8) {
                                try {
                                    int index = Integer.parseInt(cmodelItem.getAddress());
                                    channel = channelCache.findChannelById(index);
                                } catch (Exception e) {

                                    e.printStackTrace();
                                }
                            } else {
                                channel = channelCache.findChannelByAddress(cmodelItem.getAddress());
                            }
                            // A missing or zero-id channel means the item is silently dropped.
                            if (channel != null && channel.getChannelId() != 0) {
                                cmodelItem.setSpare1(channel.getChannelId() + "");
                                cmodelItem.setSpare2(Integer.toHexString(channel.getChannelType()));
                                paramStore.insertItem(cmodelItem);
                            }
                        }

                    }
                }
                // Conditions need no lookup; each is tagged with the model id and inserted as
                // parsed.
                if (model.getConditionList() != null) {
                    for (int j = 0; j < model.getConditionList().size(); j++) {
                        ConModelTiaojianEntity cmodelItem = model.getConditionList().get(j);
                        cmodelItem.setControlModelId(controlModelId);
                        conditionStore.insert(cmodelItem);
                    }
                }

            }
        } catch (Exception e) {

        }

    }

}
