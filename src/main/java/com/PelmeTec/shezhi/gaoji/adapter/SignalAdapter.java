/*
 * Shows SignalEntity items as rows of R.layout.item_chaxun_xinhao and hands the binding of each
 * row to a ChaxunXinhaoItemView. That view is kept as the row's tag, so a recycled row only
 * receives the new entity. setSignals swaps the list reference without notifying the list.
 */
package com.PelmeTec.shezhi.gaoji.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.PelmeTec.shezhi.gaoji.entity.SignalEntity;
import com.PelmeTec.shezhi.gaoji.view.ChaxunXinhaoItemView;
import com.pelmetec.R;

import java.util.List;

public class SignalAdapter extends BaseAdapter {

    private Context context;
    private List<SignalEntity> signals;

    public SignalAdapter( Context context,List<SignalEntity>signals) {
        this.context = context;
        this.signals = signals;
    }

    /**
     * Only replaces the reference; the caller must notify the adapter for the rows to redraw.
     */
    public void setSignals(List<SignalEntity>signals) {
        this.signals = signals;
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        if (signals == null) {
            return 0;
        }
        return signals.size();
    }

    @Override
    public Object getItem(int position) {
        return signals.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ChaxunXinhaoItemView itemView ;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_chaxun_xinhao, null);
            // The ChaxunXinhaoItemView is created and bound once per inflated row, then reused
            // through the tag.
            itemView = new ChaxunXinhaoItemView(context);
            itemView.bindViews(convertView);
            convertView.setTag(itemView);
        } else {
            itemView = (ChaxunXinhaoItemView)convertView.getTag();
        }


        SignalEntity entity = signals.get(position);
        itemView.setEntity(entity);

        return convertView;
    }
}
