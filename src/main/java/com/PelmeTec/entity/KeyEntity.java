/*
 * Key model holding a name, key codes, an optional sensor and lists of switches, scenes, areas and
 * channels. buildItems splits one key into sub-keys: one per key code, named from the
 * slash-separated name, plus one per extra entry. It then fills each sub-key's switch list from a
 * map of key code to channels. getValue turns the hex state into a signed byte.
 */
package com.PelmeTec.entity;

import com.belvira.icontrol.entities.Area;
import com.belvira.icontrol.entities.Channel;
import com.belvira.icontrol.entities.ChannelGroup;
import com.belvira.icontrol.entities.ControlProgram;
import com.belvira.icontrol.entities.Scene2;
import com.belvira.icontrol.entities.Sensor;
import com.belvira.icontrol.entities.common.Entrys;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 按键类
 *
 */
public class KeyEntity {
	public String name;
	public String[] keyCodes;
	public Sensor sensor;

	public String state;
	public List<ControlProgram> controlMatches;
	public int modelType = 0;
	/**
	 * The four lists start empty, but their setters accept any reference, including null.
	 */
	private List<SwitchEntity> items=new ArrayList<SwitchEntity>();
	private List<Scene2> scenes=new ArrayList<Scene2>();
	private List<Area> areas=new ArrayList<Area>();
	private List<Channel> allChannels=new ArrayList<Channel>();
	/**
	 * Set only by the four-argument constructor; there is no setter.
	 */
	private int groupId;
	private List<Entrys>  itemEntries;
	/**
	 * Null until buildItems gets past its check on the item entries.
	 */
	private List<KeyEntity> subKeys;
	public List<Channel> getAllChannels() {
		return allChannels;
	}

	
	public void setAreas(List<Area> areas) {
		this.areas = areas;
	}


	public List<Area> getAreas() {
		return areas;
	}
	public int getGroupId() {
		return groupId;
	}

	
	public void setScenes(List<Scene2> scenes) {
		this.scenes = scenes;
	}
	
	
	public List<SwitchEntity> getItems() {
		return items;
	}

	
	public List<Scene2> getScenes() {
		return scenes;
	}

	private int showType;// 按键显示的样式
	public int getShowType() {
		return showType;
	}


	public void setAllChannels(List<Channel> allChannels) {
		this.allChannels = allChannels;
	}
	

	public List<KeyEntity> getSubKeys() {
		return subKeys;
	}

	
	public void setItemEntries(List<Entrys> itemEntries) {
		this.itemEntries = itemEntries;
	}

	public KeyEntity(String name, String[] keyCodes) {
		this.name = name;
		this.keyCodes = keyCodes;
	}

	public KeyEntity(String name, String[] keyCodes, int type) {
		this.name = name;
		this.keyCodes = keyCodes;
		modelType = type;
	}

	/**
	 * Returns at once when no item entries were set; otherwise it rebuilds subKeys from scratch on
	 * each call.
	 */
	public void buildItems(HashMap<String, List<Channel>> map) {

		if(getItemEntries()==null)
			return ;

		subKeys=new ArrayList<KeyEntity>();
		try{
			//根据名称分成多个按键
			String[] names={"开电视","关电视"};
			if(name.contains("/")){
				names=name.split("/");
			}
			for(int i=0;i<keyCodes.length;i++)
			{
				if(i<names.length)
					subKeys.add(new KeyEntity(names[i], new String[]{keyCodes[i]},2,getGroupId()));
			}

			if(getItemEntries()!=null)
				for(Entrys entry:getItemEntries()){
					// Each entry becomes a sub-key whose only code is the entry's param, with
					// model type 2 and this key's group id.
					subKeys.add(new KeyEntity(entry.getName(), new String[]{entry.getParam()},2,getGroupId()));
				}
			for(KeyEntity subkey:subKeys){
				List<SwitchEntity> mySwitchs=new ArrayList<SwitchEntity>();
				Map<String,SwitchEntity> addedSwitchMap=new HashMap<String,SwitchEntity>();
				for(int i=0;i<subkey.keyCodes.length;i++){
					//读取指定地址对应的通道
					String keyCode = subkey.keyCodes[i];
					// A null map, or a code missing from it, adds no switches, so that sub-key
					// gets an empty list.
					if((map==null)||(!map.containsKey(keyCode)))
						continue;
					List<Channel> matchedSwitchList = map.get(keyCode);
					for (Channel matchedSwitch : matchedSwitchList) {
						SwitchEntity mSwitch=new SwitchEntity();
						mSwitch.name=matchedSwitch.getName();
						mSwitch.id=matchedSwitch.getChannelId();
						// States are stored as lower-case hex without padding; for example, 255
						// becomes ff.
						mSwitch.state=Integer.toHexString(matchedSwitch.getState());
						mSwitch.stateBuf= Integer.toHexString(matchedSwitch.getStatebuf());
						mSwitch.keyCode=keyCode;
						mSwitch.setArr(matchedSwitch.getAddress());
						mSwitch.setType(""+matchedSwitch.getChannelType());
						// The flag is 1 for a ChannelGroup, whose group id replaces the channel
						// id; it is 4 for channel type 2 and 0 otherwise.
						if(matchedSwitch instanceof ChannelGroup){
							mSwitch.setFlag(1);
							mSwitch.id=((ChannelGroup) matchedSwitch).getChannelGroupId();
						}else if(matchedSwitch.getChannelType()==2)
							mSwitch.setFlag(4);
						else
							mSwitch.setFlag(0);

						// Name plus id, such as Lamp+3, is the duplicate key within one sub-key. A
						// repeat is not added again, and it updates the first copy's state or
						// stateBuf only when a non-zero value is worked out below.
						if(!addedSwitchMap.containsKey(mSwitch.name+"+"+mSwitch.id)){
							mySwitchs.add(mSwitch);
							addedSwitchMap.put(mSwitch.name+"+"+mSwitch.id, mSwitch);
						}else{
							SwitchEntity existing = addedSwitchMap.get(mSwitch.name+"+"+mSwitch.id);
							if(existing==null)
								continue;
							int isOpen=0;
							int buf=0;
							if(i==0&&subkey.keyCodes.length>1&&subkey.keyCodes[1].equalsIgnoreCase(existing.keyCode)){
								isOpen=Integer.parseInt(mSwitch.state, 16);
								buf=Integer.parseInt(existing.state,16);
							}
							else if(i==1&&subkey.keyCodes[0].equalsIgnoreCase(existing.keyCode)){
								isOpen=Integer.parseInt(existing.state, 16);
								buf=Integer.parseInt(mSwitch.state,16);
							}
							if(isOpen!=0){
								existing.state=Integer.toHexString(isOpen);
							}
							if(buf!=0){
								existing.stateBuf=Integer.toHexString(buf);
							}
						}
					}
				}

				subkey.sensor=sensor;
				subkey.setItems(mySwitchs);
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
	}




	
	public List<Entrys> getItemEntries() {
		return itemEntries;
	}


	public KeyEntity(String name, String[] keyCodes, int type,int group) {
		this.name = name;
		this.keyCodes = keyCodes;
		modelType = type;
		groupId=group;
	}

	

	@Override
	public String toString() {
		// Labels differ from field names: modelType prints as type_model, items as list, and
		// subKeys as anjian_entities.
		return "Anjian_entity{" +
				"name='" + name + '\'' +
				", keyCodes=" + Arrays.toString(keyCodes) +
				", sensor=" + sensor +
				", state='" + state + '\'' +
				", type_model=" + modelType +
				", list=" + items +
				", scenes=" + scenes +
				", Areas=" + areas +
				", allChannels=" + allChannels +
				", Groupid=" + groupId +
				", itemEntry=" + itemEntries +
				", anjian_entities=" + subKeys +
				", showType=" + showType+
				", controlMatchesbuf=" + controlMatches +
				'}';
	}

	public void setShowType(int showType) {
		this.showType = showType;
	}

	/** The state byte read as signed: the dim states EE and EF are negative, no state is 0. */
	public int getValue() {
		// For example, ee is 238, which the cast turns into -18. Only the lowest byte is kept, so
		// 1ff gives -1, and a state that is not hex throws NumberFormatException.
		return state == null || state.isEmpty() ? 0 : (byte) Integer.parseInt(state, 16);
	}

	public void setItems(List<SwitchEntity> items) {
		this.items = items;
	}



}
