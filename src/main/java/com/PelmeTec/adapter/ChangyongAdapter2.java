/*
 * Feeds a list view with rows built from changyong_entity items, each drawn by a HuiluziItemView
 * over the item_huilu_zi layout. The holder is stored as the row view's tag, so a recycled row
 * reuses it instead of binding its views again. An image cache can be set at any time and is
 * handed to the holder on every bind.
 */
package com.PelmeTec.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.PelmeTec.sync.ImageCache;
import com.PelmeTec.view.HuiluziItemView;
import com.pelmetec.R;
import com.belvira.entity.changyong_entity;

import java.util.List;

public class ChangyongAdapter2 extends BaseAdapter {

	private List<changyong_entity>	entities;
	private Context					context;
	private ImageCache				imageTools;

	public ChangyongAdapter2(Context context, List<changyong_entity> list) {
		this.context = context;
		this.entities = list;
	}

	public void setImageTools(ImageCache imageTools) {
		this.imageTools = imageTools;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list shows no rows.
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

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HuiluziItemView itemviews = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_huilu_zi, null);
			itemviews = new HuiluziItemView(context, false);
			itemviews.bindViews(convertView);
			convertView.setTag(itemviews);
		} else {
			itemviews = (HuiluziItemView) convertView.getTag();
		}

		changyong_entity temp = entities.get(position);
		// The cache is passed on each bind, so a cache set after rows exist still reaches recycled
		// rows the next time they are drawn.
		itemviews.setImageTools(imageTools);
		itemviews.setEntity(temp);
		return convertView;
	}

	public void setEntities(List<changyong_entity> entities) {
		this.entities = entities;
		notifyDataSetChanged();
	}

}
