/*
 * Delivers Wi-Fi setup outcomes to the dialog on the handler's thread. Message 1 carries a result
 * code in arg1, and message 2 is posted by the timeout task. Both clear the dialog's busy state.
 */
package com.PelmeTec.shezhi.kongzhiqi.view;

import android.os.Handler;
import android.os.Message;

import com.PelmeTec.sync.ErrorMessageHelper;
import com.PelmeTec.ui.CustomToast;
import com.pelmetec.R;

class WifiResultHandler extends Handler {
    final ZhuanfaqiWIFIDialogView dialogView;

    WifiResultHandler(ZhuanfaqiWIFIDialogView view) {
        dialogView = view;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 1:
                // Cancelling the timer first keeps a late timeout from posting message 2 after a
                // real result has arrived.
                if (dialogView.timer != null) {
                    dialogView.timer.cancel();
                }
                dialogView.setBusy(false);
                int resultIndex = msg.arg1;
                // Code 0 means success and goes to the data listener. Codes 1 and 8 have their own
                // toasts, and any other code is turned into text by the error helper.
                if (resultIndex == 0) {
                    if (dialogView.dataListener != null) {
                        dialogView.dataListener.onDataResult(0);
                    }
                } else if (resultIndex == 1) {
                    CustomToast.showCenterToast(dialogView.context, dialogView.getResources().getString(R.string.str_setup_fail));
                } else if (resultIndex == 8) {
                    CustomToast.showCenterToast(dialogView.context, dialogView.getResources().getString(R.string.StrWIFIZhuanfaqiChaoshi));
                } else {
                    ErrorMessageHelper.showErrorToast(resultIndex, dialogView.context);
                }
                break;
            case 2:
                dialogView.setBusy(false);
                CustomToast.showCenterToast(dialogView.context, dialogView.getResources().getString(R.string.over_time));
                break;
        }
    }
}
