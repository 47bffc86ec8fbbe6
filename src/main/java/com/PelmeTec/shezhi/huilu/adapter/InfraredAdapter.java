/*
 * Shows infrared entries as button rows, each titled with the entry's position name. Rows are
 * reused through a holder kept in the view tag, and a selected entry gets a background chosen by
 * its index.
 */
package com.PelmeTec.shezhi.huilu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelmetec.R;
import com.PelmeTec.entity.InfraredEntity;

import java.util.List;

public class InfraredAdapter extends BaseAdapter {

	private Context context;
	private List<InfraredEntity> items;
	
	public InfraredAdapter(Context context, List<InfraredEntity> items) {
		this.context = context;
		this.items = items;
	}
	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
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
		
		InfraredHolder holder;
		
		if (convertView == null) {
			
			convertView = LayoutInflater.from(context).inflate(R.layout.item_hongwai, null);
			holder = new InfraredHolder();
			
			holder.title = (TextView) convertView.findViewById(R.id.hongwai_BT);
			
			convertView.setTag(holder);
		} else {
			holder = (InfraredHolder) convertView.getTag();
		}
		
		InfraredEntity service = items.get(position);
		
		if (service != null) {
		
			holder.title.setText(service.getPositionName());
			
			// Only selected entries set a background: index 1 gets btn_base_selector and any other
			// index gets btn_huise. For unselected entries this method leaves the background
			// unchanged.
			if(service.selected) {
				if(service.index == 1) {
					holder.title.setBackgroundResource(R.drawable.btn_base_selector);
				} else {
					holder.title.setBackgroundResource(R.drawable.btn_huise);
				}
			}
		}
		
		return convertView;
	}
		
	
	class InfraredHolder {
		public TextView title;
	}

}
