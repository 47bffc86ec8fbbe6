/*
 * Runs as a retry loop that re-posts `hideRunnable` on `contentTV`, polling until `lastName` is
 * filled or `errorCode` passes 15. Success reveals the name row and calls `addItemView()`. Timeout
 * shakes the view, shows an over-time toast and brings back the add button.
 */
package com.PelmeTec.view;

import android.view.View;

import com.pelmetec.R;
import com.PelmeTec.ui.CustomToast;

class ConnectTimeoutTask implements Runnable
{   
    final DialogWenjianKaiguanhuifuView view;
    
    ConnectTimeoutTask(DialogWenjianKaiguanhuifuView view)
    {
        this.view = view;
    }

    public void run()
    {
        if(view.errorCode <= 15)
        {
            if(view.lastName == null)
            {
                int delay = 0;
                if(view.errorCode > 5)
                {
                    // The delay shortens by 100 ms per attempt after the fifth and never drops
                    // below 400 ms. For example, errorCode 8 gives 1000 - 300 = 700, and errorCode
                    // 12 gives 300, which is raised to 400. Attempts up to 5 wait 1000 ms.
                    delay = 1000 - ((view.errorCode - 5) * 100);
                    if(delay < 400)
                    {
                        delay = 400;
                    }
                } else
                {
                    delay = 1000;
                }
                
                // 循环检测
                view.contentTV.postDelayed(view.hideRunnable, delay);
                // The counter rises only while still waiting, so at most 16 polls (0 to 15) happen
                // before the timeout branch.
                view.errorCode++;
            }
            else
            {
                // A name has arrived, so the spinner gives way to the name row.
                view.setfocus(true);
                if(view.itemPB != null)
                {
                    view.itemPB.setVisibility(View.GONE);
                }
                
                if(view.nameTV != null && view.nameLL != null)
                {
                    view.nameLL.setVisibility(View.VISIBLE);
                    view.nameTV.setText(view.lastName);
                    view.nameTV.setVisibility(View.VISIBLE);
                }
                
                if(view.addTV != null)
                {
                    view.addTV.setVisibility(View.GONE);
                }
                view.addItemView();
            }
        }
        else
        {
            // 反馈错误信息，终止“动画效果”
            view.setfocus(true);
            view.shakeView();
            CustomToast.showCenterToast(view.context, view.context.getString(R.string.over_time));
            if(view.itemPB != null)
            {
                view.itemPB.setVisibility(View.GONE);
            }
            
            if(view.nameLL != null)
            {
                view.nameLL.setVisibility(View.GONE);
            }
            if(view.addTV != null)
            {
                view.addTV.setVisibility(View.VISIBLE);
            }
        }
    }
}
