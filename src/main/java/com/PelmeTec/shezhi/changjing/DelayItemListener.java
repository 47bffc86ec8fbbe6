/*
 * Applies the result of a backlight channel dialog to the activity's scene entries and redraws the
 * list. The dialog is dismissed first, and a null result changes nothing.
 */
package com.PelmeTec.shezhi.changjing;

import com.PelmeTec.shezhi.huilu.view.BeiguangYanshiView;
import com.belvira.icontrol.entities.Channel;
import com.belvira.icontrol.entities.common.SensorTypes;
import com.belvira.tools.DialogHolder2;

/**
 * Callback for channel selection result in ChangjingActivity.
 */
class DelayItemListener implements BeiguangYanshiView.OnSelectListener {
	final ChangjingActivity activity;
	final DialogHolder2 holder;
	final int position;

	DelayItemListener(ChangjingActivity activity, DialogHolder2 holder, int position) {
		this.activity = activity;
		this.holder = holder;
		this.position = position;
	}

	@Override
	public void onSelect(Object arg) {
		if (holder != null && holder.dialog != null) {
			holder.dialog.dismiss();
		}
		if (arg != null) {
			try {
				Channel channel1 = (Channel) arg;
				// A checked result is copied to every backlight switch entry; an unchecked one
				// changes only the entry at position.
				if (channel1.checkBox) {
					for (int i = 0; i < activity.sceneEntities.size(); i++) {
						// A type that does not parse as a number throws, and the catch stops the
						// loop with earlier entries already updated.
						if (SensorTypes.isBacklightSwitch(Integer.parseInt(activity.sceneEntities.get(i).getType()))) {
							activity.sceneEntities.get(i).checkBox = channel1.checkBox;
							// A state of "00" or "00000000" is kept; any other state takes the
							// channel state in hex, e.g. 255 becomes "ff".
							if (!"00".equalsIgnoreCase(activity.sceneEntities.get(i).state)
									&& !"00000000".equalsIgnoreCase(activity.sceneEntities.get(i).state)) {
								activity.sceneEntities.get(i).state = Integer.toHexString(channel1.getState());
							}
							activity.sceneEntities.get(i).del = channel1.Del;
						}
					}
					activity.adapter.notifyDataSetChanged();
				} else {
					if (!"00".equalsIgnoreCase(activity.sceneEntities.get(position).state)
							&& !"00000000".equalsIgnoreCase(activity.sceneEntities.get(position).state)) {
						activity.sceneEntities.get(position).state = Integer.toHexString(channel1.getState());
					}
					activity.sceneEntities.get(position).del = channel1.Del;
					activity.sceneEntities.get(position).checkBox = channel1.checkBox;
				}
				activity.adapter.notifyDataSetChanged();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
