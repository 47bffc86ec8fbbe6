/*
 * Handles the three buttons of the control-mode dialog on the advanced screen, and each button
 * first dismisses the activity's shared alert dialog. Choosing remote checks the stored "token"
 * preference. With no token it asks the activity for its login dialog; with a token but
 * AppConfig.loggedIn false, it starts a login check instead. Choosing local works through the
 * global loggedIn flag, which other screens such as the home screen can read.
 */
package com.PelmeTec.shezhi.gaoji;

import app.state.AppConfig;
import com.PelmeTec.activity.ShouYeActivity;
import com.PelmeTec.ui.CustomToast;
import com.PelmeTec.view.DialogKongzhimoshiView;
import com.pelmetec.R;
import com.belvira.tools.PrefsUtil;
import com.belvira.tools.StringUtils;

class GaojiModeDialogListener implements DialogKongzhimoshiView.ModeSelectListener {
    final GaojiActivity activity;

    GaojiModeDialogListener(GaojiActivity aow) {
        this.activity = aow;
    }

    public void onConfirm() {
        if (this.activity.dialogHolder.alertDialog != null)
            this.activity.dialogHolder.alertDialog.dismiss();
    }

    public void onRemote() {
        if (this.activity.dialogHolder.alertDialog != null)
            this.activity.dialogHolder.alertDialog.dismiss();
        // An empty or missing token goes to the login dialog. If a token exists and loggedIn is
        // already true, nothing more happens.
        if (StringUtils.isEmpty(PrefsUtil.getString(this.activity, "token", ""))) {
            this.activity.showLoginDialog();
        } else if (!AppConfig.loggedIn) {
            this.activity.startLoginCheck();
        }
    }

    public void onLocal() {
        if (this.activity.dialogHolder.alertDialog != null)
            this.activity.dialogHolder.alertDialog.dismiss();
        // Acts only if remote mode is active. It clears the flag, refreshes this screen and the
        // home screen if one exists, and re-inits the local connection.
        if (AppConfig.loggedIn) {
            AppConfig.loggedIn = false;
            // The connection is re-initialised only after the flag has been cleared, and the
            // toast, home icon and local toggle follow that.
            this.activity.controlManager.initConnection();
            CustomToast.showCenterToast(this.activity,
                    this.activity.getString(R.string.switch_to) + this.activity.getString(R.string.local_control));
            if (ShouYeActivity.instance != null)
                ShouYeActivity.instance.updateWifiIcon();
            this.activity.toggleLocalMode();
        }
    }
}
