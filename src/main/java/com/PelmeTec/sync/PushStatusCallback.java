/*
 * Records one controller's push and parse state from a configuration reply and ends the wait once
 * the owner has no pending retries.
 */
package com.PelmeTec.sync;

import com.alibaba.fastjson.JSONObject;
import app.protocol.ConfCallback;

class PushStatusCallback implements ConfCallback {
	
	final PushManager owner;
	
	PushStatusCallback(PushManager owner){
		this.owner = owner;
	}
	
	@Override
	public void onConfResult(String address, int funId, String key,String path, Object data) {
		try{
			// Data that is not a fastjson JSONObject throws here, and the catch below only prints
			// it.
			JSONObject dataObj = (JSONObject)data;
			Integer pushing = dataObj.getInteger("pushing");
			Integer parsing = dataObj.getInteger("parsing");
			if (pushing != null) {
				// A pushing value of 0 stores 0 and any other value stores 1. A nonzero parsing
				// value then forces 1, so pushing 0 with parsing 2 ends as 1.
				if(pushing.intValue() == 0){
					owner.retryCounts.put(address,0);
				}else {
					owner.retryCounts.put(address,1);
				}
			}
			if (parsing != null) {
				int parse = parsing.intValue();
				owner.resultStates.put(address,parse);
				if(parse != 0){
					owner.retryCounts.put(address,1);
				}
			}
			owner.checkAllResolved();
			if(!owner.hasPendingRetries()){
				owner.cleared = true;
				owner.uiHandler.sendEmptyMessage(1011);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
}
