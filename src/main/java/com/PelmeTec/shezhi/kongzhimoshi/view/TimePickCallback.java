/*
 * Takes the time chosen in the picker, closes the picker's dialog and writes the time into the
 * start or end field of XianzhiTiaojianView, in the 时/分 form that its parseTime reads back.
 */
package com.PelmeTec.shezhi.kongzhimoshi.view;

import android.app.AlertDialog;

import com.PelmeTec.listener.DataListener;
import com.belvira.icontrol.utilities.LogUtils;
import com.belvira.tools.DialogHolder2;

class TimePickCallback implements DataListener {
    final XianzhiTiaojianView view;
    final DialogHolder2 dialogHolder;
    final int index;

    TimePickCallback(XianzhiTiaojianView xianzhiTiaojianView, DialogHolder2 dialog, int i) {
        view = xianzhiTiaojianView;
        dialogHolder = dialog;
        index = i;
    }

    @Override
    public void onDataResult(Object msg) {
        AlertDialog dialog = dialogHolder.dialog;
        if (dialog != null) {
            dialog.dismiss();
        }
        // The expected result is a string such as "8-30", which becomes "8时30分". Text without "-"
        // leaves the field unchanged, and a non-String result or a non-numeric part is caught and
        // only printed.
        if (msg != null) {
            try {
                String timeStr = (String) msg;
                if (timeStr.contains("-")) {
                    String[] timeArray = timeStr.split("-");
                    if (timeArray.length >= 2) {
                        int hour = Integer.parseInt(timeArray[0]);
                        int minute = Integer.parseInt(timeArray[1]);
                        LogUtils.logDebug("====" + hour + "分" + minute);
                        String formattedTime = hour + "时" + minute + "分";
                        // Index 0 is the start time; any other index writes the end time.
                        if (index == 0) {
                            view.startTimeText.setText(formattedTime);
                        } else {
                            view.endTimeText.setText(formattedTime);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onStart() {
        AlertDialog dialog = dialogHolder.dialog;
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
