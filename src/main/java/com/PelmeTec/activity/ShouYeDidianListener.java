/*
 * Handles a selection result that arrives as a map with an Integer "id" entry. 0 opens
 * DidianListActivity, 1 and 2 are passed on to checkLogin, and any other value does nothing.
 */
package com.PelmeTec.activity;

import android.content.Intent;

import com.PelmeTec.listener.ValueListener;
import com.PelmeTec.shezhi.didian.DidianListActivity;

import java.util.Map;

class ShouYeDidianListener implements ValueListener {
    final ShouYeActivity activity;
    ShouYeDidianListener(ShouYeActivity a) { activity = a; }
    @Override
    @SuppressWarnings("unchecked")
    public void onValueResult(Object result) {
        Map<String, Object> map = (Map<String, Object>) result;
        // A missing id fails here when null is unboxed, and a non-Integer id fails at the cast.
        int value = (Integer) map.get("id");
        switch (value) {
        case 0:
            activity.startActivity(new Intent(activity, DidianListActivity.class));
            break;
        case 1:
            activity.checkLogin(1);
            break;
        case 2:
            activity.checkLogin(2);
            break;
        }
    }
}
