package com.PelmeTec.shezhi.huilu;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.PelmeTec.shezhi.huilu.circuit.SensorLinkHelper;
import com.PelmeTec.ui.CustomToast;
import com.PelmeTec.ui.TitleBarUI;
import com.pelmetec.R;
import com.belvira.icontrol.entities.Channel;
import com.belvira.icontrol.entities.Controller;
import com.belvira.icontrol.entities.common.ChannelTypes;
import com.belvira.icontrol.utilities.CommonUtils;
import com.belvira.tools.jichuActivity;

import app.store.ChannelManager2;
import app.store.SceneManager2;

/**
 * Adds one circuit by hand: address, type and name, on the current controller. A scanned "code"
 * extra of the form "hexType-address" fills in type and address. Finishes with RESULT_OK once the
 * channel is stored.
 */
public class TianjiaHuiluActivity extends jichuActivity implements View.OnClickListener, DialogInterface.OnClickListener {

	private EditText addressEdit;
	private EditText nameEdit;
	private TextView typeText;
	private ChannelManager2 channelManager;
	/**
	 * Selectable type ids. The first one is the default type.
	 */
	private int[] types = ChannelTypes.getChannelTypeIds();
	private int channelType = types[0];

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tianjia_huilu);
		TitleBarUI titleBar = (TitleBarUI) findViewById(R.id.tianjia_huilu_TB);
		titleBar.setZhongjianText(getString(R.string.title_add_channel));
		titleBar.setLeftImageResources(R.drawable.back);
		titleBar.setRightTextcolor(getString(R.string.str_save), getResources().getColor(R.color.basestyle), 19);
		titleBar.setListener(new TianjiaHuiluListener(this));
		addressEdit = (EditText) findViewById(R.id.tianjia_address_ET);
		nameEdit = (EditText) findViewById(R.id.tianjia_name_ET);
		typeText = (TextView) findViewById(R.id.tianjia_type_TV);
		typeText.setOnClickListener(this);
		channelManager = new ChannelManager2(this);

		String code = getIntent().getStringExtra("code");
		// A "code" such as "1204-ABCDEF12" gives type 0x1204 = 4612 and fills the address. One
		// part fills only the address, and three or more parts fill nothing.
		String[] parts = code == null ? new String[0] : code.trim().split("-");
		if (parts.length == 2) {
			try {
				channelType = Integer.valueOf(parts[0], 16);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			addressEdit.setText(parts[1]);
		} else if (parts.length == 1) {
			addressEdit.setText(parts[0]);
		}
		// The name is looked up for any parsed type, even one not in types.
		typeText.setText(ChannelTypes.getChannelName(this, channelType));
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.tianjia_type_TV) {
			String[] names = new String[types.length];
			for (int i = 0; i < types.length; i++) {
				names[i] = ChannelTypes.getChannelName(this, types[i]);
			}
			new AlertDialog.Builder(this).setItems(names, this).show();
		}
	}

	/** A type picked from the list. */
	@Override
	public void onClick(DialogInterface dialog, int index) {
		// index follows names, which were built in the order of types.
		channelType = types[index];
		typeText.setText(ChannelTypes.getChannelName(this, channelType));
	}

	/** Stores the circuit (a 4612 device as its two channels "01" and "02") and returns RESULT_OK. */
	void saveChannel() {
		// The address is upper-cased before the checks, so stored addresses and the duplicate
		// check both use upper case.
		String address = addressEdit.getText().toString().trim().toUpperCase();
		if (address.length() == 0) {
			CustomToast.showCenterToast(this, getString(R.string.str_address_no_null));
			return;
		}
		if (!CommonUtils.isEightHexDigits(address)) {
			CustomToast.showCenterToast(this, getString(R.string.add_device_channel_address_valid_warning));
			return;
		}
		// A 4612 device is stored as two channels, address+"01" and address+"02". These
		// 10-character addresses match the pair handling on delete. Other types use the address as
		// entered.
		String[] suffixes = channelType == 4612 ? new String[] { "01", "02" } : new String[] { "" };
		for (String suffix : suffixes) {
			// Any existing half of the pair blocks the whole save.
			if (channelManager.hasChannel(address + suffix)) {
				CustomToast.showCenterToast(this, getString(R.string.act_relating_channel_address_exist));
				return;
			}
		}
		Controller controller = new SceneManager2(this).getCurrentScene();
		// With no current controller, nothing is saved and no message is shown.
		if (controller == null) {
			return;
		}
		// The 300 limit includes the channels being added. For example, 299 stored plus a 4612
		// pair gives 301, which is refused.
		if (channelManager.getChannelsOfDevice(controller.getControllerId()).size() + suffixes.length > 300) {
			CustomToast.showCenterToast(this, getString(R.string.name_num_error));
			return;
		}
		String name = nameEdit.getText().toString().trim();
		if (name.length() == 0) {
			// An empty name falls back to the shown type name.
			name = typeText.getText().toString();
		}
		// New ids follow the maximum, so the first new channel gets max + 1.
		int index = channelManager.getMaxPassageCount();
		for (int i = 0; i < suffixes.length; i++) {
			Channel c = new Channel();
			c.setChannelId(++index);
			c.setName(suffixes.length > 1 ? name + (i == 0 ? "-通道一" : "-通道二") : name);
			c.setAddress(address + suffixes[i]);
			c.setNetid("23");
			c.setInitialstate("00");
			c.setChannelType(channelType);
			if (suffixes.length > 1) {
				// Only the two halves of a pair get a position, 1 and 2.
				c.setPosition(i + 1);
			}
			c.setControllerId(controller.getControllerId());
			channelManager.insertChannel(c);
			// Each 4111 channel also gets a voice sensor, which the delete dialog removes along
			// with it.
			if (channelType == 4111) {
				SensorLinkHelper.addVoiceSensor(this, c);
			}
		}
		CustomToast.showCenterToast(this, getString(R.string.str_tianjia_huilu_tishi));
		setResult(RESULT_OK);
		finish();
	}
}
