/*
 * Turns configuration-download messages into UI results for a DialogDengluView, on the thread
 * whose Looper was current when the handler was built. Message 10 means success, 11 failure and 12
 * timeout; other codes are ignored. Success marks three fragments for reload, saves
 * AppConfig.lastValue as the "token" preference, notifies the login listener and reloads the place
 * list. Any exception while handling is printed and dropped.
 */
package com.PelmeTec.view;

import android.os.Handler;
import android.os.Message;

import com.PelmeTec.fagment.ChangjingFragment;
import com.PelmeTec.fagment.DengguangFragment;
import com.PelmeTec.fagment.SewenFragment;
import com.PelmeTec.ui.CustomToast;
import com.pelmetec.R;
import com.belvira.tools.PrefsUtil;

import app.state.AppConfig;

class DengluHandler extends Handler
{

    final DialogDengluView dengluView;

    DengluHandler(DialogDengluView dialogdengluview1)
    {
        super();
        dengluView = dialogdengluview1;
    }

    @Override
    public void handleMessage(Message message)
    {
        super.handleMessage(message);
        try
        {

            switch (message.what)
            {

                default:
                    break;

                case 10:

                    // Setting arg1 to 1 suppresses the success toast; every other value shows it.
                    if (message.arg1 != 1)
                    {
                        CustomToast
                                .showCenterToast(
                                        dengluView.context,
                                        dengluView.context
                                                .getString(R.string.str_configuration_download_succeed));
                    }

                    // Static flags that the fragments read later to reload their data.
                    DengguangFragment.dataReady = true;
                    ChangjingFragment.dirty = true;
                    SewenFragment.needsReload = true;

                    // The token is saved before the listener runs, so the listener can read it
                    // from preferences.
                    PrefsUtil.putString(
                            dengluView.context, "token", ""
                                    + AppConfig.lastValue);

                    if (dengluView.loginListener != null)
                    {
                        dengluView.loginListener
                                .onSuccess(AppConfig.lastValue);
                    }

                    dengluView.initDidianList();

                    break;

                // Failure and timeout both show the continue dialog and differ only in its
                // message.
                case 11:
                    dengluView
                            .showContinueDialog(dengluView.context
                                    .getString(R.string.str_configuration_download_fail));
                    break;

                case 12:
                    dengluView
                            .showContinueDialog(dengluView.context
                                    .getString(R.string.str_configuration_download_timeout));
                    break;

            }
        } catch (Exception exception)
        {
            exception.printStackTrace();
        }
    }
}
