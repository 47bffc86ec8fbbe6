/*
 * Draws one forwarder entry as a row showing its name, its address and its average, minimum and
 * maximum signal in dBm. Colours and a rating mark come from the entry's weak and best flags.
 * Locked entries show a separator instead of the type badge; unlocked ones show a device or switch
 * icon chosen by their numeric type. The one-argument constructor inflates and binds the row,
 * a(ForwarderEntity) then supplies the data, and click and long press on the main layout are
 * reported to OnItemActionListener.
 */
package com.PelmeTec.shezhi.kongzhiqi.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.PelmeTec.shezhi.kongzhiqi.protocol.ForwarderEntity;
import com.PelmeTec.sync.DeviceIconResolver;
import com.PelmeTec.sync.ImageCache;
import com.pelmetec.R;
import com.belvira.icontrol.entities.common.ChannelTypes;
import com.belvira.tools.DeviceUtils;
import com.belvira.tools.VersionUtil;

/**
 * Listviewitem for forwarders.
 *
 */
public class ZhuanfaZiItemView extends FrameLayout implements
		View.OnClickListener, View.OnLongClickListener {

	private LinearLayout zhuLayout;
	private LinearLayout badgeLayout;
	private ImageView badgeImage;
	private TextView nameView;
	private TextView addrView;
	private TextView maxView;
	private TextView avgView;
	private TextView minView;
	private TextView ratingView;

	private ImageView lockIcon;
	private TextView marginView;
	private TextView lineView;


	private ForwarderEntity item = null;

	private ImageCache imageCache;
	private OnItemActionListener listener;
	private Context context;

	/**
	 * Inflates nothing and binds no views. a(View) must be given a view that holds the row's ids
	 * before a(ForwarderEntity) can draw.
	 */
	public ZhuanfaZiItemView(Context context, boolean state) {

		super(context);
		this.context = context;
	}

	public ZhuanfaZiItemView(Context context) {
		super(context);
		this.context = context;

		LayoutInflater.from(context).inflate(R.layout.item_shebei_zi,
				this);

		// Binds the inflated children, sizes zhuLayout and hooks up the click and long-press
		// handlers.
		a(this);
	}



	private void bindClickListeners() {
		zhuLayout.setOnClickListener(this);
		zhuLayout.setOnLongClickListener(this);
	}

	private void updateView() {
		if (item == null) {
			return;
		}
		if (imageCache == null) {
			imageCache = new ImageCache(context);
		}

		// A blank name or address leaves whatever text is already shown.
		if (!VersionUtil.isBlank(item.name)) {
			nameView.setText(item.name);
		}

		if(!VersionUtil.isBlank(item.getAddr())) {
			addrView.setText(item.getAddr());
			// Address "0", as set on the extra entry the move dialog adds, hides the address line.
			if("0".equals(item.getAddr())){
				addrView.setVisibility(View.GONE);
			}else{
				addrView.setVisibility(View.VISIBLE);
			}
		}


		// A zero reading is treated as missing and shown as 无 instead of 0dBm; min and max follow
		// the same rule.
		if(item.getRssiAvg()!=0){
			avgView.setText(getResources().getString(R.string.UI_tishi_xinhaoqiangdu2)+ ":"+item.getRssiAvg()+"dBm");
		}else{
			avgView.setText(getResources().getString(R.string.UI_tishi_xinhaoqiangdu2) + ":无");
		}
		if(item.getRssiMin()!=0) {
			minView.setText("min:"+item.getRssiMin()+"dBm");
		}else{
			minView.setText("min:无");
		}
		if(item.getRssiMax()!=0) {
			maxView.setText("max:"+item.getRssiMax()+"dBm");
		}else{
			maxView.setText("max:无");
		}
		// Weak takes priority over best, so a weak row never shows the rating. 4 is
		// View.INVISIBLE, so the rating keeps its space.
		if(item.weak){
			avgView.setTextColor(context.getResources().getColor(R.color.maroon));
			nameView.setTextColor(context.getResources().getColor(R.color.maroon));
			addrView.setTextColor(context.getResources().getColor(R.color.maroon));
			ratingView.setVisibility(4);
		}else{
			avgView.setTextColor(context.getResources().getColor(R.color.bi_282828));
			nameView.setTextColor(context.getResources().getColor(R.color.bi_88000000));
			addrView.setTextColor(context.getResources().getColor(R.color.bi_878DA2));
			if(item.best){
				ratingView.setVisibility(View.VISIBLE);
			}else{
				ratingView.setVisibility(4);
			}
		}

		// Locked rows show the margin and divider and hide the type badge.
		if(item.locked){
			marginView.setVisibility(View.VISIBLE);
			lineView.setVisibility(View.VISIBLE);
			badgeLayout.setVisibility(View.GONE);
		}else{
			marginView.setVisibility(View.GONE);
			lineView.setVisibility(View.GONE);
			badgeLayout.setVisibility(View.VISIBLE);

			// A non-numeric type makes parseInt throw. Known channel types get a device icon; all
			// other types get a switch icon.
			if(!VersionUtil.isBlank(item.type)) {
				int typeInt = Integer.parseInt(item.type);
				int resId = 0;
				if (ChannelTypes.isKnownChannelType(typeInt)) {
					resId = DeviceIconResolver.getDeviceIcon(typeInt);
				} else {
					resId = DeviceIconResolver.getSwitchIcon(typeInt);
				}
				badgeImage.setImageResource(resId);
			}
		}

	}

	public void a(View view) {
		if (view == null)
			return;

		zhuLayout = (LinearLayout) view.findViewById(R.id.zhuLL);
		badgeImage = (ImageView) view.findViewById(R.id.biaozhi);
		nameView = (TextView) view.findViewById(R.id.name_TV);
		badgeLayout = (LinearLayout) view.findViewById(R.id.biaozhi_LL);
		addrView = (TextView) view.findViewById(R.id.addr_TV);
		maxView = (TextView) view.findViewById(R.id.Max_TV);
		avgView = (TextView) view.findViewById(R.id.avg_TV);
		minView = (TextView) view.findViewById(R.id.Min_TV);
		ratingView = (TextView) view.findViewById(R.id.pingjia_TV);
		lockIcon = (ImageView) view.findViewById(R.id.suoIV);
		marginView = (TextView) view.findViewById(R.id.marginTV);
		lineView = (TextView) view.findViewById(R.id.xian_1_TV);

		a();
		bindClickListeners();
	}


	@Override
	public void onClick(View v) {
		if (item == null) {
			return;
		}

		switch (v.getId()) {
		case R.id.zhuLL: {
			if (listener != null) {
				listener.onItemClick3(item);
			}
			break;
		}
		}
	}

	/**
	 * Returns true so the long press is consumed. Unlike onClick, it does not check item, so the
	 * listener may receive null.
	 */
	@Override
	public boolean onLongClick(View v) {
		switch (v.getId()) {
			case R.id.zhuLL: {
				if (listener != null) {
					listener.onItemLongClick(item);
				}
				break;
			}
		}
		return true;
	}

	public void setImageTools(ImageCache tools) {
		this.imageCache = tools;
	}


	public void setZhuClickListener(OnItemActionListener listener) {
		this.listener = listener;
	}

	public interface OnItemActionListener {
		void onItemClick3(ForwarderEntity item);

		void onItemLongClick(ForwarderEntity item);
	}

	/**
	 * Any exception from the screen measurement is swallowed, and zhuLayout always ends up
	 * MATCH_PARENT in both directions.
	 */
	public void a() {

		try {
			int width = DeviceIconResolver.getScreenWidth(context);
			int space = 3;
			int seven = 7;
			int zhuLayoutWidth = width * space / seven;
			if (DeviceUtils.isTablet(context)) {
				int zhuLayoutHeight = zhuLayoutWidth / 2;
			}

		} catch (Exception e) {
		}
		LinearLayout.LayoutParams zhuLayoutParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		zhuLayout.setLayoutParams(zhuLayoutParam);
	}



	/**
	 * Can be called again with another entry to redraw the same row.
	 */
	public void a(ForwarderEntity forwarderEntity) {

		this.item = forwarderEntity;

		updateView();

	}

}
