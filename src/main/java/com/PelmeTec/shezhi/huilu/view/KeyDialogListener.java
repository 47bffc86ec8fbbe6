package com.PelmeTec.shezhi.huilu.view;

import java.util.ArrayList;
import java.util.List;

/**
 * Merges the current state codes with newly pressed keys into at most four slots, then asks the
 * select listener to accept the result.
 */
class KeyDialogListener implements com.PelmeTec.shezhi.huilu.callback.ValidateCallback {
    final JiDingHeDialogView dialogView;

    KeyDialogListener(JiDingHeDialogView view) {
        dialogView = view;
    }

    /**
     * Returns false and leaves stateCodes as they were when the merge has more than four codes or
     * the select listener rejects it.
     */
    @Override
    public boolean validate(
            com.PelmeTec.shezhi.huilu.model.HuiluNamedState state, int[] keys) {
        // A null state is accepted with no change to the codes.
        if (state == null) {
            return true;
        }
        // Kept codes come first and new keys after them, so existing codes take the earlier slots.
        List list = new ArrayList();
        // Refreshes stateCodes from the dialog before they are filtered and overwritten below.
        dialogView.parseState();
        // Zero marks an empty slot. Codes 64 to 73, 90, 96 to 105, 122, 128 to 137 and 154 are
        // dropped.
        for (int i = 0; i < dialogView.stateCodes.length; i++) {
            // keep only codes outside the reserved ranges
            if (dialogView.stateCodes[i] != 0
                    && (64 > dialogView.stateCodes[i] || dialogView.stateCodes[i] > 73)
                    && dialogView.stateCodes[i] != 90
                    && (96 > dialogView.stateCodes[i] || dialogView.stateCodes[i] > 105)
                    && dialogView.stateCodes[i] != 122
                    && (128 > dialogView.stateCodes[i] || dialogView.stateCodes[i] > 137)
                    && dialogView.stateCodes[i] != 154) {
                list.add(dialogView.stateCodes[i]);
            }
        }
        // Keys are added last to first, so the final slot order is the reverse of the keys array,
        // with zeros skipped.
        for (int j = keys.length - 1; j >= 0; j--) {
            if (keys[j] != 0) {
                list.add(keys[j]);
            }
        }
        // More than four codes is rejected before stateCodes is touched.
        if (list.size() > 4) {
            return false;
        }
        // This holds a copy of the array, so the restore on rejection brings back the codes
        // from before they were overwritten.
        int darr_copy[] = dialogView.stateCodes.clone();
        // If stateCodes has fewer slots than the merged list, the codes past its length are
        // dropped.
        for (int k = 0; k < dialogView.stateCodes.length; k++) {
            // Slots past the merged list are zeroed, e.g. two codes in a six-slot array leave
            // slots 2 to 5 at 0.
            if (k < list.size()) {
                dialogView.stateCodes[k] = (Integer) list.get(k);
            } else {
                dialogView.stateCodes[k] = 0;
            }

        }
        boolean flag1 = false;
        if (dialogView.selectListener != null) {
            // The string is built from the overwritten codes, so the listener judges the merged
            // state.
            String s = dialogView.buildStateString();
            boolean flag2 = dialogView.selectListener.isValid(s, 3);
            if (flag2 == false) {
                flag1 = true;
                dialogView.stateCodes = darr_copy;
            }
        }
        if (flag1) {
            return false;
        }
        // The button image is refreshed only once the listener has accepted or there is no
        // listener.
        dialogView.updateKeyButtonImage();
        return true;
    }
}
