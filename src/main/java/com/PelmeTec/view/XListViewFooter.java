/*
 * Footer row for the pull-to-load list. XListView grows the content area's bottom margin while the
 * user drags up, then animates it back to 0. setState switches between a hint text and a progress
 * bar. hideContent and showContent collapse or restore the content height when loading is disabled
 * or enabled, without touching the margin.
 */
package com.PelmeTec.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelmetec.R;

public class XListViewFooter extends LinearLayout {
	private Context mContext;

	private View mContentView;
	private View mProgressBar;
	private TextView mHintView;
	
	public void hideContent() {
		LayoutParams lp = (LayoutParams) mContentView.getLayoutParams();
		lp.height = 0;
		mContentView.setLayoutParams(lp);
	}
	
	public void showContent() {
		LayoutParams lp = (LayoutParams) mContentView.getLayoutParams();
		lp.height = LayoutParams.WRAP_CONTENT;
		mContentView.setLayoutParams(lp);
	}
	
	public XListViewFooter(Context context) {
		super(context);
		initView(context);
	}
	
	public XListViewFooter(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}
	
	private void initView(Context context) {
		mContext = context;
		LinearLayout moreView = (LinearLayout)LayoutInflater.from(mContext).inflate(R.layout.xlistview_footer, null);
		addView(moreView);
		// Set after addView so the inflated row fills the footer's width and wraps its own height.
		moreView.setLayoutParams(new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		
		mContentView = moreView.findViewById(R.id.xlistview_footer_content);
		mProgressBar = moreView.findViewById(R.id.xlistview_footer_progressbar);
		mHintView = (TextView)moreView.findViewById(R.id.xlistview_footer_hint_textview);
	}
	
	public int getBottomMargin() {
		LayoutParams lp = (LayoutParams)mContentView.getLayoutParams();
		return lp.bottomMargin;
	}
	
	/**
	 * negative values are ignored
	 * @param height
	 */
	public void setBottomMargin(int height) {
		// Negative values are dropped, not clamped: the previous margin stays. For example, 10
		// minus a delta of 15 leaves the margin at 10, not 0.
		if (height < 0) {
			return;
		}
		LayoutParams lp = (LayoutParams)mContentView.getLayoutParams();
		lp.bottomMargin = height;
		mContentView.setLayoutParams(lp);	
	}
	
	/**
	 * @param state 0 normal, 1 ready, 2 loading
	 */
	public void setState(int state) {
		// Both views are hidden first, so exactly one is visible afterwards. States 0 and 1 show
		// the same hint view, and any value other than 1 or 2 behaves like 0.
		mProgressBar.setVisibility(View.GONE);
		mHintView.setVisibility(View.GONE);
		if (state == 1) {
			mHintView.setVisibility(View.VISIBLE);
		} else if (state == 2) {
			mProgressBar.setVisibility(View.VISIBLE);
		} else {
			mHintView.setVisibility(View.VISIBLE);
		}
	}
}
