/*
 * Lists stored timers as swipeable rows by decoding each sensor's hex param1, according to its
 * type, into display text and the row fields day, hour, min, type, dates, isSunRise, isAdvanced
 * and state. onCreate runs initViews before refreshList because loading needs the week labels, the
 * managers and the list view that initViews sets up. Tapping a row sends its fields to
 * DingshiqiActivity under request code 1. Swipe-delete goes through a confirm dialog, and a
 * pending change makes the back key offer an upload. appendSunTime hands its results back through
 * instance fields.
 */
package com.PelmeTec.shezhi.dingshiqi;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.state.AppConfig;
import app.store.ChannelManager2;
import app.store.ConfigStore;
import app.store.LinkManager;
import app.store.MatchManager;
import app.store.SensorManager;

import com.PelmeTec.listener.ViewClickListener;
import com.PelmeTec.shezhi.dingshiqi.adapter.DingshiqiAdapter;
import com.PelmeTec.sync.UploadHelper;
import com.PelmeTec.ui.TitleBarUI;
import com.PelmeTec.view.SwipeListView;
import com.PelmeTec.view.TianjiachangyongDialogView;
import com.pelmetec.R;
import com.belvira.icontrol.entities.Sensor;
import com.belvira.icontrol.utilities.LogUtils;
import com.belvira.icontrol.utilities.SyncHelper;
import com.belvira.tools.DialogHolder2;
import com.belvira.tools.VersionUtil;
import com.belvira.tools.jichuActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

public class DingshiqiListActivity extends jichuActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener, ViewClickListener {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dingshiqi_list);

		initViews();
		refreshList();
		bindItemClick();

	}

	/**
	 * Request code 1 serves both new and edited timers. Only result code 1 reloads from the store;
	 * any other result keeps the current rows.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1) {
			if (resultCode == 1) {
				refreshList();
			}
		}
	}

	TitleBarUI titleBar;
	private SwipeListView listView;
	private List<Map<String, Object>> sensorItems;
	private DingshiqiAdapter sensorAdapter;
	private SensorManager sensorDao;
	private ChannelManager2 timerDao;
	private LinkManager timerCommandDao;
	private MatchManager pendingDao;
	DialogHolder2 dialogManager;

	private List<Sensor> sensors;
	/**
	 * Both arrays are filled from resources in initViews. weekLabels is indexed by a day bit's
	 * position within the weekday field.
	 */
	private static String[] weekNames;
	private static String[] weekLabels;
	/**
	 * These hold the scratch output of appendSunTime, with -1 meaning unset. Each sun case copies
	 * them into its row and then resets them, so the next sensor starts clean.
	 */
	private int sunRiseFlag = -1;
	private int advancedFlag = -1;
	private String offsetBits;
	LinearLayout emptyLayout;
	private TextView emptyTitle;
	Button emptyButton;
	/**
	 * Place values for a 5-bit hour field read most significant bit first, so "10111" gives
	 * 16+4+2+1 = 23.
	 */
	private static int hourBitWeights[] = { 16, 8, 4, 2, 1 };
	/**
	 * Place values for a 6-bit minute field, so "111011" gives 32+16+8+2+1 = 59.
	 */
	private static int minuteBitWeights[] = { 32, 16, 8, 4, 2, 1 };
	/**
	 * zero[len] holds 11 - len zeros, which pads a binary string of length len to 11 digits; len
	 * 11 picks the empty entry.
	 */
	private static String zero[] = { "00000000000", "0000000000", "000000000",
			"00000000", "0000000", "000000", "00000", "0000", "000", "00", "0",
			"" };
	private static String zeroB[] = { "", "0", "00", "000", "0000", "00000",
			"000000" };

	Handler handler = new RefreshHandler(this);

	/**
	 * The listener carries both the row position and the sensor id; the dialog is shown through
	 * dialogManager.
	 */
	private void showDeleteConfirm(final int position, final int sensorId) {
		TianjiachangyongDialogView messageDia = new TianjiachangyongDialogView(
				this, getResources().getString(R.string.warning), null);
		messageDia.setcontext(getResources().getString(
				R.string.act_device_delete_warning_info));
		messageDia.setClick_Listener(new DeleteConfirmListener(this, position,
				sensorId));
		dialogManager.show(messageDia);
	}

	private void deleteSensorData(int sensorId) {
		timerCommandDao.hasLinks(sensorId);
		pendingDao.hasSensors(sensorId);
		sensorDao.deleteById(sensorId);
	}

	/**
	 * Reloads and sorts all sensors and maps each one to a row. Types 771, 772 and unknown types
	 * get only id, name, empty content and state. Returns an empty list when the store has none.
	 */
	private List<Map<String, Object>> loadScheduleItems() {
		if (sensors != null)
			sensors.clear();
		sensors = sensorDao.listSensors();
		sortSensors(sensors);
		List<Map<String, Object>> sensorItems = new ArrayList<Map<String, Object>>();
		if ((sensors != null) && (sensors.size() > 0)) {
			for (Sensor sensor : sensors) {
				// For type 769, day[0] is Sunday (DAY_OF_WEEK - 1). For the weekly types, day[0]
				// is the last digit of the weekday field.
				boolean[] day = new boolean[] { false, false, false, false,
						false, false, false };
				Map<String, Object> sensorItem = new HashMap<String, Object>();
				sensorItem.put("id", String.valueOf(sensor.getSensorId()));
				sensorItem.put("name", sensor.getName());
				StringBuilder content = new StringBuilder();
				boolean state = false;
				switch (sensor.getType()) {
				// One-shot timer with param1 as hex seconds. Subtracting the raw zone offset plus
				// today's DST offset cancels what the local calendar adds back, so the stored
				// seconds show as wall-clock time rather than shifted by the zone.
				case 769:
					TimeZone m_zone = null;
					m_zone = TimeZone.getDefault();
					long delta_time_zone = m_zone.getRawOffset();

					Calendar c = Calendar.getInstance();
					int dstoffset = c.get(Calendar.DST_OFFSET);

					long delta_sum = delta_time_zone + dstoffset;

					final long rettime = Long.parseLong(sensor.getParam1(), 16) * 1000
							- delta_sum;

					Calendar ca = Calendar.getInstance();
					ca.setTimeInMillis(rettime);

					// The date is yyyy-MM-dd with a trailing space. Below, the hour is unpadded
					// and the minute padded, e.g. 9:05.
					String dates = ca.get(Calendar.YEAR) + "-"
							+ ((ca.get(Calendar.MONTH) + 1 < 10) ? "0" + (ca.get(Calendar.MONTH) + 1)
									: (ca.get(Calendar.MONTH) + 1))
							+ "-"
							+ ((ca.get(Calendar.DATE) < 10) ? "0" + (ca.get(Calendar.DATE))
									: (ca.get(Calendar.DATE))) + ' ';
					final int week = ca.get(Calendar.DAY_OF_WEEK) - 1;
					final int h = ca.get(Calendar.HOUR_OF_DAY);
					final int m = ca.get(Calendar.MINUTE);

					content.append(dates);
					
					if (m < 10) {
						content.append(" "+h+":0"+m);
					} else {
						content.append(" "+h+":"+m);
					}
					
					// Only the US locale puts a space before the execute label; the same rule
					// recurs in every case below.
					if (getResources().getConfiguration().locale.getCountry()
							.equals("US"))
						content.append(" ");
					content.append(getResources().getString(
							R.string.str_execute));
					day[week] = true;
					
					sensorItem.put("day", day);
					sensorItem.put("hour", h);
					sensorItem.put("min", m);
					// Type codes passed on as senseType: 0 one-shot, 1 daily, 2 weekly, 3 dated
					// sun, 4 daily sun, 5 weekly sun.
					sensorItem.put("type", 0);
					
					break;
				// Daily timer. Example: "2FB" is 763, binary 1011111011, padded to 01011111011,
				// giving hour 01011 = 11 and minute 111011 = 59, shown as 11:59. No day array is
				// stored for this type.
				case 770:
					content.append(getResources().getString(
							R.string.str_everyday)
							+ " ");
					String strParam1;
					strParam1 = sensor.getParam1();
					String param2 = sensor.getParam2();
					long lStrParam1 = Long.parseLong(strParam1, 16);
					String binParam1 = Long.toBinaryString(lStrParam1);
					LogUtils.logDebug(strParam1 + "=======定时参数====" + binParam1);
					strParam1 = binParam1;
					// left-pad to 11 bits: 5 hour bits followed by 6 minute bits
					int len = strParam1.length();
					// A binary string longer than 11 digits is not padded, so the fields are then
					// read from its leading digits.
					if (len < zero.length) {
						strParam1 = zero[len] + strParam1;
					}
					String strMinute = strParam1.substring(5, 11);
					char[] strCMinute = strMinute.toCharArray();
					int minute = 0;

					for (int i = 0; i < strCMinute.length; i++) {
						if (i <= 5) {
							minute += (strCMinute[i] == '1' ? 1 : 0)
									* minuteBitWeights[i];
						}
					}

					String strHour = strParam1.substring(0, 5);
					char[] strCHour = strHour.toCharArray();
					int hour = 0;

					for (int i = 0; i < strCHour.length; i++) {
						if (i <= 4) {
							hour += (strCHour[i] == '1' ? 1 : 0)
									* hourBitWeights[i];
						}
					}

					content.append(hour);
					content.append(":");
					if (minute < 10) {
						content.append("0");
					}
					content.append(minute);
					sensorItem.put("type", 1);

					if (getResources().getConfiguration().locale.getCountry()
							.equals("US"))
						content.append(" ");
					content.append(getResources().getString(
							R.string.str_execute));

					sensorItem.put("hour", hour);
					sensorItem.put("min", minute);

					break;
				// Weekly timer. An unparsable param1 is rethrown as NumberFormatException and
				// leaves loadScheduleItems. A failure inside the decoding block below is caught
				// and leaves the row with partial text.
				case 773:
					content.append(getResources().getString(
							R.string.str_weekly));
					if (getResources().getConfiguration().locale.getCountry()
							.equals("US"))
						content.append(" ");
					String strParam = sensor.getParam1();
					long l;
					try {
						l = Long.parseLong(strParam, 16);
						strParam = Long.toBinaryString(l);
					} catch (Exception e) {
						throw new NumberFormatException("NumberFormatException");
					}

					try {
						// 32 bits: weekdays in bits 0-6, hour in bits 21-25, minute in bits 26-31
						if (strParam.length() < 32) {
							int gap = 32 - strParam.length();
							strParam = zeroB[gap] + strParam;
						}
						String strLeft = strParam.substring(0, 7);
						char[] cWeek = strLeft.toCharArray();

						strLeft = strParam.substring(21, 26);
						char[] cHour = strLeft.toCharArray();

						strLeft = strParam.substring(26, 32);
						char[] cMinute = strLeft.toCharArray();

						// Counting j down from 6 sets day[6 - j] and appends labels in day order.
						// With field 0000011, j = 6 sets day[0] with weekLabels[6], then j = 5
						// sets day[1] with weekLabels[5].
						for (int j = cWeek.length - 1; j >= 0; j--) {
							LogUtils.logDebug(cWeek.length + "=cWeek[j]=="
									+ cWeek[j]);
							if (cWeek[j] != '1') {
								continue;
							}
							day[cWeek.length - 1 - j] = true;

							content.append(weekLabels[j]);
							content.append("、");
						}
						content.setCharAt(content.length() - 1, ' ');
						// hour and minute are the locals declared under case 770; the shared
						// switch scope lets this case reset and reuse them.
						hour = 0;

						for (int j = 0; j < cHour.length; j++) {
							if (j <= 4) {
								hour += (cHour[j] == '1' ? 1 : 0)
										* hourBitWeights[j];
							}
						}

						minute = 0;
						for (int j = 0; j < cMinute.length; j++) {
							if (j <= 5) {
								minute += (cMinute[j] == '1' ? 1 : 0)
										* minuteBitWeights[j];
							}
						}
						content.append(hour);
						content.append(":");
						if (minute < 10) {
							content.append("0");
						}
						content.append(minute);

						sensorItem.put("day", day);
						sensorItem.put("hour", hour);
						sensorItem.put("min", minute);
						sensorItem.put("type", 2);

						if (getResources().getConfiguration().locale
								.getCountry().equals("US"))
							content.append(" ");
						content.append(getResources().getString(
								R.string.str_execute));
					} catch (Exception e) {
					}
					break;
				case 771:
				case 772:
					break;
				// Weekly sun timer. The full param1 goes to appendSunTime in mode 2, which reads
				// its low 11 bits.
				case 789:
					String param1 = sensor.getParam1();
					if (!VersionUtil.isBlank(param1)) {
						long lParam1 = Long.valueOf(Long.parseLong(param1, 16));
						String bits = Long.toBinaryString(lParam1);
						// weekday bits sit above the low 25 bits
						String defWeek = bits.length() > 25 ? bits.substring(0, ((bits.length()) - 25)) : "";
						if(defWeek.length() < 7){
							int gap = 7 - defWeek.length();
							// "0000000".substring(7 - gap) yields exactly gap zeros, so a 4-digit
							// field gains 3.
							defWeek = "0000000".substring(7 - gap) + defWeek;
						}
						content.append(getResources().getString(
								R.string.str_weekly));
						if (getResources().getConfiguration().locale
								.getCountry().equals("US"))
							content.append(" ");
						char[] day1Array = defWeek.toCharArray();
						
						for (int i = day1Array.length - 1; i >= 0; i--) {
							if (day1Array[i] != '1') {
								continue;
							}
							day[day1Array.length - 1 -i] = true;

							content.append(weekLabels[i]);
							content.append("、");
						}
						content.setCharAt(content.length() - 1, ' ');

						sensorItem.put("day", day);

						content = appendSunTime(param1, sensor, content, 2);
						// For example, offsetBits 001011010 = 90 is stored as hour 1, min 30. When
						// offsetBits is blank, no time, type or sun fields are stored.
						if (!VersionUtil.isBlank(offsetBits)) {
							long lOff = Long.parseLong(offsetBits, 2);
							sensorItem.put("hour", (int) lOff / 60);
							sensorItem.put("min", (int) lOff % 60);
							sensorItem.put("type", 5);
							sensorItem.put("isAdvanced", advancedFlag);
							sensorItem.put("isSunRise", sunRiseFlag);
							advancedFlag = -1;
							sunRiseFlag = -1;
							offsetBits = "";
						}
					}
					break;
				// Daily sun timer: passing an empty string with mode 1 makes appendSunTime read
				// param1 from the sensor itself.
				case 786:
					content.append(getResources()
							.getString(R.string.str_everyday));
					if (getResources().getConfiguration().locale.getCountry()
							.equals("US"))
						content.append(" ");
					content = appendSunTime("", sensor, content, 1);
					if (!VersionUtil.isBlank(offsetBits)) {
						long lOff = Long.parseLong(offsetBits, 2);
						sensorItem.put("hour", (int) lOff / 60);
						sensorItem.put("min", (int) lOff % 60);
						sensorItem.put("type", 4);
						sensorItem.put("isAdvanced", advancedFlag);
						sensorItem.put("isSunRise", sunRiseFlag);
						advancedFlag = -1;
						sunRiseFlag = -1;
						offsetBits = "";
					}

					break;
				case 785:
					param1 = sensor.getParam1();
					if (!VersionUtil.isBlank(param1)) {
						String bits = Long.toBinaryString(Long.valueOf(Long
								.parseLong(param1, 16)));
						// year above bit 19, month in bits 16-19, day in bits 11-15
						String year = bits.substring(0, (bits.length() - 20));
						String month = bits.substring((bits.length() - 20),(bits.length() - 16));
						dates = bits.substring((bits.length() - 16), (bits.length() - 11));
						long lym = Long.parseLong(month,2);
						long lyd = Long.parseLong(dates,2);
						// Month and day are zero-padded, so month 3 and day 7 become "-03-07"; a
						// comma and the sun text follow.
						dates = Long.parseLong(year,2)
								+ "-"
								+ ((lym < 10) ? "0"
								+ lym
								: lym)
								+ "-"
								+ ((lyd < 10) ? "0" + lyd
								: lyd) + ' ';
						SimpleDateFormat simpl = new SimpleDateFormat("yyyy-MM-dd ");
						Date date2 = null;
						int week_of_month = 0;
						try {

							date2 = simpl.parse(dates);

							Calendar calendar_temp = Calendar.getInstance();

							calendar_temp.setTime(date2);
							LogUtils.logDebug(calendar_temp.get(Calendar.DAY_OF_WEEK)
									+ "====="
									+ "DAY_OF_MONTH==="
									+ calendar_temp.get(Calendar.DAY_OF_MONTH));
							week_of_month = calendar_temp.get(Calendar.DAY_OF_WEEK);
							String weekday;
							if (week_of_month > 0 && week_of_month <= 7) {
								weekday = weekNames[week_of_month - 1];
							}
						} catch (Exception e) {
							e.printStackTrace();
						}


						content.append(dates + ",");
						content = appendSunTime(param1, sensor, content, 0);

						if (!VersionUtil.isBlank(offsetBits)) {
							long lOff = Long.parseLong(offsetBits, 2);
							// dates is stored only for this type, and only when a sun offset was
							// decoded.
							sensorItem.put("dates", ""+dates);
							sensorItem.put("hour", (int) lOff / 60);
							sensorItem.put("min", (int) lOff % 60);
							sensorItem.put("type", 3);
							sensorItem.put("isAdvanced", advancedFlag);
							sensorItem.put("isSunRise", sunRiseFlag);
							advancedFlag = -1;
							sunRiseFlag = -1;
							offsetBits = "";
						}
					}
					break;
				default:
					break;
				}
				sensorItem.put("content", content.toString());
				if (sensor.getModle() == -2) {
					state = true;
				}
				sensorItem.put("state", state);
				sensorItems.add(sensorItem);
			}
		}
		return sensorItems;
	}

	/**
	 * Creates the title bar, the static week arrays, the list with pull loading and refresh off,
	 * the empty-state views and the data managers.
	 */
	private void initViews() {
		initTitleBar();

		weekNames = getResources().getStringArray(R.array.weekstr);
		weekLabels = getResources().getStringArray(R.array.weekmap);
		listView = (SwipeListView) findViewById(R.id.listivew_LV);
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(false);
		emptyLayout = (LinearLayout) findViewById(R.id.null_zhuLL);
		emptyTitle = (TextView) findViewById(R.id.null_title_TV);
		emptyButton = (Button) findViewById(R.id.null_begin_TV);

		sensorDao = new SensorManager(this);
		timerDao = new ChannelManager2(this);
		timerCommandDao = new LinkManager(this);
		pendingDao = new MatchManager(this);
		dialogManager = new DialogHolder2(this);
	}

	private void initTitleBar() {
		titleBar = (TitleBarUI) findViewById(R.id.titlebarUI);
		titleBar.setZhongjianText(getString(R.string.timer_setting));
		titleBar.setLeftImageResources(R.drawable.back);
		titleBar.setRighttImageResources(R.drawable.jia);
		titleBar.setZhuangTaiListener(new TitleBarBackListener(this));
		titleBar.setListener(new DingshiqiListNavListener(this));
	}

	private void bindItemClick() {
		listView.setOnItemClickListener(this);
	}

	/**
	 * Rebuilds the adapter from a fresh load on every call. With no rows, the list is hidden, the
	 * empty prompt's button is wired to onClick, and message 9 goes to the handler.
	 */
	private void refreshList() {
		sensorItems = new ArrayList<Map<String, Object>>();
		sensorItems = loadScheduleItems();
		sensorAdapter = new DingshiqiAdapter(this, sensorItems);
		sensorAdapter.setClickListener(this);
		listView.setAdapter(sensorAdapter);
		if (sensorItems.size() == 0) {
			listView.setVisibility(View.GONE);
			emptyLayout.setVisibility(View.VISIBLE);
			emptyTitle.setVisibility(View.VISIBLE);
			emptyTitle.setText(getResources().getString(
					R.string.UI_dishi_shuoming));
			emptyButton.setText(R.string.UI_dishi_button);
			emptyButton.setOnClickListener(this);
			handler.sendEmptyMessage(9);
		} else {
			listView.setVisibility(View.VISIBLE);
			emptyLayout.setVisibility(View.GONE);
			emptyTitle.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.null_begin_TV:
			Intent intent = new Intent();
			intent.putExtra("id", -1);
			intent.setClass(DingshiqiListActivity.this, DingshiqiActivity.class);
			startActivityForResult(intent, 1);
			break;
		}
	}

	/**
	 * Drops the row from the in-memory list instead of reloading, so the empty-state views are not
	 * toggled here. Setting AppConfig.autoUpdate makes the back key show the upload prompt rather
	 * than finishing.
	 */
	protected void onSensorRemoved(int position, int sensorId) {
		timerDao.pushAllIds(sensorId);
		sensorDao.deleteById(sensorId);
		deleteSensorData(sensorId);

		if ((position >= 0) && (position < sensorItems.size()))
			sensorItems.remove(position);
		sensorAdapter.notifyDataSetChanged();

		AppConfig.autoUpdate = true;
		ConfigStore.setIsUpdate(1);
		SyncHelper.syncDefault();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (isFastClick()) {
			return;
		}

		// The position is shifted down by one and clamped to 0..size-1. With 3 rows, a click at 4
		// maps to 2 and a click at 0 maps to 0.
		int len = sensorItems.size() - 1;
		position = position - 1;
		if (position >= len) {
			position = len;
		}
		if (position < 0) {
			position = 0;
		}

		// Keys a row lacks, such as isSunRise for non-sun timers, are read as null and go in as
		// null extras.
		Intent intent = new Intent();
		intent.putExtra("id", Integer.parseInt((String) sensorItems.get(position).get(
				"id")));
		intent.putExtra("senseType", (Integer) sensorItems.get(position).get(
				"type"));
		intent.putExtra("name", (String) sensorItems.get(position).get("name"));
		intent.putExtra("day", (boolean[]) sensorItems.get(position).get("day"));
		intent.putExtra("hour", (Integer) sensorItems.get(position).get("hour"));
		intent.putExtra("minute", (Integer) sensorItems.get(position).get("min"));
		intent.putExtra("isSunRise",
				(Integer) sensorItems.get(position).get("isSunRise"));
		intent.putExtra("isAdvanced",
				(Integer) sensorItems.get(position).get("isAdvanced"));
		intent.putExtra("dates", (String) sensorItems.get(position).get("dates"));
		intent.putExtra("state", (Boolean) sensorItems.get(position).get(
				"state"));
		intent.setClass(this, DingshiqiActivity.class);
		startActivityForResult(intent, 1);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			// When a change is pending, the upload prompt is shown in place of finish(); the key
			// event is consumed here either way.
			if (AppConfig.autoUpdate) {
				UploadHelper uh = new UploadHelper(DingshiqiListActivity.this);
				uh.showConfigUpload();
			} else {
				finish();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * A null list from listSensors, or an exception from SensorNameComparator, is ignored;
	 * loadScheduleItems checks for null afterwards.
	 */
	private void sortSensors(List<Sensor> sensors) {
		try {
			Collections.sort(sensors, new SensorNameComparator(this));
		} catch (Exception e) {
		}
	}

	/**
	 * data is the row position as an Integer, and the swiped row is the clicked view's parent.
	 * Positions outside sensorItems get no prompt.
	 */
	@Override
	public void onItemClick2(Object data, View view) {
		View item = (View) view.getParent();
		listView.scrollItem(item, true);
		int position = (Integer) data;
		if ((position >= 0) && (position < sensorItems.size()))
			showDeleteConfirm(position, Integer.parseInt((String) sensorItems
					.get(position).get("id")));
	}

	/**
	 * Modes 0 and 2 decode the string passed in; mode 1 reads param1 from the sensor. A blank
	 * input returns a new empty builder, which the caller assigns over its content, leaving the
	 * row text empty.
	 */
	private StringBuilder appendSunTime(String modeStr, Sensor sensor,
			StringBuilder content, int modeFlag) {
		if (modeFlag != 2) {
			if (modeFlag != 0) {
				modeStr = sensor.getParam1();
			}
		}
		if (VersionUtil.isBlank(modeStr)) {
			return new StringBuilder();
		}
		long lStr = Long.parseLong(modeStr, 16);
		modeStr = Long.toBinaryString(Long.valueOf(lStr));
		// bit 10: sunrise/sunset, bit 9: before/after, low 9 bits: offset in minutes
		StringBuffer strTmp = new StringBuffer();
		// A string shorter than 11 digits has a zero top bit, so it means sunrise; shorter than 10
		// also means before. Example: "65A" is 11001011010, which is sunset, after, offset
		// 001011010 = 90 minutes.
		if (modeStr.length() < 11) {
			sunRiseFlag = 0;
			strTmp.append("日出");
			if (modeStr.length() < 10) {
				advancedFlag = 0;
				strTmp.append("前");
			} else {
				if (modeStr.substring((modeStr.length() - 10), (modeStr
						.length() - 9)).equals("0")) {
					advancedFlag = 0;
					strTmp.append("前");
				} else {
					advancedFlag = 1;
					strTmp.append("后");
				}
			}
		} else {
			if (modeStr.substring((modeStr.length() - 11), (modeStr.length() - 10)).equals("0")) {
				sunRiseFlag = 0;
				strTmp.append("日出");
			} else {
				sunRiseFlag = 1;
				strTmp.append("日落");
			}
			if (modeStr.substring((modeStr.length() - 10), (modeStr.length() - 9)).equals("0")) {
				advancedFlag = 0;
				strTmp.append("前");
			} else {
				advancedFlag = 1;
				strTmp.append("后");
			}
		}
		// The combined tag picks one of four localized resource strings.
		if (strTmp.toString().equals("日出前")) {
			content.append(getResources().getString(
					R.string.str_sunrise_before));
		} else if (strTmp.toString().equals("日出后")) {
			content.append(getResources()
					.getString(R.string.str_sunrise_after));
		} else if (strTmp.toString().equals("日落前")) {
			content.append(getResources()
					.getString(R.string.str_sunset_before));
		} else if (strTmp.toString().equals("日落后")) {
			content.append(getResources().getString(R.string.str_sunset_after));
		}

		if (getResources().getConfiguration().locale.getCountry().equals("US")) {
			content.append(" ");
		}

		// Pads to 9 digits so the last-9 cut below works; offsets range from 0 to 511 minutes.
		if (modeStr.length() < 9) {
			String str = "";
			int strgap = 9 - modeStr.length();
			for (int i = 0; i < strgap; i++) {
				str += "0";
			}
			str += modeStr;
			modeStr = str;
		}
		String strTmp1 = modeStr.substring(
				(modeStr.length() - 9), (modeStr.length()));
		if (!VersionUtil.isBlank(strTmp1)) {
			offsetBits = strTmp1;
		}
		long l = Long.parseLong(strTmp1, 2);
		if (getResources().getConfiguration().locale.getCountry().equals("US")) {
			// Offsets of 60 or more show as hours plus the remaining minutes: 90 gives 1, the
			// hours label, then 30. Minutes are not zero-padded, so 65 ends in 5.
			if (l != 0 && l >= 60) {
				content.append((l / 60) + " "
						+ getResources().getString(R.string.str_hours2) + " "
						+ (l % 60));
			} else {
				content.append((l));
			}
			content.append(" ");
		} else {
			if (l != 0 && l >= 60) {
				content.append((l / 60)
						+ getResources().getString(R.string.str_hours)
						+ (l % 60));
			} else {
				content.append(l);
			}
		}
		content.append(getResources().getString(R.string.str_minute));
		if (getResources().getConfiguration().locale.getCountry().equals("US")) {
			content.append(" ");
		}
		content.append(getResources().getString(R.string.str_execute));
		return content;

	}

	/**
	 * Static entry that plays the dialog-in animation on the given button.
	 */
	static void updateEmptyState(DingshiqiListActivity activity, Button button) {
		activity.playDialogAnimation(button);
	}

	/**
	 * A failure to load or start the animation is only printed, leaving the view unanimated.
	 */
	void playDialogAnimation(View Dialog) {
		try {
			Animation occurAnim = AnimationUtils.loadAnimation(this,
					R.anim.base_dialog_in);
			Dialog.startAnimation(occurAnim);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
