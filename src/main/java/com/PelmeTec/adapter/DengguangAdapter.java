/*
 * Supplies a list view with DengguangItemView rows, one per DengguangEntity. The item view itself
 * is the row, so no holder or tag is needed. setItems swaps the whole list and asks the list to
 * redraw.
 */
package com.PelmeTec.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.PelmeTec.entity.DengguangEntity;
import com.PelmeTec.view.DengguangItemView;

import java.util.List;

public class DengguangAdapter extends BaseAdapter {

	private List<DengguangEntity> entities;
	private Context context;

	public DengguangAdapter(Context context, List<DengguangEntity> list) {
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
		DengguangItemView itemviews = null;
		if (convertView == null) {
			itemviews = new DengguangItemView(context);

		} else {
			// A recycled row is cast straight to DengguangItemView, so this adapter must only get
			// back rows it created itself.
			itemviews = (DengguangItemView) convertView;
		}

		DengguangEntity temp = entities.get(position);

		itemviews.bindEntity(temp);
		convertView = itemviews;

		return convertView;
	}

}
