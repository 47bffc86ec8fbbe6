/*
 * Binds a list of SwitchConfig entries to rows inflated from item_moshitianjia. Each row shows the
 * entry's code in the name field and its value in the device-name field. getView reuses a recycled
 * row by reading the holder stored in its tag, and it inflates the layout and looks up the views
 * only when no row is passed in.
 */
package com.PelmeTec.shezhi.kongzhimoshi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.PelmeTec.shezhi.kongzhimoshi.model.SwitchConfig;
import com.pelmetec.R;

import java.util.List;

public class AddDeviceListAdapter extends BaseAdapter {
    private Context context;
    private List<SwitchConfig> items;

    public AddDeviceListAdapter(Context context, List<SwitchConfig> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list view shows no rows instead of failing.
        if (items == null) {
            return 0;
        }
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return this.items.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is the position itself, so an id stays with an entry only while the list order
        // does not change.
        return (long) i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        AddDeviceViewHolder holder;
        if (view == null) {
            view = LayoutInflater.from(this.context).inflate(R.layout.item_moshitianjia, null);
            holder = new AddDeviceViewHolder();
            holder.nameText = (TextView) view.findViewById(R.id.name_TV);
            holder.deviceNameText = (TextView) view.findViewById(R.id.shebei_name_TV);
            holder.typeText = (TextView) view.findViewById(R.id.leixing_TV);
            // Keeping the holder in the row's tag lets later binds of this row skip the
            // findViewById lookups.
            view.setTag(holder);
        } else {
            holder = (AddDeviceViewHolder) view.getTag();
        }
        SwitchConfig item = this.items.get(i);
        holder.nameText.setText(item.getCode());
        holder.deviceNameText.setText(item.getValue());
        return view;
    }

    class AddDeviceViewHolder {
        private TextView nameText;
        private TextView deviceNameText;
        private TextView typeText;
    }

}
