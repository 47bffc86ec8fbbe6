/*
 * Runs a stepwise matching flow for the owning view, keyed on message code. Code 1 shows the next
 * step and, after 3 s, a PipeiRetryTask posts 3 or 4. Code 3 advances step, resends the match
 * command and shows a hint. Code 4 sends the stop command and shows the matching state. Code 5
 * toasts success and reports "0" to the switch listener. Codes 2 and 6 show an error or a failure.
 */
package com.PelmeTec.shezhi.huilu.view;

import android.os.Handler;
import android.os.Message;

import com.PelmeTec.ui.CustomToast;
import com.pelmetec.R;

import java.util.Timer;

class PipeiHandlerCallback implements Handler.Callback {

    final DialoDianshiYaokongPipeiView owner;

    PipeiHandlerCallback(DialoDianshiYaokongPipeiView host) {
        owner = host;
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Every message first cancels the owner's timeout timer, if one exists, before it is
        // dispatched.
        if (owner.timeoutTimer != null) {
            owner.timeoutTimer.cancel();
        }
        switch (msg.what) {
            case 1:
                owner.showNextStep();
                Timer timer = new Timer();
                // Each message 1 creates a new Timer. The 3000 ms delay separates showing a step
                // from deciding whether to send again or stop.
                PipeiRetryTask task = new PipeiRetryTask(this);
                timer.schedule(task, 3000L);
                break;
            case 2:
                owner.showError(msg.arg1 == 1);
                break;
            case 3:
                ++owner.step;
                owner.sendMatchCommand();
                owner.showHint();
                break;
            case 4:
                owner.sendStopCommand();
                owner.showMatching();
                break;
            case 5:
                CustomToast.showCenterToast(owner.context,
                        owner.context.getResources().getString(
                                R.string.StrPipeiChenggong));
                if (owner.switchListener != null) {
                    owner.switchListener.onDataResult("0");
                }
                break;
            case 6:
                owner.showFailure();
                break;
        }
        // Returning false lets the Handler's own handleMessage run as well.
        return false;
    }
}
