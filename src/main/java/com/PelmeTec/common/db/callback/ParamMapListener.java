/*
 * Listener with the same single-method shape as ParamMapCallback, taking an integer-to-string map.
 */
package com.PelmeTec.common.db.callback;

import java.util.Map;

public interface ParamMapListener {
    void onParamsLoaded(Map<Integer, String> params);
}
