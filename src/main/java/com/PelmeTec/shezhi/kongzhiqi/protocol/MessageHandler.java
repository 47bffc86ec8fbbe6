/*
 * Handles the three outcomes posted for ForwarderController: 8743 success, 8744 failure with the
 * code in arg1, 8738 timeout. Before the switch, each message closes the dialog, cancels the timer
 * and deletes a record created during connect.
 */
package com.PelmeTec.shezhi.kongzhiqi.protocol;

import android.os.Handler;
import android.os.Message;

import com.PelmeTec.ui.CustomToast;
import com.pelmetec.R;

class MessageHandler extends Handler {

    final ForwarderController owner;

    MessageHandler(ForwarderController controller)
    {
        owner = controller;
    }

    @Override
    public void handleMessage(Message msg)
    {
        super.handleMessage(msg);
        // The dialog and timer are both null until connect creates them.
        if (owner.progressDialog != null)
        {
            owner.progressDialog.dismiss();
        }
        if (owner.timer != null)
        {
            owner.timer.cancel();
        }
        owner.rollbackIfPending();
        switch (msg.what)
        {
        case 8743: 
            if (owner.listener != null)
            {
            	owner.listener.onDone();
            }
            break;
        case 8744: 
            owner.showError(msg);
            break;
        case 8738: 
            CustomToast.showCenterToast(owner.context, owner.context.getResources().getString(R.string.over_time));
            break;
        }
    }
}
