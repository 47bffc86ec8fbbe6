package com.PelmeTec.sync;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.PelmeTec.ui.CustomToast;
import com.pelmetec.R;

/**
 * 地点切换结束（DidianSwitchTask 发出 44509）：关闭等待框，失败时提示，obj 为 true 时通知调用方。
 */
class LocationSwitchHandler extends Handler {
	final LocationManager2 owner;

	LocationSwitchHandler(LocationManager2 owner) {
		// Bound to the main looper, so the dialog dismissal and the toast run on the UI thread,
		// whichever thread sends 44509.
		super(Looper.getMainLooper());
		this.owner = owner;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what != 44509)
			return;
		if (owner.toast != null && owner.toast.isShowing())
			owner.toast.dismiss();
		// arg1 = 1：恢复地点配置失败
		if (msg.arg1 != 0)
			CustomToast.showCenterToast(owner.context, owner.context.getString(R.string.msg_qiehuan_didian_title)
					+ owner.context.getString(R.string.str_fail));
		if (Boolean.TRUE.equals(msg.obj) && owner.callback != null)
			owner.callback.onSwitchEnd();
	}
}
