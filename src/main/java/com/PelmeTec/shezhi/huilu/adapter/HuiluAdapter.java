/*
 * Backs a list of channel rows, each a Map with keys such as "id", "type", "name", "address",
 * "forward" and "shangdian", and binds icon, name, address, forward level and an open/closed
 * toggle into a recycled ViewHolder. The inner click handler routes clicks by view id to the
 * ViewClickListener, the ControlListener, a controller-picker dialog or the "shangdian" toggle.
 * Inline renaming is marked by editPosition, editingHolder and the static AppConfig.autoConnect
 * flag together, and finishEditing saves the name and clears them. Each saved change sets
 * AppConfig.autoSync and ConfigStore.setIsUpdate(1) and then calls SyncHelper.syncDefault().
 */
package com.PelmeTec.shezhi.huilu.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.state.AppConfig;
import app.store.ChannelGroupStore;
import app.store.ChannelManager2;
import app.store.ConfigStore;
import app.store.ControlManager;
import app.store.ProgramStore;
import app.store.SceneManager2;

import com.PelmeTec.listener.ViewClickListener;
import com.PelmeTec.shezhi.huilu.view.HongwaiNewView;
import com.PelmeTec.sync.DeviceIconResolver;
import com.PelmeTec.sync.ImageCache;
import com.PelmeTec.sync.LanguageUtil;
import com.PelmeTec.sync.ImageSyncManager;
import com.PelmeTec.ui.CustomToast;
import com.PelmeTec.view.DialogXuanzekongzhiqi;
import com.PelmeTec.listener.DataListener;
import com.pelmetec.R;
import com.belvira.entity.tianjiahuilu_entity;
import com.belvira.icontrol.entities.Channel;
import com.belvira.icontrol.entities.ChannelGroupItem;
import com.belvira.icontrol.entities.Controller;
import com.belvira.icontrol.entities.common.SensorTypes;
import com.belvira.icontrol.utilities.CommonUtils;
import com.belvira.icontrol.utilities.SyncHelper;
import com.belvira.tools.DeviceUtils;
import com.belvira.tools.DialogHolder2;
import com.belvira.tools.VersionUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class HuiluAdapter extends BaseAdapter {
	List<Map<String, Object>> dataList;
	Context context;
	/**
	 * Holder of the row shown in rename mode; because rows are recycled, getView reassigns it when
	 * it rebinds the edited row, and finishEditing reads its EditText before nulling it.
	 */
	private ViewHolder editingHolder = null;
	ControlListener controlListener;
	/**
	 * Position of the row being renamed, or -1 for none; saveEditedName indexes dataList with it,
	 * so it must stay valid while an edit is open.
	 */
	int editPosition = -1;
	ChannelManager2 channelDb;
	private ChannelGroupStore nameDao;
	ViewClickListener stateListener;
	ControlManager manager;
	private ProgramStore groupManager;
	private ImageCache imageLoader;
	SceneManager2 controllerManager;
	private List<Controller> controllers;
	private boolean hasMultipleControllers = false;
	private ItemChangeListener itemChangeListener;

	public HuiluAdapter(Context context, List<Map<String, Object>> dataList) {
		this.context = context;
		this.dataList = dataList;
		channelDb = new ChannelManager2(context);
		nameDao = new ChannelGroupStore(context);
		manager = ControlManager.getInstance(context);
		groupManager = new ProgramStore(context);
		imageLoader = new ImageCache(context);
		controllerManager = new SceneManager2(context);
		// The controller list is read once here, so controllers added or removed later are not
		// seen by the picker or by hasMultipleControllers.
		controllers = controllerManager.getScenes();
		if (controllers.size() > 1) {
			hasMultipleControllers = true;
		}
	}

	@Override
	public int getCount() {
		if (dataList == null) {
			return 0;
		}
		return dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder p ;
		if (convertView == null) {
			p = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_huilu, null);
			p.mainLayout = (LinearLayout) convertView.findViewById(R.id.zhuLL);
			p.scanLayout = (LinearLayout) convertView.findViewById(R.id.item_right_saomiao);
			p.iconImage = (ImageView) convertView
					.findViewById(R.id.biaozhi);
			p.nameText = (TextView) convertView.findViewById(R.id.name_TV);
			p.nameEdit = (EditText) convertView.findViewById(R.id.name_EV);
			p.addressText = (TextView) convertView
					.findViewById(R.id.addr_TV);
			p.scanProductText = (TextView) convertView
					.findViewById(R.id.item_right_chanchu_saomiao);
			p.queryReplaceText = (TextView) convertView
					.findViewById(R.id.item_right_chaxuntihuan);
			p.testImage = (ImageView) convertView.findViewById(R.id.ceshi_IV);
			p.replaceImage = (ImageView) convertView
					.findViewById(R.id.tihuan_IV);
			p.filterText = (TextView) convertView.findViewById(R.id.shaixuan_TV);
			p.filterImage = (ImageView) convertView.findViewById(R.id.shaixuan_IV);
			p.filterLayout = (LinearLayout) convertView.findViewById(R.id.shaixuan_LL);
			p.forwardFlagText = (TextView) convertView
					.findViewById(R.id.zhaunfaflag_TV);
			p.versionQueryText = (TextView) convertView
					.findViewById(R.id.item_right_chaxunbanben);
			convertView.setTag(p);
		} else {
			p = (ViewHolder) convertView.getTag();
		}
		
		// The right-hand scan column is 3/7 of the screen width, halved on tablets; e.g. 1080 px
		// gives 1080*3/7 = 462 by integer division, or 231 on a tablet. If the width lookup
		// throws, 480 is used unscaled.
		int screenWidth = 480;
		try {
			screenWidth = DeviceIconResolver.getScreenWidth(context);
			screenWidth = screenWidth * 3 / 7;
			if (DeviceUtils.isTablet(context)) {
				screenWidth = screenWidth / 2;
			}
		} catch (Exception e) {
		}
		
		p.versionQueryText.setVisibility(View.VISIBLE);

		LinearLayout.LayoutParams paramts = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		p.mainLayout.setLayoutParams(paramts);
		LinearLayout.LayoutParams paramts2 = new LinearLayout.LayoutParams(screenWidth, LinearLayout.LayoutParams.FILL_PARENT);
		p.scanLayout.setLayoutParams(paramts2);
		// A null map skips all binding and the long-press wiring. "type" and "forward" must hold
		// Integers and "shangdian" a non-null String, since they are unboxed or compared without
		// null checks.
		Map<String, Object> map = dataList.get(position);
		if (null != map) {
			int type = (int) map.get("type");
			String image = (String) map.get("uuidstr");
			// A non-zero level shows a label, e.g. 2 gives "2级转发" in Chinese or "2 Forward"
			// otherwise; zero hides it with GONE so it takes no space.
			int forward = (int) map.get("forward");
			if (forward != 0) {
				if (LanguageUtil.isChinese(context)) {
					p.forwardFlagText.setText(forward+"级转发");
				}else {
					p.forwardFlagText.setText(forward+" Forward");
				}
				
				p.forwardFlagText.setVisibility(View.VISIBLE);
			}else {
				p.forwardFlagText.setVisibility(View.GONE);
			}

			// Icon priority: a non-blank "uuidstr", first from ImageCache and through
			// ImageSyncManager when that reports failure; then a numeric "imageid" mapped by
			// getLightIcon, which parseInt rejects with an uncaught exception if not numeric; then
			// a fixed drawable for forwarded rows or the type's default icon.
			if (!VersionUtil.isBlank(image)) {
				boolean ret = imageLoader.displayImage(image, ".jpg", 1,
						p.iconImage);
				if (!ret) {
					ImageSyncManager.loadImageIntoImageView(context, image,
							p.iconImage, 1);
				}
			} else {
				String imageId = (String) map.get("imageid");
				if (!VersionUtil.isBlank(imageId)) {
					int icon_index = Integer.parseInt(imageId);
					int iconId = imageLoader.getLightIcon(icon_index);
					p.iconImage.setImageResource(iconId);
				} else {
					if (forward != 0) {
						p.iconImage.setImageResource(R.drawable.juxing2);
					} else {
						p.iconImage.setImageResource(DeviceIconResolver
								.getDeviceIcon(type));
					}
					
				}
			}

			// For backlight switches and these type codes the toggle is hidden with INVISIBLE, so
			// it keeps its space and the row layout does not shift.
			if (SensorTypes.isBacklightSwitch(type) || type==4103
					|| type==4113 || type==4106
					|| type==4110 || type==4111 || type==4112)
			{
				p.filterLayout.setVisibility(View.INVISIBLE);
			}else {
				p.filterLayout.setVisibility(View.VISIBLE);
			}
			

			String name = (String) map.get("name");
			if (!VersionUtil.isBlank(name)) {
				p.nameText.setText(name + "");
				p.nameEdit.setText(name + "");
			}

			String addr = (String) map.get("address");
			if (!VersionUtil.isBlank(addr)) {
				p.addressText.setText(addr + "");
			}

			// Only "00", ignoring case, shows closed in grey; any other value, such as "FF", shows
			// open in green. onFilterClick flips this same key.
			String state = (String) map.get("shangdian");
			if(state.equalsIgnoreCase("00")) {
				p.filterText.setText(R.string.close);
				p.filterText.setTextColor(context.getResources().getColor(R.color.bi_B0B8C9));
			}else {
				p.filterText.setText(R.string.open);
				p.filterText.setTextColor(context.getResources().getColor(R.color.bi_45CC7E));
			}
			// Only the row at editPosition shows the EditText, and only while
			// AppConfig.autoConnect is true; other rows, or that row once the flag is cleared,
			// show the plain TextView.
			p.nameEdit.clearFocus();
			if (position == editPosition) {
				if(AppConfig.autoConnect) {
					editingHolder = p;
					p.nameEdit.setVisibility(View.VISIBLE);
					p.nameText.setVisibility(View.GONE);
					p.nameEdit.setCursorVisible(true);
					p.nameEdit.requestFocus();
					p.nameEdit.setSelection(p.nameEdit.getText().length());
				}
				else {
					p.nameEdit.setVisibility(View.GONE);
					p.nameText.setVisibility(View.VISIBLE);
				}
			} else {
				p.nameEdit.setVisibility(View.GONE);
				p.nameText.setVisibility(View.VISIBLE);
			}
			// Position and holder are stored on the main layout under separate keys so the
			// long-press handler can tell which row and which recycled holder were pressed.
			p.mainLayout.setTag(R.id.saomiao_edit_id_1, position);
			p.mainLayout.setTag(R.id.saomiao_edit_id_2, p);// 将ViewHolder存储在View中（即将控件的owner传递给View）;
			p.mainLayout.setOnLongClickListener(new com.PelmeTec.shezhi.huilu.adapter.LongPressListener(this));

		}

		// Each control is tagged with the position under its own view id, and the click handler
		// reads the tag back with that same id; the main layout gets the listener but no position
		// tag.
		View.OnClickListener listener = new com.PelmeTec.shezhi.huilu.adapter.ItemClickListener(this, position);
		p.iconImage.setTag(R.id.biaozhi, position);
		p.iconImage.setOnClickListener(listener);

		p.filterLayout.setTag(R.id.shaixuan_LL, position);
		p.filterLayout.setOnClickListener(listener);
		
		p.testImage.setTag(R.id.ceshi_IV, position);
		p.testImage.setOnClickListener(listener);

		p.replaceImage.setTag(R.id.tihuan_IV, position);
		p.replaceImage.setOnClickListener(listener);

		p.mainLayout.setOnClickListener(listener);

		p.scanProductText.setTag(R.id.item_right_chanchu_saomiao, position);
		p.scanProductText.setOnClickListener(listener);

		p.queryReplaceText.setTag(R.id.item_right_chaxuntihuan, position);
		p.queryReplaceText.setOnClickListener(listener);
		
		p.versionQueryText.setTag(R.id.item_right_chaxunbanben, position);
		p.versionQueryText.setOnClickListener(listener);
		return convertView;
	}

	final public class ViewHolder {
		public LinearLayout mainLayout;
		public LinearLayout scanLayout;
		public ImageView iconImage;
		public TextView nameText;
		public EditText nameEdit;
		public TextView addressText;
		public TextView scanProductText;
		public TextView queryReplaceText;
		public ImageView testImage;
		public ImageView replaceImage;
		public TextView filterText;
		public ImageView filterImage;
		public LinearLayout filterLayout;	
		public TextView forwardFlagText;
		public TextView versionQueryText;
	}

	/**
	 * Holds the row position it was built for, which the edit guard uses; after the guard it
	 * dispatches on the clicked view's id and reads the position from that view's tag.
	 */
	final class ItemClickListener implements android.view.View.OnClickListener {
		int position;
		public ItemClickListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			// A click on the edited row's main layout is ignored so tapping inside it does not end
			// the edit; a click on another row saves and ends the edit first, and stops there if
			// it hit that row's main layout. Clicks on the edited row's other controls fall
			// through to the switch.
			if (editPosition != -1) {
				int tag = position;
				if (tag == editPosition && v.getId() == R.id.zhuLL) {
					return;
				}
				else if (tag != editPosition) {
					finishEditing();
					if (v.getId() == R.id.zhuLL) {
						return;
					}
				}
				
			}
			switch (v.getId()) {
			case R.id.biaozhi:
			{
				try {
					if (stateListener != null) {
						int tag = (int) v.getTag(R.id.biaozhi);
						stateListener.onItemClick2(tag, v);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
				break;
			case R.id.shaixuan_LL:
			{
				onFilterClick(v);
			}
				break;
			case R.id.ceshi_IV:
			{
				int tag = (int) v.getTag(R.id.ceshi_IV);
				if (stateListener != null) {
					stateListener.onItemClick2(tag, v);
				}
			}
				break;
			case R.id.tihuan_IV:
			{
				int tag = (int) v.getTag(R.id.tihuan_IV);
				// Picking another controller is offered only when more than one exists; otherwise
				// the click does nothing.
				if (hasMultipleControllers) {
					showControllerPicker(tag);
				}
			}
				break;
			case R.id.item_right_chanchu_saomiao:
			{
				// Resolves the channel by the row's "id" to get its address, tells the
				// ControlListener about the row, then opens the infrared dialog for that address
				// with an empty Intent.
				int pos = (int) v.getTag(R.id.item_right_chanchu_saomiao);
				Map<String, Object> map = dataList.get(pos);
				int channelId = (int) map.get("id");
				Channel channel = channelDb.findChannelById(channelId);
				String address = channel.getAddress();
				
				
				if (controlListener != null) {
					controlListener.onItemSelected(pos);
				}
				openInfraredView(address, new Intent(), pos);
			}
				break;
			case R.id.item_right_chaxuntihuan:
			{
				int pos = (int) v.getTag(R.id.item_right_chaxuntihuan);
				if (controlListener != null) {
					controlListener.onItemSelected(pos);
				}
			}
				break;
			case R.id.item_right_chaxunbanben:
			{
				int pos = (int) v.getTag(R.id.item_right_chaxunbanben);
				if (controlListener != null) {
					controlListener.onItemRemoved(pos);
				}
			}
				break;
			default:
				break;
			}
		}

	}

	final class LongPressListener implements
			android.view.View.OnLongClickListener {

		@Override
		public boolean onLongClick(View v) {
			// When AppConfig.autoConnect is false the press is consumed and nothing happens;
			// returning true also keeps a normal click from following.
			if (!AppConfig.autoConnect) {
				return true;
			}
			LinearLayout layout = (LinearLayout) v;

			int position = (int) layout.getTag(R.id.saomiao_edit_id_1);
			ViewHolder p = (ViewHolder) layout.getTag(R.id.saomiao_edit_id_2);
			int currentPosition = editPosition;
			if(position != currentPosition) {
				if(currentPosition != -1 && p != null) {
					finishEditing();
				}
			}
			
			editPosition = position;
			editingHolder = p;
			// notifyDataSetChanged redraws the list, and the lines after it switch the pressed
			// holder to its EditText directly so the field is shown and focused without waiting
			// for getView.
			notifyDataSetChanged();
			p.nameEdit.setVisibility(View.VISIBLE);
			p.nameText.setVisibility(View.GONE);
			p.nameEdit.setCursorVisible(true);
			p.nameEdit.requestFocus();
			p.nameEdit.setSelection(p.nameEdit.getText().length());
			return true;
		}

	}

	/**
	 * Validates the text in editingHolder and writes it for the row at editPosition; both must be
	 * set, as finishEditing checks. A rejected name changes no stored data, and in the duplicate
	 * cases the row's map is reset to the stored name so the next redraw shows it.
	 */
	private void saveEditedName() {
		String name = editingHolder.nameEdit.getText().toString().trim();
		if (name.length() == 0) {
			Toast.makeText(context, context.getString(R.string.act_add_device_name_not_null_warning), Toast.LENGTH_SHORT).show();
			return;
		}
		// The limit applies to CommonUtils.getByteLength, so 20 is a byte count as that method
		// measures it, not a character count.
		int k = CommonUtils.getByteLength(name);
		if(k > 20){
			Toast.makeText(context, context.getString(R.string.act_add_name_length_limit_warning), Toast.LENGTH_SHORT).show();
			return;
		}
				
		Channel oldChannel = channelDb.findChannelById((int)dataList.get(editPosition).get("id"));
		String oldName = oldChannel.getName();	
	
		// The channelDb duplicate check runs only when the name changed, so saving an unchanged
		// name does not clash with itself.
		if (!name.equals(oldName)) {
			if (channelDb.isStateMatched(name)) {
				Toast.makeText(context, context.getString(R.string.name_exist),
						Toast.LENGTH_SHORT).show();
				dataList.get(editPosition).put("name", oldName);
				return;
			}
		}
		
		// This check runs even when the name is unchanged, and its result alone decides whether
		// the save goes ahead.
		boolean isUnique = nameDao.deleteGroupByName(name);
		if (isUnique) {//isUnique为true,表示我取得的名称和情景name完重复
			Toast.makeText(context, context.getString(R.string.name_exist),
					Toast.LENGTH_SHORT).show();
			dataList.get(editPosition).put("name", oldName);
			return;
		}
		else{

			// On success the channel store is updated first, then the row's map so the list shows
			// the new name, then sync is requested.
			channelDb.hasPassage((int)dataList.get(editPosition).get("id"),name);
			dataList.get(editPosition).put("name", name + "");			
			AppConfig.autoSync = true;
			ConfigStore.setIsUpdate(1);
			SyncHelper.syncDefault();
		}
	}

	/**
	 * 长按一行（LongPressListener已记下editPosition）：有多个控制器时打开选控制器和改名的对话框，
	 * 否则这一行进入改名，getView按AppConfig.autoConnect显示输入框。
	 */
	void onItemLongPressed(int position) {
		if (hasMultipleControllers) {
			showControllerPicker(position);
			return;
		}
		AppConfig.autoConnect = true;
		notifyDataSetChanged();
	}

	public void finishEditing() {
		// AppConfig.autoConnect marks a row in rename mode; it is cleared even when nothing is
		// being edited.
		AppConfig.autoConnect = false;
		// saveEditedName must run before editPosition is reset because it indexes dataList with
		// it, and the keyboard is hidden through editingHolder before that reference is dropped. A
		// rejected name still ends the edit, so the typed text is discarded.
		if (editPosition != -1&&null!=editingHolder) {
			saveEditedName();
			editPosition = -1;
			notifyDataSetChanged();
			// 隐藏键盘
			InputMethodManager inputMethodManager = (InputMethodManager) editingHolder.nameEdit
					.getContext().getSystemService(
							Context.INPUT_METHOD_SERVICE);
			inputMethodManager.hideSoftInputFromWindow(
					editingHolder.nameEdit.getWindowToken(), 0);
			editingHolder = null;
		}
	}

	/**
	 * Callbacks for a row's right-hand actions, given the adapter position: onItemSelected from
	 * the scan and query-replace controls, onItemRemoved from the version-query control.
	 */
	public interface ControlListener {
		void onItemSelected(int position);

		void onItemRemoved(int position);
	}

	public void setStateListener(ViewClickListener l) {
		this.stateListener = l;
	}

	public void setControlListener(ControlListener l) {
		this.controlListener = l;
	}

	public interface ItemChangeListener {
		void onItemChanged(Object view);
	}

	public void setItemChangeListener(ItemChangeListener l) {
		this.itemChangeListener = l;
	}

	/**
	 * Shows a HongwaiNewView for the channel found by address inside a DialogHolder2; choosing an
	 * item in the view dismisses the dialog.
	 */
	final void openInfraredView(String address, Intent intent, int position) {
		final DialogHolder2 h = new DialogHolder2(context);
		Channel channel = channelDb.findChannelByAddress(address);
		HongwaiNewView view = new HongwaiNewView(context, channel, 0);
		view.setIntent(intent);
		view.setItemClickListener(new HongwaiNewView.SelectionListener() {

			@Override
			public void onSelected(Object item) {
				h.dismiss();
			}
		});
		h.show(view);
	}

	/**
	 * Lists every controller, marking as selected the entry whose id equals the channel's
	 * controller id, and hands the dialog the same Channel instance that the result callback later
	 * saves.
	 */
	private void showControllerPicker(final int position) {
		final Map<String, Object> dl_sj = dataList.get(position);
		final Channel channel = channelDb
				.findChannelById((int) dl_sj.get("id"));
		final DialogHolder2 h = new DialogHolder2(context);
		final DialogXuanzekongzhiqi view = new DialogXuanzekongzhiqi(context);
		ArrayList<tianjiahuilu_entity> list = new ArrayList<tianjiahuilu_entity>();
		for (int i = 0; i < controllers.size(); i++) {
			tianjiahuilu_entity param = new tianjiahuilu_entity();
			param.name = controllers.get(i).getName();
			param.id = controllers.get(i).getControllerId();
			if (param.id == channel.getControllerId()) {
				param.isxuanzhong = true;
			}
			list.add(param);
		}
		view.setData(list,channel);
		view.setMySwitchListener(new DataListener() {

			@Override
			public void onStart() {
				h.dismiss();
			}

			// A result saves the channel through ControlManager.addChannel, copies its name into
			// the row's map, closes the dialog, requests sync and redraws; onStart only closes the
			// dialog.
			@Override
			public void onDataResult(Object result) {
				String name = channel.getName();
				channel.setName(name);
				// The channel is stored as closed, "00".
				channel.setInitialstate("00");
				manager.addChannel(context, channel);
				dl_sj.put("name", name);
				h.dismiss();
				AppConfig.autoSync = true;
				ConfigStore.setIsUpdate(1);
				SyncHelper.syncDefault();

				notifyDataSetChanged();
			}
		});
		h.show(view);
	}

	/**
	 * Toggles a row's open/closed flag: refuses with a toast when the channel already has a
	 * control-group item, otherwise flips "shangdian" in the map and the channel's initial state,
	 * stores the channel and starts a sync.
	 */
	final void onFilterClick(View v) {
		try {
			String initstate = "00";
			int position = (int) v.getTag(R.id.shaixuan_LL);
			// The listener is told before the group check, so it fires even when the toggle is
			// then refused.
			if(itemChangeListener != null) {
				itemChangeListener.onItemChanged(dataList.get(position));
			}
			String addr = (String) dataList.get(position).get("address");
			Channel channel = channelDb.findChannelByAddress(addr);
			ChannelGroupItem item_ctgp = groupManager.loadProgramById(
					channel.getChannelId());
			// A group item with id 0 counts as no group, the same as null.
			if (item_ctgp != null&&item_ctgp.getItemId()!=0) {
				CustomToast.showCenterToast(context, context.getString(R.string.str_actuator_added_control_group));
				return;
			}
			String state = -1+"";
			boolean isOn = true;
			// "00" becomes "FF"; any other value, e.g. "FF" or "01", becomes "00".
			String ss = (String) dataList.get(position).get("shangdian");
			if(ss.equalsIgnoreCase("00")) {
				isOn = false;
			}
			else {
				isOn = true;
			}
			
			if(isOn) {//关
				state = "00";
				dataList.get(position).put("shangdian", "00");
			}
			else {//开
				state = "FF";
				dataList.get(position).put("shangdian", "FF");
			}
			initstate = "" + state;
			channel.setPushed_ret(-1);
			channel.setInitialstate(initstate);
			channelDb.isChannelStored(channel);
			AppConfig.autoSync = true;
			ConfigStore.setIsUpdate(1);
			SyncHelper.syncDefault();
			notifyDataSetChanged();
			
			
		} catch (Exception e) {
			// An exception is only logged; steps already done are not undone, so the map may be
			// flipped without the channel being stored.
			e.printStackTrace();
		}
	}
    
}
