/*
 * Shows HongwaiInfo entries as rows from item_hongwai. Each row has a button-like text with the
 * position name, a text that the entry's enabled flag shows or hides, and an image whose drawable
 * comes from the entry's count. The choice value picks the button's background and text color, but
 * only for entries marked selected. Rows are recycled through a holder kept in the row tag.
 */
package com.PelmeTec.shezhi.kongzhimoshi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.PelmeTec.shezhi.kongzhimoshi.model.HongwaiInfo;
import com.pelmetec.R;

import java.util.List;

public class InfraredListAdapter extends BaseAdapter {
    private Context context;
    private List<HongwaiInfo> items;

    public InfraredListAdapter(Context context, List<HongwaiInfo> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        if (items == null) {
            return 0;
        }
        return items.size();
    }

    /**
     * Returns null here and a zero id below for every row, so callers have to work from the
     * position and the list they passed in.
     */
    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0L;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        InfraredViewHolder holder;
        if (view == null) {
            view = LayoutInflater.from(this.context).inflate(R.layout.item_hongwai, null);
            holder = new InfraredViewHolder();
            holder.nameButton = (TextView) view.findViewById(R.id.hongwai_BT);
            holder.replaceText = (TextView) view.findViewById(R.id.daitihuan_TV);
            holder.flagImage = (ImageView) view.findViewById(R.id.BiaozhiTV);
            view.setTag(holder);
        } else {
            holder = (InfraredViewHolder) view.getTag();
        }
        HongwaiInfo info = this.items.get(i);
        // A null entry leaves the recycled row exactly as it was last bound.
        if (info != null) {
            holder.nameButton.setText(info.getPositionName());
            if (info.selected) {
                // Choices 1 and 2 give a filled background with baise text, and 3 gives an
                // outlined background with bi_80000000 text. Any other value, including 0, falls
                // to the huise background with baisewenzi text.
                switch (info.choice) {
                    case 1:
                        holder.nameButton.setBackgroundResource(R.drawable.btn_base_selector);
                        holder.nameButton.setTextColor(this.context.getResources().getColor(R.color.baise));
                        break;
                    case 2:
                        holder.nameButton.setBackgroundResource(R.drawable.btn_lvse_selector);
                        holder.nameButton.setTextColor(this.context.getResources().getColor(R.color.baise));
                        break;
                    case 3:
                        holder.nameButton.setBackgroundResource(R.drawable.btn_xiankuang_selector);
                        holder.nameButton.setTextColor(this.context.getResources().getColor(R.color.bi_80000000));
                        break;
                    default:
                        holder.nameButton.setBackgroundResource(R.drawable.btn_huise_selector);
                        holder.nameButton.setTextColor(this.context.getResources().getColor(R.color.baisewenzi));
                        break;
                }
            }
            // The comparison ignores case, so "t" also shows the text; any other value, or null,
            // hides it.
            if ("T".equalsIgnoreCase(info.getEnabled())) {
                holder.replaceText.setVisibility(View.VISIBLE);
            } else {
                holder.replaceText.setVisibility(View.GONE);
            }
            // count doubles as a drawable resource id: 0 hides the image, and any other value is
            // passed straight to setImageResource.
            if (info.count == 0) {
                holder.flagImage.setVisibility(View.GONE);
            } else {
                holder.flagImage.setVisibility(View.VISIBLE);
                holder.flagImage.setImageResource(info.count);
            }
        }
        return view;
    }

    class InfraredViewHolder {
        public TextView nameButton;
        public TextView replaceText;
        public ImageView flagImage;
    }
}
