package com.PelmeTec.listener;

/**
 * 异步结果回调接口。
 */
public interface DataListener {
	/** 加载开始回调 */
	void onStart();
	/** 加载完成回调 */
	void onDataResult(Object list);
}
