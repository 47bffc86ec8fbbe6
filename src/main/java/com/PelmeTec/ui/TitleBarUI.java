package com.PelmeTec.ui;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.PelmeTec.listener.TabListener;

/**
 * 标题栏：左边返回（状态）按钮，中间标题，右边图片或文字按钮，电量图标和底部横线。
 * 左键先交给状态监听（setZhuangTaiListener），没有时按返回处理；设了状态图标时左图另按返回处理；右键交给onSettingsClick。
 */
public class TitleBarUI extends RelativeLayout implements View.OnClickListener {

	/** 左键的状态监听，设置后代替返回 */
	public interface TitleBarListener {
		void onZhuangTaiClick();
	}

	/** 点击标题 */
	public interface TitleClickListener {
		void onTitleClick();
	}

	private LinearLayout zuobianLayout;
	private ImageView leftImage;
	private ImageView fanhuiImage;
	private TextView zhongjianText;
	private LinearLayout youbianLayout;
	private ImageView dianliangImage;
	private ImageView rightImage;
	private TextView rightText;
	private View hengxian;

	private TabListener listener;
	private TitleBarUIInterface uiListener;
	private TitleBarListener zhuangTaiListener;
	private TitleClickListener sousuoListener;

	public TitleBarUI(Context context) {
		this(context, null);
	}

	public TitleBarUI(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	/**
	 * Converts dp to whole pixels for the current display. The value is truncated, not rounded.
	 */
	private int dp(float v) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, getResources().getDisplayMetrics());
	}

	private void initView(Context context) {
		setMinimumHeight(dp(48));

		zuobianLayout = new LinearLayout(context);
		zuobianLayout.setGravity(Gravity.CENTER_VERTICAL);
		zuobianLayout.setPadding(dp(10), 0, dp(10), 0);
		leftImage = new ImageView(context);
		fanhuiImage = new ImageView(context);
		fanhuiImage.setVisibility(View.GONE);
		// fanhuiImage stays GONE until setfanhuiResource gives it a non-zero image.
		zuobianLayout.addView(leftImage, new LinearLayout.LayoutParams(dp(28), dp(28)));
		zuobianLayout.addView(fanhuiImage, new LinearLayout.LayoutParams(dp(20), dp(20)));
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, dp(48));
		lp.addRule(ALIGN_PARENT_LEFT);
		lp.addRule(CENTER_VERTICAL);
		addView(zuobianLayout, lp);

		zhongjianText = new TextView(context);
		zhongjianText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19);
		zhongjianText.setTextColor(Color.BLACK);
		zhongjianText.setSingleLine(true);
		lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.addRule(CENTER_IN_PARENT);
		addView(zhongjianText, lp);

		youbianLayout = new LinearLayout(context);
		youbianLayout.setGravity(Gravity.CENTER_VERTICAL);
		youbianLayout.setPadding(dp(10), 0, dp(10), 0);
		dianliangImage = new ImageView(context);
		dianliangImage.setVisibility(View.GONE);
		rightImage = new ImageView(context);
		rightText = new TextView(context);
		rightText.setVisibility(View.GONE);
		youbianLayout.addView(dianliangImage, new LinearLayout.LayoutParams(dp(28), dp(28)));
		youbianLayout.addView(rightImage, new LinearLayout.LayoutParams(dp(28), dp(28)));
		// rightImage and rightText share this slot, and the setters show one and hide the other.
		youbianLayout.addView(rightText);
		lp = new LayoutParams(LayoutParams.WRAP_CONTENT, dp(48));
		lp.addRule(ALIGN_PARENT_RIGHT);
		lp.addRule(CENTER_VERTICAL);
		addView(youbianLayout, lp);

		hengxian = new View(context);
		hengxian.setBackgroundColor(Color.LTGRAY);
		lp = new LayoutParams(LayoutParams.MATCH_PARENT, 1);
		// the bar's lower edge; aligning to the parent's bottom would stretch a wrap_content bar
		lp.topMargin = dp(48) - 1;
		addView(hengxian, lp);

		zuobianLayout.setOnClickListener(this);
		youbianLayout.setOnClickListener(this);
		zhongjianText.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The whole left area responds to clicks. A status listener, when set, replaces going
		// back.
		if (v == zuobianLayout) {
			if (zhuangTaiListener != null) {
				zhuangTaiListener.onZhuangTaiClick();
			} else {
				goBack();
			}
		} else if (v == leftImage) {
			goBack();
		} else if (v == youbianLayout) {
			// A TabListener takes precedence over TitleBarUIInterface, and the two are never both
			// called.
			if (listener != null) {
				listener.onSettingsClick();
			} else if (uiListener != null) {
				uiListener.onRightImgBtnListener();
			}
		} else if (v == zhongjianText) {
			if (sousuoListener != null) {
				sousuoListener.onTitleClick();
			}
		}
	}

	/**
	 * 返回：交给页面的返回回调（onHelpClick），没有回调时关闭所在页面
	 */
	public void goBack() {
		// The order is TabListener, then TitleBarUIInterface, then closing the Activity.
		if (listener != null) {
			listener.onHelpClick();
		} else if (uiListener != null) {
			uiListener.onLeftImgBtnListener();
		} else {
			Context c = getContext();
			// Views can hold a wrapped context, so the wrappers are unwrapped until an Activity is
			// reached. If there is none, nothing happens.
			while (c instanceof ContextWrapper && !(c instanceof Activity)) {
				c = ((ContextWrapper) c).getBaseContext();
			}
			if (c instanceof Activity) {
				((Activity) c).finish();
			}
		}
	}

	public void setZhongjianText(String text) {
		zhongjianText.setText(text);
	}

	public void setLeftImageResources(int resId) {
		leftImage.setImageResource(resId);
	}

	/** 左键旁的状态图标，0时隐藏；设了图标后左图单独按返回处理 */
	public void setfanhuiResource(int resId) {
		fanhuiImage.setImageResource(resId);
		// Setting 0 later hides the icon, but the left image keeps its own click handling.
		fanhuiImage.setVisibility(resId == 0 ? View.GONE : View.VISIBLE);
		if (resId != 0) {
			leftImage.setOnClickListener(this);
		}
	}

	public void setfanhuivisibility(boolean visible) {
		// The left area is made INVISIBLE rather than GONE, so it keeps its space.
		zuobianLayout.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
	}

	public void setRighttImageResources(int resId) {
		rightImage.setImageResource(resId);
		rightImage.setVisibility(View.VISIBLE);
		rightText.setVisibility(View.GONE);
	}

	public void setRightImageisVisibility(boolean visible) {
		rightImage.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	public void setRightText(String text) {
		rightText.setText(text);
		rightText.setVisibility(View.VISIBLE);
		rightImage.setVisibility(View.GONE);
	}

	public void setRightTextcolor(String text, int color) {
		setRightText(text);
		rightText.setTextColor(color);
	}

	/** size以sp计 */
	public void setRightTextcolor(String text, int color, float size) {
		setRightTextcolor(text, color);
		rightText.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
	}

	public void setyoubian_Clickable(boolean clickable) {
		// Passing false stops the right area from reacting to clicks.
		youbianLayout.setClickable(clickable);
	}

	public void setDianliangImageView(boolean visible) {
		dianliangImage.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	public void setDianliangImageViewResource(int resId) {
		dianliangImage.setImageResource(resId);
		dianliangImage.setVisibility(View.VISIBLE);
	}

	public void setTitleHengxian(boolean visible) {
		hengxian.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	public void setListener(TabListener listener) {
		this.listener = listener;
	}

	public void setListener(TitleBarUIInterface listener) {
		this.uiListener = listener;
	}

	public void setZhuangTaiListener(TitleBarListener listener) {
		this.zhuangTaiListener = listener;
	}

	public void setSousuoListener(TitleClickListener listener) {
		this.sousuoListener = listener;
	}
}
