/*
 * Fills the controller list after a login dialog reports its result: onLogin closes the dialog,
 * reads the "controllers" array from the JSON reply and builds one map per controller holding its
 * address and its type as a string. The maps back a new ServerListAdapter, which is stored on the
 * activity and set on its file list view. onCancel only closes the dialog. Both callbacks share
 * the DialogHolder2 passed in at construction.
 */
package com.PelmeTec.shezhi.kongzhiqi;

import com.PelmeTec.shezhi.kongzhiqi.adapter.ServerListAdapter;
import com.PelmeTec.view.DialogWenjiandengluView;
import com.belvira.tools.DialogHolder2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

class ControllerListLoader implements DialogWenjiandengluView.LoginListener
{

    final ShezhiHuifuActivity activity;
    final DialogHolder2 dialogHelper;

    public void onLogin(Object obj)
    {
        // The holder may have no dialog yet, so the dismiss is guarded.
        if(dialogHelper.dialog != null)
            dialogHelper.dialog.dismiss();
        try
        {
            // The activity's name and path lists are emptied first, so they stay empty even when
            // parsing fails below.
            activity.fileNames.clear();
            activity.filePaths.clear();
            // obj must be a JSONObject with a "controllers" array; a failed cast or a missing key
            // goes to the catch, and the list view keeps its old adapter.
            JSONArray jsonarray = ((JSONObject)obj).getJSONArray("controllers");
            List<Map<String, Object>> arraylist = new ArrayList<>();
            for(int i = 0; i < jsonarray.length(); i++)
            {
                JSONObject jsonobject = (JSONObject)jsonarray.get(i);
                String s = jsonobject.getString("controlleraddr");
                int j = jsonobject.getInt("controllertype");
                Map hashmap = new HashMap();
                hashmap.put("controlleraddr", s);
                // The numeric type is stored as text, for example 3 becomes "3".
                hashmap.put("controllertype", (new StringBuilder()).append("").append(j).toString());
                arraylist.add(hashmap);
            }

            // Each successful login replaces the previous adapter.
            activity.fileSelectDialog = new ServerListAdapter(activity, arraylist);
            activity.fileListView.setAdapter(activity.fileSelectDialog);
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
    }

    public void onCancel()
    {
        if(dialogHelper.dialog != null)
            dialogHelper.dialog.dismiss();
    }

    ControllerListLoader(ShezhiHuifuActivity shezhihuifuactivity, DialogHolder2 dialogholder2)
    {
        super();
        activity = shezhihuifuactivity;
        dialogHelper = dialogholder2;
    }
}
