/*
 * Lists Forwarder devices and delegates each row's layout and binding to a ZhuanfaItemView stored
 * in the row's tag. On every bind the helper gets the current ConfigEntity, the device, its
 * position, the whole list and the two listeners, so whatever was set on the adapter before
 * rendering reaches each row. setDevices swaps the list and asks the list view to redraw.
 */
package com.PelmeTec.shezhi.kongzhiqi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import app.store.AreaStore;
import app.store.RoomManager;

import com.PelmeTec.shezhi.kongzhiqi.protocol.ConfigEntity;
import com.PelmeTec.shezhi.kongzhiqi.view.ZhuanfaItemView;
import com.PelmeTec.shezhi.quyu.adapter.QuyuAdapter.ItemActionListener;
import com.PelmeTec.sync.ImageCache;
import com.pelmetec.R;
import com.belvira.icontrol.entities.common.Forwarder;

import java.util.List;

public class DeviceAdapter extends BaseAdapter {
	private List<Forwarder> devices;
    private AreaStore areaStore;
    private RoomManager dataStore;

	private Context context;
	private ImageCache imageCache;
	private ConfigEntity config;
	private ItemActionListener yidongListener;
	private ZhuanfaItemView.OnForwarderSelectedListener updateListener;
	
	/**
	 * The list is kept by reference, not copied.
	 */
	public DeviceAdapter(Context context,List<Forwarder> devices){
		this.context = context;
		this.devices = devices;
        this.areaStore = new AreaStore(context);
        this.dataStore = new RoomManager(context);
	}
	/**
	 * Reaches each row on its next bind; nothing is redrawn here.
	 */
	public void setConfig(ConfigEntity config) {
		this.config = config;
	}
	@Override
	public int getCount() {
		// A null list shows as an empty list.
		if (devices ==null) {
			return 0;
		}
		return devices.size();
	}

	@Override
	public Object getItem(int position) {
		return devices.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ZhuanfaItemView helper=null;
		// Only a newly inflated view is wired to a new helper through a(convertView); recycled
		// views reuse the helper from their tag.
		if (convertView == null) {
			convertView =  LayoutInflater.from(context).inflate(
					R.layout.item_zhuanfaqi_shebei, null);
			helper=new ZhuanfaItemView(context,imageCache);
			helper.a(convertView);
			convertView.setTag(helper);
		} else {
			helper=(ZhuanfaItemView)convertView.getTag();
		}
		// All values are pushed again on every bind because the helper may be reused for a
		// different row.
		Forwarder entity = devices.get(position);
		helper.setEntity(config);
		helper.a(entity);
		helper.setPosition(position);
		helper.setBaselist(devices);
		helper.setYidongLisenenr(yidongListener);
		helper.setUpdataLisenenr(updateListener);
		return convertView;
	}
	public void setDevices(List<Forwarder> devices) {
		this.devices = devices;
		this.notifyDataSetChanged();
	}
	public void setUpdateListener(ZhuanfaItemView.OnForwarderSelectedListener updateListener) {
		this.updateListener = updateListener;
	}
}
