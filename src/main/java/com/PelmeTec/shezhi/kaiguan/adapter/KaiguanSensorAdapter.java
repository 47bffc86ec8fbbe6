/*
 * List adapter that shows switch sensors through KaiguanItemView. A new row inflates the item
 * layout, binds a non-inflating KaiguanItemView to it, gives that view the current listener and
 * stores it as the row tag. Reused rows take the item view back from the tag and give it the new
 * sensor.
 */
package com.PelmeTec.shezhi.kaiguan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.PelmeTec.entity.MSensorEntity;
import com.PelmeTec.shezhi.kaiguan.view.KaiguanItemView;
import com.pelmetec.R;

import java.util.List;

public class KaiguanSensorAdapter extends BaseAdapter {
	private Context context;
	private List<MSensorEntity> sensors;
	private KaiguanItemView.ItemActionListener listener;

	public KaiguanSensorAdapter(Context context, List<MSensorEntity> sensors) {
		this.context = context;
		this.sensors = sensors;
	}

	/**
	 * The listener is handed over only when a row is first built, so it must be set before rows
	 * are created for them to receive it.
	 */
	public void setListener(KaiguanItemView.ItemActionListener listener) {
		this.listener = listener;
	}

	@Override
	public int getCount() {
		return sensors == null ? 0 : sensors.size();
	}

	@Override
	public Object getItem(int position) {
		return sensors.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		KaiguanItemView itemView = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_kaiguan, null);
			// The two-argument constructor skips inflation, so the bindViews call on the inflated
			// row is what finds its views and wires its clicks.
			itemView = new KaiguanItemView(context, true);
			itemView.bindViews(convertView);
			itemView.setKaiguanTIhuanLisener(listener);
			convertView.setTag(itemView);
		} else {
			itemView = (KaiguanItemView) convertView.getTag();
		}
		MSensorEntity sensor = sensors.get(position);
		if (sensor != null) {
			itemView.setSensor(sensor);
		}
		return convertView;
	}

}
