/*
 * Maps a numeric error code to a centered toast: 3 is a password error, 5 and 6 share the
 * update-your-controller text, and 13 and 11 each have their own string. Any other code, including
 * 0, shows nothing.
 */
package com.PelmeTec.sync;

import android.content.Context;

import com.PelmeTec.ui.CustomToast;
import com.pelmetec.R;

public class ErrorMessageHelper {
    public static void showErrorToast(int i, Context context) {
        if (i == 3) {
            CustomToast.showCenterToast(context, context.getString(R.string.str_connect_password_error));
            return;
        }
        if (i == 5 || i == 6) {
            CustomToast.showCenterToast(context, context.getString(R.string.str_update_your_controller));
            return;
        }
        if (i == 13) {
            CustomToast.showCenterToast(context, context.getString(R.string.str_cunchuka_anzhuo_tishi));
            return;
        }
        if (i == 11) {
            CustomToast.showCenterToast(context, context.getString(R.string.Str_Kongzhiqi_IO_error));
        }
    }
}
