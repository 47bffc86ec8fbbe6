package com.PelmeTec.shezhi.dingshiqi;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import app.state.AppConfig;
import app.store.ChannelManager2;
import app.store.ColorTempStore;
import app.store.ConfigStore;
import app.store.MatchManager;
import app.store.SceneManager2;
import app.store.SensorManager;
import app.store.SensorManager2;

import com.PelmeTec.shezhi.huilu.view.BeiguangXuanzeView;
import com.PelmeTec.ui.TitleBarUI;
import com.PelmeTec.view.TianjiahuiluDialogView;
import com.pelmetec.R;
import com.belvira.entity.PaiXu_entity;
import com.belvira.icontrol.entities.Channel;
import com.belvira.icontrol.entities.ChannelRelation;
import com.belvira.icontrol.entities.ControlMatchSensorItem;
import com.belvira.icontrol.entities.ControlProgram;
import com.belvira.icontrol.entities.Controller;
import com.belvira.icontrol.entities.Sensor;
import com.belvira.icontrol.utilities.Constants;
import com.belvira.icontrol.utilities.SyncHelper;
import com.belvira.tools.DialogHolder;
import com.belvira.tools.DialogHolder2;
import com.belvira.tools.jichuActivity;
import com.belvira.view.SelectItemView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

/**
 * 定时器编辑：新建（id = -1）或修改一个定时传感器，按列表页 DingshiqiListActivity 读取的
 * 类型和 param1 编码保存，控制的回路存为控制匹配，保存后 setResult(1)。
 * senseType: 0 单次(769) 1 每天(770) 2 每周(773) 3 某日日出日落(785) 4 每天日出日落(786) 5 每周日出日落(789)
 */
public class DingshiqiActivity extends jichuActivity implements View.OnClickListener {
	/**
	 * Indexed by senseType 0-5 in the class mapping's order; for example, weekly (2) saves 773.
	 */
	private static final int[] SENSOR_TYPES = { 769, 770, 773, 785, 786, 789 };
	/**
	 * Order sets the week bits: day1 is bit 25, day7 is bit 31.
	 */
	private static final int[] DAY_IDS = { R.id.dingshi_day1_CB, R.id.dingshi_day2_CB,
			R.id.dingshi_day3_CB, R.id.dingshi_day4_CB, R.id.dingshi_day5_CB,
			R.id.dingshi_day6_CB, R.id.dingshi_day7_CB };

	List channels;
	boolean[] selectedFlags;
	DialogHolder2 dialogShower;
	int hourCount = 24;
	int minuteCount = 60;

	private int sensorId;
	private EditText nameEdit;
	private EditText dateEdit;
	private RadioGroup repeatGroup;
	private RadioGroup sunGroup;
	private CheckBox afterCheck;
	private CheckBox onCheck;
	private CheckBox[] dayChecks = new CheckBox[7];
	private SelectItemView hourView;
	private SelectItemView minuteView;
	private TextView channelText;
	private SensorManager sensorDao;
	private MatchManager matchDao;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dingshiqi);
		sensorDao = new SensorManager(this);
		matchDao = new MatchManager(this);
		dialogShower = new DialogHolder2(this);

		TitleBarUI titleBar = (TitleBarUI) findViewById(R.id.titlebarUI);
		titleBar.setZhongjianText(getString(R.string.timer_setting));
		titleBar.setLeftImageResources(R.drawable.back);
		titleBar.setRightText(getString(R.string.str_save));
		titleBar.setListener(new DingshiqiTitleBarListener(this));

		nameEdit = (EditText) findViewById(R.id.dingshi_name_ET);
		dateEdit = (EditText) findViewById(R.id.dingshi_date_ET);
		repeatGroup = (RadioGroup) findViewById(R.id.dingshi_repeat_RG);
		sunGroup = (RadioGroup) findViewById(R.id.dingshi_sun_RG);
		afterCheck = (CheckBox) findViewById(R.id.dingshi_after_CB);
		onCheck = (CheckBox) findViewById(R.id.dingshi_on_CB);
		for (int i = 0; i < 7; i++) {
			dayChecks[i] = (CheckBox) findViewById(DAY_IDS[i]);
		}
		hourView = (SelectItemView) findViewById(R.id.dingshi_hour_SV);
		minuteView = (SelectItemView) findViewById(R.id.dingshi_minute_SV);
		hourView.setAdapter(new HourPickerSource(this));
		minuteView.setAdapter(new MinutePickerSource(this));
		channelText = (TextView) findViewById(R.id.dingshi_channel_TV);
		((Button) findViewById(R.id.dingshi_channel_BT)).setOnClickListener(this);

		channels = new ChannelManager2(this).getChannelList();
		// Flags parallel channels by index; both are filled once here, before the intent is read.
		selectedFlags = new boolean[channels.size()];
		loadIntent();
		refreshChannelList();
	}

	private void loadIntent() {
		sensorId = getIntent().getIntExtra("id", -1);
		Calendar now = Calendar.getInstance();
		// Calendar months are zero-based, hence +1; January prints as 01.
		dateEdit.setText(String.format("%04d-%02d-%02d", now.get(Calendar.YEAR),
				now.get(Calendar.MONTH) + 1, now.get(Calendar.DATE)));
		// A new timer only defaults to the on action; the date stays today.
		if (sensorId == -1) {
			onCheck.setChecked(true);
			return;
		}
		// A missing senseType falls back to 1, the daily timer.
		int type = getIntent().getIntExtra("senseType", 1);
		nameEdit.setText(getIntent().getStringExtra("name"));
		boolean[] day = getIntent().getBooleanArrayExtra("day");
		for (int i = 0; day != null && i < 7; i++) {
			dayChecks[i].setChecked(day[i]);
		}
		hourView.setSelectItem(getIntent().getIntExtra("hour", 0));
		minuteView.setSelectItem(getIntent().getIntExtra("minute", 0));
		String dates = getIntent().getStringExtra("dates");
		if (dates != null) {
			dateEdit.setText(dates.trim());
		}
		// Types 0-5 fold to repeat modes 0,1,2,0,1,2; types 3 and up also carry sun settings, so 4
		// is daily sunrise/sunset.
		int repeat = type % 3;
		repeatGroup.check(repeat == 0 ? R.id.dingshi_once_RB
				: repeat == 1 ? R.id.dingshi_everyday_RB : R.id.dingshi_weekly_RB);
		if (type >= 3) {
			sunGroup.check(getIntent().getIntExtra("isSunRise", 0) == 1 ? R.id.dingshi_sunset_RB
					: R.id.dingshi_sunrise_RB);
			afterCheck.setChecked(getIntent().getIntExtra("isAdvanced", 0) == 1);
		}
		// 已保存的控制回路和动作
		List<ControlProgram> matches = matchDao.findMatchesBySensorId(sensorId);
		for (ControlProgram m : matches) {
			for (ControlMatchSensorItem item : m.getMatchItems()) {
				// Each item overwrites the box, so the last item of the last match decides on or
				// off.
				onCheck.setChecked(!Constants.STATE_OFF.equalsIgnoreCase(item.getState()));
			}
			for (ChannelRelation rel : m.getChannels()) {
				for (int i = 0; i < channels.size(); i++) {
					Channel ch = (Channel) channels.get(i);
					// Channels match on channel id against the relation's group id; the relation
					// name becomes the passage that is saved later.
					if (ch.getChannelId() == rel.getGroupId()) {
						selectedFlags[i] = true;
						ch.setPassage(rel.getName());
					}
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.dingshi_channel_BT) {
			PaiXu_entity[] items = new PaiXu_entity[channels.size()];
			for (int i = 0; i < channels.size(); i++) {
				Channel ch = (Channel) channels.get(i);
				items[i] = new PaiXu_entity();
				items[i].name = ch.getName();
				items[i].id = ch.getChannelId();
				items[i].type = ch.getChannelType();
			}
			TianjiahuiluDialogView view = new TianjiahuiluDialogView(this, true, items, selectedFlags);
			view.setitem_onclickListener(new ChannelCheckListener(this, view));
			view.setTianjiahuiluListener(new ChannelDialogActionListener(this));
			dialogShower.show(view);
		}
	}

	void showBeiguangPicker(Channel channel, TianjiahuiluDialogView view, int position) {
		DialogHolder holder = new DialogHolder(this);
		BeiguangXuanzeView picker = new BeiguangXuanzeView(this, channel);
		picker.setOnclickQuedingquxiaoListener(new PassageSaveCallback(this, holder, channel, view, position));
		holder.show(picker);
	}

	void refreshChannelList() {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < channels.size() && i < selectedFlags.length; i++) {
			if (selectedFlags[i]) {
				if (sb.length() > 0) {
					sb.append("、");
				}
				sb.append(((Channel) channels.get(i)).getName());
			}
		}
		channelText.setText(sb.toString());
	}

	private int senseType() {
		int checked = repeatGroup.getCheckedRadioButtonId();
		// With no repeat button checked, the type defaults to 1, every day.
		int repeat = checked == R.id.dingshi_once_RB ? 0 : checked == R.id.dingshi_weekly_RB ? 2 : 1;
		int sun = sunGroup.getCheckedRadioButtonId();
		// Either sun button adds 3, turning a repeat mode into its sunrise/sunset type.
		boolean isSun = sun == R.id.dingshi_sunrise_RB || sun == R.id.dingshi_sunset_RB;
		return isSun ? repeat + 3 : repeat;
	}

	/** 按列表页的解码规则编出 param1（十六进制） */
	private String buildParam1(int type) {
		// Hour and minute double as the sun offset in minutes: 9 h 0 min is 540, capped to 511 in
		// the low 9 bits.
		int hour = hourView.getSelectItem();
		int minute = minuteView.getSelectItem();
		// Checking day1 and day3 gives (1<<25)|(1<<27) = 0xA000000.
		long week = 0;
		for (int i = 0; i < 7; i++) {
			if (dayChecks[i].isChecked()) {
				week |= 1L << (25 + i);
			}
		}
		// 日出日落：bit10 日落，bit9 之后，低 9 位偏移分钟
		long sunBits = (sunGroup.getCheckedRadioButtonId() == R.id.dingshi_sunset_RB ? 1 << 10 : 0)
				| (afterCheck.isChecked() ? 1 << 9 : 0) | Math.min(hour * 60 + minute, 511);
		// The date is parsed for every type, so a malformed date field fails the save even for
		// daily timers.
		String[] ymd = dateEdit.getText().toString().trim().split("-");
		int year = Integer.parseInt(ymd[0]);
		int month = Integer.parseInt(ymd[1]);
		int date = Integer.parseInt(ymd[2]);
		long value;
		switch (type) {
		case 0:
			Calendar c = Calendar.getInstance();
			c.set(year, month - 1, date, hour, minute, 0);
			c.set(Calendar.MILLISECOND, 0);
			// Adds the zone's raw and DST offsets, so the value is local wall time in seconds;
			// UTC+8 adds 28,800 s.
			long offset = TimeZone.getDefault().getRawOffset() + c.get(Calendar.DST_OFFSET);
			value = (c.getTimeInMillis() + offset) / 1000;
			break;
		case 1:
			// Minute in the low 6 bits, hour above it: 7:30 gives 7*64+30 = 478, hex 1DE.
			value = (hour << 6) | minute;
			break;
		case 2:
			value = week | (hour << 6) | minute;
			break;
		case 3:
			// Date fields sit above the 11 sun bits: the day starts at bit 11, the month at 16,
			// the year at 20.
			value = ((long) year << 20) | (month << 16) | (date << 11) | sunBits;
			break;
		case 4:
			value = sunBits;
			break;
		default:
			value = week | sunBits;
			break;
		}
		// Uppercase hex with no leading zeros; 478 is saved as "1DE".
		return Long.toHexString(value).toUpperCase();
	}

	void saveSensor() {
		String name = nameEdit.getText().toString().trim();
		if (name.length() == 0) {
			showToast(getString(R.string.act_add_device_name_not_null_warning));
			return;
		}
		int type = senseType();
		boolean anyDay = false;
		for (CheckBox cb : dayChecks) {
			anyDay |= cb.isChecked();
		}
		// Weekly types 2 and 5 store days as bits, so an empty day set is refused.
		if ((type == 2 || type == 5) && !anyDay) {
			showToast(getString(R.string.dingshi_day_warning));
			return;
		}
		String param1;
		// Any parse or index failure while encoding is reported as a bad date, and nothing is
		// saved.
		try {
			param1 = buildParam1(type);
		} catch (Exception e) {
			showToast(getString(R.string.dingshi_date_warning));
			return;
		}
		boolean isNew = sensorId == -1;
		Sensor sensor = isNew ? new Sensor() : sensorDao.getSensor(sensorId);
		// An id with no stored sensor is saved as a new one under a fresh id.
		if (sensor == null) {
			isNew = true;
			sensor = new Sensor();
		}
		if (isNew) {
			// New ids are the stored maximum plus one; the address is FFFF plus four hex digits,
			// so id 26 gives "FFFF001A".
			sensorId = sensorDao.getMaxId() + 1;
			sensor.setSensorId(sensorId);
			sensor.setAddress(String.format("FFFF%04X", sensorId));
			Controller controller = new SceneManager2(this).getCurrentScene();
			if (controller != null) {
				sensor.setControllerId(controller.getControllerId());
			}
			sensor.setModle(-2);
		} else if (!getIntent().getBooleanExtra("state", true)) {
			sensor.setModle(-3);
		} else {
			sensor.setModle(-2);
		}
		sensor.setName(name);
		sensor.setType(SENSOR_TYPES[type]);
		sensor.setParam1(param1);
		if (isNew) {
			sensorDao.save(sensor);
		} else {
			sensorDao.update(sensor);
			// 旧的控制匹配连同其回路和传感器条目一起删掉，再按当前选择重建
			for (ControlProgram old : matchDao.findMatchesBySensorId(sensorId)) {
				// All three deletes key on the match's control id, not the sensor id.
				matchDao.deleteMatch(old.getControlId());
				new ColorTempStore(this).deleteColorTemp(old.getControlId());
				new SensorManager2(this).deleteSensor(old.getControlId());
			}
		}

		// Builds one control program per selected channel, each with a single relation and a
		// single trigger item.
		for (int i = 0; i < channels.size() && i < selectedFlags.length; i++) {
			if (!selectedFlags[i]) {
				continue;
			}
			Channel ch = (Channel) channels.get(i);
			ControlProgram program = new ControlProgram();
			program.setName(name);
			ChannelRelation rel = new ChannelRelation();
			rel.setGroupId(ch.getChannelId());
			rel.setChannelType(ch.getChannelType());
			rel.setName(ch.getPassage());
			rel.setPassage(ch.getPassage());
			program.getConfig().addChannelRelation(rel);
			ControlMatchSensorItem item = new ControlMatchSensorItem();
			item.setSensorId(sensorId);
			item.setEventLogic("01");
			item.setParam("");
			item.setState(onCheck.isChecked() ? Constants.STATE_ON : Constants.STATE_OFF);
			program.getConfig().addSensor(item);
			matchDao.addMatch(program);
		}

		// The flags and sync run only after the sensor and all matches are written; result 1 tells
		// the caller a save happened.
		AppConfig.autoUpdate = true;
		ConfigStore.setIsUpdate(1);
		SyncHelper.syncDefault();
		setResult(1);
		finish();
	}
}
