/*
 * Backs a list of location rows with a list that is held by reference and never copied. getView
 * inflates item_didian once per recycled row and keeps a DidianItemView bound to it as the row's
 * tag. On every call it rewires the adapter, listeners and position before handing over the
 * entity. Item views read getItems to reset flags on all entries, then call notifyDataSetChanged
 * to redraw.
 */
package com.PelmeTec.shezhi.didian.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.PelmeTec.entity.LocationEntity;
import com.PelmeTec.shezhi.didian.view.DidianItemView;
import com.PelmeTec.shezhi.kongzhiqi.adapter.ControllerListAdapter.ControllerActionListener;
import com.pelmetec.R;

import java.util.List;

public class DidianAdapter extends BaseAdapter {

    private Context context;
    /**
     * Item views change the selected and default flags on these same entries through getItems.
     */
    private List<LocationEntity> items;
    private ControllerActionListener rightClickListener;
    private ItemClickListener itemClickListener;

    public DidianAdapter(Context context, List<LocationEntity> items) {
        this.context = context;
        this.items = items;
    }

    public List<LocationEntity> getItems() {
        return items;
    }

    public int getCount() {
        // A null list counts as zero rows rather than throwing.
        if (items == null) {
            return 0;
        }
        return items.size();

    }

    public Object getItem(int position) {
        return items.get(position);
    }

    public long getItemId(int position) {
        // Ids are plain positions, so they shift when entries are inserted or removed.
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        DidianItemView itemView;
        // A new row inflates the layout without a parent and builds an item view with the
        // constructor that does not inflate. It binds that view to the inflated layout and keeps
        // it only as the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_didian, null);
            itemView = new DidianItemView(context, false);
            itemView.initViews(convertView);
            convertView.setTag(itemView);
        } else {
            itemView = (DidianItemView) convertView.getTag();
        }
        LocationEntity di_entry = items.get(position);
        // A recycled row may have shown another position, so every call sets the listeners and
        // position again.
        itemView.setAdapter(this);
        itemView.setClick_item_Listener(itemClickListener);
        itemView.setOnRightItemClickListener(rightClickListener);
        itemView.setId(position);
        itemView.setDidian(di_entry);
        return convertView;
    }

    public void setItemClickListener(ItemClickListener click) {
        itemClickListener = click;
    }

    public void setRightClickListener(ControllerActionListener click) {
        rightClickListener = click;
    }

    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }
}
