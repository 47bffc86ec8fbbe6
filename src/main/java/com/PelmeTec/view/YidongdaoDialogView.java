/*
 * Dialog content that lists DengguangEntity entries as rows under a title. Cancel and confirm are
 * both wired to one shared YidongdaoConfirmClickListener. The constructor inflates the layout,
 * finds the views, adds one row per entry with a YidongdaoItemClickListener, and then attaches the
 * button listener. setyidonglist appends a further set of rows with a visible check image, each
 * handled by DengguangItemClickListener. The listener classes work through the package-visible
 * mItems, mListener and mContext fields.
 */
package com.PelmeTec.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.PelmeTec.entity.DengguangEntity;
import com.pelmetec.R;
import com.belvira.tools.VersionUtil;

import java.util.List;

/**
 * 移动到对话框
 */
public class YidongdaoDialogView extends FrameLayout {
	//******************* 外部接口 start **************************//
	public interface YidongdaoSelectCallback {
		public void onCancel();
		public void onItemSelected(DengguangEntity dengguan);
	}
	/**
	 * Package-visible so the click listener classes can reach it; DengguangItemClickListener does
	 * nothing while it is null.
	 */
	YidongdaoSelectCallback mListener;
	public interface KongzhiListener {
	}
	private KongzhiListener mKongzhiListener;
	//******************* 外部接口 end **************************//
	private TextView mTitleView;
	private TextView mCancelView;
	private LinearLayout mListLayout;
	private TextView mConfirmView;
	/**
	 * One instance is shared by both the cancel and the confirm views.
	 */
	View.OnClickListener mItemClickListener = new YidongdaoConfirmClickListener(this);
	Context mContext;
	private String[] mItemNames;
	private String mTitle;
	/**
	 * Holds the caller's list itself, so changes DengguangItemClickListener makes to isopen land
	 * on the caller's entities.
	 */
	List<DengguangEntity> mItems;
	
	public YidongdaoDialogView(Context context, String title, List<DengguangEntity> lights) {
		super(context);
		mContext = context;
		mTitle = title;
		mItems = lights;
		LayoutInflater.from(context).inflate(R.layout.dialog_yidongdao, this);
		findViews();
		populateItems();
		setClickListeners();
	}

	public void setKongzhi_Listener(KongzhiListener l){
		mKongzhiListener = l;
	}
		
	public void setListener(YidongdaoSelectCallback l) {
		mListener = l;
	}

	public void setqueding_Visibility(boolean a){
		if(a){
			mConfirmView.setVisibility(View.VISIBLE);
		}else{
			mConfirmView.setVisibility(View.GONE);
		}
	}

	/**
	 * Appends rows to mListLayout without removing any, so rows added by populateItems or by an
	 * earlier call stay in place.
	 */
	public void setyidonglist(){
		if (!VersionUtil.isBlank(mTitle)) {
			mTitleView.setText(mTitle);
		}
		if (mItemNames != null) {
			mTitleView.setText(mTitle);
		}
		if (mItems != null) {
			for (int i = 0; i < mItems.size(); i++) {
				View view = LayoutInflater.from(mContext).inflate(R.layout.item_yidong, null);
				ImageView image = (ImageView)view.findViewById(R.id.fuxuankuang_IV);
				image.setVisibility(View.VISIBLE);
				TextView textView = (TextView) view.findViewById(R.id.item_yidong_TV);
				ImageView imageView = (ImageView)view.findViewById(R.id.fuxuankuang_IV);
				textView.setText(mItems.get(i).getName());
				// The row index is boxed as an Integer tag, which DengguangItemClickListener casts
				// back to find the entity in mItems.
				view.setTag(i);
				view.setOnClickListener(new DengguangItemClickListener(this));
				mListLayout.addView(view);
			}
		}
	}
	
	private void setClickListeners() {
		mCancelView.setOnClickListener(mItemClickListener);
		mConfirmView.setOnClickListener(mItemClickListener);
	}

	private void findViews() {
		mTitleView = (TextView) findViewById(R.id.biaoti_yidong);
		mCancelView = (TextView) findViewById(R.id.quxiao_yidong);
		mListLayout = (LinearLayout) findViewById(R.id.listview_yidong);
		mConfirmView = (TextView) findViewById(R.id.queding_yidong);
		// The cancel view starts hidden, and nothing in this class makes it visible again.
		mCancelView.setVisibility(View.GONE);
	}

	/**
	 * Runs once from the constructor; rows are tagged with their index for
	 * YidongdaoItemClickListener and show no check image.
	 */
	private void populateItems() {
		if (!VersionUtil.isBlank(mTitle)) {
			mTitleView.setText(mTitle);
		}
		if (mItemNames != null) {
			mTitleView.setText(mTitle);
		}
		if (mItems != null) {
			for (int i = 0; i < mItems.size(); i++) {
				View view = LayoutInflater.from(mContext).inflate(R.layout.item_yidong, null);
				TextView textView = (TextView) view.findViewById(R.id.item_yidong_TV);
				textView.setText(mItems.get(i).getName());
				view.setTag(i);
				view.setOnClickListener(new YidongdaoItemClickListener(this));
				mListLayout.addView(view);
			}
		}
	}
}
