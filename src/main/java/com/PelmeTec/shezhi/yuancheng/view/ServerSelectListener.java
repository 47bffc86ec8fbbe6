/*
 * Handles a choice from a value picker for BaiduYuanchengView. The result map's "viewid" must
 * equal the server_TV id, and its "id" picks the server slot. Each slot calls buildConfig first
 * and then shows that slot's stored configuration.
 */
package com.PelmeTec.shezhi.yuancheng.view;

import com.PelmeTec.listener.ValueListener;
import com.pelmetec.R;

import java.util.Map;

class ServerSelectListener implements ValueListener {

	final BaiduYuanchengView vi;

	ServerSelectListener(BaiduYuanchengView v) {
		this.vi = v;
	}

	@Override
	public void onValueResult(Object obj) {
		@SuppressWarnings("unchecked")
		Map<String, Object> fen = (Map<String, Object>) obj;
		int id = (Integer) fen.get("viewid");
		if (id == R.id.server_TV) {
			int index = (Integer) fen.get("id");
			// Indices follow the message handler's slots: 0 "baidu_iothub", 1 "emqx", 2 "tcpsrv";
			// any other value does nothing.
			switch (index) {
			case 0:
				vi.buildConfig();
				vi.applyConfig(vi.baiduConfig, 0);
				break;
			case 1:
				vi.buildConfig();
				vi.applyConfig(vi.emqxConfig, 1);
				break;
			case 2:
				vi.buildConfig();
				vi.applyConfig(vi.tcpsrvConfig, 2);
				break;
			default:
				break;
			}
		}
	}
}
