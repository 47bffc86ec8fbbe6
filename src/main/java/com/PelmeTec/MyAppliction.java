/*
 * Application subclass whose onCreate only calls YtlAppliction's onCreate and adds nothing.
 */
package com.PelmeTec;

import com.belvira.icontrol.utilities.YtlAppliction;

/**
 * 应用程序入口类
 */
public class MyAppliction extends YtlAppliction {

	@Override
	public void onCreate() {
		super.onCreate();
	}

}
