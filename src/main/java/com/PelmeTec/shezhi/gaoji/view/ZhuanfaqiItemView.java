/*
 * Shows one forwarder as a list row with a name, an address and a restart button. The constructor
 * inflates R.layout.item_zhuanfaqi_geshihua and wires the button to this view's onClick.
 * setForwarder stores the forwarder and fills the text. A press passes the stored forwarder to the
 * listener registered through setMyclickListener.
 */
package com.PelmeTec.shezhi.gaoji.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.PelmeTec.listener.ValueListener;
import com.pelmetec.R;
import com.belvira.icontrol.entities.common.Forwarder;
import com.belvira.tools.StringUtils;

public class ZhuanfaqiItemView extends FrameLayout implements View.OnClickListener {

    private Context context;
    private Forwarder forwarder;
    private TextView nameView;
    private TextView addrView;
    private TextView restartButton;
    private ValueListener listener;

    public ZhuanfaqiItemView(Context context) {
        super(context);
        this.context = context;

        setup();
    }

    /**
     * 设置要使用的布局文件
     */
    private void setup() {
        LayoutInflater from = LayoutInflater.from(context);
        from.inflate(R.layout.item_zhuanfaqi_geshihua, this);

        bindViews(this);
    }

    public void bindViews(View view) {
        if (view != null) {

            nameView = (TextView) view.findViewById(R.id.name_TV);
            addrView = (TextView) view.findViewById(R.id.addr_TV);
            restartButton = (TextView) view.findViewById(R.id.chongqi_BT);
            // Only the restart button is registered, so onClick sees no other view ids from this
            // layout.
            restartButton.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.chongqi_BT) {
            if (listener != null) {
                // The forwarder passed here is whatever was last set, and it is null if
                // setForwarder was never called. Without a registered listener the press does
                // nothing.
                listener.onValueResult(forwarder);
            }
        }
    }

    public void setMyclickListener(ValueListener listener) {
        this.listener = listener;
    }


    /**
     * A null forwarder is ignored, so the previous one stays both for display and for restart
     * presses.
     */
    public void setForwarder(Forwarder forwarder) {
        if (forwarder != null) {
            this.forwarder = forwarder;

            refresh();
        }
    }

    private void refresh(){
        if (forwarder == null) {
            return;
        }

        // Name and address are overwritten only when non-empty. Otherwise they keep their earlier
        // text.
        if(!StringUtils.isEmpty(forwarder.getName())){
            nameView.setText(forwarder.getName());
        }

        if(!StringUtils.isEmpty(forwarder.getAddr())){
            addrView.setText(forwarder.getAddr());
        }

    }

}
