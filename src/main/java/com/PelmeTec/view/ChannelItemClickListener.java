/*
 * Handles a tap on a row of the controller-choice list for one channel. A row that is not yet
 * selected is refused with a toast when the DAO finds a record for the channel with a nonzero item
 * id. Otherwise the tapped row becomes the only selected entry, its id is stored as the channel's
 * controller id, and the adapter redraws.
 */
package com.PelmeTec.view;

import android.view.View;
import android.widget.AdapterView;

import com.PelmeTec.ui.CustomToast;
import com.pelmetec.R;
import com.belvira.entity.tianjiahuilu_entity;
import com.belvira.icontrol.entities.Channel;
import com.belvira.icontrol.entities.ChannelGroupItem;

class ChannelItemClickListener implements AdapterView.OnItemClickListener {
    final DialogXuanzekongzhiqi dialog;
    final Channel channel;
    ChannelItemClickListener(DialogXuanzekongzhiqi xuanzekongzhiqi, Channel channel) {
        dialog = xuanzekongzhiqi;
        this.channel = channel;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        try {

            tianjiahuilu_entity huilu_entity = (tianjiahuilu_entity) parent
                    .getItemAtPosition(position);
            // A tap on the row that is already selected skips the DAO lookup and applies the same
            // selection again.
            if (!huilu_entity.isxuanzhong) {
                // 查询已添加到控制组的控制器ID
                ChannelGroupItem data = dialog.configDao
                        .loadProgramById(channel.getChannelId());
                if (data != null && data.getItemId() != 0) {
                    String str = dialog.context
                            .getString(R.string.str_actuator_added_control_group);
                    CustomToast.showCenterToast(dialog.context, str);
                    return;
                }
            }
            // Every entry is cleared first so that exactly one row stays marked. For example, with
            // A selected and B tapped, A ends false and B ends true.
            for (int i = 0; i < dialog.entities.size(); i++) {
                tianjiahuilu_entity huilu_entity2 = (tianjiahuilu_entity) dialog.entities
                        .get(i);
                huilu_entity2.isxuanzhong = false;
            }
            huilu_entity.isxuanzhong = true;
            channel.setControllerId((huilu_entity.id));
            dialog.adapter.notifyDataSetChanged();

        } catch (Exception e) {
            // Any failure, such as a row item that is not a tianjiahuilu_entity, is only logged.
            // Steps already done are not rolled back.
            e.printStackTrace();
        }
    }

}
