/*
 * Wraps ChannelGroupItemDao for the items that place a channel and passage in a channel group.
 * Lookups and deletes go by item id, channel id, passage or group id. loadUniquePrograms collapses
 * a channel's items to one per group, and deleteProgramsByChannel chooses between a channel-wide
 * delete and a passage-only delete.
 */
package app.store;

import android.content.Context;

import app.db.dao.ChannelGroupItemDao;
import com.belvira.icontrol.entities.ChannelGroupItem;
import com.belvira.tools.StringUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 程序单store.
 */
public class ProgramStore {
	private Context context = null;
	private ChannelGroupItemDao programDao = null;

	public ProgramStore(Context context) {
		this.context = context;
		this.programDao = new ChannelGroupItemDao(context);
	}

	/**
	 * 程序单插入.
	 * 
	 * @param item
	 * @return
	 */
	public boolean saveProgram(ChannelGroupItem item) {
		return this.programDao.insertItem(item);
	}

	/**
	 * 根据channelId和回路查询程序单.
	 * 
	 * @param channelId
	 * @param passage
	 * @return
	 */
	public ChannelGroupItem loadProgram(int channelId, String passage) {
		return this.programDao.findByChannelPassage(channelId, passage);
	}

	/**
	 * 通过channelId查询程序单.
	 * 
	 * @param channelId
	 * @return
	 */
	public ChannelGroupItem loadProgramById(int channelId) {
		return this.programDao.findByChannelId(channelId);
	}

	/**
	 * 通过彩灯channelgroupid删除.
	 * 
	 * @param groupid
	 * @return
	 */
	public boolean deleteProgramsByGroup(int groupid) {
		return this.programDao.deleteByChannelGroupId(groupid);
	}

	/**
	 * 查询彩灯桶表所有记录
	 * 
	 * @return
	 */
	public List<ChannelGroupItem> loadPrograms(int groupid) {
		return this.programDao.listByChannelGroupId(groupid);
	}

	/**
	 * 查询彩灯一个控制器所有彩灯
	 * 
	 * @return
	 */
	public List<ChannelGroupItem> loadProgramsInRange(int controllerId,
			int channelId) {
		return this.programDao.listByChannelAndGroup(controllerId, channelId);
	}

	/**
	 * 查询彩灯桶表记录，按channelGroupId去重
	 * 
	 * @return
	 */
	public List<ChannelGroupItem> loadUniquePrograms(int controllerId) {
		List<ChannelGroupItem> list = this.programDao
				.listByChannelId(controllerId);
		// Maps each group id to the first item seen for it and skips later items of the same
		// group. For example, group ids 3, 5, 3 keep the first and second items.
		Map<Integer, ChannelGroupItem> map = new HashMap<Integer, ChannelGroupItem>();
		for (int i = 0; i < list.size(); i++) {
			if (!map.containsKey(list.get(i).getChannelGroupId())) {
				map.put(list.get(i).getChannelGroupId(), list.get(i));
			}
		}
		// The DAO's list is cleared and refilled, so that same list object is returned. Its order
		// follows HashMap key iteration, not the query order.
		list.clear();
		Set<Integer> keys = map.keySet();
		Iterator<Integer> iteer = keys.iterator();
		while (iteer.hasNext()) {
			int i = iteer.next();
			list.add(map.get(i));
		}

		return list;
	}

	/**
	 * 清空彩灯桶
	 * 
	 * @return
	 */
	public boolean clearProgram(int channelId) {

		// Uses deleteByChannelId, whereas deleteProgramsByChannel uses removeByChannelId for the
		// same channel-wide case.
		return this.programDao.deleteByChannelId(channelId);
	}

	/**
	 * 查询彩灯桶记录
	 * 
	 * @return
	 */
	public ChannelGroupItem findProgram(int controllerId, int channelId,
			String passage) {
		return this.programDao.findByGroupChannelPassage(controllerId,
				channelId, passage);
	}

	/**
	 * 删除程序单
	 * 
	 * @param id
	 * @return
	 */
	public boolean deleteProgram(int id) {
		return this.programDao.deleteById(id);
	}

	/**
	 * 彩灯桶表中最大的ItemId
	 * 
	 * @return Integer
	 */
	public int getMaxId() {
		return this.programDao.getMaxItemId();
	}

	/**
	 * 按通道（及回路）删除彩灯桶记录.
	 * 
	 * @return
	 */
	public boolean deleteProgramsByChannel(int channelId, String passage) {
		boolean deleted;

		// When StringUtils.isEmpty reports the passage empty, every item of the channel is removed
		// through removeByChannelId. Otherwise only the items with both that channel and that
		// passage are deleted.
		if (StringUtils.isEmpty(passage)) {

			deleted = this.programDao.removeByChannelId(channelId);
		} else {
			deleted = this.programDao.deleteByChannelAndPassage(channelId, passage);
		}
		return deleted;
	}

	/**
	 * 清空彩灯桶表.
	 * 
	 * @return
	 */
	public boolean clearPrograms() {
		return this.programDao.deleteAllItems();
	}

}
