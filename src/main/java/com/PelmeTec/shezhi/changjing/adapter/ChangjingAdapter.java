/*
 * Binds a list of changjing_entity records to SwipeListView rows. Each row keeps its
 * ChangjingItemView as the view's tag, so a recycled row is refilled rather than rebuilt. The list
 * view and delete listener must be set before the first rows are created, while the reorder
 * listener is applied again on every bind.
 */
package com.PelmeTec.shezhi.changjing.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.PelmeTec.listener.ViewClickListener;
import com.PelmeTec.view.ChangjingItemView;
import com.PelmeTec.view.SwipeListView;
import com.pelmetec.R;
import com.belvira.entity.changjing_entity;

import java.util.List;

public class ChangjingAdapter extends BaseAdapter{
	private Context context;
	private List<changjing_entity> changjings;
	private SwipeListView listView;
	private ViewClickListener deleteListener;
	private ChangjingItemView.ReorderListener paixuListener;
	public ChangjingAdapter(Context context,List<changjing_entity> changjings){
		this.context=context;
		this.changjings=changjings;
	}
	public void setListView(SwipeListView listView){
		this.listView=listView;
	}
	
	@Override
	public int getCount() {
		// A null list shows as empty, but getItem and getView still index the list directly.
		if(changjings == null) return 0;
		return changjings.size();
	}

	@Override
	public Object getItem(int position) {
		return changjings.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are row positions, so they change whenever the list order changes.
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ChangjingItemView thisitem;
		View view;
		if (convertView == null) {
			thisitem = new ChangjingItemView(context,true);
			view = LayoutInflater.from(context).inflate(R.layout.item_view_changjing,null);
			thisitem.initViews(view);
			// The list view and delete listener are copied only into newly created rows; a
			// recycled row keeps the values it got at creation.
			thisitem.setListView(listView);
			thisitem.setDelectclickListener(deleteListener);
			view.setTag(thisitem);
		} else {
			view = convertView;// 重用view
			thisitem = (ChangjingItemView) convertView.getTag();
		}
		thisitem.setData(changjings.get(position));
		thisitem.setPaixuListener(paixuListener);
		return view;
	}
	public void setDeleteListener(ViewClickListener listener){
		this.deleteListener = listener;
	}
	public void setPaixuListener(ChangjingItemView.ReorderListener paixuListener) {
		this.paixuListener = paixuListener;
	}
}
