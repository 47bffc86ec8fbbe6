/*
 * Fills a list of Forwarder rows, each showing name and address with a side panel of remove,
 * replace and network-port buttons. View holders cache each row's child views, and one adapter
 * instance handles every button click. Each bind stores the row position in the button tags, and
 * onClick reads that tag back to tell the OperationListener which row was acted on, together with
 * the button's parent view.
 */
package com.PelmeTec.shezhi.kongzhiqi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.PelmeTec.sync.DeviceIconResolver;
import com.pelmetec.R;
import com.belvira.icontrol.entities.common.Forwarder;
import com.belvira.tools.VersionUtil;

import java.util.List;

public class ControlAdapter extends BaseAdapter implements android.view.View.OnClickListener{

	private Context context;
	
	private List<Forwarder> devices;
	
	/**
	 * Null until setListener is called; while null, button clicks do nothing.
	 */
	private OperationListener listener = null;
	public void setListener(OperationListener listener) {
		this.listener = listener;
	}

	public ControlAdapter(Context context,List<Forwarder> devices){
		this.context = context;
		this.devices = devices;
	}
	
	@Override
	public int getCount() {
		return devices.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Only a new row is inflated and has its children looked up; a recycled row gets its
		// holder back from the tag set here.
		if (convertView == null) {
			convertView=LayoutInflater.from(context).inflate(R.layout.item_zhuanfaqi, null);
			holder = new ViewHolder();
			holder.nameText = (TextView)convertView.findViewById(R.id.zhinengitem_name_TV);
			holder.descText = (TextView)convertView.findViewById(R.id.item_miaoshi_dizhi_TV);

			holder.removeButton = (TextView)convertView.findViewById(R.id.item_right_chanchu_zhineng);
			holder.itemLayout = (LinearLayout)convertView.findViewById(R.id.zhineng_item_LL);
			holder.actionLayout = (LinearLayout)convertView.findViewById(R.id.item_right_zhineng);
			holder.replaceButton = (TextView)convertView.findViewById(R.id.item_right_tihuan_zhineng);
			holder.portButton = (TextView)convertView.findViewById(R.id.item_right_wangluoduankou);
		
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder)convertView.getTag();
		}
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		holder.itemLayout.setLayoutParams(params);
		
		// Integer division runs first, so the panel is four fifths of the width rounded down to a
		// multiple of four: a width of 1083 gives 216 * 4 = 864.
		int screenWidth = DeviceIconResolver.getScreenWidth(context);
		LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(screenWidth/5*4, LinearLayout.LayoutParams.MATCH_PARENT);
		holder.actionLayout.setLayoutParams(params1);

		Forwarder forwarder = devices.get(position);
		if(!VersionUtil.isBlank(forwarder.getName())){
			holder.nameText.setText(forwarder.getName());
		}
		holder.descText.setText(forwarder.getAddr());

		holder.itemLayout.setOnLongClickListener(new EmptyLongClickListener(this));
		// Tags are rewritten on every bind so a recycled row reports its current position, not the
		// one it was first built for.
		holder.removeButton.setTag(position);
		holder.removeButton.setOnClickListener(this);
		
		holder.replaceButton.setTag(position);
		holder.replaceButton.setOnClickListener(this);
		holder.portButton.setTag(position);
		holder.portButton.setOnClickListener(this);
		
		return convertView;
	}

	@Override
	public void onClick(View v) {
		// Only the three panel button ids are matched; any other id falls through. The listener's
		// boolean result is not used.
		switch (v.getId()) {
		case R.id.item_right_chanchu_zhineng:
			if (listener != null) {
				listener.onRemove((View) v.getParent(), (Integer) v.getTag());
			}
			break;
		case R.id.item_right_tihuan_zhineng:
			if (listener != null) {
				listener.onReplace((View) v.getParent(), (Integer) v.getTag());
			}
			break;
		case R.id.item_right_wangluoduankou:
			if (listener != null) {
				listener.onPortChange((View) v.getParent(), (Integer) v.getTag());
			}
			break;
		}
		
	}
	
	/**
	 * Each callback receives the clicked button's parent view and the row position read from the
	 * button tag.
	 */
	public interface OperationListener {
		public boolean onRemove(View view ,int position);
		public boolean onReplace(View view, int position);
		public boolean onPortChange(View view, int position);
	}

	

	
	/**
	 * Caches a row's child views so getView looks them up once per inflated row.
	 */
	class ViewHolder {
		
		/** 设备名称 */
		private TextView nameText;
		/** 设备地址 */
		private TextView descText;

		/** 移除 */
		private TextView removeButton;
		/** 替换 */
		private TextView replaceButton;
		/** 网络端口 */
		private TextView portButton;
		
		/** 子布局 */
		private LinearLayout itemLayout;
		/** 右布局 */
		private LinearLayout actionLayout;
		
	}
	
}
