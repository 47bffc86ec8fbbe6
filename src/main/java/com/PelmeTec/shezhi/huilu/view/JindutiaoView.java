/*
 * Shows a channel's level on a seek bar with an on/off switch beside it. The Channel constructor
 * inflates the layout, binds the views, attaches listeners and then copies the channel's current
 * state into the controls. A tap on the switch flips it and writes 0 or 12 to both the seek bar
 * and the channel, so the two stay in step.
 */
package com.PelmeTec.shezhi.huilu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.PelmeTec.ui.SwitchButton;
import com.pelmetec.R;
import com.belvira.icontrol.entities.Channel;
import com.belvira.icontrol.utilities.LogUtils;

public class JindutiaoView extends FrameLayout implements View.OnClickListener {
    Channel channel;
    TextView levelText;
    Context context;
    private SeekBar seekBar;
    private SwitchButton switchButton;
    boolean updating = false;

    private void bindViews() {
        seekBar = findViewById(R.id.dingguangitem_seekBar);
        levelText = findViewById(R.id.LiangduTV);
        switchButton = findViewById(R.id.switchButton);

    }

    /**
     * The order matters: setListeners and refreshState use the views that bindViews looks up, and
     * those views exist only after the layout is inflated into this frame.
     */
    private void init(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.beiguang_jindutiao_view, this);
        bindViews();
        setListeners();

        this.refreshState();

    }

    private void setListeners() {
        seekBar.setOnSeekBarChangeListener(new JindutiaoSeekListener(this));
        switchButton.setOnClickListener(this);

    }


    public JindutiaoView(Context context, Channel channel) {
        super(context);
        this.channel = channel;
        init(context);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.switchButton) {
            // Off writes 0 and on writes 12, the same top value that refreshState caps at, so a
            // switch tap always moves the seek bar to one end.
            int liang = 0;
            if (switchButton.isToggleOn()) {
                switchButton.setToggleOff();
                liang = 0;
            } else {
                switchButton.setToggleOn();
                liang = 12;
            }
            seekBar.setProgress(liang);
            LogUtils.logDebug(" switchButton.setToggleOff();==" + liang);
            channel.setState(liang);
        }
    }


    public JindutiaoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public JindutiaoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    /**
     * A state of 0 means off. Any other state turns the switch on and is capped at 12, so a stored
     * 20 shows as 12 and a stored 5 shows as 5. Without a channel, the controls keep their layout
     * defaults.
     */
    private void refreshState() {
        if (channel != null) {
            int level = channel.getState();
            if (level == 0) {
                switchButton.setToggleOff();
                seekBar.setProgress(0);
            } else {
                if (level >= 12) {
                    level = 12;
                }
                switchButton.setToggleOn();
                seekBar.setProgress(level);
            }

        }
    }

}
