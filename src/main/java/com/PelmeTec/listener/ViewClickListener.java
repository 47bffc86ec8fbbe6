/*
 * Callback that passes a clicked item as an Object together with its View.
 */
package com.PelmeTec.listener;

import android.view.View;

public interface ViewClickListener {
	public void onItemClick2(Object item , View v);
}
