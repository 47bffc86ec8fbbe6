/*
 * Header row for the pull-to-refresh list: an inflated container whose height starts at 0.
 * XListView sets that height as the user pulls down and reads it back through getVisiableHeight.
 * setState moves between normal (0), ready (1) and refreshing (2). It swaps the arrow for a
 * progress bar in state 2 and rotates the arrow on changes between 0 and 1. The hint text follows
 * the state unless setmHintText has been called.
 */
package com.PelmeTec.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelmetec.R;

/**
 * 列表下拉控件
 */
public class XListViewHeader extends LinearLayout {
	private LinearLayout mContainer;
	private ImageView mArrowImageView;
	private ProgressBar mProgressBar;
	private TextView mHintTextView;
	// 0 normal, 1 ready, 2 refreshing
	private int mState = 0;

	private Animation mRotateUpAnim;
	private Animation mRotateDownAnim;
	
	private final int ROTATE_DURATION = 180;
	
	private String mHintText;
	private int mCustomHintSet = 0;

	public XListViewHeader(Context context) {
		super(context);
		initView(context);
	}

	public XListViewHeader(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context) {
		// 初始状态，高度0
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, 0);
		mContainer = (LinearLayout)LayoutInflater.from(context).inflate(R.layout.xlistview_header, null);
		addView(mContainer, lp);
		setGravity(Gravity.BOTTOM);

		mArrowImageView = (ImageView)findViewById(R.id.xlistview_header_arrow);
		mHintTextView = (TextView)findViewById(R.id.xlistview_header_hint_textview);
		mProgressBar = (ProgressBar)findViewById(R.id.xlistview_header_progressbar);

		// Both rotations turn about the arrow's centre over 180 ms. fillAfter keeps the arrow in
		// its turned position once the animation ends.
		mRotateUpAnim = new RotateAnimation(0.0f, -180.0f,
				Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		mRotateUpAnim.setDuration(ROTATE_DURATION);
		mRotateUpAnim.setFillAfter(true);
		mRotateDownAnim = new RotateAnimation(-180.0f, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		mRotateDownAnim.setDuration(ROTATE_DURATION);
		mRotateDownAnim.setFillAfter(true);
	}
	
	/**
	 * Returns the laid-out height, so a value passed to setVisiableHeight shows up here only after
	 * the next layout pass.
	 */
	public int getVisiableHeight() {
		return mContainer.getHeight();
	}

	public void setState(int state) {
		// Repeated calls with the current state return at once, so touch moves that keep the same
		// state do not restart the arrow animations.
		if (state == mState) {
			return;
		}
		
		if (state == 2) {
			mArrowImageView.clearAnimation();
			mArrowImageView.setVisibility(INVISIBLE);
			mProgressBar.setVisibility(VISIBLE);
		} else {
			mArrowImageView.setVisibility(VISIBLE);
			mProgressBar.setVisibility(INVISIBLE);
		}
		
		switch(state){
		case 0:
			// Coming back from ready turns the arrow down again. Coming from refreshing only
			// clears any leftover animation.
			if (mState == 1) {
				mArrowImageView.startAnimation(mRotateDownAnim);
			}
			if (mState == 2) {
				mArrowImageView.clearAnimation();
			}
			// With a custom hint, the normal state shows that text, while the ready and refreshing
			// states keep whatever text is already displayed.
			if(mCustomHintSet == 0)
				mHintTextView.setText(R.string.xlistview_header_hint_normal);
			else
				mHintTextView.setText(mHintText);
			break;
		case 1:
			if (mState != 1) {
				mArrowImageView.clearAnimation();
				mArrowImageView.startAnimation(mRotateUpAnim);
				if(mCustomHintSet == 0)
					mHintTextView.setText(R.string.xlistview_header_hint_ready);
			}
			break;
		case 2:
			if(mCustomHintSet == 0)
				mHintTextView.setText(R.string.xlistview_header_hint_loading);
			break;
		}
		
		mState = state;
	}
	
	public void setVisiableHeight(int height) {
		// Clamped rather than ignored. For example, a current height of 10 plus a drag delta of
		// -15 gives -5, which becomes 0 and collapses the header.
		if (height < 0) {
			height = 0;
		}
		LayoutParams lp = (LayoutParams) mContainer.getLayoutParams();
		lp.height = height;
		mContainer.setLayoutParams(lp);
	}

	public void setmHintText(String hint_text){
		mHintText = hint_text;
		// Once set, this flag is never reset in this class, so the default state texts are not
		// used again.
		mCustomHintSet = 1;
	}	
}
