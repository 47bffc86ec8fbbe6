/*
 * Handles device search updates for a PushManager. Each found address still in controllerMap is
 * moved to pendingControllers with retry count -1. Once the map is empty the owner is marked
 * running and status polling starts; otherwise the search repeats until attempt reaches 100, which
 * ends in a toast and message 13.
 */
package com.PelmeTec.sync;

import com.PelmeTec.ui.CustomToast;
import com.pelmetec.R;
import com.belvira.entity.shezhi_sousuo_entity;
import com.belvira.icontrol.entities.Controller;

import java.util.List;

class SearchResultListener implements DeviceSearcher.SearchListener {
	
	final PushManager owner;
	
	SearchResultListener(PushManager owner){
		this.owner = owner;
	}
	
	@Override
	public void onDeviceFound(shezhi_sousuo_entity device) {
		
	}
	
	@Override
	public void onDevicesUpdated(List<shezhi_sousuo_entity> foundDevices) {
		for(int i=0;i<foundDevices.size();i++){
			shezhi_sousuo_entity controller = foundDevices.get(i);
			if(owner.controllerMap.containsKey(controller.getDizhi())){
				Controller sc = owner.controllerMap.get(controller.getDizhi());
				owner.retryCounts.put(controller.getDizhi(),-1);
				owner.controllerMap.remove(controller.getDizhi());
				owner.pendingControllers.add(sc);
			}
			// Checked inside the loop, so a map that was already empty sets isRunning on the first
			// device. An empty device list leaves isRunning as it was.
			if(owner.controllerMap.size() == 0){
				owner.isRunning = true;
				break;
			}
		}
		
		if(owner.isRunning){
			if(owner.loadingDialog != null){
				owner.loadingDialog.setMessage(owner.context.getResources().getString(R.string.UI_str_jiexi_kongzhiguanxi_dengdai));
			}
			// 进行轮询
			owner.requestStatus();
			return;
		}else{
			// 未结束的话，如果没有超时，就继续循环
			if(owner.attempt >= 100){
				// 超时逻辑处理
				owner.loadingDialog.dismiss();  // 关闭加载框
				CustomToast.showCenterToast(owner.context, owner.context.getResources().getString(R.string.UI_str_tuisong_chaxun_chaoshi));
				owner.resultHandler.sendEmptyMessage(13);
			}else{
				owner.startPolling();
			}
		}
	}
}
