/*
 * Lists push results, one row per TuisongEntity, showing its name, its address and a status text
 * derived from errorcode and, when errorcode is 0, from pushed_ret. getItem always returns null
 * and getItemId 0.
 */
package com.PelmeTec.shezhi.huilu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.PelmeTec.entity.TuisongEntity;
import com.PelmeTec.sync.LanguageUtil;
import com.pelmetec.R;

import java.util.List;

public class PushResultAdapter extends BaseAdapter {
	private Context context;
	private List<TuisongEntity> items;
	/**
	 * Decided once in the constructor from LanguageUtil.isChinese; the hard-coded texts below
	 * follow it, while resource strings follow the current locale.
	 */
	private boolean english = false;

	public PushResultAdapter(Context context, List<TuisongEntity> items) {
		this.context = context;
		this.items = items;
		
		if (!LanguageUtil.isChinese(context)) {
			english = true;
		}
	}

	@Override
	public int getCount() {
		if (items == null) {
			return 0;
		}
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_tuisong, null);
			vh = new ViewHolder();
			vh.nameText = (TextView) convertView.findViewById(R.id.name_TV);
			vh.codeText = (TextView) convertView.findViewById(R.id.code_TV);
			vh.addressText = (TextView) convertView
					.findViewById(R.id.addr_TV);
			convertView.setTag(vh);
		}else {
			vh = (ViewHolder) convertView.getTag();
		}
		TuisongEntity item = items.get(position);
		if(null != item) {
			vh.nameText.setText(item.getName());
			vh.addressText.setText(item.getAddress());
			String d;
			int error1=item.errorcode;
			// errorcode 0 starts from a resource text that pushed_ret refines: 0, 2, 3 and 4
			// replace it with fixed Chinese or English text, e.g. pushed_ret 4 in English shows
			// "Overtime"; any other pushed_ret keeps the resource text.
			switch (error1) {
			case 0:
			{
				d = context.getResources().getString(R.string.str_xaunze_tuisong_error_zhixingqi);
				error1 = item.pushed_ret; 
				switch (error1) {
				case 0:
					if(english) {
						d = "No push";
					}
					else {
						d = "未推送";
					}
					
					break;
				case 2:
					if(english) {
						d = "Overrun";
					}
					else {
						d = "配置超限";
					}
					
					break;
				case 3:
					if(english) {
						d = "Fail";
					}
					else {
						d = "失败";
					}
					
					break;
				case 4:
					if(english) {
						d = "Overtime";
					}
					else {
						d = "超时";
					}
					
					break;
				}
			}
				break;
			case 5:
				d = context.getResources().getString(R.string.str_xaunze_tuisong_error_buzhichi);
				break;
			case 3:
				d = context.getResources().getString(R.string.str_connect_password_error);
				break;
			case 10:
				d = context.getResources().getString(R.string.str_controller_busy);
				break;
			case 301:
				d = context.getResources().getString(R.string.over_time);
				break;
			// Any errorcode not listed above, e.g. 7, shows the generic failure text.
			default:
				d = context.getResources().getString(R.string.str_xaunze_tuisong_error_shibai);
				break;
			}
			vh.codeText.setText(d);
			
		}
		return convertView;
	}

	class ViewHolder {
		public TextView nameText;
		public TextView codeText;
		public TextView addressText;
	}
}
