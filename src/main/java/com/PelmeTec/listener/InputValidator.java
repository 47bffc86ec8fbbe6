package com.PelmeTec.listener;

/**
 * 输入验证接口。
 */
public interface InputValidator {
	/**
	 * @param input 输入字符串
	 * @param type  输入类型
	 * @return true 允许，false 禁止
	 */
	boolean isValid(String input, int type);
}
