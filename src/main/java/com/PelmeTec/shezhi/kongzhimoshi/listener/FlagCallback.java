/*
 * Single-method boolean callback; DuibiKongzhiMoshiView passes true for push and false for close.
 */
package com.PelmeTec.shezhi.kongzhimoshi.listener;

public interface FlagCallback {

    void onChanged(boolean flag);
}
