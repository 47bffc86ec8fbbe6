package com.PelmeTec.sync;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

/**
 * 等待任务：execute(秒数)后在后台等待，直到setRunning(false)或超时，结束时回调ResultListener；
 * 设置TaskCallback时在后台执行onProgress，完成后执行onFinish。等待期间可显示进度对话框。
 */
public class LoadingTask extends AsyncTask<Integer, Integer, Boolean> {

	public interface ResultListener {
		/** running在等待结束（setRunning(false)或超时）后为false */
		void onResult(boolean running);
	}

	public interface TaskCallback {
		void onProgress(int progress);

		void onFinish();
	}

	/** 每秒检查的次数 */
	private static final int TICKS_PER_SECOND = 10;

	protected Context context;
	public Dialog progressDialog;
	private boolean dialogEnabled = true;
	private String message;
	/**
	 * Written from the UI thread and read by the background loop, hence volatile.
	 */
	private volatile boolean running = true;
	private volatile int elapsed;
	private ResultListener resultListener;
	private TaskCallback callback;

	public LoadingTask(Context context) {
		this.context = context;
	}

	public void setRunning(boolean running) {
		this.running = running;
	}

	public void setDialogEnabled(boolean enabled) {
		this.dialogEnabled = enabled;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	/** 重新从progress秒开始计时（收到新的数据时调用） */
	public void setProgress(int progress) {
		// setProgress(3) sets elapsed to 30 ticks, so with execute(10) about 7 s remain.
		elapsed = progress * TICKS_PER_SECOND;
	}

	public void setResultListener(ResultListener listener) {
		this.resultListener = listener;
	}

	public void setCallback(TaskCallback callback) {
		this.callback = callback;
	}

	public void dismissDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	/** 创建等待时显示的对话框 */
	protected Dialog createDialog() {
		ProgressDialog dialog = new ProgressDialog(context);
		if (message != null) {
			dialog.setMessage(message);
		}
		dialog.setCancelable(false);
		return dialog;
	}

	@Override
	protected void onPreExecute() {
		if (dialogEnabled) {
			try {
				progressDialog = createDialog();
				// A failure to show the dialog is only logged; the wait still runs.
				progressDialog.show();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected Boolean doInBackground(Integer... params) {
		// A missing or null argument means 0 s, so the wait ends at once.
		int value = params.length > 0 && params[0] != null ? params[0] : 0;
		if (callback != null) {
			callback.onProgress(value);
			// With a callback there is no wait; the result is always false.
			running = false;
			return running;
		}
		elapsed = 0;
		try {
			// Checked every 100 ms, so setRunning(false) ends the wait within about 0.1 s;
			// execute(10) allows 100 ticks.
			while (running && elapsed < value * TICKS_PER_SECOND) {
				Thread.sleep(1000 / TICKS_PER_SECOND);
				elapsed++;
			}
		} catch (InterruptedException e) {
			// On interrupt running is returned as it stands, true unless setRunning(false) was
			// called.
			return running;
		}
		running = false;
		return running;
	}

	@Override
	protected void onPostExecute(Boolean result) {
		finishDialog();
		if (callback != null) {
			callback.onFinish();
		}
		if (resultListener != null) {
			resultListener.onResult(result);
		}
	}

	@Override
	protected void onCancelled() {
		// Cancelling only closes the dialog; neither the callback nor the ResultListener is
		// called.
		finishDialog();
	}

	/** 结束时关闭对话框 */
	protected void finishDialog() {
		dismissDialog();
	}
}
