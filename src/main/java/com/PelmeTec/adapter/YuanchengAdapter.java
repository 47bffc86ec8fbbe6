/*
 * Lists YuanchengJianchaEntity results, each row showing a message, the controller address and a
 * button. The item code picks the message color and the button's text and color. The position is
 * stored on both the button and the kongzhiqi_LL layout, each under its own view id. A
 * YuanchengClickListener reads the position back and calls the adapter's ActionListener.
 */
package com.PelmeTec.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.PelmeTec.entity.YuanchengJianchaEntity;
import com.pelmetec.R;

import java.util.List;

public class YuanchengAdapter extends BaseAdapter {

	private List<YuanchengJianchaEntity>	entities;
	private Context							context;
	/**
	 * The field is package-visible so that YuanchengClickListener can read it at click time. A
	 * null listener means taps do nothing.
	 */
	ActionListener							listener;

	public YuanchengAdapter(Context context, List<YuanchengJianchaEntity> list) {
		this.context = context;
		this.entities = list;
	}

	@Override
	public int getCount() {
		if (entities == null) {
			return 0;
		}
		return entities.size();
	}

	@Override
	public Object getItem(int position) {
		return entities.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public class YuanchengViewHolder {
		TextView	messageText;
		Button		bangdingButton;

		TextView	nameText;

		LinearLayout kongzhiqiLayout;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		YuanchengViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.dialog_yuancheng_bangding_shouqaun_adapter_item, null);
			holder = new YuanchengViewHolder();
			holder.messageText = (TextView) convertView.findViewById(R.id.message);
			holder.bangdingButton = (Button) convertView.findViewById(R.id.bangding_TV);
			holder.nameText = (TextView) convertView.findViewById(R.id.name_TV);
			holder.kongzhiqiLayout = (LinearLayout) convertView.findViewById(R.id.kongzhiqi_LL);
			convertView.setTag(holder);
		} else {
			holder = (YuanchengViewHolder) convertView.getTag();
		}

		YuanchengJianchaEntity entity = entities.get(position);

		// Code 0 gives a lvse message and the UI_yuancheng_bangding button. Codes 5 and 0x15 both
		// show UI_title_bangzhu but use different colors. Other codes set nothing here, so a
		// recycled row keeps its former colors and button text.
		switch (entity.getItemcode()) {
			case 0:
				holder.messageText.setTextColor(context.getResources().getColor(R.color.lvse));
				holder.bangdingButton.setText(R.string.UI_yuancheng_bangding);
				holder.bangdingButton.setTextColor(context.getResources().getColor(R.color.bi_282828));
				break;

			case 5:
				holder.messageText.setTextColor(context.getResources().getColor(R.color.darkred));
				holder.bangdingButton.setText(R.string.UI_title_bangzhu);
				holder.bangdingButton.setTextColor(context.getResources().getColor(R.color.qianlvse));
				break;

			case 0x15:
				holder.messageText.setTextColor(context.getResources().getColor(R.color.darkgoldenrod));
				holder.bangdingButton.setText(R.string.UI_title_bangzhu);
				holder.bangdingButton.setTextColor(context.getResources().getColor(R.color.lvse));
				break;

		}

		holder.messageText.setText("" + entity.getItemmessage());
		holder.nameText.setText("" + entity.getControllerAddr());
		// A new listener is made on every bind and holds only the adapter. The position therefore
		// travels in the view tags, which are rewritten each time the row is reused.
		YuanchengClickListener clickListener = new YuanchengClickListener(this);
		holder.bangdingButton.setTag(R.id.bangding_TV, position);
		holder.bangdingButton.setOnClickListener(clickListener);

		holder.kongzhiqiLayout.setTag(R.id.kongzhiqi_LL, position);
		holder.kongzhiqiLayout.setOnClickListener(clickListener);
		return convertView;
	}

	public void setListener(ActionListener listener) {
		this.listener = listener;
	}

	public interface ActionListener {
		void onAction(int position);
	}

}
