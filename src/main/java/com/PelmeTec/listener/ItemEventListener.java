/*
 * Single callback taking an int event code and an untyped data object.
 */
package com.PelmeTec.listener;

public interface ItemEventListener {
	void onItemEvent(int event, Object data);
}
