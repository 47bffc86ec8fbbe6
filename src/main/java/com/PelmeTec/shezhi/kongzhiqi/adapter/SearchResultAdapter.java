/*
 * Shows search results as rows with a name, an address, and call, reply and link texts. Their
 * visibility and labels depend on the entry's type, config flag and replace flag. Each action text
 * carries its row position as a tag; onClick reads it back and either sends an address query
 * through ControlManager or hands the position to the replace, config or update listener. setItems
 * swaps the list and refreshes the rows.
 */
package com.PelmeTec.shezhi.kongzhiqi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.TextView;

import app.store.ControlManager;

import com.pelmetec.R;
import com.belvira.entity.shezhi_sousuo_entity;

import java.util.ArrayList;

public class SearchResultAdapter extends BaseAdapter
	implements View.OnClickListener, CompoundButton.OnCheckedChangeListener
{
	private ArrayList<shezhi_sousuo_entity> items;
	private Context context;
	/**
	 * Shared ControlManager instance; a call click sends the entry's address query through it.
	 */
	private ControlManager clipboard;
	private ConfigListener configListener;
	private UpdateListener updateListener;
	private ReplaceListener replaceListener;

	public SearchResultAdapter(Context paramContext,
			ArrayList<shezhi_sousuo_entity> paramArrayList) {
		this.context = paramContext;
		this.items = paramArrayList;
		clipboard = ControlManager.getInstance(paramContext);
	}

    /**
     * Replaces the list reference, not its contents, and refreshes the rows.
     */
    public void setItems(ArrayList<shezhi_sousuo_entity> items)
    {
    	try {			
            this.items = items;
            notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
	
	public int getCount() {
		return this.items.size();
	}

	/**
	 * Returns null and id 0 for every row; clicks find their entry by the position in the view
	 * tag.
	 */
	public Object getItem(int paramInt)
	{
		return null;
	}

	public long getItemId(int paramInt)
	{
		return 0L;
	}

	public View getView(int paramInt, View paramView, ViewGroup paramViewGroup) {
		SearchViewHolder localSearchViewHolder;
		if (paramView == null) {
			paramView = LayoutInflater.from(this.context).inflate(
					R.layout.item_shezhi_sousuo, null);
			localSearchViewHolder = new SearchViewHolder();
			localSearchViewHolder.nameText = ((TextView) paramView
					.findViewById(R.id.name_sousuo_TV));
			localSearchViewHolder.addressText = ((TextView) paramView
					.findViewById(R.id.dizhi_sousuo_TV));
			localSearchViewHolder.callText = ((TextView) paramView
					.findViewById(R.id.hujiao_sousuo_TV));
			localSearchViewHolder.replyText = ((TextView) paramView
					.findViewById(R.id.hui_sousuo_TV));
			localSearchViewHolder.linkText = ((TextView) paramView
					.findViewById(R.id.lianjie_sousuo_TV));
			// The layout's original link label is kept once per inflated view, so a type 0 row can
			// restore it after the view showed an update, system-setting or channel label.
			localSearchViewHolder.linkDefaultText = localSearchViewHolder.linkText.getText();

			paramView.setTag(localSearchViewHolder);
		} else {
			localSearchViewHolder = (SearchViewHolder) paramView.getTag();
		}

		shezhi_sousuo_entity localshezhi_sousuo_entity = this.items
				.get(paramInt);
		com.belvira.icontrol.utilities.LogUtils.logDebug("-EN--"
				+ localshezhi_sousuo_entity.toString());
		if (localshezhi_sousuo_entity.type == 0) {
			localSearchViewHolder.callText.setVisibility(View.VISIBLE);
			localSearchViewHolder.linkText.setText(localSearchViewHolder.linkDefaultText);
			// A configured type 0 entry shows reply instead of link.
			if (localshezhi_sousuo_entity.isConfigFlag()) {
				localSearchViewHolder.linkText.setVisibility(View.GONE);
				localSearchViewHolder.replyText.setVisibility(View.VISIBLE);
			} else {
				localSearchViewHolder.replyText.setVisibility(View.GONE);
				localSearchViewHolder.linkText.setVisibility(View.VISIBLE);
			}
		} else {
			// The link is shown again, as a recycled type 0 row may have hidden it.
			localSearchViewHolder.callText.setVisibility(View.GONE);
			localSearchViewHolder.linkText.setVisibility(View.VISIBLE);
			// Type 1 is labelled update, and any other non-zero type is labelled system setting.
			if (localshezhi_sousuo_entity.type == 1)
				localSearchViewHolder.linkText.setText(this.context.getString(R.string.update));
			else {
				localSearchViewHolder.linkText.setText(this.context.getString(R.string.sys_set));
			}
		}

		// Checked last, so the channel-select label overrides both branches. Visibility is
		// untouched, so a configured type 0 entry keeps its link hidden.
		if (localshezhi_sousuo_entity.isIstihuan()) {
			localSearchViewHolder.linkText
					.setText(this.context.getString(R.string.act_infrared_setting_select_channel));
		}

		// Concatenating with "" shows a null name or address as the text "null".
		localSearchViewHolder.nameText.setText("" + localshezhi_sousuo_entity.name);
		localSearchViewHolder.addressText.setText(""+localshezhi_sousuo_entity.dizhi);

		localSearchViewHolder.callText.setOnClickListener(this);
		localSearchViewHolder.linkText.setOnClickListener(this);
		localSearchViewHolder.replyText.setOnClickListener(this);

		// Tags are renewed on each bind, so a recycled view reports its current position.
		localSearchViewHolder.callText.setTag(Integer.valueOf(paramInt));
		localSearchViewHolder.linkText.setTag(Integer.valueOf(paramInt));
		localSearchViewHolder.replyText.setTag(Integer.valueOf(paramInt));

		return paramView;
	}

	public void onCheckedChanged(CompoundButton paramCompoundButton,
			boolean paramBoolean)
	{
	}

	public void onClick(View paramView)
	{
		switch (paramView.getId()) {
		default:
			break;
		case R.id.hujiao_sousuo_TV:
			// Call clicks go straight to ControlManager with the entry's address, without any
			// listener.
			shezhi_sousuo_entity localshezhi_sousuo_entity = (shezhi_sousuo_entity)this.items
					.get(Integer.parseInt(paramView.getTag().toString()));
			this.clipboard.sendAddressQuery(localshezhi_sousuo_entity
					.getDizhi());
			break;
		case R.id.hui_sousuo_TV:
			if (this.configListener != null) {
				int k = Integer.parseInt(paramView.getTag().toString());
				this.configListener.onConfig(paramView, k);
			}

			break;
		case R.id.lianjie_sousuo_TV:
			// Link clicks follow the labelling order. A replaceable entry goes to replaceListener;
			// otherwise a type 0 entry goes to configListener; any other type goes to
			// updateListener, including one labelled system setting. A missing listener makes the
			// click do nothing.
			int j = Integer.parseInt(paramView.getTag().toString());
			if (((shezhi_sousuo_entity) this.items.get(j)).isIstihuan()) {
				if (this.replaceListener != null)
					this.replaceListener.onReplace(paramView, j);
			} else if (((shezhi_sousuo_entity) this.items.get(j)).type == 0) {
				if (this.configListener != null)
					this.configListener.onConfig(paramView, j);
			} else if (this.updateListener != null)
				this.updateListener.onUpdate(paramView, j);
		}
	}

	public void setReplaceListener(ReplaceListener paramReplaceListener)
	{
		this.replaceListener = paramReplaceListener;
	}

	public void setConfigListener(ConfigListener paramConfigListener)
	{
		this.configListener = paramConfigListener;
	}

	public void setUpdateListener(UpdateListener paramUpdateListener)
	{
		this.updateListener = paramUpdateListener;
	}

	public static abstract interface ReplaceListener
	{
		public abstract void onReplace(View paramView, int paramInt);
	}

	public static abstract interface UpdateListener
	{
		public abstract void onUpdate(View paramView, int paramInt);
	}

	public static abstract interface ConfigListener
	{
		public abstract void onConfig(View paramView, int paramInt);
	}

    class SearchViewHolder
    {
        private TextView nameText;
        private TextView addressText;
        private TextView callText;
        private TextView replyText;
        private TextView linkText;
        private CharSequence linkDefaultText;
    }
}
