/*
 * Runs after a Wi‑Fi setup dialog for a searched controller item. Both callbacks close the dialog.
 * A result marks the item as Wi‑Fi connected, then looks up a stored forwarder using the entity's
 * getDizhi value. When there is no forwarder, or its id is 0, the add dialog opens; otherwise a
 * toast says Wi‑Fi setup is finished.
 */
package com.PelmeTec.view;

import com.PelmeTec.listener.DataListener;
import com.PelmeTec.ui.CustomToast;
import com.pelmetec.R;
import com.belvira.icontrol.entities.common.Forwarder;
import com.belvira.tools.DialogHolder2;

class WifiSetupCallback implements DataListener {
    final SousuoKongzhiqiItemView view;
    final DialogHolder2 holder;
    WifiSetupCallback(SousuoKongzhiqiItemView view, DialogHolder2 holder) {
        this.view = view;
        this.holder = holder;
    }

    @Override
    public void onStart() {
        if (holder != null && holder.alertDialog != null)
            holder.alertDialog.dismiss();
    }

    @Override
    public void onDataResult(Object data) {
        if (holder != null && holder.alertDialog != null)
            holder.alertDialog.dismiss();
        // A null entity skips the label change and the lookup, but the dialog has already been
        // closed above.
        if (view.entity != null) {
            view.wifiConnectText.setText(R.string.StrYilianjieWIFI);
            Forwarder forwarder = view.deviceEntityStore
                    .getItemByName(view.entity.getDizhi());
            // 如果控制器已经绑定了款转发器
            boolean isAdded = forwarder != null
                    && forwarder.getForwarderId() != 0;
            if (!isAdded) {
                view.showAddDialog();
            } else {
                CustomToast.showCenterToast(view.context, view
                        .getResources().getString(
                                R.string.StrWifiXinxiShezhiWancheng));
            }
        }
    }

}
