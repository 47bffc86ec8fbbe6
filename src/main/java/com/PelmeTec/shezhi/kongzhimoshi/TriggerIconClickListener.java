package com.PelmeTec.shezhi.kongzhimoshi;

import com.PelmeTec.shezhi.huilu.model.HuiluEntity;
import com.PelmeTec.shezhi.kongzhimoshi.view.XuanzeChufaTubiaoView;
import com.belvira.tools.DialogHolder;

/**
 * Stores the chosen icon on a trigger item and rebuilds the item's hex parameter string.
 */
class TriggerIconClickListener implements XuanzeChufaTubiaoView.ItemSelectListener {
    final UnidentifiedActivity activity;
    final HuiluEntity item;
    final int position;
    final DialogHolder dialog;

    TriggerIconClickListener(UnidentifiedActivity activity, HuiluEntity item, int position, DialogHolder dialog) {
        this.activity = activity;
        this.item = item;
        this.position = position;
        this.dialog = dialog;
    }

    @Override
    public void onSelected(Object result) {
        if (null != result) {
            // result is an index into iconResIds. An index out of range throws.
            int index = (Integer) result;
            int iconResId = activity.icons[index];
            // sortIndex receives the icon's resource id, not the index.
            item.sortIndex = iconResId;

            String suffix;
            // Position 2 gives "03", position 3 gives "04", anything else "02". For example,
            // position 0 with index 1 yields "01000000FF02".
            switch (position) {
                case 2:
                    suffix = "03";
                    break;
                case 3:
                    suffix = "04";
                    break;
                default:
                    suffix = "02";
                    break;
            }

            // An index above 2 leaves params as it was.
            switch (index) {
                case 0:
                    // Index 0 builds two parts, so position 2 gives "02000000FF030000000003".
                    item.params = "02000000FF" + suffix + "00000000" + suffix;
                    break;
                case 1:
                    item.params = "01000000FF" + suffix;
                    break;
                case 2:
                    // For example, position 3 with index 2 yields "010000000004".
                    item.params = "0100000000" + suffix;
                    break;
            }

            // These kinds get fixed strings that replace the position-based ones.
            if (1283 == item.kind || 267 == item.kind || 1282 == item.kind
                    || 276 == item.kind) {
                switch (index) {
                    case 0:
                        // Unlike the position-based form, index 0 here uses "03" for the first
                        // part and "04" for the second.
                        item.params = "02000000FF030000000004";
                        break;
                    case 1:
                        item.params = "01000000FF03";
                        break;
                    case 2:
                        item.params = "010000000004";
                        break;
                }
            }

            // The list is redrawn only when a result came, since only then did the item change.
            activity.scrollItemAdapter2.notifyDataSetChanged();
        }
        // The dialog closes even when nothing was selected.
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
