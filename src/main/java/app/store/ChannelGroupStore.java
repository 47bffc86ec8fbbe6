/*
 * Reads and writes channel groups through ChannelGroupDao and their member items through
 * ChannelGroupItemDao. ChannelDao is used only to find the highest channel id. Most methods pass
 * straight to one DAO call, while the emptiness test and the next-id computation combine results.
 */
package app.store;

import android.content.Context;

import app.db.dao.ChannelDao;
import app.db.dao.ChannelGroupDao;
import app.db.dao.ChannelGroupItemDao;
import com.belvira.icontrol.entities.ChannelGroup;
import com.belvira.icontrol.entities.ChannelGroupItem;

import java.util.List;

/**
 * 彩灯桶store.
 */
public class ChannelGroupStore {

	private Context context = null;
	private ChannelGroupDao groupDao = null;
	private ChannelGroupItemDao programDao = null;
	private ChannelDao channelDao = null;

	public ChannelGroupStore(Context context) {
		this.context = context;
		this.groupDao = new ChannelGroupDao(context);
		this.programDao = new ChannelGroupItemDao(context);
		this.channelDao = new ChannelDao(context);
	}

	/**
	 * 彩灯桶插入.
	 * 
	 * @param clg
	 * @return
	 */
	public boolean saveGroup(ChannelGroup clg) {
		return this.groupDao.insert(clg);
	}

	/**
	 * 加载所有彩灯桶.
	 */
	public List<ChannelGroup> loadGroups() {

		return this.groupDao.getAll();
	}

	/**
	 * 加载所有彩灯桶.
	 */
	public List<ChannelGroup> loadActiveGroups() {

		// Unlike loadGroups, this returns only what the DAO query getChannelGroupsNotInCtArea
		// selects rather than every group.
		return this.groupDao.getChannelGroupsNotInCtArea();
	}

	public List<ChannelGroup> loadHiddenGroups() {

		return this.groupDao.getChannelGroupsNotInArea();
	}

	/**
	 * True when the group has no items. A lookup that throws or returns null is also reported as
	 * empty, so callers cannot tell a failed query from an empty group.
	 */
	public boolean isGroupEmpty(int groupId) {

		List<ChannelGroupItem> childList = null;
		try {
			childList = this.programDao.listByChannelGroupId(groupId);

		} catch (Exception e) {
		}
		if (childList == null || childList.size() == 0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 加载所有彩灯桶.
	 */
	public List<ChannelGroup> loadGroupList() {
		return this.groupDao.getAll();
	}

	/**
	 * 更新彩灯桶.
	 * 
	 * @param clg
	 * @return
	 */
	public boolean updateGroup(ChannelGroup clg) {
		return this.groupDao.update(clg);
	}

	/**
	 * 根据彩灯桶id查询彩灯桶.
	 * 
	 * @param channelGroupId
	 * @return
	 */
	public ChannelGroup loadGroup(int channelGroupId) {
		return this.groupDao.getById(channelGroupId);
	}

	/**
	 * 根据areaId查询彩灯桶.
	 * 
	 * @param id
	 * @return
	 */
	public List<ChannelGroup> loadGroupsByArea(int id) {
		return this.groupDao.getByControllerId(id);
	}

	/**
	 * 更新彩灯桶所属区域.
	 * 
	 * @param symbol
	 * @param areaId
	 */

	public boolean moveGroup(int symbol, int areaId) {

		// Reassigns the group through updateControllerId, the same field that loadGroupsByArea
		// reads back via getByControllerId.
		return this.groupDao.updateControllerId(symbol, areaId);

	}

	/**
	 * 获取彩灯桶中最大编号
	 * 
	 * @return
	 */
	public int getNextGroupId() {
		int maxAreaId = 0;
		// Takes the larger of the two maximum ids, but adds them when they are equal. For example,
		// channel 7 and group 3 give 7, while 5 and 5 give 10. The max queries are rerun in each
		// comparison rather than stored.
		if (this.channelDao.getMaxChannelId() > this.groupDao.getMaxId()) {
			maxAreaId = this.channelDao.getMaxChannelId();
		} else if (this.channelDao.getMaxChannelId() < this.groupDao.getMaxId()) {
			maxAreaId = this.groupDao.getMaxId();
		} else {
			maxAreaId = this.channelDao.getMaxChannelId()
					+ this.groupDao.getMaxId();
		}
		return maxAreaId;
	}

	/**
	 * 根据彩灯桶id删除彩灯桶.
	 * 
	 * @param channelGroupId
	 * @return
	 */
	public boolean deleteGroup(int channelGroupId) {
		this.programDao.listByChannelGroupId(channelGroupId);
		// Only the group row is deleted here; no delete is issued to the item table. True is
		// returned whatever deleteById reports.
		this.groupDao.deleteById(channelGroupId);
		return true;
	}

	/**
	 * 根据彩灯桶名称删除彩灯桶.
	 * 
	 * @param name
	 * @return
	 */
	public boolean deleteGroupByName(String name) {
		boolean deleted = this.groupDao.existsByName(name);
		return deleted;
	}
	
	/**
	 * 根据彩灯桶id查询所有彩灯.
	 * 
	 * @param channelGroupId
	 * @return
	 */
	public List<ChannelGroupItem> loadProgramsOfGroup(int channelGroupId) {
		return this.programDao.listByChannelGroupId(channelGroupId);
	}

	/**
	 * 删除所有彩灯桶(表).
	 * 
	 * @return
	 */
	public boolean clearGroups() {
		return this.groupDao.deleteAll();
	}

}
