/*
 * Backs a list of shezhi_sousuo_entity rows, each bound through a SousuoKongzhiqiItemView kept in
 * the row view's tag, so recycled rows skip inflation. updateEntities swaps the whole list and
 * redraws. The listener given to setGeshihuaListener is handed to the row on every bind, so
 * setting it later reaches rows as they are next drawn.
 */
package com.PelmeTec.shezhi.peiwang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;

import com.PelmeTec.listener.ConnectionListener;
import com.PelmeTec.view.SousuoKongzhiqiItemView;
import com.pelmetec.R;
import com.belvira.entity.shezhi_sousuo_entity;

import java.util.List;

public class SousuoAdapter extends BaseAdapter {
	private Context context;
	private List<shezhi_sousuo_entity> entities;
	private ConnectionListener geshihuaListener;


	public SousuoAdapter(Context context, List<shezhi_sousuo_entity> entities) {
		super();
		this.context = context;
		this.entities = entities;

	}

	public void updateEntities(List<shezhi_sousuo_entity> entities) {
		this.entities = entities;
		notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		// A null list counts as empty, so the list view shows no rows instead of failing.
		return entities == null ? 0 : entities.size();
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

		// 进入的动画
		Animation aniDuiHua = AnimationUtils.loadAnimation(context,
				R.anim.actionsheet_dialog_in);
		SousuoKongzhiqiItemView itemView;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_sousuo_kongzhiqi, null);
			itemView = new SousuoKongzhiqiItemView(context,true);
			itemView.bindViews(convertView);
			convertView.setTag(itemView);
		} else {
			itemView = (SousuoKongzhiqiItemView) convertView.getTag();
		}
		itemView.setSousuoGeshihuaListener(geshihuaListener);
		shezhi_sousuo_entity entity = entities.get(position);
		if (entity != null) {
			itemView.setEntity(entity);
		}
		// biaoji is set to 1 after the first animation, so each entity animates only the first
		// time its row is bound; later binds of the same entity show no entry animation.
		try {
			if (entity.biaoji == 0) {
				entity.biaoji = 1;
				convertView.startAnimation(aniDuiHua);
			}
		} catch (Exception e) {
		}

		return convertView;
	}

	public void setGeshihuaListener(ConnectionListener geshihuaListener) {
		this.geshihuaListener = geshihuaListener;
	}

}
