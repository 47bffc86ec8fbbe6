/*
 * Backs a list of timer rows, each a map read through the keys "name", "content", "state" and
 * "id". getView recycles rows through a ViewHolder kept in the view's tag and sizes the right-hand
 * scan area from the screen width. It fills the texts and the button state from the map. Each row
 * gets a fresh SensorToggleListener bound to its map, which saves changes through the shared
 * SensorManager. The scan text carries its position so ScanClickListener can report it to the
 * ViewClickListener.
 */
package com.PelmeTec.shezhi.dingshiqi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.store.SensorManager;

import com.PelmeTec.listener.ViewClickListener;
import com.PelmeTec.sync.DeviceIconResolver;
import com.PelmeTec.ui.MyButton;
import com.pelmetec.R;
import com.belvira.tools.DeviceUtils;
import com.belvira.tools.VersionUtil;

import java.util.List;
import java.util.Map;

public class DingshiqiAdapter extends BaseAdapter {

    /**
     * SensorToggleListener uses this to load and save the sensor behind a row.
     */
    SensorManager helper;
    /**
     * This may stay null. ScanClickListener checks it before calling.
     */
    ViewClickListener clickListener;
    private List<Map<String, Object>> items;
    private Context context;

    public DingshiqiAdapter(Context context, List<Map<String, Object>> items) {
        this.context = context;
        this.items = items;
        helper = new SensorManager(context);
    }

    @Override
    public int getCount() {
        // A null item list counts as empty.
        return this.items == null ? 0 : this.items.size();
    }

    @Override
    public Object getItem(int position) {

        // There is no bounds check here. Callers must pass a position below getCount().
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Views are only looked up when a row is first inflated. Recycled rows reuse the holder
        // stored in the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.item_dingshiqi, null);
            holder.flagImage = (ImageView) convertView.findViewById(R.id.biaozhi);
            holder.rootLayout = (LinearLayout) convertView.findViewById(R.id.zhuLL);
            holder.scanLayout = (LinearLayout) convertView
                    .findViewById(R.id.item_right_saomiao);
            holder.nameText = (TextView) convertView.findViewById(R.id.name_TV);
            holder.addressText = (TextView) convertView.findViewById(R.id.addr_TV);
            holder.toggleButton = (MyButton) convertView.findViewById(R.id.Mybutton);
            holder.scanText = (TextView) convertView
                    .findViewById(R.id.item_right_chanchu_saomiao);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // This default is kept only if getScreenWidth throws. If isTablet throws, the width
        // already computed is kept.
        int w = 480;

        try {
            // Integer math gives three sevenths of the screen width. For example, 1080 gives 3240
            // / 7 = 462, and a tablet halves that to 231.
            w = DeviceIconResolver.getScreenWidth(context) * 3 / 7;

            if (DeviceUtils.isTablet(context)) {
                w = w / 2;
            }

        } catch (Exception e) {

        }
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

        holder.rootLayout.setLayoutParams(params);

        params = new LinearLayout.LayoutParams(w, LinearLayout.LayoutParams.MATCH_PARENT);

        holder.scanLayout.setLayoutParams(params);

        Map sensor = items.get(position);


        if (sensor != null) {

            String name = (String) sensor.get("name");

            // A blank name leaves the text view's current text unchanged. The same applies to the
            // address below.
            if (!VersionUtil.isBlank(name)) {

                holder.nameText.setText(name + "");
            }

            String addr = (String) sensor.get("content");

            if (!VersionUtil.isBlank(addr)) {

                holder.addressText.setText(addr + "");
            }

            holder.toggleButton.setIsclick((Boolean) sensor.get("state"));
        }

        // A new listener is made on every bind so it points at this row's map, even when the view
        // is recycled.
        SensorToggleListener listener = new SensorToggleListener(this, sensor);
        holder.toggleButton.setListener(listener);


        ScanClickListener scanClickListener = new ScanClickListener(this);
        // The position is stored in the tag so the shared click logic knows which row was tapped.
        holder.scanText.setTag(position);
        holder.scanText.setOnClickListener(scanClickListener);
        return convertView;
    }


    public void setClickListener(ViewClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Caches a row's child views so getView does not search for them again on recycled rows.
     */
    public final class ViewHolder {
        public LinearLayout rootLayout;
        public ImageView flagImage;
        public TextView addressText;
        public TextView nameText;
        public MyButton toggleButton;
        public LinearLayout scanLayout;
        public TextView scanText;
    }

}
