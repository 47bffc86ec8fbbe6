package com.belvira.tools;

import android.content.Context;

/**
 * 与DialogHolder2相同的对话框
 */
public class DialogHolder extends DialogHolder2 {

	public DialogHolder(Context context) {
		super(context);
	}
}
