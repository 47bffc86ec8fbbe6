/*
 * Serves as the channel-facing store: it wraps a ChannelDao and several group, program, area,
 * scene and sensor stores, all built from one Context, and most methods forward to one of them.
 * The list loaders take channel rows, prune backlight-switch channels whose passages are all
 * assigned through removeChannelsWithoutPassages, and then append channel groups into the same
 * List<Channel>. getLinkedChannelIds walks areas, groups, scenes and sensor links to gather the
 * channel ids tied to a sensor, and pushAllIds marks each of those ids for a push. deleteChannel
 * removes one channel's rows from each related store.
 */
package app.store;

import android.content.Context;

import app.db.dao.ChannelDao;
import app.db.dao.ChannelGroupDao;
import app.dao.HongwaiDao;

import com.PelmeTec.shezhi.huilu.circuit.BitmaskUtil;
import com.PelmeTec.shezhi.huilu.circuit.SensorLinkHelper;
import com.belvira.icontrol.entities.AreaChannelItem;
import com.belvira.icontrol.entities.AreaSensorItem;
import com.belvira.icontrol.entities.Channel;
import com.belvira.icontrol.entities.ChannelGroup;
import com.belvira.icontrol.entities.ChannelGroupItem;
import com.belvira.icontrol.entities.ChannelRelation;
import com.belvira.icontrol.entities.SceneChannelItem;
import com.belvira.icontrol.entities.SceneSensorItem;
import com.belvira.icontrol.entities.Sensor;
import com.belvira.icontrol.entities.common.SensorTypes;
import com.belvira.icontrol.utilities.LogUtils;
import com.belvira.tools.LogUtil;
import com.belvira.tools.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class ChannelManager2 {
   private Context context=null;
   private ChannelDao channelDao=null;
   /**
    * ChannelGroupDao that is read only for its maximum id in getMaxPassageCount.
    */
   private ChannelGroupDao countDao=null;
   /**
    * Loads groups, their hidden or active subsets, and the program items that make up each group.
    */
   private ChannelGroupStore groupDao;
   private ProgramStore passageDao;
   private ChannelManager sceneDao;
   private ItemManager linkDao;
   private DeviceStore sceneItemDao;
   private RecordManager colorDao;
   private LinkManager sensorDao;

   /**
    * Device table that refreshAll clears completely and deleteChannel trims by address.
    */
   private HongwaiDao deviceDao;

	
	/**
	 * Creates each helper once from the given Context. Later calls reuse these helpers, except
	 * that the reload methods replace channelDao and deleteChannel builds its own instances.
	 */
	public  ChannelManager2(Context context){
		this.context=context;
		channelDao=new ChannelDao(this.context);
		countDao=new ChannelGroupDao(this.context);
		groupDao = new ChannelGroupStore(this.context);
		deviceDao = new HongwaiDao(this.context);
		passageDao = new ProgramStore(this.context);
		sceneDao = new ChannelManager(this.context);
		sceneItemDao = new DeviceStore(this.context);
		sensorDao = new LinkManager(this.context);
		colorDao = new RecordManager(this.context);
		sceneDao = new ChannelManager(this.context);
		linkDao = new ItemManager(this.context);

	}

	/**
	 * Returns the dao rows for the id range after pruning. The dao list must be mutable, because
	 * pruning removes entries from it in place.
	 */
	public List<Channel> loadChannelRange(int startId,int endId){
		List<Channel> channels= channelDao.loadByTypeAndController(startId, endId);
		
		removeChannelsWithoutPassages(channels);
		return channels;
	}
	
	public  List<Channel> getMainChannels(){
		return  channelDao.loadExcludingSystemTypes();
	}

	public List<Channel> getPlainChannels(){
		
		return  channelDao.loadNotInGroupOrTypeFiltered();
	}
	
	/**
	 * Groups are appended after the pruned channels and are not pruned themselves. Adding them to
	 * this list relies on ChannelGroup being a Channel subtype.
	 */
	public List<Channel>  getChannelsWithGroups(){
		
		List<Channel> channels = channelDao.loadNotInGroupOrTypeFiltered();
		
		removeChannelsWithoutPassages(channels);
		
		List<ChannelGroup> groups=groupDao.loadGroups();
		for (ChannelGroup g : groups) {
			channels.add(g);
		}
		
		return channels;
	}

	/**
	 * Assembled the same way as getChannelsWithGroups; only the dao query for the channel part
	 * differs.
	 */
	public List<Channel>  getChannelsWithGroupsExt(){
		
		List<Channel> channels = channelDao.loadNotInGroupExcludingType4102();
		
		removeChannelsWithoutPassages(channels);
		
		List<ChannelGroup> groups=groupDao.loadGroups();
		for (ChannelGroup g : groups) {
			channels.add(g);
		}
		
		return channels;
	}
	
	
	public Channel findChannel(String address){
		
		return channelDao.getByAddress(address);
	}

	/**
	 * 所有属于合并回路的回路，带回路组ID
	 */
	public List<Channel> getChannelsWithGroupIds() {
		return channelDao.loadWithGroupIds();
	}

	public List<Channel> getChannelList() {
		return channelDao.loadAll();
	}

	/**
	 * Replaces the shared channelDao with a fresh instance before loading, so every later call on
	 * this manager uses the new one. Only hidden groups that still have members are appended.
	 */
	public List<Channel>  reloadChannelsWithGroups(){
		channelDao = new ChannelDao(context);
		List<Channel> channels = channelDao.loadNotInAreaOrGroup();
		removeChannelsWithoutPassages(channels);
		
		List<ChannelGroup> groups=groupDao.loadHiddenGroups();
		
		for (ChannelGroup g : groups) {
			if(!groupDao.isGroupEmpty(g.getChannelGroupId()))
				
			 channels.add(g);
		}
		
		return channels;
	}

	/**
	 * Works like reloadChannelsWithGroups, but appends every active group without checking whether
	 * it has members.
	 */
	public List<Channel> reloadAllChannels(){
		channelDao =new ChannelDao(context);

		List<Channel> channels = channelDao.loadNotInCtAreaOrGroup();
		removeChannelsWithoutPassages(channels);

		
		List<ChannelGroup> groups=groupDao.loadActiveGroups();
		
		for (ChannelGroup g : groups) {
			 channels.add(g);
		}
		
		return channels;
	}


	/**
	 * Queries each maximum again for every comparison and returns the larger of the two. When they
	 * are equal it returns their sum, so 7 and 4 give 7, while 5 and 5 give 10.
	 */
	public int getMaxPassageCount(){
		if(channelDao.getMaxChannelId() > countDao.getMaxId())
			return  channelDao.getMaxChannelId();
		else if(channelDao.getMaxChannelId() < countDao.getMaxId()){
			return  countDao.getMaxId();
		}else{
			return channelDao.getMaxChannelId() + countDao.getMaxId();
		}

	}

	
	
	/**
	 * Reuses the net id of the first stored channel unless that id is "0". With no channels, or a
	 * "0" id, it makes a new random id that is not stored here.
	 */
	public String getNetId() {
		
		String s = "0";

		List<Channel> channels = channelDao.loadAll();

		if (channels.size() > 0) {
			Channel channel = channels.get(0);
			if (!channel.getNetid().equalsIgnoreCase("0")) {
				s = channel.getNetid();
			} else {

				// nextInt(254) gives 0 to 253, and the hex form has no zero padding, so 10 becomes
				// "a" and 253 becomes "fd".
				s = Integer.toHexString((new Random().nextInt(254)));
			}
		} else {

			s = Integer.toHexString((new Random().nextInt(254)));
		}

		return s;
	}
	
	public boolean hasChannel(String address) {
		
		return channelDao.existsByAddress(address);
	}

	/**
	 * A channel id of 0 in the dao result marks an id with no channel row. In that case a group
	 * with the same id is returned if it has members; otherwise the id-0 channel is returned.
	 */
	public Channel findChannelById(int id) {


		Channel channel=channelDao.findById(id);
		if(channel.getChannelId()==0){
			if(!groupDao.isGroupEmpty(id)){
				channel=groupDao.loadGroup(id);
			}
		}
		return channel;
	}
	
	/**
	 * Nothing is pruned here: the result is all channel rows followed by all groups.
	 */
	public List<Channel> getChannelsAndGroups(){
		List<Channel> list = channelDao.loadAll();
		
		List<ChannelGroup> groups=groupDao.loadGroups();
		
		for (ChannelGroup g : groups) {
			list.add(g);
		}
		
		return list;
	}
	

	/**
	 * Collects the channel ids controlled by the sensor with this id from four sources in turn:
	 * matched areas and groups, scene links, linked areas, and the sensor's own channel when it is
	 * a backlight switch.
	 */
	public List<Integer> getLinkedChannelIds(int areaId){
	 List<Integer> ids =new ArrayList<Integer>();

		
		// Each match's channelDefType picks how it expands: 0 adds its own id, 1 adds the group's
		// member channels, and 2 adds the channels listed for that area.
		List<Channel> areas = channelDao.loadSensorMatches(areaId);
		
		for (int i = 0; i < areas.size(); i++) {
			Channel area=areas.get(i);
			
			switch (area.getChannelDefType()) {
			case 0://区域
				if(!ids.contains(area.getChannelId())){
					ids.add(area.getChannelId());
				}
				break;
			case 1://合并回路
				// The cast assumes rows of def type 1 are ChannelGroup instances; any other class
				// throws ClassCastException here.
				ChannelGroup cg= (ChannelGroup) area;
				List<ChannelGroupItem> chs= passageDao.loadPrograms(cg.getChannelGroupId());
				
				if(chs!=null){
					for (int j = 0; j < chs.size(); j++) {
						ChannelGroupItem channel = chs.get(j);
						// Group items with channel id 0 are skipped.
						if(channel.getChannelId()!=0){
							if(!ids.contains(channel.getChannelId())){
								ids.add(channel.getChannelId());
							}
						}
					}
				}
				
				break;
			case 2://区域点动
				List<AreaChannelItem> as = sceneItemDao.loadDevicesByGroup(area.getChannelId());
				if(as!=null){
					for (int j = 0; j < as.size(); j++) {
						AreaChannelItem ck = as.get(j);
						// Area items of channel type 0 are single channels. Type 1 expands a
						// group, using the matched row's group id when that row is a ChannelGroup
						// and the item's channel id otherwise. Other types are ignored.
						if(ck.getChannelType()==0){
							if(!ids.contains(ck.getChannelId())){
								ids.add(ck.getChannelId());
							}
						}else{
							if(ck.getChannelType()==1){
								if(area instanceof ChannelGroup){
									ChannelGroup gg=(ChannelGroup)area;
									List<ChannelGroupItem> gs=groupDao.loadProgramsOfGroup(gg.getChannelGroupId());
									if(gs!=null){
										for (int k= 0;k< gs.size(); k++) {
											if(!ids.contains(gs.get(k).getChannelId())){
												ids.add(gs.get(k).getChannelId());
											}
										}
									}
								}else{
									List<ChannelGroupItem> gs=groupDao.loadProgramsOfGroup(ck.getChannelId());
									if(gs!=null){
										for (int k= 0;k< gs.size(); k++) {
											if(!ids.contains(gs.get(k).getChannelId())){
												ids.add(gs.get(k).getChannelId());
											}
										}
									}
								}
							}
						}
					}
				}
				break;
			}
		}
		
		// A scene link with scene id 1 or 2 stops the scan and means every channel is linked.
		// Otherwise the distinct scene ids are gathered for expansion.
		List<SceneSensorItem> sensorAreas = sensorDao.listByOwner(areaId);
		
		boolean isSuccess =false;
		List<Integer> sceneIds=new ArrayList<Integer>();
		if(sensorAreas!=null){
			for (int i = 0; i < sensorAreas.size(); i++) {
				if(sensorAreas.get(i).getSceneId() == 1||sensorAreas.get(i).getSceneId() == 2){
					isSuccess=true;
					break;
					
				}else{
					if(!sceneIds.contains(sensorAreas.get(i).getSceneId())){
						sceneIds.add(sensorAreas.get(i).getSceneId());
					}
				}
			}
		}

		// Returns here with all channel ids, so on this path the linked areas and the
		// backlight-switch channel below are never consulted.
		if(isSuccess){
			List<Channel> chs = getChannelList();
			for (int i = 0; i < chs.size(); i++) {
				if(!ids.contains(chs.get(i).getChannelId())){
					ids.add(chs.get(i).getChannelId());
				}
			}
			return ids;
			
		}else{
			
			for (int i = 0; i < sceneIds.size(); i++) {
				// Scene records of type 1 expand through the group's programs. Type 2 expands
				// through the area's devices, looked up by the absolute id, and any other type
				// adds the id directly. For example, a type-2 record with id -7 lists the devices
				// of area 7.
				List<SceneChannelItem> sc = colorDao.getRecordsByMatch(sceneIds.get(i));
				
				for (int j = 0; j < sc.size(); j++) {
					if(sc.get(j).getChannelType()==1){//合并回路
						List<ChannelGroupItem> cgs = groupDao.loadProgramsOfGroup(sc.get(j).getChannelId());
						if(cgs!=null){
							for (int k= 0;k< cgs.size(); k++) {
								if(!ids.contains(cgs.get(k).getChannelId())){
									ids.add(cgs.get(k).getChannelId());
								}
							}
						}
					}else if(sc.get(j).getChannelType() == 2){
						List<AreaChannelItem> ars = sceneItemDao.loadDevicesByGroup(Math.abs(sc.get(j).getChannelId()));
						if(ars!=null){
							for (int k= 0;k< ars.size(); k++) {
								if(!ids.contains(ars.get(k).getChannelId())){
									ids.add(ars.get(k).getChannelId());
								}
							}
						}
					}else{
						if(!ids.contains(sc.get(j).getChannelId())){
							ids.add(sc.get(j).getChannelId());
						}
					}
				}
			}
		}
		// Areas linked to the sensor are deduplicated first. Each area's items are then expanded
		// with the same type rules used for scene records.
		List<AreaSensorItem> as = linkDao.listByArea(areaId);
		List<Integer> list=new ArrayList<Integer>();
		if(as!=null){
			for (int i = 0; i < as.size(); i++) {
				if(!list.contains(as.get(i).getAreaId())){
					list.add(as.get(i).getAreaId());
				}
			}
		}
		
		for (int i = 0; i < list.size(); i++) {
			List<AreaChannelItem> acs = sceneDao.listByArea(list.get(i));
			for (int j = 0; j < acs.size(); j++) {
				if(acs.get(j).getChannelType()==1){//合并回路
					List<ChannelGroupItem> cgs = groupDao.loadProgramsOfGroup(acs.get(j).getChannelId());
					if(cgs!=null){
						for (int k= 0;k< cgs.size(); k++) {
							if(!ids.contains(cgs.get(k).getChannelId())){
								ids.add(cgs.get(k).getChannelId());
							}
						}
					}
				}else if(acs.get(j).getChannelType() == 2){
					List<AreaChannelItem> ars = sceneItemDao.loadDevicesByGroup(Math.abs(acs.get(j).getChannelId()));
					if(ars!=null){
						for (int k= 0;k< ars.size(); k++) {
							if(!ids.contains(ars.get(k).getChannelId())){
								ids.add(ars.get(k).getChannelId());
							}
						}
					}
				}else{
					if(!ids.contains(acs.get(j).getChannelId())){
						ids.add(acs.get(j).getChannelId());
					}
				}
			}
		}
		
		// A sensor whose id counts as a backlight switch adds its own channel last.
		Sensor sensor = new SensorManager(context).getSensor(areaId);
		if(SensorTypes.isBacklightSwitch(sensor.getSensorId())){
			Channel channel = SensorLinkHelper.getChannelOfSensor(context, sensor);
			if(!ids.contains(channel.getChannelId()))
				ids.add(channel.getChannelId());
		}
			
		
		
		// Ids keep first-seen order and hold no duplicates, because every add is guarded by
		// contains.
		return ids;
	}

	public boolean isStateMatched(String address) {
		boolean hasChannel = channelDao.existsByName(address);
		boolean hasGroup =groupDao.deleteGroupByName(address);
		
		return hasChannel || hasGroup;
	}

	public boolean isChannelStored(Channel channel) {

		return channelDao.updateChannel(channel);
	}

	public boolean hasRelation(int program, int channelId) {
		return channelDao.updateControllerIdOfController(program, channelId);
	}

	public boolean moveChannelToController(int channelId, int controllerId) {
		return channelDao.moveChannelToController(channelId, controllerId);
	}

	public boolean insertChannel(Channel channel) {
		return channelDao.insertChannel(channel);
	}

	public List<Channel> getChannelsByType(int type) {
		return channelDao.loadByTypeNotGrouped(type);
	}

	public boolean hasPassage(int program, String passage) {
		return channelDao.updateName(program, passage);
	}

	/**
	 * 记录未被使用的并路，所有并路都被使用的区域从列表中移除。
	 * @param channels--并路的channel
	 */
	public void removeChannelsWithoutPassagesChecked(List<Channel> channels){
		// Stricter than removeChannelsWithoutPassages: a passage counts as free only when it has
		// no program item and no area item keyed by channel id and passage number. For example,
		// with three passages where 1 has a program and 2 is used by an area, notGroupPassage
		// becomes [3]; if all three are taken, the channel is removed.
		for (int i = 0; i < channels.size(); i++) {
			Channel ch = channels.get(i);
			List<Integer> indexNotBingLu = new ArrayList<Integer>();
			if(SensorTypes.isBacklightSwitch(ch.getChannelType())){
				// Passage numbers run from 1 to the count derived from the channel type and are
				// passed to the lookups as decimal strings.
				int indexEnd = BitmaskUtil.countForCode(ch.getChannelType());
				for (int j = 0; j < indexEnd; j++) {
					//并路是否被使用
					ChannelGroupItem group=passageDao.loadProgram(ch.getChannelId(), (j+1)+"");
					boolean isBaoLuNotUsed = group==null||group.getItemId()==0;
					if(isBaoLuNotUsed){
						List<AreaChannelItem> aiList = sceneDao.listByKey(ch.getChannelId(), (j+1)+"");
						if(aiList==null||aiList.size()==0){
							indexNotBingLu.add(j+1);
						}
					}
				}
				ch.notGroupPassage = indexNotBingLu;
				if(indexNotBingLu.size()==0){
					// remove(Object) followed by i-- keeps the index on the element that slid into
					// this slot, so no entry is skipped.
					channels.remove(ch);
					i--;
				}
			}
			
			
		}
	}
	
	public boolean isChannelEnabled(int  channelId){
		return channelDao.deleteById(channelId);
	}
	/**
	 * Logs the address and whether pushed_ret is 1, which marks a configuration change, or another
	 * value, which marks a query update. It then stores the push state through the dao.
	 */
	public void pushChannelState(Channel channel)
	{LogUtil.logWarn(channel.getAddress() + "=更新标志=" + (channel.getPushed_ret() == 1 ? "配置修改标志 " : "查询更新标志 ") + " " + channel.getPushed_ret());
		this.channelDao.updatePushedState(channel);
	}
	public List<Channel> getChannelsByArea(int areaId){

		return channelDao.loadByController(areaId);
	}
	public Channel findChannelByAddress(String s){
		
		return channelDao.getByAddressOrEmpty(s);
	}
	/**
	 * Each linked id gets a bare Channel holding only that id and pushed_ret -1, and one state
	 * update is written per id.
	 */
	public void pushAllIds(int areaId){
		List<Integer> ids = getLinkedChannelIds(areaId);
		LogUtils.logInfo("--ids---"+ids.size());
		if(ids!=null){
			for (int i = 0; i < ids.size(); i++) {
				Channel channel = new Channel();
				channel.setChannelId(ids.get(i));
				channel.setPushed_ret(-1);
				pushChannelState(channel);
			}
		}
	}
	/**
	 * Clears the device table first; only the result of the channel deletion is returned.
	 */
	public boolean refreshAll() {
		this.deviceDao.deleteAll();


		boolean ok = this.channelDao.deleteAll();
		return ok;
	}

	/**
	 * Null or empty addresses are ignored. The channel id found by address keys the deletes in the
	 * area, group, program, scene, device, timer and record stores. The local variables here
	 * shadow same-named fields, and the local colorDao is a ColorTempStore rather than the
	 * RecordManager field.
	 */
	public void deleteChannel(String address){
		if(StringUtils.isEmpty(address))
			return;
		Channel channel = findChannelByAddress(address);
		int channelId = channel.getChannelId();

		this.isChannelEnabled(channelId);
		AreaManager areaDao = new AreaManager(context);
		areaDao.removeByName(String.valueOf(channelId));
		this.groupDao.deleteGroup(channelId);
		ProgramStore passageDao = new ProgramStore(context);
		passageDao.clearProgram(channelId);
		ChannelManager sceneDao = new ChannelManager(context);
		sceneDao.deleteByOwner(channelId);
		DeviceStore sceneItemDao = new DeviceStore(context);
		sceneItemDao.deleteDevice(channelId);
		TimerManager sceneJobDao = new TimerManager(context);
		sceneJobDao.rebuildSchedule(channelId);
		ColorTempStore colorDao = new ColorTempStore(context);
		MatchManager colorMatchDao = new MatchManager(context);
		SensorManager2 panelLightDao = new SensorManager2(context);
		// The colour-temperature relation for this channel decides extra cleanup. When the mode
		// count for its channel id is exactly 1, the match and the sensor with that id are deleted
		// too.
		ChannelRelation colorArea = colorDao.getColorTempArea(channelId);
		if(colorDao.getColorTempMode(colorArea.getChannelId()) == 1){
			colorMatchDao.deleteMatch(colorArea.getChannelId());
			panelLightDao.deleteSensor(colorArea.getChannelId());
		}
		
		RecordManager controlDao = new RecordManager(context);
		controlDao.clearRecordsOf(channelId);
		colorDao.deleteColorTemp(channelId);
		// The address-keyed device row is deleted last, after all the id-keyed data.
		deviceDao.deleteByAddress(address);
	}

	public List<Channel> getChannelsOfDevice(int deviceId) {
		return channelDao.loadByControllerId(deviceId);
	}

	public Channel getChannelByName(String name) {
		return channelDao.findByName(name);
	}

	/**
	 * 记录未被使用的并路，所有并路都被使用的区域从列表中移除。
	 * @param channels
	 */
	public void removeChannelsWithoutPassages(List<Channel> channels){
		// For each backlight-switch channel, records in notGroupPassage the passage numbers that
		// have no program item (null or item id 0) and drops the channel when no passage is free.
		// For example, a type whose count is 3, with programs on passages 1 and 3, keeps the
		// channel with [2], while programs on all three remove it. Other channel types pass
		// through untouched.
		for (int i = 0; i < channels.size(); i++) {
			Channel ch = channels.get(i);
			if(SensorTypes.isBacklightSwitch(ch.getChannelType())){
				
				List<Integer> indexNotDel = new ArrayList<Integer>();
				int indexEnd = BitmaskUtil.countForCode(ch.getChannelType());
				for (int j = 0; j < indexEnd; j++) {
					ChannelGroupItem group=passageDao.loadProgram(ch.getChannelId(), (j+1)+"");
					if(group==null||group.getItemId()==0){
						indexNotDel.add(j+1);
					}
				}
				
				ch.notGroupPassage=indexNotDel;
				
				if(indexNotDel.size()==0){
					channels.remove(ch);
					i--;
				}
			}
			
		}
	}

	public void updateChannel(Channel channel) {
		channelDao.updateChannel(channel);
	}
}
