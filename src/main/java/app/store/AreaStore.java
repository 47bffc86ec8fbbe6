/*
 * Reads and writes areas through AreaDao2, and builds each area's channel list from two sources.
 * DeviceStore supplies the area's channel items, and ChannelManager2 supplies one channel lookup
 * per item. The single-area and all-area loads follow that same path. The all-area load also
 * appends a synthetic area holding every channel.
 */
package app.store;

import android.content.Context;

import app.db.dao.AreaDao2;
import com.pelmetec.R;
import com.belvira.icontrol.entities.Area;
import com.belvira.icontrol.entities.AreaChannelItem;
import com.belvira.icontrol.entities.Channel;
import com.belvira.icontrol.utilities.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 区域管理store.
 */
public class AreaStore {
	public Context context = null;
	private AreaDao2 areaDao = null;
	private DeviceStore deviceStore = null;
	private ChannelManager2 channelStore = null;

	public AreaStore(Context activity) {
		this.context = activity;
		this.areaDao = new AreaDao2(this.context);
		this.channelStore = new ChannelManager2(context);
		this.deviceStore = new DeviceStore(context);
	}

	/**
	 * 更新一个区域.
	 * 
	 * @param area
	 * @return
	 */
	public boolean updateAreaRow(Area area) {
		return this.areaDao.updateArea(area);
	}

	/**
	 * 添加一个区域.
	 * 
	 * @param area
	 * @return
	 */
	public boolean saveArea(Area area) {
		return this.areaDao.insertArea(area);
	}

	/**
	 * 更新一个区域的初始色温.
	 * 
	 * @param area
	 * @return
	 */
	public boolean updateInitialCt(Area area) {
		return this.areaDao.updateInitialCt(area);
	}

	/**
	 * 删除区域
	 * @param symbol 区域ID
	 * @return
	 */
	public boolean deleteAreaById(int symbol) {
		return this.areaDao.deleteArea(symbol);
	}

	/**
	 * 区域名是否已存在
	 * @param name 区域名
	 * @return
	 */
	public boolean existsAreaName(String name) {
		return this.areaDao.existsByName(name);
	}

	/**
	 * 返回所有区域.
	 * @return 区域列表
	 */
	public List<Area> loadAreas() {
		return this.areaDao.findAll();
	}

	/**
	 * 根据区域id返回区域.
	 * @param id 区域id
	 * @return 区域对象
	 */
	public Area loadAreaWithChannels(int id) {

		Area area = this.areaDao.getAreaById(id);
			// Channels are looked up in item order, one per item, and set on the area as a new
			// list.
			List<AreaChannelItem> itemList = this.deviceStore
					.loadDevicesByGroup(id);

			List<Channel> channelList = new ArrayList<Channel>();
			for (int j = 0; j < itemList.size(); j++) {

				Channel channel = this.channelStore
						.findChannelById(itemList.get(j).getChannelId());
				channelList.add(channel);
			}
			area.setChannels(channelList);

		return area;
	}

	/**
	 * 返回所有区域及其通道，末尾附加"其他"区域
	 * @return 区域列表
	 */
	public List<Area> loadAreasWithChannels() {

		List<Area> alist = this.areaDao.findAll();
		for (int i = 0; i < alist.size(); i++) {
			List<AreaChannelItem> areaItemList = this.deviceStore
					.loadDevicesByGroup(alist.get(i).getAreaId());
			// The raw items are kept on the area alongside the filtered channel list built below.
			alist.get(i).setChannelItems(areaItemList);
			List<Channel> cList = new ArrayList<Channel>();
			for (int j = 0; j < areaItemList.size(); j++) {
				Channel channel = this.channelStore
						.findChannelById(areaItemList.get(j).getChannelId());
				// A channel whose name is null is left out. Each kept channel takes the passage of
				// the item that found it before being added.
				if(channel.getName() != null){
					channel.setPassage(areaItemList.get(j).getPassage());
					LogUtils.logDebug("====channel====="+channel.getPassage());
					cList.add(channel);
				}
				
			}
			alist.get(i).setChannels(cList);
		}

		// The appended entry uses id -1 and order 0 with empty item and sensor lists, so it is not
		// read back from AreaDao2. Its name comes from the act_area_other string resource, and its
		// channels are every channel from reloadAllChannels, whether or not an area already holds
		// them.
		Area area = new Area();
		area.setAreaId(-1);
		area.setOrders(0);

		area.setChannelItems(new ArrayList<AreaChannelItem>());
		area.setAreaSensorItems(new ArrayList());
		area.setName(context.getString(R.string.act_area_other));
		List<Channel> channelList = this.channelStore.reloadAllChannels();
		area.setChannels(channelList);

		alist.add(area);
		return alist;
	}

	/**
	 * 获取最大区域ID
	 * @return 最大区域ID
	 */
	public int getMaxId() {
		return this.areaDao.getMaxAreaId();
	}

	/**
	 * 获取最大排序值
	 * @return 最大排序值
	 */
	public int getMaxOrder() {
		return this.areaDao.getMaxOrder();
	}

	/**
	 * 删除所有区域
	 * @return
	 */
	public boolean clearAreas() {
		return this.areaDao.deleteAllAreas();
	}

}
