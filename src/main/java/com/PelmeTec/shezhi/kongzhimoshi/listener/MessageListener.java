/*
 * Receives an int code with an untyped payload whose meaning each caller defines.
 */
package com.PelmeTec.shezhi.kongzhimoshi.listener;

/**
 * 自定义内部消息回调监听接口
 */
public interface MessageListener {

    void onMessage(int code, Object obj);
}
