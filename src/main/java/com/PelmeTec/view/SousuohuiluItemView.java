package com.PelmeTec.view;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.PelmeTec.ui.CustomToast;
import com.belvira.entity.changyong_entity;
import com.belvira.icontrol.entities.Controller;
import com.belvira.tools.DialogHolder2;
import com.pelmetec.R;

/**
 * 搜索回路的一行：勾选、名称和地址、替换。点名称可改名，新名称先交给XiugaiMingchengListener检查。
 */
public class SousuohuiluItemView extends FrameLayout implements View.OnClickListener {

	/** 勾选或取消一行 */
	public interface XuanzhongListener {
		void onSelected(changyong_entity item);
	}

	/** 替换这一行的回路；onReload重新加载列表 */
	public interface TihuanListener {
		void onReplace(changyong_entity item);

		void onReload();
	}

	/** 名称是否可用（同一地址保留原名也算可用）；改名后通知onDataChanged */
	public interface XiugaiMingchengListener {
		boolean isNameAvailable(String name, String address);

		void onDataChanged();
	}

	private final Context context;
	private changyong_entity entity;
	private Controller controller;
	private final CheckBox xuanzhongCB;
	private final TextView nameTV;
	private final TextView addrTV;
	private final TextView tihuanTV;
	private XuanzhongListener xuanzhongListener;
	private TihuanListener tihuanListener;
	private XiugaiMingchengListener xiugaiMingchengListener;

	public SousuohuiluItemView(Context context) {
		super(context);
		this.context = context;
		LinearLayout row = new LinearLayout(context);
		row.setGravity(Gravity.CENTER_VERTICAL);
		int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
		row.setPadding(pad, pad, pad, pad);
		xuanzhongCB = new CheckBox(context);
		row.addView(xuanzhongCB);
		LinearLayout texts = new LinearLayout(context);
		texts.setOrientation(LinearLayout.VERTICAL);
		nameTV = new TextView(context);
		nameTV.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		nameTV.setTextColor(Color.BLACK);
		addrTV = new TextView(context);
		addrTV.setTextColor(Color.GRAY);
		texts.addView(nameTV);
		texts.addView(addrTV);
		row.addView(texts, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		tihuanTV = new TextView(context);
		tihuanTV.setText(R.string.str_tihuan_sousuo_huilu2);
		tihuanTV.setPadding(pad, pad, pad, pad);
		row.addView(tihuanTV);
		addView(row);
		xuanzhongCB.setOnClickListener(this);
		nameTV.setOnClickListener(this);
		tihuanTV.setOnClickListener(this);
	}

	public void bindEntity(changyong_entity entity) {
		this.entity = entity;
		nameTV.setText(entity.name);
		addrTV.setText(entity.addr);
		xuanzhongCB.setChecked(entity.isopen);
	}

	public void setController(Controller controller) {
		this.controller = controller;
	}

	public void setXuanzhongListener(XuanzhongListener listener) {
		this.xuanzhongListener = listener;
	}

	public void setTihuanListener(TihuanListener listener) {
		this.tihuanListener = listener;
	}

	public void setXiugaiMingchengListener(XiugaiMingchengListener listener) {
		this.xiugaiMingchengListener = listener;
	}

	@Override
	public void onClick(View v) {
		// Clicks before bindEntity are ignored.
		if (entity == null) {
			return;
		}
		if (v == xuanzhongCB) {
			// The CheckBox has already toggled when onClick runs, so isopen takes the new state.
			entity.isopen = xuanzhongCB.isChecked();
			if (xuanzhongListener != null) {
				xuanzhongListener.onSelected(entity);
			}
		} else if (v == tihuanTV) {
			if (tihuanListener != null) {
				tihuanListener.onReplace(entity);
			}
		} else if (v == nameTV) {
			DialogHolder2 holder = new DialogHolder2(context);
			XiugaiMingchengDialogView view = new XiugaiMingchengDialogView(context);
			view.setMyListener(new InputDialogCallback(this, holder));
			holder.show(view);
			// The current name is filled into the edit box after the dialog is shown.
			view.setedittext(entity.name);
		}
	}

	/**
	 * 改名：空名称或已被其他地址使用时不改并返回false
	 */
	boolean renameTo(String name, int channelOrType) {
		// A null, empty or whitespace-only name is rejected without any message.
		if (name == null || name.trim().length() == 0) {
			return false;
		}
		// The name is stored trimmed. For example, " Hall " becomes "Hall".
		name = name.trim();
		// The current address is passed so that the row's own name still counts as available. A
		// taken name shows a toast and leaves the entity unchanged.
		if (xiugaiMingchengListener != null && !xiugaiMingchengListener.isNameAvailable(name, entity.addr)) {
			CustomToast.showCenterToast(context, context.getString(R.string.name_exist));
			return false;
		}
		entity.name = name;
		nameTV.setText(name);
		if (xiugaiMingchengListener != null) {
			// The listener is notified only after both the entity and the row text hold the new
			// name.
			xiugaiMingchengListener.onDataChanged();
		}
		return true;
	}
}
