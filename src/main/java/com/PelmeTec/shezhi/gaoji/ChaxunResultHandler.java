/*
 * Turns the messages sent by ChaxunActivity's query and push work into changes on that activity,
 * reading and writing its fields directly (polling, queryFlag, entities, entityMap, pd,
 * ui_handler, pollTime). Cases 0, 3, 5 and 6, and case 2 while polling is set, dismiss pd if it
 * shows and remove pollTime from ui_handler, which ends the one-second loop of
 * ChaxunTimeoutRunnable. Case 1 copies results into entities, works out whether a push is pending
 * and fills the summary views and the adapter. Any exception is printed and swallowed, so a
 * failing step skips the rest of its case.
 */
package com.PelmeTec.shezhi.gaoji;

import android.os.Handler;
import android.os.Message;

import com.PelmeTec.shezhi.gaoji.entity.LoopConfigEntity;
import com.PelmeTec.ui.CustomToast;
import com.pelmetec.R;
import com.belvira.icontrol.entities.common.SensorTypes;
import com.belvira.icontrol.utilities.LogUtils;

import java.util.Iterator;

// Message handler of ChaxunActivity: timeout (0), query result (1), failure (2),
// push succeeded (3), retry (4), push failed (5) and plain stop (6).

class ChaxunResultHandler extends Handler

{
    final ChaxunActivity activity;

    ChaxunResultHandler(ChaxunActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg)
    {
        super.handleMessage(msg);
        try
        {
        switch(msg.what)
        {
        // Sent by ChaxunTimeoutRunnable when pollCount reaches pollMax while pushing is set;
        // registerAndPoll starts another round instead of reporting a timeout.
        case 4: 
            activity.registerAndPoll();
            break;

        // polling is cleared here as well, so a timeout run that still executes takes its first
        // branch, resets pollCount and posts nothing more.
        case 3: 
            activity.polling = false;
            if(activity.pd != null && activity.pd.isShowing())
                activity.pd.dismiss();
            activity.ui_handler.removeCallbacks(activity.pollTime);
            CustomToast.showCenterToast(activity, activity.getResources().getString(R.string.UI_str_tuisong_chenggong));
            activity.finish();
            break;

        case 2: 
            // Failures count only while polling is set, so one that arrives after a result,
            // success, push failure or stop has cleared polling shows no toast.
            if(activity.polling)
            {
                LogUtils.logDebug("----失败-------" + msg.arg1);
                activity.polling = false;
                if(activity.pd != null && activity.pd.isShowing())
                    activity.pd.dismiss();
                activity.ui_handler.removeCallbacks(activity.pollTime);
                // arg1 picks the toast: 5 and 998 have their own strings, 8 reuses the over_time
                // text of case 0, and any other value shows str_fail.
                if(msg.arg1 == 5)
                    CustomToast.showCenterToast(activity, activity.getResources().getString(R.string.UI_codetishi_text1));
                else
                if(msg.arg1 == 8)
                    CustomToast.showCenterToast(activity, activity.getResources().getString(R.string.over_time));
                else
                if(msg.arg1 == 998)
                    CustomToast.showCenterToast(activity, activity.getResources().getString(R.string.UI_tishi_zhixingqi_buzhichi));
                else
                    CustomToast.showCenterToast(activity, activity.getResources().getString(R.string.str_fail));
            }
            break;

        // Timeout from ChaxunTimeoutRunnable or ChaxunTimerTask; unlike the other ending cases it
        // leaves polling as it is.
        case 0: 
            if(activity.pd != null && activity.pd.isShowing())
                activity.pd.dismiss();
            activity.ui_handler.removeCallbacks(activity.pollTime);
            CustomToast.showCenterToast(activity, activity.getResources().getString(R.string.over_time));
            break;

        case 1: 
        {
            activity.polling = false;
            // Each non-null value of entityMap is appended to entities, which is not cleared here,
            // so a second result adds to the entries already there.
            if(activity.entityMap != null)
                for(Iterator iterator = activity.entityMap.keySet().iterator(); iterator.hasNext();)
                {
                    String key = (String)iterator.next();
                    LoopConfigEntity entity = (LoopConfigEntity)activity.entityMap.get(key);
                    if(entity != null)
                        activity.entities.add(entity);
                }

            if(activity.entities.size() > 0)
            {
                // queryFlag starts false and turns true when any entity is not normal, when the
                // power-on state differs from the channel, or when hasUnconfiguredSensor reports
                // one.
                activity.queryFlag = false;
                boolean isConfig = false;
                boolean isXuni = false;
                int xuniCount = 0;
                // normalizeEntity runs on every entity before isnormal and isxuni are read, and
                // xuniCount counts those with isxuni set.
                for(int i = 0; i < activity.entities.size(); i++)
                {
                    activity.normalizeEntity((LoopConfigEntity)activity.entities.get(i));
                    if(((LoopConfigEntity)activity.entities.get(i)).isxuni)
                        xuniCount++;
                }

                // Scans in order and stops at the first entity whose isnormal is false, setting
                // queryFlag; when all are normal the index passes the end and the loop exits with
                // queryFlag unchanged.
                int i = 0;
                do
                {
                    if(i >= activity.entities.size())
                        break;
                    if(((LoopConfigEntity)activity.entities.get(i)).isnormal)
                    {
                        i++;
                    } else
                    {
                        activity.queryFlag = true;
                        break;
                    }
                } while(true);
                // Only the first entity's init state is compared. entities is non-empty here, so
                // get(0) cannot throw.
                if(activity.entities.get(0) != null)
                {
                    String initState = activity.channel.getInitialstate();
                    // A non-null channel state that differs, ignoring case, flags a mismatch and
                    // sets shaixuan_TV to close for "00" and open for any other value; a null
                    // channel state counts as a match.
                    if(initState != null && !initState.equalsIgnoreCase(((LoopConfigEntity)activity.entities.get(0)).getInit_state()))
                    {
                        if("00".equalsIgnoreCase(((LoopConfigEntity)activity.entities.get(0)).getInit_state()))
                            activity.shaixuan_TV.setText(R.string.close);
                        else
                            activity.shaixuan_TV.setText(R.string.open);
                        isXuni = false;
                    } else
                    {
                        isXuni = true;
                    }
                    // For backlight switch channel types the mismatch branch is overridden, so no
                    // mismatch is flagged.
                    isXuni = SensorTypes.isBacklightSwitch(activity.channel.getChannelType()) ? true : isXuni;
                    if(!isXuni)
                    {
                        activity.queryFlag = true;
                        activity.shangdianzhaungtai_TV.setTextColor(activity.getResources().getColor(R.color.darkred));
                        activity.shangdianzhaungtai_TV.setText((new StringBuilder(String.valueOf(activity.getResources().getString(R.string.power_on_state)))).append(" (").append(activity.getResources().getString(R.string.UI_tishi_buyizhi_text1)).append(")").toString());
                    } else
                    {
                        activity.shangdianzhaungtai_TV.setTextColor(activity.getResources().getColor(R.color.bi_878DA2));
                        activity.shangdianzhaungtai_TV.setText(R.string.power_on_state);
                    }
                }
                // hasUnconfiguredSensor is consulted only when nothing earlier set queryFlag, and
                // isConfig records that this check is the one that set it.
                if(!activity.queryFlag)
                {
                    activity.queryFlag = activity.hasUnconfiguredSensor();
                    if(activity.queryFlag)
                        isConfig = true;
                } else
                {
                    isConfig = false;
                }
                // 0 is View.VISIBLE and 8 is View.GONE, so btTuisong shows only while queryFlag is
                // set.
                activity.Tuisongzhuji_TV.setVisibility(0);
                if(activity.queryFlag)
                {
                    activity.Tuisongzhuji_TV.setTextColor(activity.getResources().getColor(R.color.darkred));
                    // Dark red at size 11 with ui_bendi_peizhixinxi_buyizhi when the configuration
                    // check set the flag, otherwise UI_tishi_daituisong at size 13; green
                    // str_zhengchang at 13 when nothing is pending.
                    if(isConfig)
                    {
                        activity.Tuisongzhuji_TV.setTextSize(11F);
                        activity.Tuisongzhuji_TV.setText((new StringBuilder(" ")).append(activity.getResources().getString(R.string.ui_bendi_peizhixinxi_buyizhi)).toString());
                    } else
                    {
                        activity.Tuisongzhuji_TV.setText((new StringBuilder(String.valueOf(activity.getResources().getString(R.string.UI_tishi_daituisong)))).toString());
                        activity.Tuisongzhuji_TV.setTextSize(13F);
                    }
                    activity.btTuisong.setVisibility(0);
                } else
                {
                    activity.Tuisongzhuji_TV.setTextColor(activity.getResources().getColor(R.color.lvse));
                    activity.Tuisongzhuji_TV.setText((new StringBuilder(String.valueOf(activity.getResources().getString(R.string.str_zhengchang)))).toString());
                    activity.Tuisongzhuji_TV.setTextSize(13F);
                    activity.btTuisong.setVisibility(8);
                }
                // The two counters split entities by isxuni: with 5 entities and xuniCount 2,
                // xuni_peizhi_TV ends in 2 and kaiguan_peizhi_TV in 3.
                activity.xuni_peizhi_TV.setText((new StringBuilder(String.valueOf(activity.getResources().getString(R.string.UI_tishi_xunipeizhi_shuliang)))).append(" ").append(xuniCount).toString());
                activity.kaiguan_peizhi_TV.setText((new StringBuilder(String.valueOf(activity.getResources().getString(R.string.UI_tishi_kaiguanpeizhi_shuliang)))).append(" ").append(activity.entities.size() - xuniCount).toString());
                activity.startAnimation(activity.num_LL);
                activity.startAnimation(activity.lvzhuji);
                // pd and pollTime are handled inside the non-empty branch only.
                if(activity.pd != null && activity.pd.isShowing())
                    activity.pd.dismiss();
                activity.ui_handler.removeCallbacks(activity.pollTime);
            }
            try
            {
                // The adapter gets the list even when it is empty; its exceptions are caught here
                // so they are only printed.
                activity.adapter.setEntities(activity.entities);
                activity.adapter.notifyDataSetChanged();
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
            break;
        }

        // Push failed: same cleanup as success, but shows the failure toast and keeps the activity
        // open.
        case 5: 
            activity.polling = false;
            if(activity.pd != null && activity.pd.isShowing())
                activity.pd.dismiss();
            activity.ui_handler.removeCallbacks(activity.pollTime);
            CustomToast.showCenterToast(activity, activity.getResources().getString(R.string.str_xaunze_tuisong_error_shibai));
            break;

        // Stop with the same cleanup and no toast.
        case 6: 
            activity.polling = false;
            if(activity.pd != null && activity.pd.isShowing())
                activity.pd.dismiss();
            activity.ui_handler.removeCallbacks(activity.pollTime);
            break;

        default:
            break;
        }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }
}
