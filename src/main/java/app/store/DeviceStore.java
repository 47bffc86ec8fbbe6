package app.store;

import android.content.Context;

import app.db.dao.CtAreaChannelDao;
import com.belvira.icontrol.entities.AreaChannelItem;
import com.belvira.tools.StringUtils;

import java.util.List;

/**
 * 设备管理store.
 */
public class DeviceStore {

	private Context context = null;
	private CtAreaChannelDao deviceDao = null;

	public DeviceStore(Context context) {
		this.context = context;
		this.deviceDao = new CtAreaChannelDao(this.context);
	}

	/**
	 * 添加一个设备.
	 * 
	 * @param item
	 * @return
	 */
	public boolean saveDevice(AreaChannelItem item) {
		return this.deviceDao.insertChannelItem(item);
	}

	/**
	 * 根据channelId和回路数查询设备
	 * 
	 * @param channelId
	 *            设备channelId
	 * 
	 * @param passage
	 *            设备回路
	 * @return
	 */
	public List<AreaChannelItem> loadDevices(int channelId, String passage) {
		return this.deviceDao.getItemsByChannelAndPassage(channelId, passage);
	}

	/**
	 * 根据区域ID查询设备
	 * 
	 * @param symbol
	 *            区域ID
	 * @return
	 */
	public List<AreaChannelItem> loadDevicesByGroup(int symbol) {
		return this.deviceDao.getItemsByAreaId(symbol);
	}

	/**
	 * 根据channelId查询设备
	 * 
	 * @param symbol
	 *            channelID
	 * @return
	 */
	public List<AreaChannelItem> loadDevicesByPassage(int symbol) {

		return this.deviceDao.getItemsByChannelId(symbol);
	}

	/**
	 * 根据channelId和回路号删除设备，回路为空时按channelId删除
	 * 
	 * @param symbol
	 *            channelId
	 * @param passage
	 *            回路
	 * @return
	 */
	public boolean updateDevice(int symbol, String passage) {
		boolean deleted;
		// A non-empty passage narrows the delete to one circuit; an empty or null passage deletes
		// every row for the channel.
		if (!StringUtils.isEmpty(passage)) {
			deleted = this.deviceDao.deleteByChannelAndPassage(symbol,
					passage);

		} else {
			deleted = this.deviceDao.deleteByChannelId(symbol);
		}
		return deleted;
	}

	/**
	 * find the max itemId.
	 * 
	 * @return Integer.
	 */
	public int countDevices() {
		// Returns the highest item id, not a row count.
		return this.deviceDao.getMaxItemId();
	}

	/**
	 * 根据channelId删除设备
	 * @param symbol channelId
	 * @return
	 */
	public boolean deleteDevice(int symbol) {
		return this.deviceDao.deleteByChannelId(symbol);
	}

	/**
	 * 根据区域ID删除设备
	 * @param areaId 区域ID
	 * @return
	 */
	public boolean disableDevice(int areaId) {
		boolean deleted = this.deviceDao.deleteByAreaId(areaId);
		return deleted;
	}

	/**
	 * 删除所有的联动对应关系
	 * 
	 * @return
	 */
	public boolean clearDevices() {
		return this.deviceDao.deleteAllChannelItems();
	}

}
