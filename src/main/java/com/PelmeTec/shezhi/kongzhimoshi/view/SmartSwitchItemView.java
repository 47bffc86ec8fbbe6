/*
 * Shows one sensor row in a selection list. A normal row shows a name, an address and a radio
 * button, and a row whose sensor has isadd set shows only an add icon. setSensor must be called
 * before updateChecked or a click, since both read the stored sensor. Taps on the row or on the
 * radio button go to the SensorListener: a normal row reports its sensor, and the add row calls
 * onFinish.
 */
package com.PelmeTec.shezhi.kongzhimoshi.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.pelmetec.R;
import com.PelmeTec.shezhi.kongzhimoshi.listener.SensorListener;
import com.belvira.icontrol.entities.Sensor;
import com.belvira.tools.StringUtils;

/**
 * 列表条目视图，用于传感器选择界面。
 */
public class SmartSwitchItemView extends FrameLayout implements View.OnClickListener {

    private Context context;
    private TextView nameText, addressText;
    private LinearLayout rootLayout;
    private RadioButton radioButton;
    private ImageView addIcon;
    private Sensor sensor;

    public SmartSwitchItemView(Context context) {
        super(context);
        this.init(context);
    }

    /**
     * Inflates first so that findViews can reach the children, then wires the row and the radio
     * button to onClick.
     */
    private void init(Context context) {
        this.context = context;
        inflate(context, R.layout.view_item_smartswitch, this);
        findViews();
        placeholder();
        bindClickListeners();
    }


    private void findViews() {
        nameText = (TextView) findViewById(R.id.name_TV);
        addressText = (TextView) findViewById(R.id.addr_TV);
        rootLayout = (LinearLayout) findViewById(R.id.zhuLL);
        radioButton = (RadioButton) findViewById(R.id.radio_RB);
        addIcon = (ImageView) findViewById(R.id.tianjiaIV);
    }

    /**
     * Checks this row only when the given sensor's address matches this row's address, ignoring
     * case. The result is written into sensor.click, so a later setSensor shows the same state. A
     * null argument or an add row leaves everything unchanged.
     */
    public void updateChecked(Sensor sense) {
        if (sense != null) {
            if (!sensor.isadd) {
                if (sense.getAddress() != null && sense.getAddress().equalsIgnoreCase(sensor.getAddress()))
                    sensor.click = true;
                else
                    sensor.click = false;
                radioButton.setChecked(sensor.click);
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.radio_RB:
            case R.id.zhuLL:
                if (sensor.isadd) {
                    if (listener != null) {
                        listener.onFinish();
                    }
                } else {
                    // Only this row's button is set here; other rows change only through their own
                    // updateChecked.
                    radioButton.setChecked(true);
                    if (listener != null) {
                        listener.onSensorReceived(sensor);
                    }
                }
                break;
        }
    }

    private SensorListener listener;

    public void setGengxinItemListener(SensorListener listen) {
        this.listener = listen;
    }

    private void bindClickListeners() {
        rootLayout.setOnClickListener(this);
        radioButton.setOnClickListener(this);
    }


    public SmartSwitchItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.init(context);
    }

    public SmartSwitchItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.init(context);
    }

    private void placeholder() {

    }


    /**
     * A null sensor is ignored and the earlier one stays bound; an empty name or address leaves
     * that text view showing whatever it held before.
     */
    public void setSensor(Sensor sensor) {
        if (sensor == null) {
            return;
        }
        this.sensor = sensor;
        if (!StringUtils.isEmpty(sensor.getName())) {
            nameText.setText(sensor.getName());
        }
        if (!StringUtils.isEmpty(sensor.getAddress())) {
            addressText.setText(sensor.getAddress());
        }
        radioButton.setChecked(sensor.click);
        if (sensor.isadd) {
            nameText.setVisibility(GONE);
            addressText.setVisibility(GONE);
            addIcon.setVisibility(VISIBLE);
            radioButton.setVisibility(GONE);
        } else {
            nameText.setVisibility(VISIBLE);
            addressText.setVisibility(VISIBLE);
            addIcon.setVisibility(GONE);
            radioButton.setVisibility(VISIBLE);
        }

    }
}
