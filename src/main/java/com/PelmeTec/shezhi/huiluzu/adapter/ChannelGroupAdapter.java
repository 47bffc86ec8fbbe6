/*
 * Supplies ChannelGroup rows to a list view. Each row is drawn by a huiluzu_item_view holder,
 * created once per inflated row and reused through the row's tag. The listener from
 * setItemListener is handed to the holder on every bind, so one set after the list is shown
 * reaches each row the next time it is drawn.
 */
package com.PelmeTec.shezhi.huiluzu.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.PelmeTec.shezhi.huiluzu.view.huiluzu_item_view;
import com.pelmetec.R;
import com.belvira.icontrol.entities.ChannelGroup;

import java.util.List;

public class ChannelGroupAdapter extends BaseAdapter {
    private Context context;
    private List<ChannelGroup> groups;
    private huiluzu_item_view.ScanClickListener itemListener;

    public ChannelGroupAdapter(Context c, List<ChannelGroup> gs) {
        this.context = c;
        this.groups = gs;
    }

    public void setItemListener(huiluzu_item_view.ScanClickListener listener) {
        this.itemListener = listener;
    }

    @Override
    public int getCount() {
        // A null list shows as empty; getItem still indexes the list directly.
        if (this.groups == null) {
            return 0;
        }
        return this.groups.size();
    }

    @Override
    public Object getItem(int position) {
        return this.groups.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they do not stay with a group when the list changes.
        return (long) position;
    }

    @Override
    @SuppressLint({"InflateParams"})
    public View getView(int position, View convertView, ViewGroup parent) {
        huiluzu_item_view view;
        if (convertView == null) {
            convertView = LayoutInflater.from(this.context).inflate(R.layout.item_huilu_zi, null);
            // The two-argument constructor inflates nothing and creates the image cache; initViews
            // then binds the holder's fields to the row just inflated.
            view = new huiluzu_item_view(this.context, false);
            view.initViews(convertView);
            convertView.setTag(view);
        } else {
            view = (huiluzu_item_view) convertView.getTag();
        }
        view.setGroup((ChannelGroup) this.groups.get(position));
        view.setRightChanchuListener(this.itemListener);
        return convertView;
    }
}
