/*
 * Shows a twelve-cell number pad and turns taps into channel codes. The mode picks a code table
 * whose first eleven entries line up with the first eleven cells; the twelfth cell is a flagged
 * blank. With the selection row hidden, a tap sends that cell's code straight to ControlManager
 * for the channel. Otherwise taps fill up to four slots, each checked by the ValidateCallback and
 * shown as text, while the clear button empties the last filled slot and the blank cell fires the
 * CompletionCallback. setSelectedCodes preloads slots from outside.
 */
package com.PelmeTec.shezhi.huilu.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.PelmeTec.shezhi.huilu.adapter.DigitalButtonAdapter;
import com.PelmeTec.shezhi.huilu.callback.CompletionCallback;
import com.PelmeTec.shezhi.huilu.callback.ValidateCallback;
import com.PelmeTec.shezhi.huilu.model.HuiluNamedState;
import com.PelmeTec.ui.CustomToast;
import com.pelmetec.R;
import com.belvira.icontrol.component.AslidingGridView;
import com.belvira.icontrol.entities.Channel;
import com.belvira.icontrol.utilities.LogUtils;
import app.store.ControlManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 电视按钮 数字面板
 */
public class DianshiAnniuDialogView extends FrameLayout implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	private AslidingGridView gridView;
	/**
	 * Holds twelve entries: indexes 0 to 10 match codes by position, and index 11 is the flagged
	 * blank cell.
	 */
	private List<HuiluNamedState> items;
	private Context context;
	private DigitalButtonAdapter adapter;
	private TextView selectedText;
	private LinearLayout selectionLayout;
	private ImageView clearButton;
	private ValidateCallback selectionListener;
	private ControlManager controller;
	private Channel channel;
	private boolean hideSelection;// 是否隐藏选择
	/**
	 * Four selection slots, where 0 means empty; the code table is searched to map a slot back to
	 * its cell.
	 */
	private int selectedCodes[] = new int[4];
	private int[] codes;
	private int mode = 0;// 0大写字母,1小写字母,2扩展码

	public DianshiAnniuDialogView(Context context, Channel channel,
			boolean hideCharacterTag, int mode) {
		super(context);
		this.channel = channel;
		this.hideSelection = hideCharacterTag;
		this.mode = mode;
		// The fields are assigned before initView, because findViews reads hideSelection and
		// initCodes reads mode.
		initView(context);
	}

	private void initView(Context context) {
		this.context = context;
		// 指定资源文件
		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.view_dianshi_haoma, this);
		findViews();
		bindListeners();
		// 根据mode来获取需要填充的值
		initCodes();
	}

	/**
	 * 根据mode来获取需要填充的值
	 */
	private void initCodes() {
		// Any mode other than 0, 1 or 2 leaves codes null.
		switch (mode) {
		case 0:
			// 大写
			codes = new int[] {65,66,67,68,69,70,71,72,73,90,64};
			break;
		case 1:
			// 小写
			codes = new int[] { 97, 98, 99, 100, 101, 102, 103, 104, 105, 122,
					96 };
			break;
		case 2:
			codes = new int[] { 129, 130, 131, 132, 133, 134, 135, 136, 137, 0,
					128 };
			break;
		}
		initItems();
	}

	/**
	 * 查找控件
	 */
	private void findViews() {
		gridView = (AslidingGridView) findViewById(R.id.anniu_GV);
		selectedText = (TextView) findViewById(R.id.xuanzewenziTV);
		selectionLayout = (LinearLayout) findViewById(R.id.xuanxaingLL);
		clearButton = (ImageView) findViewById(R.id.qingkongIV);
		controller = ControlManager.getInstance(context);
		if (!hideSelection) {
			selectionLayout.setVisibility(View.VISIBLE);
		} else {
			selectionLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * 填充数据+适配器
	 */
	private void initItems() {
		items = new ArrayList<HuiluNamedState>();
		// Labels the cells "1" to "9", then "-/--" (blank in mode 2), then "0".
		for (int i = 0; i < 11; i++) {
			if (i == 9) {
				if (mode == 2) {
					items.add(new HuiluNamedState(""));
				} else {
					items.add(new HuiluNamedState("-/--"));
				}
			} else if (i == 10) {
				items.add(new HuiluNamedState("0"));
			} else {
				items.add(new HuiluNamedState((i + 1) + "")); // item =1 2 3...

			}
		}
		// 设置空白item
		HuiluNamedState space = new HuiluNamedState("");
		// The flag marks this cell as the completion button rather than a code, and it has no
		// entry in codes.
		space.setFlag(true);
		items.add(space);

		adapter = new DigitalButtonAdapter(context, items);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(this);
	}

	/**
	 * 设置选择的值,显示在输入框中
	 */
	private void updateSelectedText() {
		// Builds the label for each non-empty slot by finding its index in codes; for example, in
		// mode 0 the slots {66, 90, 0, 0} match indexes 1 and 9 and show "2 -/--".
		StringBuffer value = new StringBuffer();
		for (int j = 0; j < selectedCodes.length; j++) {
			if (selectedCodes[j] != 0) {
				for (int i = 0; i < codes.length; i++) {
					if (codes[i] == selectedCodes[j]) {
						if (value.length() != 0) {
							value.append(" ");
						}
						String content = items.get(i).getName();
						value.append(content);
						break;
					}
				}
			}
		}
		selectedText.setText(value + "");
	}

	/**
	 * 点击事件
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.qingkongIV: // 清空
			// Scans from the last slot backwards and zeroes only the first non-empty slot found in
			// the table; for example, {65, 67, 0, 0} becomes {65, 0, 0, 0}.
			for (int i = selectedCodes.length - 1; i >= 0; i--) {
				boolean finished = false;
				for (int j = 0; j < codes.length; j++) {
					if (selectedCodes[i] != 0 && selectedCodes[i] == codes[j]) {
						selectedCodes[i] = 0;
						finished = true;
						break;
					}
				}
				if (finished)
					break;
			}
			// 设置选择的值,显示在输入框中
			updateSelectedText();
			// The validator is told about the change, with the first item passed in place of a
			// clicked one.
			if (selectionListener != null)
				selectionListener.validate(items.get(0), selectedCodes);
			break;
		}
	}

	/**
	 * 点击gridview的item事件,设置选择值
	 */
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		switch (parent.getId()) {
		case R.id.anniu_GV:// 11个数字
			playAnimation(view);
			// 如果是隐藏选择框,就发送开关的指令
			if (hideSelection) {
				// The hidden mode keeps no selection, so each tap sends a command immediately.
				sendCode(position);
			} else { // 不隐藏选择框
				// Positions outside items are ignored, and the flagged blank cell ends the
				// selection instead of adding a code.
				if (items == null || position >= items.size() || position < 0)
					return;
				// 设置空白点击
				if (items.get(position).getFlag()) {
					if (confirmCancelListener != null) {
						confirmCancelListener.onDone();
					}
				} else { // 选择数字代码
					boolean right = false;
					// Checks for a free slot first, so a fifth code is refused with a toast before
					// any slot changes.
					for (int i = 0; i < selectedCodes.length; i++) {
						if (selectedCodes[i] == 0) {
							right = true;
							break;
						}

					}
					if (!right) {
						// 选择的数不能多余4个
						CustomToast
								.showToast(
										context,
										context.getResources()
												.getString(
														R.string.StrWenkongqiZuishaoTishi));
						return;
					}
					int _position = -1;
					// Puts the code in the first empty slot and remembers the index so a rejected
					// choice can be undone.
					for (int i = 0; i < selectedCodes.length; i++) {
						if (selectedCodes[i] == 0) {
							selectedCodes[i] = codes[position];
							_position = i;
							break;
						}

					}
					if (selectionListener != null) {
						// 回调校验选择的值
						if (!selectionListener.validate(items.get(position),
								selectedCodes)) {
							// When the validator rejects the choice, the slot is emptied again,
							// leaving the earlier selection unchanged.
							if (_position != -1) {
								selectedCodes[_position] = 0;
							}
							// 选择的数不能多余4个
							CustomToast
									.showToast(
											context,
											context.getResources()
													.getString(
															R.string.StrWenkongqiZuishaoTishi));
						}
					} else if (!right) {
						// 选择的数不能多余4个
						CustomToast
								.showToast(
										context,
										context.getResources()
												.getString(
														R.string.StrWenkongqiZuishaoTishi));
					}
					// 设置选择的值,显示在输入框中
					updateSelectedText();
					// The adapter is refreshed because the cells may draw differently depending on
					// the current selection.
					if (adapter != null)
						adapter.notifyDataSetChanged();
				}
			}
			break;
		}
	}

	/**
	 * 回调
	 * 
	 * @param listener
	 */
	public void setDianshiAnniuDialogListener(ValidateCallback listener) {
		selectionListener = listener;
	}

	private CompletionCallback confirmCancelListener;

	/**
	 * 回调
	 * 
	 * @param confirmCancelListener
	 */
	public void setQuedingquxiaoListener(
			CompletionCallback confirmCancelListener) {
		this.confirmCancelListener = confirmCancelListener;
	}

	private void bindListeners() {
		clearButton.setOnClickListener(this);
	}

	/**
	 * 设置控制的值
	 * 
	 * @param _states
	 */
	public void setSelectedCodes(int[] _states) {
		// Starts from four empty slots and copies the input from last to first, keeping only
		// values found in codes; in mode 0, {65, 66} becomes {66, 65, 0, 0}. Matches beyond four
		// are dropped.
		selectedCodes = new int[4];
		for (int i = 0; i < _states.length; i++) {
			LogUtils.logDebug(i + "-state--" + _states[i]);
		}
		for (int i = _states.length - 1; i >= 0; i--) {
			int state = _states[i];
			if (codes != null)
				for (int j = 0; j < codes.length; j++) {
					if (codes[j] == state) {
						for (int k = 0; k < selectedCodes.length; k++) {
							if (selectedCodes[k] == 0) {
								selectedCodes[k] = state;
								break;
							}
						}
					}
				}
		}
		for (int i = 0; i < selectedCodes.length; i++) {
			LogUtils.logDebug(i + "-statesss--" + selectedCodes[i]);
		}

		updateSelectedText();
		if (adapter != null)
			adapter.notifyDataSetChanged();
	}

	/**
	 * 设置Item播放动画
	 * 
	 * @param view
	 */
	private void playAnimation(View view) {
		try {
			// Load errors are caught and printed, so a failed animation does not stop the click
			// handling.
			view.startAnimation(AnimationUtils.loadAnimation(this.context,
					R.anim.anim_item2));
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	private void sendCode(int position) {
		// Positions 0 to 10 are the only ones that have codes, so the blank cell at 11 sends
		// nothing.
		if (position < codes.length) {
			// A fresh value from 0 to 999 is passed as the state number with every send.
			int statesCode = new Random().nextInt(1000);// 随机一个号码
			int code = 0;
			try {
				code = codes[position];
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			// A code of zero sends nothing, so the blank cell at index 9 in mode 2 is skipped.
			if (code != 0) {
				controller
						.setChannelState(channel.getChannelId(), code, statesCode);
			}
		}
	}
}
