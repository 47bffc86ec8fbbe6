/*
 * Tunes one device from a changyong_entity whose state is a hex string, showing it in one of three
 * modes and sending changes to ControlManager. setEntity picks the mode from the address flag: 7
 * and 8 hide the SeekBar row and use the switch and the MyImageView pad, while 6 and every other
 * flag show the SeekBar row with different labels and thumbs. Pad moves arrive in onProgress,
 * SeekBar drags in onProgressChanged and onStopTrackingTouch, and switch flips in onToggle.
 * Together these keep entity.state and isopen current, send group, channel or area commands and
 * notify the EntityUpdateListener. setsewenqu edits a pending start value, which queding_BT saves
 * through AreaStore for flag 8.
 */
package com.PelmeTec.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import app.store.AreaStore;
import app.store.ControlManager;
import com.PelmeTec.ui.SwitchButton;
import com.pelmetec.R;
import com.belvira.entity.changyong_entity;
import com.belvira.icontrol.entities.Area;
import com.belvira.icontrol.utilities.LogUtils;
import com.belvira.tools.DeviceUtils;
import com.belvira.tools.PrefsUtil;
import com.belvira.tools.StringUtils;

import java.util.Random;

/**
 * @ClassName  DialogTiaoshiView
 * @Description  设备调试
 */
public class DialogTiaoshiView extends FrameLayout implements View.OnClickListener, MyImageView.ProgressListener, SwitchButton.SwitchCallback, SeekBar.OnSeekBarChangeListener {
	private Context context;
	private FrameLayout baseLayout;
	private LinearLayout buttonLayout;

	private TextView backView; // 拖动调试视图的背景
	private TextView titleView;

	MyImageView imageView;
	private SwitchButton switchButton;
	private Button confirmButton;
	private Button cancelButton;

	private ControlManager controller;

	private changyong_entity entity;
	private LinearLayout progressLayout;
	private int mode = 0; //0 开关， 1色温，2调光
	private TextView textLeft;
	private TextView textRight;
	private SeekBar seekBar;
	/**
	 * The handler is created during field initialization, before the constructor body runs, so it
	 * already exists when inflateLayout posts to it.
	 */
	private Handler handler = new TiaoshiHandler(this);
	/**
	 * This is true only between the start and stop of a SeekBar touch, so progress set from code
	 * in setEntity leaves entity.state alone.
	 */
	boolean tracking = false; // SeekBar 拖动中
	private LinearLayout auxLayout; //其他调试按钮布局
	private ExitListener exitListener; // 退出监听
	private ConfirmListener confirmListener; //queding  取消按钮 监听
	private EntityUpdateListener updateListener; //更新监听


	private AreaStore repository;
	/**
	 * Hex start value built by setsewenqu or by a pad move in preset mode; saveState persists it.
	 */
	private String pendingState;
	/**
	 * Set once setsewenqu runs and never cleared in this class. From then on, pad moves update
	 * pendingState instead of sending group or channel commands.
	 */
	private boolean preset = false;


	public DialogTiaoshiView(Context context) {
		super(context);
		this.context = context;
		controller = ControlManager.getInstance(context);

		inflateLayout(context);

		bindListeners();
	}

	/**
	 * Converts pixels to dp, rounding to the nearest value: 90 px at density 3.0 gives 30.5, which
	 * is truncated to 30.
	 */
	public int pxToDp(float value) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (value / scale + 0.5f);
	}

	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.queding_BT:
				// Only flag 8 entities persist pendingState before the listener sees it. Other
				// flags just pass it on, and it is null if setsewenqu never ran.
				if(entity.getAddressFlag() == 8)
				  saveState();
				if (null != confirmListener) confirmListener.onConfirm(pendingState);
				break;
			case R.id.quxiao_BT:
				if (null != confirmListener) confirmListener.onCancel();
				
				break;
			case R.id.tuichu_TV:
				if (null != exitListener) exitListener.onExit();
				break;
			default:
				break;
		}
	}


	/**
	 * 在拖动过程中被调用
	 * @param seekBar
	 * @param progress
	 * @param fromUser true:由用户主动拖动引起
	 */
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		if (tracking) {
			// A drag to 0 is stored as 1, so a release never sends 0. For example, progress 200
			// stores seekBarnum 200 and state "c8".
			if (progress == 0) progress = 1;
			entity.seekBarnum = progress;
			// Stored here in hex, matching setEntity and onToggleChanged.
			entity.state = Integer.toHexString(progress);
		}
	}

	/**
	 * 开始拖动
	 * @param seekBar
	 */
	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		tracking = true;
	}

	/**
	 * 结束拖动
	 * @param seekBar
	 */
	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		tracking = false;
		// A command goes out only on release, once per drag, using the last value written during
		// the drag.
		int sequence = new Random().nextInt(1000);
		// Parsed as hex, matching onProgressChanged and setEntity.
		int val = Integer.parseInt(entity.state, 16);
		if (entity.isGroup()) {
			controller.setGroupState(entity.getId(), val, sequence);
		} else {
			controller.setChannelState(entity.getId(), val, sequence);
		}
		// After every release, the entity is marked open and handed to the update listener.
		entity.isopen = true;
		if (null != updateListener) updateListener.onEntityUpdated(entity);

	}

	// 进入调试界面
	public void setEntity(changyong_entity entity) {

		this.entity = entity;
		LogUtils.logDebug(entity.toString());
		// An empty state reads as off and is written back as "0", so later hex parses succeed.
		if (StringUtils.isEmpty(entity.state)) {
			entity.state = "0";
		}
		int state = Integer.parseInt(entity.state, 16);

		// Flags 7 and 8 hide the SeekBar row, and the title is not set in this branch.
		if (((entity.getAddressFlag() == 7) || (entity.getAddressFlag() == 8))) {

            progressLayout.setVisibility(GONE);
            mode = 0;
        } else if ((entity.getAddressFlag() == 6) ) {  /* 单色温 */
            mode = 1;
            settitle_Title(entity.name);
            backView.setBackgroundResource(R.drawable.thumb);
            textLeft.setText(context.getString(R.string.title_leng));
			textRight.setText(context.getString(R.string.title_nuan));

            baseLayout.setVisibility(GONE);
            auxLayout.setVisibility(GONE);
            progressLayout.setVisibility(VISIBLE);
        } else {                                       /* 调光 */
            mode = 2;
            settitle_Title(entity.name);
			textLeft.setText(context.getString(R.string.title_an));
			textRight.setText(context.getString(R.string.title_liang));
            backView.setBackgroundResource(R.drawable.thumb2);
            baseLayout.setVisibility(GONE);
            auxLayout.setVisibility(GONE);
            progressLayout.setVisibility(VISIBLE);
        }

		if (0 == mode) {
			if (state > 0) {
				try {
					// The last four hex digits split into a brightness byte and a temperature
					// byte. For example, "3287" gives 0x32 = 50 and 0x87 = 135, so the temperature
					// is 35, and with limits 0 and 100 the pad shows 50%. A shorter state leaves
					// the pad as it is but still turns the switch on. Equal limits divide by zero,
					// and the printed exception leaves the pad unchanged.
					if (entity.state.length() >= 4) {
						String str1 = entity.state.substring(entity.state.length()-4, entity.state.length()-2);
						String str2 = entity.state.substring(entity.state.length()-2, entity.state.length());
						int color_tem = Integer.parseInt(str2, 16);
						color_tem -= 100; // 温度值
						int p = (Integer.parseInt(str1, 16) - entity.getXiaxian()) * 100 / (entity.getShangxian() - entity.getXiaxian());
						imageView.setPercent(p, color_tem);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				switchButton.setToggleOn();// 开关打开

			} else {
				switchButton.setToggleOff(); // 关闭开关按钮
			}
		} else {
			if (1 == mode) {
				if (entity.isopen) {
					seekBar.setProgress(entity.seekBarnum);
				} else {
					seekBar.setProgress(0);
				}
			} else {
				if (entity.isopen) {
					seekBar.setProgress(entity.seekBarnum);
				} else {
					seekBar.setProgress(0);
				}
			}
		}
	}

	public void setQuedingQuxiao_listener(ConfirmListener confirmListener) {
		this.confirmListener = confirmListener;
	}

	public void setTiaoshiUpdataUIListener(EntityUpdateListener updateListener) {
		this.updateListener = updateListener;
	}

	public void setTiaoshiclickListener(ExitListener exitListener) {
		this.exitListener = exitListener;
	}

	/**
	 * 设置设备的起始值 进入调试界面
	 * @param entity 设备
	 * @param text 按钮文字
	 */
	public void setsewenqu(changyong_entity entity, String text) {
		// Shows the confirm/cancel row and hides the extra buttons; the mode and title stay as
		// they were.
		buttonLayout.setVisibility(VISIBLE);
		auxLayout.setVisibility(GONE);

		this.entity = entity;

		if (!StringUtils.isEmpty(text)) confirmButton.setText(text);

		preset = true;

		try {
			// A start value of 0 falls back to the lower limit followed by a fixed 0x65 byte. For
			// example, a lower limit of 10 gives "a65", which reads back as brightness 10 (0%) and
			// temperature 101 - 100 = 1.
			if(entity.getQishizhi() == 0) {
				pendingState =Integer.toHexString(entity.getXiaxian()) + "65";
			} else {
				pendingState = Integer.toHexString(entity.getQishizhi());
			}

			if (pendingState.length() >= 2) {
				// Everything before the last two hex digits is the brightness, so a two-digit
				// value leaves str1 empty, and it is read as 0.
				String str1 = pendingState.substring(0, pendingState.length()-2);
				String str2 = pendingState.substring(pendingState.length()-2, pendingState.length());
				str1 = "".equals(str1) ? "0" : str1;
				str2 = "".equals(str2) ? "0" : str2;
				int color_tem = Integer.parseInt(str2, 16);
				color_tem -= 100; // 温度值
				int p = (Integer.parseInt(str1, 16) - entity.getXiaxian()) * 100 / (entity.getShangxian() - entity.getXiaxian()); // 亮度值
				imageView.setPercent(p, color_tem);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/** 设置 调试设备名称*/
	public void settitle_Title(String value) {
		titleView.setText(value);
		titleView.setVisibility(View.VISIBLE);
	}




	private void bindListeners() {
		findViewById(R.id.tuichu_TV).setOnClickListener(this);
		confirmButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
	}



	/**
	 * Writes pendingState to the area's initial value and mirrors it into the entity's qishizhi.
	 * It does nothing when no store or entity is set.
	 */
	private void saveState() {
		if(repository == null || entity == null) return;
		Area area = new Area();
		area.setAreaId(entity.getId());
		area.setInitialct(pendingState);
		entity.setQishizhi(Integer.parseInt(pendingState, 16));
		repository.updateInitialCt(area);
	}


	private void inflateLayout(Context context) {
		inflate(context, R.layout.dialog_tiaoshi, this);

		// progress
		baseLayout = (FrameLayout) findViewById(R.id.baseFL);

		progressLayout = (LinearLayout) findViewById(R.id.jindu_LL);
		auxLayout = (LinearLayout) findViewById(R.id.fu_LL);
		textLeft = (TextView) findViewById(R.id.text);
		textRight = (TextView) findViewById(R.id.text2);
		titleView = (TextView) findViewById(R.id.title);
		seekBar = (SeekBar) findViewById(R.id.seguang_LengNuan_SB);

		backView = (TextView) findViewById(R.id.sekuai_back);
		imageView = (MyImageView) findViewById(R.id.myimageview);
		imageView.setSendListener(this);
		switchButton = (SwitchButton) findViewById(R.id.switchButton);
		buttonLayout = (LinearLayout) findViewById(R.id.Anniu_LL);
		confirmButton = (Button) findViewById(R.id.queding_BT);
		cancelButton = (Button) findViewById(R.id.quxiao_BT);

		switchButton.setOnToggleChanged(this);
		seekBar.setOnSeekBarChangeListener(this);

		repository = new AreaStore(context);


		try{
			// The square's side comes from the stored screen width, or 1080 when none is saved. At
			// density 3.0 that gives 1080 - 180 = 900 px. On a tablet at density 2.0 it gives
			// (1080 + 10) / 2 - 120 = 425 px, sized for half the width.
			int width = PrefsUtil.getInt(context, "width", 1080);
			int height = width - dpToPx(60);
			if(DeviceUtils.isTablet(context)){
				int widths = (width + dpToPx(5)) / 2;
				height = widths - dpToPx(60);
			}
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(height,height);
			params.setMargins(dpToPx(10),dpToPx(10),dpToPx(10),dpToPx(10));
			baseLayout.setLayoutParams(params);

			// The computed side goes to the handler as arg1 of a message with what = 1.
			Message msg = new Message();
			msg.arg1 = height;
			msg.what = 1;
			handler.sendMessage(msg);
		} catch (Exception e) {
		}
	}


	/**
	 * Rounds to the nearest pixel: 60 dp at density 2.75 gives 165.5, which is truncated to 165.
	 */
	public int dpToPx(float dp) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dp * scale + 0.5f);
	}

	/**
	 * 开关 被切换
	 * @param isOn 当前开关状态
	 */
	@Override
	public void onToggle(boolean isOn) {
		entity.isopen = isOn;

		if (isOn) { //开 恢复到上次的 状态
			int sequence = new Random().nextInt(1000);
			if (StringUtils.isEmpty(entity.state)) {
				entity.state = "0";
			}
			int val = Integer.parseInt(entity.state, 16);
			// Turning on with a stored state of 0 sends 255 instead, but entity.state stays "0".
			if (val == 0) val = 255;
			if (entity.isGroup()) {
				controller.setGroupState(entity.getId(), val, sequence);
			} else {
				if(entity.getAddressFlag() == 8) {
					controller.sendAreaState(entity.getId(), val);
				} else
				controller.setChannelState(entity.getId(), val, sequence);
			}

		} else { // 关
			int sequence = new Random().nextInt(1000);
			if (entity.isGroup()) {
				controller.setGroupState(entity.getId(), 0, sequence); //关组
			} else {
				if(entity.getAddressFlag() == 8) {
					controller.sendAreaState(entity.getId(), 0);
				} else
				controller.setChannelState(entity.getId(), 0, sequence);
			}
		}

		if (isOn) { //更新亮度
			try {
				// The same four-digit split as in setEntity restores the pad position. Turning off
				// resets the pad to 0, 0.
				if (entity.state.length() >= 4) {
					String str1 = entity.state.substring(entity.state.length()-4, entity.state.length()-2);
					String str2 = entity.state.substring(entity.state.length()-2, entity.state.length());
					int color_tem = Integer.parseInt(str2, 16);
					color_tem -= 100;
					int p = (Integer.parseInt(str1, 16) - entity.getXiaxian()) * 100 / (entity.getShangxian() - entity.getXiaxian());
					imageView.setPercent(p, color_tem);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else { // 关
			imageView.setPercent(0, 0);
		}
		
		if (null != updateListener) updateListener.onEntityUpdated(entity);
	}


	@Override
	public void onProgress(int position, int color_tem) {
		// A temperature of 0 is raised to 1 before encoding.
		if(color_tem == 0){
			color_tem = 1;
		}

		try {
			// The pad position maps linearly onto the range between the limits, then each part is
			// hex-encoded and the two are joined. For example, position 50, temperature 35 and
			// limits 0 and 255 give 127 = "7f" and 135 = "87", so the state is "7f87", sent as
			// 0x7f87 = 32647.
			int num = position * (entity.getShangxian() - entity.getXiaxian()) / 100;
			String percentstr = Integer.toHexString(num + entity.getXiaxian());

			color_tem += 100;
			String temperstr = Integer.toHexString(color_tem);

			entity.state = percentstr + temperstr;

			int colortem = Integer.parseInt(entity.state, 16);

			int sequence = new Random().nextInt(1000);


			// Turning the switch on from code does not call onToggle; only this command is sent.
			if (!switchButton.isToggleOn()) {
				switchButton.setToggleOn();
			}
			LogUtils.logInfo(entity.state + "=========entity.isGroup()===========" + entity.getId());
			// In preset mode only pendingState changes, plus an area command for flag 8; group and
			// channel devices receive nothing.
			if (preset) {  /* 设置 启示位置*/
            	pendingState = entity.state;
            	if(entity.getAddressFlag() == 8) {
            		controller.sendAreaState(entity.getId(), colortem);
            	}
            } else
			if (entity.isGroup()) {
				controller.setGroupState(entity.getId(), colortem, sequence);
			} else {
			  if(entity.getAddressFlag() == 8) {	
			  controller.sendAreaState(entity.getId(), colortem);
			  }
			  else
				controller.setChannelState(entity.getId(), colortem, sequence);
			}
			// Every pad move, preset or not, marks the entity open and notifies the update
			// listener.
			entity.isopen = true;
			if (null != updateListener) updateListener.onEntityUpdated(entity);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public interface ConfirmListener {
		void onConfirm(String pendingState);
		void onCancel();
	}

	public interface EntityUpdateListener {
		void onEntityUpdated(changyong_entity entity);
	}

	public interface ExitListener {
		void onExit();
	}

}
