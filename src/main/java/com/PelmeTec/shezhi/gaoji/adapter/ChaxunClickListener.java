/*
 * Handles a click on a channel row's button. It reads the row position from the button's tag and
 * looks up the channel in the adapter's list. It calls beforeLeave on
 * ChaxunPeizhiActivity.instance when that is set. It then starts ChaxunActivity or
 * ChaxunXinhaoActivity with the channel address in the "address" extra.
 */
package com.PelmeTec.shezhi.gaoji.adapter;

import android.content.Intent;
import android.view.View;

import com.PelmeTec.shezhi.gaoji.ChaxunActivity;
import com.PelmeTec.shezhi.gaoji.ChaxunPeizhiActivity;
import com.PelmeTec.shezhi.gaoji.ChaxunXinhaoActivity;
import com.pelmetec.R;
import com.belvira.icontrol.entities.Channel;
import com.belvira.tools.jichuActivity;

class ChaxunClickListener implements View.OnClickListener {
    final ChannelAdapter adapter;
    ChaxunClickListener(ChannelAdapter adapter) {
        this.adapter = adapter;
    }
    @Override
    public void onClick(View v) {
        // Clicks from any other view are ignored.
        if (v.getId() == R.id.chaxun_BT) {
            // The tag is the Integer that ChannelAdapter.getView stored; it is unboxed to an index
            // into the adapter's list.
            int position = (int) v.getTag();
            Channel channel = adapter.channels.get(position);
            jichuActivity instance = ChaxunPeizhiActivity.instance;
            if (instance != null) {
                instance.beforeLeave();
            }
            try {
                Intent intent = new Intent(adapter.context, ChaxunActivity.class);
                intent.putExtra("address", channel.getAddress());
                // Flag 0 keeps ChaxunActivity, any other value switches to ChaxunXinhaoActivity;
                // setClass changes only the target, so the address extra is kept.
                if(channel.flag != 0) {
                    intent.setClass(adapter.context, ChaxunXinhaoActivity.class);
                }
                adapter.context.startActivity(intent);

            } catch (Exception e) {
                // Any exception while building or starting the intent is printed, and the click
                // then has no other effect.
                e.printStackTrace();
            }
        }
    }
}
