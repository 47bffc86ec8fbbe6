/*
 * Supplies a list view with SewenItemView rows for DengguangEntity items. The item view itself is
 * the row, so no holder is kept. setItems replaces the list and triggers a redraw.
 */
package com.PelmeTec.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.PelmeTec.entity.DengguangEntity;
import com.PelmeTec.view.SewenItemView;

import java.util.List;

public class SewenAdapter extends BaseAdapter {

	private List<DengguangEntity>	entities;
	private Context					context;

	public SewenAdapter(Context context, List<DengguangEntity> list) {
		this.context = context;
		this.entities = list;
	}

	public void setItems(List<DengguangEntity> items) {
		this.entities = items;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {

		// A null list counts as empty.
		if (entities == null) {
			return 0;
		} else {
			return entities.size();
		}
	}

	@Override
	public Object getItem(int position) {
		return entities.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SewenItemView itemviews = null;
		if (convertView == null) {
			itemviews = new SewenItemView(context);

		} else {
			// The recycled row is cast directly, so only views created here may come back as
			// convertView.
			itemviews = (SewenItemView) convertView;
		}

		DengguangEntity temp = entities.get(position);

		itemviews.bind(temp);
		convertView = itemviews;

		return convertView;
	}

}
