/*
 * Start screen for the device search. It shows a hint text with one part colored and resized, and
 * two links: one to the binding search screen and one to the AP configuration note screen.
 * onCreate sets the layout, finds the views, builds the hint, then attaches click listeners.
 * showHint posts message 9 to SousuoHandler, which hides the start button and animates the main
 * layout; after a 350 ms timer it shows and animates the button again.
 */
package com.PelmeTec.shezhi.peiwang;

import android.content.res.ColorStateList;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.PelmeTec.apconfig.apconfignote1;
import com.PelmeTec.ui.TitleBarUI;
import com.pelmetec.R;
import com.belvira.tools.DeviceUtils;
import com.belvira.tools.jichuActivity;

public class SousuoActivity extends jichuActivity implements View.OnClickListener
{

	// ########################对象声明区#######################
	/**
	 * 主布局（点击连接）
	 */
	LinearLayout listLayout;

	/**
	 * 开始扫描按钮
	 */
	Button beginButton;

	/**
	 * 点击这里文字
	 */
	private TextView hintView;

	/**
	 * 异步消息处理
	 */
	Handler handler = new SousuoHandler(this);

	// ########################对象声明区#######################

	// ########################简单控件初始化区#######################

	/**
	 * title
	 */
	private TitleBarUI titleBar;

	private void initViews()
	{
		initTitleBar();

		hintView = (TextView) findViewById(R.id.dianjizheli_TV);
		beginButton = (Button) findViewById(R.id.begin_TV);
		listLayout = (LinearLayout) findViewById(R.id.zhuLL);
	}

	private void initTitleBar()
	{
		titleBar = (TitleBarUI) findViewById(R.id.titlebarUI);
		titleBar.setZhongjianText(getString(R.string.UI_faxian_lianjie_zhuji));

		// 设置图片
		titleBar.setLeftImageResources(R.drawable.back);

		// The title bar's left button closes this screen through SousuoFinishListener.
		titleBar.setListener(new SousuoFinishListener(this));
	}

	private void bindClickListeners()
	{
		// 开始搜索
		beginButton.setOnClickListener(this);

		// 点击这里(按钮)
		hintView.setOnClickListener(this);
	}

	private void showHint()
	{
		// Opaque blue, used as the text color of the highlighted part of the hint.
		ColorStateList rColors = ColorStateList.valueOf(0xff1a94e6);
		// 使用SpannableString设置提示信息
		SpannableStringBuilder span = new SpannableStringBuilder(getString(R.string.UI_sousuotishi));
		
		//设置字体大小
		int dpi = getWindowManager().getDefaultDisplay().getWidth();
		int dpi2 = getWindowManager().getDefaultDisplay().getHeight();
		int dpi3;
		// Font size comes from the longer screen side divided by 42; for example, 1080 by 1920
		// gives 1920 / 42 = 45.
		if(dpi > dpi2){
			dpi3 = dpi / 42;
		}else{
			dpi3 = dpi2 / 42;
		}
		//limit range
		if(dpi3 < 10){
			dpi3 = 10;
		}
		if (DeviceUtils.isTablet(this) && dpi3 > 32) {
			dpi3 = 32;
		}			
		
		if(getResources().getConfiguration().locale.getCountry().equalsIgnoreCase("US"))//如果是美国
		{ 
			// For US locales the span covers characters 189 to 207 and is set only when the text
			// is longer than 207 characters; other locales always style characters 55 to 60.
			if (span.length() > 207) {
				TextAppearanceSpan span2=new TextAppearanceSpan(null, 0, dpi3, rColors, null);
				span.setSpan(span2, 189, 207, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			}
			
		}	
		else	//其他语种，如汉语
		{
			TextAppearanceSpan span2=new TextAppearanceSpan(null, 0, dpi3, rColors, null);
			span.setSpan(span2, 55, 60, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		}

		hintView.setText(span);

		// Message 9 starts the entry animation in SousuoHandler; it uses beginButton and
		// listLayout, so initViews must have run first.
		handler.sendEmptyMessage(9);
	}

	// ########################简单控件初始化区#######################

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.begin_TV:// 开始搜索
			openActivity(BangdingActivity.class, null);
			break;
		case R.id.dianjizheli_TV:// 点击这里
			openActivity(apconfignote1.class, null);
			break;

		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sousuo);
		// initViews runs first because showHint and bindClickListeners both use the views it
		// finds.
		initViews();
		showHint();
		bindClickListeners();
	}
	
	/**
	 * Plays the dialog-in animation on a view; a failure to load or start it is printed and
	 * ignored.
	 */
	void startAnimation(View view)
	{
		 try
		{
			view.startAnimation(AnimationUtils.loadAnimation(this, R.anim.base_dialog_in));
		} 
		catch (Exception e)
		{
			e.printStackTrace();
		}
	
	}

}
