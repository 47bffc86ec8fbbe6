/*
 * Drives one device or group from three buttons: each click restyles the open and close buttons
 * through setString, then sendCommand passes a numeric state to ControlManager. setEntity must run
 * before any press, because sendCommand reads the entity's id and group flag. onTouch offers a
 * press-and-hold variant that sends the same commands.
 */
package com.PelmeTec.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.store.ControlManager;
import com.pelmetec.R;
import com.belvira.entity.changyong_entity;

import java.util.Random;

/**
 * @ClassName DialogChuanglian
 * @Description  窗帘设置
 */
public class DialogChuanglian extends FrameLayout implements View.OnClickListener, View.OnTouchListener {
	private changyong_entity entity;
	private Context context;

	private TextView openView;

	private TextView closeView;

	private TextView pauseView;


	private ControlManager controller;


	public DialogChuanglian(Context context) {
		super(context);

		init(context);
	}

	public DialogChuanglian(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		init(context);
	}

	public DialogChuanglian(Context context, AttributeSet attrs) {
		super(context, attrs);

		init(context);
	}

	private void init(Context context) {
		this.context = context;
		controller = ControlManager.getInstance(context);

		// Inflating into this view comes first so that initViews can find the three buttons by id.
		inflate(context, R.layout.dialog_chuanglian_view, this);

		initViews();

		bindListeners();
	}

	private void bindListeners() {
		openView.setOnClickListener(this);
		closeView.setOnClickListener(this);
		pauseView.setOnClickListener(this);
	}

	private void initViews() {
		openView = (TextView) findViewById(R.id.kai_TV);
		closeView = (TextView) findViewById(R.id.guan_TV);
		pauseView = (TextView) findViewById(R.id.zanting_TV);
	}

	/**
	 * 打开/关闭/暂停 之后 回调UI状态
	 * @param val 1:open 2:close other:pause
	 */
	private void setString(int val) {
		// The pause view itself is never restyled. Only the open and close buttons swap between
		// guan_beijingkuang with baise text and kai_beijingkuang with huise text.
		if (val == 1) {
			openView.setBackgroundResource(R.drawable.guan_beijingkuang);
			openView.setTextColor(context.getResources().getColor(R.color.baise));
			closeView.setBackgroundResource(R.drawable.kai_beijingkuang);
			closeView.setTextColor(context.getResources().getColor(R.color.huise));
		} else if (val == 2) {
			openView.setBackgroundResource(R.drawable.kai_beijingkuang);
			openView.setTextColor(context.getResources().getColor(R.color.huise));
			closeView.setBackgroundResource(R.drawable.guan_beijingkuang);
			closeView.setTextColor(context.getResources().getColor(R.color.baise));
		} else {
			openView.setBackgroundResource(R.drawable.kai_beijingkuang);
			openView.setTextColor(context.getResources().getColor(R.color.huise));
			closeView.setBackgroundResource(R.drawable.kai_beijingkuang);
			closeView.setTextColor(context.getResources().getColor(R.color.huise));
		}
	}

	public void sendCommand(int state) {
		try {
			// Each command carries a random sequence number in 0..999.
			int sequence = new Random().nextInt(1000);

			// Before setEntity runs, entity is null. The resulting exception is caught and
			// printed, so no command is sent.
			if (entity.isGroup()) {
				controller.setGroupState(entity.getId(), state, sequence);
			} else {
				controller.setChannelState(entity.getId(), state, sequence);
			}

			// This flag is set even after a pause command of 0.
			entity.isopen = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// Open sends 250, close sends 251, and pause sends 0 after dimming both buttons.
			case R.id.kai_TV:
				setString(1);
				sendCommand(250);
				break;
			case R.id.guan_TV:
				setString(2);
				sendCommand(251);
				break;
			case R.id.zanting_TV:
				setString(3);
				sendCommand(0);
				break;

			default:
				break;
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (v.getId() == R.id.kai_TV) {
			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					setString(1);
					sendCommand(250);
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					setString(3);
					// Releasing or cancelling a held button dims both buttons and sends 254.
					sendCommand(254);
					break;

				default:
					break;
			}
		} else if (v.getId() == R.id.guan_TV) {
			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					setString(2);
					sendCommand(251);
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					setString(3);
					sendCommand(254);
			}
		}
		// Every event is consumed, so a view that uses this listener gets no click from the
		// gesture.
		return true;
	}

	public void setEntity(changyong_entity entity) {
		// A null entity keeps the previous one; a new entity starts with both buttons dim.
		if (null == entity) return;
		this.entity = entity;
		setString(3);
	}

}
