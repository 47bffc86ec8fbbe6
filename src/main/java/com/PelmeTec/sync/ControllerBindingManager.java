/*
 * Links the account data saved in preferences to the controllers stored on the phone. It sends
 * requests through a Volley queue to a remote service, asking for the account's controllers and
 * for the bound state of local ones. Separate listener classes handle the replies and call back
 * into this object, which then shows authorisation, download and reconnect dialogs. It also
 * resolves the current location before starting the heartbeat, switches the current controller and
 * clears the saved session. previousAddress ties updateControllerAddress to clearSession: the
 * first saves the current scene's address before overwriting it, and the second writes it back.
 */
package com.PelmeTec.sync;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;

import com.PelmeTec.activity.ShouYeActivity;
import com.PelmeTec.entity.DengguangEntity;
import com.PelmeTec.entity.YuanchengJianchaEntity;
import com.PelmeTec.view.DialogYuanchengBangdingShouquan;
import com.PelmeTec.view.TianjiachangyongDialogView;
import com.PelmeTec.view.YidongdaoDialogView;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.pelmetec.R;
import com.belvira.entity.didian_entity;
import com.belvira.entity.user_controller_entity;
import com.belvira.icontrol.entities.Controller;
import com.belvira.tools.DialogHolder2;
import com.belvira.tools.PrefsUtil;
import com.belvira.tools.StringUtils;
import com.belvira.tools.VersionUtil;

import app.connection.ConnectionManager;
import app.dao.ControllerUserDao;
import app.dao.LocationDao;
import app.state.AppConfig;
import app.state.LogHelper;
import app.store.SceneManager2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ControllerBindingManager {
	Context context; // 上下文
	private SceneManager2 controllerStore;
	private RequestQueue requestQueue;
	LoadingDialog loading;

	public ControllerBindingManager(Context context) {
		this.context = context;
		userControllerStore = new ControllerUserDao(context);
		controllerStore = new SceneManager2(context);
		requestQueue = Volley.newRequestQueue(context);
		loading = LoadingDialog.create(context);
	}

	private LocationManager2 connector;
	private LocationDao didianStore;

	/**
	 * Starts the heartbeat, first resolving a location when the ISDIDIAN preference is on. The
	 * saved "controlleraddr" may hold several addresses joined by "-". If any part is not a stored
	 * location address, a selection dialog opens and the heartbeat starts from its onSwitchEnd. If
	 * a location resolves, it is applied and the heartbeat starts at the end of this method.
	 */
	final void selectDefaultDidian() {
		boolean abd = false;
		if (connector == null) {
			connector = new LocationManager2(context);
		}
		if (didianStore == null) {
			didianStore = new LocationDao(context);
		}
		String localControllerAddr = PrefsUtil.getString(context,
				"controlleraddr", "");
		List<didian_entity> didianlist = didianStore.getAll();
		// Copied into the shared static flag before it is read, so other users of LocationManager2
		// see the same value.
		LocationManager2.switchEnabled=PrefsUtil.getBoolean(context, "ISDIDIAN", false);
		if (LocationManager2.switchEnabled) {
			String curDidianAddr = null;
			if (!VersionUtil.isBlank(localControllerAddr)) {
				if (localControllerAddr.contains("-")) {
					String[] addresses = localControllerAddr.split("-");
					// Every part must match a stored location; curDidianAddr ends up with the last
					// part, so for "A-B" with both stored, B is applied.
					for (String addr : addresses) {
						boolean found = false;
						// 如果之前在当前户都保存过
						for (didian_entity name : didianlist) {
							if (name.getAddress().equals(addr)) {
								curDidianAddr = name.getAddress();
								found = true;
								break;
							}
						}
						// One unknown part clears the result and stops the search, which leads to
						// the selection dialog below.
						if (!found) {
							curDidianAddr = null;
							break;// 有未找到的地点
						}
					}
				} else {
					for (didian_entity name : didianlist) {
						if (name.getAddress().equals(localControllerAddr)) {
							curDidianAddr = name.getAddress();
							break;
						}
					}
				}
			}
			// abd stops the final block from starting a second heartbeat, because onSwitchEnd
			// starts it once the user has switched.
			if (VersionUtil.isBlank(curDidianAddr)) {// 选择地点：需要更新
				connector.showNewDidianDialog();
				connector.setCallback(new LocationManager2.SwitchCallback() {
					@Override
					public void onSwitchStart() {
					}

					@Override
					public void onSwitchEnd() {
						HeartbeatManager.getInstance(context).setKeepAlive(true).startHeartbeat();
					}
				});
				abd = true;
			} else {
				didian_entity objdidian = didianStore
						.getByAddress(curDidianAddr);
				connector.updateDidian(objdidian);
			}
		}
		if(!abd){
			HeartbeatManager.getInstance(context).setKeepAlive(true).startHeartbeat();
		}
	}

	final void logout() {
		clearSession(false);
	}

	/**
	 * Marks the session as logged in, refreshes the home screen if one exists, saves the current
	 * scene's address and sends that controller's configuration through ConfigSender, which
	 * reports to uiHandler.
	 */
	final void switchCurrentController() {
		AppConfig.loggedIn = true;
		ShouYeActivity m_MainActivity = ShouYeActivity.instance;
		if (m_MainActivity != null)
			m_MainActivity.updateControllerStatus();

		if (ConnectionManager.getInstance() != null)
			ConnectionManager.getInstance().logThreadState(false);
		// The result is used directly, so a current scene must exist when this runs.
		Controller entity = controllerStore.getCurrentScene();
		PrefsUtil.putString(context, "selset_controlleraddr", "" + entity.getAddress());
		ConfigSender master = new ConfigSender(context);

		master.setDevice(entity);
		master.setListenerHandler(uiHandler);
		master.startSending();
	}

	/**
	 * Returns true as soon as one bound controller has a local scene with the same address,
	 * ignoring case; returns false when nothing matches or nothing is bound.
	 */
	public boolean allUserControllersLocal() {
		List<user_controller_entity> binding = userControllerStore
				.findAll();
		List<Controller> local = controllerStore.getScenes();

		// 判断是否有绑定的集中器已在手机上
		for (user_controller_entity user_controller_entity : binding) {
			boolean exist = false;

			for (Controller item : local) {
				if (item.getAddress().equalsIgnoreCase(
						user_controller_entity.getAddress())) {
					exist = true;
					break;
				}
			}

			if (!exist)
				continue;

			return true;
		}

		return false;
	}

	ControllerUserDao userControllerStore;
	/**
	 * Does nothing unless both token and password are saved. It sends them with the username as
	 * query parameters on a POST with no body, and ControllerListResponseListener gets the reply.
	 */
	public void queryControllers() {
		String token = PrefsUtil.getString(context, "token", "");
		String user_password = PrefsUtil.getString(context, "pwd", "");

		if (StringUtils.isEmpty(user_password) || StringUtils.isEmpty(token))
			return;

		String user_name = PrefsUtil.getString(context, "username", "");
		// Uri.encode escapes each value, so characters such as & or spaces in the password cannot
		// split the query string.
		String url = "https://service.example/authorizecontroller/QueryController.action" + "?userName=" + Uri.encode(user_name) + "&"
				+ "userPwd=" + Uri.encode(user_password) + "&tokenId=" + Uri.encode(token);
		JsonObjectRequest ssds = new JsonObjectRequest(Request.Method.POST, url, (org.json.JSONObject) null,
				new ControllerListResponseListener(this),
				new NetworkErrorListener(this));
		requestQueue.add(ssds);
	}

	/**
	 * Overwrites the current scene's address with addr and keeps the old one in previousAddress
	 * for clearSession. For "A-B", only "A" is used. With no current scene, previousAddress stays
	 * "" and clearSession has nothing to restore.
	 */
	final void updateControllerAddress(String addr) {
		try {
			if (addr.contains("-")) {
				String[] controlleraddresses = addr.split("-");
				if (controlleraddresses != null && controlleraddresses.length > 0) {
					addr = controlleraddresses[0];
				}
			}
		} catch (Exception e) {
		}
		previousAddress = "";
		Controller controller = controllerStore.getCurrentScene();
		if (controller != null) {
			previousAddress = controller.getAddress();
			LogHelper.log("存储=====" + previousAddress);
			controller.setAddress(addr);
			controllerStore.updateSceneRow(controller);
		}
	}

	/**
	 * Same as requestBindingStatus with no manual list, so every stored scene is checked.
	 */
	public void checkBinding(int source) throws JSONException {
		requestBindingStatus(source, null);
	}

	/**
	 * When false, requestBindingStatus skips the progress message to uiHandler.
	 */
	public boolean showProgress = true;
	/**
	 * Gets message 65537 from requestBindingStatus and the reports from the ConfigSender started
	 * in switchCurrentController.
	 */
	Handler uiHandler = new ConfigHandler2(this);

	/**
	 * Posts a JSON body {"data":[{"ControllerAddr":addr},...]} built from the manual list if one
	 * is given, or else from all stored scenes. Entries that are null or have no address are
	 * skipped. source and the still-empty result list go to BoundControllerResponse; source also
	 * goes to the error listener.
	 */
	public void requestBindingStatus(final int source,
			List<Controller> shoudongControllers) throws JSONException {
		if (showProgress)
			uiHandler.sendEmptyMessage(65537);
		String token = PrefsUtil.getString(context, "token", "");

		// The progress message has already been sent when an empty token ends the call here.
		if (StringUtils.isEmpty(token))
			return;
		List<Controller> noBinding;

		if (shoudongControllers != null)
			noBinding = shoudongControllers;
		else
			noBinding = controllerStore.getScenes();

		final List<YuanchengJianchaEntity> m_lListYuanchengch = new ArrayList<YuanchengJianchaEntity>();
		String url = "https://service.example/authorizecontroller/QueryIsBinding.action" + "?tokenId=" + token;
		JSONArray data = new JSONArray();
		for (int i = 0; i < noBinding.size(); i++) {
			if (noBinding.get(i) == null || noBinding.get(i).getAddress() == null)
				continue;
			String addr = noBinding.get(i).getAddress();
			JSONObject item = new JSONObject();
			item.put("ControllerAddr", addr);
			data.put(item);
		}

		JSONObject params = new JSONObject();
		params.put("data", data);

		JsonObjectRequest ssds = new JsonObjectRequest(Request.Method.POST, url,
				params, new BoundControllerResponse(this, m_lListYuanchengch,source),
				new NetworkErrorListener2(this, source));

		requestQueue.add(ssds);
	}

    /**
     * reason picks the variant. 3 reports 0 to resultCallback and keeps the list order; any other
     * value sorts the list with ItemCodeComparator. 1 and 2 set different titles, and 1 also calls
     * setBuzaitishi_CB. The cancel text is set only when the account has bound controllers, and
     * only for reasons 0, 1 and 3. Only reason 3 passes true when the dialog is shown.
     */
    void showAuthorizationDialog(List<YuanchengJianchaEntity> controllers,
                                         final int reason) {
        if (reason == 3) {
			if (resultCallback != null) {
				resultCallback.onResult(0);
			}
        } else
            Collections.sort(controllers, new ItemCodeComparator(this));
		final DialogHolder2 alert = new DialogHolder2(context);
		// Replaces whatever dialog the static AppConfig field held before.
		AppConfig.toolHelper = alert;
		final DialogYuanchengBangdingShouquan view = new DialogYuanchengBangdingShouquan(
				context);

		if (reason == 1) {
			view.setTitle_TV(context.getResources().getString(
					R.string.UI_faxian_tishigongxiang_quanxian));
			view.setBuzaitishi_CB();
		} else if (reason == 2) {
			view.setTitle_TV(context.getResources().getString(
					R.string.UI_faxian_tishi_meiyoushiyong_quanxian));
		}

		view.setItems(controllers);

		List<user_controller_entity> binding = userControllerStore
				.findAll();
		if (binding != null && binding.size() > 0) {
			if (reason == 0)
				view.setQuxiao_BT(context.getResources().getString(
						R.string.ui_tishi_shouquan_quxiao));
			else if (reason == 1)
				view.setQuxiao_BT(context.getResources().getString(
						R.string.tishi_hulue_jixushangchuan));
			else if (reason == 3)
				view.setQuxiao_BT(context.getResources().getString(R.string.cancel));
		}
		view.setType(reason);
		view.setInterfaceBandinghuidiao(new BindingDialogListener(this));
		view.setMySwitchListener(new DialogTaskCallback(this, alert, reason, binding));
		alert.setDismissListener(new DismissFlagListener(this, reason));
		alert.show(view, reason == 3);
	}

    /**
     * Shows each controller address as one row in a YidongdaoDialogView; DengguangSelectListener
     * handles the choice.
     */
    void showDownloadDialog(List<user_controller_entity> controllers) {
        final DialogHolder2 alert = new DialogHolder2(
                context);
        List<DengguangEntity> list = new ArrayList<DengguangEntity>();

        for (int i = 0; i < controllers.size(); i++) {
            DengguangEntity data = new DengguangEntity();
            data.setName(controllers.get(i).getAddress());
            list.add(data);
        }

        YidongdaoDialogView view = new YidongdaoDialogView(context,
                context.getString(R.string.zhineng_xiazaiwenjian), list);
        view.setListener(new DengguangSelectListener(this, alert));
        alert.show(view);
    }

    /**
     * Shows controllerAddress in a dialog with continue and cancel buttons, clearing resetPending
     * to false before it opens.
     */
    void showReconnectDialog(String controllerAddress) {
        resetPending = false;
        final DialogHolder2 alert = new DialogHolder2(context);
        alert.setDismissListener(new DismissCallback(this));

        TianjiachangyongDialogView view = new TianjiachangyongDialogView(context,"" + controllerAddress, 5);
        view.setanniu(context.getResources().getString(R.string.StrJixu), context.getResources().getString(R.string.cancel));
        view.setClick_Listener(new DialogActionListener(this, alert));
        alert.show(view, false);
    }

	boolean resetPending = false;

	/**
	 * Restores a remembered scene address first, then marks the session logged out and refreshes
	 * the home screen if one exists. It empties the token, controller address and password; the
	 * username is emptied too unless keepUsername is true, and logout passes false.
	 */
	private void clearSession(boolean keepUsername) {
		if (!VersionUtil.isBlank(previousAddress)) {
			Controller controller = controllerStore.getCurrentScene();
			controller.setAddress(previousAddress);
			controllerStore.updateSceneRow(controller);
			// Set to null so a second clearSession does not restore the address again.
			previousAddress = null;
		}
		AppConfig.lastValue = "";
		AppConfig.loggedIn = false;
		ShouYeActivity m_MainActivity = ShouYeActivity.instance;
		if (m_MainActivity != null) {
			m_MainActivity.updateControllerStatus();
		}
		PrefsUtil.putString(context, "token", "");
		if (keepUsername)
			;
		else
			PrefsUtil.putString(context, "username", "");
		PrefsUtil.putString(context, "controlleraddr", "");
		PrefsUtil.putString(context, "pwd", "");
	}

	/**
	 * The current scene's address before updateControllerAddress changed it; null or blank means
	 * there is nothing to restore.
	 */
	private String previousAddress;

	public void setLoginListener(SessionListener lis) {
		this.loginListener = lis;
	}

	SessionListener loginListener;
	SyncCallback syncCallback;

	public void setSyncCallback(SyncCallback cb) {
		syncCallback = cb;
	}

	public interface SessionListener {
		void onSessionChanged(boolean loggedIn);
	}

//重连
    public static boolean reconnectIfNeeded(final Context context, final ReconnectCallback callback) {
        // When logged in, shows a confirmation dialog handled by SwitchModeDialogListener with
        // callback and returns true; otherwise returns false without a dialog.
        if (AppConfig.loggedIn) {
            final DialogHolder2 alert = new DialogHolder2(context);
            final TianjiachangyongDialogView view = new TianjiachangyongDialogView(context,
                    context.getResources().getString(R.string.UI_chongqi_yuancheng_tishi_xuxiao), 5);
            view.setClick_Listener(new SwitchModeDialogListener(alert, context, callback));
            alert.show(view);
            return true;
        }
        return false;
    }

	public interface SyncCallback {
		void onError(int source);

		void onConfirmed();
	}

	public interface ReconnectCallback {
		void onReconnectResult(int result);
	}

	private ResultCallback resultCallback;

	public interface ResultCallback {
		void onResult(int control);
	}

	public void setResultCallback(ResultCallback res) {
		resultCallback = res;
	}
}
