/*
 * Shows ToggleEntity items in rows. A row displays its name either as a title next to a radio
 * button (when visible is true) or as a plain subtitle. It also shows an icon when enabled is true
 * and the note text when the note is non-empty. Tapping a row's layout goes through
 * ItemClickListener2, which rewrites the selected flags and calls back ItemSelectListener with the
 * position. The items and listener fields are package-visible so that listener can reach them.
 */
package com.PelmeTec.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.PelmeTec.entity.ToggleEntity;
import com.pelmetec.R;
import com.belvira.tools.StringUtils;

import java.util.List;

public class ShowItemAdapter extends BaseAdapter {
	
    /**
     * Holds one row's views so recycled rows skip the findViewById lookups.
     */
    class ShowItemViewHolder
    {
    	TextView titleText;//标题
    	TextView subtitleText;//副标题=标题
    	TextView errorText;
    	RadioButton radioButton;
    	
    	ImageView selectedIcon;
    	
    	LinearLayout itemLayout;
    }
	
	List<ToggleEntity> items;
	
	private Context context;
	
    ItemSelectListener listener;
	/**
	 * The caller's list is kept as the data source itself, so later edits to it show after
	 * notifyDataSetChanged.
	 */
	public ShowItemAdapter(Context context, List<ToggleEntity> items, ItemSelectListener listener) {
		setData(context, items);
		setItemSelectListener(listener);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int arg0) {
		// Returns null for every position; row data is read from items instead.
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		ShowItemViewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.show_item, null);
			viewHolder = new ShowItemViewHolder();
			viewHolder.titleText = (TextView) convertView.findViewById(R.id.name_item_kongzhi_TV);
			viewHolder.subtitleText = (TextView) convertView.findViewById(R.id.name_ite_TV);
			viewHolder.radioButton = (RadioButton) convertView.findViewById(R.id.radioButton);
			viewHolder.itemLayout = (LinearLayout) convertView.findViewById(R.id.show_item_LL);
			viewHolder.selectedIcon = (ImageView) convertView.findViewById(R.id.imageView);
			viewHolder.errorText = (TextView) convertView.findViewById(R.id.error_ite_TV);
			// The holder is stored under a keyed tag (a view id), leaving the plain tag of the row
			// free.
			convertView.setTag(R.id.name_item_kongzhi_TV, viewHolder);
		} else {
			viewHolder = (ShowItemViewHolder) convertView.getTag(R.id.name_item_kongzhi_TV);
		}
		
		ToggleEntity toggleEntity = items.get(position);
		// Concatenating with "" turns a null name into the text "null" rather than failing.
		viewHolder.titleText.setText(toggleEntity.name + "");
		viewHolder.subtitleText.setText(toggleEntity.name + "");
		
		if (toggleEntity.enabled) {
			viewHolder.selectedIcon.setVisibility(View.VISIBLE);
		} else {
			viewHolder.selectedIcon.setVisibility(View.GONE);

		}
		
		
		//是圆点显示还是正常显示
		if (toggleEntity.visible) {
			viewHolder.radioButton.setChecked(toggleEntity.selected);
			viewHolder.radioButton.setVisibility(View.VISIBLE);
			viewHolder.subtitleText.setVisibility(View.GONE);
			viewHolder.titleText.setVisibility(View.VISIBLE);
		} else {
			viewHolder.radioButton.setVisibility(View.GONE);
			viewHolder.subtitleText.setVisibility(View.VISIBLE);
			viewHolder.titleText.setVisibility(View.GONE);
		}
		
		
		// A null or empty note hides the error line entirely instead of showing blank space.
		if (StringUtils.isEmpty(toggleEntity.note)) {
			viewHolder.errorText.setVisibility(View.GONE);
		} else {
			viewHolder.errorText.setText(toggleEntity.note);
			viewHolder.errorText.setVisibility(View.VISIBLE);
		}

		// The position is rewritten on every bind, so a recycled row reports its current position
		// when clicked. A new click listener is attached each time.
		viewHolder.itemLayout.setTag(Integer.valueOf(position));
		viewHolder.itemLayout.setOnClickListener(new ItemClickListener2(this));
		return convertView;
	}
	
	/**
	 * Receives the position of the row the user just selected.
	 */
	public interface ItemSelectListener {
		public void onItemSelected(int position);
	}
	
	private void setData(Context context, List<ToggleEntity> items) {
		this.context = context;
		this.items = items;
	}
	
	/**
	 * May be null; the click handler checks before calling it.
	 */
	public void setItemSelectListener(ItemSelectListener listener) {
		this.listener = listener;
	}

}
