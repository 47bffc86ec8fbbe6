/*
 * Shows LoopConfigEntity items as rows of R.layout.item_chaxun and hands the binding of each row
 * to a ChaxunItemView. That view is kept as the row's tag, so a recycled row only receives the new
 * entity. setEntities swaps the list reference without notifying the list.
 */
package com.PelmeTec.shezhi.gaoji.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.PelmeTec.shezhi.gaoji.entity.LoopConfigEntity;
import com.PelmeTec.shezhi.gaoji.view.ChaxunItemView;
import com.pelmetec.R;

import java.util.List;

public class LoopEntityAdapter extends BaseAdapter {

    private Context context;
    private List<LoopConfigEntity>entities;
    /**
     * Only replaces the reference; the caller must notify the adapter for the rows to redraw.
     */
    public void setEntities(List<LoopConfigEntity>entities){
        this.entities = entities;
    }

    public LoopEntityAdapter(Context context,List<LoopConfigEntity>entities){
        this.context =context;
        this.entities = entities;

    }
    @Override
    public int getCount() {
        // A null list counts as empty.
        if (entities==null){
            return 0;

        }
        return entities.size();
    }

    @Override
    public Object getItem(int position) {
        return entities.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ChaxunItemView itemView ;
        if (convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.item_chaxun,null);
            // The ChaxunItemView is created and bound once per inflated row, then reused through
            // the tag.
            itemView = new ChaxunItemView(context);
            itemView.bindViews(convertView);
            convertView.setTag(itemView);
        }else{
            itemView = (ChaxunItemView)convertView.getTag();
        }

        LoopConfigEntity entity = entities.get(position);
        itemView.setEntity(entity);

        return convertView;
    }
}
