/*
 * List item for the colour-temperature mode list: bindEntity stores a sekuai_entity and shows its
 * name and swatch colour, and the delete text hands that entity to the registered
 * ViewClickListener. The one-argument constructor inflates the layout, looks up the views, sizes
 * the side panel and binds the delete click, in that order, because adjustLayout and bindListeners
 * use the views just found.
 */
package com.PelmeTec.view;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.PelmeTec.sync.DeviceIconResolver;
import com.PelmeTec.listener.ViewClickListener;
import com.pelmetec.R;
import com.belvira.entity.sekuai_entity;
import com.belvira.tools.DeviceUtils;
import com.belvira.tools.VersionUtil;

/**
 * 色温模式界面 列表项
 *
 */
public class SewenMoshiItemView extends FrameLayout implements View.OnClickListener {
    private Context context;
    private sekuai_entity entity; // 色块数据
    private TextView nameView, deleteView;
    public LinearLayout mainLayout, scanLayout;
    private YinYingView yinYingView;
    private ViewClickListener deleteClickListener;

    public SewenMoshiItemView(Context context) {
        super(context);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.item_sewen_moshi, this);
        initViews(this);
    }

    private void bindListeners() {
        deleteView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Taps before bindEntity are ignored, and nothing happens if no listener is registered.
        if (entity == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.item_right_chanchu_saomiao:
                if (deleteClickListener != null) {
                    deleteClickListener.onItemClick2(entity, v);
                }
                break;
        }
    }

    private void updateView() {
        if (entity == null)
            return;
        // Blank names and colours leave the previous text and tint in place. A colour gets a '#'
        // prefix before Color.parseColor.
        if (!VersionUtil.isBlank(entity.getName())) {
            nameView.setText("" + entity.getName());
        }
        if (!VersionUtil.isBlank(entity.getColor())) {
            yinYingView.setColorInt(Color.parseColor("#" + entity.getColor()));
        }
    }

    public void initViews(View parentView) {
        nameView = (TextView) parentView.findViewById(R.id.name_TV);
        yinYingView = (YinYingView) parentView.findViewById(R.id.yinying1);
        mainLayout = (LinearLayout) parentView.findViewById(R.id.zhuLL);
        scanLayout = (LinearLayout) parentView.findViewById(R.id.item_right_saomiao);
        deleteView = (TextView) parentView.findViewById(R.id.item_right_chanchu_saomiao);
        adjustLayout();
        bindListeners();
    }

    public void setDelectclickListener(ViewClickListener deleteClickListener) {
        this.deleteClickListener = deleteClickListener;
    }

    public SewenMoshiItemView(Context context, boolean hasErQu) {
        super(context);
        this.context = context;
    }

    /**
     * 调整删除控件布局
     */
    public void adjustLayout() {
        // The side panel takes 3/7 of the screen width, halved on tablets: 1080 px gives 462, or
        // 231 on a tablet. If the width lookup throws, 480 is used. If only the tablet check
        // throws, the unhalved width stays.
        int wid = 480;
        try {
            wid = DeviceIconResolver.getScreenWidth(context) * 3 / 7;
            if (DeviceUtils.isTablet(context)) {
                wid /= 2;
            }
        } catch (Exception e) {
        }
        // The main area fills the row, while the side panel gets the computed width and full
        // height.
        LinearLayout.LayoutParams layoutParamsMin = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mainLayout.setLayoutParams(layoutParamsMin);

        LinearLayout.LayoutParams paramsMin = new LinearLayout.LayoutParams(wid, ViewGroup.LayoutParams.MATCH_PARENT);
        scanLayout.setLayoutParams(paramsMin);
    }

    public void bindEntity(sekuai_entity ent) {
        this.entity = ent;
        updateView();
    }
}
