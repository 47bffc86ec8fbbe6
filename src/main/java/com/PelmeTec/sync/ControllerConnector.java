/*
 * Sends connection requests to one or more controllers and gathers their replies through
 * onConfResult. Each connect method fills pendingAddresses, registers this object as the callback
 * and schedules a timeout task. The timeout task posts 0x8888 to ConnectHandler, which processes
 * whatever is still pending. Replies remove their address from the pending map and post 0x1111 or
 * 0x7777. Outcomes reach the ConnectListener as onConnected on success, or as onStatus on failure
 * or timeout.
 */
package com.PelmeTec.sync;

import android.content.Context;
import android.os.Handler;

import app.protocol.ConfCallback;
import app.dao.ControllerUserDao;
import app.state.AppConfig;
import app.store.ConfigStore;
import app.store.ControlManager;
import app.store.SceneManager2;
import com.pelmetec.R;
import com.belvira.entity.user_controller_entity;
import com.belvira.icontrol.entities.Controller;
import com.belvira.tools.PrefsUtil;
import com.belvira.tools.VersionUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;

public class ControllerConnector implements ConfCallback {

    /**
     * This flag is true after construction. When it is false, the connect methods skip creating
     * the loading dialog, so ConnectHandler's dismiss calls find it null or not showing.
     */
    private boolean showLoading;
    private Context context;
    private ControlManager sender;
    SceneManager2 deviceStore;
    private ControllerUserDao userStore;
    LoadingDialog loadingDialog;
    /**
     * Maps each address with no reply to a controller id in string form. The single-address path
     * stores "1" instead of an id.
     */
    Map<String, String> pendingAddresses;
    ConnectListener listener;
    Timer timer = null;
    /**
     * A Handler made with no Looper argument binds to the constructing thread, so this object must
     * be built on a thread that has a Looper. Its messages then run there.
     */
    Handler handler = new ConnectHandler(this);

    public ControllerConnector(Context context) {
        showLoading = true;
        this.context = context;
        sender = ControlManager.getInstance(context);
        deviceStore = new SceneManager2(context);
        userStore = new ControllerUserDao(context);
    }

    /**
     * 从私有配置列表获取控制器的地址连接
     */
    private void connectSavedAddresses() {
        // The saved preference is a "-"-separated list; for example "A-B" sends to A and B. Only
        // addresses with a stored controller whose id is non-zero are sent. The 8000 ms timeout is
        // scheduled even when none qualified. A value with no "-" goes through connectToAddress.
        if (!AppConfig.loggedIn) {
            return;
        }
        String temp = PrefsUtil.getString(context, "controlleraddr", "");
        if (!VersionUtil.isBlank(temp)) {
            if (temp.contains("-")) {
                String[] addresses = temp.split("-");
                if (showLoading) {
                    loadingDialog = LoadingDialog.create(this.context);
                    loadingDialog.show(loadingDialog, context.getResources().getString(R.string.yuancheng_lianjie_zhaungtai) + "...", 0, 0);
                }
                pendingAddresses = new HashMap();
                for (String address : addresses) {
                    if (!VersionUtil.isBlank(address)) {
                        Controller device = deviceStore.getSceneByKey(address);

                        if (device != null && device.getControllerId() != 0) {
                            sender.setACallback(this);
                            sender.sendToAddress(address);
                            pendingAddresses.put(device.getAddress(), device.getControllerId() + "");
                        }
                    }
                }
                timer = new Timer();
                timer.schedule(new MultiTimeoutTask(this), 8000);
            } else {
                connectToAddress(temp);
            }
        }
    }

    public void setShowLoading(boolean showLoading) {
        this.showLoading = showLoading;
    }

    /**
     * Blank addresses are ignored. The timeout is 5000 ms, and the callback is registered before
     * the send so the reply is not missed.
     */
    public void connectToAddress(String address) {
        if (VersionUtil.isBlank(address)) {
            return;
        }
        if (showLoading) {
            loadingDialog = LoadingDialog.create(this.context);
            loadingDialog.show(loadingDialog, context.getResources().getString(R.string.yuancheng_lianjie_zhaungtai) + "...", 0, 0);
        }
        pendingAddresses = new HashMap();
        pendingAddresses.put(address, "" + 1);
        timer = new Timer();
        timer.schedule(new SingleTimeoutTask(this), 5000);
        sender.setACallback(this);
        sender.sendToAddress(address);

    }

    public void connectUserControllers() {
        if (!AppConfig.loggedIn) {
            return;
        }
        // A null list falls back to the saved preference. Exactly one entry uses the
        // single-address path, which skips the stored-controller check. Any other count, including
        // zero, uses the multi path. That path's timeout grows with list size: 3 controllers give
        // 1500*3+5000 = 9500 ms, and an empty list gives 5000 ms with nothing sent.
        List<user_controller_entity> controllers = userStore.findAll();

        if (controllers != null) {
            if (controllers.size() == 1) {
                // 只存在一个控制器则直接调用
                connectToAddress(controllers.get(0).getAddress());
            } else {
                if (showLoading) {
                    loadingDialog = LoadingDialog.create(this.context);
                    loadingDialog.show(loadingDialog, context.getResources().getString(R.string.yuancheng_lianjie_zhaungtai) + "...", 0, 0);
                }
                pendingAddresses = new HashMap();

                for (user_controller_entity controller : controllers) {
                    if (VersionUtil.isBlank(controller.getAddress())) {
                        continue;
                    }
                    Controller device = deviceStore.getSceneByKey(controller.getAddress());
                    if (device != null && device.getControllerId() != 0) {
                        sender.setACallback(this);
                        sender.sendToAddress(controller.getAddress());
                        pendingAddresses.put(device.getAddress(), device.getControllerId() + "");
                    }
                }
                timer = new Timer();
                timer.schedule(new ListTimeoutTask(this), 1500 * controllers.size() + 5000);
            }
        } else {
            connectSavedAddresses();
        }

    }


    public void setListener(ConnectListener listener) {
        this.listener = listener;
    }


	@Override
	public void onConfResult(String address, int result, String data, String err, Object addr) {
		try {
			// The address is removed first, so the timeout path in ConnectHandler does not mark a
			// controller that has already answered as stale.
			if (pendingAddresses != null && pendingAddresses.containsKey(address)) {
				pendingAddresses.remove(address);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (result == 0) {
			handler.sendEmptyMessage(0x1111);
			boolean leaderless = true;
			// Only the last 8 characters of the stored version are compared with the reply; for
			// example "ABCDEFGHIJ" becomes "CDEFGHIJ". The comparison ignores case. On a mismatch
			// the reply is cached under the address and leaderless is passed as false.
			String v2 = ConfigStore.getVersion();
			if (!VersionUtil.isBlank(v2) && v2.length() > 8) {
				v2 = v2.substring(v2.length() - 8, v2.length());
			} else {
				v2 = ConfigStore.getVersion();
			}
			if (!v2.equalsIgnoreCase(data)) {
				AppConfig.stringCache.put(address, data);
				leaderless = false;
			}
			if (listener != null) {
				listener.onConnected(address, data, err, leaderless);
			}

		} else {
			handler.sendEmptyMessage(0x7777);
		}
	}

    public interface ConnectListener {

        // 0: 等待回应超时；1: 回应失败
        void onStatus(int status);

        /**
         * leaderless is true when the reply matches the trimmed stored version, as computed in
         * onConfResult.
         */
        void onConnected(String address, String data, String idorerr, boolean leaderless);

    }

}
