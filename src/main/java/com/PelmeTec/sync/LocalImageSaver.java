/*
 * Keeps one local-image record per controller returned by SceneManager2.getScenes, writing through
 * LocalImageDao. For each controller it looks for a matching record and either updates that
 * record's spare1 or inserts a new record. Both DAOs are built in the constructor from the same
 * context.
 */
package com.PelmeTec.sync;

import android.content.Context;

import app.dao.LocalImageDao;
import app.store.SceneManager2;
import com.belvira.entity.localimage_entity;
import com.belvira.icontrol.entities.Controller;
import com.belvira.tools.StringUtils;

import java.util.List;

public class LocalImageSaver {
	private Context context;
	private LocalImageDao localImageDao;
	private SceneManager2 itemDao;
	
	public LocalImageSaver( Context context ){
		this.context = context;
		this.initDaos();
	}
	
	private void initDaos(){
		this.localImageDao = new LocalImageDao(context);
		this.itemDao = new SceneManager2( context );
	}
	
	public void saveLocalImages( int objectId , int type , String address, String object_address ){
		//为每个控制器保存或更新本地图片记录
		int maxId = localImageDao.getMaxId();
		for( Controller controller : itemDao.getScenes() ){
			localimage_entity entity = new localimage_entity();
			entity.setAddress( controller.getAddress() );
			entity.setObjectId( objectId );
			entity.setType( type );
			entity.setSpare1( address );
			
			if( StringUtils.isEmpty(object_address)==false ){
				entity.setObject_address( object_address );
			}
			
			List<localimage_entity> dataList = localImageDao.findMatching(entity);
			if( dataList!=null && dataList.size()>0 ){
				//存在，更新
				entity = dataList.get(0);
				entity.setSpare1( address );
				localImageDao.update(entity);
			}else{
				//不存在，插入
				maxId = maxId+1;
				entity.setLocalimageId( maxId );
				localImageDao.insert(entity);
			}
		}
	}
}
