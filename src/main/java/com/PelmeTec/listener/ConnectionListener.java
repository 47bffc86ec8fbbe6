/*
 * Single callback that pairs a Controller with a boolean added flag.
 */
package com.PelmeTec.listener;

import com.belvira.icontrol.entities.Controller;

/**
 * 控制器连接状态变化监听接口。
 */
public interface ConnectionListener {
	void onConnectionChanged(boolean added, Controller controller);
}
