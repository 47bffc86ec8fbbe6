/*
 * Checks the server for a newer app version and runs the upgrade prompt, the download progress and
 * the install. checkUpdate may show a checking tip, then starts a VersionCheckTask thread.
 * onSuccess and onError turn the reply into a result code posted to handler. Before posting,
 * onSuccess stores the optional message and url and compares the reply's version with the local
 * version name through isNewerVersion. showUpdateDialog builds the prompt from a version string
 * and updateMessage, startDownload shows a non-cancelable progress dialog and starts
 * ApkDownloadThread, and installApk hands a fixed external-storage file to the system installer.
 */
package com.PelmeTec.sync;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import app.state.LogHelper;

import com.PelmeTec.view.TianjiachangyongDialogView;
import com.pelmetec.R;
import com.belvira.tools.DeviceUtils;
import com.belvira.tools.HttpMultipartClient;
import com.belvira.tools.StringUtils;
import com.belvira.tools.VersionUtil;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * APP自动升级
 *
 */
public class AppUpdater implements HttpMultipartClient.HttpCallback {
	int progress;
	/**
	 * Built once in the constructor and reused; startDownload re-applies the style, message,
	 * maximum and progress before each show.
	 */
	ProgressDialog progressDialog;
	private DeviceUtils versionChecker;
	Activity activity;
	String apkUrl = "https://portal.example/app/download/newapp.apk";
	int retryCount = 0;
	Handler handler = new DownloadHandler(this);
	/**
	 * Optional text from the reply's message key; a reply without the key keeps the earlier value,
	 * and showUpdateDialog adds it only when non-empty.
	 */
	String updateMessage = null;
	boolean showCheckingTip = false; // 是否显示"正在查询新版本"的提示
	LoadingDialog tipHelper;
	/**
	 * Set from the reply's url key and left unchanged when the key is absent.
	 */
	String downloadUrl;


	/**
	 * Description: 初始化更新工具
	 */
	public AppUpdater(Activity activity) {
		this.activity = activity;
		progressDialog = new ProgressDialog(activity, 5);
		versionChecker = DeviceUtils.getInstance(activity);
		versionChecker.getVersionName();
	}
	
	/**
	 * Description: 安装APK
	 */
	final void installApk() {
		Intent intent = new Intent(); // 创建动作
		intent.setAction(Intent.ACTION_VIEW); // 设置动作
		// The package file is expected under this fixed name at the root of external storage.
		String path = Environment.getExternalStorageDirectory() + "/Sexy.apk";
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			// 7.0以上的
			Uri uri = FileProvider.getUriForFile(activity.getApplication(), activity.getApplication().getPackageName() + ".fileprovider", new File(path));
			intent.setDataAndType(uri, "application/vnd.android.package-archive");
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);// 临时读权限
		} else {
			// 7.0以下的
			intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
		}
		activity.startActivity(intent);
		// 安装应用
	}

	public void startDownload() {
		progress = 0;
		// 设置进度条的形式为水平进度条
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		// 设置要显示的信息
		progressDialog.setMessage(activity.getResources().getString(R.string.download_the_update));
		// 设置最大进度
		progressDialog.setMax(100);
		// The dialog is reused across downloads, so without this reset a second run would open at
		// the previous run's value.
		progressDialog.setProgress(0);
		// 设置对话框不可取消
		progressDialog.setCancelable(false);
		// 显示对话框
		progressDialog.show();
		new ApkDownloadThread(this).start();
	}

	public void setRetryCount(int retryCount) {
		this.retryCount = retryCount;
	}

	/**
	 * Description:检测更新包是否可用
	 */
	public void checkUpdate() {
		// The tip needs both a network and showCheckingTip, while the check thread below starts in
		// every case.
		if (versionChecker.isNetworkAvailable(activity)) {
			if (showCheckingTip) {
				tipHelper = LoadingDialog.create(activity);
				tipHelper.show(tipHelper, activity.getResources().getString(R.string.tishi_zhengzaichaxun_banben), 0, 0);
			}
		}
		new Thread(new VersionCheckTask(this)).start();
	}

	public void setShowCheckingTip(boolean showCheckingTip) {
		this.showCheckingTip = showCheckingTip;
	}

	/**
	 * Description: 检查服务器端最新可用版本与本地版本之间的对比
	 * 
	 * @param remoteVer 服务器版本
	 * @param localVer 本地版本
	 */
	private boolean isNewerVersion(String remoteVer, String localVer) {
		// Example: remote 1.2.3 and local 1.2.10 become [1,2,3] and [1,2,10]; parts 0 and 1 tie
		// and 3 < 10 gives false. Remote 1.2.1 against local 1.2 reaches index 2 past the local
		// parts and gives true, while remote 1.2 against local 1.2.1 skips index 2 and ends false.
		// Each compared part must be a decimal integer, or Integer.parseInt throws
		// NumberFormatException.
		if (remoteVer.equals(localVer)) {
			return false;
		}
		if (remoteVer.contains(".") && localVer.contains(".")) {
			// Dots become dashes so that one split on '-' needs no regex escaping; dashes already
			// present also separate parts, so 1.2-3 yields [1,2,3].
			remoteVer = remoteVer.replace(".", "-");
			localVer = localVer.replace(".", "-");
			String[] remoteVerlist = remoteVer.split("-");
			String[] localVerlist = localVer.split("-");
			// The longer of the two part counts, so the loop can reach extra remote parts.
			int verSize = remoteVerlist.length >= localVerlist.length ? remoteVerlist.length : localVerlist.length;
			System.err.println(remoteVerlist.length + "==" + localVerlist.length + "=====" + verSize);
			// 比较每一个版本号
			if (verSize > 0) {
				for (int i = 0; i < verSize; i++) {
					if (i < localVerlist.length) {
						if (i < remoteVerlist.length) {
							if (Integer.parseInt(remoteVerlist[i]) > Integer.parseInt(localVerlist[i])) {
								return true;
							} else if (Integer.parseInt(remoteVerlist[i]) < Integer.parseInt(localVerlist[i])) {
								return false;
							}
						}
					} else {
						return true;
					}
				}
				return false;
			} else {
				return false;
			}
		} else if (remoteVer.contains(".")) {
			// Only the remote's first character is compared, with >=: remote 2.0 against local 2
			// gives 2 >= 2, so true.
			if (Integer.parseInt(remoteVer.substring(0, 1)) >= Integer.parseInt(localVer)) {
				return true;
			}
		} else if (localVer.contains(".")) {
			// Only the local's first character counts: remote 3 against local 2.5 compares 3 > 2
			// and returns true.
			String localString = localVer.substring(0, 1);
			if (Integer.parseInt(remoteVer) > Integer.parseInt(localString)) {
				return true;
			} else {
				return false;
			}
		}
		return false;
	}


	@Override
	public void onSuccess(String response) {
		LogHelper.log(response + "");
		if (response != null) {
			try {
				JSONObject json = new JSONObject(response);
				// version must be a JSON string: a missing key throws JSONException, answered
				// below with 21847, while a non-string value fails the cast.
				String currentNativeVersion = (String) json.get("version");
				if (json.has("message")) {
					updateMessage = json.getString("message");
				}

				// url is optional, so its JSONException is caught here and does not turn the reply
				// into a 21847 failure.
				try {
					downloadUrl = json.getString("url");
				} catch (JSONException e) {
					// 没有url字段时忽略
				}
				
				// A version that VersionUtil.isBlank rejects, a JSON error, a null response and
				// onError all send 21847, so the handler sees them as one case.
				if (!VersionUtil.isBlank(currentNativeVersion)) {
					if (isNewerVersion(currentNativeVersion, versionChecker.getVersionName())) {
						Message msg = new Message();
						msg.what = 21845;
						msg.obj = currentNativeVersion;
						handler.sendMessage(msg);
					} else {
						// 无更新
						handler.sendEmptyMessage(21846);
					}
				} else {
					// 接口数据异常
					handler.sendEmptyMessage(21847);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				// 接口数据异常
				handler.sendEmptyMessage(21847);
			}
		} else {
			// 接口返回异常
			handler.sendEmptyMessage(21847);
		}
	}

	/**
	 * Description:显示发现新版本更新dialog
	 * 
	 * @param versionStr
	 */
	final void showUpdateDialog(String versionStr) {
		// show() comes before the window changes because AlertDialog installs its own content on
		// first show, which would replace a custom view set earlier.
		AlertDialog dialog = new AlertDialog.Builder(new ContextThemeWrapper(activity, R.style.MY_dialogCustom)).create();
		dialog.show();
		dialog.setCancelable(false);
		Window window = dialog.getWindow();
		window.setGravity(Gravity.CENTER);
		TianjiachangyongDialogView dialogview = new TianjiachangyongDialogView(activity, activity.getString(R.string.str_release_new_version)
				+ " " + versionStr + ", " + activity.getString(R.string.str_want_download_newver), 5);
		if (!StringUtils.isEmpty(updateMessage)) {
			dialogview.setcontext(updateMessage + "");
		}
		dialogview.setClick_Listener(new UpdateDialogListener(this, dialog));
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		window.setAttributes(lp);
		window.setContentView(dialogview);
	}


	@Override
	public void onError(String errorString) {
		// errorString is dropped; only the shared failure code reaches the handler.
		handler.sendEmptyMessage(21847);
	}

}
