package com.PelmeTec.listener;

/**
 * 简单回调接口。
 */
public interface SimpleCallback {
	/** 操作完成 */
	void onDone();
}
