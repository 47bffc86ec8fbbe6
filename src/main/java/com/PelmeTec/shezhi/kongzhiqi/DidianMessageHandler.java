/*
 * Applies the result of a controller location request to ShezhiDidianActivity on the handler's
 * thread. Each message first dismisses the loading dialog, resets progressState and removes
 * loadingTask from delayHandler. Message 1 saves the coordinates and closes the screen, and 2
 * reports a timeout. Message 3 fills the form from a JsonArgsweizhi_Controller reply using the
 * activity's cityData lookup tables. Message 4 asks the user to update the controller. Any
 * exception is printed and swallowed, so a failure part way through case 3 leaves the form partly
 * filled.
 */
package com.PelmeTec.shezhi.kongzhiqi;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.PelmeTec.ui.CustomToast;
import com.pelmetec.R;
import com.belvira.icontrol.jsonentities.JsonArgsweizhi_Controller;
import com.belvira.tools.StringUtils;
import com.belvira.tools.VersionUtil;

class DidianMessageHandler extends Handler {
    final ShezhiDidianActivity activity;

    DidianMessageHandler(ShezhiDidianActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        try {
            if (activity.loadingDialog != null) {
                activity.loadingDialog.dismiss();
            }

            // These resets run before the switch, so every message ends the in-progress state,
            // including a what value the switch does not handle.
            activity.progressState = 0;
            activity.delayHandler.removeCallbacks(activity.loadingTask);
            switch (msg.what) {
                case 1:
                    // Case 1 saves the activity's own longitude and latitude fields, not values
                    // carried by the message, so those fields must already hold the coordinates
                    // that were sent.
                    activity.saveCoordinates(activity.longitude, activity.latitude);
                    activity.refreshMainScreen(true); // 刷新主界面
                    activity.showToast(activity.getString(R.string.str_setup_succeed)); // 提示已设置成功！
                    activity.finish();
                    break;

                case 2:
                    activity.refreshMainScreen(false); // 刷新主界面
                    activity.showToast(activity.getString(R.string.over_time)); // 提示已超时！
                    break;

                case 3:
                    // msg.obj must be a JsonArgsweizhi_Controller, because any other type throws
                    // ClassCastException into the outer catch. A null reply returns before the
                    // screen is refreshed.
                    JsonArgsweizhi_Controller jsonResponse = (JsonArgsweizhi_Controller) msg.obj;
                    if (jsonResponse == null) {
                        return;
                    }

                    activity.refreshMainScreen(true);
                    if (!VersionUtil.isBlank(jsonResponse.getCountry())) {
                        String str = jsonResponse.getCountry();
                        // A country containing "&#" is converted by charCodesToString before it is
                        // compared with states[0] below, so the comparison sees the converted
                        // text.
                        if (str.contains("&#")) {
                            jsonResponse.setCountry(ShezhiDidianActivity.charCodesToString(str));
                        }
                    }

                    activity.saveCoordinates(jsonResponse.getLongitude(), jsonResponse.getLatitude());

                    // 国家为第一项时显示省、市列表，不显示经纬度
                    if (!activity.states[0].equals(jsonResponse.getCountry())) {
                        // Any country other than states[0] takes this branch, including a blank
                        // one, since equals on null is false. The shop, controller and region rows
                        // are hidden, the coordinate and city rows are shown, and showCoordinates
                        // is set to match.
                        activity.shopLayout.setVisibility(View.GONE);
                        activity.controllerLayout.setVisibility(View.GONE);
                        activity.regionLayout.setVisibility(View.GONE);
                        activity.coordinateLayout.setVisibility(View.VISIBLE);
                        activity.cityLayout.setVisibility(View.VISIBLE);
                        activity.showCoordinates = true;
                    } else {
                        activity.shopLayout.setVisibility(View.VISIBLE);
                        String nowShop = "";
                        // The shop text is cleared so the hint shows; further down it is
                        // overwritten by the province when one is present.
                        activity.shopText.setText(nowShop);
                        activity.shopText.setHint(activity.getResources().getString(R.string.please_select));
                        activity.coordinateLayout.setVisibility(View.GONE);
                        activity.cityLayout.setVisibility(View.GONE);
                        activity.showCoordinates = false;

                        if (!VersionUtil.isBlank(jsonResponse.getProvince()))
                        {
                            String str = jsonResponse.getProvince();
                            if (str.contains("&#")) {
                                jsonResponse.setProvince(ShezhiDidianActivity.charCodesToString(str));
                            }

                            // The converted province is the key into three cityData maps; the
                            // null-or-empty check below covers a province that has no controller
                            // names.
                            activity.controllerNames = activity.cityData.cityNamesByProvince.get(jsonResponse.getProvince());
                            activity.controllerCodeMap = activity.cityData.cityZipcodesByProvince.get(jsonResponse.getProvince());
                            // selectedCode starts as the province's code and is replaced by the
                            // city's code when a city is present and controllerCodeMap is not
                            // null.
                            activity.selectedCode = activity.cityData.provinceZipcodes.get(jsonResponse.getProvince());

                            if (activity.controllerNames == null || activity.controllerNames.length == 0) {
                                activity.controllerLayout.setVisibility(View.GONE); // 控制器名称
                            } else {
                                activity.controllerLayout.setVisibility(View.VISIBLE); // 控制器名称
                                activity.controllerText.setText("");
                                activity.controllerText.setHint(activity.getResources().getString(R.string.please_select));
                            }

                            if (!VersionUtil.isBlank(jsonResponse.getCity()))
                            {
                                String str2 = jsonResponse.getCity();
                                if (str2.contains("&#")) {
                                    // Unlike country and province, the converted city is also kept
                                    // in str2, because str2 is the key for the district maps and
                                    // for the code lookup.
                                    str2 = ShezhiDidianActivity.charCodesToString(str2);
                                    jsonResponse.setCity(str2);
                                }

                                activity.regionNames = activity.cityData.districtNamesByCity.get(str2);
                                activity.regionCodeMap = activity.cityData.districtZipcodesByCity.get(str2);

                                if (activity.controllerCodeMap != null) {
                                    activity.selectedCode = activity.controllerCodeMap.get(str2);
                                }
                            }
                        }
                    }

                    // 位置
                    if (VersionUtil.isBlank(jsonResponse.getCity())) // 地区为空
                    {
                        // With a blank city, selectedName takes the province if there is one; when
                        // both are blank it keeps whatever value it already held.
                        if (!VersionUtil.isBlank(jsonResponse.getProvince())) {
                            activity.selectedName = jsonResponse.getProvince();
                        }
                    } else {
                        activity.selectedName = jsonResponse.getCity();
                    }

                    // The city goes into controllerText and the province into shopText, replacing
                    // the empty text and hints set in the branch above.
                    if (!VersionUtil.isBlank(jsonResponse.getCity()))
                    {
                        activity.controllerText.setText(jsonResponse.getCity()); // 地区
                    }
                    if (!VersionUtil.isBlank(jsonResponse.getProvince())) {
                        activity.shopText.setText(jsonResponse.getProvince());
                    }

                    if (!VersionUtil.isBlank(activity.selectedName)) {
                        activity.typeText.setText(activity.selectedName); // 位置
                    }

                    if (!VersionUtil.isBlank(jsonResponse.getLatitude())) {
                        activity.latitudeEditText.setText(jsonResponse.getLatitude());
                    }

                    if (!VersionUtil.isBlank(jsonResponse.getLongitude())) {
                        activity.longitudeEditText.setText(jsonResponse.getLongitude());
                    }

                    // A blank timezone is skipped; a non-numeric one throws, and the outer catch
                    // stops the rest of this case. Offsets run from -12 upward, so -12 maps to index 0 and
                    // +8 to index 20.
                    if (!VersionUtil.isBlank(jsonResponse.getTimezone())) {
                        int tz = Integer.valueOf(jsonResponse.getTimezone());
                        // The upper bound keeps tz + 12 inside timezones, so an offset beyond the
                        // table leaves cityText unchanged rather than throwing.
                        if (tz >= -12 && tz + 12 < activity.timezones.length) {
                            activity.cityText.setText(activity.timezones[tz + 12]);
                        }
                    }

                    if (VersionUtil.isBlank(jsonResponse.getCountry())) // 国家为空
                    {
                        // A blank country always shows states[1] and warns that the controller has
                        // no location set.
                        activity.countryText.setText(activity.states[1]);
                        CustomToast.showCenterToast(activity, activity.getResources().getString(R.string.str_controller_not_set_location));
                    } else {
                        // Both spellings of the "other" option select states[1], and the warning
                        // then appears only when latitude or longitude is empty; any other country
                        // selects states[0] without a warning.
                        if (jsonResponse.getCountry().equals("其他") || jsonResponse.getCountry().equals("Others")) {
                            activity.countryText.setText(activity.states[1]);
                            if (StringUtils.isEmpty(jsonResponse.getLatitude()) || StringUtils.isEmpty(jsonResponse.getLongitude())) {
                                CustomToast.showCenterToast(activity, activity.getResources().getString(R.string.str_controller_not_set_location));
                            }
                        } else {
                            activity.countryText.setText(activity.states[0]);
                        }
                    }

                    break;

                case 4:
                    activity.showToast(activity.getResources().getString(R.string.str_update_your_controller));
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
