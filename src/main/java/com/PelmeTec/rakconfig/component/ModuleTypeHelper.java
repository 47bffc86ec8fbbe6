/*
 * Opens the private preferences file named by moduleTypeKey, then returns an empty string without
 * reading from it.
 */
package com.PelmeTec.rakconfig.component;

import android.content.Context;

public class ModuleTypeHelper {

	public static String moduleTypeKey = "MODULE_TYPE";
	
	public static String getModuleType(Context context) {
        context.getSharedPreferences(moduleTypeKey, Context.MODE_PRIVATE);
        return "";
	}
	
}
