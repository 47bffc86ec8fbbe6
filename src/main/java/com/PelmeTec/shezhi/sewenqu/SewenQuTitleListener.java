/*
 * Handles the title bar's status click on the area list like the back key. It writes every row
 * index into its area's orders. Then, if dirty is set, it clears it, sets the fragment reload
 * flags and offers a configuration upload; otherwise it goes back through the title bar.
 */
package com.PelmeTec.shezhi.sewenqu;

import com.PelmeTec.entity.DengguangEntity;
import com.PelmeTec.fagment.ChangyongFragment;
import com.PelmeTec.fagment.DengguangFragment;
import com.PelmeTec.fagment.SewenFragment;
import com.PelmeTec.sync.UploadHelper;
import com.PelmeTec.ui.TitleBarUI;
import com.belvira.icontrol.entities.Area;

class SewenQuTitleListener implements TitleBarUI.TitleBarListener
{

	final SewenQuListActivity activity;
	
	SewenQuTitleListener(SewenQuListActivity aSewenQuListActivity)
	{
		this.activity = aSewenQuListActivity;
	}
	
	@Override
	public void onZhuangTaiClick()
	{
		for (int i = 0; i < this.activity.entities.size(); i++)
		{
			Area area = this.activity.areaManager
					.loadAreaWithChannels(((DengguangEntity) this.activity.entities.get(i)).id);
			area.setOrders(i);
			this.activity.areaManager.updateAreaRow(area);
		}
		// The upload path leaves the screen open; goBack runs only when nothing was changed.
		if (SewenQuListActivity.dirty)
		{
			SewenQuListActivity. dirty = false;
			SewenFragment.needsReload = true;
			ChangyongFragment.dataLoaded = true;
			DengguangFragment.dataReady = true;
			new UploadHelper(this.activity).showConfigUpload();
		} else
		{
			this.activity.titleBar.goBack();
		}
	
		
	}

}
