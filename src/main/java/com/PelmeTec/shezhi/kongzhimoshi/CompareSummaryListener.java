package com.PelmeTec.shezhi.kongzhimoshi;

import com.PelmeTec.shezhi.kongzhimoshi.listener.FlagCallback;
import com.belvira.tools.DialogHolder;
import com.belvira.tools.StringUtils;

/**
 * After a refresh, marks each sensor and trigger that has a link with the same address, then
 * saves.
 */
class CompareSummaryListener implements FlagCallback {
    final UnidentifiedActivity activity;
    final DialogHolder dialog;

    CompareSummaryListener(UnidentifiedActivity activity, DialogHolder dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onChanged(boolean changed) {
        if (dialog != null) {
            dialog.dismiss();
        }

        // When nothing changed, only the dialog closes: no marks are set and nothing is saved.
        if (changed) {
            for (int i = 0; i < activity.sensorItems.size(); i++) {
                for (int j = 0; j < activity.sensorLinks.size(); j++) {
                    // Links with empty addresses are skipped. Matching ignores case, and the first
                    // hit ends the inner loop. Marks are only ever set, never cleared.
                    if (!StringUtils.isEmpty(activity.sensorLinks.get(j).getAddress())) {
                        if (activity.sensorLinks.get(j).getAddress().equalsIgnoreCase(
                                activity.sensorItems.get(i).getAddress())) {
                            activity.sensorItems.get(i).setPitchOn(true);
                            break;
                        }
                    }
                }
            }

            if (null != activity.sensorAdapter) {
                activity.sensorAdapter.notifyDataSetChanged();
            }

            for (int i = 0; i < activity.triggerItems.size(); i++) {
                for (int j = 0; j < activity.triggerLinks.size(); j++) {
                    if (!StringUtils.isEmpty(activity.triggerLinks.get(j).getAddress())) {
                        if (activity.triggerLinks.get(j).getAddress().equalsIgnoreCase(
                                activity.triggerItems.get(i).getAddress())) {
                            activity.triggerItems.get(i).setPitchOn(true);
                            break;
                        }
                    }
                }
            }

            if (null != activity.triggerAdapter) {
                activity.triggerAdapter.notifyDataSetChanged();
            }
            // Saving happens only after both adapters have been notified.
            activity.saveSettings();
        }
    }
}
