/*
 * Form for adding or editing a controller. The intent extra "id" picks the mode: -1 or absent
 * means add mode, with port 10010 and the current scene's connect password; any other value means
 * edit mode. In edit mode the form is filled from the stored scene with that id when "address" is
 * blank, and from intent extras otherwise. ControllerSaveCallback handles the title bar. The
 * search button opens BangdingActivity with request 1009, and this activity closes when that
 * activity returns. isNameUnique, hasNoControllers and clearAllDefaults read and update the scene
 * store.
 */
package com.PelmeTec.shezhi.kongzhiqi;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.store.ControlManager;
import app.store.SceneManager2;
import com.PelmeTec.shezhi.peiwang.BangdingActivity;
import com.PelmeTec.ui.TitleBarUI;
import com.pelmetec.R;
import com.belvira.icontrol.entities.Controller;
import com.belvira.tools.VersionUtil;
import com.belvira.tools.jichuActivity;

import java.util.List;

public class ShezhiXiugaizhinengkongzhiActivity extends jichuActivity implements
		View.OnClickListener {
	
	private TitleBarUI titleBar;


	private ImageView defaultIcon;
	EditText nameEdit;
	EditText descriptionEdit;
	EditText ipEdit;
	EditText portEdit;
	EditText passwordEdit;
	EditText addressEdit;

	private LinearLayout nameLayout;
	private LinearLayout descriptionLayout;
	private LinearLayout ipLayout;
	private LinearLayout portLayout;
	private LinearLayout passwordLayout;
	private LinearLayout defaultLayout;
	private LinearLayout addressLayout;
	private LinearLayout newPasswordLayout;

	private TextView searchButton;

	/**
	 * Holds the state of the default checkbox; once it is true, onClick cannot turn it off.
	 */
	boolean isDefault = false;

	private String controllerName;
	private String ipAddress;
	private String port;
	private String controllerPassword;
	private String firmwareVersion;
	private String controllerDescription;
	String address;

	/**
	 * -1 means add mode; any other value is also used as the scene id for getSceneById.
	 */
	int editIndex = -1;

	SceneManager2 controllerStore;
	String languageCode;
	ControlManager controllerSender;

	private void initViews() {
		initTitleBar();// 初始化标题栏 
		defaultIcon = (ImageView) findViewById(R.id.kz_moren_IV);
		nameEdit = (EditText) findViewById(R.id.kz_name_ET);
		descriptionEdit = (EditText) findViewById(R.id.kz_miaoshu_ET);
		ipEdit = (EditText) findViewById(R.id.kz_ip_ET);
		portEdit = (EditText) findViewById(R.id.kz_duankou_ET);
		passwordEdit = (EditText) findViewById(R.id.kz_mima_ET);
		addressEdit = (EditText) findViewById(R.id.kzq_dizhi_ET);
		
		nameLayout = (LinearLayout) findViewById(R.id.kz_name_LL);
		descriptionLayout = (LinearLayout) findViewById(R.id.kz_miaoshu_LL);
		ipLayout = (LinearLayout) findViewById(R.id.kz_ip_LL);
		portLayout = (LinearLayout) findViewById(R.id.kz_duankou_LL);
		passwordLayout = (LinearLayout) findViewById(R.id.kz_mima_LL);
		defaultLayout = (LinearLayout) findViewById(R.id.kz_moren_LL);
		addressLayout = (LinearLayout) findViewById(R.id.kzq_dizhi);
		searchButton = (TextView) findViewById(R.id.sousuo_kongzhiqi_TV);

		newPasswordLayout = (LinearLayout) findViewById(R.id.mima_xin_LL);

		controllerStore = new SceneManager2(this);

		// The locale language code, for example "en" or "zh".
		languageCode = getResources().getConfiguration().locale.getLanguage();
		controllerSender = ControlManager.getInstance(this);// 控制器发送工具

		searchButton.setOnClickListener(this);

	}

	private void refreshDefaultIcon() {

		// The port field is disabled in both modes; the icon shows the current isDefault.
		portEdit.setEnabled(false);
		if (isDefault) {
			defaultIcon.setImageResource(R.drawable.lansechoose);
		} else {
			defaultIcon.setImageResource(R.drawable.choose_box);
		}

	}

	/**
	 * 初始化布局文件中的标题栏
	 */
	private void initTitleBar() {
		titleBar = (TitleBarUI) findViewById(R.id.shezhi_xiugaizhineng_TB);
		// Starts with the add title; the intent-extras branch of loadIntentData changes it to the
		// edit title.
		titleBar.setZhongjianText(getString(R.string.act_setup_controller_add));
		titleBar.setLeftImageResources(R.drawable.back);
		titleBar.setRightTextcolor(getResources().getString(R.string.str_save), getResources()
				.getColor(R.color.basestyle), 19.0F);
		titleBar.setListener(new ControllerSaveCallback(this));
	}

	

	/**
	 * Compares names without case, so "Hall" clashes with a stored "hall"; returns true when no
	 * scenes are stored.
	 */
	final boolean isNameUnique(String proposedName) {
		List<Controller> controllers = controllerStore.getScenes();
		for (int i = 0; i < controllers.size(); i++) {
			if (controllers.get(i).getName()
					.equalsIgnoreCase(proposedName)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * True only when the scene store holds no controllers.
	 */
	final boolean hasNoControllers() {
		return controllerStore.getScenes().size() == 0;
	}

	/**
	 * Each controller is written back through updateSceneRow after its default flag is cleared.
	 */
	final void clearAllDefaults() {
		// With no stored controllers nothing is written.
		List<Controller> controllers = controllerStore.getScenes();
		for (int i = 0; i < controllers.size(); i++) {
			Controller controller = controllers.get(i);
			controller.setDefault(false);
			controllerStore.updateSceneRow(controller);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		System.out.println("^^^^^onActivityResult: " + requestCode);

		// Only request 1009 is handled. Any result closes this screen, and RESULT_OK is passed on
		// as -1, the value of RESULT_OK.
		if (requestCode == 1009) {
			if (resultCode == RESULT_OK) {

				setResult(-1);
				finish();

			} else {

				finish();

			}

		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sousuo_kongzhiqi_TV:

			Intent intent = new Intent(this, BangdingActivity.class);
			// Passes the extra "from" = 1 and waits for the result under request code 1009.
			intent.putExtra("from", 1);
			startActivityForResult(intent, 1009);

			break;

		case R.id.kz_moren_LL:

			// Default cannot be turned off here: a tap while it is on shows a warning and returns,
			// so the toggle below only ever turns it on.
			if (isDefault) {

				showToast(getResources().getString(
						R.string.str_defaults_controller_warning),
						Toast.LENGTH_SHORT);

				return;
			}

			isDefault = !isDefault;

			if (isDefault) {
				defaultIcon.setImageResource(R.drawable.lansechoose);
			} else {
				defaultIcon.setImageResource(R.drawable.choose_box);
			}

			break;

		default:
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shezhi_xiugaizhineng);
		initViews();
		Intent intent = getIntent();
		loadIntentData(intent);
		// Runs after loadIntentData so that an isDefault value from the extras shows in the icon.
		refreshDefaultIcon();// 初始化默认图片位置
		setupListeners();
	}

	private void setupListeners() {
		defaultLayout.setOnClickListener(this);
	}

	private void loadIntentData(Intent intent) {
		editIndex = intent.getIntExtra("id", -1);

		if (editIndex != -1) {

			LinearLayout linearLayout_de = (LinearLayout) findViewById(R.id.kz_moren_button);

			address = intent.getStringExtra("address");

			// A blank or absent address means the values come from the stored scene; isDefault is
			// not read in this branch and stays false.
			if (VersionUtil.isBlank(address)) {
				Controller controller = controllerStore
						.getSceneById(editIndex);

				controllerName = controller.getName();
				ipAddress = controller.getIpAddress();
				// The stored port is an int and becomes a string for the text field.
				port = controller.getPort() + "";
				controllerPassword = controller.getConnectPassword();
				firmwareVersion = controller.getFirmwareVersion();
				controllerDescription = controller.getDescription();

			} else {

				// The extras branch hides the default button row and the address row and switches
				// the title to the edit title.
				linearLayout_de.setVisibility(View.GONE);

				titleBar.setZhongjianText(getResources().getString(
						R.string.title_alter_controller));

				controllerName = intent.getStringExtra("name");
				ipAddress = intent.getStringExtra("ip_address");
				port = intent.getStringExtra("port");
				controllerPassword = intent.getStringExtra("Password");

				firmwareVersion = intent.getStringExtra("firmware_version");

				controllerDescription = intent.getStringExtra("description");
				isDefault = intent.getBooleanExtra("Default", false);
				addressLayout.setVisibility(View.GONE);
			}

			// getStringExtra returns null for a missing extra, so each field is filled only when a
			// value exists.
			if (controllerName != null) {
				nameEdit.setText("" + controllerName);
				// 将光标移动到最后的文字之后
				nameEdit.setSelection(nameEdit.getText().length());
			}

			if (port != null) {
				portEdit.setText("" + port);
			}
			// In edit mode the password and IP are shown greyed out and cannot be edited.
			if (controllerPassword != null) {
				passwordEdit.setText("" + controllerPassword);
				passwordEdit.setTextColor(getResources().getColor(
						R.color.bi_7B7F92));
				passwordEdit.setEnabled(false);
			}

			if (controllerDescription != null) {
				descriptionEdit.setText("" + controllerDescription);
			}
			if (ipAddress != null) {
				ipEdit.setText("" + ipAddress);
				ipEdit.setTextColor(getResources().getColor(R.color.bi_7B7F92));
				ipEdit.setEnabled(false);
			}

			// The new-password row is shown only in edit mode; add mode hides it below.
			newPasswordLayout.setVisibility(View.VISIBLE);

		} else {// 控制器默认密码读取

			// Add mode starts with port 10010 and the current scene's connect password.
			portEdit.setText("10010");
			newPasswordLayout.setVisibility(View.GONE);

			// This local variable hides the field of the same name, so the field stays null in add
			// mode.
			String	controllerPassword =  controllerStore.getCurrentScene().getConnectPassword();
			
			passwordEdit.setText("" + controllerPassword);
			
			// Hides the default row, which is the same view setupListeners attaches the click
			// handler to.
			LinearLayout linearLayout_de = (LinearLayout) findViewById(R.id.kz_moren_LL);

			linearLayout_de.setVisibility(View.GONE);

		}

	}

}
