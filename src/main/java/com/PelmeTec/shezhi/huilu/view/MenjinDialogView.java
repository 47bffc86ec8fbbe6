/*
 * A dialog body with open and close buttons for one saved item, which either sends the matching
 * command itself or only reports the choice. The owner gives the item with setEntity, and may call
 * setClicktype and setMenjinClickListener. onClick then picks 0xF1 for open or 0 for close, sends
 * it when clickType is 0, and passes the same value to the callback in either case.
 */
package com.PelmeTec.shezhi.huilu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.store.ControlManager;
import com.pelmetec.R;
import com.belvira.entity.changyong_entity;

import java.util.Random;

public class MenjinDialogView extends FrameLayout implements View.OnClickListener {
    private int clickType = 0;// 0发送指令， 1不发送指令
    private Context context;
    private Button openButton, closeButton;
    private changyong_entity entity;
    private MenjinCallback listener;
    private ControlManager controller;
    private TextView titleView;

    public interface MenjinCallback {
        void onResult(Object obj);
    }

    private void init(Context context) {
        this.context = context;
        controller = ControlManager.getInstance(context);
        inflate(context, R.layout.dlalog_mengjing, this);
        findViews();
        setListeners();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.kai_TV:
                if (clickType == 0) {
                    sendCommand(0xF1);
                }

                if (listener != null) {
                    listener.onResult(0xF1);
                }

                break;

            case R.id.guan_TV:
                if (clickType == 0) {
                    sendCommand(0);
                }

                if (listener != null) {
                    listener.onResult(0);
                }
                break;

            default:
                break;
        }
    }

    public void setClicktype(int clicktype) {
        this.clickType = clicktype;
    }

    /**
     * A null entity is ignored, which leaves any earlier entity and title in place. setEntity has
     * to come before a button press with clickType 0, since sendCommand reads the entity.
     */
    public void setEntity(changyong_entity entity) {
        if (entity == null) {
            return;
        }
        this.entity = entity;
        titleView.setText(entity.name);
    }

    public void setMenjinClickListener(MenjinCallback listener) {
        this.listener = listener;
    }

    public MenjinDialogView(Context context) {
        super(context);
        init(context);
    }

    public MenjinDialogView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MenjinDialogView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void findViews() {
        openButton = (Button) findViewById(R.id.kai_TV);
        closeButton = (Button) findViewById(R.id.guan_TV);
        titleView = (TextView) findViewById(R.id.title_TV);

    }

    private void setListeners() {
        openButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
    }

    /**
     * Each command carries a random serial from 0 to 999. Group entities go through setGroupState
     * and single ones through setChannelState, keyed by the entity id. Any exception is printed
     * and swallowed, so isopen is set only when the controller call returns normally.
     */
    public void sendCommand(int value) {
        Random rand;
        try {
            rand = new Random();
            int serial = rand.nextInt(1000);
            if (entity.isGroup()) {
                controller.setGroupState(entity.getId(), value, serial);
            } else {
                controller.setChannelState(entity.getId(), value, serial);
            }

            entity.isopen = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
