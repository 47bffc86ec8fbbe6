/*
 * Row view for a switch sensor that shows its name, address, type icon and battery state and
 * forwards button taps to an ItemActionListener. The one-argument constructor inflates the layout
 * and wires itself. The two-argument constructor needs bindViews on an already inflated layout
 * before setSensor, or the view fields stay null. setSensor stores the sensor and redraws, and a
 * tap on the battery area toggles whether the raw electricity value is shown.
 */
package com.PelmeTec.shezhi.kaiguan.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.PelmeTec.entity.MSensorEntity;
import com.PelmeTec.sync.DeviceIconResolver;
import com.pelmetec.R;
import com.belvira.tools.StringUtils;
import com.belvira.tools.VersionUtil;

public class KaiguanItemView extends FrameLayout implements View.OnClickListener {

    private Context context;
    private MSensorEntity sensor;
    private LinearLayout mainLayout, rightLayout, batteryLayout;
    private ImageView iconView;
    private TextView addressView, nameView, batteryView, scanButton, replaceButton, versionButton;
    private ItemActionListener listener;

    public KaiguanItemView(Context context) {
        super(context);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.item_kaiguan, this);
        bindViews(this);
    }

    private void refreshView() {
        if (sensor == null) {
            return;
        }
        if (!VersionUtil.isBlank(sensor.getName())) {
            // A blank name or address is not written, so the view keeps its current text.
            nameView.setText(sensor.getName());
        }
        if (!VersionUtil.isBlank(sensor.getAddress())) {
            addressView.setText(sensor.getAddress());
        }
        int res = DeviceIconResolver.getSwitchIcon(sensor.getType());
        iconView.setImageResource(res);

        // Reset text colors to normal before applying warning highlights
        nameView.setTextColor(context.getResources().getColor(R.color.bi_88000000));
        addressView.setTextColor(context.getResources().getColor(R.color.bi_88000000));

        // The battery row is shown only when isDianliang is set. It is made invisible, keeping its
        // space, when description or electricity is missing or the level works out to 0.
        if (sensor.isDianliang) {
            batteryLayout.setVisibility(View.VISIBLE);
            if (!StringUtils.isEmpty(sensor.getDescription()) && sensor.electricity != null) {
                try {
                    // A description that is not numeric is caught and printed, which leaves the
                    // row visible with its earlier text.
                    int value = Integer.parseInt(sensor.getDescription());
                    // Level is description scaled against 3300 and clamped to 0..100: 3300 gives
                    // 100, 1800 gives 54, and 32 gives 0, which hides the row.
                    int battery = value * 100 / 3300;
                    if (battery > 100) {
                        battery = 100;
                    }
                    if (battery < 0) {
                        battery = 0;
                    }
                    if (battery == 0) {
                        batteryView.setText("");
                        batteryLayout.setVisibility(View.INVISIBLE);
                    } else {
                        // Exactly 1800 shows the replace text and, further down, turns the name
                        // and address maroon; other values show the normal text, or the
                        // electricity value with "mv" once toggled.
                        if (value == 1800) {
                            batteryView.setText(R.string.StrXuyaoTihuan);
                        } else {
                            batteryView.setText(R.string.str_zhengchang);
                            if (sensor.isshowelectricity) {
                                batteryView.setTextSize(10);
                                batteryView.setText(sensor.electricity + "mv");
                            } else {
                                batteryView.setTextSize(10);
                            }
                        }
                    }

                    if (value == 1800) {
                        nameView.setTextColor(context.getResources().getColor(R.color.maroon));
                        addressView.setTextColor(context.getResources().getColor(R.color.maroon));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                batteryView.setText("");
                batteryLayout.setVisibility(View.INVISIBLE);
            }
        } else {
            batteryLayout.setVisibility(View.GONE);
        }

        // The version button is hidden only for type 290.
        if (290 == sensor.getType()) {
            versionButton.setVisibility(View.GONE);
        } else {
            versionButton.setVisibility(View.VISIBLE);
        }

    }

    public void bindViews(View v) {
        if (v == null) {
            return;
        }
        mainLayout = (LinearLayout) v.findViewById(R.id.zhuLL);
        iconView = (ImageView) v.findViewById(R.id.biaozhi);
        addressView = (TextView) v.findViewById(R.id.addr_TV);
        nameView = (TextView) v.findViewById(R.id.name_TV);
        batteryView = (TextView) v.findViewById(R.id.Dianliang_TV);
        batteryLayout = (LinearLayout) v.findViewById(R.id.Dianliang_LL);
        rightLayout = (LinearLayout) v
                .findViewById(R.id.item_right_saomiao);
        scanButton = (TextView) v
                .findViewById(R.id.item_right_chanchu_saomiao);
        replaceButton = (TextView) v
                .findViewById(R.id.item_right_tihuan_zhineng);
        versionButton = (TextView) v.findViewById(R.id.item_right_chaxunbanben);

        setupLayout();
    }

    @Override
    public void onClick(View v) {
        // Scan, replace and version taps go to the listener and are ignored when none is set; a
        // battery tap changes the sensor itself.
        switch (v.getId()) {
            case R.id.item_right_chanchu_saomiao:
                if (listener != null) {
                    listener.onProductionScan(sensor);
                }
                break;
            case R.id.item_right_tihuan_zhineng:
                if (listener != null) {
                    listener.onSmartReplace(sensor);
                }
                break;
            case R.id.Dianliang_LL:
                // The flag is stored on the sensor entity, so the toggle stays with the sensor
                // when the row is redrawn.
                sensor.isshowelectricity = !sensor.isshowelectricity;
                refreshView();
                break;
            case R.id.item_right_chaxunbanben:
                if (listener != null) {
                    listener.onVersionQuery(sensor);
                }

            default:
                break;
        }

    }

    public void setKaiguanTIhuanLisener(ItemActionListener listener) {
        this.listener = listener;
    }

    /**
     * Does no inflation or binding; KaiguanSensorAdapter calls bindViews on a row it inflated
     * itself.
     */
    public KaiguanItemView(Context context, boolean f) {
        super(context);
        this.context = context;
    }

    /**
     * 初始化layout
     */
    public void setupLayout() {
        // 480 is the fallback if the screen width lookup throws; otherwise the right-hand button
        // area is five sevenths of the screen width, so 1080 px gives 771.
        int buttonWidth = 480;
        try {
            buttonWidth = DeviceIconResolver.getScreenWidth(context) * 5 / 7;
        } catch (Exception e) {
        }

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        mainLayout.setLayoutParams(params);
        LinearLayout.LayoutParams rightParams = new LinearLayout.LayoutParams(buttonWidth, LinearLayout.LayoutParams.MATCH_PARENT);
        rightLayout.setLayoutParams(rightParams);
        // Click handlers are attached here, so the buttons respond only after bindViews has run.
        scanButton.setOnClickListener(this);
        replaceButton.setOnClickListener(this);
        batteryLayout.setOnClickListener(this);
        versionButton.setOnClickListener(this);
    }

    /**
     * The row is redrawn at once; a null sensor leaves every view unchanged.
     */
    public void setSensor(MSensorEntity sensor) {
        this.sensor = sensor;
        refreshView();
    }

    /**
     * Callbacks for the three row buttons, each given the row's current sensor.
     */
    public interface ItemActionListener {
        void onProductionScan(MSensorEntity sensor);

        void onVersionQuery(MSensorEntity sensor);

        void onSmartReplace(MSensorEntity sensor);
    }

}
