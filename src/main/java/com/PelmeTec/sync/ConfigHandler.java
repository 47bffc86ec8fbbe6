/*
 * Runs PushManager's push and upload flow on the handler thread, switching on msg.what. Timer
 * tasks and runnables post the codes that drive it: 3 from CountdownRunnable, 8 and 11 from
 * ProgressRunnable, 10 from ConfigTimeoutTask, 1008 from ChannelMapCallback and 1010 from
 * DelayCloseTask. Most cases reset the shared Constants.elapsedSeconds counter and PushManager
 * flags before they show a toast or dialog. Any exception thrown inside a case is caught and
 * ignored, so a failing case leaves the remaining state as it was.
 */
package com.PelmeTec.sync;

import android.os.Handler;
import android.os.Message;

import com.PelmeTec.activity.ShouYeActivity;
import com.PelmeTec.entity.SimpleEntry;
import com.PelmeTec.ui.CustomToast;
import com.pelmetec.R;
import com.belvira.icontrol.entities.Controller;
import com.belvira.icontrol.utilities.Constants;
import com.belvira.icontrol.utilities.LogUtils;
import com.belvira.tools.VersionUtil;
import app.state.AppConfig;

class ConfigHandler extends Handler {
	final PushManager owner;

	ConfigHandler(PushManager owner) {
		this.owner = owner;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		try {
			switch (msg.what) {
			case 1:
				// passwordDialogShown stops a second password dialog from opening over one that is
				// already open. The what value, 1 or 2, is passed through as the dialog mode that
				// InputDialogCallback later branches on.
				if (!owner.passwordDialogShown) {
					Controller controller = (Controller) msg.obj;
					owner.showPasswordDialog(1, controller);
				}
				break;
			case 2:
				if (!owner.passwordDialogShown) {
					Controller controller = (Controller) msg.obj;
					owner.showPasswordDialog(2, controller);
				}
				break;
			case 3:

				// This is the failure path for an upload. It resets the counter CountdownRunnable
				// uses, clears uploading so that runnable stops, and resets the uploader before
				// the failure toast.
				Constants.elapsedSeconds = 0;
				owner.uploading = false;
				if (owner.loadingDialog != null) {
					owner.loadingDialog.dismiss();
				}
				owner.uploader.reset();
				CustomToast.showCenterToast(owner.context, owner.context.getString(R.string.str_setup_fail));
				break;
			case 4:
				// 上传完成
				Constants.elapsedSeconds = 0;
				owner.uploading = false;
				if (owner.loadingDialog != null) {
					owner.loadingDialog.dismiss();
				}
				owner.uploader.reset();
				CustomToast.showCenterToast(owner.context, owner.context.getString(R.string.str_setup_succeed));
				// The entered password is saved only when pendingValue is non-blank and a
				// controller is selected (controllerId is not -1). Case 4 saves it as the connect
				// password through saveScene, and case 5 saves it as the setting password through
				// updatePassword. Both cases then start mode 1.
				if ((!VersionUtil.isBlank(owner.pendingValue)) && owner.controllerId != -1) {
					Controller controller = owner.controllerDao.getSceneById(owner.controllerId);
					controller.setConnectPassword(owner.pendingValue);
					owner.controllerDao.saveScene(controller);
				}
				owner.startUploadForMode(1);
				break;
			case 5:
				Constants.elapsedSeconds = 0;
				owner.uploading = false;
				if (owner.loadingDialog != null) {
					owner.loadingDialog.dismiss();
				}
				owner.uploader.reset();
				CustomToast.showCenterToast(owner.context, owner.context.getString(R.string.str_setup_succeed));
				if ((!VersionUtil.isBlank(owner.pendingValue)) && owner.controllerId != -1) {
					Controller controller = owner.controllerDao.getSceneById(owner.controllerId);
					controller.setSettingPassword(owner.pendingValue);
					owner.controllerDao.updatePassword(controller);
				}
				owner.startUploadForMode(1);
				break;
			case 6:
				// The timeout timer is cancelled before config is sent with mode 0 and no payload,
				// so it cannot post 10 during the new send.
				if (owner.timeoutTimer != null) {
					owner.timeoutTimer.cancel();
				}
				owner.sendConfig(0, null);
				break;
			case 8:

				// This runs on each ProgressRunnable tick, and only while the loading dialog is
				// showing. In multi mode each entry gets its type from valueMap, or defaultValue
				// when there is no mapping. An entry is checked when its value matches any success
				// address, ignoring case; for example, entry "ab12" matches success address
				// "AB12".
				if (owner.loadingDialog != null && owner.loadingDialog.isShowing()) {
					if (owner.multiMode) {
						if (owner.entries != null) {
							for (int i = 0; i < owner.entries.size(); i++) {
								SimpleEntry entry = owner.entries.get(i);
								if (Constants.valueMap != null && Constants.valueMap.containsKey(entry.value)) {
									entry.type = Constants.valueMap.get(entry.value);
								} else {
									entry.type = Constants.defaultValue;
								}
								boolean found = false;
								for (int j = 0; j < owner.successAddresses.size(); j++) {
									if (entry.value.equalsIgnoreCase(owner.successAddresses.get(j))) {
										found = true;
										break;
									}
								}
								entry.checked = found;
							}
						}
						owner.loadingDialog.setControlItems(owner.entries);
					} else {
						owner.loadingDialog.setProgress(Constants.defaultValue, owner.timedOut, true);
					}
				}
				break;
			case 9:
				// Clearing inProgress and removing sendTask stops ProgressRunnable's ticks.
				owner.inProgress = false;
				Constants.elapsedSeconds = 0;
				owner.mainHandler.removeCallbacks(owner.sendTask);
				break;
			case 10:
				if (owner.loadingDialog != null) {
					owner.loadingDialog.dismiss();
				}
				owner.inProgress = false;
				Constants.elapsedSeconds = 0;
				owner.mainHandler.removeCallbacks(owner.sendTask);
				// The result text decides what happens. For any text other than success or
				// timeout, images are synced and the controller status refreshes. On success,
				// images are synced and retryCount resets. On timeout, image sync is skipped and
				// retryCount still resets. The cache is evicted only when night mode is off.
				if (!(owner.buildResultMessage().equals(owner.context.getResources().getString(R.string.str_configuration_up_succeed)))
						&& !(owner.buildResultMessage().equals(owner.context.getResources().getString(R.string.over_time)))) {
					ImageSyncManager helpe = new ImageSyncManager(owner.context);
					helpe.runSyncSafely();
					if (!AppConfig.nightMode) {
						helpe.evictUnusedCache();
					}
					
					if (ShouYeActivity.instance != null) {
						ShouYeActivity.instance.updateControllerStatus();
					}

				} else {
					if (!(owner.buildResultMessage().equals(owner.context.getResources().getString(R.string.over_time)))) {
						ImageSyncManager helpe = new ImageSyncManager(owner.context);
						helpe.runSyncSafely();
						if (!AppConfig.nightMode) {
							helpe.evictUnusedCache();
						}
					}

					AppConfig.retryCount = 0;
					if (ShouYeActivity.instance != null) {
						ShouYeActivity.instance.updateControllerStatus();
					}

				}
				// Push flags are cleared before the result dialog is built.
				owner.clearPushFlags();
				owner.showResultDialog();
				break;
			case 11:
				if (owner.loadingDialog != null) {
					owner.loadingDialog.dismiss();
				}
				owner.inProgress = false;
				Constants.elapsedSeconds = 0;
				owner.mainHandler.removeCallbacks(owner.sendTask);
				// When ProgressRunnable times out, the result dialog appears only if autoRetry is
				// set; otherwise the dialog just closes.
				if (owner.autoRetry) {
					owner.showResultDialog();
				}
				break;
			case 39320:
				// This re-sends using the mode and bytes stored on the owner, so they must be set
				// before 39320 is posted.
				owner.sendConfig(owner.uploadMode,owner.configBytes);
				break;
			case 1007:
				// 查询推送结果
				LogUtils.logDebug("查询推送结果");
				owner.startStatusQuery();
				break;
			case 1008:
				if (owner.loadingDialog != null) {
					owner.loadingDialog.dismiss();
				}

				// An empty channel map skips the push dialog and sends 10 straight to
				// resultHandler.
				if (owner.pushChannels.size() == 0) {
					owner.resultHandler.sendEmptyMessage(10);
					return;
				}
				LogUtils.logUpid("channelList.size()====" + owner.pushChannels.size());
				owner.showTuisongDialog();
				break;
			case 1009:
				if (owner.loadingDialog != null) {
					owner.loadingDialog.dismiss();
				}
				CustomToast.showCenterToast(owner.context, owner.context.getResources().getString(R.string.ui_jiexiwancheng));
				owner.resultHandler.sendEmptyMessage(10);
				LogUtils.logDebug("--解析完成-");
				break;
			case 1010:
				// Posted by DelayCloseTask, this closes the progress dialog and then finishes the
				// push.
				if (owner.progressDialog != null) {
                    owner.progressDialog.dismiss();
                }
                LogUtils.logDebug("延时关闭");
                owner.finishPush();
                break;
			case 1011:
				if (owner.loadingDialog != null) {
                    owner.loadingDialog.dismiss();
                }
                owner.resultHandler.sendEmptyMessage(10);
				break;		
			default:break;				

			}
		} catch (Exception e) {

		}

	}
}
