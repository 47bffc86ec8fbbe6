/*
 * Shows the outcome of a request as a toast on the UI thread. It cancels the dialog's timer so the
 * timeout path cannot fire afterwards, closes the loading dialog, maps the result code to a
 * message and shows it. Exceptions are printed, not thrown.
 */
package com.PelmeTec.shezhi.huilu.view;

import com.PelmeTec.ui.CustomToast;
import com.pelmetec.R;

class ResultMessageRunnable implements Runnable {
    final WenkongqiDialogViewNew view;
    final int code;

    ResultMessageRunnable(WenkongqiDialogViewNew wd, int i) {
        view = wd;
        code = i;
    }

    @Override

    public void run() {
        String text = "";
        try {
            if (view.timer != null)
                view.timer.cancel();
            // A toast appears only if the loading dialog was still showing or there was no dialog.
            // If the dialog had already been closed, the message is dropped.
            boolean loading_finished = false;
            if (view.loadingDialog != null) {
                loading_finished = !(view.loadingDialog.isShowing());
                view.loadingDialog.dismiss();
            }

            // over_time is the default, so a code with no case below, such as 2, shows the timeout
            // message.
            text = view.context.getString(R.string.over_time);
            switch (code) {
                case 0:
                    text = view.context.getResources().getString(
                            R.string.StrPipeiChenggong);
                    break;
                case 1:
                    text = view.context.getResources().getString(
                            R.string.StrPipeiShiBai);
                    break;
                case 3:
                    text = view.context.getResources()
                            .getString(R.string.str_connect_password_error);
                    break;
                case 13:
                    text = view.context.getResources().getString(
                            R.string.str_cunchuka_anzhuo_tishi);
                    break;
                case 5:
                    text = view.context.getResources().getString(
                            R.string.str_update_your_controller);
                    break;
                case 8:
                    text = view.context.getResources().getString(
                            R.string.StrQingjianchaZhixingqi);
                    break;
                case 11:
                    text = view.context.getResources().getString(
                            R.string.Str_Kongzhiqi_IO_error);
                    break;
            }

            if (!loading_finished) {
                CustomToast.showCenterToast(view.context, text);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
