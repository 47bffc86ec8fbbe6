/*
 * Handles messages for a SewenItemView: message 10 asks the home activity's static instance, when
 * one exists, to refresh its current fragment, and other codes are ignored. Exceptions while
 * handling are printed and dropped.
 */
package com.PelmeTec.view;

import android.os.Handler;
import android.os.Message;

import com.PelmeTec.activity.ShouYeActivity;

class SewenItemHandler extends Handler
{

    final SewenItemView sewenItemView;

    SewenItemHandler(SewenItemView sewenitemview1)
    {
        super();
        sewenItemView = sewenitemview1;
    }

    @Override
    public void handleMessage(Message message)
    {
        super.handleMessage(message);
        try
        {

            switch (message.what)
            {

                case 10:
                    if (ShouYeActivity.instance != null)
                    {
                        ShouYeActivity.instance
                                .refreshCurrentFragment();
                    }

                    break;
            }
        } catch (Exception exception)
        {
            exception.printStackTrace();
        }
    }
}
