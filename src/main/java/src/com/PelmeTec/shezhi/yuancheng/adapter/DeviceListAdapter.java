/*
 * Shows a list of controllers, each row with a name, an address and one action button, and opens a
 * different screen for the chosen controller depending on the mode. The mode field is read both
 * when rows are drawn (button label) and when a button is clicked (target activity). Call setMode
 * before the list is shown, or refresh the list afterwards, so the labels match the screen a click
 * will open. A click passes the controller's address to the next screen as the "Address" extra.
 */
package com.PelmeTec.shezhi.yuancheng.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.PelmeTec.shezhi.gaoji.ControllerChongqiActivity;
import com.PelmeTec.shezhi.gaoji.GeshihuaKongzhiqiActivity;
import com.PelmeTec.shezhi.yuancheng.YuanchengFuwuActivity;
import com.pelmetec.R;
import com.belvira.icontrol.entities.Controller;
import com.belvira.tools.StringUtils;

import java.util.List;

public class DeviceListAdapter extends BaseAdapter implements View.OnClickListener{

	private Context context;

    //0：远程服务界面     1:控制器重启       2:格式化控制器
	private int mode = 0;
	
	private List<Controller>entities;
	
	public DeviceListAdapter(Context context, List<Controller> entities) {
		this.context = context;
		this.entities = entities;
	}
	
	public void setMode(int mode) {
		this.mode = mode;
	}
	
	@Override
	public int getCount() {
		if (this.entities == null) {
			return 0;
		} else {
			return this.entities.size();
		}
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
		ViewHolder holder = null;
		// Rows are inflated only once, and the holder is kept in the view's tag so recycled rows
		// skip the findViewById lookups.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_yuancheng_fuwu, null);
			holder = new ViewHolder();
			holder.nameText = (TextView)convertView. findViewById(R.id.name_sousuo_TV);
			holder.addressText = (TextView)convertView. findViewById(R.id.dizhi_sousuo_TV);
			holder.actionButton = (Button)convertView. findViewById(R.id.lianjie_sousuo_TV);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder)convertView.getTag();
		
		}
		// Assumes the list is non-null here, since getCount returns 0 for a null list and no row
		// is then requested.
		Controller entity = this.entities.get(position);
		if (entity != null) {
			
			if (!StringUtils.isEmpty(entity.getName())) {
				holder.nameText.setText(entity.getName());
			}
			if (!StringUtils.isEmpty(entity.getAddress())) {
				holder.addressText.setText(entity.getAddress());
			}
		}
		
		switch (mode) {
		case 0:
			holder.actionButton.setText(R.string.ui_yuancheng_fuwu);
			break;
        case 1:
        	holder.actionButton.setText(R.string.UI_kongzhiqi_chongqi_setting1);
			break;
        case 2:
        	holder.actionButton.setText(R.string.UI_geshihua);
			break;

		default:
			break;
		}
		// The position is stored under the button's own id, because onClick reads it back with
		// v.getId() as the key.
		holder.actionButton.setTag(R.id.lianjie_sousuo_TV, position);
		// The adapter itself is the listener for every row, so the row is told apart only by the
		// stored position tag.
		holder.actionButton.setOnClickListener(this);
		return convertView;
	}
	
	class ViewHolder {
		private TextView nameText, addressText;
		private Button actionButton;
	}

	@Override
	public void onClick(View v) {
		// Unboxing the tag works only for buttons tagged in getView; any other view would have no
		// tag under its id.
		int position = (Integer)v.getTag(v.getId());
		if (v.getId() == R.id.lianjie_sousuo_TV) {
			Controller entity = this.entities.get(position);
			switch (mode) {
			case 0:
				
				Intent intent0 = new Intent(context, YuanchengFuwuActivity.class);
				// With an empty or missing address the activity still starts, just without the
				// "Address" extra.
				if (entity != null && !StringUtils.isEmpty(entity.getAddress())) {
					intent0.putExtra("Address", entity.getAddress()+"");
				}
				context.startActivity(intent0);
				break;
			case 1:
				Intent intent = new Intent(context,ControllerChongqiActivity.class);
				if (entity != null && !StringUtils.isEmpty(entity.getAddress())) {
					intent.putExtra("Address", entity.getAddress()+"");
				}
				context.startActivity(intent);
				break;
			case 2:
				Intent intent1 = new Intent(context,GeshihuaKongzhiqiActivity.class);
				if (entity != null && !StringUtils.isEmpty(entity.getAddress())) {
					intent1.putExtra("Address", entity.getAddress()+"");
				}
				context.startActivity(intent1);
				break;
			default:
				break;
			}

			
		}
	}

}
