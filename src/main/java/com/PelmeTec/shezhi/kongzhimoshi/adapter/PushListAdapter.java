/*
 * Lists HuiluEntity entries in rows from item_tuisong2, showing name, address, a "new" marker, a
 * check box bound to pitchOn and an optional flag image. Each bind tags the check box, row layout
 * and flag image with the position and attaches a fresh PushItemClickListener. That listener reads
 * the package-private items, itemListener and pushListener fields directly to toggle pitchOn or to
 * report flag clicks. setShowSelect and setIndented only change fields, so their effect appears on
 * the next bind.
 */
package com.PelmeTec.shezhi.kongzhimoshi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.PelmeTec.shezhi.huilu.model.HuiluEntity;
import com.PelmeTec.shezhi.kongzhimoshi.listener.MessageListener;
import com.pelmetec.R;
import com.belvira.tools.StringUtils;
import com.belvira.tools.jichuActivity;

import java.util.ArrayList;
import java.util.List;

public class PushListAdapter extends BaseAdapter {
    /**
     * Package-private so PushItemClickListener can read and toggle entries; it is not null after
     * the constructor.
     */
    List<HuiluEntity> items;
    MessageListener pushListener;
    /**
     * Receives the new pitchOn state after a check box or row click.
     */
    OnPushItemCheckListener itemListener;
    private boolean checkBoxHidden = false;
    private Context context;
    private boolean indented = false;

    public PushListAdapter(ArrayList<HuiluEntity> items, Context context) {
        this.context = context;
        // A null list becomes an empty ArrayList, so getCount and getView never see null.
        if (items == null) {
            this.items = new ArrayList<>();
        } else {
            this.items = items;
        }
    }

    public interface OnPushItemCheckListener {
        void onItemCheckChanged(View view, boolean isChecked);
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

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
        PushViewHolder holder;
        if (view == null) {
            view = LayoutInflater.from(this.context).inflate(R.layout.item_tuisong2, null);
            holder = new PushViewHolder();
            holder.itemLayout = (LinearLayout) view.findViewById(R.id.tuisong_item_LL);
            holder.checkBox = (CheckBox) view.findViewById(R.id.checkBox3);
            holder.nameText = (TextView) view.findViewById(R.id.saomiaoitem_name_TV);
            holder.typeText = (TextView) view.findViewById(R.id.saomiaoitem_leixing_TV);
            holder.addressText = (TextView) view.findViewById(R.id.saomiaoitem_dizhi_TV);
            holder.pushImage = (ImageView) view.findViewById(R.id.tuisong_IV);
            holder.flagImage = (ImageView) view.findViewById(R.id.BiaozhiTV);
            // The holder goes under a keyed tag because the plain tags on the row's child views
            // hold positions for the click listener.
            view.setTag(R.id.name_item_kongzhi_TV, holder);
        } else {
            holder = (PushViewHolder) view.getTag(R.id.name_item_kongzhi_TV);
        }
        HuiluEntity entity = this.items.get(i);
        TextView nameText = holder.nameText;
        // Concatenating with "" turns a null name into the text "null" instead of throwing.
        nameText.setText("" + entity.getName());
        // Selected entries show name and address in maroon, and all others in huise.
        if (entity.selected) {
            holder.nameText.setTextColor(this.context.getResources().getColor(R.color.maroon));
            holder.typeText.setTextColor(this.context.getResources().getColor(R.color.maroon));
        } else {
            holder.nameText.setTextColor(this.context.getResources().getColor(R.color.huise));
            holder.typeText.setTextColor(this.context.getResources().getColor(R.color.huise));
        }
        if (this.indented) {
            holder.nameText.setPadding(0, 0, 0, 0);
        }
        if (entity.isNew()) {
            holder.pushImage.setVisibility(View.VISIBLE);
        } else {
            holder.pushImage.setVisibility(View.GONE);
        }
        // An empty address hides the type text; otherwise the text shows the address and gets
        // wrap-content layout params.
        if (StringUtils.isEmpty(entity.getAddress())) {
            holder.typeText.setVisibility(View.GONE);
        } else {
            holder.typeText.setVisibility(View.VISIBLE);

            holder.typeText.setText(entity.getAddress());

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            holder.typeText.setLayoutParams(layoutParams);
        }
        holder.checkBox.setChecked(entity.isPitchOn());

        // The flag image shows only when pitchOn is set and slotIndex is 1. In that case sortIndex
        // is used as a drawable id if it is nonzero, so with sortIndex 0 the image keeps whatever
        // drawable it already had. With pitchOn false the image is hidden whatever slotIndex is.
        if (entity.isPitchOn()) {
            if (entity.slotIndex != 1) {
                holder.flagImage.setVisibility(View.GONE);
            } else {
                if (entity.sortIndex != 0) {
                    holder.flagImage.setImageResource(entity.sortIndex);
                }
                holder.flagImage.setVisibility(View.VISIBLE);
            }
        } else {
            holder.flagImage.setVisibility(View.GONE);
        }

        holder.checkBox.setTag(i);
        // When the check box is hidden, the name and type text each get 15dp of left padding in
        // its place.
        if (this.checkBoxHidden) {
            holder.checkBox.setVisibility(View.GONE);
            holder.nameText.setPadding(jichuActivity.dpToPx(15.0F), 0, 0, 0);
            holder.typeText.setPadding(jichuActivity.dpToPx(15.0F), 0, 0, 0);
        }

        holder.flagImage.setTag(i);
        holder.itemLayout.setTag(i);
        // One listener is created per bind and shared by the three clickable views; it tells them
        // apart by view id.
        PushItemClickListener listener = new PushItemClickListener(this);
        holder.checkBox.setOnClickListener(listener);
        holder.itemLayout.setOnClickListener(listener);
        holder.flagImage.setOnClickListener(listener);
        return view;
    }

    /**
     * Passing false hides the check box from the next bind on.
     */
    public void setShowSelect(boolean showSelect) {
        checkBoxHidden = !showSelect;
    }

    public void setIndented(boolean isIndented) {
        indented = isIndented;
    }

    public void setPushListener(MessageListener listener) {
        this.pushListener = listener;
    }

    class PushViewHolder {
        private LinearLayout itemLayout;
        private CheckBox checkBox;
        private TextView nameText;
        private TextView typeText;
        private TextView addressText;
        private ImageView pushImage;
        private ImageView flagImage;
    }
}
