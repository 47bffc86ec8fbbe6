/*
 * Renders ThermostatPair rows, each showing the name, icon and label colour of one of the pair's
 * two ThermostatEntity items, chosen by the pair's index. getItem always returns null and
 * getItemId 0.
 */
package com.PelmeTec.shezhi.huilu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.PelmeTec.entity.ThermostatEntity;
import com.PelmeTec.entity.ThermostatPair;
import com.pelmetec.R;

import java.util.List;

public class ThermostatAdapter extends BaseAdapter {
	private Context context;
	private List<ThermostatPair> items;
	public ThermostatAdapter(Context context, List<ThermostatPair> items) {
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
	public View getView(int position, View v, ViewGroup parent) {
		final ViewHolder vh;
		if (v == null) {
			v = LayoutInflater.from(context).inflate(
					R.layout.item_wenkongqi, null);
			vh = new ViewHolder();
			vh.iconImage = (ImageView) v.findViewById(R.id.tubiao_IV);
			vh.labelText = (TextView) v.findViewById(R.id.hongwai_TV);
			v.setTag(vh);
		}else {
			vh = (ViewHolder) v.getTag();
		}
		ThermostatPair itemPair = items.get(position);
		if(null != itemPair) {
			// Pair index 1 shows getFirst(); any other index shows getSecond().
			if(itemPair.index == 1) {
				ThermostatEntity item = itemPair.getFirst();
				vh.labelText.setText(item.getName());
				// An extra of 0 sets no icon, so the image keeps whatever the recycled view
				// showed.
				int resId = item.extra;
				if(resId != 0) {
					vh.iconImage.setImageResource(resId);
				}
				int index = item.index;
				// Colour rules differ between the branches: here index 3 gives huise and any value
				// other than 1 or 3 gives by_4CA1FF; in the second branch index 2 gives by_4CA1FF
				// and any value other than 1 or 2 gives huise. For example, index 0 gives
				// by_4CA1FF here and huise there.
				switch (index) {
				case 1:
					vh.labelText.setTextColor(this.context.getResources().getColor(R.color.by_FEC78E));
					break;
				case 3:
					vh.labelText.setTextColor(this.context.getResources().getColor(R.color.huise));
					break;
				default:
					vh.labelText.setTextColor(this.context.getResources().getColor(R.color.by_4CA1FF));
					break;
				}
					
				
			}else {
				ThermostatEntity item = itemPair.getSecond();
				vh.labelText.setText(item.getName());
				int resId = item.extra;
				if(resId != 0) {
					vh.iconImage.setImageResource(resId);
				}
				int index = item.index;
				switch (index) {
				case 1:
					vh.labelText.setTextColor(this.context.getResources().getColor(R.color.by_FEC78E));
					break;
				case 2:
					vh.labelText.setTextColor(this.context.getResources().getColor(R.color.by_4CA1FF));
					break;
				default:
					vh.labelText.setTextColor(this.context.getResources().getColor(R.color.huise));
					break;
				}
			}
		}
		return v;
	}

	class ViewHolder {
		public ImageView iconImage;
		public TextView labelText;
		
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	
}
