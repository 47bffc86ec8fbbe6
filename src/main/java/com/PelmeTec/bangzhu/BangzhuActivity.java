/*
 * Builds a help menu screen. onCreate inflates the layout, then initAll finds the views, sets up
 * the title bar whose left button closes the screen, and registers this activity as the click
 * listener for eight help entries and the tutorial header. onClick does one of three things: it
 * toggles the tutorial section's visibility and arrow icon, it shows a tip dialog for the first
 * entry, or it opens WendaActivity or BangzhuHuiyingActivity for entries six to eight. For entries
 * seven and eight it passes 7 or 8 as the "bangzhu_flag" extra, so the target screen picks its
 * content.
 */
package com.PelmeTec.bangzhu;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.PelmeTec.ui.TitleBarUI;
import com.PelmeTec.ui.TitleBarUIInterface;
import com.PelmeTec.view.TianjiachangyongDialogView;
import com.pelmetec.R;
import com.belvira.tools.DialogHolder2;
import com.belvira.tools.jichuActivity;

public class BangzhuActivity extends jichuActivity implements View.OnClickListener {

	private TitleBarUI titleBarUI;
	// 是否显示新教程
	private boolean xinjiaochengFlag = true;
	private LinearLayout xinjiaochengLL;
	private TextView xinjiaochengTV;

	/**
	 * initView must run before setOnClick, because setOnClick registers the listener on
	 * xinjiaochengTV, which initView assigns.
	 */
	private void initAll() {
		initView();
		initTitleBar();
		setOnClick();
	}

	private void initView() {
		xinjiaochengLL = (LinearLayout) findViewById(R.id.xinjiaocheng_LL);
		xinjiaochengTV = (TextView) findViewById(R.id.Xinshou_TV);
	}

	private void initTitleBar() {
		titleBarUI = (TitleBarUI) findViewById(R.id.titlebarUI);
		titleBarUI.setZhongjianText(getString(R.string.UI_title_bangzhu));
		titleBarUI.setLeftImageResources(R.drawable.back);
		titleBarUI.setListener(new titleBarListener());
	}

	class titleBarListener implements TitleBarUIInterface {

		@Override
		public void onLeftImgBtnListener() {
			finish();
		}

		@Override
		public void onRightImgBtnListener() {

		}

	}

	private void setOnClick() {
		findViewById(R.id.bangzhu_1TV).setOnClickListener(this);
		findViewById(R.id.bangzhu_2TV).setOnClickListener(this);
		findViewById(R.id.bangzhu_3TV).setOnClickListener(this);
		findViewById(R.id.bangzhu_4TV).setOnClickListener(this);

		findViewById(R.id.bangzhu_5TV).setOnClickListener(this);
		findViewById(R.id.bangzhu_6TV).setOnClickListener(this);
		findViewById(R.id.bangzhu_7TV).setOnClickListener(this);
		findViewById(R.id.bangzhu_8TV).setOnClickListener(this);

		xinjiaochengTV.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.Xinshou_TV:
			// The flag starts true, so the first tap turns it false, hides the section with GONE
			// and shows the morepng2 arrow; a second tap restores VISIBLE and morepng.
			xinjiaochengFlag = !xinjiaochengFlag;
			Drawable dw;
			if (xinjiaochengFlag) {
				dw = getResources().getDrawable(R.drawable.morepng);
				xinjiaochengLL.setVisibility(View.VISIBLE);
			} else {
				dw = getResources().getDrawable(R.drawable.morepng2);
				xinjiaochengLL.setVisibility(View.GONE);
			}
			// 画在左边
			xinjiaochengTV.setCompoundDrawablesWithIntrinsicBounds(dw, null, null, null);

			break;
		case R.id.bangzhu_1TV:
			dialog();
			break;

		case R.id.bangzhu_6TV: {
			openActivity(WendaActivity.class, null);
		}
			break;
		case R.id.bangzhu_7TV: {
			Intent intent = new Intent();
			// BangzhuHuiyingActivity reads this key in getData and chooses its heading and list
			// from it; it has content only for 7 and 8.
			intent.putExtra("bangzhu_flag", 7);
			openActivity(BangzhuHuiyingActivity.class, intent);
			break;

		}
		case R.id.bangzhu_8TV: {
			Intent intent = new Intent();
			intent.putExtra("bangzhu_flag", 8);
			openActivity(BangzhuHuiyingActivity.class, intent);
		}
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bangzhu);
		initAll();
	}

	/*
	 * 弹出对话框
	 */
	private void dialog() {
		// 使用自定义的对话框
		final DialogHolder2 dialogholder = new DialogHolder2(this);
		TianjiachangyongDialogView Dialogview = new TianjiachangyongDialogView(this,
				getResources().getString(R.string.UI_bangzhu_tishi1), null);
		// The confirm and cancel callbacks both just dismiss the holder, so the dialog only
		// informs; the holder is final so the anonymous listener can capture it.
		Dialogview.setClick_Listener(new TianjiachangyongDialogView.ClickListener() {
			@Override
			public void onConfirm() {
				dialogholder.dismiss();
			}

			@Override
			public void onCancel() {
				dialogholder.dismiss();
			}
		});
		dialogholder.show(Dialogview);
	}

}
