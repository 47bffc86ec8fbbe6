/*
 * Shows a static help page from activity_bangzhu_peizhishipei under the shared help title; the
 * title bar's left button closes it, and initDate, initData, initExtra and onClick do nothing.
 */
package com.PelmeTec.bangzhu;

import android.os.Bundle;
import android.view.View;

import com.PelmeTec.ui.TitleBarUI;
import com.PelmeTec.ui.TitleBarUIInterface;
import com.pelmetec.R;
import com.belvira.tools.jichuActivity;

public class WendaActivity extends jichuActivity implements View.OnClickListener {

	private TitleBarUI titleBarUI;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bangzhu_peizhishipei);
		initAll();
	}

	private void initAll() {
		initTitleBar();
		initDate();
		initData();
		initExtra();
	}

	private void initTitleBar() {
		titleBarUI = (TitleBarUI) findViewById(R.id.titlebarUI);
		titleBarUI.setZhongjianText(getString(R.string.UI_title_bangzhu));
		titleBarUI.setLeftImageResources(R.drawable.back);
		titleBarUI.setListener(new titleBarListener());
	}

	/**
	 * Only the left button has behaviour, finishing the activity; the right button callback is
	 * empty.
	 */
	class titleBarListener implements TitleBarUIInterface {

		@Override
		public void onLeftImgBtnListener() {
			finish();
		}

		@Override
		public void onRightImgBtnListener() {

		}

	}

	private void initDate() {
	}

	private void initData() {
	}

	private void initExtra() {
	}

	@Override
	public void onClick(View v) {
	}

}
