/*
 * Three no-argument callbacks; the implementations shown leave the ones they don't need as empty
 * methods.
 */
package com.PelmeTec.listener;

/**
 * 三个操作项的点击监听器
 */
public interface TabListener {

    void onHelpClick();

    void onSettingsClick();

    void onExitClick();
}
