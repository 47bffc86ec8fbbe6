/*
 * Callback deciding whether a HuiluNamedState passes against an int array of limits.
 */
package com.PelmeTec.shezhi.huilu.callback;

import com.PelmeTec.shezhi.huilu.model.HuiluNamedState;

public interface ValidateCallback {
    boolean validate(HuiluNamedState state, int[] limitation);
}
