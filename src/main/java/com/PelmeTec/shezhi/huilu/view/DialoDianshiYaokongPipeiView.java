/*
 * Runs a three-step infrared remote matching dialog for one channel. Each step sends a match
 * request through ControlManager, with a device class taken from mode and a key taken from step,
 * then shows a hint for the user's action. Device results arrive through onHongwaiResult and
 * onEvent, which post message codes to a Handler built on PipeiHandlerCallback; that callback
 * decides what each code triggers. The fields step and skipped are shared by clicks, sends and
 * display: step picks both the key and the hint text, and skipped forces key number 2 and blocks a
 * second skip. Construction sends the first step's request at once.
 */
package com.PelmeTec.shezhi.huilu.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.protocol.CommClient.HongwaiCallback;
import app.store.ChannelManager2;
import app.store.ControlManager;
import com.PelmeTec.listener.DataListener;
import com.PelmeTec.shezhi.huilu.callback.EventCallback;
import com.PelmeTec.shezhi.huilu.callback.LoopAnimationListener;
import com.PelmeTec.sync.LanguageUtil;
import com.PelmeTec.ui.CustomToast;
import com.pelmetec.R;
import com.belvira.icontrol.entities.Channel;
import com.belvira.icontrol.jsonentities.HongwaiNew;
import com.belvira.icontrol.utilities.LogUtils;

import java.util.Timer;

public class DialoDianshiYaokongPipeiView extends FrameLayout implements android.view.View.OnClickListener, HongwaiCallback, EventCallback {
	Context context;
	private TextView tipText;
	private Button confirmButton;
	private LinearLayout matchLayout;
	private ProgressBar progressBar;
	private ImageView closeIcon;
	private Button skipButton;
	private TextView successText;
	private ControlManager deviceSender;
	private ChannelManager2 stateHelper;
	Handler handler;
	DataListener switchListener;
	/**
	 * Current match step. Only 1 to 3 map to a key and a hint; a skip on step 3 moves it to 4.
	 */
	int step;
	private int mode;
	private Channel channel;
	/**
	 * Allows one skip per matching run; restart clears it.
	 */
	private boolean skipped;
	Timer timeoutTimer;

	public DialoDianshiYaokongPipeiView(Context context2, Channel channel2, int mode) {
		super(context2);
		step = 1;
		skipped = false;
		// Handler(Callback) binds to the looper of the constructing thread, so results posted from
		// the send callbacks are handled on that thread.
		handler = new Handler(new PipeiHandlerCallback(this));
		channel = channel2;
		this.mode = mode;
		// The channel and mode must be set before init, because init ends in restart, which sends
		// the step-1 request right away.
		init(context2);
	}

	// 匹配失败
	final void showFailure() {
		// Failure starts the sequence over from the first step but leaves skipped as it was.
		step = 1;
		progressBar.setVisibility(View.INVISIBLE);
		confirmButton.setVisibility(View.VISIBLE);
		closeIcon.setVisibility(View.VISIBLE);
		successText.setVisibility(View.VISIBLE);
		successText.setTextColor(context.getResources().getColor(R.color.maroon));
		successText.setText(R.string.StrCaozuoShibaiChongshi);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.queding_BT:
				sendMatchCommand();
				showHint();
				break;
			case R.id.guanbi:
				if (switchListener != null) {
					switchListener.onStart();
				}
				break;
			case R.id.tiaoguo_BT:
				// Only the first skip advances. For example, skipping on step 3 makes step 4: both
				// buttons are hidden and message 4 is posted instead of sending a request.
				if (!skipped) {
					skipped = true;
					step++;
					if (step > 3) {
						confirmButton.setVisibility(View.GONE);
						skipButton.setVisibility(View.GONE);
						handler.sendEmptyMessage(4);
					} else {
						sendMatchCommand();
						showHint();
					}
				} else {
					// A second skip only shows a toast, in Chinese or English depending on
					// LanguageUtil.isChinese.
					if (LanguageUtil.isChinese(context)) {
						CustomToast.showCenterToast(context, "对不起，匹配过程中您已经跳过一次了，不可以跳过两次。");
					} else {
						CustomToast.showCenterToast(context, "Sorry, you have already skipped once in the matching process. You can't skip twice.");
					}
				}
				break;
			default:
				break;
		}
	}

	public void setSwitchListener(DataListener switchListener) {
		this.switchListener = switchListener;
	}

	// 匹配中
	final void showMatching() {
		tipText.setText(R.string.StrChaxunPipeiYaokong);
		progressBar.setVisibility(View.VISIBLE);
		successText.setVisibility(View.VISIBLE);
		successText.setTextColor(context.getResources().getColor(R.color.lvse));
		// Builds the in-progress line as the StrChaxunPipeiYaokong text, a space, the please-wait
		// text and "...".
		successText.setText((new StringBuilder()).append(context.getResources().getString(R.string.StrChaxunPipeiYaokong)).append(" ").append(context.getResources().getString(R.string.str_please_wait)).append("...").toString());
	}

	private void bindListeners() {
		confirmButton.setOnClickListener(this);
		closeIcon.setOnClickListener(this);
		skipButton.setOnClickListener(this);
	}

	private void restart() {
		skipped = false;
		sendMatchCommand();
		showHint();
	}

	private void findViews() {
		tipText = (TextView) findViewById(R.id.tishiTV);
		confirmButton = (Button) findViewById(R.id.queding_BT);
		matchLayout = (LinearLayout) findViewById(R.id.PipeiYaokongLL);
		progressBar = (ProgressBar) findViewById(R.id.progressbar);
		closeIcon = (ImageView) findViewById(R.id.guanbi);
		successText = (TextView) findViewById(R.id.chenggongTV);
		skipButton = (Button) findViewById(R.id.tiaoguo_BT);
		// Needs context, which init stores before calling findViews.
		deviceSender = ControlManager.getInstance(context);
		stateHelper = new ChannelManager2(context);
	}

	// 发送匹配命令
	final void sendMatchCommand() {
		if (channel != null) {
			// Maps mode 0 to 2, 1 to 3 and 2 to 4; any other mode keeps the default 2.
			int class2 = 2;
			if (mode == 0) {
				class2 = 2;
			}
			if (mode == 1) {
				class2 = 3;
			}
			if (mode == 2) {
				class2 = 4;
			}
			int key = 0;
			String keyNum = "";
			switch (step) {
				case 1:
					key = 0x0a;
					keyNum = "01";
					break;
				case 2:
					key = 0x0b;
					keyNum = "02";
					break;
				case 3:
					key = 0x0d;
					keyNum = "03";
					break;
				default:
					break;
			}
			// A skipped run always sends key number 2 whatever the step, though key still follows
			// step. For example, a skip that reaches step 3 sends key 0x0d with key number 2.
			if (skipped) {
				keyNum = "02";
			}
			HongwaiNew model = new HongwaiNew();
			model.setAddr(channel.getAddress());
			model.setDev_class(class2);
			model.setMatch_method(0);
			model.setKey(key);
			// keyNum is read as hex. For example, mode 1 at step 2 without a skip sends dev_class
			// 3, key 0x0b and key_num 2.
			model.setKey_num(Integer.parseInt(keyNum, 16));
			LogUtils.logDebug(model.getDev_class() + "getDev_class=" + class2);
			deviceSender.sendHongwaiToController(channel.getControllerId(), model, this);
			// Each send starts a new Timer whose PipeiFailTask runs after 30 seconds.
			timeoutTimer = new Timer();
			timeoutTimer.schedule(new PipeiFailTask(this), 30000);
		}
	}

	// 提示操作 > 操作中
	final void showHint() {
		progressBar.setVisibility(View.VISIBLE);
		matchLayout.setVisibility(View.VISIBLE);
		// While a step is in progress, the close, confirm and skip controls are hidden so the user
		// cannot act again until a result or a timeout changes the view.
		closeIcon.setVisibility(View.INVISIBLE);
		confirmButton.setVisibility(View.GONE);
		skipButton.setVisibility(View.GONE);
		successText.setVisibility(View.GONE);
		switch (step) {
			case 1:
				tipText.setText(R.string.StrHongwaiTishiDianyuan);
				break;
			case 2:
				tipText.setText(R.string.StrHongwaiTishiJingyin);
				break;
			case 3:
				tipText.setText(R.string.StrHongwaiTishiCaidan);
				break;
			default:
				break;
		}
		matchLayout.startLayoutAnimation();
		// Any failure loading or starting the tip animation is printed and ignored; the hint text
		// is already set.
		try {
			Animation animation = AnimationUtils.loadAnimation(context, R.anim.amin_showprogrss);
			animation.setAnimationListener(new LoopAnimationListener());
			tipText.clearAnimation();
			tipText.startAnimation(animation);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 下一步匹配
	final void showNextStep() {
		progressBar.setVisibility(View.INVISIBLE);
		matchLayout.setVisibility(View.GONE);
		// Stops the looping hint animation started by showHint before the step text is replaced.
		tipText.clearAnimation();
		switch (step) {
			case 1:
				tipText.setText(R.string.StrDiyibu);
				break;
			case 2:
				tipText.setText(R.string.StrDierbu);
				break;
			case 3:
				tipText.setText(R.string.StrDisanbu);
				break;
			default:
				break;
		}
		successText.setVisibility(View.VISIBLE);
		Animation inAnimation = AnimationUtils.loadAnimation(context, R.anim.danru);
		successText.startAnimation(inAnimation);
		successText.setTextColor(context.getResources().getColor(R.color.lanse));
		successText.setText(R.string.StrCaozuowanchengZhixingXiayibu);
	}

	// 初始/重置匹配
	private void init(Context context) {
		this.context = context;
		// The layout is inflated into this view before findViews, because every lookup there
		// depends on it.
		LayoutInflater.from(context).inflate(R.layout.layout_dianshi_pipeiyaokong_view, this);
		findViews();
		bindListeners();
		restart();
	}

	/**
	 * Unlike showFailure, this keeps the current step and shows the skip button again. The flag
	 * picks the StrCaozuoShibaiChongshi text when true and StrCaozuoChaoshiChongshi when false.
	 */
	void showError(boolean show) {
		matchLayout.setVisibility(View.GONE);
		progressBar.setVisibility(View.INVISIBLE);
		confirmButton.setVisibility(View.VISIBLE);
		closeIcon.setVisibility(View.VISIBLE);
		tipText.clearAnimation();
		skipButton.setVisibility(View.VISIBLE);
		successText.setVisibility(View.VISIBLE);
		successText.setTextColor(context.getResources().getColor(R.color.maroon));
		if (show) {
			successText.setText(R.string.StrCaozuoShibaiChongshi);
		} else {
			successText.setText(R.string.StrCaozuoChaoshiChongshi);
		}
	}

	@Override
	public void onEvent(int ret, Object obj) {
		// Code 0 posts message 5 and any other code posts 6.
		if (ret == 0) {
			handler.sendEmptyMessage(5);
		} else {
			handler.sendEmptyMessage(6);
		}
	}

	final void sendStopCommand() {
		if (channel != null) {
			int class2 = 2;
			if (mode == 0) {
				class2 = 2;
			}
			if (mode == 1) {
				class2 = 3;
			}
			if (mode == 2) {
				class2 = 4;
			}
			// Sends key 0 with key number 3, or 2 after a skip, using the same mode to class
			// mapping as sendMatchCommand. A PipeiTimeoutTask is scheduled for 30 seconds later.
			String key = "03";
			if (skipped) {
				key = "02";
			}
			HongwaiNew model = new HongwaiNew();
			model.setAddr(channel.getAddress());
			model.setDev_class(class2);
			model.setKey(0);
			model.setKey_num(Integer.parseInt(key, 0x10));
			deviceSender.sendChannelHongwai(channel, model, this);
			timeoutTimer = new Timer();
			timeoutTimer.schedule(new PipeiTimeoutTask(this), 30000);
		}
	}

	@Override
	public void onHongwaiResult(int ret, Object obj) {
		// Success posts message 1. Failure posts message 2 with arg1 set to 1.
		if (ret == 0) {
			handler.sendEmptyMessage(1);
		} else {
			Message message = new Message();
			message.what = 2;
			message.arg1 = 1;
			handler.sendMessage(message);
		}
	}
}
