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
            // First pass: a link with a null address never matches, since equalsIgnoreCase(null)
            // is false. Empty addresses are skipped on the sensor side.
            for (int i = 0; i < activity.linkItems.size(); i++) {
                for (int j = 0; j < activity.sensorModelItems.size(); j++) {
                    // Links with empty addresses are skipped. Matching ignores case, and the first
                    // hit ends the inner loop. Marks are only ever set, never cleared.
                    if (!StringUtils.isEmpty(activity.sensorModelItems.get(j).getAddress())) {
                        if (activity.sensorModelItems.get(j).getAddress().equalsIgnoreCase(
                                activity.linkItems.get(i).getAddress())) {
                            activity.linkItems.get(i).setPitchOn(true);
                            break;
                        }
                    }
                }
            }

            // A null adapter only skips the refresh. The marks stay set either way.
            if (null != activity.scrollItemAdapter) {
                activity.scrollItemAdapter.notifyDataSetChanged();
            }

            // Second pass, same rules: a scroll item is marked when any trigger with a non-empty
            // address matches its address, ignoring case.
            for (int i = 0; i < activity.scrollItems.size(); i++) {
                for (int j = 0; j < activity.triggerItems.size(); j++) {
                    if (!StringUtils.isEmpty(activity.triggerItems.get(j).getAddress())) {
                        if (activity.triggerItems.get(j).getAddress().equalsIgnoreCase(
                                activity.scrollItems.get(i).getAddress())) {
                            activity.scrollItems.get(i).setPitchOn(true);
                            break;
                        }
                    }
                }
            }

            if (null != activity.scrollItemAdapter2) {
                activity.scrollItemAdapter2.notifyDataSetChanged();
            }
            // Saving happens only after both adapters have been notified.
            activity.callShezhibangding();
        }
    }
}
