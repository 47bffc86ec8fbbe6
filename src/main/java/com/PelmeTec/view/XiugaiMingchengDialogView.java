/*
 * Dialog content with two modes switched by the switch text: a name mode where the user types a
 * name, and a scene mode listing saved scenes to pick from. The constructor inflates the layout
 * and loads the channel list once. confirm() later uses those channel names to reject duplicates.
 * confirm() validates the current mode's input and reports it to the RenameCallback.
 * ShowItemAdapter reports scene picks back through onItemSelected.
 */
package com.PelmeTec.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.PelmeTec.adapter.ShowItemAdapter;
import com.PelmeTec.entity.ToggleEntity;
import com.PelmeTec.ui.CustomToast;
import com.pelmetec.R;
import app.store.ChannelManager2;
import app.store.EntityManager;
import com.belvira.icontrol.entities.Channel;
import com.belvira.icontrol.entities.Scene2;
import com.belvira.icontrol.utilities.CommonUtils;
import com.belvira.icontrol.utilities.LogUtils;
import com.belvira.tools.DeviceUtils;
import com.belvira.tools.VersionUtil;
import com.belvira.tools.jichuActivity;
import com.belvira.view.BiaoQianViewGroup;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

/**
 * 重命名对话框
 * 
 */
public class XiugaiMingchengDialogView extends FrameLayout implements View.OnClickListener, ShowItemAdapter.ItemSelectListener {

	//******************* 外部接口 start ************************@//
	public interface RenameCallback {
		public void onCancel();
		/**
		 * position carries mSelectedIndex in name mode but the chosen scene's id in scene mode.
		 */
		public void onConfirm(String newName, int position);
	}
	private RenameCallback mListener;
	//******************* 外部接口 end **************************@//
	/******************* rename widgets start ***********************/
	private Button mConfirmButton;
	private Button mCancelButton;
	private TextView mTitleView;
	/**
	 * Package-visible because ShowKeyboardTask2 takes this field's context to reach the input
	 * method service.
	 */
	EditText mNameEdit;
	private BiaoQianViewGroup mTagGroup;
	/******************* rename widgets end ***********************/
	/******************* switch widgets start *********************/
	private TextView mSwitchView;
	private TextView mDescView;
	private ListView mListView;
	private LinearLayout mListContainer;
	private ShowItemAdapter mAdapter;
	/**
	 * Flipped by toggleMode, cleared by showRenameMode and read by confirm to choose which input
	 * to validate.
	 */
	boolean mIsNewScene = false;
	/******************* switch widgets end *********************/
	private int mSelectedPosition = -1;
	private int mSelectedIndex;
	private Context mContext;
	private ChannelManager2 mDataManager;
	private List<ToggleEntity> mItems;
	/**
	 * Loaded once in the constructor; confirm compares typed names against these channel names.
	 */
	private List<Channel> mChannels;
	
	public XiugaiMingchengDialogView(Context context) {
		super(context);
		mContext = context;
		LayoutInflater.from(context).inflate(R.layout.dialog_xiugaimingcheng, this);
		mDataManager = new ChannelManager2(context);
		mChannels = mDataManager.getChannelList();
		initViews();
	}
	
	private void initViews() {
		mConfirmButton = (Button) this.findViewById(R.id.quedingTextView);
		mCancelButton = (Button) this.findViewById(R.id.quxiaoTextView);
		mTitleView = (TextView) this.findViewById(R.id.tianjia_name_TV);
		mNameEdit = (EditText) this.findViewById(R.id.sousoukuang_tankuang_EditText);
		mTagGroup = (BiaoQianViewGroup) this.findViewById(R.id.baioqin);
		
		mSwitchView = (TextView) this.findViewById(R.id.QiehuanTV);
		mDescView = (TextView) this.findViewById(R.id.ShuomingTV);
		mListView = (ListView) this.findViewById(R.id.ChangjingLV);
		mListContainer = (LinearLayout) this.findViewById(R.id.ChangjingLL);	
		
		bindListeners();
	}
	
	private void bindListeners() {
		mConfirmButton.setOnClickListener(this);
		mCancelButton.setOnClickListener(this);
		mSwitchView.setOnClickListener(this);
	}
	
	/**
	 * Each switch into scene mode clears the selection, hides the edit box and rebuilds the scene
	 * list from storage. Switching back restores the edit box and the fixed title.
	 */
	private void toggleMode() {
		
		mIsNewScene = ! mIsNewScene;
		LogUtils.logDebug("-isqiehuan--" + mIsNewScene);	
		if(mIsNewScene){
			mSelectedPosition = -1 ;
			mNameEdit.setVisibility(View.GONE);
			mListContainer.setVisibility(View.VISIBLE);
			mSwitchView.setText(R.string.UIxinjianChangjing);
			mDescView.setVisibility(View.VISIBLE);
			// Whatever the user typed becomes the title shown above the scene list.
			String ntitle  = mNameEdit.getText().toString();
			mTitleView.setText(ntitle);
			loadScenes();
		}
		else{
			mNameEdit.setVisibility(View.VISIBLE);
			mListContainer.setVisibility(View.GONE);
			mSwitchView.setText(R.string.UIHebingChangjing);
			mDescView.setVisibility(View.GONE);	
			mTitleView.setText(R.string.UIxinjianChangjing);
		}
	}
	
	private void confirm() {
		// Without a callback, confirm does nothing at all: no validation and no toasts.
		if(mListener != null){
			
			if(mIsNewScene){
				// A null list means no scenes were loaded, and the tap is ignored.
				if(mItems != null){
					if(mSelectedPosition == -1){
						jichuActivity.showToast(mContext, mContext.getString(R.string.StrHebingChangjing));
					} else {
						ToggleEntity item = mItems.get(mSelectedPosition);
						// loadScenes stored the id as a decimal string, so it parses back to the
						// same int; a non-numeric value would throw NumberFormatException.
						int sceneid = Integer.parseInt(item.value);
						LogUtils.logDebug("=id==" + sceneid);
						mListener.onConfirm(item.name, sceneid);
					}
				}
			}else{
				// Trimmed first, so a name made only of spaces counts as blank and the same
				// trimmed text is what gets reported.
				String name = mNameEdit.getText().toString().trim();
				if(VersionUtil.isBlank(name)){
					CustomToast
							.showCenterToast(mContext, mContext
									.getString(R.string.act_add_device_name_not_null_warning));		
				} else {
					boolean blag = true;					
					// The 20 limit is measured by CommonUtils.getByteLength, not by character
					// count.
					if(CommonUtils.getByteLength(name) > 20) {
						CustomToast.showCenterToast(mContext,mContext.getString(R.string.act_add_name_length_limit_warning));
						return;
					} else {
						// Exact, case-sensitive match; the first channel with the same name stops
						// the scan and leads to the name-exists toast.
						for(Channel temp : mChannels){
							if(temp.getName().equals(name)){
								blag = false;
								break;
							}
						}
						if(blag){
							mListener.onConfirm(name, mSelectedIndex);
						}else{
							CustomToast.showCenterToast(mContext, mContext.getString(R.string.name_exist));
						}
					}
				}
			}
			
		}
	}
	
	/**
	 * Builds one ToggleEntity per scene in load order, with the scene id as a string in value. It
	 * installs a fresh adapter, so selection positions index this new list.
	 */
	private void loadScenes() {
		mItems = new ArrayList<ToggleEntity>();
		List<Scene2> scenes = new EntityManager(mContext).loadAllDetailed();
		for(int i = 0;i < scenes.size();i ++){
			ToggleEntity tEntity = new ToggleEntity();
			tEntity.name = scenes.get(i).getName();
			tEntity.value = "" + scenes.get(i).getSceneId();
			mItems.add(tEntity);
		}
		mAdapter = new ShowItemAdapter(mContext, mItems, this);
		mListView.setAdapter(mAdapter);
	}
 
	@Override
	public void onClick(View v) {
		// Dispatches by view id; clicks from any other view are ignored.
		switch (v.getId()) {
		case R.id.quedingTextView:
			confirm();
			break;
			
		case R.id.quxiaoTextView:
			if(mListener != null){
				mListener.onCancel();
			}
			break;
			
		case R.id.QiehuanTV:
			toggleMode();
			break;

		default:
			break;
		}
	}

	public void setMyListener(RenameCallback listener){
		mListener = listener;
	}
	
	public void setShuomingTV(String strdesc){
		mDescView.setText(strdesc);
	}

	public void setedittext(String name){
		mNameEdit.setText(name);
		//将光标定位到文字的后面
		int pos = name.length();
		mNameEdit.setSelection(pos);
		mNameEdit.requestFocus();
		// Each call creates its own one-shot Timer, which runs ShowKeyboardTask2 once after 200
		// ms.
		if(!DeviceUtils.isSoftInputShowing(mContext)){
			Timer timer = new Timer();
			timer.schedule(new ShowKeyboardTask2(this), 200);
		}
	}
	
	/**
	 * When a is false, the title is hidden. When true, the title is shown and replaced only by a
	 * non-blank name; otherwise it keeps its current text.
	 */
	public void settitle(boolean a, String name) {
		if (a) {
			if (!VersionUtil.isBlank(name)) {
				mTitleView.setText("" + name);
			}
			mTitleView.setVisibility(View.VISIBLE);
		} else {
			mTitleView.setVisibility(View.GONE);
		}
		
	}
	
	/**
	 * Resets only the mode flag and the switch's visibility; views that toggleMode changed earlier
	 * keep their current visibility.
	 */
	public void showRenameMode() {
		mIsNewScene = false;
		mSwitchView.setVisibility(View.VISIBLE);
	}
	
	@Override
	public void onItemSelected(int position) {
		// position comes from ShowItemAdapter and indexes mItems in confirm.
		mSelectedPosition = position;
	}
	
	
}
