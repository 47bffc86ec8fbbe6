/*
 * List adapter for switch entities that shows each entity's icon and name and, for some types,
 * appends its state in brackets. Each row view is inflated once and then reused through the
 * ViewHolder stored as its tag. mode is set from outside; a value of 1 turns the state suffix off.
 */
package com.PelmeTec.shezhi.kaiguan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.PelmeTec.entity.SwitchEntity;
import com.PelmeTec.sync.DeviceIconResolver;
import com.PelmeTec.sync.ImageCache;
import com.pelmetec.R;
import com.belvira.tools.StringUtils;
import com.belvira.tools.VersionUtil;

import java.util.List;

public class KaiguanAdapter extends BaseAdapter {
	private Context context;
	private List<SwitchEntity> entities;
	/**
	 * Display mode: 1 shows plain names only, and any other value allows the state suffix.
	 */
	private int mode;
	private ImageCache imageLoader;

	public KaiguanAdapter(Context context, List<SwitchEntity> entities) {
		this.context = context;
		this.entities = entities;
		imageLoader = new ImageCache(context);
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	@Override
	public int getCount() {
		return entities == null ? 0 : entities.size();
	}

	@Override
	public Object getItem(int position) {
		// No bounds or null check is done here, so the list must hold an entry at position.
		return entities.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_kaiguan_jianwei_zi, null);
			vh = new ViewHolder();
			vh.iconView = (ImageView) convertView.findViewById(R.id.biaozhi);
			vh.nameView = (TextView) convertView.findViewById(R.id.name_TV);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		SwitchEntity switchEntity = entities.get(position);
		if (switchEntity != null) {
			if (!VersionUtil.isBlank(switchEntity.getName())) {
				vh.nameView.setText("" + switchEntity.getName());
				int type = 0;
				// An empty type leaves type at 0; a type that is not numeric makes parseInt throw
				// NumberFormatException.
				if (!StringUtils.isEmpty(switchEntity.getType())) {
					type = Integer.parseInt(switchEntity.getType());
				}
				if (mode != 1) {
					// By operator precedence, the suffix is added for flag 0 with type 4105, 4106,
					// 4110 or 4111, or for type 4112 whatever the flag is.
					if ((switchEntity.getFlag() == 0
							&& !StringUtils.isEmpty(switchEntity.getType()))
							&& (type == 4105
									|| type == 4106
									|| type == 4110 || type == 4111)
							|| type == 4112) {
						if (mode == 1
								&& (type == 4110 || type == 4111)) {
							vh.nameView.setText("" + switchEntity.getName());
						} else {
							StringBuffer buf = new StringBuffer();
							String state = switchEntity.state;
							// state is left-padded with zeros to eight characters, so "101"
							// becomes "00000101"; a state longer than eight characters is left
							// out.
							if (!VersionUtil.isBlank(state) && state.length() <= 8) {
								for (int i = 0; i < (8 - state.length()); i++) {
									buf.append("0");
								}
								buf.append(state);
							}
							String stateBuf = switchEntity.stateBuf;
							// stateBuf is padded the same way but kept whole when it is longer
							// than eight, and it is skipped when blank or "0"; with both values
							// present the text reads like "Lamp(00000101/000000ff)".
							if (!VersionUtil.isBlank(stateBuf)
									&& !"0".equalsIgnoreCase(stateBuf)) {
								if (buf.length() > 0) {
									buf.append("/");
								}
								if (stateBuf.length() < 8) {
									for (int i = 0; i < (8 - stateBuf.length()); i++) {
										buf.append("0");
									}
								}
								buf.append(stateBuf);
							}
							vh.nameView.setText(switchEntity.getName() + "("
									+ buf.toString() + ")");
						}
					}
				}
			}
			// The icon depends only on type and is resolved apart from the name branch, so it is
			// set even when the name is blank.
			if (!VersionUtil.isBlank(switchEntity.getType())) {
				int res = DeviceIconResolver.getDeviceIcon(Integer
						.parseInt(switchEntity.getType()));
				vh.iconView.setImageResource(res);
			}
		}
		return convertView;
	}

	class ViewHolder {
		private ImageView iconView;
		private TextView nameView;
	}
}
