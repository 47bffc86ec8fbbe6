/*
 * Shows each NamedItem in a SelectTubiaoView, creating a view only when no recycled one is passed
 * in and otherwise rebinding the existing one.
 */
package com.PelmeTec.shezhi.huilu.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.PelmeTec.entity.NamedItem;
import com.PelmeTec.shezhi.huilu.view.SelectTubiaoView;

import java.util.List;

public class SelectIconAdapter extends BaseAdapter {
	private Context context;
	private List<NamedItem> items;

	public SelectIconAdapter(Context context, List<NamedItem> items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		if (this.items == null) {
			return 0;
		}
		return this.items.size();
	}

	/**
	 * getItem returns the list entry and getItemId its position, so a click handler can read the
	 * NamedItem straight from the adapter.
	 */
	@Override
	public Object getItem(int position) {
		return this.items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SelectTubiaoView v;
		if (convertView == null) {
			v = new SelectTubiaoView(context);
		} else {
			v = (SelectTubiaoView) convertView;
		}
		v.bind(items.get(position));
		return v;
	}
	
}
