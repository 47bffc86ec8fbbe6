/*
 * Lets the user edit a list of conditions in one panel. A master switch shows or hides the
 * condition area, and the time and status switches each swap a description text for their
 * controls. setData decodes ConModelTiaojianEntity items with hex-string params into these
 * widgets. Confirm encodes the widgets back into a new list, wraps it in a ConModelEntity and
 * passes it to the ResultCallback; cancel calls onComplete. The time rows open a MyselectView
 * picker, whose TimePickCallback writes the chosen time back into the start and end texts.
 */
package com.PelmeTec.shezhi.kongzhimoshi.view;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.PelmeTec.common.db.PacketCodec;
import com.PelmeTec.common.db.entity.ConModelEntity;
import com.PelmeTec.common.db.entity.ConModelTiaojianEntity;
import com.PelmeTec.shezhi.kongzhimoshi.listener.ResultCallback;
import com.PelmeTec.ui.SwitchButton;
import com.PelmeTec.view.MyselectView;
import com.pelmetec.R;
import com.belvira.tools.DialogHolder2;

import java.util.ArrayList;
import java.util.List;

public class XianzhiTiaojianView extends FrameLayout implements View.OnClickListener {
    private Context context;
    /**
     * Receives the built ConModelEntity on confirm and onComplete on cancel; while it is null,
     * both buttons do nothing.
     */
    private ResultCallback clickListener;
    private SwitchButton masterSwitch, timeSwitch, statusSwitch;
    private TextView triggerDescText, timeDescView, statusDescView;
    private LinearLayout conditionLayout, startTimeLayout, endTimeLayout,
            statusControlLayout;
    private SwitchButton chuzuCB, zhouyeCB;
    private TextView queDing, quXiao;
    /**
     * Package-private so that TimePickCallback can write the picked time. Their H时M分 text is the
     * only place the chosen times are kept, and parseTime reads it back.
     */
    TextView endTimeText, startTimeText;
    private boolean enabled;
    /**
     * Holds the list passed to setData; each confirm replaces it with a fresh list.
     */
    private List<ConModelTiaojianEntity> tiaojianEntityList;

    public XianzhiTiaojianView(Context context) {
        super(context);
        this.context = context;
        initView(context);
    }

    private void initView(Context context) {
        inflate(context, R.layout.view_xianzhi_tiaojian, this);
        // Views are looked up first because initListen dereferences them.
        initViewId();
        initData();
        initListen();
    }

    private void initViewId() {
        timeSwitch = (SwitchButton) findViewById(R.id.shijianSB);
        statusSwitch = (SwitchButton) findViewById(R.id.zhuangtaiSB);

        timeDescView = (TextView) findViewById(R.id.shuomingShijianTV);
        statusDescView = (TextView) findViewById(R.id.shuomingZhuangtaiTV);

        startTimeLayout = (LinearLayout) findViewById(R.id.qishishijianLL);
        endTimeLayout = (LinearLayout) findViewById(R.id.zhongzhishijianLL);
        statusControlLayout = (LinearLayout) findViewById(R.id.zhuangtaikongzhiLL);
        endTimeText = (TextView) findViewById(R.id.zhongzhishijianTV);
        startTimeText = (TextView) findViewById(R.id.qishishijianTV);
        queDing = (TextView) findViewById(R.id.queding_tianjiachangyong_TV);
        quXiao = (TextView) findViewById(R.id.quxiao_tianjiachangyong_TV);
        triggerDescText = (TextView) findViewById(R.id.chufashuominTV);
        conditionLayout = (LinearLayout) findViewById(R.id.tiaojianLL);
        chuzuCB = (SwitchButton) findViewById(R.id.chuzuSB);
        zhouyeCB = (SwitchButton) findViewById(R.id.zhouyeSB);
        masterSwitch = (SwitchButton) findViewById(R.id.zongSB);

        // These set only the initial toggle states. The visibility of the dependent layouts is set
        // by setMasterEnabled, setTimeEnabled and setStatusEnabled, for example through setData,
        // and not here.
        chuzuCB.setToggleOff(false);
        zhouyeCB.setToggleOff(false);
        masterSwitch.setToggleOn(false);
    }


    private void initData() {
    }

    private void initListen() {
        masterSwitch.setOnClickListener(this);
        timeSwitch.setOnClickListener(this);
        statusSwitch.setOnClickListener(this);

        startTimeLayout.setOnClickListener(this);
        endTimeLayout.setOnClickListener(this);

        queDing.setOnClickListener(this);
        quXiao.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id. The two time rows open the picker with type 0 or 1, which
        // TimePickCallback maps to the start or end field.
        switch (v.getId()) {
            case R.id.zongSB:
                toggleMasterSwitch();
                break;
            case R.id.shijianSB:
                toggleTimeSwitch();
                break;
            case R.id.zhuangtaiSB:
                toggleStatusSwitch();
                break;
            case R.id.qishishijianLL:
                showStartTimePicker();
                break;
            case R.id.zhongzhishijianLL:
                showEndTimePicker();
                break;
            case R.id.queding_tianjiachangyong_TV:
                saveConditions();
                break;
            case R.id.quxiao_tianjiachangyong_TV:
                cancel();
                break;
        }
    }

    /**
     * Reads the toggle's state and applies the opposite through setMasterEnabled, so the toggle
     * and the layouts it shows change together; the time and status toggles below work the same
     * way.
     */
    private void toggleMasterSwitch() {
        setMasterEnabled(!masterSwitch.isToggleOn());
    }

    private void toggleTimeSwitch() {
        setTimeEnabled(!timeSwitch.isToggleOn());
    }

    private void toggleStatusSwitch() {
        setStatusEnabled(!statusSwitch.isToggleOn());
    }

    private void showStartTimePicker() {
        showTimePicker(0);
    }

    private void showEndTimePicker() {
        showTimePicker(1);
    }

    private void saveConditions() {

        // A new list is made each time, so the list given to setData is not modified, and an empty
        // list is sent when both switches are off.
        tiaojianEntityList = new ArrayList<>();

        // 判断状态开关是否打开
        if (statusSwitch.isToggleOn()) {
            // Type 01 carries 01 when chuzuCB is on and 00 when it is off.
            ConModelTiaojianEntity statusCondition1 = new ConModelTiaojianEntity();
            statusCondition1.setType("01");
            statusCondition1.setParam("01");
            if (!chuzuCB.isToggleOn()) {
                statusCondition1.setParam("00");
            }
            tiaojianEntityList.add(statusCondition1);

            // Type 02 uses the reverse mapping: 00 when zhouyeCB is on and 01 when it is off.
            // setData reads both types back the same way.
            ConModelTiaojianEntity statusCondition2 = new ConModelTiaojianEntity();
            statusCondition2.setType("02");
            statusCondition2.setParam("00");
            if (!zhouyeCB.isToggleOn()) {
                statusCondition2.setParam("01");
            }
            tiaojianEntityList.add(statusCondition2);
        }

        // 判断时间开关是否打开
        if (timeSwitch.isToggleOn()) {
            // Type 03 packs start hour, start minute, end hour and end minute, taken from the
            // shown texts, as two-character hex fields. For 8时30分 to 22时5分 the hex parts are 8,
            // 1e, 16 and 5, each padded to width 2.
            ConModelTiaojianEntity timeCondition = new ConModelTiaojianEntity();
            timeCondition.setType("03");
            int[] startTime = parseTime(0);
            int[] endTime = parseTime(1);
            StringBuffer sb = new StringBuffer();
            // 输入开始时间的小时
            sb.append(PacketCodec.padHexString(Integer.toHexString(startTime[0]), 2));
            // 输入开始时间的分钟
            sb.append(PacketCodec.padHexString(Integer.toHexString(startTime[1]), 2));
            // 输入结束时间的小时
            sb.append(PacketCodec.padHexString(Integer.toHexString(endTime[0]), 2));
            // 输入结束时间的分钟
            sb.append(PacketCodec.padHexString(Integer.toHexString(endTime[1]), 2));
            timeCondition.setParam(sb.toString());
            tiaojianEntityList.add(timeCondition);
        }
        // Conditions are built even when the master switch is off; its state is sent separately as
        // addParam 01 or 00. Nothing is sent when there is no listener.
        if (clickListener != null) {
            ConModelEntity data = new ConModelEntity();
            data.setConditionList(tiaojianEntityList);
            data.setAddParam(masterSwitch.isToggleOn() ? "01" : "00");
            clickListener.onResult(data);
        }
    }

    private void cancel() {
        if (clickListener != null) {
            clickListener.onComplete();
        }
    }

    /**
     * Parses the start (0) or end text in H时M分 form: "7时45分" loses 分, splits on 时 and gives {7,
     * 45}. Text that does not split into two parts gives {22, 0}. If the hour parses but the
     * minute fails, the parsed hour is kept with minute 0.
     */
    private int[] parseTime(int i) {
        int hour = 22;
        int minute;
        try {
            String timeStr = i == 0 ? startTimeText.getText().toString().trim()
                    : endTimeText.getText().toString().trim();
            timeStr = timeStr.replace("分", "");
            String[] timeArray = timeStr.split("时");
            if (timeArray.length >= 2) {
                hour = Integer.parseInt(timeArray[0]);
                minute = Integer.parseInt(timeArray[1]);
            } else {
                minute = 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
            minute = 0;
        }
        return new int[]{hour, minute};
    }

    /**
     * Reads one hex field. Null or non-hex input gives 0, so a bad field shows as 0 instead of
     * stopping setData.
     */
    private int parseHex(String hex) {
        if (hex != null) {
            try {
                return Integer.parseInt(hex, 16);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    /**
     * Opens the picker set to the time currently shown, so an unset field starts at 22:00 through
     * parseTime. The callback gets the dialog holder so that it can dismiss the dialog.
     */
    private void showTimePicker(int type) {
        DialogHolder2 dialogHolder = new DialogHolder2(context);
        MyselectView timePicker = new MyselectView(context, 1);
        int[] timeParts = parseTime(type);
        timePicker.setTime(timeParts[0], timeParts[1]);
        TimePickCallback callback = new TimePickCallback(this, dialogHolder, type);
        timePicker.setMySwitchListener(callback);
        dialogHolder.show(timePicker, 80);
    }

    /**
     * Showing the trigger description and the condition area follows the master toggle; hiding
     * them leaves the time and status toggles as they are.
     */
    private void setMasterEnabled(boolean enabled) {
        if (enabled) {
            masterSwitch.setToggleOn();
            triggerDescText.setVisibility(VISIBLE);
            conditionLayout.setVisibility(VISIBLE);
        } else {
            masterSwitch.setToggleOff();
            triggerDescText.setVisibility(GONE);
            conditionLayout.setVisibility(GONE);
        }
    }

    /**
     * The description text stands in for the start and end rows while the time condition is off,
     * so only one of the two is visible.
     */
    private void setTimeEnabled(boolean enabled) {
        if (enabled) {
            timeSwitch.setToggleOn();
            timeDescView.setVisibility(GONE);
            startTimeLayout.setVisibility(VISIBLE);
            endTimeLayout.setVisibility(VISIBLE);
        } else {
            timeSwitch.setToggleOff();
            timeDescView.setVisibility(VISIBLE);
            startTimeLayout.setVisibility(GONE);
            endTimeLayout.setVisibility(GONE);
        }
    }

    /**
     * Same pattern as setTimeEnabled: the description replaces the status toggles while this
     * condition is off.
     */
    private void setStatusEnabled(boolean enabled) {
        if (enabled) {
            statusSwitch.setToggleOn();
            statusDescView.setVisibility(GONE);
            statusControlLayout.setVisibility(VISIBLE);
        } else {
            statusSwitch.setToggleOff();
            statusDescView.setVisibility(VISIBLE);
            statusControlLayout.setVisibility(GONE);
        }
    }


    /**
     * Loads saved state. The master switch follows isAddCondition and each entry turns its own
     * switch on; switches for absent types are left as they were. A null list sets only the master
     * switch.
     */
    public void setData(boolean isAddCondition, List<ConModelTiaojianEntity> list) {
        tiaojianEntityList = list;
        enabled = isAddCondition;
        setMasterEnabled(isAddCondition);
        if (tiaojianEntityList != null) {
            for (int i = 0; i < tiaojianEntityList.size(); i++) {
                ConModelTiaojianEntity entity = tiaojianEntityList.get(i);
                // The 03 param is padded to eight characters and read at offsets 0, 2, 4 and 6,
                // width 2, as start hour, start minute, end hour and end minute; "081e1605" shows
                // 8时30分 and 22时5分.
                if ("03".equalsIgnoreCase(entity.getType())) {
                    // 设置开始和结束时间
                    setTimeEnabled(true);

                    String paramHex = PacketCodec.padHexString(entity.getParam(), 8);
                    String startHour = PacketCodec.safeSubstring(paramHex, 0, 2);
                    String startMinute = PacketCodec.safeSubstring(paramHex, 2, 2);
                    String endHour = PacketCodec.safeSubstring(paramHex, 4, 2);
                    String endMinute = PacketCodec.safeSubstring(paramHex, 6, 2);

                    startTimeText.setText(parseHex(startHour) + "时" + parseHex(startMinute) + "分");
                    endTimeText.setText(parseHex(endHour) + "时" + parseHex(endMinute) + "分");
                } else {
                    setStatusEnabled(true);
                    String statusHex = PacketCodec.padHexString(entity.getParam(), 2);

                    if ("01".equalsIgnoreCase(tiaojianEntityList.get(i).getType())) {
                        // Only param 00 turns chuzuCB off, while for zhouyeCB only 01 does,
                        // matching saveConditions.
                        if ("00".equalsIgnoreCase(statusHex)) {
                            chuzuCB.setToggleOff();
                        } else {
                            chuzuCB.setToggleOn();
                        }
                    } else {
                        if ("01".equalsIgnoreCase(statusHex)) {
                            zhouyeCB.setToggleOff();
                        } else {
                            zhouyeCB.setToggleOn();
                        }
                    }
                }
            }
        }

    }

    public void setTishiClickListener(ResultCallback listener) {
        this.clickListener = listener;
    }

}
