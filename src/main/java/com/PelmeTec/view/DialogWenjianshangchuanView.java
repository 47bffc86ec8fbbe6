/*
 * Lists one row per controller returned by the dao, each pre-checked, and sends an exported byte
 * blob to the controllers the user leaves checked. Confirm gathers the checked addresses into
 * selectedAddrs, exports the bytes once, locks every control and hands index 0 to uploadFile.
 * uploadFile turns that row's label into a progress bar and runs an HttpRequestTask whose result
 * goes to UploadResultCallback. Whether the upload overwrites is read from the confirm button's
 * label. Cancel is only forwarded to the listener set through setDengluListerner.
 */
package com.PelmeTec.view;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;

import com.PelmeTec.sync.HttpRequestTask;
import com.PelmeTec.ui.CustomToast;
import com.pelmetec.R;
import com.belvira.icontrol.entities.Controller;
import com.belvira.tools.PrefsUtil;

import app.store.SceneManager2;
import app.store.SyncManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 导出文件后上传到远程服务器
 * 
 */
@SuppressWarnings("ResourceAsColor")
public class DialogWenjianshangchuanView extends FrameLayout implements
		View.OnClickListener {
	private TextView messageText;
	Button confirmButton;
	private Button cancelButton;
	DialogWenjiandengluView.LoginListener listener;

	Context context;
	boolean uploading = false;

	List<String> pendingFiles;
	ProgressBar progressBar;
	TextView resultView;
	/**
	 * Addresses of the checked rows in row order, rebuilt on every confirm; uploadFile reads it by
	 * index.
	 */
	List<String> selectedAddrs;
	// 控制器列表显示
	private LinearLayout controllerContainer;
	private List<Controller> controllers; // 所有控制器信息
	private SceneManager2 dao;

	private SyncManager fileStore;// 导出文件
	private LinearLayout panel;

	/**
	 * Inflation, view lookups, row loading and click wiring all happen here, so the view is usable
	 * right after construction.
	 */
	public DialogWenjianshangchuanView(Context context) {
		super(context);
		this.context = context;
		inintView(context);
	}

	/**
	 * 控制上传过程中所有控件不可操作
	 * 
	 */
	final void setfocus(boolean t) {
		confirmButton.setEnabled(t);
		cancelButton.setEnabled(t);
		messageText.setEnabled(t);
		// Every row must contain radio_RB and zhuLL, since both are dereferenced without a null
		// check; false is passed while an upload runs.
		for (int i = 0; i < controllerContainer.getChildCount(); i++) {
			View child = controllerContainer.getChildAt(i);
			RadioButton cBox = (RadioButton) child
					.findViewById(R.id.radio_RB);
			LinearLayout item = (LinearLayout) child
					.findViewById(R.id.zhuLL);
			cBox.setEnabled(t);
			item.setEnabled(t);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.queding_BT:
			startUpload();
			break;
		case R.id.quxiao_BT:

			if (listener != null) {
				listener.onCancel();
			}
			break;
		}
	}

	/**
	 * Only onCancel of this listener is called from this view.
	 */
	public void setDengluListerner(DialogWenjiandengluView.LoginListener listener) {
		this.listener = listener;
	}

	public void settitle(String text) {
		// Concatenating with an empty string makes a null argument show as the text null.
		messageText.setText("" + text);
	}

	/**
	 * Example: with three rows and the second unchecked, selectedAddrs holds the first and third
	 * addresses and only the first is sent from here; with none checked the user gets a hint toast
	 * and the panel shakes instead.
	 */
	private void startUpload() {
		selectedAddrs = new ArrayList<String>();
		for (int i = 0; i < controllerContainer.getChildCount(); i++) {
			View child = controllerContainer.getChildAt(i);
			RadioButton cBox = (RadioButton) child
					.findViewById(R.id.radio_RB);
			TextView addr_TV = (TextView) child
					.findViewById(R.id.addr_TV);
			String addr = addr_TV.getText().toString().trim();
			if (cBox.isChecked()) {
				selectedAddrs.add(addr);
			}
		}
		if (selectedAddrs.size() > 0) {
			// An absent token is sent as an empty string.
			String token = PrefsUtil.getString(context,
					"wenjiantoken", "");
			// The export happens once, so every selected controller receives the same bytes.
			byte[] dbData = fileStore.exportBytes(context);
			// Controls are locked before the request starts so the selection cannot change during
			// the upload.
			setfocus(false);
			pendingFiles = new ArrayList<String>();
			uploading = true;
			String text = confirmButton.getText().toString().trim();
			// The overwrite flag comes from comparing the trimmed confirm label, ignoring case,
			// with the overwrite string resource; any other label means a plain upload.
			if (context.getResources().getString(R.string.UI_title_wenjian_beifen_fugai)
					.equalsIgnoreCase(text)) {// 覆盖上传
				uploadFile(dbData, token, 0, true);
			} else {
				uploadFile(dbData, token, 0, false);
			}
		} else {
			CustomToast.showCenterToast(context,getResources().getString(R.string.UI_title_wenjian_beifen_tishi));
			shakeLayout();
		}
	}

	private void loadControllerList() {
		// Rows are cleared first so a repeated call does not duplicate them.
		controllerContainer.removeAllViews();
		controllers = dao.getScenes();
		for (int i = 0; i < controllers.size(); i++) {
			View item = inflate(context,
					R.layout.item_shangchuan_wenjian, null);
			LinearLayout zhuLL = (LinearLayout) item.findViewById(R.id.zhuLL);
			TextView name_TV = (TextView) item
					.findViewById(R.id.name_TV);
			TextView addr_TV = (TextView) item
					.findViewById(R.id.addr_TV);
			RadioButton cBox = (RadioButton) item
					.findViewById(R.id.radio_RB);
			name_TV.setText(controllers.get(i).getName());
			addr_TV.setText(controllers.get(i).getAddress());
			// A tap anywhere on the row is delegated to CheckableToggleListener together with that
			// row's radio button.
			zhuLL.setOnClickListener(new CheckableToggleListener(this, cBox));
			// Every controller starts selected, so confirming without changes targets all of them.
			cBox.setChecked(true);
			controllerContainer.addView(item);
		}
	}

	@SuppressLint("NewApi")
	final void shakeLayout() {
		// The keyframes swing the panel about its vertical axis to +5 and -5 degrees twice and end
		// at 0, spread over 1000 ms.
		ObjectAnimator animator = ObjectAnimator.ofFloat(panel,
				"RotationY", 0, 5.0f, 0, -5.0f, 0, 5.0f, 0, -5.0f, 0);
		// The pivot is the horizontal centre and one sixth of the height, using integer division;
		// before layout both are 0.
		panel.setPivotX(panel.getWidth() / 2);
		panel.setPivotY(panel.getHeight() / 6);
		animator.setDuration(1000);
		animator.start();
	}

	/**
	 * 绑定view
	 * 
	 */
	private void findViews() {
		messageText = (TextView) findViewById(R.id.tiaojia_neirong_TV);
		confirmButton = (Button) findViewById(R.id.queding_BT);
		cancelButton = (Button) findViewById(R.id.quxiao_BT);
		panel = (LinearLayout) findViewById(R.id.kuan_LL);
		controllerContainer = (LinearLayout) findViewById(R.id.controllerTV);
		// The store and the row list are set up after the view lookups because loadControllerList
		// needs controllerContainer and the dao created in inintView.
		this.fileStore = new SyncManager(context);
		loadControllerList();
	}

	private void inintView(Context context) {
		inflate(context, R.layout.dialog_wenjian_shangchuan, this);
		// dao must exist before findViews, which loads the controller rows from it.
		this.dao = new SceneManager2(context);
		findViews();
		setListaner();
	}

	private void setListaner() {
		confirmButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);

	}

	/**
	 * Sends the exported bytes to the controller at selectedAddrs[index], so index must be below
	 * its size. The first row whose address matches, ignoring case, gets its result text hidden
	 * and its progress bar shown, and both views are kept in resultView and progressBar. If no row
	 * matches, those fields keep their earlier views.
	 */
	@SuppressWarnings("unchecked")
	final void uploadFile(byte[] dbData, String token, final int index,
			boolean fugai) {
		final String selectedAddr = selectedAddrs.get(index);// 选中的控制器地址
		// 将当前需要操作的控制器label切换为进度功能（传输结果和进度）
		for (int i = 0; i < controllerContainer.getChildCount(); i++) {
			View child = controllerContainer.getChildAt(i);
			TextView addr_TV = (TextView) child
					.findViewById(R.id.addr_TV);
			String addr = addr_TV.getText().toString().trim();
			if (addr.equalsIgnoreCase(selectedAddr)) {
				resultView = (TextView) child
						.findViewById(R.id.jieguo_TV);
				progressBar = (ProgressBar) child
						.findViewById(R.id.moren_PB);
				resultView.setVisibility(View.GONE);
				progressBar.setVisibility(View.VISIBLE);
				break;
			}
		}
		HttpRequestTask httpTask = new HttpRequestTask(context);
		httpTask.requestType = 1;
		httpTask.showDialog = false;

		httpTask.setListener(new UploadResultCallback(this, index,dbData,token));
		// Parameters are the token, the address, the bytes turned into a String with the platform
		// default charset, and 1 or 0 for overwrite; requestType 1 and a hidden built-in dialog
		// are set before execute.
		httpTask.execute(token, selectedAddr, new String(dbData), fugai ? "1"
				: "0");
	}

}
