/*
 * List adapter that renders tianjiahuilu_entity items in one of two row forms, chosen by each
 * item's flag: flag 0 shows a checkbox, and any other value shows a name with a switch button.
 * Selection state lives on the items themselves. CheckBoxClickListener writes isxuanzhong and this
 * class's onClick flips isShangdiankai, and both report the changed row to the optional
 * InputValidator set through setListener. The items and listener fields are package-private so
 * CheckBoxClickListener can reach them.
 */
package com.PelmeTec.shezhi.huilu.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.PelmeTec.listener.InputValidator;
import com.PelmeTec.ui.SwitchButton;
import com.pelmetec.R;
import com.belvira.entity.tianjiahuilu_entity;
import com.belvira.tools.jichuActivity;

import java.util.ArrayList;

public class HuiluAdapter2 extends BaseAdapter implements View.OnClickListener {
    /**
     * The caller's own list is kept by reference, not copied, and positions in getView and onClick
     * index straight into it.
     */
    ArrayList<tianjiahuilu_entity> items;
    private Context context;
    InputValidator listener;

    public HuiluAdapter2(Context context, ArrayList<tianjiahuilu_entity> items) {
        this.context = context;
        this.items = items;
    }

    /**
     * Holds a row's child views and is stored on the row with setTag, so recycled rows skip
     * findViewById.
     */
    public final class ViewHolder {
        public CheckBox checkBox;
        public LinearLayout container;
        private LinearLayout modeLayout;
        private TextView nameText;
        private SwitchButton switchButton;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the item id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HuiluAdapter2.ViewHolder holder;
        if (convertView == null) {
            holder = new HuiluAdapter2.ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_xuanzeduoxuankuang, null);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkBox);
            holder.container = (LinearLayout) convertView.findViewById(R.id.tianjiahuiluLinearLayout);
            holder.modeLayout = (LinearLayout) convertView.findViewById(R.id.kongzhimoshi_zhuLL);
            holder.nameText = (TextView) convertView.findViewById(R.id.name_TV);
            holder.switchButton = (SwitchButton) convertView.findViewById(R.id.switchButton);
            convertView.setTag(holder);
        } else {
            holder = (HuiluAdapter2.ViewHolder) convertView.getTag();
        }
        // The checkbox label and the name text both show the item name. A null or empty name
        // clears them, so a recycled row keeps no old text.
        if (TextUtils.isEmpty(items.get(position).name)) {
            holder.checkBox.setText("");
            holder.nameText.setText("");
        } else {
            holder.checkBox.setText(items.get(position).name);
            holder.nameText.setText(items.get(position).name);
        }
        //区别普通回路跟控制模式
        if (items.get(position).flag == 0) {
            //普通回路
            holder.checkBox.setVisibility(View.VISIBLE);
            holder.modeLayout.setVisibility(View.GONE);
            // A disabled item (isjinyong) is shown unchecked even when isxuanzhong is true; for
            // example, isxuanzhong true with isjinyong true gives an unchecked box.
            if (items.get(position).isxuanzhong && !items.get(position).isjinyong) {
                holder.checkBox.setChecked(true);
            } else {
                holder.checkBox.setChecked(false);
            }
            //禁用
            if (items.get(position).isjinyong) {
                holder.checkBox.setEnabled(false);
                holder.checkBox.setClickable(false);
                holder.checkBox.setTextColor(context.getResources().getColor(R.color.huise));
            } else {
                holder.checkBox.setEnabled(true);
                holder.checkBox.setClickable(true);
                holder.checkBox.setTextColor(context.getResources().getColor(R.color.bi_80000000));
                // The position tag and a new CheckBoxClickListener are set only for enabled rows,
                // and that listener reads this tag to find the item.
                holder.checkBox.setTag(position);
                holder.checkBox.setOnClickListener(new CheckBoxClickListener(this));
            }
        } else {
            //控制模式
            holder.checkBox.setVisibility(View.GONE);
            holder.modeLayout.setVisibility(View.VISIBLE);
            // A disabled item only gets a different on-color here; the switch is not blocked until
            // onClick.
            if (items.get(position).isjinyong) {
                holder.switchButton.setOnColor(context.getResources().getColor(R.color.beijinglanse));
            } else {
                holder.switchButton.setOnColor(context.getResources().getColor(R.color.lvse));
            }
            // The switch position is set from isShangdiankai on every bind, so a recycled row does
            // not keep a previous item's switch state.
            if (items.get(position).isShangdiankai) {
                holder.switchButton.setToggleOn(false);
            } else {
                holder.switchButton.setToggleOff(false);
            }
            // The switch and the whole mode layout both carry the position, and both route their
            // clicks to this adapter's onClick.
            holder.switchButton.setTag(position);
            holder.switchButton.setOnClickListener(this);
            holder.modeLayout.setTag(position);
            holder.modeLayout.setOnClickListener(this);
        }
        return convertView;
    }

    @Override
    public void onClick(View view) {
        try {
            // The position comes from the tag set in getView. A view without an integer tag
            // throws, and the catch below prints the exception.
            int position = (int) view.getTag();
            switch (view.getId()) {
                case R.id.switchButton:
                case R.id.kongzhimoshi_zhuLL:
                    // A disabled item only shows a notice. Otherwise isShangdiankai flips (false
                    // becomes true), the list rebinds so the switch redraws, and the listener gets
                    // an empty string and the position.
                    if (items.get(position).isjinyong) {
                        jichuActivity.showMessage(context, context.getResources().getString(R.string.StrKonzhizuShangdianTongzhi));
                    } else {
                        items.get(position).isShangdiankai = !items.get(position).isShangdiankai;
                        notifyDataSetChanged();
                        if (listener != null) {
                            listener.isValid("", position);
                        }
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setListener(InputValidator listener) {
        this.listener = listener;
    }

}
