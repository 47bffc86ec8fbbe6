/*
 * Builds the tiles of a settings grid from maps that hold a "name" string and an "image" drawable
 * id. When a tile is first inflated, its size is computed from the screen: a third of the width (a
 * quarter on tablets), and a fifth of the height left after the status bar and 55 dp. The result
 * is saved to preferences. If ShouYeActivity.instance is null, the saved size is used instead.
 */
package com.PelmeTec.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.PelmeTec.activity.ShouYeActivity;
import com.PelmeTec.sync.DeviceIconResolver;
import com.pelmetec.R;
import com.belvira.tools.DeviceUtils;
import com.belvira.tools.PrefsUtil;

import java.util.ArrayList;
import java.util.Map;

public class ShezhiAdapter extends BaseAdapter {

	private ArrayList<Map<String, Object>> items;
	private Context context;

	public ShezhiAdapter(Context context, ArrayList<Map<String, Object>> list) {
		this.context = context;
		this.items = list;
	}

	class ShezhiViewHolder {
		private ImageView imageView;
		private TextView nameText;
	}

	public int dpToPx(float dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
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
		ShezhiViewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.shezhi_item, null);
			viewHolder = new ShezhiViewHolder();
			viewHolder.imageView = (ImageView) convertView.findViewById(R.id.tupian_iv);
			viewHolder.nameText = (TextView) convertView.findViewById(R.id.mingcheng_tv);

			/**
			 * 自适应主界面
			 */
			if (ShouYeActivity.instance != null) {

				Rect frame = new Rect();
				DisplayMetrics outMetrics = new DisplayMetrics();
				ShouYeActivity.instance.getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
				ShouYeActivity.instance.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
				// The status bar height is taken as the full display height minus the height of
				// the window's visible frame.
				int statusBarHeight = outMetrics.heightPixels - frame.height();
				int screenWidth = DeviceIconResolver.getScreenWidth(context);
				int screenHeight = DeviceIconResolver.getScreenHeight(context);
				// For example, a 1080 px wide screen at density 3 reserves 6 px, so each tile is
				// (1080 - 6) / 3 = 358 px wide, or 268 px on a tablet.
				int shezhiWidth = (screenWidth - dpToPx(2f)) / 3;
				if (DeviceUtils.isTablet(context)) {
					shezhiWidth = (screenWidth - dpToPx(2f)) / 4;
				}
				int shezhiHigh = (screenHeight - statusBarHeight - dpToPx(55f)) / 5;
				PrefsUtil.putInt(context, "shezhi_width", shezhiWidth);
				PrefsUtil.putInt(context, "shezhi_high", shezhiHigh);
				convertView.setLayoutParams(new AbsListView.LayoutParams(shezhiWidth, shezhiHigh));
			} else {
				int width = PrefsUtil.getInt(context, "shezhi_width", 0);
				int high = PrefsUtil.getInt(context, "shezhi_high", 0);
				// A stored zero, which is also the default before any size was saved, keeps the
				// layout's own size.
				if (width != 0 && high != 0) {
					convertView.setLayoutParams(new AbsListView.LayoutParams(width, high));
				}
			}
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ShezhiViewHolder) convertView.getTag();
		}
		// Size is only set on newly inflated tiles, so recycled tiles keep theirs. Each map must
		// hold an Integer under "image", because unboxing a missing value throws.
		Map<String, Object> map = items.get(position);
		String name = (String) map.get("name");
		int imageid = (Integer) map.get("image");
		viewHolder.nameText.setText("" + name);
		viewHolder.imageView.setImageResource(imageid);
		return convertView;
	}

}
