/*
 * Binds DeviceItem entries to rows from item_huanjing_smartswitch. Each row shows the address as
 * title, the description as content and a colored status label chosen by channel, with an extra
 * labelled line for channel 1. The action button appears only for inactive items. setItems swaps
 * the whole list and redraws, and a null list shows no rows.
 */
package com.PelmeTec.shezhi.kongzhimoshi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.PelmeTec.shezhi.kongzhimoshi.model.DeviceItem;
import com.pelmetec.R;
import com.belvira.tools.StringUtils;
import com.belvira.tools.VersionUtil;

import java.util.List;

public class SmartSwitchListAdapter extends BaseAdapter {
    private Context context;
    private List<DeviceItem> items;

    public SmartSwitchListAdapter(Context context, List<DeviceItem> items) {
        this.context = context;
        this.items = items;
    }

    public void setItems(List<DeviceItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so setItems(null) empties the list view.
        return this.items == null ? 0 : this.items.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return (long) i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        SmartSwitchViewHolder holder;
        if (view == null) {
            view = LayoutInflater.from(this.context).inflate(R.layout.item_huanjing_smartswitch, null);
            holder = new SmartSwitchViewHolder();
            holder.titleText = (TextView) view.findViewById(R.id.biaoti_TV);
            holder.contentText = (TextView) view.findViewById(R.id.neirong_TV);
            holder.statusText = (TextView) view.findViewById(R.id.pingpan_TV);
            holder.actionButton = (Button) view.findViewById(R.id.caozuo_BT);
            holder.bindText = (TextView) view.findViewById(R.id.buyizhi_TV);
            holder.bindTitleText = (TextView) view.findViewById(R.id.buyizhiBiaoti_TV);
            view.setTag(holder);
        } else {
            holder = (SmartSwitchViewHolder) view.getTag();
        }
        DeviceItem item = this.items.get(i);
        if (!VersionUtil.isBlank(item.getAddress())) {
            holder.titleText.setText("" + item.getAddress());
        }
        if (!VersionUtil.isBlank(item.getDescription())) {
            holder.contentText.setText("" + item.getDescription());
        }
        // Active items hide the action button, and inactive ones show it.
        if (item.isActive()) {
            holder.actionButton.setVisibility(View.GONE);
        } else {
            holder.actionButton.setVisibility(View.VISIBLE);
        }
        // Channels 2 and 1 each get their own darkred label. Every other value, including 0, gets
        // the lvse label, so for example channel 3 is shown like channel 0.
        if (item.channel == 2) {
            holder.statusText.setText("未查询");
            holder.statusText.setTextColor(this.context.getResources().getColor(R.color.darkred));
        } else if (item.channel == 1) {
            holder.statusText.setText("不一致");
            holder.statusText.setTextColor(this.context.getResources().getColor(R.color.darkred));
        } else {
            holder.statusText.setText("一致");
            holder.statusText.setTextColor(this.context.getResources().getColor(R.color.lvse));
        }
        // Position 1 sets the bind title to the UIAPPhuancun string; other values leave the title
        // text as the layout or an earlier bind set it.
        if (item.position == 1) {
            holder.bindTitleText.setText(R.string.UIAPPhuancun);
        }
        // The bind line appears only when channel is 1 and the label is non-empty. Channel 1 with
        // an empty label hides it, and so does channel 2 with any label.
        if (item.channel == 1 && !StringUtils.isEmpty(item.getLabel())) {
            holder.bindTitleText.setVisibility(View.VISIBLE);
            holder.bindText.setVisibility(View.VISIBLE);
            holder.bindText.setText("" + item.getLabel());
        } else {
            holder.bindTitleText.setVisibility(View.GONE);
            holder.bindText.setVisibility(View.GONE);
        }
        // A new listener is made on every bind, and the button's tag holds the current position.
        SmartSwitchClickListener clickListener = new SmartSwitchClickListener(this);
        holder.actionButton.setTag(i);
        holder.actionButton.setOnClickListener(clickListener);
        return view;
    }

    class SmartSwitchViewHolder {
        private TextView titleText;
        private TextView contentText;
        private TextView statusText;
        private TextView bindText;
        private TextView bindTitleText;
        private Button actionButton;
    }

}
