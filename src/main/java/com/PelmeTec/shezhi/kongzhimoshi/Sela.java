package com.PelmeTec.shezhi.kongzhimoshi;

import com.PelmeTec.common.db.entity.ConModelItemEntity;
import com.PelmeTec.shezhi.kongzhimoshi.listener.ResultCallback;
import com.belvira.entity.tianjiahuilu_entity;
import com.belvira.tools.DialogHolder;

import java.util.ArrayList;

/**
 * Takes the circuit picker's result and rebuilds the activity's channel list from the ticked
 * entries only.
 */
class Sela implements ResultCallback {
    final UnidentifiedActivity activity;
    final DialogHolder dialog;

    Sela(UnidentifiedActivity activity, DialogHolder dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onResult(Object result) {
        try {
            // The cast is unchecked, so a wrong element type shows up only inside the loop, still
            // within the try.
            ArrayList<tianjiahuilu_entity> selected = (ArrayList<tianjiahuilu_entity>) result;
            // The list is replaced, not extended, so a new pick discards the previous one. If the
            // cast fails, chufaliebiaoList stays empty or only partly filled.
            activity.chufaliebiaoList = new ArrayList<>();

            for (int i = 0; i < selected.size(); i++) {
                // Unticked entries are skipped, so a pick with nothing ticked leaves an empty
                // list.
                if (selected.get(i).isxuanzhong) {
                    ConModelItemEntity entity = new ConModelItemEntity();
                    // Only the address and the hex type are set on each new entity.
                    entity.setAddress(selected.get(i).addr);
                    // The type is stored as lowercase hex without padding, so 26 becomes "1a".
                    entity.setSpare2(Integer.toHexString(selected.get(i).type));
                    activity.chufaliebiaoList.add(entity);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The dialog is dismissed whether or not parsing threw.
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * onComplete only closes the dialog and leaves chufaliebiaoList as it is.
     */
    @Override
    public void onComplete() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
