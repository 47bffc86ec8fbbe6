/*
 * Frame view that lists one JianweiItemView per sub-key of a key and collects their control
 * bindings. The constructor inflates the layout and calls refresh. refresh loads the sub-keys only
 * when the key has a sensor and then rebuilds the rows, first giving each sub-key the parent's
 * channels, areas and scenes. getControllerMatch joins every row's bindings in row order.
 */
package com.PelmeTec.shezhi.kaiguan.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.PelmeTec.entity.KeyEntity;
import com.pelmetec.R;
import com.belvira.icontrol.entities.ControlProgram;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows one JianweiItemView per sub-key of the given key.
 */
public class JianweiCongshuView extends FrameLayout implements View.OnClickListener {
	private Context context;
	private KeyEntity entity;

	private LinearLayout scrollLayout;

	private List<KeyEntity> items;

	public JianweiCongshuView(Context context, KeyEntity entity) {
		super(context);
		this.context = context;
		this.entity = entity;
		LayoutInflater.from(context).inflate(R.layout.jianweicongshuview, this);
		bindView(this);
	}

	private void loadItems() {
		items = this.entity.getSubKeys();
	}

	/**
	 * Without a sensor, items keeps its earlier value, which is null on the first build, so no
	 * rows are drawn.
	 */
	private void loadIfReady() {
		if (entity.sensor != null) {
			loadItems();
		}
	}

	private void rebuildItems() {
		scrollLayout.removeAllViews();
		if (items != null) {
			for (KeyEntity item : items) {
				JianweiItemView anjian = new JianweiItemView(context);
				item.setAllChannels(entity.getAllChannels());
				item.setAreas(entity.getAreas());
				item.setScenes(entity.getScenes());
				anjian.setAnjian_entity(item);
				anjian.setLLTop(5);
				scrollLayout.addView(anjian);
			}
		}
	}

	public void bindView(View v) {
		if (v == null) {
			return;
		}
		scrollLayout = (LinearLayout) v.findViewById(R.id.scrollLL);
		refresh();
	}

	/**
	 * Collect the binding results of every sub-view.
	 * 
	 * @return the concatenated list of ControlProgram bindings from all child
	 *         JianweiItemView instances
	 */
	public List<ControlProgram> getControllerMatch() {
		List<ControlProgram> controlMatches = new ArrayList<ControlProgram>();
		for (int i = 0; i < scrollLayout.getChildCount(); i++) {
			JianweiItemView item = (JianweiItemView) scrollLayout.getChildAt(i);
			// Every child of scrollLayout must be a JianweiItemView, because rebuildItems adds
			// only those; each child is passed the parent key's sensor and 0.
			List<ControlProgram> list = item.getControlMatches(entity.sensor, 0);
			controlMatches.addAll(list);
		}
		return controlMatches;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		}
	}

	public void refresh() {
		loadIfReady();
		rebuildItems();
	}
}
