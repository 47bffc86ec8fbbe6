/*
 * Turns messages from the ping work into changes to PingToolActivity's resultContainer, whose
 * children are all cast to ZhiliangGaojiItemView. 2049 appends an item for a DeviceGroup, 2050 and
 * 2052 update an existing item through refresh or fillMissingPings, 2051 starts the ping thread
 * and 32785 dismisses loadingDialog. Any exception, including a ClassCastException from another
 * kind of child, is printed and swallowed, and codes not listed do nothing.
 */
package com.PelmeTec.shezhi.gaoji;

import android.os.Handler;
import android.os.Message;

import com.PelmeTec.entity.DeviceGroup;
import com.PelmeTec.shezhi.gaoji.view.ZhiliangGaojiItemView;
import com.belvira.icontrol.entities.Controller;

// Updates the ping result list: adds an item per result and marks the item of the
// controller in the message, or the last item when no controller is given.

class PingResultHandler extends Handler

{
    final PingToolActivity activity;

    PingResultHandler(PingToolActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg)
    {
        super.handleMessage(msg);
        try
        {
        Controller entity;
        switch(msg.what)
        {
        case 32785: 
            // PingStartRunnable sends 32785 from its finally block, so the dialog closes whether
            // the ping finished or threw.
            if(activity.loadingDialog != null)
                activity.loadingDialog.dismiss();
            break;

        case 2051: 
            activity.startPingThread();
            break;

        case 2049: 
            // A null obj adds no item.
            DeviceGroup info = (DeviceGroup)msg.obj;
            if(info != null)
            {
                ZhiliangGaojiItemView itemView = new ZhiliangGaojiItemView(activity);
                itemView.setEntity(info);
                activity.resultContainer.addView(itemView);
            }
            break;

        case 2050: 
            entity = (Controller)msg.obj;
            if(entity != null)
            {
                // Searches from the newest child down and stops at the first whose entity's entity
                // is the same Controller instance (==, not equals), so only the latest item for it
                // is refreshed; with no match nothing changes.
                for(int i = activity.resultContainer.getChildCount() - 1; i >= 0; i--)
                {
                    ZhiliangGaojiItemView child = (ZhiliangGaojiItemView)activity.resultContainer.getChildAt(i);
                    if(child.getEntity() != null && child.getEntity().entity == entity)
                    {
                        child.refresh();
                        break;
                    }
                }

            } else
            {
                // Without a controller the last child is refreshed: with 3 children index is 3 and
                // child 2 is used; an empty container is skipped.
                int index = activity.resultContainer.getChildCount();
                if(index > 0)
                {
                    ZhiliangGaojiItemView child = (ZhiliangGaojiItemView)activity.resultContainer.getChildAt(index - 1);
                    child.refresh();
                }
            }
            break;

        case 2052: 
            entity = (Controller)msg.obj;
            if(entity != null)
            {
                // Same newest-first lookup by instance as 2050, calling fillMissingPings instead
                // of refresh.
                for(int i = activity.resultContainer.getChildCount() - 1; i >= 0; i--)
                {
                    ZhiliangGaojiItemView child = (ZhiliangGaojiItemView)activity.resultContainer.getChildAt(i);
                    if(child.getEntity() != null && child.getEntity().entity == entity)
                    {
                        child.fillMissingPings();
                        break;
                    }
                }

            } else
            {
                // Same fallback to the last child as 2050; an empty container is skipped.
                int index = activity.resultContainer.getChildCount();
                if(index > 0)
                {
                    ZhiliangGaojiItemView child = (ZhiliangGaojiItemView)activity.resultContainer.getChildAt(index - 1);
                    child.fillMissingPings();
                }
            }
            break;
        }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }
}
