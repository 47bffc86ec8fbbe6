/*
 * Adapter that draws one square YinYingView swatch for each entry of colors. Each entry is a hex
 * colour without the leading '#'. Items have no backing object or id: getItem returns null and
 * getItemId returns 0.
 */
package com.PelmeTec.shezhi.sewen.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.PelmeTec.sync.DeviceIconResolver;
import com.PelmeTec.view.YinYingView;
import com.pelmetec.R;
import com.belvira.tools.DeviceUtils;

public class ColorAdapter extends BaseAdapter implements View.OnClickListener {

    private String[] colors;
    private Context context;

    public ColorAdapter(Context context, String[] colors) {
        this.context = context;
        this.colors = colors;
    }

    @Override
    public int getCount() {
        // A null array yields an empty list instead of an exception.
        if (colors == null) {
            return 0;
        }
        return colors.length;
    }

    @Override
    public Object getItem(int arg0) {
        return null;
    }

    @Override
    public long getItemId(int arg0) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup arg2) {
        ViewHolder holder = null;
        // Inflates a row only when there is no recycled view; reused rows keep their holder in the
        // tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_sewenmokuai, null);
            holder = new ViewHolder();
            holder.yinYingView = (YinYingView) convertView.findViewById(R.id.yinying2);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The swatch side is a seventh of the screen width on phones and a fourteenth on tablets,
        // using integer division. For example, a 1080 px screen gives 154 px on a phone and 77 px
        // on a tablet. It is reapplied on every bind.
        int screenWidth = DeviceIconResolver.getScreenWidth(context);
        if (DeviceUtils.isTablet(context)) {
            holder.yinYingView.setLayoutParams(new LinearLayout.LayoutParams(screenWidth / 14, screenWidth / 14));
        } else {
            holder.yinYingView.setLayoutParams(new LinearLayout.LayoutParams(screenWidth / 7, screenWidth / 7));
        }
        // Color.parseColor throws IllegalArgumentException on a malformed value, so each entry
        // must be 6 or 8 hex digits.
        holder.yinYingView.setColorInt(Color.parseColor("#" + colors[position]));
        return convertView;
    }

    class ViewHolder {
        YinYingView yinYingView;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            default:
                break;
        }
    }

}
