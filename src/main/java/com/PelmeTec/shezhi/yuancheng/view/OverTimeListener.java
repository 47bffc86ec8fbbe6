/*
 * Called when a LoadingTask finishes. Shows the over-time toast and replays the layout animation
 * when the task timed out or the view's querying flag is still set.
 */
package com.PelmeTec.shezhi.yuancheng.view;

import com.PelmeTec.sync.LoadingTask;
import com.PelmeTec.ui.CustomToast;
import com.pelmetec.R;
import com.belvira.tools.jichuActivity;

class OverTimeListener implements LoadingTask.ResultListener {

	final BaiduYuanchengView vi;

	OverTimeListener(BaiduYuanchengView v) {
		this.vi = v;
	}

	@Override
	public void onResult(boolean timeOut) {
		// Handler cases 1 to 4 clear querying, so a true value here means no query result arrived
		// before the task ended.
		if (timeOut || vi.querying) {
			CustomToast.showCenterToast(vi.context, vi.getResources().getString(R.string.over_time));
			jichuActivity.startAnimat(vi.baseLayout);
		}
	}
}
