/*
 * Shows a list of ControlItem entries as rows with a name, an optional address and a status.
 * getView builds a view holder once per inflated row and stores it as the row's tag. On each bind,
 * the item's type decides whether the address shows, and its channel picks the status text, color
 * and icon.
 */
package com.PelmeTec.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelmetec.R;
import com.PelmeTec.entity.ControlItem;

import java.util.List;

public class ConflictAdapter extends BaseAdapter implements View.OnClickListener {

	private Context context;
	private List<ControlItem> entities;

	public ConflictAdapter(Context context, List<ControlItem> list) {
		this.context = context;
		this.entities = list;
	}

	@Override
	public int getCount() {
		if (entities == null) {
			return 0;
		}
		return entities.size();
	}

	@Override
	public Object getItem(int position) {
		return entities.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	class ConflictViewHolder {
		private TextView nameText;
		private TextView addrText;
		private TextView conflictText;
		private LinearLayout operationLayout;
		private ImageView replaceIcon;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ConflictViewHolder holder;
		if (convertView == null) {
			holder = new ConflictViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.dialog_chongtu_item, null);
			holder.nameText = (TextView) convertView.findViewById(R.id.name_TV);
			holder.addrText = (TextView) convertView.findViewById(R.id.addr_TV);
			holder.conflictText = (TextView) convertView.findViewById(R.id.chongtu_TV);
			holder.operationLayout = (LinearLayout) convertView.findViewById(R.id.caozuo_LL);
			holder.replaceIcon = (ImageView) convertView.findViewById(R.id.tihuan_IV);

			convertView.setTag(holder);
		} else {
			holder = (ConflictViewHolder) convertView.getTag();
		}

		ControlItem item = entities.get(position);
		// A null entry leaves the row as it was last drawn, so a recycled row keeps its old text.
		if (item == null) {
			return convertView;
		}
		// Concatenating with "" turns the field into text, and a null value shows as the word
		// null.
		holder.nameText.setText("" + item.name);
		holder.addrText.setText("" + item.address);

		// only types 0 and 1 show the address
		if (item.type == 0 || item.type == 1) {
			holder.addrText.setVisibility(View.VISIBLE);
		} else {
			holder.addrText.setVisibility(View.GONE);
		}
		// Channel 0 uses str_zhengchang in forest green with the dui icon. Channels 1 and 2 share
		// the juxing131 icon and differ only in text and color. Any other channel sets nothing, so
		// a recycled row keeps its former status.
		switch (item.channel) {
		case 0:
			holder.conflictText.setText(R.string.str_zhengchang);
			holder.conflictText.setTextColor(context.getResources().getColor(R.color.forestgreen));
			holder.replaceIcon.setImageResource(R.drawable.dui);
			break;

		case 1:
			holder.conflictText.setText(R.string.str_chongtu);
			holder.conflictText.setTextColor(context.getResources().getColor(R.color.firebrick));
			holder.replaceIcon.setImageResource(R.drawable.juxing131);
			break;

		case 2:
			holder.conflictText.setText(R.string.str_chongming);
			holder.conflictText.setTextColor(context.getResources().getColor(R.color.chocolate));
			holder.replaceIcon.setImageResource(R.drawable.juxing131);
			break;
		}

		return convertView;
	}

	@Override
	public void onClick(View v) {

		if (v.getId() == R.id.caozuo_LL) {
			int index = (Integer) v.getTag(R.id.caozuo_LL);
			ControlItem item = entities.get(index);

			if (item.channel != 0) {

			}

		}

	}

}
