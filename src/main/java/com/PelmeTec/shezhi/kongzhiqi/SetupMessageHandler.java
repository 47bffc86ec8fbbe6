/*
 * Receives results of the controller queries for ShezhiGujianActivity and writes them into its
 * adapterData rows, which are matched by address under itemKeys[1]. It then refreshes listAdapter.
 * what 1 records a firmware version, 3 records mode and flag, 2 and 8 move to the next query or
 * stop, 4 only closes the loading dialog, and 5 reports a setup result. Stopping means closing
 * loadingDialog, resetting queryPosition and removing queryRunnable from mainHandler.
 */
package com.PelmeTec.shezhi.kongzhiqi;

import android.os.Handler;
import android.os.Message;

import com.PelmeTec.activity.ShouYeActivity;
import com.PelmeTec.sync.ErrorMessageHelper;
import com.PelmeTec.ui.CustomToast;
import com.pelmetec.R;
import com.belvira.icontrol.entities.Controller;

import java.util.Iterator;
import java.util.Map;

class SetupMessageHandler extends Handler {
	final ShezhiGujianActivity activity;

	SetupMessageHandler(ShezhiGujianActivity shezhigujianactivity) {
		super();
		activity = shezhigujianactivity;
	}

	public void handleMessage(Message message) {
		super.handleMessage(message);
		// cleared as soon as one list entry is still empty
		int allRead = 1;
		try {
			if (message.what == 1) {
				Controller controller = (Controller) message.obj;
				Iterator iterator = activity.adapterData.iterator();
				do {

					if (!iterator.hasNext())
						break;
					Map map1 = (Map) iterator.next();
					if (!((String) map1.get(activity.itemKeys[1])).equals(controller.getAddress()))
						continue;
					// Only the first row with the matching address is updated.
					map1.put(activity.itemKeys[2], controller.getFirmwareVersion());
					break;
				} while (true);
				Iterator iterator1 = activity.adapterData.iterator();
				do {
					if (!iterator1.hasNext())
						break;
					Map map2 = (Map) iterator1.next();
					// Both null and "" count as a version not yet received.
					if (map2.get(activity.itemKeys[2]) == null
							|| "".equals(map2.get(activity.itemKeys[2]))) {
						allRead = 0;
						break;
					}
				} while (true);
				// Once every row has a version, polling stops.
				if (allRead != 0) {
					activity.queryPosition = 0;
					{
						if (activity.loadingDialog != null)
							activity.loadingDialog.dismiss();
					}
					activity.queryPosition = 0;
					activity.mainHandler.removeCallbacks(activity.queryRunnable);
				}
				activity.listAdapter.notifyDataSetChanged();
			} else if (message.what == 2) {
				// currentIndex below the controller count queries that controller; otherwise
				// querying ends.
				if (activity.currentIndex < activity.controllers.size()) {
					activity.queryFirmware(activity.currentIndex);
				} else {
					{
						if (activity.loadingDialog != null)
							activity.loadingDialog.dismiss();
					}
					activity.queryPosition = 0;
					activity.mainHandler.removeCallbacks(activity.queryRunnable);
				}
				Iterator iterator3 = activity.adapterData.iterator();
				do {
					if (!iterator3.hasNext())
						break;
					Map map4 = (Map) iterator3.next();
					if (map4.get(activity.itemKeys[2]) == null
							|| "".equals(map4.get(activity.itemKeys[2]))) {
						// Rows still without a version get the no-firmware text and empty mode and
						// flag columns, and the controller is marked online if the home screen
						// instance exists.
						map4.put(activity.itemKeys[2],
								activity.getResources().getString(R.string.str_no_controller_firmware));
						map4.put(activity.itemKeys[3], "");
						map4.put(activity.itemKeys[4], "");
						if (ShouYeActivity.instance != null) {
							ShouYeActivity.instance.markControllerOnline((String) map4.get(activity.itemKeys[1]));
						}
						continue;
					}
					// Rows that have a version are refreshed from deviceDao by address.
					Controller controller4 = activity.deviceDao.getSceneByKey((String) map4.get(activity.itemKeys[1]));
					map4.put(activity.itemKeys[2], controller4.getFirmwareVersion());
				} while (true);
				activity.listAdapter.notifyDataSetChanged();
			} else if (message.what == 3) {
				String s1 = (String) message.obj;
				int i1 = message.arg1;
				int j1 = message.arg2;
				Iterator iterator5 = activity.adapterData.iterator();
				do {
					if (!iterator5.hasNext())
						break;
					Map map5 = (Map) iterator5.next();
					if (!((String) map5.get(activity.itemKeys[1])).equals(s1))
						continue;
					// arg1 equal to 1 selects the distributed-mode text and any other value the
					// standard one. arg2 nonzero stores "T" and 0 stores "F", so arg1=1, arg2=0
					// gives the distributed text and "F".
					map5.put(
							activity.itemKeys[3],
							i1 != 1 ? activity.getResources().getString(
									R.string.UI_title_Kongzhi_moshi_Biaozhun) : activity
									.getResources().getString(
											R.string.UI_title_Kongzhi_moshi_Fenbushi));
					map5.put(activity.itemKeys[4], j1 != 0 ? "T" : "F");
					break;
				} while (true);
				Iterator iterator6 = activity.adapterData.iterator();
				do {
					if (!iterator6.hasNext())
						break;
					Map map6 = (Map) iterator6.next();
					// This check looks at the mode column, not the firmware column.
					if (map6.get(activity.itemKeys[3]) == null
							|| "".equals(map6.get(activity.itemKeys[3]))) {
						allRead = 0;
						break;
					}
				} while (true);
				if (allRead != 0) {
					if (activity.currentIndex < activity.controllers.size()) {
						activity.queryFirmware(activity.currentIndex);
					} else {
						{
							if (activity.loadingDialog != null)
								activity.loadingDialog.dismiss();
						}
						activity.queryPosition = 0;
						activity.mainHandler.removeCallbacks(activity.queryRunnable);
					}
				}
				activity.listAdapter.notifyDataSetChanged();
			} else if (message.what == 4) {
				if (activity.loadingDialog != null)
					activity.loadingDialog.dismiss();
				activity.listAdapter.notifyDataSetChanged();
			} else if (message.what == 5) {
				if (activity.loadingDialog != null) {
					activity.loadingDialog.dismiss();
				}
				// The timer is cancelled, and arg1 equal to 1 shows success while any other value
				// shows failure.
				activity.forwardBusy = true;
				activity.queryTimer.cancel();
				activity.listAdapter.notifyDataSetChanged();
				if (message.arg1 == 1) {
					CustomToast.showCenterToast(activity,
									activity.getResources().getString(R.string.str_setup_succeed));
				} else {
					CustomToast.showCenterToast(activity,
							activity.getResources().getString(R.string.str_setup_fail));
				}
			} else if (message.what == 8) {

				if (activity.currentIndex < activity.controllers.size()) {
					activity.queryFirmware(activity.currentIndex);
				} else {
					{
						if (activity.loadingDialog != null)
							activity.loadingDialog.dismiss();
					}
					activity.queryPosition = 0;
					activity.mainHandler.removeCallbacks(activity.queryRunnable);
				}
				// arg1 carries the error code passed to the helper.
				ErrorMessageHelper.showErrorToast(message.arg1, activity);

			}
		} catch (Exception exception) {
			// Any failure, such as a wrong type in message.obj, is printed and the message
			// dropped.
			exception.printStackTrace();
		}
	}
}
