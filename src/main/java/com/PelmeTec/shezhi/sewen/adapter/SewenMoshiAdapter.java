/*
 * Adapter for the mode list. Each row shows one sekuai_entity from a list held by reference, so
 * changes the owner makes appear after notifyDataSetChanged. Rows are inflated once and reused,
 * with a SewenMoshiItemView kept in the view tag. The listener given to setClickListener is handed
 * to the row on every bind, so rows bound before it was set get it on their next bind.
 */
package com.PelmeTec.shezhi.sewen.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.PelmeTec.listener.ViewClickListener;
import com.PelmeTec.view.SewenMoshiItemView;
import com.pelmetec.R;
import com.belvira.entity.sekuai_entity;

import java.util.List;

public class SewenMoshiAdapter extends BaseAdapter {

    private List<sekuai_entity> entities;
    private Context context;
    private ViewClickListener clickListener;

    public SewenMoshiAdapter(Context context, List<sekuai_entity> entities) {
        this.context = context;
        this.entities = entities;
    }

    public void setClickListener(ViewClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public int getCount() {
        if (entities == null) {
            return 0;
        }
        return entities.size();
    }

    @Override
    public Object getItem(int arg0) {
        // Unlike getCount, this and getView assume the list is non-null and the position is in
        // range.
        return entities.get(arg0);
    }

    @Override
    public long getItemId(int arg0) {
        // The row position is used as the id, so ids change when rows are removed.
        return arg0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup arg2) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_sewen_moshi, null);
            SewenMoshiItemView itemView = new SewenMoshiItemView(context, true);
            itemView.initViews(convertView);
            convertView.setTag(itemView);
        }

        // Both new and recycled rows are bound here, so every row reflects its current entity.
        SewenMoshiItemView itemView = (SewenMoshiItemView) convertView.getTag();
        itemView.bindEntity(entities.get(position));
        itemView.setDelectclickListener(clickListener);
        return convertView;
    }

}
