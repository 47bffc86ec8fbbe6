/*
 * Shows a grid of toggle buttons in a FrameLayout, each backed by a pair of hex state codes, and
 * turns the current selection into an eight-digit hex code for a Channel. Construction inflates
 * the layout, finds the views and the channel's address, builds the items, and preloads the
 * selection from the channel's stored state. Item clicks go through onItemClick, which picks a
 * handler by mode and isFull. Each handler changes the items' index flags and the shared isLocked
 * flag, writes the chosen code into a slot of states, and refreshes the title from those slots. In
 * the full layout the parsed code is also sent to the ControlManager, and the confirm button
 * copies the title text into the channel's statestr.
 */
package com.PelmeTec.shezhi.huilu.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.PelmeTec.entity.ThermostatEntity;
import com.PelmeTec.entity.ThermostatPair;
import com.PelmeTec.listener.InputValidator;
import com.PelmeTec.shezhi.huilu.adapter.ThermostatAdapter;
import com.PelmeTec.shezhi.huilu.circuit.AddressSplitter;
import com.PelmeTec.ui.CustomToast;
import com.pelmetec.R;
import com.belvira.icontrol.component.AslidingGridView;
import com.belvira.icontrol.entities.Channel;
import com.belvira.icontrol.utilities.LogUtils;
import com.belvira.tools.StringUtils;

import app.store.ChannelManager2;
import app.store.ControlManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class DianshiDialogViewNew extends FrameLayout implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	private Context context;
	/**
	 * True picks the six-item layout, where item 0 toggles between codes 80 and 81 and item 5
	 * between 84 and 85; false picks the eight-item list with separate items for those codes. Only
	 * the true layout sends codes to the controller.
	 */
	private boolean isFull = true;
	private boolean isMuteOn;
	/**
	 * Set by deselectOthers and cleared by selectItem or by deselecting item 1 in the non-full
	 * handlers; while set, clicks on later items only shake.
	 */
	private boolean isLocked;

	private LinearLayout titleLayout;
	private Button confirmButton;
	private TextView titleView;
	private AslidingGridView gridView;

	/**
	 * Each pair's index flag chooses the code a click reads: 1 uses getFirst and 0 uses getSecond.
	 */
	private List<ThermostatPair> items;
	private ThermostatAdapter adapter;
	private ControlManager channelController;
	private ChannelManager2 channelDao;
	private Channel channel;
	// Hex state code per slot; the title shows them joined from the last slot to the first
	private String[] states = new String[4];
	private long lastClickTime = 0;
	private InputValidator selectListener;
	/**
	 * A value of 1 routes item clicks to handleRemoteClick, stops syncState from refreshing the
	 * title and enables the validator check in handleSelectClick.
	 */
	private int mode = 0;

	public DianshiDialogViewNew(Context context, Channel channel, boolean isFull, int mode) {
		super(context);
		this.isFull = isFull;
		this.channel = channel;
		this.mode = mode;
		init(context);

	}

	private void init(Context context) {
		// The context is stored before findViews, which passes it to ControlManager.getInstance
		// and ChannelManager2.
		this.context = context;
		LayoutInflater.from(context).inflate(R.layout.dlalog_dianshi_new, this);
		findViews();
		bindListeners();

		if (mode == 1)
		{
			loadItems();
		}
		else
		{
			loadItems();
		}

	}

	private void bindListeners()
	{
		findViewById(R.id.quedingTextView).setOnClickListener(this);
		confirmButton.setOnClickListener(this);
	}

	/**
	 * Rebuilds the items by pairing each label with a code and two icons, then attaches a new
	 * adapter and preloads the selection from the channel. The loop runs to the length of the
	 * string array, so ssss and both icon arrays must be at least that long.
	 */
	private void loadItems()
	{
		if (items == null)
		{
			items = new ArrayList<>();
		}
		else
		{
			items.clear();
		}

		String[] lojis = getResources().getStringArray(R.array.UIhongwaiYuyinList);
		String[] loj1 = getResources().getStringArray(R.array.UIhongwaiYuyinList);
		if (loj1.length > 0){
			// In the full layout the first-entity labels of items 0 and 5 are replaced, so these
			// two items carry different labels for their two codes.
			loj1[0] = getResources().getString(R.string.uiHongwaiGuandianshi);
		}
		if (loj1.length > 5) {
			loj1[5] = getResources().getString(R.string.uiHongwaiJingyin);
		}
		String[] ssss = { "80", "86", "87", "82", "83", "84" };
		int[] ballImgs = { R.drawable.air_conditioning_guanji, R.drawable.air_pindaojiano,
				R.drawable.air_pindaojiao, R.drawable.air_yinliangjiao, R.drawable.air_yinliangjiano,
				R.drawable.air_jingyinc, R.drawable.air_menlingsiyinshejic };
		int[] ballImgsSel = { R.drawable.air_conditioning_kaiji, R.drawable.air_pindaojianc, R.drawable.air_pindaojiac,
				R.drawable.air_yinliangjiac, R.drawable.air_yinliangjianc, R.drawable.air_jingyino, R.drawable.air_menlingsiyinshejio };
		if (!isFull)
		{
			lojis = getResources().getStringArray(R.array.UIhongwaiYuyinList2);
			loj1 = getResources().getStringArray(R.array.UIhongwaiYuyinList2);
			ssss = new String[] { "80", "81", "86", "87", "82", "83", "84", "85" };
			ballImgs = new int[] { R.drawable.air_conditioning_kaiji, R.drawable.air_conditioning_guanji,
					R.drawable.air_pindaojiano, R.drawable.air_pindaojiao, R.drawable.air_yinliangjiao,
					R.drawable.air_yinliangjiano, R.drawable.air_jingyinc, R.drawable.air_quxiaojingyino};
			ballImgsSel = new int[] { R.drawable.air_conditioning_kaijic, R.drawable.air_conditioning_guanjic,
					R.drawable.air_pindaojianc, R.drawable.air_pindaojiac,
					R.drawable.air_yinliangjiac, R.drawable.air_yinliangjianc, R.drawable.air_jingyino, R.drawable.air_quxiaojingyinc };
		}
		for (int i = 0; i < loj1.length; i++)
		{
			ThermostatEntity first = new ThermostatEntity(loj1[i], ssss[i], ballImgs[i]);
			ThermostatEntity second = new ThermostatEntity(lojis[i], ssss[i], ballImgsSel[i]);
			ThermostatPair item = new ThermostatPair(0, first, second);
			item.count = i;
			// In the full layout item 0 starts selected and its second entity carries 81, so it
			// switches between 80 and 81; item 5 switches between 84 and 85. Every other item has
			// the same code in both entities.
			if (isFull) {
				if (i == 0) {
					item.index = 1;
					second.setState("81");
					second.index = 2;
					first.index = 1;
				}
				if (i == 5) {
					second.setState("85");
					first.index = 1;
				}
			} else {
				if (i == 0) {
					first.index = 2;
				} else if (i == 1) {
					item.index = 0;
					first.index = 1;
				}
			}
			items.add(item);
		}
		adapter = new ThermostatAdapter(context, items);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(this);
		// The full layout hides the title, but updateTitle still fills it.
		if (isFull) {
			applyChannelState();
			titleView.setVisibility(INVISIBLE);
		} else {
			confirmButton.setVisibility(VISIBLE);
			titleView.setVisibility(VISIBLE);
			applyChannelState();
			playClickAnimation(confirmButton);
		}
	}

	private void findViews()
	{
		gridView = (AslidingGridView) findViewById(R.id.hongwai_GV);
		confirmButton = (Button) findViewById(R.id.queding_BT);
		titleView = (TextView) findViewById(R.id.title);
		titleLayout = (LinearLayout) findViewById(R.id.biaotiLL);
		channelController = ControlManager.getInstance(context);
		channelDao = new ChannelManager2(context);

		// A channel passed without an address takes it from the stored channel with the same id.
		if (channel != null && channel.getAddress() == null)
		{
			Channel ch2 = channelDao.findChannelById(channel.getChannelId());
			channel.setAddress(ch2.getAddress());
		}
	}

	/**
	 * Refreshes the title from states except in mode 1, where the title text is left as it was.
	 */
	private void syncState()
	{
		if (mode == 1)
			return;
		updateTitle();
	}

	/**
	 * Converts the channel's integer state to hex and splits it into pieces. Each non-empty,
	 * non-zero piece is matched to the item whose first code equals it; that item is selected, and
	 * the piece goes into a slot chosen by its value. Any exception, such as from a null channel,
	 * is printed and skips the adapter and title refresh.
	 */
	private void applyChannelState()
	{
		try
		{
			String chstatestr = Integer.toHexString(channel.getState());
			String states2[] = new String[4];
			if (chstatestr != null)
			{
				states2 = AddressSplitter.splitAddress(chstatestr);
			}
			if (states2 != null) {
				for (int i = 0; i < states2.length; i++)
				{
					if (StringUtils.isEmpty(states2[i]) || "00".equals(states2[i])
							|| "0".equals(states2[i]))
						continue;
					// Pieces are hex: "86" parses to 134, which falls in 134..135 and goes to slot
					// 1. Values 130..133 go to slot 2, and 128 and 129 go to slot 0.
					int state = Integer.parseInt(states2[i], 16);

					// In the full layout 129 makes slot 0 take item 0's second code, even though
					// no item's first code matches it.
					if (isFull && 129 == state)
					{
						ThermostatPair pi = (ThermostatPair) items.get(0);
						states[0] = pi.getSecond().getState();
					}
					for (int j = 0; j < items.size(); j++) {

						ThermostatPair item = items.get(j);
						if (states2[i].equals(item.getFirst().getState()))
						{
							item.index = 1;
							if (132 <= state && 133>= state) {
								states[2] = states2[i];
							}
							if (134 <= state&& 135>= state) {
								states[1] = states2[i];
							}
							if (130 <= state && 131>= state) {
								states[2] = states2[i];
							}
							// A value of 128 unlocks the grid through selectItem; 129 locks it
							// through deselectOthers, and then the matched item is marked selected
							// again.
							if (128 == state) {
								states[0] = states2[i];
								selectItem(item);
								item.index = 1;
							}
							if (129 == state) {
								states[0] = states2[i];
								deselectOthers(item);
								item.index = 1;
							}
							break;
						}
					}
				}
				// If slot 0 ends as 81 in the full layout, item 0 shows its second entity and
				// every other item is cleared and locked.
				if (isFull && 129 == ((!StringUtils.isEmpty(states[0])) ? Integer.parseInt(states[0], 16) : 0)) {

					ThermostatPair pi = (ThermostatPair) items.get(0);
					deselectOthers(pi);
					pi.index = 0;
				}
			}
			adapter.notifyDataSetChanged();
			updateTitle();
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	// Joins the state slots into an upper-case hex code, left-padded with zeros to 8 digits
	private void updateTitle()
	{
		StringBuffer sb = new StringBuffer();
		// With states {"80","86","",null} the loop builds "8680", which is padded to "00008680"; a
		// total longer than eight digits is not cut.
		for (int i = states.length - 1; i >= 0; i--)
		{
			if (!StringUtils.isEmpty(states[i]))
			{
				sb.append(states[i].length() == 1 ? "0" + states[i] : states[i]);
			}
		}
		String st = sb.toString().toUpperCase();
		int len = st.length();
		if (len < 8)
		{
			for (int i = 0; i < 8 - len; i++)
			{
				st = "0" + st;
			}
		}
		titleView.setText(st);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.queding_BT:
				// Only stores the displayed code on the channel object; nothing here saves or
				// sends it.
				channel.statestr = titleView.getText().toString().trim();
				break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
							long id)
	{
		ThermostatPair item = null;
		// Out-of-range positions and a missing channel are ignored.
		if (position >= 0 && position < items.size())
		{
			item = items.get(position);
		}
		if (item == null || this.channel == null) {
			return;
		}

		if (mode == 1) {
			handleRemoteClick(view, position, item);
			return;
		}

		if (!isFull) {
			handleSimpleClick(view, position, item);
			return;
		} else {
			// While the grid is locked only item 0 responds; any other item shakes and nothing
			// changes.
			if (position != 0)
			{
				if (isLocked) {
					shakeView(view);
					return;
				}
			}

			playClickAnimation(view);
			int index = -1;

			// If item 0 is selected, deselectOthers clears and locks the grid so the item falls
			// back to its second code; otherwise selectItem selects it and unlocks the grid.
			if (position == 0)
			{
				if (item.index == 1)
				{
					deselectOthers(item);
				} else
				{
					selectItem(item);
				}
				index = 0;
			} else if (position == 5)
			{
				if (item.index == 1)
				{
					item.index = 0;
					isMuteOn = false;
				} else
				{
					item.index = 1;
					isMuteOn = true;
					if (items.size() >= 5)
					{
						items.get(3).index = 0;
						items.get(4).index = 0;
					}
				}
				index = 0;
			} else if (position <= 2)
			{
				if (!isFull)
				{
					if (item.index == 1)
					{
						for (int k = 1; k <= 2; k++)
						{
							ThermostatPair iii = (ThermostatPair) items.get(k);
							iii.index = 0;
						}
					} else
					{
						for (int k = 1; k <= 2; k++)
						{
							ThermostatPair iii = (ThermostatPair) items.get(k);
							iii.index = 0;
						}
						item.index = 1;
					}
				}else {
					for (int k = 1; k <= 2; k++)
					{
						ThermostatPair iii = (ThermostatPair) items.get(k);
						iii.index = 0;
					}
					item.index = 1;
					index = 1;
				}
			} else
			{
				isMuteOn = false;
				if (items.size() >= 5)
				{
					items.get(5).index = 0;
				}
				if (!isFull)
				{
					if (item.index == 1)
					{
						for (int k = 3; k < 5; k++)
						{
							ThermostatPair iii = (ThermostatPair) items.get(k);
							iii.index = 0;
						}
					} else
					{
						for (int k = 3; k < 5; k++)
						{
							ThermostatPair iii = (ThermostatPair) items.get(k);
							iii.index = 0;
						}
						item.index = 1;
					}
				}else {
					for (int k = 3; k < 5; k++)
					{
						ThermostatPair iii = (ThermostatPair) items.get(k);
						iii.index = 0;
					}
					item.index = 1;
					index = 1;
				}
			}

			ThermostatEntity dataItem = null;
			switch (item.index) {
				case 0:
					dataItem = item.getSecond();
					break;

				case 1:
					dataItem = item.getFirst();
					break;
			}
			LogUtils.logDebug("entity.openflag--" + item.index);

			if (isFull) {
				// A random number from 0 to 999 goes to setChannelState along with the code parsed
				// as hex, so "86" becomes 134; a failed parse sends 0.
				Random ran = new Random();
				int a = ran.nextInt(1000);
				int state = 0;
				try
				{
					state = Integer.parseInt(dataItem.getState(), 16);

				} catch (Exception e)
				{
					e.printStackTrace();
				}
				if (index >= 0 && index < states.length)
				{
					states[index] = dataItem.getState();
					// Code 81 in slot 0 clears slots 1 to 3, so the title becomes "00000081".
					if (index == 0 && "81".equalsIgnoreCase(states[index])) {

						states[1] = "";
						states[2] = "";
						states[3] = "";

					}
				}
				syncState();
				channelController.setChannelState(channel.getChannelId(), state, a);
			} else {

				if (item.count == 0) {
					states[0] = dataItem.getState();
					if (item.index != 1) {
						states[1] = "";
						states[2] = "";
						states[3] = "";
					}
				} else {
					if (item.index == 1) {
					states[2] = dataItem.getState();
					} else {
					states[2] = "";
					}
				}

			updateTitle();

		}

		adapter.notifyDataSetChanged();
		}
	}

	public void setXuanzeClickListener(InputValidator listener)
	{
		this.selectListener = listener;
	}

	private void playClickAnimation(View view)
	{
		try
		{
			view.startAnimation(AnimationUtils.loadAnimation(context, R.anim.anim_item2));
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Marks the item selected, unlocks the grid and, outside mode 1, clears item 5 when there are
	 * more than five items.
	 */
	private void selectItem(ThermostatPair item)
	{
		if (items.size() > 5 && mode != 1) {
			items.get(5).index = 0;
		}
		item.index = 1;
		isLocked = false;
		isMuteOn = false;
	}

	private void shakeView(View view)
	{
		try
		{
			view.startAnimation(AnimationUtils.loadAnimation(context, R.anim.anim_yaotou));
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Handles clicks for the non-full layout outside mode 1. Items 0 and 1 stay clickable while
	 * locked: selecting 0 clears 1, and selecting 1 locks the grid and clears all the others.
	 * Nothing is sent to the controller; only states and the title change.
	 */
	private void handleSimpleClick(View view, int position, ThermostatPair item)
	{
		if (position != 0 && position != 1)
		{
			if (isLocked) {
				shakeView(view);
				return;
			}
		}

		playClickAnimation(view);

		if (position == 0)
		{
			if (item.index == 1)
			{
				item.index = 0;
			} else
			{
				selectItem(item);
				if (items.size() > 1)
				{
					ThermostatPair iii = (ThermostatPair) items.get(1);
					iii.index = 0;
				}
				item.index = 1;
			}
		} else if (position == 1)
		{
			if (item.index == 1)
			{
				item.index = 0;
				isLocked = false;
				isMuteOn = false;
			} else
			{
				deselectOthers(item);
				if (items.size() > 0)
				{
					ThermostatPair iii = (ThermostatPair) items.get(0);
					iii.index = 0;
				}
				item.index = 1;
			}
		} else if (position <= 3)
		{
			if (item.index == 1)
			{
				for (int k = 3; k <= 3; k++)
				{
					ThermostatPair iii = (ThermostatPair) items.get(k);
					iii.index = 0;
				}
			} else
			{
				for (int k = 3; k <= 3; k++)
				{
					ThermostatPair iii = (ThermostatPair) items.get(k);
					iii.index = 0;
				}
				item.index = 1;
			}
		} else
		{
			if (item.index == 1)
			{
				for (int k = 4; k < items.size(); k++)
				{
					ThermostatPair iii = (ThermostatPair) items.get(k);
					iii.index = 0;
				}
			} else
			{
				for (int k = 4; k < items.size(); k++)
				{
					ThermostatPair iii = (ThermostatPair) items.get(k);
					iii.index = 0;
				}
				item.index = 1;
			}
		}

		ThermostatEntity dataItem = null;

		switch (item.index)
		{
			case 0:
				dataItem = item.getSecond();
				break;
			case 1:
				dataItem = item.getFirst();
				break;

		}

		// Slots follow the item's list position. Selecting item 2 (code 86) puts 86 in slot 1, so
		// with 80 in slot 0 the title reads "00008680"; selecting item 1 keeps only its own code.
		if (item.count == 0)
		{
			if (item.index == 1)
			{
				states[0] = dataItem.getState();
			} else
			{
				states[0] = "";
			}
		} else if (item.count == 1)
		{
			if (item.index == 1)
			{

				states[0] = dataItem.getState();
				states[1] = "";
				states[2] = "";
				states[3] = "";
			} else
			{
				states[0] = "";
			}
		} else if (item.count <= 3)
		{
			if (item.index == 1)
			{
				states[1] = dataItem.getState();
			} else
			{
				states[1] = "";
			}
		} else
		{
			if (item.index == 1)
			{
				states[2] = dataItem.getState();
			} else
			{
				states[2] = "";
			}
		}

		updateTitle();
		adapter.notifyDataSetChanged();
	}

	// Clears every item after the first and locks the grid
	private void deselectOthers(ThermostatPair item)
	{
		isLocked = true;
		for (int i = 1; i < items.size(); i++) {
			items.get(i).index = 0;
		}
		// The passed item is cleared too; callers that want it shown as selected set its index to
		// 1 afterwards.
		item.index = 0;
	}

	/**
	 * Hides the title bar and the confirm button; the grid stays visible.
	 */
	public void hideViews()
	{
		titleLayout.setVisibility(GONE);
		confirmButton.setVisibility(GONE);

	}

	private void handleNonRemoteClick(View view, int position, ThermostatPair item)
	{
		handleSelectClick(view, position, item, false);
	}


	/**
	 * Handles clicks in mode 1. The non-full layout goes to handleSelectClick with the validator
	 * check. The full layout groups clicks like onItemClick's full branch, except that items 3 to
	 * 5 form one exclusive group whose code goes to slot 2, and the code is always sent to the
	 * controller.
	 */
	private void handleRemoteClick(View view, int position, ThermostatPair item)
	{
		if (!isFull)
		{
			handleNonRemoteClick(view, position, item);
			return;
		}

		if (position != 0)
		{
			if (isLocked) {
				shakeView(view);
				return;
			}
		}

		playClickAnimation(view);
		int index = -1;

		if (position == 0)
		{
			if (item.index == 1)
			{
				deselectOthers(item);
			} else
			{
				selectItem(item);
			}
			index = 0;
		} else if (position == 5)
		{
			if (item.index == 1)
			{
				item.index = 0;
				isMuteOn = false;
			} else
			{
				item.index = 1;
				isMuteOn = true;
				if (items.size() >= 5)
				{
					items.get(3).index = 0;
					items.get(4).index = 0;
				}
			}
			index = 0;
		} else if (position <= 2)
		{
			for (int k = 1; k <= 2; k++)
			{
				items.get(k).index = 0;
			}
			item.index = 1;
			index = 1;
		} else if (position <= 5)
		{
			for (int k = 3; k <= 5; k++)
			{
				items.get(k).index = 0;
			}
			item.index = 1;
			index = 2;
		}

		ThermostatEntity dataItem = null;
		switch (item.index) {
			case 0:
				dataItem = item.getSecond();

				break;

			case 1:
				dataItem = item.getFirst();
				break;


		}
		Random ran = new Random();
		int a = ran.nextInt(1000);
		int state = 0;
		try
		{
			state = Integer.parseInt(dataItem.getState(), 16);
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		if (index >= 0 && index < states.length)
		{
			states[index] = dataItem.getState();
		}
		// Because this runs only in mode 1, syncState leaves the title unchanged while the slots
		// change.
		syncState();
		channelController.setChannelState(channel.getChannelId(), state, a);

		adapter.notifyDataSetChanged();
	}




	/**
	 * Handles non-full clicks in mode 1; isRemote marks the pass that undoes a rejected click.
	 * Items 0 and 1 stay clickable while locked.
	 */
	private void handleSelectClick(View view, int position, ThermostatPair item, boolean isRemote)
	{
		if (position > 1)
		{
			if (isLocked) {
				shakeView(view);
				return;
			}
		}

		playClickAnimation(view);

		if (position == 0)
		{
			if (item.index == 1)
			{
				item.index = 0;
			} else
			{
				selectItem(item);
				if (items.size() > 1)
				{
					ThermostatPair iii = (ThermostatPair) items.get(1);
					iii.index = 0;
				}
				item.index = 1;
			}
		} else if (position == 1)
		{
			if (item.index == 1)
			{
				item.index = 0;
				isMuteOn = false;
				isLocked = false;
			} else
			{
				deselectOthers(item);
				if (items.size() > 0)
				{
					ThermostatPair iii = (ThermostatPair) items.get(0);
					iii.index = 0;
				}
				item.index = 1;
			}
		} else if (position <= 3)
		{
			if (item.index == 1)
			{
				// Items 2 and 3 form one exclusive group, and items 4 and up form another.
				for (int k = 2; k <= 3; k++)
				{
					ThermostatPair iii = (ThermostatPair) items.get(k);
					iii.index = 0;
				}
			} else
			{
				for (int k = 2; k <= 3; k++)
				{
					ThermostatPair iii = (ThermostatPair) items.get(k);
					iii.index = 0;
				}
				item.index = 1;
			}
		} else
		{
			if (item.index == 1)
			{
				for (int k = 4; k < items.size(); k++)
				{
					ThermostatPair iii = (ThermostatPair) items.get(k);
					iii.index = 0;
				}
			} else
			{
				for (int k = 4; k < items.size(); k++)
				{
					ThermostatPair iii = (ThermostatPair) items.get(k);
					iii.index = 0;
				}
				item.index = 1;
			}
		}

		ThermostatEntity dataItem = null;

		switch (item.index)
		{
			case 0:
				dataItem = item.getSecond();
				break;
			case 1:
				dataItem = item.getFirst();
				break;

		}

		if (item.count == 0)
		{
			if (item.index == 1)
			{
				states[0] = dataItem.getState();
			} else
			{
				states[0] = "";
			}
		} else if (item.count == 1)
		{
			if (item.index == 1)
			{

				states[0] = dataItem.getState();
				states[1] = "";
				states[2] = "";
				states[3] = "";
			} else
			{
				states[0] = "";
			}
		} else if (item.count <= 3)
		{
			if (item.index == 1)
			{
				states[1] = dataItem.getState();
			} else
			{
				states[1] = "";
			}
		} else
		{
			if (item.index == 1)
			{
				states[2] = dataItem.getState();
			} else
			{
				states[2] = "";
			}
		}

		updateTitle();

		// A rejected code re-runs the click once to undo it, then shows a hint
		String xuanzeCode = titleView.getText().toString().trim();
		// The re-run with isRemote true enters the same toggle branch with the flipped flag, so
		// the clicked item's selection is turned back. That pass does not recurse, but it runs the
		// check itself and can show the hint as well.
		if (mode == 1 && selectListener != null && !selectListener.isValid(xuanzeCode, 1))
		{
			if (!isRemote)
			{
				handleSelectClick(view, position, item, true);
			}
			CustomToast.showCenterToast(context, context.getResources().getString(R.string.StrHongwaiZuidaoTianjiaTishi));
		}

		adapter.notifyDataSetChanged();
	}


}
