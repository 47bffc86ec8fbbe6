/*
 * Saves, loads and removes scenes using three sources: the scene header through BlockingDao, its
 * timer items through TimerManager and its device links through ActionStore. A loaded scene is
 * assembled from those three sources, keyed by its code. Removal deletes the items and device
 * links first, and drops the header only when nothing remains at that code.
 */
package app.store;

import android.content.Context;

import app.db.dao.BlockingDao;
import app.model.RoomGroup;
import app.model.SceneRecord;
import com.belvira.icontrol.entities.BlockingChannel;
import com.belvira.icontrol.entities.Scene;
import com.belvira.icontrol.entities.SceneDevice;

import java.util.ArrayList;
import java.util.List;

/**
 * 场景管理器
 */
public class SceneStore {
	private BlockingDao sceneDao = null;
	private TimerManager itemStore = null;
	private ActionStore actionStore = null;

    public SceneStore(Context context){
    	this.sceneDao = new BlockingDao(context);
    	this.itemStore = new TimerManager(context);
    	// ActionStore is built eagerly here, while ActionStore builds its own SceneStore only
    	// inside refreshActions, which keeps the two constructors from calling each other.
    	this.actionStore = new ActionStore(context);
    }

    /**
     * 添加一个场景到数据库
     * @param scene
     * @return
     */
    public boolean saveScene(Scene scene){
    	// A null scene is ignored and yields false; a saved scene yields true.
    	if(scene != null){
    		// The header is written before items and devices, and its insert result is not
    		// checked.
    		this.sceneDao.insertBlocking(scene);
    		List<BlockingChannel> mList = scene.getItems();
    		if(mList != null&& mList.size() > 0){
    			for(int i = 0 ; i< mList.size() ; i++){
    				BlockingChannel item = mList.get(i);
    				if(item != null){
    					this.itemStore.save(item);
    				}
    			}
    		}


    		List<SceneDevice> deviceList = scene.getDevices();
    		if(deviceList != null && deviceList.size() > 0){
    			for(int i = 0 ; i < deviceList.size() ; i++){
    				SceneDevice device = deviceList.get(i);
    				if(device != null){
    					boolean enabled = device.getEnabled();
    					// An enabled device is stored as one row. A disabled device is stored per
    					// room group, and a disabled device with null channels falls back to a
    					// single row.
    					if(enabled){
    						this.actionStore.saveAction(device);
    					}else{
    						
    						List<RoomGroup> itemList = device.getChannels();
    						if(itemList != null){
    							for(int j =0 ;j< itemList.size() ;j++){
    								List<SceneRecord> scenes = itemList.get(j).getScenes();
    								if(scenes != null){
    									for(int k =0 ; k< scenes.size() ;k++){
    										SceneRecord item = scenes.get(k);
    										// Each scene record takes its room group's name before
    										// being saved with the device. A group whose scenes
    										// are null is saved as one step instead.
    										item.setName(itemList.get(j).getName());
    										this.actionStore.saveActionCommand(device,item);
    									}
    								}else{
    									this.actionStore.saveActionStep(device,itemList.get(j));
    								}
    								
    							}
    						}else{
    							this.actionStore.saveAction(device);
    						}
    						
    					}
    				}
    			}
    		}
    	}
    	// True when a scene was given and written above.
    	return scene != null;
    }
    
    
    /**
     * 获取所有的场景
     * @return 场景列表
     */
    public List<Scene> loadScenes(){
    	List<Scene> itemList = this.sceneDao.getAllBlocking();
    	
		for(int k = 0 ; k< itemList.size() ; k++){
			String address = itemList.get(k).getCode();
			// Items and devices are both keyed by the scene code. Devices come through
			// ActionStore.loadActions, which attaches room groups to disabled ones.
			List<BlockingChannel> single = this.itemStore.listByAddress(address);
			itemList.get(k).setItems(single);
			
	    	List<SceneDevice> deviceList = this.actionStore.loadActions(itemList.get(k).getCode());
	    	itemList.get(k).setDevices(deviceList);
		}
    	
    	return itemList;
    }
    
    /**
     * 删除场景
     * @param scene 被删除的场景
     */
    public void removeScene(Scene scene){
    	List<BlockingChannel> mList = scene.getItems();
    	if(mList != null){
    		for(int i = 0 ; i < mList.size() ; i++){
    			this.itemStore.remove(mList.get(i));
    		}
    	}
    	
    	List<SceneDevice> deviceList = scene.getDevices();
    	if(deviceList != null){
    		for(int i = 0 ; i< deviceList.size() ; i++){
    			this.actionStore.removeAction(deviceList.get(i));
    		}
    	}
    	
    	// The header is deleted only when deleteByAddress reports false and hasActions finds
    	// nothing for the code. If any device link survives the per-device removals above, the
    	// scene record stays.
    	boolean itemExisted = this.itemStore.deleteByAddress(scene.getCode());
    	boolean deviceExisted = this.actionStore.hasActions(scene.getCode());
    	
    	if(!itemExisted && !deviceExisted){
    		this.sceneDao.deleteBlocking(scene);
    	}
    }
    
    /**
     * delete a special scene.
     * @param deletedCode
     * @return
     */
    public boolean deleteScene(String deletedCode){
    	return this.sceneDao.deleteBlockingById(deletedCode);
    }
    
    /**
     * Delete all the scenes.
     */
    public void clearScenes(){
    	this.sceneDao.deleteAllBlocking();
    }

    /**
     * Find these scenes according to the channel sign.
     * @param symbol
     * @return
     */
	public List<Scene> findScenesByChannel(int symbol) {
		List<Scene> bList = new ArrayList<Scene>();
		 
		// Loads every scene with its items and devices, so the work grows with the number of
		// stored scenes.
		List<Scene> sList = this.loadScenes();
		
		for(int j = 0 ; j< sList.size() ; j++){
			List<BlockingChannel> itemList = sList.get(j).getItems();
			
			for(int i = 0 ; i< itemList.size() ; i ++){
				String s = itemList.get(i).getChannelId();
				
				// Item channel ids are strings. One that is not a decimal integer makes parseInt
				// throw NumberFormatException, which ends the search.
				int channelid = Integer.parseInt(s);
				
				if(channelid == symbol){
					// The contains check adds a scene only once even if several of its items
					// match.
					if(!bList.contains(sList.get(j))){
						bList.add(sList.get(j));
					}
					
				}
				
			}
		}
		
		return bList;
	}

	public void deleteScenes(List<Integer> ids) {
		for(int i = 0; i < ids.size() ; i++){
			// Ids become decimal strings, for example 8 becomes "8", to match the code key that
			// deleteScene takes.
			this.deleteScene(ids.get(i)+"");
		}
		
	}

}
