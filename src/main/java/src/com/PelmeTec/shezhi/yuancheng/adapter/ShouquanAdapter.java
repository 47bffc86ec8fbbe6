/*
 * Lists shouquan_entity items, each drawn by a ShouqaunItemView that binds one entity and reports
 * deletions through a listener supplied by the caller. A null list shows as empty.
 */
package com.PelmeTec.shezhi.yuancheng.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.PelmeTec.shezhi.yuancheng.view.ShouqaunItemView;
import com.belvira.entity.shouquan_entity;

import java.util.List;

public class ShouquanAdapter extends BaseAdapter{
    private Context context;
    private List<shouquan_entity> entities;
    private ShouqaunItemView.DeleteListener deleteListener;

    public ShouquanAdapter(Context context, List<shouquan_entity> entities) {
		super();
		this.context = context;
		this.entities = entities;
	}
    
    public void setDeleteListener(ShouqaunItemView.DeleteListener deleteListener) {
		this.deleteListener = deleteListener;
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
		// Only called for positions below getCount, so a null list is never indexed here.
		return entities.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ShouqaunItemView itemView = null;
		if (convertView == null) {
			// New row views are built in code rather than inflated, and a recycled view is reused
			// by casting it back.
			itemView = new ShouqaunItemView(context);
		} else {
			itemView = (ShouqaunItemView)convertView;
		}
		// Set on every bind, so a listener given through setDeleteListener after rows already
		// exist reaches each row once it is drawn again.
		itemView.setDelectClickListener(deleteListener);
		itemView.bindData(entities.get(position));
		
		return itemView;
	}
      
}
