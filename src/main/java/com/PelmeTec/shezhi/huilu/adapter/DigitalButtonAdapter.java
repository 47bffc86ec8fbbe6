/*
 * Binds a list of named states to button rows, where each row shows either an icon or a text
 * label. A row is inflated only when no recycled view is given; its holder is kept as the view
 * tag, so reused rows skip findViewById.
 */
package com.PelmeTec.shezhi.huilu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelmetec.R;
import com.PelmeTec.shezhi.huilu.model.HuiluNamedState;
import com.belvira.tools.StringUtils;

import java.util.List;

public class DigitalButtonAdapter extends BaseAdapter {

	private Context context;
	private List<HuiluNamedState> items;
	
	public DigitalButtonAdapter(Context context, List<HuiluNamedState> items) {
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
		
		DigitalButtonHolder holder;
		
		if (convertView == null) {
			
			convertView = LayoutInflater.from(context).inflate(R.layout.item_shuzianniu, null);
			holder = new DigitalButtonHolder();
			
			holder.text = (TextView) convertView.findViewById(R.id.hongwai_TV);
			holder.icon = (ImageView) convertView.findViewById(R.id.hongwai_IV);
			
			convertView.setTag(holder);
		} else {
			holder = (DigitalButtonHolder) convertView.getTag();
		}
		
		// getCount reports 0 for a null list, so this lookup only runs when items exists.
		HuiluNamedState service = items.get(position);
		
		if (service != null) {
		
			// A set flag shows only the icon. Otherwise the text is shown, coloured lanse when the
			// state is enabled and huise when it is not.
			if (service.getFlag()) {
				
				holder.text.setVisibility(View.GONE);
				holder.icon.setVisibility(View.VISIBLE);
			} else {
				
				holder.text.setVisibility(View.VISIBLE);
				holder.icon.setVisibility(View.GONE);
				
				String text = service.getName();
			
				if (!StringUtils.isEmpty(text)) {
					
					holder.text.setText(text);
					holder.text.setVisibility(View.VISIBLE);
				} else {
					// INVISIBLE rather than GONE keeps the label's space in the row when the name
					// is empty.
					holder.text.setVisibility(View.INVISIBLE);
					
				}
				if (service.isEnabled()) {
					
					holder.text.setTextColor(context.getResources().getColor(R.color.lanse));
				} else {
					holder.text.setTextColor(context.getResources().getColor(R.color.huise));
				}
			}
		}
		
		return convertView;
	}
		
	
	class DigitalButtonHolder {
		public TextView text;
		ImageView icon;
	}

}
