/*
 * On the UI thread, shows a version string decoded from a result map, then restores the tip text
 * and refreshes the list.
 */
package com.PelmeTec.shezhi.kongzhimoshi.view;

import android.view.View;

import com.pelmetec.R;
import com.belvira.tools.StringUtils;

import java.util.Map;

class VersionInfoRunnable implements Runnable {
	final SmartSwitchHuanjingView view;
	final Map info;

	VersionInfoRunnable(SmartSwitchHuanjingView view, Map info) {
		this.view = view;
		this.info = info;
	}

	@Override
	public void run() {
		view.setLoading(false);
		if (info != null) {
			if (info.containsKey(50)) {
				String versionHex = (String) info.get(50);
				StringBuffer sb = new StringBuffer();
				if (!StringUtils.isEmpty(versionHex) && versionHex.length() == 10) {
					String first = versionHex.substring(2, 4);
					String second = versionHex.substring(4, 6);
					String third = versionHex.substring(6, 8);
					String fourth = versionHex.substring(8);
					sb.append("V ").append(Integer.parseInt(first, 16) + ".").
							append(Integer.parseInt(second, 16) + ".").
							append(Integer.parseInt(third, 16) + ".").
							append(Integer.parseInt(fourth, 16));
					view.faultText.setText(sb.toString());
					view.faultLayout.setVisibility(View.VISIBLE);
				} else {
					view.faultLayout.setVisibility(View.GONE);
				}
			}
		}
		// These two steps run whether or not the map or its entry was present.
		view.tipText.setText(R.string.StrTishiSShuanjingduibiApp);
		view.adapter.notifyDataSetChanged();
	}
}
