/*
 * Runs the UI side of a configuration sync for a ConfigSender, reading and changing that sender's
 * fields directly: progress views, dialogs, the busy flag and listenerHandler. Code 1 refreshes
 * progress, 3 finishes a successful sync and 4 reports the error code carried in obj. Code 5
 * reports a timeout, 39320 resets and shows the loading prompt, 6 starts image sync, 9999 shows
 * the download notice and 2 forwards a pulse. The success, error and timeout paths call
 * owner.reset(), except after the single retry on 9998. Any exception in a case is printed and the
 * message is dropped.
 */
package com.PelmeTec.sync;

import android.os.Handler;
import android.os.Message;

import app.state.AppConfig;
import app.store.SyncManager;

import com.PelmeTec.activity.ShouYeActivity;
import com.PelmeTec.fagment.ChangjingFragment;
import com.PelmeTec.fagment.ChangyongFragment;
import com.PelmeTec.fagment.DengguangFragment;
import com.PelmeTec.fagment.SewenFragment;
import com.PelmeTec.ui.CustomToast;
import com.pelmetec.R;
import com.belvira.entity.didian_entity;
import com.belvira.icontrol.entities.Controller;
import com.belvira.icontrol.utilities.Constants;

import java.util.Random;

/**
 * UI线程消息处理
 *
 */
class ConnectHandler2 extends Handler {
	final ConfigSender owner;

	ConnectHandler2(ConfigSender sender) {
		owner = sender;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		try {
			switch (msg.what) {
			case 1:
				// 数据解析进度提示
				if ((owner.countdownStarted) && (owner.progressView != null)) {
					owner.progressView.setprogress(Constants.progressStage, owner.downloadFinished, true);
				} else if ((owner.loadingDialog != null) && (owner.loadingDialog.isShowing())) {
					owner.loadingDialog.setProgress(Constants.progressStage, owner.downloadFinished, true);
				}
				break;
			case 3: // 配置下载成功
				// Clearing waitSeconds restarts the count that ProgressTicker compares with
				// tickLimit.
				Constants.waitSeconds = 0;
				// Static flags on four fragment classes and on AppConfig are raised before the
				// home screen refresh below.
				DengguangFragment.dataReady = true;
				ChangjingFragment.dirty = true;
				SewenFragment.needsReload = true;
				ChangyongFragment.dataLoaded = true;
				AppConfig.vibrateEnabled = true;
				// 如果同步线路完成，界面都刷新一下
				if (ShouYeActivity.instance != null) {
					ShouYeActivity.instance.refreshCurrentFragment();
					ShouYeActivity.instance.updateControllerStatus();
					ShouYeActivity.instance.showHomePage();
				}
				owner.controlManager.stopSend();
				owner.reset();
				if ((owner.countdownStarted) && (owner.dialogHolder != null) && (owner.dialogHolder.dialog != null)) {
					owner.dialogHolder.dialog.dismiss();
				}
				if (owner.loadingDialog != null) {
					owner.loadingDialog.dismiss();
				}

				// A cancelled sync shows the parse-failure toast and sends 13; otherwise
				// listenerHandler gets 10, unless a new place must be created first.
				if (SyncManager.cancelled) {
					CustomToast.showCenterToast(owner.context, owner.context.getString(R.string.error_jiexi_shibei_tishis));
					owner.listenerHandler.sendEmptyMessage(13);
				} else if (LocationManager2.switchEnabled) {
					Controller controller = owner.controllerStore.getCurrentScene();
					String addr = controller.getAddress();
					didian_entity didian = owner.connector.getByAddress(addr);
					if (didian == null) {
						owner.helper.setCallback(owner);
						owner.helper.showNewDidianDialog();
					} else {
						owner.helper.updateDidian(didian);
						if (owner.listenerHandler != null) {
							owner.listenerHandler.sendEmptyMessage(10);
						}
					}
				} else if (owner.listenerHandler != null) {
					owner.listenerHandler.sendEmptyMessage(10);
				}
				break;
			case 4:
				if ((owner.countdownStarted) && (owner.dialogHolder != null) && (owner.dialogHolder.dialog != null)) {
					owner.dialogHolder.dialog.dismiss();
				}
				if (owner.loadingDialog != null) {
					owner.loadingDialog.dismiss();
				}
				Constants.waitSeconds = 0;
				// obj must be an Integer; anything else throws and is caught at the end of the
				// method.
				int error = (Integer) msg.obj;
				boolean retry = false;
				// A password error asks again through showPasswordDialog(1) only when autoRetry is
				// set; otherwise it just shows a toast.
				if(error == 3){
					if(owner.autoRetry){
						owner.showPasswordDialog(1);	
					}else {
						CustomToast.showCenterToast(owner.context, owner.context.getString(R.string.str_connect_password_error));
					}	
				} else if ((error == 100) || (error == 10)) {
					CustomToast.showCenterToast(owner.context, owner.context.getString(R.string.str_controller_busy));
				}else if(error == 13){
					CustomToast.showCenterToast(owner.context, owner.context.getString(R.string.str_cunchuka_anzhuo_tishi));
				}else if(error == 11){
					CustomToast.showCenterToast(owner.context, owner.context.getResources().getString(R.string.Str_Kongzhiqi_IO_error));
				}else if(error==9999){
					CustomToast.showCenterToast(owner.context, owner.context.getString(R.string.str_buneng_lianjie));
				}else if(error==9998){
					// 断开连接提示，只重试一次
					if (!owner.busy) {
						owner.busy = true;
						CustomToast.showCenterToast(owner.context, owner.context.getString(R.string.UI_duankai_lianjie_tishi));
						Random random = new Random();
						int index = random.nextInt(1000);
						owner.sendConfigForIndex(index);
						retry = true;
					} else {
						CustomToast.showCenterToast(owner.context, owner.context.getString(R.string.str_configuration_download_fail));
					}
				} else {
					CustomToast.showCenterToast(owner.context, owner.context.getString(R.string.str_configuration_download_fail));
				}
				// A started retry keeps the current state, so reset runs only when nothing was
				// resent.
				if (!retry) {
					owner.reset();
				}
				break;
			case 5:
				if ((owner.countdownStarted) && (owner.dialogHolder != null) && (owner.dialogHolder.dialog != null)) {
					owner.dialogHolder.dialog.dismiss();
				}
				if (owner.loadingDialog != null) {
					owner.loadingDialog.dismiss();
				}
				Constants.waitSeconds = 0;
				CustomToast.showCenterToast(owner.context, owner.context.getString(R.string.over_time));
				owner.reset();
				break;
			case 39320: // 重置后显示加载配置提示
				owner.reset();
				// The progress view is preferred; the loading dialog is used only when no view
				// exists.
				if (owner.progressView != null) {
					owner.progressView.setMessage(owner.context.getResources().getString(R.string.StrjiazaiPeizhi));
					owner.progressView.setJiduantoaoLL(false);
					owner.progressView.invalidate();
				} else if (owner.loadingDialog != null) {
					owner.loadingDialog.show(owner.loadingDialog, owner.context.getResources().getString(R.string.StrjiazaiPeizhi), 0);
				}
				break;
			case 6:
				new ImageSyncManager(owner.context).startSyncThread();
				break;
			case 9999: // 正在请求云端配置
				if (owner.progressView != null) {
					owner.progressView.setMessage(owner.context.getResources().getString(R.string.str_configuration_download));
					owner.progressView.setQuxiao_TV(false);
				}
				break;
			case 2:
				Constants.waitSeconds = 0;
				// arg1, arg2 and an Integer obj are passed on to sendPulse, with 1 as the second
				// argument.
				owner.controlManager.sendPulse(msg.arg1, 1, msg.arg2, (Integer) msg.obj);
				break;
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}
