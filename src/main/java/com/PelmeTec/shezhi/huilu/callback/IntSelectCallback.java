/*
 * Callback reporting one selected index as an int.
 */
package com.PelmeTec.shezhi.huilu.callback;

public interface IntSelectCallback {
    void onSelect(int markIndex);
}
