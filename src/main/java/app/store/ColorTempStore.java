/*
 * Wraps ControlMatchItemDao for colour-temperature relations between channels and areas, sending
 * each call to either the channel-item or the ctarea-item side of the dao. Lookups and deletes
 * that take an optional passage key fall back to whole-group operations when the key is empty.
 */
package app.store;

import android.content.Context;

import app.db.dao.ControlMatchItemDao;

import com.belvira.icontrol.entities.ChannelRelation;
import com.belvira.icontrol.utilities.LogUtils;
import com.belvira.tools.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class ColorTempStore {

	private Context context=null;
	private ControlMatchItemDao colorTempDao =null;
	
	
	public ColorTempStore(Context context){
		this.context=context;
		colorTempDao=new ControlMatchItemDao(this.context);
	
	}
	
	/**
	 * 判断色温是否开启
	 * @return
	 */
	public boolean isColorTempEnabled(int scneceId){

		return colorTempDao.hasChannelItem(scneceId);
	}
	
	public int getColorTempCount(){
		
		return colorTempDao.maxChannelItemId(); 
    }

	/**
	 * 查询色温区域最大序号
	 * @return
	 */
	public int getColorTempMaxIndex(){
		
		return colorTempDao.maxCtareaItemId(); 
	}
	
	public int getColorTempMode(int areaId) {
		
		// The mode is the number of channel items with this match id.
		// ChannelManager2.deleteChannel treats a value of 1 as needing match and sensor cleanup.
		return colorTempDao.countChannelItemsByMatchId(areaId); 
	}
	/**
	 * 获取色温区域或区域组
	 * @param controlId
	 * @return
	 */
	public ChannelRelation getColorTempArea(int controlId){
		return colorTempDao.getChannelItem(controlId);
	}

	/**
	 * 获取色温区域与区域组
	 * @param controlId
	 * @return
	 */
	public List<ChannelRelation> getColorTempAreas(int controlId){
		return colorTempDao.getAllItems(controlId);
	}

	/**
	 * 保存色温
	 * @param relation
	 * @return
	 */
	public boolean saveColorTemp(ChannelRelation relation){
		LogUtils.logInfo(relation.getChannelId()+"="+relation.getChannelType()+"=色温区="+relation.getGroupId());
		// Relations of channel type 2 go to the ctarea table; every other type is stored as a
		// channel item.
		if(relation.getChannelType() == 2){
			return colorTempDao.insertCtareaItem(relation);
		}else{
			return colorTempDao.insertChannelItem(relation);
		}

	}

	/**
	 * 根据key值查询
	 * @param groupId
	 * @param key
	 * @return
	 */
	public List<ChannelRelation> getColorTempsByKey(int groupId,String key){
		// A null or empty key yields a one-element list holding the group's relation as returned
		// by getColorTempArea, so callers get a list in both cases.
		if(StringUtils.isEmpty(key)){
			List<ChannelRelation> list = new ArrayList<ChannelRelation>();
			list.add(getColorTempArea(groupId));
			return list;
		}else{
			return colorTempDao.listChannelItemsByChannelAndPassage(groupId, key);
		}

	}

	/**
	 * 删除色温
	 * @param groupId
	 * @return
	 */
	public boolean deleteColorTemp(int groupId){
		return colorTempDao.deleteChannelItemsByMatchId(groupId);
	}

	/**
	 * 根据key值删除
	 * @param groupId
	 * @param key
	 * @return
	 */
	public boolean removeColorTempByKey(int groupId,String key){
		// A null or empty key deletes every channel item of the group rather than a single
		// passage.
		if(StringUtils.isEmpty(key)){
			return deleteColorTemp(groupId);
		}else{
			return colorTempDao.deleteChannelItemByChannelAndPassage(groupId, key);
		}

	}
	
	public boolean isColorTempDeleted(int id) {
		
		
		return colorTempDao.deleteChannelItemsByChannelId(id);
	}


	public boolean clearColorTemps() {
		return colorTempDao.deleteAllChannelItems();
	}


 
	}
