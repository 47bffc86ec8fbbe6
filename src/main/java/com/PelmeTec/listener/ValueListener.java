package com.PelmeTec.listener;

/**
 * 单值结果回调接口。
 */
public interface ValueListener {
	/** 返回一个单一值结果 */
	void onValueResult(Object result);
}
