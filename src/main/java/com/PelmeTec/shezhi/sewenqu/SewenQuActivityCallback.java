/*
 * Routes tab clicks back to SewenQuActivity: the settings click saves through save_sewenqu, the
 * help click finishes the activity, and exit does nothing.
 */
package com.PelmeTec.shezhi.sewenqu;

import com.PelmeTec.listener.TabListener;

class SewenQuActivityCallback implements TabListener
{
	
	
	final SewenQuActivity activity;
	
	SewenQuActivityCallback(SewenQuActivity aQuyuBianjiActivity)
	{
		this.activity = aQuyuBianjiActivity;
	}

	@Override
	public void onExitClick()
	{

	}

	@Override
	public void onSettingsClick()
	{
		this.activity.save_sewenqu();

	}

	@Override
	public void onHelpClick()
	{
		activity.finish();
	}

}
