/*
 * Lists SwitchEntity items in rows drawn by a HuiluziItemView over the item_huilu_zi layout, with
 * the holder kept as the row's tag for reuse. Each bind gives the holder its entity and the
 * EntityCallback, which the adapter only stores and passes along.
 */
package com.PelmeTec.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.PelmeTec.entity.SwitchEntity;
import com.PelmeTec.shezhi.huilu.callback.EntityCallback;
import com.PelmeTec.view.HuiluziItemView;
import com.pelmetec.R;

import java.util.List;

public class HuiluziBeiguangAdapter extends BaseAdapter {

	private List<SwitchEntity>	entities;
	private Context				context;
	private EntityCallback		beiguangListener;

	public HuiluziBeiguangAdapter(Context context, List<SwitchEntity> list) {
		this.context = context;
		this.entities = list;
	}

	public void setBeiguangListener(EntityCallback beiguangListener) {
		this.beiguangListener = beiguangListener;
	}

	@Override
	public int getCount() {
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
		SwitchEntity temp = entities.get(position);

		itemviews.setItem(temp);
		// The callback is set on every bind, so a callback set after rows exist takes effect the
		// next time each row is drawn. Until setBeiguangListener is called, the holder gets null.
		itemviews.setBeiguangQuanxuanListener(beiguangListener);
		return convertView;
	}

}
