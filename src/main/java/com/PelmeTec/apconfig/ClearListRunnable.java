/*
 * Empties apconfignote2's scan list, then notifies its adapter so the list view redraws with no
 * rows.
 */
package com.PelmeTec.apconfig;

class ClearListRunnable implements Runnable {
	private final apconfignote2 activity;

	ClearListRunnable(apconfignote2 activity) {
        this.activity = activity;
	}

	@Override
	public void run() {
        activity.scanItems.clear(); //清除所有扫描结果 
        activity.adapter.notifyDataSetChanged();
	}
}
