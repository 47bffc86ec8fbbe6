/*
 * Supplies list cells for a list of tianjiahuilu_entity items, each showing the item's name and
 * one of two box images chosen by its isxuanzhong flag. A cell is inflated only when no recycled
 * view is offered. Its height is then set once: a thirtieth of the screen height on tablets, a
 * fixed 38dp otherwise. The child views are kept in a holder stored as the cell's tag, so recycled
 * cells skip the lookups and are only rebound.
 */
package com.PelmeTec.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelmetec.R;
import com.belvira.entity.tianjiahuilu_entity;
import com.belvira.icontrol.utilities.LogUtils;
import com.belvira.tools.DeviceUtils;

import java.util.ArrayList;

public class ChannelGridAdapter extends BaseAdapter{
	private Context context;
	private ArrayList<tianjiahuilu_entity> items;
	public ChannelGridAdapter(Context context, ArrayList<tianjiahuilu_entity> items) {  
		this.context = context;
		this.items = items;
	}
	
	/**
	 * Scales dp by the display density and adds 0.5 before the int cast, so the result rounds to
	 * the nearest pixel; e.g. 38dp at density 2.625 gives 99.75 + 0.5 = 100.25, which becomes 100.
	 */
	public int dpToPx(float dp, Context context) {
		float density = context.getResources().getDisplayMetrics().density;
		return (int) (dp * density + 0.5f);
	}
	
	@Override
	public int getCount() {
		// Reads the list passed to the constructor directly, so the grid reflects changes to it
		// after notifyDataSetChanged.
		return items.size();
	}

	@Override
	public Object getItem(int arg0) {
		return items.get(arg0);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an id names a slot rather than a particular entity.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TianjiahuiluViewHolder holder;
		if (convertView == null) {
			holder = new TianjiahuiluViewHolder();
			// Inflating with a null parent drops the layout root's own size params, which is why
			// the height is set explicitly below.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_tianjiahuilu, null);
			holder.textView = (TextView) convertView.findViewById(R.id.tianjiahuiluTextView);
			holder.imageView =(ImageView) convertView.findViewById(R.id.tianjiahuiluImageView);
			holder.layoutView = (LinearLayout) convertView.findViewById(R.id.tianjiahuiluLinearLayout);
			
			try {
				DisplayMetrics dm = new DisplayMetrics();
				// 把dm设置给wm，由wm从手机中获取屏幕的高度
				((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(dm);
				int mHeight = dm.heightPixels;
				if(DeviceUtils.isTablet(context)){
					// Example: a screen 1920px high gives rows of 1920 / 30 = 64px.
					int mHeigh =  mHeight / 30;
					AbsListView.LayoutParams mLayoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, mHeigh);  
					convertView.setLayoutParams(mLayoutParams);
				}else{
					AbsListView.LayoutParams mLayoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, dpToPx(38, context));
					convertView.setLayoutParams(mLayoutParams);
				} 
				// This value only feeds the debug log line below.
				int mHeigh =  mHeight / 18; 
				LogUtils.logDebug(mHeigh + "=====ddsds====="+dpToPx(38, context));
			} catch (Exception e) {
			}			 
			
			convertView.setTag(holder);
		}
		else{
			holder = (TianjiahuiluViewHolder) convertView.getTag();
		} 
		// A null or empty name writes an empty string, so a recycled cell does not keep the
		// previous row's text.
		if(TextUtils.isEmpty(items.get(position).name)){
			holder.textView.setText("");
		}else{
			holder.textView.setText(items.get(position).name);
		}
		// Both branches set a background, so a reused cell never shows the state of the row it
		// last displayed.
		if(items.get(position).isxuanzhong){
			holder.imageView.setBackgroundResource(R.drawable.lansechoose);
		}else{
			holder.imageView.setBackgroundResource(R.drawable.choose_box);
		}		
		return convertView;
	}	
	
/**
 * Caches the children found once per inflated cell.
 */
public final class TianjiahuiluViewHolder {
		
		public LinearLayout layoutView;
		public TextView textView;
		public ImageView imageView;
	} 
}
