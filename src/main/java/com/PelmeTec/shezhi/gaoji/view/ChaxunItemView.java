/*
 * Shows one loop-configuration record as a list row. The constructor inflates R.layout.item_chaxun
 * into this frame and binds its TextViews. setEntity stores the record and calls refresh, which
 * fills the name, address, key, state, initial value, delay, push host and type rows. The record
 * is held by reference, and refresh writes statename back into it for isxuni records. Rows whose
 * source field is empty are either hidden or left with the text they already had.
 */
package com.PelmeTec.shezhi.gaoji.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.PelmeTec.shezhi.gaoji.entity.LoopConfigEntity;
import com.pelmetec.R;
import com.belvira.tools.StringUtils;

public class ChaxunItemView extends FrameLayout implements View.OnClickListener {

    private Context context;
    private LoopConfigEntity entity;
    private TextView nameView;
    private TextView addrView;
    private TextView jianweiView;
    private TextView stateView;
    private TextView state2View;
    private TextView hostAddrView;
    private TextView delayView;
    private TextView typeView;

    public ChaxunItemView(Context context) {
        super(context);
        this.context = context;

        setup();
    }

    /**
     * 设置要使用的布局文件
     */
    private void setup() {
        LayoutInflater from = LayoutInflater.from(context);
        from.inflate(R.layout.item_chaxun, this);

        bindViews(this);
    }

    /**
     * Looks up every row under the given view by id. A null view leaves all fields null, and
     * refresh would then fail on its first setText.
     */
    public void bindViews(View view) {
        if (view != null) {
            nameView = (TextView) view.findViewById(R.id.name_TV);
            addrView = (TextView) view.findViewById(R.id.addr_TV);
            jianweiView = (TextView) view.findViewById(R.id.jianwei_TV);
            stateView = (TextView) view.findViewById(R.id.state_TV);
            state2View = (TextView) view.findViewById(R.id.state2_TV);
            hostAddrView = (TextView) view.findViewById(R.id.host_addr_TV);
            delayView = (TextView) view.findViewById(R.id.delay_TV);
            typeView = (TextView) view.findViewById(R.id.Type_TV);
        }
    }

    /**
     * A null record is ignored, so the row keeps the previous record and its text.
     */
    public void setEntity(LoopConfigEntity entity) {
        if (entity != null) {
            this.entity = entity;

            refresh();
        }
    }

    /**
     * Each numbered block reads only its own entity fields, so the blocks can be reordered. The
     * exception is the type block, whose early return must stay last.
     */
    private void refresh(){
        if (entity == null) {
            return;
        }
        //1.名字
        if(!StringUtils.isEmpty(entity.name)){
            if(entity.isnormal){
                nameView.setTextColor(getResources().getColor(R.color.lvse));
                nameView.setText(entity.name+" ("+getResources().getString(R.string.str_zhengchang)+")");
            }else{
                nameView.setTextColor(getResources().getColor(R.color.darkred));
                nameView.setText(entity.name+" ("+getResources().getString(R.string.UI_tishi_buyizhi_text1)+")");
            }
        }else{
            nameView.setTextColor(getResources().getColor(R.color.darkred));
            nameView.setText(getResources().getString(R.string.UI_tishi_wucikaiguan)+" ("+getResources().getString(R.string.UI_tishi_buyizhi_text1)+")");
        }

        //2.被控开关地址
        if(!StringUtils.isEmpty(entity.getSensor_addr())){
            addrView.setText(getResources().getString(R.string.UI_tishi_beikongkaiguan)+":"+entity.getSensor_addr());
        }

        //3.开关按键
        boolean jianweivisible = false;
        // jianwei takes priority over sensor_param, and the row is hidden only when both are
        // empty. The two branches use different separators, ": " and ":".
        if(!StringUtils.isEmpty(entity.jianwei)){
            jianweiView.setText(getResources().getString(R.string.UI_tishi_kaiguananjian)+": "+entity.jianwei);
            jianweivisible = true;
        }else{
            if(!StringUtils.isEmpty(entity.getSensor_param())){
                jianweiView.setText(getResources().getString(R.string.UI_tishi_kaiguananjian)+":"+entity.getSensor_param());
                jianweivisible = true;
            }
        }
        if(jianweivisible){
            jianweiView.setVisibility(VISIBLE);
        }else{
            jianweiView.setVisibility(GONE);
        }


        //4.状态
        if(!StringUtils.isEmpty(entity.getState1())){
            // For isxuni records this overwrites entity.statename on the shared record itself, so
            // the statename check that follows always uses the R.string.UI_tishi_chufa label.
            if(entity.isxuni){
                entity.statename = getResources().getString(R.string.UI_tishi_chufa);
            }
            // A non-empty statename is shown in place of the raw state1 value.
            if(StringUtils.isEmpty(entity.statename)){
                stateView.setText(getResources().getString(R.string.UI_tishi_chufazhuangtai)+":"+entity.getState1());
            }else{
                stateView.setText(getResources().getString(R.string.UI_tishi_chufazhuangtai)+":"+entity.statename);
            }
        }

        //5.初始值
        if(!StringUtils.isEmpty(entity.getState2())){
            if(StringUtils.isEmpty(entity.statename2)){
                state2View.setText(getResources().getString(R.string.str_initial_value)+":"+entity.getState2());
            }else{
                state2View.setText(getResources().getString(R.string.str_initial_value)+":"+entity.statename2);
            }
            state2View.setVisibility(VISIBLE);
        }else{
            state2View.setVisibility(GONE);
        }


        //6.延时
        if(!StringUtils.isEmpty(entity.getDelay())){
            try{
                // The delay is read as hexadecimal: "1E" becomes 30 and is shown as ":30s", and
                // "10" is shown as ":16s".
                int i = Integer.parseInt(entity.getDelay(), 16);

                delayView.setText(getResources().getString(R.string.act_infrared_setting_delay)+":"+i+"s");
            }catch (Exception e){
                e.printStackTrace();
            }
            delayView.setVisibility(VISIBLE);
        }else{
            delayView.setVisibility(GONE);
        }

        //7.推送主机
        if(!StringUtils.isEmpty(entity.getHost_addr())){
            hostAddrView.setText(getResources().getString(R.string.UI_tishi_tuisongzhuji)+":"+entity.getHost_addr());
        }

        //8.类型
        if(!StringUtils.isEmpty(entity.getCtrl_type())){
            // For isxuni records the label comes from xunitype rather than ctrl_type. When
            // ctrlString is empty, the row's visibility and text are left untouched.
            if(entity.isxuni){

                if(!StringUtils.isEmpty(entity.ctrlString)){
                    typeView.setVisibility(VISIBLE);

                    String areatext = getResources().getString(R.string.area);
                    // xunitype 1 and any value outside 0–4 keep the default R.string.area label.
                    // Values 0, 2, 3 and 4 each pick their own resource.
                    switch (entity.xunitype){
                        case 0:
                            areatext = getResources().getString(R.string.str_dingshiqi);
                            break;
                        case 1:
                            break;
                        case 2:
                            areatext = getResources().getString(R.string.act_main_scene);
                            break;
                        case 3:
                            areatext = getResources().getString(R.string.color_temperature_area);
                            break;
                        case 4:
                            areatext = getResources().getString(R.string.UI_kongzhizu);
                            break;
                    }

                    typeView.setText(""+areatext+"："+"( "+entity.ctrlString+" )");
                }
                // Returning here means the "01"/"02" rules below never apply to isxuni records.
                return;
            }

            // ctrl_type "01" (any letter case) always hides the row. Any other type is shown only
            // when ctrlString is non-empty. "02" gets the R.string.UI_tishi_suozaichangjing label
            // and every other type gets R.string.UI_tishi_suozaiquyu. Both use a full-width colon.
            if("01".equalsIgnoreCase(entity.getCtrl_type())){
                typeView.setVisibility(GONE);
            }else if(!StringUtils.isEmpty(entity.ctrlString)){
                typeView.setVisibility(VISIBLE);

                if("02".equalsIgnoreCase(entity.getCtrl_type())){
                    typeView.setText(getResources().getString(R.string.UI_tishi_suozaichangjing)+"："+"( "+entity.ctrlString+" )");
                }else{
                    typeView.setText(getResources().getString(R.string.UI_tishi_suozaiquyu)+"："+"( "+entity.ctrlString+" )");
                }
            }
        }

    }

    @Override
    public void onClick(View view) {

    }

}
