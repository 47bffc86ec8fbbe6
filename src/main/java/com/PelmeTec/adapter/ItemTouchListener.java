/*
 * Records which part of a ChangyongListAdapter cell was touched by writing a code into the
 * entity's longflag: 1 for the image parts, 3 for the name when the item has a uuidstr, otherwise
 * 0. It runs on every MotionEvent, not only on touch-down. For example, an entity at longflag 3
 * touched on customImageView1 gets 0 on touch-down, then 1 on the move and up events that follow.
 * It returns false, so the view's own touch handling still runs.
 */
package com.PelmeTec.adapter;

import android.view.MotionEvent;
import android.view.View;

import com.pelmetec.R;
import com.belvira.entity.changyong_entity;
import com.belvira.icontrol.utilities.LogUtils;
import com.belvira.tools.VersionUtil;

class ItemTouchListener implements View.OnTouchListener {
    final ChangyongListAdapter adapter;
    final boolean cutopen;

    @Override
    public boolean onTouch(View v, MotionEvent motionEvent) {
        // Only items bound with cutopen true are tracked; other touches pass through untouched.
        if (cutopen)
            try {

                // Reads the position that getView stored under this view's id; any failure here is
                // caught below.
                int idx = ((Integer) v.getTag(v.getId())).intValue();
                changyong_entity beanEnt = (changyong_entity) adapter.items.get(idx);
                switch (v.getId()) {
                    case R.id.customImageView1:
                        // On customImageView1, longflag 3 resets to 0 and any other value becomes
                        // 1.
                        if (beanEnt.longflag == 3) {
                            beanEnt.longflag = 0;
                        } else {
                            beanEnt.longflag = 1;
                        }
                        break;

                    case R.id.imageLL:

                        beanEnt.longflag = 1;

                        break;
                    case R.id.mingcheng_tv:
                        if (!VersionUtil.isBlank(beanEnt.uuidstr)) {
                            beanEnt.longflag = 3;
                        } else {
                            beanEnt.longflag = 0;
                        }
                        break;
                    case R.id.textLL:
                        if (!VersionUtil.isBlank(beanEnt.uuidstr)) {
                            beanEnt.longflag = 3;
                        } else {
                            beanEnt.longflag = 0;
                        }
                        break;

                }
                // Logs the item name with its new longflag for every handled event.
                LogUtils.logUpid(beanEnt.name + "========entity.longflag========" + beanEnt.longflag);
            } catch (Exception e) {
                e.printStackTrace();
            }
        return false;
    }

    ItemTouchListener(ChangyongListAdapter changyonglistadapter, boolean flag) {
        adapter = changyonglistadapter;
        cutopen = flag;
    }
}
