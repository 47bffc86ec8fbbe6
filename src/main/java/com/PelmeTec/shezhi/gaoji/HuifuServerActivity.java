/*
 * Screen for restoring files from a server. It reads file entries from the "lists" intent extra
 * into a ServerListAdapter. This activity is the adapter's DownloadListener and starts a
 * background download when onSaved supplies a name. The confirm button checks a typed controller
 * address and sends it, with the stored "wenjiantoken", through an HttpRequestTask. The find
 * button opens a file-switch dialog. The address input is made visible only when the stored file
 * mode is "1".
 */
package com.PelmeTec.shezhi.gaoji;

import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import app.store.SyncManager;
import com.PelmeTec.shezhi.kongzhiqi.adapter.ServerListAdapter;
import com.PelmeTec.sync.HttpRequestTask;
import com.PelmeTec.sync.LoadingDialog;
import com.PelmeTec.ui.CustomToast;
import com.PelmeTec.ui.TitleBarUI;
import com.PelmeTec.view.DialogWenjianKaiguanhuifuView;
import com.pelmetec.R;
import com.belvira.icontrol.utilities.LogUtils;
import com.belvira.icontrol.utilities.YtlAppliction;
import com.belvira.tools.DialogHolder2;
import com.belvira.tools.PrefsUtil;
import com.belvira.tools.StringUtils;
import com.belvira.tools.jichuActivity;

import java.util.List;
import java.util.Map;

public class HuifuServerActivity extends jichuActivity implements View.OnClickListener,
		ServerListAdapter.DownloadListener {

	private TitleBarUI titleBar;
	private Button confirmButton;
	private EditText addressInput;
	private ListView fileList;
	private Button findButton;
	private LinearLayout inputContainer;
	private List<Map<String, Object>> files;
	private ServerListAdapter fileAdapter;
	/**
	 * Created again for each download. Package access lets the helper classes in this package
	 * reach it, as with fileStore, rootPath and handler.
	 */
	LoadingDialog loadingDialog;
	SyncManager fileStore;
	/**
	 * External storage root plus "/en/", fixed when the activity object is constructed.
	 */
	String rootPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/en/";

	Handler handler = new UploadResultHandler(this);

	/**
	 * The dialog is shown before the thread starts so that it is visible for the whole download.
	 * The name is handed to FragmentRefreshRunnable.
	 */
	final void downloadFile(final String nameStr) {
		loadingDialog = LoadingDialog.create(this);
		loadingDialog.show(loadingDialog, getResources().getString(R.string.zhineng_huifuwenjian) + " "
				+ getResources().getString(R.string.str_please_wait) + "...", 0, 0);
		new Thread(new FragmentRefreshRunnable(this, nameStr)).start();
	}

	private void verifyAddress() {
		String address = addressInput.getText().toString().trim();
		// Input shorter than 8 characters after trimming, such as "1234567", gets a toast and a
		// shake; 8 or more characters go on to the request.
		if (address.length() < 8) {
			CustomToast.showCenterToast(this,
					getResources().getString(R.string.please_enter_the_eight_controller_address));
			shakeView(addressInput);
			return;
		}
		String token = PrefsUtil.getString(this, "wenjiantoken", "");
		HttpRequestTask task = new HttpRequestTask(this);
		// Token and address are passed to execute in that order, and FileSaveCallback also keeps
		// the address for the result.
		task.requestType = 2;
		task.setListener(new FileSaveCallback(this, address));
		task.execute(token, address);
	}

	private void showFindDialog() {
		DialogHolder2 d = new DialogHolder2(this);
		DialogWenjianKaiguanhuifuView dv = new DialogWenjianKaiguanhuifuView(this);
		// The listener receives the holder so that it can dismiss this dialog.
		dv.setQueDingQuxiaoListener(new FileSwitchDialogListener(this, d));
		d.show(dv, false);
	}

	/**
	 * Finds the views and creates fileStore with YtlAppliction's instance. It must run before
	 * initFileMode and bindListeners use these fields.
	 */
	private void setupViews() {
		initTitleBar();
		addressInput = (EditText) findViewById(R.id.sousoukuang_saomiao_EditText);
		inputContainer = (LinearLayout) findViewById(R.id.Shurukuang_LL);
		confirmButton = (Button) findViewById(R.id.queding_BT);
		fileList = (ListView) findViewById(R.id.filelist);
		findButton = (Button) findViewById(R.id.faxian_chuangnaqi_TV);
		fileStore = new SyncManager(YtlAppliction.getInstance());

	}

	private void initTitleBar() {
		titleBar = (TitleBarUI) findViewById(R.id.titlebarUI);
		titleBar.setZhongjianText(getString(R.string.UI_bangzhu_jieda3));
		titleBar.setLeftImageResources(R.drawable.back);
		titleBar.setListener(new HuifuBackListener(this));
	}

	private void bindListeners() {
		confirmButton.setOnClickListener(this);
		findButton.setOnClickListener(this);
	}

	private void initFileMode() {
		readFileList();
		String fileMode = PrefsUtil.getString(this, "wenjianleixing", "");
		if (!StringUtils.isEmpty(fileMode)) {
			// Any other mode, or no stored mode, leaves the input container as the layout sets it.
			if ("1".equals(fileMode)) {
				inputContainer.setVisibility(View.VISIBLE);
			}
		}
	}

	@SuppressWarnings("unchecked")
	private void readFileList() {
		// The extra is cast unchecked to a list of maps. When the extra is missing, no adapter is
		// set and only a warning is logged.
		files = (List<Map<String, Object>>) getIntent().getSerializableExtra("lists");
		if (files != null) {
			fileAdapter = new ServerListAdapter(this, files);
			fileAdapter.setListener(this);
			fileList.setAdapter(fileAdapter);
		} else {
			LogUtils.logWarn("==lists==is null==");
		}
	}

	/**
	 * Both buttons hide the soft keyboard before acting.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.queding_BT:
			hideSoftInput();
			verifyAddress();
			break;
		case R.id.faxian_chuangnaqi_TV:
			hideSoftInput();
			showFindDialog();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.huifu_server);
		// Registered as the current activity before any view setup.
		jichuActivity.currentActivity = this;
		setupViews();
		initFileMode();
		bindListeners();
	}

	@Override
	public void onSaved(String nameStr) {
		downloadFile(nameStr);

	}

	@Override
	public void error(Object obj) {

	}

	/**
	 * Rocks the view about its Y axis through 0, 5, 0, -5 degrees twice over one second. The pivot
	 * uses integer division, so a 601 by 120 pixel view turns about (300, 20).
	 */
	private void shakeView(View view) {
		ObjectAnimator o = ObjectAnimator.ofFloat(view, "RotationY",
				new float[] { 0.0F, 5F, 0.0F, -5F, 0.0F, 5F, 0.0F, -5F, 0.0F });
		view.setPivotX(view.getWidth() / 2);
		view.setPivotY(view.getHeight() / 6);
		long duration = 1000;
		o.setDuration(duration);
		o.start();
	}
}
