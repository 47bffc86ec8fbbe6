/*
 * List row for one remote controller in a user's account. bindData fills it from a
 * user_controller_entity and keeps its address, which the three buttons then use. Unbind opens a
 * dialog handled by LoginDialogListener, and view-authorisations opens ShouquanActivity for the
 * address. Download asks for confirmation before bindController stores the controller locally and
 * sends its configuration. controllerManager is created in initViews, which the constructor runs,
 * and both bindData and bindController read it.
 */
package com.PelmeTec.shezhi.yuancheng.view;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.state.AppConfig;
import app.store.SceneManager2;

import com.PelmeTec.sync.ConfigSender;
import com.PelmeTec.shezhi.yuancheng.ShouquanActivity;
import com.PelmeTec.shezhi.yuancheng.YuanchengActivity;
import com.PelmeTec.view.DialogDengluView;
import com.PelmeTec.view.TianjiachangyongDialogView;
import com.pelmetec.R;
import com.belvira.entity.user_controller_entity;
import com.belvira.icontrol.entities.Controller;
import com.belvira.tools.DialogHolder2;
import com.belvira.tools.PrefsUtil;
import com.belvira.tools.StringUtils;
import com.belvira.tools.VersionUtil;
import com.belvira.tools.jichuActivity;

import java.util.List;

public class YuanchengItemView extends FrameLayout implements
		View.OnClickListener {

	private LinearLayout kongzhiqi_LL;
	private TextView name_TV, leixing_TV, shuoming_TV, biaozhi_TV;
	private Button jiebang_TV, chakan_shouquan_TV, xiazai_TV;
	private user_controller_entity entity;
	private Context context;
	SceneManager2 controllerManager;
	/**
	 * Set by bindController when it had to create the stored controller. BindResultHandler reads
	 * it to delete that controller when the download does not return message 10.
	 */
	boolean created = false;
	String address;

	public YuanchengItemView(Context context) {
		super(context);
		this.context = context;
		LayoutInflater.from(context).inflate(R.layout.item_yuancheng_kong, this);
		initViews(this);
	}

	/**
	 * Checks addr against the "-"-separated addresses stored under "controlleraddr". A match
	 * leaves preferences alone. With no match, the first stored address is saved under
	 * "selset_controlleraddr". A blank stored list or a blank first entry logs the user out;
	 * otherwise the activity refreshes its UI. Example: with "A1-B2" stored, "b2" matches ignoring
	 * case, while "C3" makes "A1" the saved selection.
	 */
	public void setcontrollertext(String addr) {
		boolean getAddError = false;
		String controllerAddr = PrefsUtil.getString(context, "controlleraddr", "");

		if (!VersionUtil.isBlank(controllerAddr)) {
			String[] arr;
			if (controllerAddr.contains("-")) {
				arr = controllerAddr.split("-");
			} else {

				arr = new String[] { controllerAddr };
			}
			if (arr != null) {
				boolean con = false;
				for (String nm : arr) {
					if (addr.equalsIgnoreCase(nm)) {
						con = true;
						break;
					}

				}
				if (!con) {
					if (arr.length > 0)
						addr = arr[0];
					if (!VersionUtil.isBlank(addr)) {
						PrefsUtil.putString(context, "selset_controlleraddr", "" + addr);
					} else
						getAddError = true;
				}
			}
		} else {
			getAddError = true;
		}

		if (getAddError) {
			if (YuanchengActivity.instance != null)
				YuanchengActivity.instance.logout();
		} else {
			if (YuanchengActivity.instance != null)
				YuanchengActivity.instance.refreshUi();
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		// Unbinding reuses the login dialog, titled for unbinding and showing this controller's
		// address.
		case R.id.jiebang_TV1:
			showjiebangdialog();
			break;
		case R.id.chakan_shouquan_TV:
			if (null != YuanchengActivity.instance) {
				Intent intent = new Intent();
				intent.putExtra("address", entity.getAddress());
				YuanchengActivity.instance.openActivity(ShouquanActivity.class, intent);
			}
			break;
		case R.id.xiazai_TV:
			showxiazaidialog();
			break;
		default:
			break;
		}
	}

	/**
	 * Makes sure a stored Controller exists for address, then sends its configuration in download
	 * mode. The result goes to a BindResultHandler holding the controller id.
	 */
	final void bindController() {
		// Reset on every call, so the handler deletes only a controller created by this run.
		created = false;
		AppConfig.loggedIn = true;
		Controller scene = controllerManager.getSceneByKey(address);
		Controller c = controllerManager.getCurrentScene();
		// An existing entry with id 0 is treated as absent and replaced by a new one.
		if (scene == null || scene.getControllerId()==0) {
			// create controller
			created = true;
			scene = new Controller();
			scene.setAddress(address);
			scene.setIpAddress("192.168.199.123");
			scene.setName(address);
			scene.setUpdatetime(System.currentTimeMillis() + "");
			scene.setConnectPassword("172168");
			scene.setPort(10010);
			// The new id is one past the highest stored id.
			scene.setControllerId(controllerManager.getMaxId() + 1);
			// When a current controller with a non-zero id exists, the new one takes its firmware
			// version and IP address; otherwise the new one is marked as the default.
			if (c != null && c.getControllerId()!=0) {
				scene.setFirmwareVersion(c.getFirmwareVersion());
				scene.setIpAddress(c.getIpAddress());
			} else {
				scene.setDefault(true);
			}
			// Saved before sending, so BindResultHandler can later delete it by id.
			controllerManager.saveScene(scene);
		}

		// Example: with stored ids up to 4, a newly created controller gets id 5, and that id is
		// handed to the handler.
		int id = scene.getControllerId();

		ConfigSender sender = new ConfigSender(this.context);
		sender.setDevice(scene);
		sender.setListenerHandler(new BindResultHandler(this, id));
		sender.setDownloadMode(true);
		sender.startSending();
	}

	/**
	 * The cancel callback in BindDialogListener, not confirm, is what starts bindController.
	 */
	private void showxiazaidialog() {
		DialogHolder2 d2 = new DialogHolder2(context);
		TianjiachangyongDialogView dengluView = new TianjiachangyongDialogView(context, context.getResources().getString(R.string.yuancheng_xiazai_tishi_qiehuan), null);
		dengluView.setClick_Listener(new BindDialogListener(this, d2));
		d2.show(dengluView);
	}

	public void initViews(View root) {
		if (root == null) {
			return;
		}
		kongzhiqi_LL = (LinearLayout) root.findViewById(R.id.kongzhiqi_LL);
		name_TV = (TextView) root.findViewById(R.id.name_TV);
		chakan_shouquan_TV = (Button) root.findViewById(R.id.chakan_shouquan_TV);
		leixing_TV = (TextView) root.findViewById(R.id.leixing_TV);
		jiebang_TV = (Button) root.findViewById(R.id.jiebang_TV1);
		shuoming_TV = (TextView) root.findViewById(R.id.shuoming_TV);
		xiazai_TV = (Button) root.findViewById(R.id.xiazai_TV);
		biaozhi_TV = (TextView) root.findViewById(R.id.biaozhi_TV);
		jiebang_TV.setOnClickListener(this);
		chakan_shouquan_TV.setOnClickListener(this);
		xiazai_TV.setOnClickListener(this);
		// Created last, after the views, so bindData and bindController depend on initViews having
		// run with a non-null root.
		controllerManager = new SceneManager2(context);
	}

	public void bindData(user_controller_entity entitie) {
		if (entitie == null) {
			return;
		}
		entity = entitie;
		address = entitie.getAddress();
		// An address containing "_" is shown as one padded line per part, and the method returns
		// early, leaving the other views as they were. For example, "A_B" gives two lines, "A" and
		// "B".
		if (address.contains("_")) {
			String[] array = address.split("_");
			kongzhiqi_LL.removeAllViews();
			if (array != null) {
				for (int i = 0; i < array.length; i++) {
					int padding = jichuActivity.dpToPx(5.0F);
					TextView tv = new TextView(context);
					tv.setText(array[i] + "");
					tv.setPadding(padding, padding, padding, padding);
					kongzhiqi_LL.addView(tv);
				}
			}
			return;
		}
		if (StringUtils.isEmpty(entitie.getSpare1())) {
			shuoming_TV.setVisibility(View.GONE);
		} else {
			try {
				String phone = entitie.getSpare1();
				// long values are shown with their middle part masked
				if (phone.length() > 9) {
					int l1 = phone.length();
					int l2 = l1 / 2 - 2;
					int l3 = l1 / 2 + 2;
					String x1 = phone.substring(0, l2);
					String x2 = phone.substring(l3, l1);
					String x3 = x1 + "****" + x2;
					shuoming_TV.setText(x3);
				} else {
					shuoming_TV.setText(phone);
				}

			} catch (Exception e) {
				e.printStackTrace();
				shuoming_TV.setText(entitie.getSpare1());
			}
			shuoming_TV.setVisibility(View.VISIBLE);
		}

		name_TV.setText(address + "");
		if (StringUtils.isEmpty(entitie.getSpare2())) {
			biaozhi_TV.setVisibility(View.GONE);
		} else {
			biaozhi_TV.setVisibility(View.VISIBLE);
		}
		// A spare2 of "1" gets the green new label. Any other value gets the orange old label,
		// including an empty one whose badge is hidden.
		if ("1".equalsIgnoreCase(entitie.getSpare2())) {
			biaozhi_TV.setTextColor(context.getResources().getColor(R.color.lvse));
			biaozhi_TV.setText(context.getResources().getString(R.string.UI_xin));
		} else {
			biaozhi_TV.setTextColor(context.getResources().getColor(R.color.chengse));
			biaozhi_TV.setText(context.getResources().getString(R.string.UI_jiu));
		}
		// The download button stays visible only if no stored controller has this address,
		// compared ignoring case.
		boolean is_set = true;
		List<Controller> list = controllerManager.getScenes();
		for (int i = 0; i < list.size(); i++) {
			Controller s = list.get(i);
			if (address.equalsIgnoreCase(s.getAddress())) {
				is_set = false;
				break;
			}
		}
		if (is_set) {
			xiazai_TV.setVisibility(View.VISIBLE);
		} else {
			xiazai_TV.setVisibility(View.GONE);
		}

		leixing_TV.setVisibility(View.VISIBLE);
		// Type 1 shows the bound-controller label along with the authorisation and unbind buttons;
		// any other type is shown as an authorised controller without them.
		if (entitie.getType() == 1) {
			leixing_TV.setText(R.string.binding_controller2);
			leixing_TV.setTextColor(context.getResources().getColor(R.color.lvse));
			chakan_shouquan_TV.setVisibility(View.VISIBLE);
			jiebang_TV.setVisibility(View.VISIBLE);
		} else {
			leixing_TV.setText(R.string.UI_shouquan_kongzhiqi);
			leixing_TV.setTextColor(context.getResources().getColor(R.color.chengse));
			chakan_shouquan_TV.setVisibility(View.GONE);
			jiebang_TV.setVisibility(View.GONE);
		}
		// Button text size is 13 for the "zh" language and 10 for all others.
		if (!"zh".equalsIgnoreCase(getResources().getConfiguration().locale.getLanguage())) {
			jiebang_TV.setTextSize(10);
			chakan_shouquan_TV.setTextSize(10);
			xiazai_TV.setTextSize(10);
		} else {
			jiebang_TV.setTextSize(13);
			chakan_shouquan_TV.setTextSize(13);
			xiazai_TV.setTextSize(13);
		}
	}

	/**
	 * 显示解绑对话框
	 */
	private void showjiebangdialog() {
		DialogHolder2 d2 = new DialogHolder2(context);
		DialogDengluView dengluView = new DialogDengluView(context);
		dengluView.settitle(getResources().getString(R.string.title_controller_jiebang));
		dengluView.setDuihua(address);

		dengluView.setDengluListerner(new LoginDialogListener(this, d2));
		d2.show(dengluView);
	}

}
