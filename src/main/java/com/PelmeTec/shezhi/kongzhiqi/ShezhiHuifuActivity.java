/*
 * Lets the user pick a settings file from external storage, filter the listing by name, and push
 * the chosen file to the stored controllers. On open it lists an "en" folder under external
 * storage if that folder exists, and the storage root otherwise; typing in the search box lists
 * the current folder again, filtered by name. loadSelectedFile reads the file at selectedIndex
 * through the settings reader, exports it as bytes and uploads them. The control-manager callbacks
 * onSendStart, onEnd and onMessage dismiss or reopen the progress dialog, start a SendThread with
 * the exported data, or signal the result handler.
 */
package com.PelmeTec.shezhi.kongzhiqi;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import app.callback.CommandListener;
import app.store.ControlManager;
import app.store.SceneManager2;
import app.store.SyncManager;
import com.PelmeTec.shezhi.kongzhiqi.adapter.FileBrowserAdapter;
import com.PelmeTec.shezhi.kongzhiqi.adapter.ServerListAdapter;
import com.PelmeTec.sync.PushManager;
import com.PelmeTec.view.DialogWenjiandengluView;
import com.PelmeTec.view.TianjiachangyongDialogView;
import com.pelmetec.R;
import com.belvira.icontrol.entities.Controller;
import com.belvira.icontrol.utilities.Constants;
import com.belvira.icontrol.utilities.LogUtils;
import com.belvira.icontrol.utilities.SendController;
import com.belvira.icontrol.utilities.SendThread;
import com.belvira.icontrol.utilities.YtlAppliction;
import com.belvira.tools.DialogHolder2;
import com.belvira.tools.StringUtils;
import com.belvira.tools.VersionUtil;
import com.belvira.tools.jichuActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.Timer;

public class ShezhiHuifuActivity extends jichuActivity implements
		CommandListener, TextWatcher, View.OnClickListener {

	/**
	 * fileNames and filePaths are parallel lists, so index i of each describes the same entry,
	 * including the "goroot" and "goparent" entries put at the front. Each loadDirectory call
	 * builds both lists again from scratch.
	 */
	List<String> fileNames = null;// 文件名称列表
	List<String> filePaths = null;// 文件路径列表

	List<Controller> controllers;
	SyncManager settingsReader;
	ControlManager controllerSender;
	ProgressDialog progressDialog;
	SceneManager2 controllerStore;
	SendController restoreHelper;

	private TextView pathView;// 路径显示视图
	ListView fileListView;// 文件列表视图
	private FileBrowserAdapter fileListAdapter;
	private EditText searchEdit;
	/**
	 * Must be a valid index into filePaths when loadSelectedFile runs; an out-of-range value
	 * throws and is handled by that method's catch.
	 */
	int selectedIndex;

	ServerListAdapter fileSelectDialog;

	/**
	 * Holds the path of the chosen file, taken from filePaths in loadSelectedFile; onEnd stops
	 * early while it is blank.
	 */
	private String selectedPassword;

	private String currentPath;
	/**
	 * Always ends with "/", which lets loadDirectory compare it with a target after adding a slash
	 * to the target.
	 */
	private String rootPath;
	private TextView confirmButton;

	public ShezhiHuifuActivity() {
		rootPath = Environment.getExternalStorageDirectory().getAbsolutePath()
				+ "/";
	}

	Boolean restoreFlag = true;

	Handler uiHandler = new HuifuRestartHandler(this);
	Handler mainHandler = new Handler();
	private Runnable refreshTask = new CountdownRunnable(this);
	Handler toastHandler = new HuifuResultHandler(this);

	List<String> tempNames = new ArrayList<String>();
	private List<String> pendingNames = new ArrayList<String>();
	private Boolean pendingFlag = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.fileselectlist);

		pathView = (TextView) findViewById(R.id.mPath);
		fileListView = (ListView) findViewById(R.id.filelist);
		searchEdit = (EditText) findViewById(R.id.sousoukuang_saomiao_EditText);

		// The activity is its own TextWatcher; the textChangeActive flag decides when typing lists
		// the folder again.
		searchEdit.addTextChangedListener(this);

		controllerSender = ControlManager.getInstance(this);

		// This activity gets the control-manager callbacks until onEnd hands the listener over to
		// restoreHelper.
		controllerSender.setVListener2(this);

		String en_rootPath = rootPath + "en/";

		// With an empty filter, every entry of the chosen folder is listed.
		if (ensureDirectory(en_rootPath)) {
			loadDirectory(en_rootPath, "");
		} else {
			loadDirectory(rootPath, "");
		}
		setTitle(getResources().getString(R.string.select_file));
		controllerStore = new SceneManager2(ShezhiHuifuActivity.this);

		confirmButton = (TextView) findViewById(R.id.queding_BT);

		confirmButton.setOnClickListener(this);
	}

	/**
	 * 检测文件路径是否存在
	 * 
	 * @param target
	 *            文件路径
	 * @return true-若目标路径存在，否则false
	 */
	private boolean ensureDirectory(String target) {
		// Returns whether the path exists; a missing path is not created.
		File f = new File(target);
		if (f.exists()) {
			f.mkdir();
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Reads the file at selectedIndex into the settings store, exports it as bytes and uploads
	 * them. On a failure the progress dialog is dismissed and a failed-restore toast is shown.
	 */
	final void loadSelectedFile() {
		try {

			// An out-of-range selectedIndex or any failure while reading or exporting ends in the
			// catch, which closes the dialog and shows the failure toast.
			controllers = controllerStore.getScenes();
			Controller controller = controllerStore.getCurrentScene();
			LogUtils.logUpid(controller.getAddress()
					+ "====controller.getSettingPassword();===="
					+ controller.getSettingPassword());
			// Set before the file is read, so onEnd's blank check passes once a file has been
			// chosen, even if reading later fails.
			selectedPassword = filePaths.get(selectedIndex);
			settingsReader.applyFile(YtlAppliction.getInstance(),
					filePaths.get(selectedIndex), 1);
			byte[] data = settingsReader.exportBytes(YtlAppliction
					.getInstance());
			// The dialog is closed before the upload starts; HuifuExitHandler receives the upload
			// result.
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			PushManager pushManager = new PushManager(this);
			pushManager.setResultHandler(new HuifuExitHandler(this));
			// initConnection runs before uploadConfig so the data is sent over a fresh connection
			// setup.
			controllerSender.initConnection();
			pushManager.uploadConfig(data);
		} catch (Exception e) {
			e.printStackTrace();
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			// A duration of 0 is Toast.LENGTH_SHORT.
			Toast.makeText(this, getResources().getString(R.string.str_sys_recovery)
					+ getResources().getString(R.string.str_fail), 0).show();
		}

	}

	/**
	 * Setting empty text fires the TextWatcher callbacks, so onTextChanged lists currentPath again
	 * with no filter before the keyboard is hidden.
	 */
	final void clearSearch() {
		searchEdit.setText("");
		InputMethodManager imm = (InputMethodManager) searchEdit.getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
	}

	/**
	 * 将目标路径下的文件显示到文件列表中
	 * 
	 * @param target
	 *            目标路径
	 */
	final void loadDirectory(String target, String filter) {
		// currentPath changes only for a non-empty target, so search filtering always works on the
		// last folder that was opened.
		if (!StringUtils.isEmpty(target)) {
			currentPath = target;
		}
		File f = new File(target);
		// A missing or unwritable folder gets a warning toast with an icon, and the activity
		// closes instead of showing a list.
		if (!f.exists() || !f.canWrite()) {
			LinearLayout linearLayout = new LinearLayout(this);
			// 0 is LinearLayout.HORIZONTAL, -65536 is opaque red (0xFFFF0000), and the toast
			// duration 1 is Toast.LENGTH_LONG.
			linearLayout.setOrientation(0);
			ImageView imageView = new ImageView(this);
			TextView textView = new TextView(this);
			textView.setTextColor(-65536);
			textView.setTextSize(20.0f);
			textView.setText(getResources().getString(
					R.string.str_unable_to_download));
			Toast toast = Toast.makeText(this, textView.getText().toString(), 1);
			imageView.setImageResource(android.R.drawable.stat_sys_warning);
			linearLayout.addView(imageView);
			linearLayout.addView(textView);
			toast.setView(linearLayout);
			toast.show();
			finish();
			return;
		}
		pathView.setText(target);
		fileNames = new ArrayList<String>();
		filePaths = new ArrayList<String>();
		File[] files = f.listFiles();
		for (int i = 0; i < files.length; i++) {
			File file = files[i];
			// Matching is a case-sensitive substring test: filter "cfg" matches "my.cfg" but not
			// "MY.CFG".
			boolean flag2 = StringUtils.isEmpty(filter)
					|| file.getName().contains(filter);
			if (flag2) {
				fileNames.add(file.getName());
				filePaths.add(file.getPath());
			}
		}
		try {
			// filePaths is sorted and fileNames is then rebuilt from it, so each name stays with
			// its path. The second sort runs after the first and, since Collections.sort is stable,
			// directories come first with the locale order kept inside each group. Sort failures
			// are ignored.
			Collections.sort(filePaths, new LocaleStringComparator(this));
			Collections.sort(filePaths, new DirectoryFirstComparator(this));
			fileNames.clear();
			for (String path : filePaths) {
				fileNames.add(new File(path).getName());
			}
		} catch (Exception e) {
		}
		// Adds a trailing slash before the root check, so a target "/storage/emulated/0" equals a
		// rootPath of "/storage/emulated/0/".
		boolean flag3 = !target.endsWith("/");
		String str = target;
		if (flag3) {
			str += "/";
		}
		// Navigation entries appear only below the root and only when no filter is set. "goparent"
		// is put at index 0 first and "goroot" after it, so the list starts goroot, goparent; the
		// paths are put in the same order, so the two lists stay aligned.
		boolean flag4 = !str.equals(rootPath) && StringUtils.isEmpty(filter);
		if (flag4) {
			fileNames.add(0, "goparent");
			filePaths.add(0, f.getParent());
			fileNames.add(0, "goroot");
			filePaths.add(0, rootPath);
		}
		// Each listing builds a new adapter and click listener over the new lists.
		fileListAdapter = new FileBrowserAdapter(this, fileNames, filePaths);
		fileListView.setAdapter(fileListAdapter);
		fileListView.setOnItemClickListener(new FileItemClickListener(this));
	}

	/**
	 * Uses a separate SceneManager2 from the application context, which hides the field of the
	 * same name. It goes on only when at least one scene is stored; otherwise a toast asks the
	 * user to search for a controller.
	 */
	final void startRestore(int location) {
		SceneManager2 controllerStore = new SceneManager2(getApplication()
				.getApplicationContext());
		if (controllerStore.getScenes() != null
				&& controllerStore.getScenes().size() > 0) {
			controllers = controllerStore.getScenes();
			restoreHelper = SendController.getInstance(this, controllers);
			// Resets the shared Constants.d counter and shows the progress dialog before the timer
			// task starts.
			Constants.d = 0;
			restoreFlag = true;
			progressDialog = ProgressDialog.show(this, null,
					getResources().getString(R.string.str_system_recovery));
			SyncManager reader = new SyncManager(YtlAppliction.getInstance());
			// HuifuTimerTask runs once, 100 ms later, on the Timer's background thread, and
			// receives the store, the reader and the list position.
			new Timer().schedule(
					new HuifuTimerTask(this, controllerStore, reader,
							location), 100L);
		} else {
			Toast.makeText(this,
					getResources().getString(R.string.str_search_controller), 0)
					.show();
			return;
		}
	}

	/**
	 * Uses the Chinese prompt and buttons when the locale country is CN, and English otherwise;
	 * the listener receives the holder and the position.
	 */
	final void showRestoreConfirm(int location) {
		DialogHolder2 dialogHolder = new DialogHolder2(
				ShezhiHuifuActivity.this);
		TianjiachangyongDialogView dialogView;
		if (getResources().getConfiguration().locale.getCountry()
				.equalsIgnoreCase("CN")) {
			dialogView = new TianjiachangyongDialogView(
					ShezhiHuifuActivity.this, "是否恢复配置文件且上传到控制器", 5);
			dialogView.setanniu("上传", "不上传");
		} else {
			dialogView = new TianjiachangyongDialogView(
					ShezhiHuifuActivity.this,
					"Do you like to restore the configuration file and upload to the controller ?",
					5);
			dialogView.setanniu("Yes", "No");
		}
		dialogView.setClick_Listener(new RestoreConfirmListener(this,
				dialogHolder, location));
		dialogHolder.show(dialogView);
	}

	@Override
	public void onSendStart() {
		// Sets the field to null after dismissing, so later null checks skip a dialog that is
		// already closed.
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	@Override
	public void onProgress(int percent, int retryCount) {
	}

	@Override
	public void onEnd() {
		// Posts the countdown task and shows a new progress dialog before checking whether a file
		// was chosen.
		restoreFlag = true;
		mainHandler.post(refreshTask);
		progressDialog = ProgressDialog.show(this, null,
				getResources().getString(R.string.str_system_recovery));
		SyncManager reader = new SyncManager(YtlAppliction.getInstance());
		if (VersionUtil.isBlank(selectedPassword)) {
			return;
		}
		byte[] data = reader.exportBytes(YtlAppliction.getInstance());
		controllerSender.reloadAll();
		// nextInt(1000) gives 0 to 999; the same value is passed as the helper's retry count and
		// as the SendThread delay.
		int delay = new Random().nextInt(1000);
		restoreHelper.setData(data);
		restoreHelper.setRetryCount(delay);
		restoreHelper.init(this, controllerSender);
		// setData, setRetryCount, init and reset all run before the listener swap, so
		// restoreHelper is ready before it receives control-manager callbacks in place of this
		// activity.
		restoreHelper.reset(this, controllers);
		controllerSender.setVListener2(restoreHelper);
		new SendThread(true, restoreHelper.collectEntities(), controllerSender,
				data, delay).start();
	}

	@Override
	public void onMessageCode(String message, int code) {
	}

	@Override
	public void onMessage(String message) {
		// Reloads the manager, then sends empty message 0 to toastHandler, which handles it on the
		// main thread because it was created there.
		controllerSender.reloadAll();
		toastHandler.sendEmptyMessage(0);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.queding_BT) {

			// The confirm button opens the file login dialog; ControllerListLoader receives the
			// dialog holder so it can work with the dialog.
			showLoginDialog();

		}

	}

	private void showLoginDialog() {
		final DialogHolder2 dialogUtils2 = new DialogHolder2(
				ShezhiHuifuActivity.this);

		DialogWenjiandengluView dialogWenjiandengluView = new DialogWenjiandengluView(
				ShezhiHuifuActivity.this);
		dialogWenjiandengluView
				.settitle(getResources().getString(
						R.string.UI_title_wenjian_tishi));

		dialogWenjiandengluView
				.setDengluListerner(new ControllerListLoader(this, dialogUtils2));

		dialogUtils2.show(dialogWenjiandengluView, false);
	}

	/**
	 * Set in beforeTextChanged and cleared in afterTextChanged, so onTextChanged lists the folder
	 * again only inside an edit cycle.
	 */
	private boolean textChangeActive = false;

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		if (textChangeActive) {

			loadDirectory(currentPath, searchEdit.getText().toString().trim());

		}

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		textChangeActive = true;
	}

	@Override
	public void afterTextChanged(Editable s) {
		textChangeActive = false;
	}
}
