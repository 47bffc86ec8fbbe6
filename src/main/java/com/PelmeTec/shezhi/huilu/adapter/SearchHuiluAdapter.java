/*
 * Feeds changyong_entity items into SousuohuiluItemView rows and hands each row the current
 * select, replace and rename listeners and the Controller. updateItems swaps in a new list and
 * refreshes.
 */
package com.PelmeTec.shezhi.huilu.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.PelmeTec.view.SousuohuiluItemView;
import com.belvira.entity.changyong_entity;
import com.belvira.icontrol.entities.Controller;

import java.util.List;

public class SearchHuiluAdapter extends BaseAdapter {
	private Context context;
	private List<changyong_entity> items;
	private SousuohuiluItemView.TihuanListener replaceListener;
	private Controller controller;
	private SousuohuiluItemView.XuanzhongListener selectListener;
	private SousuohuiluItemView.XiugaiMingchengListener renameListener;
	
	public SearchHuiluAdapter(Context context, List<changyong_entity> items) {
		this.context = context;
		this.items = items;

	}
	public void setController(Controller controller) {
		this.controller=controller;
	}
	@Override
	public int getCount() {
		if (this.items == null) {
			return 0;
		}
		return this.items.size();
	}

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
		// A recycled convertView is cast back to SousuohuiluItemView, so it must be a view this
		// adapter made. Listeners and the controller are applied again on every bind, and the
		// setters do not refresh the list, so a change reaches a row only when that row is next
		// drawn.
		SousuohuiluItemView v;
		if (convertView == null) {
			v = new SousuohuiluItemView(context);
		} else {
			v = (SousuohuiluItemView) convertView;
		}
		v.bindEntity(items.get(position));
		v.setXuanzhongListener(selectListener);
		v.setTihuanListener(replaceListener);
		v.setXiugaiMingchengListener(renameListener);
		v.setController(controller);
		return v;
	}
	public void setXuanzhongListener(SousuohuiluItemView.XuanzhongListener l) {
		this.selectListener = l;
	}
	public void setTihuanListener(SousuohuiluItemView.TihuanListener l) {
		this.replaceListener = l;
	}
	public void setXiugaiMingchengListener(SousuohuiluItemView.XiugaiMingchengListener l) {
		this.renameListener = l;
	}
	
	/**
	 * The new list replaces the old reference rather than being copied; a null list shows as empty
	 * through getCount.
	 */
	public void updateItems(List<changyong_entity> items) {
		this.items = items;
		this.notifyDataSetChanged();
	}
	
}
