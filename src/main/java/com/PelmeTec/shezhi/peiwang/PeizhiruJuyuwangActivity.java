/*
 * Screen that looks up an SSID label, an input field and a show-password box, and opens a tip
 * dialog when the start view is tapped. The dialog's confirm action goes to JuyuwangTipListener,
 * and the title bar's back action goes to PeizhiJuyuwangFinishListener. onCreate sets the layout
 * before initViews, because every lookup reads from it.
 */
package com.PelmeTec.shezhi.peiwang;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.PelmeTec.ui.TitleBarUI;
import com.PelmeTec.view.DialogTishiView;
import com.pelmetec.R;
import com.belvira.tools.DialogHolder2;
import com.belvira.tools.jichuActivity;

public class PeizhiruJuyuwangActivity extends jichuActivity implements android.view.View.OnClickListener {
	private TitleBarUI titleBar;
	private TextView ssidText;
	private EditText inputEdit;
	private CheckBox showPasswordBox;

	/**
	 * Created once in initViews and reused to show each tip dialog.
	 */
	DialogHolder2 dialogHelper;

	private void initViews() {
		initTitleBar();
		ssidText = (TextView) findViewById(R.id.SSID_TV);
		inputEdit = (EditText) findViewById(R.id.input_ET);
		showPasswordBox = (CheckBox) findViewById(R.id.checkBox1);
		dialogHelper = new DialogHolder2(this);
	}

	private void initTitleBar() {
		titleBar = (TitleBarUI) findViewById(R.id.titlebarUI);
		titleBar.setZhongjianText(getString(R.string.UI_title_juyuwang));
		titleBar.setLeftImageResources(R.drawable.back);
		titleBar.setListener(new PeizhiJuyuwangFinishListener(this));
	}

	private void setListeners() {
		findViewById(R.id.begin_TV).setOnClickListener(this);
	}

	/**
	 * Each tap builds a fresh tip view; only its confirm button gets a listener, and that listener
	 * receives this activity.
	 */
	private void showTipDialog() {
		DialogTishiView dialogView = new DialogTishiView(this);
		dialogView.setQuedingListener(new JuyuwangTipListener(this));
		dialogHelper.show(dialogView);
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.begin_TV) {
			showTipDialog();
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_peizhi);
		initViews();
		initUnused();
		setListeners();
	}

	private void initUnused() {

	}
}
