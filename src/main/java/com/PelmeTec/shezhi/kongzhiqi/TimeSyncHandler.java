/*
 * Applies time-sync results to ShezhiDuishiActivity on the handler's thread. Every message first
 * zeroes the shared Constants.timeoutCounter and clears the waiting and connected flags. Message 0
 * shows a time read back as a Time object, 1 reports a timeout, and 2 and 3 show the phone's
 * current time after a successful or failed correction. Message 4 updates controller statuses from
 * controllerSelector's success list and may save the server address and close the screen. Message
 * 8 shows an error toast for msg.arg1, and any exception is printed and swallowed.
 */
package com.PelmeTec.shezhi.kongzhiqi;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.text.format.Time;
import android.widget.Toast;

import com.PelmeTec.sync.ErrorMessageHelper;
import com.pelmetec.R;
import com.belvira.icontrol.entities.Controller;
import com.belvira.icontrol.utilities.Constants;
import com.belvira.icontrol.utilities.LogUtils;
import com.belvira.tools.VersionUtil;
import com.belvira.tools.jichuActivity;
import app.state.AppConfig;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

class TimeSyncHandler extends Handler {
    final ShezhiDuishiActivity activity;

    TimeSyncHandler(ShezhiDuishiActivity activity) {
        this.activity = activity;
    }

    @SuppressLint("SimpleDateFormat")
    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        try {
            Constants.timeoutCounter = 0;
            activity.waiting = false;
            // Clearing connected here ends TimeSyncPollTask's loop, because its next run sees
            // false and returns without reposting.
            activity.connected = false;
            switch (msg.what) {
                case 0x00:
                    if (activity.progressDialog != null) {
                        activity.progressDialog.dismiss();
                    }
                    activity.connectionManager.stopWaiting();
                    // 显示日期、时间、时区
                    Time time = (Time) msg.obj;
                    // Unpadded fields still parse, because SimpleDateFormat ignores the count of
                    // pattern letters for numeric fields when parsing. For example, time.month 2
                    // is sent as "3" and is read as the third month.
                    SimpleDateFormat sdf = new SimpleDateFormat(
                            "yyyy-MM-dd HH:mm:ss");
                    Date date = null;
                    try {
                        // Time.month counts from 0, so one is added to give the parser the
                        // calendar month. If parsing fails, the current device time is
                        // used.
                        String st = time.year + "-" + (time.month + 1) + "-"
                                + time.monthDay + " " + time.hour + ":"
                                + time.minute + ":" + time.second;
                        LogUtils.logDebug("====shijian===" + st);
                        date = sdf.parse(st);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    // A failed parse leaves date null, so the phone's current time is shown
                    // instead of the controller's.
                    if (date == null) {
                        date = new Date(System.currentTimeMillis());
                    }
                    // This log prints the raw zero-based month, unlike the string parsed above.
                    LogUtils.logDebug("===" + time.year + "年" + time.month + "月"
                            + time.monthDay + "日" + time.hour + "时"
                            + time.minute + "分" + time.second + "秒"
                            + time.timezone);

                    // time.timezone is passed through as the zone label, while cases 2 and 3 pass
                    // an empty string.
                    activity.showDateTime(date, time.timezone);
                    activity.onTimeResult(true);
                    break;

                case 0x01: // 超时间
                    if (activity.progressDialog != null) {
                        activity.progressDialog.dismiss();
                    }
                    activity.connectionManager.stopWaiting();
                    activity.showToast(activity.getResources().getString(
                            R.string.str_time_tick_timeout), Toast.LENGTH_SHORT);
                    activity.onTimeResult(false);
                    break;

                case 0x02: // 时间校对成功
                    if (activity.progressDialog != null) {
                        activity.progressDialog.dismiss();
                    }
                    activity.connectionManager.stopWaiting();
                    activity.showToast(activity.getResources().getString(
                            R.string.str_time_tick_succeed), Toast.LENGTH_SHORT);
                    // 显示日期、时间、时区
                    Date date2 = Calendar.getInstance().getTime();
                    // After a correction, successful or not, the screen shows the phone's current
                    // time, not a value read back from the controller.
                    activity.showDateTime(date2, "");
                    activity.onTimeResult(true);
                    break;

                case 0x03: // 时间校对失败
                    if (activity.progressDialog != null) {
                        activity.progressDialog.dismiss();
                    }
                    activity.connectionManager.stopWaiting();
                    Date date3 = Calendar.getInstance().getTime();
                    activity.showDateTime(date3, "");
                    activity.onTimeResult(false);
                    break;

                case 0x04:
                    if (activity.progressDialog != null) {
                        activity.progressDialog.dismiss();
                    }
                    activity.connected = false;
                    AppConfig.resetFlags();

                    if (msg.what == 0x04) {
                        List<Controller> LControllerssl6 = activity.deviceDao
                                .getScenes();
                        // Each scene controller whose address is in the success list gets status
                        // "0", every other one gets "1", and each is written back through
                        // updateStatus. Blank entries in the list never match.
                        for (Controller mController : LControllerssl6) {
                            boolean isChecked = false;
                            for (String address : activity.controllerSelector
                                    .getSuccessList()) {
                                if (!VersionUtil.isBlank(address)
                                        && address
                                        .equals(mController.getAddress())) {
                                    isChecked = true;
                                    break;
                                }
                            }

                            if (isChecked) {
                                mController.setStatus("0");
                            } else {
                                mController.setStatus("1");
                            }

                            activity.deviceDao.updateStatus(mController);
                        }
                    }

                    if (msg.what == 0x04) {
                        // Only the upload-success or timeout text leads to feedback. A timeout
                        // while logged in shows msg_shangchuan_shibai through
                        // jichuActivity.showMessage instead of the toast, and any other result
                        // message shows nothing here.
                        if (activity.controllerSelector.buildResultMessage().equals(activity.getResources().getString(R.string.str_configuration_up_succeed)) ||
                                activity.controllerSelector.buildResultMessage().equals(activity.getResources().getString(R.string.over_time))) {
                            if (activity.controllerSelector.buildResultMessage().equals(activity.getResources().getString(R.string.over_time)) && AppConfig.loggedIn) {
                                // 上传配置失败
                                jichuActivity.showMessage(activity, activity.getString(R.string.msg_shangchuan_shibai));
                            } else {
                                Toast.makeText(activity.getBaseContext(), activity.controllerSelector.buildResultMessage(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    } else {
                        Toast.makeText(
                                activity.getBaseContext(),
                                activity.getResources().getString(
                                        R.string.str_configuration_download_succeed),
                                Toast.LENGTH_SHORT).show();
                    }
                    // Unless the result is the timeout text, the trimmed serverIpEditText value
                    // becomes AppConfig.serverHost, is stored under "Server" in the "BelviRa"
                    // preferences, and the screen closes. A timeout keeps the screen open.
                    if (msg.what != 0x04
                            || !activity.controllerSelector.buildResultMessage().equals(
                            activity.getResources().getString(
                                    R.string.over_time))) {
                        AppConfig.serverHost = activity.serverIpEditText
                                .getText().toString().trim();
                        SharedPreferences sharedPreferencesUp = activity
                                .getSharedPreferences("BelviRa", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editorUp = sharedPreferencesUp.edit();// 获取编辑器
                        editorUp.putString("Server", activity.serverIpEditText
                                .getText().toString().trim());
                        // commit writes synchronously, so the address is stored before finish
                        // closes the activity.
                        editorUp.commit();
                        activity.finish();
                    }
                    break;
                case 0x08:// 错误提示
                    // arg1 carries the error code that ErrorMessageHelper turns into a toast.
                    ErrorMessageHelper.showErrorToast(msg.arg1, activity);
                    break;
            }
        } catch (Exception e) {
            // Exceptions are only printed; the flags and counter were already reset at the top, so
            // polling stays stopped even when a case fails part way.
            e.printStackTrace();
        }
    }
}
