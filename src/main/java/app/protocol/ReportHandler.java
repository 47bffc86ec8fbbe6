/*
 * Runs on an Android Handler and reacts only to message code 39315. When the home screen instance
 * exists, it resets AppConfig.retryCount to 1 and back-dates the update time of the controller
 * whose id is the absolute value of arg1. It saves that controller and then asks the home screen
 * to refresh controller status. Other codes are ignored, and any exception is printed rather than
 * thrown.
 */
package app.protocol;

import android.os.Handler;
import android.os.Message;

import app.state.AppConfig;
import com.PelmeTec.activity.ShouYeActivity;
import com.belvira.icontrol.entities.Controller;

class ReportHandler extends Handler {

    final CommClient owner;

    ReportHandler(final CommClient owner_) {
        super();
        owner = owner_;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        try {
            switch (msg.what) {
                case 39315:
                    int id = msg.arg1;
                    if (ShouYeActivity.instance != null) {
                        AppConfig.retryCount = 1;
                        Controller controller = owner.deviceStore
                                .findById(Math.abs(id));

                        if (controller != null) {
                            // 将控制器的更新时间回拨 up_time 秒
                            int up_time;
                            if (AppConfig.loggedIn) {
                                up_time = 60 * 60 * 4;
                            } else {
                                up_time = 120;
                            }
                            // Stored as epoch milliseconds in a string. Example: not logged in and
                            // now = 1,000,000 gives 1,000,000 - 120,000 = 880,000. The logged-in
                            // value is 14,400 s × 1000 = 14,400,000, which still fits in an int.
                            controller.setUpdatetime(""
                                    + (System.currentTimeMillis() - (up_time * 1000)));
                            owner.deviceStore.update(controller);

                        }

                        ShouYeActivity.instance.updateControllerStatus();
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
