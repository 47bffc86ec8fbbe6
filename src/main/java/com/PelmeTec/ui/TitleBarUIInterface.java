package com.PelmeTec.ui;

/**
 * 标题栏左右按钮的点击回调
 */
public interface TitleBarUIInterface {

	/**
	 * These callbacks are used only when no TabListener is set on the title bar.
	 */
	void onLeftImgBtnListener();

	void onRightImgBtnListener();
}
