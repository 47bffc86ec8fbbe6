/*
 * Handles a file-login dialog. On login it reads the "controllers" array from the returned JSON
 * object and turns each entry into a map of its address and type. It then opens
 * HuifuServerActivity with that list under the extra "lists". Cancel only closes the dialog.
 */
package com.PelmeTec.shezhi.gaoji;

import android.content.Intent;

import com.PelmeTec.view.DialogWenjiandengluView;
import com.belvira.tools.DialogHolder2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

class GaojiFileLoginListener implements DialogWenjiandengluView.LoginListener {
    final GaojiActivity activity;
    final DialogHolder2 dialogHolder;

    GaojiFileLoginListener(GaojiActivity activity, DialogHolder2 dialogHolder) {
        this.activity = activity;
        this.dialogHolder = dialogHolder;
    }

    @Override // com.PelmeTec.view.DialogWenjiandengluView.LoginListener
    public void onCancel() {
        if (this.dialogHolder.dialog != null) {
            this.dialogHolder.dialog.dismiss();
        }
    }

    @Override // com.PelmeTec.view.DialogWenjiandengluView.LoginListener
    public void onLogin(Object obj) {
        if (this.dialogHolder.dialog != null) {
            this.dialogHolder.dialog.dismiss();
        }
        try {
            JSONArray jSONArray = ((JSONObject) obj).getJSONArray("controllers");
            ArrayList<Map<String, String>> arrayList = new ArrayList<>();
            for (int i = 0; i < jSONArray.length(); i++) {
                // A missing key, a wrong value type or a non-JSONObject result throws and is
                // printed below. In that case no screen opens and entries read so far are dropped.
                JSONObject jSONObject = (JSONObject) jSONArray.get(i);
                String addr = jSONObject.getString("controlleraddr");
                int type = jSONObject.getInt("controllertype");
                HashMap hashMap = new HashMap();
                hashMap.put("controlleraddr", addr);
                // The type is stored as a string so every map value is a String; for example, type
                // 3 becomes "3".
                hashMap.put("controllertype", type + "");
                arrayList.add(hashMap);
            }
            Intent intent = new Intent();
            // An ArrayList of HashMaps is Serializable, which lets the list travel as a single
            // Intent extra.
            intent.putExtra("lists", arrayList);
            this.activity.openActivity(HuifuServerActivity.class, intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
