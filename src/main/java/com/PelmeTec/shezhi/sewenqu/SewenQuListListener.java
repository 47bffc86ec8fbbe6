/*
 * Handles the list screen's tab clicks. The settings click opens SewenQuActivity with request
 * 10099, but only when some channel has a color temperature type with a parsable range; otherwise
 * it shows a toast. The help click saves the row order and then either offers a configuration
 * upload or finishes the activity. Exit does nothing.
 */
package com.PelmeTec.shezhi.sewenqu;

import android.content.Intent;

import app.store.ChannelManager2;

import com.PelmeTec.entity.DengguangEntity;
import com.PelmeTec.fagment.ChangyongFragment;
import com.PelmeTec.fagment.DengguangFragment;
import com.PelmeTec.fagment.SewenFragment;
import com.PelmeTec.listener.TabListener;
import com.PelmeTec.sync.UploadHelper;
import com.PelmeTec.ui.CustomToast;
import com.pelmetec.R;
import com.belvira.icontrol.entities.Area;
import com.belvira.icontrol.entities.Channel;
import com.belvira.tools.HexUtils;

import java.util.List;

class SewenQuListListener implements TabListener
{

	final SewenQuListActivity activity;
	
	SewenQuListListener(SewenQuListActivity aSewenQuListActivity)
	{
		this.activity = aSewenQuListActivity;
	}
	@Override
	public void onExitClick()
	{

	}

	@Override
	public void onSettingsClick()
	{
		// Looks at every channel including groups and stops at the first one whose type hex is a
		// color temperature type with a parsable range.
		List<Channel> channels = new ChannelManager2(this.activity)
		.getChannelsWithGroups();

		boolean dengguangType = false;
		for (Channel channel : channels)
		{
			String typeHex = Integer.toHexString(channel.getChannelType());
			if (HexUtils.isColorTemperatureType(typeHex))
			{
				int[] anniu = HexUtils.parseColorTemperatureRange(typeHex);
				if (anniu != null)
				{
					dengguangType = true;
					break;
				}
			}

		}
		if(dengguangType){
			Intent intent=new Intent(this.activity,SewenQuActivity.class);
			this.activity.startActivityForResult(intent,10099 );
		}else{
			CustomToast.showCenterToast(this.activity, this.activity.getResources().getString(R.string.UI_congshi));
		}
	}

	@Override
	public void onHelpClick()
	{
		// Same pass as the back key: each row index goes into its area's orders, so an area keeps
		// the index of its last row.
		for (int i = 0; i < this.activity.entities.size(); i++)
		{
			Area area = this.activity.areaManager
					.loadAreaWithChannels(((DengguangEntity) this.activity.entities.get(i)).id);
			area.setOrders(i);
			this.activity.areaManager.updateAreaRow(area);
		}
		// A pending change clears the flag, sets the three fragment reload flags and shows the
		// upload prompt, leaving the activity open.
		if (SewenQuListActivity.dirty)
		{
			SewenQuListActivity. dirty = false;
			SewenFragment.needsReload = true;
			ChangyongFragment.dataLoaded = true;
			DengguangFragment.dataReady = true;
			new UploadHelper(this.activity).showConfigUpload();
		} else
		{
		this.activity.finish();
		}
	
		
	}

}
