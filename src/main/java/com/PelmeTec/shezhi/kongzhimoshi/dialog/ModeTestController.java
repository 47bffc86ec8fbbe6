/*
 * Sends a control-mode command to a device address through ProtocolCodec while a loading dialog is
 * shown, and reports the outcome through ProgressCallback. startTest starts a Timer whose
 * TimeoutTask posts message 2 to UiHandler, and onFailure posts message 1 or 2 to the same
 * handler. UiHandler then dismisses the dialog, cancels the timer, may show a toast, and calls
 * onProgress(0) for message 1 or onProgress(1) for message 2. The fields are package-visible so
 * that TimeoutTask and UiHandler can read them.
 */
package com.PelmeTec.shezhi.kongzhimoshi.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;

import com.PelmeTec.sync.LoadingDialog;
import com.PelmeTec.common.db.callback.CommandCallback;
import com.PelmeTec.common.db.manager.ProtocolCodec;
import com.PelmeTec.shezhi.kongzhimoshi.listener.ProgressCallback;
import com.pelmetec.R;
import com.belvira.tools.StringUtils;

import java.util.Timer;

/**
 * 发送控制模式设置命令，完成或超时后回调
 */
public class ModeTestController implements CommandCallback {
    Context context;
    private ProtocolCodec sender;

    LoadingDialog progressDialog;
    boolean isSetup = false;
    /**
     * Delay before TimeoutTask fires; startTest multiplies it by 1000, so the default of 6 gives
     * 6000 ms.
     */
    private int timeoutSeconds = 6;
    boolean showToast = true;

    @SuppressLint("HandlerLeak")
    Handler handler = new UiHandler(this);
    ProgressCallback callback;
    Timer timeoutTimer;

    public ModeTestController(Context context) {
        this.context = context;
        sender = new ProtocolCodec(context);
    }

    public void startTest(String address, int kongzhi, int channel) {
        // An empty address reports 1 at once, with no dialog, timer or command.
        if (StringUtils.isEmpty(address)) {
            if (callback != null) {
                callback.onProgress(1);
            }
            return;
        }
        // Reset on each run; UiHandler picks between its two success toasts by this flag.
        isSetup = false;
        progressDialog = LoadingDialog.create(context);
        progressDialog.show(progressDialog, context.getResources().getString(R.string.StrShezhiKongzhiMoshi), 0, 0);
        timeoutTimer = new Timer();
        timeoutTimer.schedule(new TimeoutTask(this), timeoutSeconds * 1000);
        // The listener is registered before sending, so a reply triggered by sendCommand reaches
        // onFailure.
        sender.setListener(this);
        sender.sendCommand(address, kongzhi, null, channel);
    }

    @Override
    public void onSuccess(int i, Object object) {

    }

    @Override
    public void onFailure(int i, Object object) {
        // Code 0 takes the completed path (message 1) and code 8 the failed path (message 2); any
        // other code posts nothing and leaves the timeout to finish the run.
        switch (i) {
            case 0:
                handler.sendEmptyMessage(1);
                break;
            case 8:
                handler.sendEmptyMessage(2);
                break;
            default:
                break;
        }

    }

    public void setCallback(ProgressCallback callback) {
        this.callback = callback;
    }

    public void setShowToast(boolean showToast) {
        this.showToast = showToast;
    }
}
