package app.protocol;

/**
 * 控制模式查询结果：data 为 {ctrl_mode, forward}，code 5 表示固件太旧。
 */
public interface CtrlModeCallback {
    /**
     * data arrives as a plain Object, so readers must cast it before use.
     */
    void onCtrlModeResult(int code, String address, Object data);
}
