/*
 * Shows a list of NamedId items as TupiankuView rows, refilling each row through setItem and
 * reusing recycled rows.
 */
package com.PelmeTec.shezhi.changjing.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.PelmeTec.entity.NamedId;
import com.PelmeTec.view.TupiankuView;

import java.util.List;

public class TupiankuAdapter extends BaseAdapter{
	private Context context;
	private List<NamedId> items;
	
	public TupiankuAdapter(Context context, List<NamedId> items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		if(items == null) return 0;
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TupiankuView tupiankuView;
		if (convertView == null) {
			tupiankuView = new TupiankuView(context);
		} else {
			// convertView can be cast to TupiankuView because getView returns that view itself as
			// the row.
			tupiankuView = (TupiankuView)convertView;
		}
		tupiankuView.setItem(items.get(position));
		return tupiankuView;
	}

}
