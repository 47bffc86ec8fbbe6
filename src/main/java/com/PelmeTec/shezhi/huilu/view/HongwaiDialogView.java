/*
 * Shows one or two grids of numbered positions for a channel and lets the user pick positions or,
 * in read-only mode, trigger them. The layout is inflated first and the views and data helpers are
 * looked up. Then a position list is built: its length comes from the channel, and its names come
 * from HongwaiDao rows stored under the channel address. Earlier picks are restored from the
 * channel's state (and statebuf for the second grid). On confirm, the picks are packed into a hex
 * key, written back to the channel and handed to HongwaiListener.
 */
package com.PelmeTec.shezhi.huilu.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.PelmeTec.entity.InfraredEntity;
import com.PelmeTec.listener.InputValidator;
import com.PelmeTec.shezhi.huilu.adapter.InfraredAdapter;
import com.PelmeTec.shezhi.huilu.circuit.AddressSplitter;
import com.pelmetec.R;
import com.belvira.entity.hongwai_entity;
import com.belvira.icontrol.component.AslidingGridView;
import com.belvira.icontrol.entities.Channel;
import com.belvira.tools.StringUtils;
import com.belvira.tools.jichuActivity;
import app.dao.HongwaiDao;
import app.store.ChannelManager2;
import app.store.ControlManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class HongwaiDialogView extends FrameLayout implements View.OnClickListener, AdapterView.OnItemClickListener {

	private Context context;
	private TextView titleView, titleView2;
	private AslidingGridView hongwaiGrid, hongwaiGrid2;

	private InfraredAdapter adapter, adapter2;

	/**
	 * Zero-based grid indexes in tap order; taps keep each list at no more than four entries.
	 */
	private List<Integer> selected, selected2;

	/**
	 * Entities backing each grid; index 1 marks a picked position and 0 an unpicked one.
	 */
	private List<InfraredEntity> positions, positions2;

	private HongwaiListener listener;
	private InputValidator selectListener;

	private HongwaiDao hongwaiDao;
	private ChannelManager2 channelDao;
	private ControlManager commandSender;

	private Channel channel;
	/**
	 * When true, a tap sends a channel command instead of toggling a pick, and the confirm button
	 * is hidden.
	 */
	private boolean readOnly = false;
	/**
	 * Set only by the mode constructor, and only when mode is 1; it adds the second grid, which is
	 * written to statebuf.
	 */
	private boolean dualMode ;
	/**
	 * 面板样式，true时以无标题的方式显示
	 * */
	private boolean compact = false;

	private LinearLayout contentLayout;

	public HongwaiDialogView(Context context, Channel channel) {
		super(context);
		// channel must be set before initView, because findViews and loadPositions read it.
		this.channel = channel;
		this.dualMode = false;
		// initView needs context, channel and dualMode already in place.
		initView(context);   
	}
	public HongwaiDialogView(Context context, Channel channel,int mode) {
		super(context);
		this.channel = channel; 
		this.dualMode = (mode==1)?true:false;

		initView(context);
	}

	/**
	 * 初始化View
	 *使用dlalog_hongwai 布局
	 * @param context Activity
	 */
	private void initView(Context context) {
		this.context = context;
		LayoutInflater.from(context).inflate(R.layout.dlalog_hongwai, this);

		// findViews must come first: it creates hongwaiDao and fills a missing address that
		// loadPositions queries by.
		findViews();
		bindListeners();

		loadPositions();
	}

	private void loadPositions() {
		// Count example: compensation "12" gives 12, "abc" falls back to 6, "80" is clamped to 6,
		// and channel type 4112 always gives 20.
		int count = 6;
		if (channel != null && !StringUtils.isEmpty(channel.getCompensation())) {
			try {
				count = Integer.parseInt("" + channel.getCompensation());
			} catch (Exception e) {
				count = 6;
				e.printStackTrace();
			}
		}
		// 该通道类型固定使用20个位置
		if(channel!=null&&channel.getChannelType()== 4112)
			count = 20;
		if(count<6||count>60)
			count = 6;

		if (positions == null) {
			positions = new ArrayList<>();
		} else{
			positions.clear();
		}
		List<hongwai_entity> hongwais = hongwaiDao.findByAddress(channel.getAddress());

		for (int i = 0; i < count; i++) {
			// Indexes 0–3 take string resources; from index 4 the default is 未命名 plus i-3, so
			// index 4 becomes 未命名1.
			String name = "未命名"+ (i - 3);
			if (i == 0) {
				name = context.getString(R.string.hongwai_position1);
			} else if (1 == i) {
				name = context.getString(R.string.hongwai_position2);
			} else if (2 == i) {
				name = context.getString(R.string.hongwai_position3);
			} else if (3 == i) {
				name = context.getString(R.string.hongwai_position4);
			}
			InfraredEntity position = new InfraredEntity();
			position.setPositionName(name);
			position.setPositionId(i + 1 + "");

			// A stored row whose position ID equals this 1-based ID replaces the default name; the
			// first match wins.
			for (int j = 0; j < hongwais.size(); j++) {

				hongwai_entity hongwai = hongwais.get(j);
				if (position.getPositionId().equalsIgnoreCase(hongwai.getPositionID() + "")) {// id相同
					position.setPositionName(hongwai.getPositionName());// 这里根据数据库保存的位置名显示
					break;
				}
			}
			// selected marks a position as editable. It is left unset in read-only mode.
			if (!readOnly) {
				position.selected = true;
			}
			positions.add(position);
		}
		// Runs after every entity exists, since it indexes into positions and marks entries with
		// index 1.
		applyStoredSelection();
		adapter = new InfraredAdapter(context, positions);
		hongwaiGrid.setAdapter(adapter);
		hongwaiGrid.setOnItemClickListener(this);
		// The second grid reuses the same count, so both grids have the same length.
		if(dualMode){

			sethongwai_GV2(count);
		}

		if (readOnly) {
			View view = findViewById(R.id.quedingTextView);
			view.setVisibility(View.GONE);
		}
	}

	private void findViews() {
		titleView = (TextView) findViewById(R.id.title_TV);
		titleView2 = (TextView) findViewById(R.id.title_TV2);
		hongwaiGrid = (AslidingGridView) findViewById(R.id.hongwai_GV);
		hongwaiGrid2 = (AslidingGridView) findViewById(R.id.hongwai_GV2);
		contentLayout = (LinearLayout) findViewById(R.id.zhuLL);

		selected = new ArrayList<Integer>();
		selected2 = new ArrayList<Integer>();
		commandSender = ControlManager.getInstance(context);
		hongwaiDao = new HongwaiDao(context);
		channelDao = new ChannelManager2(context);
		// When the address is missing, it and the compensation are copied from the stored channel
		// with the same ID before loadPositions reads them.
		if (channel != null) {
			titleView.setText(channel.getName());
			if(null == channel.getAddress()){
				Channel channel2 = channelDao.findChannelById(channel.getChannelId()); 
				channel.setAddress(channel2.getAddress());
				channel.setCompensation(channel2.getCompensation());
			}
		}
	}

	/**
	 * 验证选中控件是否满足单个grid的要求
	 * @return 不满足要求时返回true
	 * */
	private boolean validateSelection() {
		// Returns false unless the compact style is on and a validator is set, so normal dialogs
		// never reject a pick.
		boolean brtn = false;
		if (compact&&null!=selectListener) {
			String key = "";
			for (int i = 0; i < selected.size(); i++) {
				int cmdStr = selected.get(i) + 1;
				String hex = Integer.toHexString(cmdStr );
				String item = hex;
				if (hex.length() < 2)
					item = "0" + hex;
				// Each new pick is prepended as two hex digits, so the first pick sits in the
				// rightmost byte; this is the same key that onClick builds.
				key = item  +key ;
			}
			key = key.toUpperCase();
			brtn = !selectListener.isValid(key,1);
		}

		return brtn;
	}

	/**
	 * 根据channel的state恢复第一个面板的选中项
	 * */
	private void applyStoredSelection() {
		// The state integer is turned back into hex so the position numbers packed by onClick can
		// be split out again.
		String keyStr =  Integer.toHexString(channel.getState());
		if(null!=keyStr)
		{

			String[] keys = AddressSplitter.splitAddress(keyStr);
			if(null!=keys){
				// Pieces are read from last to first, which mirrors the prepending in onClick, so
				// picks come back in their original order.
				for(int i =keys.length-1;i>=0;i--){
					if(!StringUtils.isEmpty(keys[i])&&!"0".equalsIgnoreCase(keys[i])){
						int temp=Integer.parseInt(keys[i]  , 16 );
						// Position numbers are 1-based, so only values from 1 to the list size are
						// valid; zero and out-of-range pieces are skipped.
						if(temp>0&&temp<positions.size()+1){
							InfraredEntity m = positions.get(temp-1);
							if(m != null)
							{
								m.index = 1;
								selected.add(temp-1);
							}
						}
					}
				}


			}
		}
	}
	/**
	 * 根据channel的statebuf恢复第二个面板的选中项
	 * */
	private void applyStoredSelection2() {
		// Same decoding as applyStoredSelection, but it reads statebuf and fills the second grid.
		String keyStr =  Integer.toHexString(channel.getStatebuf());
		if(null!=keyStr)
		{

			String[] keys = AddressSplitter.splitAddress(keyStr);
			if(null!=keys){
				for(int i =keys.length-1;i>=0;i--){
					if(!StringUtils.isEmpty(keys[i])&&!"0".equalsIgnoreCase(keys[i])){
						int temp=Integer.parseInt(keys[i]  , 16 );
						if(temp>0&&temp<positions2.size()+1){
							InfraredEntity m = positions2.get(temp-1);
							if(m != null)
							{
								m.index = 1;
								selected2.add(temp-1);
							}
						}
					}
				}


			}
		}
	}
	private void sethongwai_GV2(int count) {
		titleView2.setVisibility(View.VISIBLE);
		hongwaiGrid2.setVisibility(View.VISIBLE);
		// In dual mode the first grid is labelled 开 and the second 关, and their picks go to state
		// and statebuf.
		titleView.setText("开    "+channel.getName());
		titleView2.setText("关    "+channel.getName());

		if (positions2 == null) {
			positions2 = new ArrayList<>();
		} else{
			positions2.clear();
		}
		List<hongwai_entity> hongwais = hongwaiDao.findByAddress(channel.getAddress());

		for (int i = 0; i < count; i++) {
			String name = "未命名"+ (i - 3);
			if (i == 0) {
				name = context.getString(R.string.hongwai_position1);
			} else if (1 == i) {
				name = context.getString(R.string.hongwai_position2);
			} else if (2 == i) {
				name = context.getString(R.string.hongwai_position3);
			} else if (3 == i) {
				name = context.getString(R.string.hongwai_position4);
			}
			InfraredEntity position = new InfraredEntity();
			position.setPositionName(name);
			position.setPositionId(i + 1 + "");

			for (int j = 0; j < hongwais.size(); j++) {

				hongwai_entity hongwai = hongwais.get(j);
				if (position.getPositionId().equalsIgnoreCase(hongwai.getPositionID() + "")) {// id相同
					position.setPositionName(hongwai.getPositionName());// 这里根据数据库保存的位置名显示
					break;
				}
			}
			if (!readOnly) {
				position.selected = true;
			}
			positions2.add(position);
		}
		applyStoredSelection2();
		adapter2 = new InfraredAdapter(context, positions2);
		hongwaiGrid2.setAdapter(adapter2);
		hongwaiGrid2.setOnItemClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int i2 = v.getId();
		if (i2 == R.id.quedingTextView) {
			// Confirm needs at least one pick in the first grid, and in dual mode one in the
			// second too; otherwise a toast is shown.
			if (selected.size() > 0 && (!dualMode||(dualMode&&selected2.size()>0))) {
				// With no listener set, nothing is encoded and the channel is left unchanged.
				if (listener != null) {
					String key = "";
					String key2 = "";
					for (int i = 0; i < selected.size(); i++) {
						int cmdStr = selected.get(i) + 1;
						String hex = Integer.toHexString(cmdStr );
						String item = hex;
						if (hex.length() < 2)
							item = "0" + hex;
						// Example: picks at indexes 0 then 2 give "01" then "0301", so state
						// becomes 0x0301 = 769. Four picks of at most 60 (0x3C) keep the key
						// within eight hex digits and below 0x80000000, so parseInt fits in an
						// int.
						key = item  +key ;
					}
					key = key.toUpperCase();

					if(dualMode){
						key2 = "";
						for (int i = 0; i < selected2.size(); i++) {
							int cmdStr = selected2.get(i) + 1;
							String hex = Integer.toHexString(cmdStr );
							String item = hex;
							if (hex.length() < 2)
								item = "0" + hex;
							key2 = item  +key2 ;
						}
						channel.setStatebuf(Integer.parseInt(key2   , 16 ));
					}
					channel.setState(Integer.parseInt(key   , 16 ));

					// Only the first grid's key is passed on; the second is delivered through the
					// channel's statebuf.
					listener.onSelectionConfirmed(key + "",channel);
				}
			} else {
				jichuActivity.showToast(context, getResources().getString(R.string.StrHongwaiZuishaoTianjiaTishi));
			}
		} 
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {

		try{
			if (readOnly) {
				Random rand = new Random();
				int key = rand.nextInt(1000);
				// Sends the 1-based position with a random value from 0 to 999 as the command key.
				commandSender.setChannelState(channel.getChannelId(), position + 1, key);
			} else {
				if (arg0.getId() == R.id.hongwai_GV2) {
					// Tapping a picked cell clears it and removes its index by list position, not
					// by value.
					if (positions2.get(position).index == 1) {
						positions2.get(position).index = 0;
						for (int i = 0; i < selected2.size(); i++) {
							if (position == selected2.get(i)) {
								selected2.remove(i);
								break;
							}
						}
					} else {
						if (selected2.size() < 4) {
							selected2.add(position);
							positions2.get(position).index = 1;
						} else {
							jichuActivity.showToast(context, context.getResources().getString(R.string.StrHongwaiZuidaoTianjiaTishi));
						}
					}
					adapter2.notifyDataSetChanged();
				} else { 
					if (positions.get(position).index == 1) {
						positions.get(position).index = 0;
						for (int i = 0; i < selected.size(); i++) {
							if (position == selected.get(i)) {
								selected.remove(i);
								break;
							}
						}
						// On removal the validator result is not used, so a deselect is never
						// blocked.
						validateSelection();
					} else {
						if (selected.size() < 4) {
							selected.add(position);
							positions.get(position).index = 1;
							// The pick is added first so the validator sees the whole key; if it
							// is rejected, the pick is removed again and a toast is shown.
							if(validateSelection()){
								for (int i = 0; i < selected.size(); i++) {
									if (position == selected.get(i)) {
										selected.remove(i);
										break;
									}
								}
								positions.get(position).index = 0;
								jichuActivity.showToast(context, context.getResources().getString(R.string.StrHongwaiZuidaoTianjiaTishi));
							}
						} else {
							jichuActivity.showToast(context, context.getResources().getString(R.string.StrHongwaiZuidaoTianjiaTishi));
						}
					}
					adapter.notifyDataSetChanged();
				}
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 选中确认操作的回调方法
	 */
	public interface HongwaiListener {
		/**
		 * cmdStr is the first grid's hex key, and rCha is the same channel object with state, and
		 * in dual mode statebuf, already updated.
		 */
		public void onSelectionConfirmed(String cmdStr,Channel rCha);
	}

	public void setHongwaiListener(HongwaiListener listener) {
		this.listener = listener;
	}

	/**
	 * 确认操作的选中有效性判断回调方法
	 */
	public void setXuanzeClickListener(InputValidator listener) {
		this.selectListener = listener;
	}

	/**
	 * 设置不显示标题的分区样式
	 * */
	public void setZhuLL(){ 
		// Compact mode also turns on validateSelection for later taps in the first grid.
		compact = true;//显示控件样式的面板
		contentLayout.setBackgroundResource(R.drawable.myselector);
		LayoutParams param = new LayoutParams
				(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		param.leftMargin=jichuActivity.dpToPx(10.0F);
		param.rightMargin=jichuActivity.dpToPx(10.0F);
		param.topMargin=jichuActivity.dpToPx(10.0F);
		param.bottomMargin=jichuActivity.dpToPx(10.0F);

		contentLayout.setLayoutParams(param);
		titleView.setVisibility(View.GONE);
		titleView2.setVisibility(View.GONE);
		// The confirm button is hidden, so in this style the listener passed to setHongwaiListener
		// is never called from this view.
		View view = findViewById(R.id.quedingTextView);
		view.setVisibility(View.GONE);
	}

	/**
	 * 为控件设置监听器
	 */
	private void bindListeners() {
		View view = findViewById(R.id.quedingTextView);

		view.setOnClickListener(this);
	}

	public HongwaiDialogView(Context context, Channel channel, boolean readOnly ) {
		super(context);

		// readOnly must be set before initView, because loadPositions reads it to decide
		// editability and to hide the confirm button.
		this.readOnly = readOnly;
		this.channel = channel;
		this.dualMode = false;
		initView(context);
	}

}
