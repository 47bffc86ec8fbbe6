/*
 * Lets the user pick from a grid of items and rename a channel in an edit box. setData fills the
 * grid, routes item clicks to ChannelItemClickListener, pre-fills the name and opens the keyboard
 * after a short delay. On confirm, a changed name is checked with channelDao and is either
 * rejected with a toast or set on the channel, which is then passed to the DataListener. Cancel
 * calls the listener's onStart.
 */
package com.PelmeTec.view;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;

import com.PelmeTec.adapter.ChannelGridAdapter;
import com.PelmeTec.listener.DataListener;
import com.PelmeTec.ui.CustomToast;
import com.pelmetec.R;
import com.belvira.entity.tianjiahuilu_entity;
import com.belvira.icontrol.entities.Channel;

import app.store.ChannelManager2;
import app.store.ProgramStore;

import java.util.ArrayList;
import java.util.Timer;

@SuppressWarnings("unchecked")
public class DialogXuanzekongzhiqi extends FrameLayout implements
		android.view.View.OnClickListener {

	Context context;

	private GridView gridView;
	private DataListener switchListener;
	ArrayList<tianjiahuilu_entity> entities;
	ChannelGridAdapter adapter;
	EditText searchEdit;
	private ChannelManager2 channelDao;
	private Channel channel;
	private String originalName;
	ProgramStore configDao;

	public DialogXuanzekongzhiqi(Context context) {
		super(context);
		this.context = context;
		initView();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.quedingTextView:
			String name = searchEdit.getText().toString().trim();
			// An unchanged name skips the duplicate lookup; a changed one needs setData to have
			// supplied a channel.
			if (!name.equals(originalName)) {// 名称不一致，修改名称
				boolean isRepeat = channelDao.isStateMatched(name);
				if (!isRepeat) {
					channel.setName(name);
				} else {
					CustomToast.showCenterToast(context,
							context.getString(R.string.name_exist));
					// Returning keeps the dialog open without calling the listener, so the user
					// can edit the name.
					return;
				}
			}
			if (this.switchListener != null) {
				this.switchListener.onDataResult(channel);
			}
			break;
		case R.id.quxiaoTextView:
			if (this.switchListener != null) {
				this.switchListener.onStart();
			}
			break;
		}
	}

	public void setMySwitchListener(DataListener listener) {
		this.switchListener = listener;
	}

	private void setListeners() {
		findViewById(R.id.quedingTextView).setOnClickListener(this);
		findViewById(R.id.quxiaoTextView).setOnClickListener(this);
	}

	private void initView() {
		inflate(context, R.layout.dialog_xuanzekongzhiqi, this);
		findViews();
		setListeners();
		
	}

	private void findViews() {
		gridView = (GridView) findViewById(R.id.tianjiahuiluGridView);
		searchEdit = (EditText) findViewById(R.id.sousoukuang_tankuang_EditText);
		channelDao = new ChannelManager2(context);
		configDao = new ProgramStore(context);
	}

	public void setData(ArrayList<tianjiahuilu_entity> list, Channel channel) {
		// A null list becomes an empty grid; channel must not be null because its name is read
		// below.
		if (list == null) {
			list = new ArrayList<tianjiahuilu_entity>();
		}
		this.entities = list;
		this.channel = channel;
		adapter = new ChannelGridAdapter(context, list);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new ChannelItemClickListener(this,
				channel));
		originalName = channel.getName();
		searchEdit.setText(channel.getName());
		try {
			// The cursor goes after the last character. A null name makes this throw, which the
			// catch absorbs, so focus and the keyboard task are skipped.
			searchEdit.setSelection(originalName.length());
			searchEdit.requestFocus();
			Timer timer = new Timer();
			// ShowKeyboardTask runs on the Timer's own thread 250 ms later.
			timer.schedule(new ShowKeyboardTask(this), 250);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}
