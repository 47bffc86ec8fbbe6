/*
 * Inflates a progress layout into this FrameLayout and sets up its message text, determinate bar,
 * percent label, cancel button and title row. initViews shows the determinate group and the cancel
 * button, and sends cancel clicks to a ProgressClickListener that holds this view. setJiduantoaoLL
 * switches between that group and the default spinner. Every setprogress overload ends in the
 * three-argument form, which sets the bar and builds the percent label.
 */
package com.PelmeTec.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelmetec.R;

public class MYProgrssView extends FrameLayout {
	private Context context;

	public MYProgrssView(Context context) {
		super(context);
		this.context = context;
		initViews();
	}

	private void initViews() {
		LayoutInflater.from(context).inflate(R.layout.my_view_progress_dialog,
				this);
		findViewById(R.id.baseFL).setPadding(0, 0, 0, 0);
		messageView = (TextView) findViewById(R.id.sf_tv_progress_dialog_loading);
		progressBar = (ProgressBar) findViewById(R.id.jiduantoao);
		percentView = (TextView) findViewById(R.id.jiduantoaoTV);
		progressLayout = (LinearLayout) findViewById(R.id.jiduantoaoLL);
		cancelButton = (Button) findViewById(R.id.quxiao_TV);
		defaultProgressBar = (ProgressBar) findViewById(R.id.moren_PB);
		progressLayout.setVisibility(View.VISIBLE);
		progressBar.setVisibility(View.VISIBLE);
		percentView.setVisibility(View.VISIBLE);
		cancelButton.setVisibility(View.VISIBLE);
		findViewById(R.id.title_LL).setVisibility(View.VISIBLE);
		cancelButton.setOnClickListener(new ProgressClickListener(this));
	}

	/**
	 * After each call exactly one indicator is visible: true shows the determinate group and hides
	 * the spinner, false does the reverse.
	 */
	public void setJiduantoaoLL(boolean isVisible) {
		progressLayout.setVisibility(isVisible ? View.VISIBLE : View.GONE);
		defaultProgressBar.setVisibility(isVisible ? View.GONE : View.VISIBLE);
	}

	public void setListener(CancelListener listener) {
		this.listener = listener;
	}

	public void setMessage(String message) {
		if (messageView != null) {
			// Concatenating with an empty string turns a null message into the text "null" instead
			// of throwing.
			messageView.setText("" + message);
		}
	}

	public void setQuxiao_TV(boolean isVisible) {
		cancelButton.setVisibility(isVisible ? View.VISIBLE : View.GONE);
	}

	public void setprogress(int jindu) {
		setprogress(jindu, false, true);
	}

	/**
	 * Works on the view passed in, which need not be this one. Both branches end in the
	 * three-argument setprogress with all set to false.
	 */
	public void updateProgress(MYProgrssView myProgrssView, final String msg,
			int all, final int jindu) {
		myProgrssView.setMessage(msg);
		// 如果进度有变化就显示进度条
		if (jindu != 0) {
			myProgrssView.setprogress(jindu);
		} else {
			// 没有进度的情况下
			myProgrssView.setprogress(jindu, false);
		}

	}

	public void setprogress(int jindu, boolean flage) {
		setprogress(jindu, false, flage);
	}

	/**
	 * The label never reaches 100 by itself. 0 and 1 show "0%", 100 shows "99%", and 42 shows
	 * "42%". Only all set to true replaces the label with "100%". The bar always gets the raw
	 * value.
	 */
	public void setprogress(int jindu, boolean all, boolean flage) {
		progressBar.setProgress(jindu);
		if (jindu == 0 || jindu == 1)
			percentView.setText("0%");
		else if (jindu == 100)
			percentView.setText("99%");
		else
			percentView.setText(jindu + "%");
        if (all)
            percentView.setText("100%");
	}

	public void hideTitle() {
		this.findViewById(R.id.title_LL).setVisibility(View.GONE);
	}

	// 网络加载条
	private TextView messageView;
	// 实际进度条
	private ProgressBar progressBar;
	// 默认进度条
	private ProgressBar defaultProgressBar;
	// 显示百分比
	private TextView percentView;
	// 包含进度条和百分比的
	private LinearLayout progressLayout;
	private Button cancelButton;

	public static interface CancelListener {
		public void onCancel(View arg0);
	}

	CancelListener listener;

}
