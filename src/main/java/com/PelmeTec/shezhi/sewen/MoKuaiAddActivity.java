/*
 * Screen for adding or editing a colour-temperature mode (sekuai_entity): a name, a swatch colour
 * and a temperature/brightness point picked on MyImageView. Moving the point sends a live value to
 * the selected channel through ControlManager. onCreate runs initData, which binds the title bar
 * and views; initView calls setData to read any intent entity before initSewenValue positions the
 * slider. Saving goes through saveEntity, which inserts (add mode) or updates (edit mode) via
 * SceneModeDao, syncs and finishes.
 */
package com.PelmeTec.shezhi.sewen;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.store.AreaStore;
import app.store.ControlManager;
import app.dao.SceneModeDao;

import com.PelmeTec.shezhi.sewen.adapter.ColorAdapter;
import com.PelmeTec.listener.ValueListener;
import com.PelmeTec.sync.DeviceIconResolver;
import com.PelmeTec.ui.CustomToast;
import com.PelmeTec.ui.DropDownHelper;
import com.PelmeTec.ui.TitleBarUI;
import com.PelmeTec.view.MyImageView;
import com.PelmeTec.view.YinYingView;
import com.pelmetec.R;
import com.belvira.entity.sekuai_entity;
import com.belvira.icontrol.entities.Area;
import com.belvira.icontrol.entities.Channel;
import com.belvira.icontrol.utilities.CommonUtils;
import com.belvira.icontrol.utilities.LogUtils;
import com.belvira.icontrol.utilities.SyncHelper;
import com.belvira.tools.DeviceUtils;
import com.belvira.tools.HexUtils;
import com.belvira.tools.PrefsUtil;
import com.belvira.tools.VersionUtil;
import com.belvira.tools.jichuActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class MoKuaiAddActivity extends jichuActivity implements
		AdapterView.OnItemClickListener, View.OnClickListener, MyImageView.ProgressListener, ValueListener {

	private TitleBarUI titlebar;
	private EditText saomiao_dizhi_tianjiaET;
	/**
	 * colorTem_Value is an offset from the range start in SewenDuVAlue[0]; colorlum_Value is 100
	 * plus the brightness reading.
	 */
	private int colorlum_Value, colorTem_Value;
	private LinearLayout saomiao_dizhi_tianjiaLL,
			saomiao_leixing_tianjiaLL;
	private TextView saomiao_leixing_tianjiaTV, saomiao_dizhi_tianjiaTV;
	private ImageView saomiao_leixing_tianjiaIV;
	private GridView sekuai_GV;

	private ColorAdapter colorAdapter;

	private YinYingView yinying;

	/**
	 * 48 hex RGB strings shown as swatches, each prefixed with "#" for Color.parseColor.
	 */
	private static final String[] colorData = {
			"000000", "c0c0c0", "808069", "ffffff",
			"faebd7", "ffffcd", "fce6c9", "ffdead",
			"ff0000", "9c661f", "ff7f50", "b03060",
			"ffc0cb", "fa8072", "ff4500", "ff00ff",
			"ffff00", "ff9912", "ffd700", "ff6100",
			"ff8000", "f5deb3", "802a2a", "a39480",
			"d2691e", "ff7d40", "f0e68c", "bc8f8f",
			"f4a460", "0000ff", "3d59ab", "1e90ff",
			"0b1746", "03a89e", "191970", "33a1c9",
			"00c78c", "87ceeb", "00ffff", "385e0f",
			"7fffd4", "00ff00", "00c957", "bdfcc9",
			"a020f0", "8a2be2", "da70d6", "dda0dd",
	};
	/**
	 * The colour saved when no swatch is picked and the intent carries none.
	 */
	private String colorStr = "ffffff";

	MyImageView myimageview;
	FrameLayout baseFL;

	private DropDownHelper listPopup;

	private AreaStore areaManager;

	/**
	 * Target of live previews; stays null when no area has channels, and SendDengguangMsg then
	 * sends nothing.
	 */
	private Channel channel = null;

	private List<Channel> channels = null;

	/**
	 * Null means add mode; otherwise the mode being edited.
	 */
	private sekuai_entity entity_intent;

	private RelativeLayout zhidao_RL;

	LinearLayout zhidao_LL;
	
	/**
	 * Temperature range as {min, max}; {35, 65} is used when the channel gives none.
	 */
	private int[] SewenDuVAlue;
	
	private ControlManager dengguangDao;
	private SceneModeDao sekuaiDao;

	LinearLayout cankao_LL;

	private void SendDengguangMsg(int val) {
		// A new random number from 0 to 999 goes with each value sent.
		int rand = new Random().nextInt(1000);
		if (null != channel) {
		dengguangDao.setChannelState(channel.getChannelId(), val, rand);
		}
	}

	private void initData() {
		initTitleBar();
		initView();

		saomiao_leixing_tianjiaLL.setOnClickListener(this);
		findViewById(R.id.zhidao_TV).setOnClickListener(this);

		areaManager = new AreaStore(this);
		// Channels from all areas are flattened into one list; the first becomes the default
		// selection.
		List<Area> areas = areaManager.loadAreasWithChannels();
		channels = new ArrayList<Channel>();
		for (Area area : areas) {
			channels.addAll(area.getChannels());
		}

		if (channels.size() > 0) {
			channel = channels.get(0);
			saomiao_leixing_tianjiaTV.setText("" + channel.getName());
		}
		
		initSewenValue();

		colorAdapter = new ColorAdapter(this, colorData);
		sekuai_GV.setAdapter(colorAdapter);
		sekuai_GV.setOnItemClickListener(this);
	}

	// 根据当前通道确定色温范围，并按当前模式设置滑块位置
	private void initSewenValue() {
		if (channel == null) {
			SewenDuVAlue = new int[] { 35, 65 };
		}else if(HexUtils.isColorTemperatureType(Integer.toHexString(channel.getChannelType())) ) {
			SewenDuVAlue=HexUtils.parseColorTemperatureRange(Integer.toHexString(channel.getChannelType()));
		}
		if(SewenDuVAlue==null) {
			SewenDuVAlue = new int[] { 35, 65 };
		}
		
		if (entity_intent != null) {
			// Stored hex minus the range start gives the offset, and luminance minus 100 gives
			// brightness. With {35, 65}, "2d"=45 gives 10 and slider percent 100*10/30=33 (integer
			// division); "96"=150 gives 50.
			int iTemp=Integer.parseInt(entity_intent.getColorTemperature(), 16)-SewenDuVAlue[0];
			int iLum=Integer.parseInt(entity_intent.getLuminance(), 16)-100;
			
			if(iTemp<1) {
				iTemp=1;
			}
			colorTem_Value =iTemp;
			colorlum_Value=iLum+100;
			myimageview.setPercent(100*(iTemp)/(SewenDuVAlue[1]-SewenDuVAlue[0]), iLum);
		}else {
			// Add mode starts at offset 0 and luminance 101, meaning brightness 1.
			colorTem_Value =0;
			colorlum_Value=101;
			myimageview.setPercent(100*(colorTem_Value)/(SewenDuVAlue[1]-SewenDuVAlue[0]), 1);
		}
	}

	private void setData() {
		entity_intent = (sekuai_entity) getIntent().getSerializableExtra(
				"sekuai_entity");
		if (entity_intent != null) {
			// getDefault()==0 marks a preset: its name is shown read-only, the EditText is hidden,
			// and onItemClick refuses colour changes.
			if (entity_intent.getDefault() == 0) {
				saomiao_dizhi_tianjiaTV
						.setText("" + entity_intent.getName());
				saomiao_dizhi_tianjiaTV.setVisibility(View.VISIBLE);
				saomiao_dizhi_tianjiaET.setVisibility(View.GONE);
				saomiao_dizhi_tianjiaLL
						.setBackgroundResource(R.drawable.btn_xixian_selector);
			} else {
				saomiao_dizhi_tianjiaET.setText(""
						+ entity_intent.getName());
				saomiao_dizhi_tianjiaET.setSelection(saomiao_dizhi_tianjiaET
						.getText().length());
			}
			colorStr = entity_intent.getColor();
			// Color.parseColor throws on a malformed colour string.
			yinying.setColorInt(Color.parseColor("#"
					+ entity_intent.getColor()));
		}
	}

	private void initTitleBar() {
		titlebar = (TitleBarUI) findViewById(R.id.titlebarUI);
		titlebar.setZhongjianText(getResources().getString(
				R.string.title_Add_SewenMoshi));

		titlebar.setLeftImageResources(R.drawable.back);
		titlebar.setRightTextcolor(
				getResources().getString(R.string.str_save), getResources()
						.getColor(R.color.basestyle), 19);

		titlebar.setListener(new MoKuaiAddListener(this));

	}

	private void initView() {

		sekuai_GV = (GridView) findViewById(R.id.sekuai_GV);
		yinying = (YinYingView) findViewById(R.id.yinying1);
		baseFL = (FrameLayout) findViewById(R.id.baseFL);
		cankao_LL = (LinearLayout) findViewById(R.id.cankao_LL);
		zhidao_RL = (RelativeLayout) findViewById(R.id.zhidao_RL);
		zhidao_LL = (LinearLayout) findViewById(R.id.zhidao_LL);
		yinying.setColorInt(Color.parseColor("#" + "ffffff"));
		
		
		int widthimage = DeviceIconResolver.getScreenWidth(this);
		// Swatch side is 10/74 of screen width, e.g. 740px gives 100px; tablets use 10/150 and 12
		// columns.
		int width = widthimage * 10 / 74;
		LinearLayout.LayoutParams linearParams1 = new LinearLayout.LayoutParams(
				width,
				width);
		if (DeviceUtils.isTablet((Context) this)) {
			sekuai_GV.setNumColumns(12);
			linearParams1.width = linearParams1.height = widthimage*10/150;
			LinearLayout.LayoutParams baseParams=new LinearLayout.LayoutParams(widthimage/2-jichuActivity.dpToPx(18), jichuActivity.dpToPx(250));
			baseParams.topMargin=20;
			baseParams.gravity=Gravity.CENTER;
			baseFL.setLayoutParams(baseParams);
		}
		int margin = jichuActivity.dpToPx(10);
		linearParams1.setMargins(margin, margin, margin, margin);
		yinying.setLayoutParams(linearParams1);
		
		saomiao_dizhi_tianjiaLL = (LinearLayout) findViewById(R.id.saomiao_dizhi_tianjiaLL);
		saomiao_dizhi_tianjiaET = (EditText) findViewById(R.id.saomiao_dizhi_tianjiaET);
		saomiao_leixing_tianjiaLL = (LinearLayout) findViewById(R.id.saomiao_leixing_tianjiaLL);
		saomiao_leixing_tianjiaTV = (TextView) findViewById(R.id.saomiao_leixing_tianjiaTV);
		saomiao_leixing_tianjiaIV = (ImageView) findViewById(R.id.saomiao_leixing_tianjiaIV);
		saomiao_dizhi_tianjiaTV = (TextView) findViewById(R.id.saomiao_dizhi_tianjiaTV);

		myimageview = (MyImageView) findViewById(R.id.myimageview);
		myimageview.setSendListener(this);

		// Posted so DataSizeTask runs after baseFL has been laid out.
		baseFL.post(new DataSizeTask(this));

		dengguangDao = ControlManager.getInstance(this);
		sekuaiDao = new SceneModeDao(this);
		listPopup = new DropDownHelper(this);
		listPopup.setCallback(this);

		// Must follow the findViewById calls above, since setData writes to the name views and
		// yinying.
		setData();

		// Once the guide is dismissed via zhidao_TV, the stored flag keeps it hidden.
		if (PrefsUtil.getBoolean(this, "ISYINDAOMOSHI", false)) {
			zhidao_RL.setVisibility(View.GONE);
		} else {
			try {
				zhidao_LL.postDelayed(new StartAnimationTask(this), 100);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	void saveEntity() {
		String message = saomiao_dizhi_tianjiaET.getText().toString().trim();
		
		if (VersionUtil.isBlank(message)) {
			CustomToast.showCenterToast(this, getResources().getString(
					R.string.act_add_device_name_not_null_warning));
			return;
		}
		
		// Byte length, not character count, is limited to 20.
		if (CommonUtils.getByteLength(message) > 20) {
			CustomToast.showCenterToast(this,
					getString(R.string.act_add_name_length_limit_warning));
			return;
		}
		
		LogUtils.logDebug(colorlum_Value+"entity_intent.getColorTemperature()"+colorTem_Value);

		if (entity_intent == null) {
			boolean is = isCustomName(message);
			// Add mode rejects a name already counted in SceneModeDao or a preset name, and clears
			// the field. Edit mode checks only preset names.
			if (sekuaiDao.countByName(message) != 0 || !is) {
				CustomToast.showCenterToast(this,
						getString(R.string.act_controller_nameExist));
				saomiao_dizhi_tianjiaET.setText("");
				return;
			}

			sekuai_entity sekuaientity = new sekuai_entity();
			sekuaientity.setName(message);
			sekuaientity.setColor(colorStr);
			// Stored temperature is start plus offset in hex, e.g. 35+10=45 gives "2d".
			sekuaientity.setColorTemperature(Integer.toHexString(colorTem_Value+SewenDuVAlue[0]));
			sekuaientity.setLuminance(Integer.toHexString(colorlum_Value));
			sekuaientity.setDefault(1);
			// The new id is the current maximum plus one.
			sekuaientity.setId(sekuaiDao.getMaxId() + 1);

			sekuaiDao.insert(sekuaientity);
		} else {
			
			boolean is = isCustomName(message);
			
			if(!is) {
				CustomToast.showCenterToast(this,
						getString(R.string.act_controller_nameExist));
				return;
			}
			entity_intent.setName(message);
			entity_intent.setColor(colorStr);
			entity_intent.setColorTemperature(Integer.toHexString(colorTem_Value+SewenDuVAlue[0]));
			entity_intent.setLuminance(Integer.toHexString(colorlum_Value));
			sekuaiDao.update(entity_intent);
		}
		// 结束此页
		setResult(RESULT_OK);
		SyncHelper.syncDefault();
		finish();

	}

	void startAnimation(View cankao_LL) {
		cankao_LL.setVisibility(View.VISIBLE);
		// Below API 21 the panel just becomes visible with no reveal.
		if (Build.VERSION.SDK_INT >= 21) {
			// 获取控件的高度
			int hight = cankao_LL.getHeight();
			int width = cankao_LL.getWidth();
			if (width == 0) {
				width = this.getWindowManager().getDefaultDisplay().getWidth();
			}
			if (hight == 0) {
				hight = jichuActivity.dpToPx(45);
			}

			// The reveal radius is the larger of height and width, grown from the view's centre.
			int r = hight;
			if (r > width)
				r = hight;
			else
				r = width;

			Animator animator = ViewAnimationUtils.createCircularReveal(
					cankao_LL, width / 2, hight / 2, 0, r);
			animator.setDuration(400);
			animator.start();
		}
	}

	private void showDropDown() {

		// Null only before initData; an empty list still opens an empty drop-down.
		if (channels == null) {
			return;
		}

		String[] stringArr = new String[channels.size()];
		for (int i = 0; i < stringArr.length; i++) {
			stringArr[i] = channels.get(i).getName();
		}

		listPopup.showDropDown(stringArr, saomiao_leixing_tianjiaTV,
				saomiao_leixing_tianjiaIV);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.saomiao_leixing_tianjiaLL:
			showDropDown();
			break;
		case R.id.zhidao_TV:
			zhidao_RL.setVisibility(View.GONE);
			PrefsUtil.putBoolean(this, "ISYINDAOMOSHI", true);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sewen_add);
		initData();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		try {
			if(entity_intent != null && entity_intent.getDefault() == 0) {
				CustomToast.showCenterToast(this,
						getString(R.string.msg_sewenmoshi_yanse_tishi));
				return;
			}
			colorStr = colorData[position];
			yinying.setColorInt(Color.parseColor("#"
					+ colorData[position]));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 预设模式的名称不能用于自定义模式
	private boolean isCustomName(String name) {
		// Preset names in both languages are blocked case-insensitively.
		return !"Pure White".equalsIgnoreCase(name) && !"纯白".equalsIgnoreCase(name)
				&& !"Moonlight".equalsIgnoreCase(name) && !"月光".equalsIgnoreCase(name)
				&& !"Sunshine".equalsIgnoreCase(name) && !"阳光".equalsIgnoreCase(name);
	}

	@Override
	public void onProgress(int value, int value2) {
		// The reference panel is revealed on the first drag.
		if(cankao_LL.getVisibility()!=View.VISIBLE) {
			startAnimation(cankao_LL);
		}
		// Brightness 0 is raised to 1, so luminance is never below 101.
		if(value2 == 0) {
			value2 = 1;
		}
		
		colorlum_Value = 100 + value2;
		// Percent maps into the range: value 50 with {35, 65} gives 50*30/100=15, so tem 50
		// ("32"). value2 40 gives "8c", and "328c" parses to 12940.
		colorTem_Value = value*(SewenDuVAlue[1] - SewenDuVAlue[0]) / 100;
		
		
		int tem = SewenDuVAlue[0] + colorTem_Value;
		
		String sColorTemStr = Integer.toHexString(tem);
			
		String sLum =  Integer.toHexString(colorlum_Value);
		int temlum=1;
		try {
			// On a parse failure temlum stays at 1.
			temlum=Integer.parseInt(sColorTemStr +sLum,16);
		} catch (Exception e) {
		}
		SendDengguangMsg(temlum);
	}

	@Override
	public void onValueResult(Object data) {

		@SuppressWarnings("unchecked")
		Map<String, Object> map = (Map<String, Object>) data;
		// The callback map carries the clicked view's id under "viewid" and the list position
		// under "id".
		int tag = (Integer) map.get("viewid");
		int position = (Integer) map.get("id");

		switch (tag) {
		case R.id.saomiao_leixing_tianjiaTV:
			// The position indexes channels in the order showDropDown built the names. A new
			// channel recomputes the range and re-places the slider.
			channel = channels.get(position);
			initSewenValue();
			break;
		default:
			break;
		}
	}

}
