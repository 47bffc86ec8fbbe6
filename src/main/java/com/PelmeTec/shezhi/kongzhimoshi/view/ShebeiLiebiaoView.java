/*
 * Frame view that shows each channel and channel group from ChannelManager2 as a selectable grid
 * and returns the list when confirmed. populate wraps each Channel in a tianjiahuilu_entity, sorts
 * the list with DisabledLastComparator and hands it to HuiluAdapter2. setList pre-selects entries
 * whose address matches a given item. The select-all box sets isxuanzhong on every entry whose
 * isjinyong is false. Confirm and cancel report through ResultCallback. The select-all box state
 * is recomputed after populate, after setList and whenever the adapter calls isValid.
 */
package com.PelmeTec.shezhi.kongzhimoshi.view;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.TextView;

import app.store.ChannelManager2;

import com.PelmeTec.common.db.entity.ConModelItemEntity;
import com.PelmeTec.listener.InputValidator;
import com.PelmeTec.shezhi.huilu.adapter.HuiluAdapter2;
import com.PelmeTec.shezhi.kongzhimoshi.listener.ResultCallback;
import com.pelmetec.R;
import com.belvira.entity.tianjiahuilu_entity;
import com.belvira.icontrol.entities.Channel;
import com.belvira.icontrol.entities.ChannelGroup;
import com.belvira.icontrol.utilities.LogUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ShebeiLiebiaoView extends FrameLayout implements
        android.view.View.OnClickListener,InputValidator {
    private Context context;
    private GridView gridView;
    private HuiluAdapter2 adapter;
    private ArrayList<tianjiahuilu_entity> items = new ArrayList<tianjiahuilu_entity>();
    private CheckBox selectAllBox;
    private ResultCallback clickListener;
    private ChannelManager2 channelLoader;
    private TextView confirmView, cancelView, titleView, descView;

    public ShebeiLiebiaoView(Context context) {
        super(context);
        this.context = context;

        init(context);
    }

    /**
     * findViews must run before populate, because populate uses descView, confirmView, gridView
     * and the channelLoader that findViews creates.
     */
    private void init(Context context) {
        FrameLayout.inflate(context, R.layout.view_suoyoudeng, this);
        findViews();
        populate();
        bindClicks();
    }

    private void populate() {
        descView.setText(R.string.UISheBeiliebiaoShuoming);
        confirmView.setText(R.string.ok);
        List<Channel> pool = channelLoader.getChannelList();
        for (int i = 0; i < pool.size(); i++) {
            tianjiahuilu_entity entity = new tianjiahuilu_entity();
            // A group is read through getChannelGroupId and marked with zuflag 1; a plain channel
            // uses getChannelId and gets zuflag 0.
            if (pool.get(i) instanceof ChannelGroup) {
                ChannelGroup group = (ChannelGroup) pool.get(i);
                entity.id = group.getChannelGroupId();
                entity.name = group.getName();
                entity.type = group.getChannelType();
                entity.addr = group.getAddress();
                entity.zuflag = 1;
            } else {
                entity.id = pool.get(i).getChannelId();
                entity.name = pool.get(i).getName();
                entity.type = pool.get(i).getChannelType();
                entity.addr = pool.get(i).getAddress();
                entity.zuflag = 0;
            }
            // Each entry starts with isjinyong and isxuanzhong false, so nothing is selected until
            // setList or select-all runs.
            entity.isjinyong = false;
            entity.isxuanzhong = false;
            items.add(entity);
        }
        // Sorting happens before the adapter is built, so the grid shows the sorted order.
        Collections.sort(items, new DisabledLastComparator(this));
        adapter = new HuiluAdapter2(context, items);
        // The adapter gets this view as its InputValidator, so its isValid calls keep the
        // select-all box in step.
        adapter.setListener(this);
        gridView.setAdapter(adapter);
        updateSelectAll();
    }

    private void findViews() {
        gridView = (GridView) findViewById(R.id.tianjiahuiluGridView);
        selectAllBox = (CheckBox) findViewById(R.id.quanxuanCB);
        confirmView = (TextView) findViewById(R.id.queding_tianjiachangyong_TV);
        cancelView = (TextView) findViewById(R.id.quxiao_tianjiachangyong_TV);
        titleView = (TextView) findViewById(R.id.TiaotiTV);
        descView = (TextView) findViewById(R.id.shuomingTV);

        channelLoader = new ChannelManager2(context);
    }

    private void updateSelectAll() {
        // An empty list gives false. Otherwise the box is checked only if every entry has
        // isjinyong or isxuanzhong set. For example, with entries (isjinyong) (isxuanzhong)
        // (isxuanzhong) the box is checked; one entry with both flags false unchecks it.
        boolean allSelected = items.size() != 0;
        for (int i = 0; i < items.size(); i++) {
            if (!(items.get(i).isjinyong || items.get(i).isxuanzhong)) {
                allSelected = false;
                break;
            }
        }
        selectAllBox.setChecked(allSelected);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.quanxuanCB:
                // The box has already toggled when the click arrives, so its new state is copied
                // to every entry whose isjinyong is false; entries with isjinyong set keep their
                // isxuanzhong.
                boolean checked = selectAllBox.isChecked();
                for (int i = 0; i < items.size(); i++) {
                    if (!items.get(i).isjinyong) {
                        items.get(i).isxuanzhong = checked;
                    }
                }
                adapter.notifyDataSetChanged();
                break;
            case R.id.queding_tianjiachangyong_TV:
                if (clickListener != null) {
                    // The whole list is passed, unselected entries included, so the receiver must
                    // filter by isxuanzhong.
                    clickListener.onResult(items);
                }
                break;
            case R.id.quxiao_tianjiachangyong_TV:
                if (clickListener != null) {
                    clickListener.onComplete();
                }
                break;

            default:
                break;
        }

    }

    public void setBiaotiTV(String zhi) {
        titleView.setText(zhi);
    }

    public void setList(List<ConModelItemEntity> list) {
        // A null list leaves every selection and the select-all box unchanged.
        if (list == null) {
            return;
        }
        LogUtils.logDebug("--shebeilist-" + list.size());

        // Matches addresses without regard to case and skips entries with a null addr. It only
        // sets isxuanzhong to true and never clears it, so repeated calls add to earlier
        // selections.
        for (int i = 0; i < items.size(); i++) {
            for (int j = 0; j < list.size(); j++) {
                if (items.get(i).addr != null && items.get(i).addr.equalsIgnoreCase(list.get(j).getAddress())) {
                    items.get(i).isxuanzhong = true;
                    break;
                }
            }
        }
        updateSelectAll();
    }

    public void setTishiClickListener(ResultCallback listener) {
        this.clickListener = listener;
    }

    private void bindClicks() {
        selectAllBox.setOnClickListener(this);
        confirmView.setOnClickListener(this);
        cancelView.setOnClickListener(this);
    }

    /**
     * Ignores both arguments: it refreshes the select-all box and returns false.
     */
    @Override
    public boolean isValid(String s, int curentId) {
        updateSelectAll();
        return false;
    }
}
