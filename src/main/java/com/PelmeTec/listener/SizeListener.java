package com.PelmeTec.listener;

/**
 * 尺寸改变回调接口。
 */
public interface SizeListener {
	/** 尺寸开始变化回调 */
	void onSizeStart(int size);

	/** 尺寸变化完成回调 */
	void onSizeChanged(int rowCount);
}
