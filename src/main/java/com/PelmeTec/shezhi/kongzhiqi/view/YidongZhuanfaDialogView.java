/*
 * Shows a panel listing the forwarders a device can be moved to, taken from the room or group in
 * the config whose name matches the device's address. The constructor inflates the layout, binds
 * the views and fills the list, and only then hooks up the buttons. Each row is a
 * ZhuanfaZiItemView that reports its clicks back here. The chosen row goes to
 * OnDialogActionListener.onItemSelected, and the cancel button maps to onCancel.
 */
package com.PelmeTec.shezhi.kongzhiqi.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.PelmeTec.shezhi.kongzhiqi.protocol.ConfigEntity;
import com.PelmeTec.shezhi.kongzhiqi.protocol.ForwarderEntity;
import com.PelmeTec.shezhi.kongzhiqi.protocol.GroupEntity;
import com.PelmeTec.shezhi.kongzhiqi.protocol.RoomEntity;
import com.pelmetec.R;
import com.belvira.icontrol.entities.common.Forwarder;
import com.belvira.tools.VersionUtil;

import java.util.ArrayList;
import java.util.List;

/***
 * 转发器移动弹窗
 * 
 */

public class YidongZhuanfaDialogView extends FrameLayout implements
		ZhuanfaZiItemView.OnItemActionListener {

	private TextView tv_queding;
	private TextView tv_quxiao;
	private TextView tv_biaoti;
	private LinearLayout biaoti_ll;
	private String[] names;
	private Context context;
	private LinearLayout zhuLL;
	OnDialogActionListener listener;

	private String title;
	private List<Forwarder> forwarders;
	private ForwarderEntity entity;
	private ConfigEntity config;

	public void setListener(OnDialogActionListener listener) {
		this.listener = listener;
	}

	public void setqueding_Visibility(boolean visi) {
		if (visi) {
			tv_queding.setVisibility(View.VISIBLE);
		} else {
			tv_queding.setVisibility(View.GONE);
		}
	}

	/**
	 * Inflation must come before initViews, since findViewById searches the inflated children.
	 * initViews must come before loadItems, which writes into the bound views.
	 */
	public YidongZhuanfaDialogView(Context context, String title, List<Forwarder> forwarders,ForwarderEntity itemForwarderEntity,ConfigEntity config) {
		super(context);
		this.context = context;
		this.title = title;
		this.forwarders = forwarders;
		this.entity =itemForwarderEntity;
		this.config = config;

		LayoutInflater.from(context).inflate(R.layout.dialog_yidongdao, this);

		initViews();
		loadItems();
		bindClickListeners();
	}

	private void initViews() {
		tv_biaoti = (TextView) findViewById(R.id.biaoti_yidong);
		tv_quxiao = (TextView) findViewById(R.id.quxiao_yidong);
		biaoti_ll = (LinearLayout) findViewById(R.id.listview_yidong);
		tv_queding = (TextView) findViewById(R.id.queding_yidong);
		zhuLL = (LinearLayout) findViewById(R.id.zhuLL);

		tv_quxiao.setVisibility(View.GONE);

		FrameLayout.LayoutParams ll = new FrameLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// Margins are in pixels, so the 15 on each side is not scaled for screen density.
		ll.bottomMargin = 15;
		ll.topMargin = 15;
		ll.leftMargin = 15;
		ll.rightMargin = 15;
		zhuLL.setLayoutParams(ll);
	}

	private void loadItems() {
		if (!VersionUtil.isBlank(title)) {
			tv_biaoti.setText(title);
		}

		if (names != null) {
			tv_biaoti.setText(title);
		}

		if (forwarders != null && config !=null) {
			List<RoomEntity> rooms = config.getRooms();// 所有房间
			List<GroupEntity> groups = config.getGroups();// 所有分组
			int sum =-99999;//最大信号值
			List<ForwarderEntity> bForwarders = new ArrayList<>();
			if(rooms!=null){
				for(int rr =0; rr<rooms.size();rr++){
					if(rooms.get(rr).getName().equalsIgnoreCase(entity.getAddr())){
						bForwarders = rooms.get(rr).getItems();//获得这个房间所有的转发器信息
						break;
					}
				}
			}

			// Groups are scanned after rooms, so a matching group replaces a matching room's list.
			if(groups!=null){
				for(int gg=0;gg<groups.size();gg++){
					if(groups.get(gg).getName().equalsIgnoreCase(entity.getAddr())){
						bForwarders=groups.get(gg).getItems();
						break;
					}
				}
			}
			if(bForwarders!=null){
				// 获取最大signal值
				for(int  l=0 ; l<bForwarders.size();l++) {
					ForwarderEntity forwarder = bForwarders.get(l);
					// sum starts at -99999 and zero averages are skipped, so it ends as the
					// largest nonzero average: for -70, 0 and -55 it becomes -55.
					if (sum < forwarder.getRssiAvg()) {
						if(forwarder.getRssiAvg()!=0){
							sum = forwarder.getRssiAvg();//信号middle值
						}
					}
				}

				// Adds one entry with forward address "0" only when no listed entry already has
				// that address.
				boolean flag = true;
				for (int ff = 0; ff < bForwarders.size(); ff++) {
					if ("0".equals(bForwarders.get(ff).getForwardAddr())) {
						flag = false;
						break;
					}
				}
				if (flag) {
					ForwarderEntity beisuoyouzhuanfa = new ForwarderEntity();
					beisuoyouzhuanfa.setForwardAddr("0");
					beisuoyouzhuanfa.forwardName = context.getResources()
							.getString(R.string.StrBeisuoyouzhuanfa);
					bForwarders.add(beisuoyouzhuanfa);
				}
				// Each row shows a locked copy whose address and name come from the entry's
				// forward address and forward name, so the row describes the target.
				for (int i = 0; i < bForwarders.size(); i++) {
					ForwarderEntity controller = bForwarders.get(i);
					ForwarderEntity forwarderNew= new ForwarderEntity();
					forwarderNew.copyFrom(controller);
					forwarderNew.locked = true;
					forwarderNew.setAddr(controller.getForwardAddr());
					forwarderNew.name = controller.forwardName;
					// With sum -55, every copy whose average is exactly -55 gets the best mark.
					if(forwarderNew.getRssiAvg()== sum&&sum!=0){
						forwarderNew.best = true;
					}
					// Weakness follows the strongest reading, not the row's own. If that reading
					// is -85, or no row has a nonzero average so sum stays -99999, every row is
					// marked weak.
					if(sum<-80){
						forwarderNew.weak = true;
					}
					ZhuanfaZiItemView zfItemView = new ZhuanfaZiItemView(context);
					zfItemView.setZhuClickListener(this);
					zfItemView.a(forwarderNew);
					biaoti_ll.addView(zfItemView);

				}
			}
		}
	}
	private void bindClickListeners() {
		tv_quxiao.setOnClickListener(clickListener);
		tv_queding.setOnClickListener(clickListener);
	}

	private OnClickListener clickListener = new OnClickListener() {
		@Override
		public void onClick(View view) {
			// Only the cancel button reaches the listener; a confirm click has no effect.
			switch (view.getId()) {
			case R.id.queding_yidong:
				break;
			case R.id.quxiao_yidong:
				if (listener != null) {
					listener.onCancel();
				}
				break;
			}
		}
	};
	public interface OnDialogActionListener {
		public void onCancel();

		public void onItemSelected(ForwarderEntity data);
	}

	/**
	 * Passes a tapped row's copy to the listener; null items are dropped.
	 */
	@Override
	public void onItemClick3(ForwarderEntity item) {

		if(item!=null) {
			if (listener != null)
				listener.onItemSelected(item);
		}

	}

	@Override
	public void onItemLongClick(ForwarderEntity item) {

	}


}
