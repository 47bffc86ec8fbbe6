/*
 * Shows a short upload-error toast on the application context, using the message's what value as
 * the error code; owner is kept but not read here.
 */
package app.protocol;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.belvira.icontrol.utilities.YtlAppliction;

class ToastHandler extends Handler {

    final CommClient owner;

    ToastHandler(final CommClient owner_) {
        super();
        owner = owner_;

    }

    @Override
    public void handleMessage(Message msg) {
        Toast.makeText(YtlAppliction.getInstance(),
                "上传出错，错误码： " + msg.what, Toast.LENGTH_SHORT).show();
    }


}
