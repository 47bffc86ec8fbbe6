/*
 * Lists Controller devices, showing for each one its name, firmware version, a new-version marker
 * and a status line with an icon. getView builds a holder once per inflated row and then uses one
 * of two modes. When upStatus is non-zero, it shows the upload message and hides the version
 * parts. Otherwise it shows the version status from verStatus and, for a failed connection,
 * whether the last update time is recent enough to count as online. Upload and download taps are
 * forwarded to a KongzhiqiListener with the controller's id.
 */
package com.PelmeTec.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelmetec.R;
import com.belvira.icontrol.entities.Controller;
import com.belvira.icontrol.utilities.LogUtils;
import com.belvira.tools.VersionUtil;
import app.state.AppConfig;

import java.util.List;

public class KongzhiqiAdapter extends BaseAdapter implements View.OnClickListener {
	private List<Controller> entities;
	private Context context;

	private KongzhiqiListener listener;

	public KongzhiqiAdapter(Context context, List<Controller> list) {
		this.context = context;
		this.entities = list;
	}

	boolean selectionEnabled = false;

	class KongzhiqiViewHolder {
		private TextView nameText;
		private TextView uploadText;
		private TextView downloadText;
		private ImageView defaultIcon;
		private TextView tipText;
		private ImageView newIcon;
		private ImageView uploadSuccessIcon;
		private TextView newNameText;
		private View divider1;
		private TextView divider2;

	}

	public void setListener(KongzhiqiListener listener) {
		this.listener = listener;
	}

	@Override
	public int getCount() {
		return entities.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		KongzhiqiViewHolder viewholder;
		if (convertView == null) {
			viewholder = new KongzhiqiViewHolder();
			// Default looks are set once per inflated row: the yilianjie icon, the first divider
			// visible and the second hidden. The status branches below overwrite them as needed.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_tishi_zhinengkongzhi, null);
			viewholder.nameText = (TextView) convertView.findViewById(R.id.kongzhiqi_item_name_TV);
			viewholder.uploadText = (TextView) convertView.findViewById(R.id.kongzhiqi_shangchuan_IV);
			viewholder.downloadText = (TextView) convertView.findViewById(R.id.kongzhiqi_xiazai_IV);
			viewholder.defaultIcon = (ImageView) convertView.findViewById(R.id.ismoren);
			viewholder.tipText = (TextView) convertView.findViewById(R.id.tishi);
			viewholder.newIcon = (ImageView) convertView.findViewById(R.id.kongzhiqi_show_new);
			viewholder.newIcon.setImageResource(R.drawable.yilianjie);
			viewholder.uploadSuccessIcon = (ImageView) convertView.findViewById(R.id.upseccessIV);
			viewholder.newNameText = (TextView) convertView.findViewById(R.id.new_name_TV);

			viewholder.divider1 = convertView.findViewById(R.id.xiancheng_v1);
			viewholder.divider1.setVisibility(View.VISIBLE);

			viewholder.divider2 = (TextView) convertView.findViewById(R.id.xiancheng_v2);
			viewholder.divider2.setVisibility(View.GONE);
			convertView.setTag(viewholder);
		} else {
			viewholder = (KongzhiqiViewHolder) convertView.getTag();
		}

		Controller temp = entities.get(position);

		// A blank name or firmware version leaves the text view unchanged, so a recycled row shows
		// the previous controller's value.
		if (!VersionUtil.isBlank(temp.getName())) {
			viewholder.nameText.setText(temp.getName());
		}

		viewholder.defaultIcon.setImageResource(R.drawable.newpng);

		if (temp.isNewVersion) {
			viewholder.defaultIcon.setVisibility(View.VISIBLE);
		} else {
			viewholder.defaultIcon.setVisibility(View.INVISIBLE);
		}

		if (!VersionUtil.isBlank(temp.getFirmwareVersion())) {
			// For example, firmware version "1.2a" is shown as "V 1.2A".
			viewholder.tipText.setText("V" + " " + temp.getFirmwareVersion().toUpperCase());
		}

		// In upload mode the message replaces the version line, so the version text, status icon
		// and first divider are hidden, and the text may grow to 150 dp.
		if (temp.upStatus != 0) {
			viewholder.newNameText.setVisibility(View.VISIBLE);
			viewholder.newNameText.setText(temp.upMessage);
			viewholder.newNameText.setMaxWidth(dpToPx(150));
			viewholder.newNameText.setTextSize(12);
			viewholder.newIcon.setVisibility(View.GONE);
			viewholder.tipText.setVisibility(View.GONE);
			viewholder.divider1.setVisibility(View.GONE);

			if (temp.upStatus == 2) {// 上传成功

				viewholder.newNameText.setTextColor(context.getResources().getColor(R.color.bi_282828));

				viewholder.uploadSuccessIcon.setVisibility(View.VISIBLE);
			} else {
				// Every non-zero status other than 2 is shown in red without the success icon.
				viewholder.newNameText.setTextColor(context.getResources().getColor(R.color.red));

				viewholder.uploadSuccessIcon.setVisibility(View.GONE);
			}

		} else {
			// Status mode restores the pieces that upload mode hid, because the row may be
			// recycled from an upload-mode row.
			viewholder.newNameText.setTextSize(11);
			viewholder.newIcon.setVisibility(View.VISIBLE);
			viewholder.tipText.setVisibility(View.VISIBLE);
			viewholder.divider1.setVisibility(View.VISIBLE);
			viewholder.uploadSuccessIcon.setVisibility(View.GONE);

			// verStatus 0 hides the text, and 1 shows str_verzhengchang in grey. Values 2 and 3
			// show str_gaoyuAPP or str_diyuAPP in red with the waring icon. Values 1 to 3 cap the
			// text at 60 dp, and any other value leaves the text and icon from the previous bind.
			switch (temp.verStatus) {
				case 0:
					viewholder.newNameText.setVisibility(View.GONE);
					viewholder.newIcon.setImageResource(R.drawable.yilianjie);
					break;

				case 1:// 正常版本

					viewholder.newNameText.setTextColor(context.getResources().getColor(R.color.bi_88000000));
					viewholder.newNameText.setText(R.string.str_verzhengchang);
					viewholder.newNameText.setMaxWidth(dpToPx(60));
					viewholder.newNameText.setVisibility(View.VISIBLE);
					viewholder.newIcon.setImageResource(R.drawable.yilianjie);
					break;
				case 2:

					viewholder.newNameText.setTextColor(context.getResources().getColor(R.color.red));
					viewholder.newNameText.setText(R.string.str_gaoyuAPP);
					viewholder.newNameText.setMaxWidth(dpToPx(60));
					viewholder.newNameText.setVisibility(View.VISIBLE);
					viewholder.newIcon.setImageResource(R.drawable.waring);
					break;

				case 3:

					viewholder.newNameText.setTextColor(context.getResources().getColor(R.color.red));
					viewholder.newNameText.setText(R.string.str_diyuAPP);
					viewholder.newNameText.setMaxWidth(dpToPx(60));
					viewholder.newNameText.setVisibility(View.VISIBLE);
					viewholder.newIcon.setImageResource(R.drawable.waring);

					break;
			}
			// A failed connection overrides the version status text and hides the new-version
			// marker.
			if (temp.connectFailed) {
				viewholder.defaultIcon.setVisibility(View.INVISIBLE);
				viewholder.newNameText.setVisibility(View.VISIBLE);
				viewholder.newNameText.setTextColor(context.getResources().getColor(R.color.bi_88000000));
				boolean onLine = false;
				// online if the last timestamp is within the timeout
				if (!VersionUtil.isBlank(temp.getUpdatetime())) {
					LogUtils.logDebug("" + (System.currentTimeMillis() - Long.parseLong(temp.getUpdatetime())) + "=+" + temp.getAddress() + "+==" + ((AppConfig.loggedIn ? (4 * 60 * 60 * 1000) : (1 * 60 * 1000 * 2))));
					// The allowed age is 4 hours (14,400,000 ms) when AppConfig.loggedIn is true
					// and 2 minutes (120,000 ms) otherwise. The update time is parsed as epoch
					// milliseconds. A time 300,000 ms old counts as online when logged in and
					// offline when logged out.
					if (System.currentTimeMillis() - Long.parseLong(temp.getUpdatetime()) < ((AppConfig.loggedIn ? (4 * 60 * 60 * 1000) : (1 * 60 * 1000 * 2)))) {
						onLine = true;
					}
				}

				// Offline, which includes having no update time at all, shows str_connect_fail
				// with the weilanjie icon.
				if (!onLine) {
					viewholder.newIcon.setImageResource(R.drawable.weilanjie);
					viewholder.newNameText.setText(R.string.str_connect_fail);
				} else {
					viewholder.newNameText.setText(R.string.str_connect_normal);
					if (temp.isNewVersion) {
						viewholder.newIcon.setImageResource(R.drawable.waring);
					} else {
						viewholder.newIcon.setImageResource(R.drawable.yilianjie);
					}
				}

			} else {
				viewholder.divider2.setVisibility(View.GONE);
			}

		}

		return convertView;
	}

	@Override
	public void onClick(View v) {

		// The tapped view's id selects upload or download, and the controller id at the tagged
		// position is passed on. Nothing happens when no listener is set.
		switch (v.getId()) {
			case R.id.kongzhiqi_shangchuan_IV:
				int index = (Integer) v.getTag();
				Controller entity = entities.get(index);
				if (listener != null) {
					listener.onUpload(entity.getControllerId());
				}
				break;

			case R.id.kongzhiqi_xiazai_IV:
				int index1 = (Integer) v.getTag();
				Controller entity1 = entities.get(index1);
				if (listener != null) {
					listener.onDownload(entity1.getControllerId());
				}
				break;
		}

	}

	public interface KongzhiqiListener {
		public void onUpload(int controllerId);

		public void onDownload(int controllerId);
	}

	/**
	 * Rounds to the nearest pixel: 60 dp at density 1.5 gives 90 + 0.5 = 90.5, truncated to 90.
	 */
	public int dpToPx(float dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

}
