/*
 * Shows a list of items for a controller, each with a code that decides what choosing it does.
 * Rows from setItems come back through onAction into handleItem. For code 0 it opens
 * DialogDengluView in binding mode; for codes 5 and 21 it swaps the list for a description panel
 * with a circular reveal and keeps the item in selectedItem. Confirm then acts on that item: code
 * 21 starts ErweimaActivity, and code 5 starts SousuoActivity or one of the IP activities.
 * setShuomingView enters the code 5 panel directly, and type 3 makes setType act on the first item
 * at once.
 */
package com.PelmeTec.view;

import android.animation.Animator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.PelmeTec.adapter.YuanchengAdapter;
import com.PelmeTec.listener.DataListener;
import com.PelmeTec.sync.LanguageUtil;
import com.PelmeTec.entity.YuanchengJianchaEntity;
import com.PelmeTec.shezhi.kaiguan.ErweimaActivity;
import com.PelmeTec.shezhi.kongzhiqi.ShezhiUpdataIPActivity;
import com.PelmeTec.shezhi.kongzhiqi.ShezhiUpdataIPStartActivity;
import com.PelmeTec.shezhi.peiwang.SousuoActivity;
import com.pelmetec.R;
import com.belvira.icontrol.entities.Controller;
import com.belvira.icontrol.utilities.YtlAppliction;
import com.belvira.tools.DialogHolder2;
import com.belvira.tools.PrefsUtil;
import com.belvira.tools.jichuActivity;

import app.store.SceneManager2;

import java.util.ArrayList;
import java.util.List;

public class DialogYuanchengBangdingShouquan extends FrameLayout implements
		View.OnClickListener, YuanchengAdapter.ActionListener {
	private ListView listView;
	private YuanchengAdapter adapter;
	private TextView titleView;
	private TextView descriptionView; // 显示未激活时的说明文本
	private Button confirmButton;
	private Button cancelButton;
	private List<YuanchengJianchaEntity> items; // 数据列表
	private DataListener switchListener; // 动作监听器
	/**
	 * Title shown before a detail panel replaced it, restored when the description is tapped.
	 */
	private String savedTitle;
	private YuanchengJianchaEntity selectedItem; // 待执行项
	/**
	 * Set by setShuomingView when the controller is unknown or has id 0; confirm then opens
	 * SousuoActivity instead of an IP activity.
	 */
	private boolean needConnect = false; // 是否需要连接控制器
	private SceneManager2 controllerDao; // 控制器持久层
	/**
	 * True once setShuomingView opened the panel directly; tapping the description then does not
	 * return to the list.
	 */
	private boolean descShown = false;
	private TextView hintView;
	private CheckBox noRemindCheckBox;
	/**
	 * Value 3 makes setType handle the first item immediately and stops the description tap from
	 * going back to the list.
	 */
	int type = 0;
	private Context context;

	public interface BindingCallback {
		public abstract void onPositionChosen(int position);
	}

	BindingCallback callback;

	private void findViews() {
		this.listView = (ListView) findViewById(R.id.tianjiahuiluListView);
		titleView = (TextView) findViewById(R.id.title_TV);
		descriptionView = (TextView) findViewById(R.id.shuoming_TV);
		confirmButton = (Button) findViewById(R.id.quedingTextView);
		cancelButton = (Button) findViewById(R.id.quxiao_BT);
		hintView = (TextView) findViewById(R.id.gone_xian_TV);
		noRemindCheckBox = (CheckBox) findViewById(R.id.buzaitishi_CB);
		controllerDao = new SceneManager2(context);
	}

	public int getType() {
		return type;
	}

	/**
	 * A one-button notice whose confirm dismisses its holder; it is shown when the no-remind box
	 * gets checked.
	 */
	private void showNoticeDialog() {
		final DialogHolder2 holder = new DialogHolder2(context);
		final DialogView view = new DialogView(context);
		view.setTitle2_TVVisibility(false);
		view.setTitle_TV(context
				.getString(R.string.UI_xunwentishi_yuanchengyonghu));
		view.setQuedingListener(new DialogView.ConfirmListener() {

			@Override
			public void onConfirm() {
				holder.dismiss();
			}
		});
		holder.show(view);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.quedingTextView:
			// While the list is showing, confirm only reports a null result; item actions apply
			// once a detail panel is up.
			if (this.listView.getVisibility() == View.VISIBLE) {
				if (switchListener != null) {
					switchListener.onDataResult(null);
				}
			} else if (this.selectedItem != null) {
				if (this.selectedItem.getItemcode() == 21) {
					try {
						Intent intent = new Intent(context,
								ErweimaActivity.class);
						intent.putExtra("tosaomiao", true);
						intent.putExtra("erweima_type", 1);
						// The last activity in the application's list starts the scanner, so the
						// result for request 9997 comes back to it; an empty list throws into the
						// catch below and nothing is started.
						Activity mItem = (Activity) YtlAppliction.getInstance().getActivities()
								.get(YtlAppliction.getInstance().getActivities().size() - 1);
						if (mItem != null) {
							mItem.startActivityForResult(intent, 9997);
						} else {
							context.startActivity(intent);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if (this.selectedItem.getItemcode() == 5) {
					// The listener is told before navigation, so it runs even when the connect
					// screen is chosen.
					if (switchListener != null) {
						this.switchListener.onDataResult(null);
					}
					if (this.needConnect) {
						Intent intent = new Intent(context, SousuoActivity.class);
						context.startActivity(intent);
						return;
						
					}
					// A controller missing from the store or without an address goes to
					// ShezhiUpdataIPActivity; otherwise the start activity receives its
					// ControllerId.
					Controller controller = this.controllerDao
							.getSceneByKey(selectedItem.getControllerAddr());
					Intent intent=new Intent(context,ShezhiUpdataIPStartActivity.class);
					if (controller==null||controller.getAddress()==null) {
						intent.setClass(context, ShezhiUpdataIPActivity.class);
					}else {
						intent.putExtra("ControllerId", controller.getControllerId());
					}
					context.startActivity(intent);
				}
			}
			break;
		case R.id.quxiao_BT:// 取消按钮
			if (switchListener != null) {
				this.switchListener.onStart();
			}
			break;
		case R.id.shuoming_TV:// 点击说明文字后切换回列表
			// Example: after handleItem showed code 5, a tap restores savedTitle, sets the close
			// label and reveals the list again; with type 3, or with a panel opened by
			// setShuomingView, the tap does nothing.
			if (type != 3) {
				if (descShown) {
					return;
				}
				titleView.setText(savedTitle);
				confirmButton.setText(R.string.str_close_colour);
				revealView(listView, descriptionView);
			}
			break;
		case R.id.buzaitishi_CB:
			if (noRemindCheckBox.isChecked()) {
				// The choice is stored under ISTISHIDENGLU, which setBuzaitishi_CB reads back;
				// only checking the box shows the notice.
				PrefsUtil.putBoolean(context, "ISTISHIDENGLU", true);
				showNoticeDialog();
			} else {
				PrefsUtil.putBoolean(context, "ISTISHIDENGLU", false);
			}
			break;
		}
	}

	/**
	 * Makes the box visible and shows the stored choice, false if none was saved.
	 */
	public void setBuzaitishi_CB() {
		noRemindCheckBox.setVisibility(VISIBLE);
		boolean bool = PrefsUtil.getBoolean(context, "ISTISHIDENGLU",
				false);
		noRemindCheckBox.setChecked(bool);
	}

	public void setInterfaceBandinghuidiao(BindingCallback callback) {
		this.callback = callback;
	}

	public void setMySwitchListener(DataListener listener) {
		this.switchListener = listener;
	}

	/**
	 * Showing the cancel button also shows hintView and gives the confirm button weight 1 with
	 * wrap-content size.
	 */
	public void setQuxiao_BT(String str) {
		this.cancelButton.setText(str);
		cancelButton.setVisibility(VISIBLE);
		hintView.setVisibility(VISIBLE);
		LinearLayout.LayoutParams layParam = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
		confirmButton.setLayoutParams(layParam);
	}

	/**
	 * Opens straight into the code 5 panel for controller newMac, without the list and without
	 * saving a title. A controller absent from the store or with id 0 sets needConnect and the
	 * connect texts; any other gets the not-activated texts.
	 */
	public void setShuomingView(String newMac) {
		this.descShown = true;
		descriptionView.setVisibility(VISIBLE);
		listView.setVisibility(GONE);
		selectedItem = new YuanchengJianchaEntity();
		selectedItem.setItemcode(5);
		selectedItem.setControllerAddr(newMac);
		String string;
		Controller controller = this.controllerDao.getSceneByKey(newMac);
		if (controller == null
				|| controller.getControllerId() == 0) {
			this.needConnect = true;
			confirmButton.setText(R.string.ui_tishi_shouquan_qulianjie);
			string = getResources().getString(
					R.string.ui_tishi_shouquan_shuoming_kognzhiqi_lianjie);
		} else {
			string = getResources().getString(
					R.string.ui_tishi_shouquan_weijihuo_kongzhiqi);
			confirmButton.setText(R.string.ui_tishi_shouquan_mashangshishi);
		}
		descriptionView.setText(string);
	}

	public void setTitle_TV(String title) {
		titleView.setText(title);
	}

	/**
	 * Call after setItems: with type 3 the first item is handled at once, null items do nothing,
	 * and an empty list throws into the catch.
	 */
	public void setType(int type) {
		this.type = type;
		if (type == 3) {
			try {
				if (items != null) {
					handleItem(items.get(0));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	// 设置所有监听器
	private void bindListeners() {
		confirmButton.setOnClickListener(this);
		descriptionView.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		noRemindCheckBox.setOnClickListener(this);
	}

	private void initView() {
		inflate(context, R.layout.dialog_yuancheng_bangding_shouquan, this);
		findViews();
		bindListeners();
	}

	public DialogYuanchengBangdingShouquan(Context context) {
		super(context);
		this.context = context;
		initView();
	}

	/**
	 * A null list is treated as empty; the adapter reports row actions back to onAction.
	 */
	public void setItems(List<YuanchengJianchaEntity> retList) {
		if (retList == null) {
			retList = new ArrayList<YuanchengJianchaEntity>();
		}
		this.items = retList;
		adapter = new YuanchengAdapter(context, retList);
		adapter.setListener(this);
		this.listView.setAdapter(adapter);
	}

	// 统一处理用户选择的每一项错误
	@Override
	public void onAction(int position) {
		// position must index items, which setItems must already have set.
		handleItem(this.items.get(position));
	}

	private void handleItem(YuanchengJianchaEntity item) {
		if (item != null) {
			switch (item.getItemcode()) {
			case 0:// 账号绑定

				// The listener gets a null result before the bind dialog opens over this one.
				if (switchListener != null) {
					this.switchListener.onDataResult(null);
				}
				showBindDialog(item.getControllerAddr());
				break;
			case 5:// 激活控制器
				// Codes 5 and 21 only act while the list is visible, so a repeat while the panel
				// is shown is ignored; the current title is saved before the item message replaces
				// it.
				if (this.listView.getVisibility() == View.VISIBLE) {
					confirmButton.setText(R.string.ui_tishi_shouquan_mashangshishi);
					revealView(this.descriptionView, this.listView);
					savedTitle = titleView.getText().toString().trim();
					this.selectedItem = item;
					titleView.setText(item.getItemmessage());
					String string = getResources()
							.getString(
									R.string.ui_tishi_shouquan_weijihuo_kongzhiqi);
					descriptionView.setText(string);
				}

				break;
			case 21:
				if (this.listView.getVisibility() == View.VISIBLE) {
					confirmButton.setText(R.string.ui_tishi_shouquan_mashangshishi);
					revealView(this.descriptionView, this.listView);
					savedTitle = titleView.getText().toString().trim();
					this.selectedItem = item;
					titleView.setText(item.getItemmessage());
					String string = "您可以联系用户“"
							+ item.getItemusername()
							+ "”为您授权。该用户可以在远程控制页面，进入该控制器的授权页面生成授权码，授权码有效期为两个小时，您可以在这段时间内通过远程控制页面右上角的扫描按钮，扫描授权码完成授权操作";
					String english = "You can contact the user " + item.getItemusername()
					+ " to authorize for you. The user can enter the authorization page of the controller on the remote control page to generate the authorization code. The validity period of the authorization code is two hours. During this period, you can scan the authorization code through the scan button in the upper right corner of the remote control page to complete the authorization operation";
					// The English text replaces the Chinese one when LanguageUtil reports English.
					if (LanguageUtil.isEnglish(context)) {
						string=english;
					}
					descriptionView.setText(string);
				}
				break;
			}
		}
	}

	// 显示revealView并隐藏hideView，以控件中心为圆心展开
	private void revealView(View revealView, View hideView) {
		// Visibility switches before the try, so the swap still happens when the animation is
		// skipped or fails.
		revealView.setVisibility(View.VISIBLE);
		hideView.setVisibility(View.GONE);
		try {
			// The circular reveal needs API 21; older devices get only the plain visibility swap.
			if (Build.VERSION.SDK_INT >= 21) {
				int h = revealView.getHeight();
				int w = revealView.getWidth(); // 获取控件高度和宽度
				// The stored width defaults to the measured one, so when neither exists w stays 0.
				int width = PrefsUtil.getInt(
						context, "width", w);
				if (w == 0) {
					// 控件尚未显示时取不到宽度，改用保存的宽度
					w = width;
				}
				if (h == 0) {
					// 控件尚未显示时取不到高度，改用45dp
					h = jichuActivity.dpToPx(45.0f);
				}
				// 取宽高中的较大值作为动画半径
				int finalRadius = (h > w) ? h : w;
				// Example: a 600 by 200 view reveals from (300, 100) and grows to radius 600,
				// which covers every corner because max(w, h) is always at least the
				// half-diagonal.
				Animator animator = ViewAnimationUtils.createCircularReveal(
						revealView, w / 2, h / 2, 0, finalRadius);
				animator.setDuration(800); // 动画执行一个持续时间
				animator.start();

			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Opens the login view in binding mode with the controller address filled in; both cancel and
	 * success just close its holder.
	 */
	private void showBindDialog(String controllerAddr) {
		final DialogHolder2 holder = new DialogHolder2(context);
		DialogDengluView dialog = new DialogDengluView(
				context);
		dialog.setbangding();
		dialog.setKongzhiqi_ET(controllerAddr);
		dialog.setDengluListerner(new DialogDengluView.LoginListener() {

			@Override
			public void onCancel() {
				holder.dismiss();
			}

			@Override
			public void onSuccess(Object result) {
				holder.dismiss();
			}

		});
		holder.show(dialog);
	}

}
