package com.PelmeTec.shezhi.kongzhimoshi.listener;

/**
 * Replies of a control-mode device: a query brings the stored models (code 0) or a failure code;
 * a set brings code 0 on success.
 */
public interface IDeviceListener {
    void onQueryResult(int code, Object result);

    /**
     * Any code other than 0 from a set is not a success.
     */
    void onSetResult(int code, Object result);
}
