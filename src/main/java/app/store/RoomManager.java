/*
 * Builds areas with their channel and sensor lists by combining the area DAOs with the channel,
 * item and color-temperature stores. listWithChannels returns every stored area plus a synthetic
 * "unzoned" area appended last. getWithChannels resolves one area's items, turning type-2 entries
 * into placeholders named after another area. Simple reads and writes forward to AreaDao.
 */
package app.store;

import android.content.Context;

import app.db.dao.AreaDao;
import app.db.dao.AreaDao2;
import com.pelmetec.R;
import com.belvira.icontrol.entities.Area;
import com.belvira.icontrol.entities.AreaChannelItem;
import com.belvira.icontrol.entities.AreaSensorItem;
import com.belvira.icontrol.entities.Channel;
import com.belvira.icontrol.entities.Sensor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RoomManager {

    public Context context = null;
    private AreaDao store = null;
    private ChannelManager channelManager = null;
    private ChannelManager2 passageStore = null;
    private ItemManager sceneStore = null;
    /**
     * Fallback label for the unzoned area, replaced by the act_area_other string resource when a
     * context is given.
     */
    private String s_wfq = "未分区";
    private ColorTempStore matchStore;

    public RoomManager(Context context) {
        this.context = context;
        if (context != null) {
            s_wfq = context.getString(R.string.act_area_other);
        }
        store = new AreaDao(this.context);
        passageStore = new ChannelManager2(this.context);
        sensorManager = new SensorManager(this.context);
        channelManager = new ChannelManager(this.context);
        sceneStore = new ItemManager(this.context);
        matchStore=new ColorTempStore(context);
        itemStore = new AreaDao2(context);
    }

    private SensorManager sensorManager;
    private AreaDao2 itemStore;

    public boolean existsName(String name) {
        return store.existsByName(name);
    }

    public List<Area> listAll() {
        return store.findAll();

    }

    public List<Area> listWithChannels() {
        List<Area> list = store.findAll();

        Map<Integer, Sensor> map = new HashMap<Integer, Sensor>();

        for (int i = 0; i < list.size(); i++) {
            List<AreaChannelItem> passage = channelManager.listByArea(list.get(i).getAreaId());

            list.get(i).setChannelItems(passage);

            List<Channel> channels = new ArrayList<Channel>();

            for (int j = 0; j < passage.size(); j++) {

                Channel channel = null;

                // Items of channel type 2 are skipped here; in getWithChannels that type refers to
                // another area rather than a channel.
                if (passage.get(j).getChannelType() != 2) {

                    // The looked-up channel is used without a null check, so an item pointing at a
                    // missing channel raises NullPointerException.
                    channel = passageStore.findChannelById(passage.get(j)
                            .getChannelId());
                    channel.setPassage(passage.get(j).getPassage());

                    channel.setIsMatchSensor(matchStore.isColorTempEnabled(channel.getChannelId()));

                    // Channels with a null name are left out of the area's list.
                    if (channel.getName() != null) {
                        if (!map.containsKey(channel.getChannelId())) {
                            channels.add(channel);
                        }
                    }

                }

            }
            list.get(i).setChannels(channels);

            List<AreaSensorItem> areaSensorItems = sceneStore.listByOwner(list.get(i)
                    .getAreaId());
            list.get(i).setAreaSensorItems(areaSensorItems);
        }


        // Synthetic area with id -1 and order 0, always displayed, with empty item lists and the
        // channels that reloadChannelsWithGroups returns.
        Area area = new Area();
        area.setAreaId(-1);

        area.setOrders(0);
        area.setIsDisplay(true);
        area.setChannelItems(new ArrayList<AreaChannelItem>());
        area.setAreaSensorItems(new ArrayList<AreaSensorItem>());
        area.setName(s_wfq);
        List<Channel> unzoneList = passageStore.reloadChannelsWithGroups();
        for (int k = 0; k < unzoneList.size(); k++) {
            if (map.containsKey(unzoneList.get(k).getChannelId())) {
                unzoneList.remove(k);
            }
        }
        area.setChannels(unzoneList);
        list.add(area);

        // The unzoned channels get the same color-temperature flag that the stored areas' channels
        // received above.
        for (Channel channel : area.getChannels()){
            channel.setIsMatchSensor(matchStore.isColorTempEnabled(channel.getChannelId()));
        }
        return list;
    }

    /**
     * Returns the highest area id.
     */
    public int getMaxId() {
        return store.getMaxAreaId();
    }

    public boolean save(Area area) {
        return store.insertArea(area);
    }

    /**
     * Builds the area's channel list in item order. A null result from findById raises
     * NullPointerException at setChannels.
     */
    public Area getWithChannels(int id) {
        Area selectedArea = store.findById(id);
        List<AreaChannelItem> passage = channelManager.listByArea(id);
        List<Channel> sensors = new ArrayList<Channel>();
        for (int i = 0; i < passage.size(); i++) {
            Channel channel = new Channel();
            // Example: id -5 looks up area 5 for the name, while the placeholder keeps id -5 and
            // type 2; if area 5 is missing the name stays unset.
            if (passage.get(i).getChannelType() == 2) {
                Area area = itemStore.getAreaById(Math.abs(passage.get(i)
                        .getChannelId()));
                if (area != null)
                    channel.setName(area.getName());
                channel.setChannelId(passage.get(i).getChannelId());
                channel.setChannelType(2);
            } else {
                channel = passageStore.findChannelById(passage.get(i)
                        .getChannelId());
            }

            sensors.add(channel);
        }
        selectedArea.setChannels(sensors);
        List<AreaSensorItem> scenes = sceneStore.listByOwner(id);
        selectedArea.setAreaSensorItems(scenes);

        return selectedArea;
    }

    public boolean update(Area area) {
        return store.updateArea(area);
    }


    public HashMap<Integer, HashMap<String, String>> getMap(int id) {
        return store.findSensorParamsByAreaId(id);


    }

    public boolean deleteById(int id) {
        return store.deleteById(id);
    }

    public boolean clearAll() {
        return store.deleteAll();
    }

    public int getMaxOrder() {
        return store.getMaxOrder();
    }
}
