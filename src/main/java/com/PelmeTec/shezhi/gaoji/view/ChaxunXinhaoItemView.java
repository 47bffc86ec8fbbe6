/*
 * Shows one signal-strength record as a list row. The constructor inflates
 * R.layout.item_chaxun_xinhao and binds eight TextViews. setEntity stores the record and calls
 * refresh to fill them. The direct Max, average and Min rows always stay visible and fall back to
 * R.string.str_xin_ip_null when empty. The forwarded rows and the device-name row are hidden when
 * their value is empty.
 */
package com.PelmeTec.shezhi.gaoji.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.PelmeTec.shezhi.gaoji.entity.SignalEntity;
import com.pelmetec.R;
import com.belvira.tools.StringUtils;

public class ChaxunXinhaoItemView extends FrameLayout implements View.OnClickListener {

    private Context context;
    private SignalEntity entity;
    private TextView nameView;
    private TextView maxView;
    private TextView avgView;
    private TextView minView;
    private TextView fwMaxView;
    private TextView fwAvgView;
    private TextView fwMinView;
    private TextView deviceNameView;

    public ChaxunXinhaoItemView(Context context) {
        super(context);
        this.context = context;

        setup();
    }

    /**
     * 设置要使用的布局文件
     */
    private void setup() {
        LayoutInflater from = LayoutInflater.from(context);
        from.inflate(R.layout.item_chaxun_xinhao, this);

        bindViews(this);
    }

    /**
     * A null view leaves every field null, so refresh would fail on its first setText.
     */
    public void bindViews(View view) {
        if (view != null) {

            nameView = (TextView) view.findViewById(R.id.name_TV);
            maxView = (TextView) view.findViewById(R.id.Max_TV);
            avgView = (TextView) view.findViewById(R.id.avg_TV);
            minView = (TextView) view.findViewById(R.id.Min_TV);
            fwMaxView = (TextView) view.findViewById(R.id.fwMax_TV);
            fwAvgView = (TextView) view.findViewById(R.id.fwavg_TV);
            fwMinView = (TextView) view.findViewById(R.id.fwMin_TV);
            deviceNameView = (TextView) view.findViewById(R.id.shebei_name_TV);
        }
    }

    /**
     * A null record is ignored, and the previous content stays on screen.
     */
    public void setEntity(SignalEntity entity) {
        if (entity != null) {
            this.entity = entity;

            refresh();
        }
    }

    /**
     * The header label depends on dev_sign. "00" (any letter case) uses R.string.ui_zhuji_str, and
     * any other value, including an empty one, uses R.string.UI_tishi_beikongshebei. When dev_addr
     * is empty, the header keeps its earlier text.
     */
    private void refresh(){
        if (entity == null) {
            return;
        }

        //设备地址：
        if(!StringUtils.isEmpty(entity.getDev_addr())){
            if("00".equalsIgnoreCase(entity.getDev_sign())){
                nameView.setText(getResources().getString(R.string.ui_zhuji_str)+": "+entity.getDev_addr());
            } else {
                nameView.setText(getResources().getString(R.string.UI_tishi_beikongshebei)+": "+entity.getDev_addr());
            }
        }

        //设备名称：
        if(!StringUtils.isEmpty(entity.dev_name)){
            // The empty string prefix turns the value into a String before it is passed to
            // setText.
            deviceNameView.setText(""+entity.dev_name);
            deviceNameView.setVisibility(VISIBLE);
        } else {
            deviceNameView.setVisibility(GONE);
        }
        //Max:
        if(!StringUtils.isEmpty(entity.getMax_rssi())){
            // The Max, average and Min rows are never hidden. A missing value shows the
            // R.string.str_xin_ip_null text, for example "Max: " followed by that text.
            maxView.setText("Max: "+entity.getMax_rssi());
        } else {
            maxView.setText("Max: "+getResources().getString(R.string.str_xin_ip_null));
        }

        //平均值
        if(!StringUtils.isEmpty(entity.getAvg_rssi())){
            avgView.setText(getResources().getString(R.string.UI_tishi_xinhaoqiangdu2)+": "+entity.getAvg_rssi());
        } else {
            avgView.setText(getResources().getString(R.string.UI_tishi_xinhaoqiangdu2)+": "+getResources().getString(R.string.str_xin_ip_null));
        }
        //最小值：
        if(!StringUtils.isEmpty(entity.getMin_rssi())){
            minView.setText("Min: "+entity.getMin_rssi());
        } else {
            minView.setText("Min: "+getResources().getString(R.string.str_xin_ip_null));
        }

        // The three forwarded rows are shown or hidden each on their own, so a record may show
        // only some of them. Unlike the direct rows, they have no placeholder text.
        if(!StringUtils.isEmpty(entity.getFw_avg_rssi())){
            fwAvgView.setText(getResources().getString(R.string.UI_tishi_zhuanfaxinhaoqiangdu)+": "+entity.getFw_avg_rssi());
            fwAvgView.setVisibility(VISIBLE);
        } else {
            fwAvgView.setVisibility(GONE);
        }

        if(!StringUtils.isEmpty(entity.getFw_max_rssi())){
            fwMaxView.setText("Max: "+entity.getFw_max_rssi());
            fwMaxView.setVisibility(VISIBLE);
        } else {
            fwMaxView.setVisibility(GONE);
        }


        if(!StringUtils.isEmpty(entity.getFw_min_rssi())){
            fwMinView.setText("Min: "+entity.getFw_min_rssi());
            fwMinView.setVisibility(VISIBLE);
        } else {
            fwMinView.setVisibility(GONE);
        }
    }

    @Override
    public void onClick(View view) {

    }

}
