/*
 * Callback contract that receives a map from integer keys to string values.
 */
package com.PelmeTec.common.db.callback;

import java.util.Map;

public interface ParamMapCallback {
    void onParamsLoaded(Map<Integer, String> params);
}
