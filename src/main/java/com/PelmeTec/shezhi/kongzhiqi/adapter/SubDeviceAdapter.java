/*
 * Lists ForwarderEntity sub-devices, each row bound by a ZhuanfaZiItemView kept in the row's tag.
 * Each bind hands the helper the click listener and image cache before passing it the entity, so
 * both must be set on the adapter first to reach the rows. setItems replaces the list and triggers
 * a redraw.
 */
package com.PelmeTec.shezhi.kongzhiqi.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.PelmeTec.shezhi.kongzhiqi.protocol.ForwarderEntity;
import com.PelmeTec.shezhi.kongzhiqi.view.ZhuanfaZiItemView;
import com.PelmeTec.sync.ImageCache;
import com.pelmetec.R;

import java.util.List;

public class SubDeviceAdapter extends BaseAdapter {
	private List<ForwarderEntity> items;
	private ImageCache tools;
	private Context context;
	private ZhuanfaZiItemView.OnItemActionListener clickListener;
	/**
	 * The image cache is not set here; it stays null until setTools.
	 */
	public SubDeviceAdapter(Context context,List<ForwarderEntity> items){
		this.context = context;
		this.items = items;
	}

	public void setClickListener (
		ZhuanfaZiItemView.OnItemActionListener clickListener) {
		this.clickListener = clickListener;
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows.
		if (items == null) {
			return 0;
		}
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

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ZhuanfaZiItemView helper=null;
		// New rows are inflated with no parent and wired to a helper built with false as its
		// second argument; recycled rows take the helper from their tag.
		if (convertView == null) {
			convertView =  LayoutInflater.from(context).inflate(
					R.layout.item_shebei_zi, null);
			helper=new ZhuanfaZiItemView(context,false);
			helper.a(convertView);
			convertView.setTag(helper);
		} else {
			helper=(ZhuanfaZiItemView)convertView.getTag();
		}
		ForwarderEntity entity = items.get(position);
		helper.setZhuClickListener(clickListener);
		helper.setImageTools(tools);
		helper.a(entity);
		return convertView;
	}
	
	public void setTools(ImageCache tools){
		this.tools = tools;
	}

	public void setItems(List<ForwarderEntity> items) {
		this.items = items;
    	this.notifyDataSetChanged();
	}
}
