/*
 * Lets the user pick one sensor from those SensorManager lists for area 290; each is shown as a
 * SmartSwitchItemView that reports clicks back through the SensorListener methods. Pressing the
 * button sends the chosen sensor to the SensorStateListener with false, and onFinish sends null
 * with true. switchMode changes the button text and drops the extra add item that is otherwise
 * appended after the sensors.
 */
package com.PelmeTec.shezhi.kongzhimoshi.view;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.store.SensorManager;

import com.PelmeTec.shezhi.kongzhimoshi.listener.SensorListener;
import com.PelmeTec.shezhi.kongzhimoshi.listener.SensorStateListener;
import com.PelmeTec.ui.CustomToast;
import com.pelmetec.R;
import com.belvira.icontrol.entities.Sensor;
import com.belvira.tools.StringUtils;

import java.util.List;

public class XuanzeSmartSwitchView extends FrameLayout implements View.OnClickListener, SensorListener {
	private Context context;
	private TextView titleText, descText;
	private LinearLayout listLayout;
	private Button addButton;
	private Sensor selectedSensor;
	private String selectedAddress;
	private SensorStateListener listener;
	/**
	 * This must be set before initView runs, which is why the three-argument constructor assigns
	 * it before calling initView.
	 */
	boolean switchMode = false;
	private SensorManager mSensorManager;

	public XuanzeSmartSwitchView(Context context) {
		super(context);
		initView(context);
	}

	public XuanzeSmartSwitchView(Context context, String address) {
		super(context);
		this.selectedAddress = address;
		initView(context);
	}

	public XuanzeSmartSwitchView(Context context, String address, boolean ishuanjing) {
		super(context);
		this.switchMode = ishuanjing;
		this.selectedAddress = address;
		initView(context);
	}

	private void initView(Context context) {
		this.context = context;
		inflate(context, R.layout.view_xuanze_smartswitch, this);
		initViews();
		initData();
		initListen();
	}

	private void initListen() {
		addButton.setOnClickListener(this);
	}

	private void initViews() {
		titleText = (TextView) findViewById(R.id.titleTV);
		descText = (TextView) findViewById(R.id.shuomingTV);
		listLayout = (LinearLayout) findViewById(R.id.zhuLL);
		addButton = (Button) findViewById(R.id.Tianjia_TV);
		if (switchMode) {
			addButton.setText(R.string.UIQiehuanPingtai);
		} else {
			addButton.setText(R.string.UITianjiaMoshi);
		}

		mSensorManager = new SensorManager(context);
	}

	private void initData() {
		titleText.setText(R.string.UIpingtai);
		descText.setText(R.string.UIPingtaiShuoming);
		SmartSwitchItemView ll;
		List<Sensor> list = mSensorManager.listByArea(290);
		for (int i = 0; i < list.size(); i++) {

			// With an address, every sensor whose address matches ignoring case is marked clicked
			// and the last match becomes the selection; without an address, the first sensor is
			// selected. No match or an empty list leaves selectedSensor null, so confirming shows
			// the error toast.
			if (!StringUtils.isEmpty(selectedAddress)) {
				if (selectedAddress.equalsIgnoreCase(list.get(i).getAddress())) {
					selectedSensor = list.get(i);
					selectedSensor.click = true;// 设置默认选择
				}
			} else {
				if (i == 0) {
					selectedSensor = list.get(i);
					selectedSensor.click = true;// 设置默认选择
				}
			}

			ll = new SmartSwitchItemView(context);
			ll.setSensor(list.get(i));
			ll.setGengxinItemListener(this);
			listLayout.addView(ll);
		}

		if (!switchMode) {
			// A placeholder sensor flagged isadd, added as the last item when not in switchMode.
			Sensor smart = new Sensor();
			smart.isadd = true;
			ll = new SmartSwitchItemView(context);
			ll.setSensor(smart);
			ll.setGengxinItemListener(this);
			listLayout.addView(ll);
		}
	}

	private void confirmSelection() {

		// With no selection, only the toast is shown and the listener is not called.
		if (selectedSensor == null) {
			CustomToast.showCenterToast(context, getResources().getString(R.string.UIxuanzeCuowuTishi));
			return;
		}
		if (listener != null) {
			listener.onSensorState(selectedSensor, false);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.Tianjia_TV:
				confirmSelection();
				break;
		}
	}

	@Override
	public void onSensorReceived(Sensor sensor) {
		selectedSensor = sensor;
		// Each item updates its own checked state against the new sensor. The cast assumes that
		// listLayout holds only the SmartSwitchItemView items that initData adds.
		for (int i = 0; i < listLayout.getChildCount(); i++) {
			SmartSwitchItemView view = (SmartSwitchItemView) listLayout.getChildAt(i);
			view.updateChecked(sensor);
		}
	}

	@Override
	public void onFinish() {
		if (listener != null) {
			listener.onSensorState(null, true);
		}
	}

	public void setXuanzeSmartSwitchListener(SensorStateListener listener) {
		this.listener = listener;
	}
}
