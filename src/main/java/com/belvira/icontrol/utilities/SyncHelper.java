/*
 * Stores the string from CommonUtils.currentTimeHex as the config version through ConfigStore.
 */
package com.belvira.icontrol.utilities;

import app.store.ConfigStore;

public class SyncHelper 
{
	public static void syncDefault()
	{
		String version = CommonUtils.currentTimeHex();		
		ConfigStore.setVersion(version);
	}

}
