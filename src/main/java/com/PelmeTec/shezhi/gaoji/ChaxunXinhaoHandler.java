/*
 * Applies the results of ChaxunXinhaoActivity's signal query to that activity's fields and views.
 * The result, failure and stop cases clear querying, and every case removes timeoutTask from
 * activity.handler, which ends the one-second check loop of ChaxunXinhaoTimeoutRunnable. Case 1
 * names each signal from the controller or sensor store, leaves out addresses already in the loop
 * configuration map, puts "00" signals first and hands the list to the adapter. Exceptions are
 * printed and swallowed.
 */
package com.PelmeTec.shezhi.gaoji;

import android.os.Handler;
import android.os.Message;

import com.PelmeTec.shezhi.gaoji.entity.SignalEntity;
import com.PelmeTec.ui.CustomToast;
import com.pelmetec.R;
import com.belvira.icontrol.entities.Controller;
import com.belvira.icontrol.entities.Sensor;

import java.util.Collections;
import java.util.Iterator;

// Message handler of ChaxunXinhaoActivity: timeout (0), signal result (1), failure (2)
// and plain stop (6).

class ChaxunXinhaoHandler extends Handler

{
    final ChaxunXinhaoActivity activity;

    ChaxunXinhaoHandler(ChaxunXinhaoActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg)
    {
        super.handleMessage(msg);
        try
        {
            switch (msg.what)
            {
                // Timeout: dismisses and removes timeoutTask but, unlike the other cases, leaves
                // querying set.
                case 0:
                    if(activity.progressDialog != null && activity.progressDialog.isShowing())
                        activity.progressDialog.dismiss();
                    activity.handler.removeCallbacks(activity.timeoutTask);
                    CustomToast.showCenterToast(activity, activity.getResources().getString(R.string.over_time));
                    break;

                case 1: {
                    activity.querying = false;
                    // Each non-null signal takes its name from controllerStore when dev_sign is
                    // "00", otherwise from sensorStore by address; a missing entry or a null name
                    // keeps the current dev_name.
                    if(activity.signalMap != null)
                        for(Iterator iterator = activity.signalMap.keySet().iterator(); iterator.hasNext();)
                        {
                            String key = (String)iterator.next();
                            SignalEntity devInfo = (SignalEntity)activity.signalMap.get(key);
                            if(devInfo != null)
                            {
                                if("00".equalsIgnoreCase(devInfo.getDev_sign()))
                                {
                                    Controller c = activity.controllerStore.getSceneByKey(devInfo.getDev_addr());
                                    if(c != null && c.getName() != null)
                                        devInfo.dev_name = c.getName();
                                } else
                                {
                                    Sensor s = activity.sensorStore.getByAddress(devInfo.getDev_addr());
                                    if(s != null && s.getName() != null)
                                        devInfo.dev_name = s.getName();
                                }
                                // buildLoopConfigMap is called again for each signal; a signal
                                // whose address is already a key is skipped. signals is appended
                                // to and not cleared.
                                if(!activity.buildLoopConfigMap().containsKey(devInfo.getDev_addr()))
                                    activity.signals.add(devInfo);
                            }
                        }
                    if(activity.progressDialog != null && activity.progressDialog.isShowing())
                        activity.progressDialog.dismiss();
                    activity.handler.removeCallbacks(activity.timeoutTask);
                    activity.startAnimation(activity.listView);
                    try
                    {
                        // Collections.sort is stable, so the "00" signals move to the front and
                        // each group keeps the order in which signalMap's iteration added it.
                        Collections.sort(activity.signals, new SignalSignComparator(this));
                        activity.adapter.setSignals(activity.signals);
                        activity.adapter.notifyDataSetChanged();
                    }
                    catch(Exception e)
                    {
                        e.printStackTrace();
                    }
                    break;
                }

                case 2: {
                    activity.querying = false;
                    if(activity.progressDialog != null && activity.progressDialog.isShowing())
                        activity.progressDialog.dismiss();
                    activity.handler.removeCallbacks(activity.timeoutTask);
                    // Same arg1 mapping as the other query screen: 5 and 998 have their own text,
                    // 8 shows over_time, anything else str_fail.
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
                    break;
                }

                // Stop: ends the query quietly, with no toast.
                case 6: {
                    activity.querying = false;
                    if(activity.progressDialog != null && activity.progressDialog.isShowing())
                        activity.progressDialog.dismiss();
                    activity.handler.removeCallbacks(activity.timeoutTask);
                    break;
                }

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
