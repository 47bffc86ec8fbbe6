/*
 * Renders each ThermostatEntity as a single text button from item_hongwai, choosing its background
 * from the entity's flags. getItem always returns null and getItemId 0, so click handlers must
 * index their own list.
 */
package com.PelmeTec.shezhi.huilu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.PelmeTec.entity.ThermostatEntity;
import com.pelmetec.R;

import java.util.List;

public class InfraredAdapter2 extends BaseAdapter {
	private Context context;
	private List<ThermostatEntity> items;

	public InfraredAdapter2(Context context, List<ThermostatEntity> items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		if (items == null) {
			return 0;
		}
		return items.size();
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
		ViewHolder vh;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_hongwai, null);
			vh = new ViewHolder();
			vh.titleText = (TextView) convertView.findViewById(R.id.hongwai_BT);
			convertView.setTag(vh);
		}else {
			vh = (ViewHolder) convertView.getTag();
		}
		ThermostatEntity item = items.get(position);
		if(null != item) {
			vh.titleText.setText(item.getName());
			int bgFlag = item.getBgFlag();
			// bgFlag 1 and 2 pick the base and green selectors; any other value leaves whatever
			// background the view already had.
			switch (bgFlag) {
			case 1:
			{
				vh.titleText.setBackgroundResource(R.drawable.btn_base_selector);
			}
				break;
			case 2:
			{
				vh.titleText.setBackgroundResource(R.drawable.btn_lvse_selector);
			}
			default:
				break;
			}
			// Grey overrides the above when isXuanze is set and xuanze is anything but 1, e.g.
			// isXuanze true with xuanze 0.
			boolean checked = item.isXuanze;
			if(checked) {
				int checkedState = item.xuanze;
				if(checkedState != 1) {
					vh.titleText.setBackgroundResource(R.drawable.btn_huise);
				}
			}
		}
		return convertView;
	}

	class ViewHolder {
		public TextView titleText;
	}

}
