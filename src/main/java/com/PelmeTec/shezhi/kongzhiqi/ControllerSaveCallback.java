/*
 * Validates and saves the controller form of the edit activity when the title bar's settings
 * action fires; help closes the screen and exit does nothing. Each check reads the trimmed text of
 * an edit field, shows a centred toast on the first failure and stops, sometimes clearing the
 * offending field. An editIndex other than -1 selects edit mode, which loads the stored controller
 * by that id; -1 selects add mode, which builds a new one. After a save, the controller sender is
 * told of the change, the config store's update flag is set to 1, a default sync runs and the
 * activity finishes with RESULT_OK.
 */
package com.PelmeTec.shezhi.kongzhiqi;

import com.PelmeTec.listener.TabListener;
import com.PelmeTec.ui.CustomToast;
import com.pelmetec.R;
import app.state.AppConfig;
import app.store.ConfigStore;
import com.belvira.icontrol.entities.Controller;
import com.belvira.icontrol.utilities.CommonUtils;
import com.belvira.icontrol.utilities.Constants;
import com.belvira.icontrol.utilities.SyncHelper;
import com.belvira.tools.VersionUtil;

class ControllerSaveCallback implements TabListener {
    final ShezhiXiugaizhinengkongzhiActivity activity;

    ControllerSaveCallback(ShezhiXiugaizhinengkongzhiActivity activity) {
        this.activity = activity;
    }

    @Override // com.PelmeTec.listener.TabListener
    public void onHelpClick() {
        this.activity.finish();
    }

    @Override // com.PelmeTec.listener.TabListener
    public void onSettingsClick() {
        // Name and password are read first so their checks run before the other fields are looked
        // at; later steps re-read the fields rather than reuse these values.
        String nameValue = this.activity.nameEdit.getText().toString().trim();
        String passwordValue = this.activity.passwordEdit.getText().toString().trim();
        if (nameValue.length() == 0) {
            CustomToast.showCenterToast(this.activity, this.activity.getString(R.string.act_add_controller_name_not_null));
            return;
        }
        // Under either language code the name may take at most 20 bytes as
        // CommonUtils.getByteLength counts them, and a longer name is cleared from its field;
        // other language codes have no length limit here.
        if (this.activity.languageCode.equalsIgnoreCase(Constants.typeFirst) && CommonUtils.getByteLength(nameValue) > 20) {
            CustomToast.showCenterToast(this.activity, this.activity.getString(R.string.act_add_controller_length_limit_warning));
            this.activity.nameEdit.setText("");
            return;
        }
        if (this.activity.languageCode.equalsIgnoreCase(Constants.typeSecond) && CommonUtils.getByteLength(nameValue) > 20) {
            CustomToast.showCenterToast(this.activity, this.activity.getString(R.string.act_add_controller_length_limit_warning));
            this.activity.nameEdit.setText("");
            return;
        }
        // An empty password has its own message; a length other than six, or text that
        // isSixDigitCode rejects, shares a second message.
        if (passwordValue.length() == 0) {
            CustomToast.showCenterToast(this.activity, this.activity.getString(R.string.act_add_controller_password_not_null));
            return;
        }
        if (passwordValue.length() != 6) {
            CustomToast.showCenterToast(this.activity, this.activity.getString(R.string.act_add_controller_password_valid));
            return;
        }
        if (!CommonUtils.isSixDigitCode(passwordValue)) {
            CustomToast.showCenterToast(this.activity, this.activity.getString(R.string.act_add_controller_password_valid));
            return;
        }
        String ipValue = this.activity.ipEdit.getText().toString().trim();
        String descriptionValue = this.activity.descriptionEdit.getText().toString().trim();
        String portValue = this.activity.portEdit.getText().toString().trim();
        if (ipValue.length() == 0) {
            CustomToast.showCenterToast(this.activity, this.activity.getString(R.string.act_add_controller_ip_not_null));
            return;
        }
        // From here the checks form one if-else chain, so a failure falls through to the method's
        // end instead of returning. An empty port or one longer than five characters fails before
        // isPortNumber is asked, e.g. "123456" is rejected by length alone.
        if (!CommonUtils.isIpAddress(ipValue)) {
            CustomToast.showCenterToast(this.activity, this.activity.getString(R.string.act_setup_ip_valid_warning));
            this.activity.ipEdit.setText("");
        } else if (portValue.length() == 0 || portValue.length() > 5) {
            CustomToast.showCenterToast(this.activity, this.activity.getString(R.string.act_add_controller_port_valid));
        } else if (!CommonUtils.isPortNumber(portValue)) {
            CustomToast.showCenterToast(this.activity, this.activity.getString(R.string.act_add_controller_port_valid));
        } else {
            String oldName;
            Controller controller;
            // In edit mode the controller is fetched using editIndex as its id, and the old name
            // is kept so a rename can be checked and put back.
            if (this.activity.editIndex != -1) {
                controller = this.activity.controllerStore.getSceneById(this.activity.editIndex);
                oldName = controller.getName();
            } else {
                oldName = null;
                controller = new Controller();
                // The new id is the highest controller id + 1.
                controller.setControllerId(this.activity.controllerStore.getMaxId() + 1);
            }
            String addressValue = this.activity.addressEdit.getText().toString().trim();
            // Edit mode saves whatever the address field holds; add mode needs an address of
            // exactly 8 characters, or the final toast asks for a correct one.
            if (this.activity.editIndex != -1 || addressValue.length() == 8) {
                controller.setName(this.activity.nameEdit.getText().toString().trim());
                controller.setIpAddress(this.activity.ipEdit.getText().toString().trim());
                controller.setDescription(this.activity.descriptionEdit.getText().toString().trim());
                controller.setConnectPassword(this.activity.passwordEdit.getText().toString().trim());
                controller.setPort(Integer.valueOf(this.activity.portEdit.getText().toString().trim()).intValue());
                // The address is written only when the activity's own address is blank, so a
                // controller with a known address keeps the one it has.
                if (VersionUtil.isBlank(this.activity.address)) {
                    controller.setAddress(this.activity.addressEdit.getText().toString().trim());
                }
                controller.setDefault(this.activity.isDefault);
                if (this.activity.editIndex != -1) {
                    // If this controller is marked default, the activity's clearAllDefaults runs
                    // before the row is written.
                    if (this.activity.isDefault) {
                        this.activity.clearAllDefaults();
                    }
                    // Only a changed name is checked against the store; a stored controller with
                    // an id above zero counts as a clash, which puts the old name back in the
                    // field and stops before the row is written.
                    if (!nameValue.equals(oldName)) {
                        Controller duplicate = this.activity.controllerStore.getSceneByName(nameValue);
                        if (duplicate.getControllerId() > 0) {
                            CustomToast.showCenterToast(this.activity, this.activity.getString(R.string.name_exist));
                            this.activity.nameEdit.setText("" + oldName);
                            return;
                        }
                    }
                    // The row is written, the sender gets the id, address and port, then the
                    // update flag, sync and RESULT_OK (-1) follow in that order before the screen
                    // closes.
                    this.activity.controllerStore.updateSceneRow(controller);
                    this.activity.controllerSender.sendUpdate(controller.getControllerId(), controller.getIpAddress(), controller.getPort());
                    ConfigStore.setIsUpdate(1);
                    SyncHelper.syncDefault();
                    this.activity.setResult(-1);
                    this.activity.finish();
                } else if (this.activity.isNameUnique(nameValue)) {
                    Controller duplicate = this.activity.controllerStore.getSceneByName(nameValue);
                    if (duplicate.getControllerId() > 0) {
                        CustomToast.showCenterToast(this.activity, this.activity.getString(R.string.name_exist));
                        this.activity.nameEdit.setText("");
                        return;
                    }
                    Controller existing = this.activity.controllerStore.getSceneByCode(ipValue);
                    if (existing.getControllerId() > 0) {
                        CustomToast.showCenterToast(this.activity, this.activity.getString(R.string.act_add_controller_ip_exist));
                        this.activity.ipEdit.setText("");
                        return;
                    }
                    // A new default clears the others; otherwise, when the activity reports no
                    // controllers yet, this first one becomes default on its own.
                    if (this.activity.isDefault) {
                        this.activity.clearAllDefaults();
                    } else if (this.activity.hasNoControllers()) {
                        controller.setDefault(true);
                    }
                    // The update time is the current epoch milliseconds written as a decimal
                    // string.
                    controller.setUpdatetime("" + System.currentTimeMillis());
                    this.activity.controllerStore.saveScene(controller);
                    String downloadUrl = ConfigStore.getDownloadUrl();
                    this.activity.controllerSender.sendAdd(controller.getControllerId(), controller.getIpAddress(), downloadUrl, controller.getPort(), controller.getDescription(), true);
                    ConfigStore.setIsUpdate(1);
                    // When the shared string cache exists, the controller's address is mapped to
                    // the current time in hex without seconds, cut to its last 8 characters; e.g.
                    // a 10-character value keeps characters 3 to 10.
                    if (AppConfig.stringCache != null) {
                        String hexTime = CommonUtils.currentTimeHexWithoutSeconds();
                        try {
                            if (hexTime.length() > 8) {
                                hexTime = hexTime.substring(hexTime.length() - 8, hexTime.length());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        AppConfig.stringCache.put(controller.getAddress(), hexTime);
                    }
                    SyncHelper.syncDefault();
                    this.activity.setResult(-1);
                    this.activity.finish();
                } else {
                    // A failed isNameUnique clears the name field and saves nothing.
                    CustomToast.showCenterToast(this.activity, this.activity.getString(R.string.act_controller_nameExist));
                    this.activity.nameEdit.setText("");
                }
            } else {
                CustomToast.showCenterToast(this.activity, this.activity.getResources().getString(R.string.str_correct_controller_address));
            }
        }
    }

    @Override // com.PelmeTec.listener.TabListener
    public void onExitClick() {
    }
}
