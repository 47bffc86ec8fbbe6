/*
 * Tab bar listener for the password screen ShezhiGenggaiMima: help closes it. Settings reads and
 * trims the three password fields, then checks them in a fixed order before asking the activity to
 * change either the controller or the configuration password. Each failed check shows one toast
 * and returns, so only the first problem found is reported.
 */
package com.PelmeTec.shezhi.kongzhiqi;

import com.PelmeTec.listener.TabListener;
import com.PelmeTec.ui.CustomToast;
import com.pelmetec.R;
import com.belvira.tools.VersionUtil;

class GenggaiMimaDialogCallback implements TabListener {

    private final ShezhiGenggaiMima activity;

    GenggaiMimaDialogCallback(ShezhiGenggaiMima activity) {
        this.activity = activity;
    }

    @Override
    public void onHelpClick() {
        activity.finish();
    }

    @Override
    public void onSettingsClick() {
        // The trimmed values are stored on the activity, where the change call and the result
        // handler later read confirmPassword.
        activity.oldPassword = activity.oldPasswordEdit.getText().toString().trim();
        activity.newPassword = activity.newPasswordEdit.getText().toString().trim();
        activity.confirmPassword = activity.confirmPasswordEdit.getText().toString().trim();
        if (VersionUtil.isBlank(activity.oldPassword)) {
            CustomToast.showCenterToast(activity, activity.getResources().getString(R.string.act_setup_password_not_null_warning));
            activity.oldPasswordEdit.setText("");
            return;
        }
        if (VersionUtil.isBlank(activity.newPassword)) {
            CustomToast.showCenterToast(activity, activity.getResources().getString(R.string.act_setup_newpassword_not_null_warning));
            activity.newPasswordEdit.setText("");
            return;
        }
        // All three must be exactly six characters after trimming. The confirm field is checked
        // only here, so an empty confirm entry gets this length message rather than a blank-field
        // warning.
        if (activity.oldPassword.length() != 6 || activity.newPassword.length() != 6 || activity.confirmPassword.length() != 6) {
            CustomToast.showCenterToast(activity, activity.getResources().getString(R.string.act_add_controller_password_valid));
            return;
        }
        if (activity.newPassword.equals(activity.confirmPassword)) {
            // A type other than 1 or 2 passes every check but sends no request.
            if (activity.type == 1) {
                activity.changeControllerPassword();
            } else if (activity.type == 2) {
                activity.changeConfigPassword();
            }
        } else {
            CustomToast.showCenterToast(activity, activity.getResources().getString(R.string.str_confirm_password_does_not_newpassword));
            activity.confirmPasswordEdit.setText("");
        }
    }

    @Override
    public void onExitClick() {
    }
}
