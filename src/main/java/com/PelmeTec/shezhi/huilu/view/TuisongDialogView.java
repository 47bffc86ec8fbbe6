/*
 * A dialog body that lists push entities in a grid under a text line, with confirm and cancel
 * buttons that report to a TuisongCallback. The constructor sorts the given list in place with
 * TuisongEntityComparator before inflating, so the adapter and onConfirm both see the sorted
 * order. Callers may then set the text, the button labels and the listener.
 */
package com.PelmeTec.shezhi.huilu.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.PelmeTec.entity.TuisongEntity;
import com.PelmeTec.shezhi.huilu.adapter.PushResultAdapter;
import com.pelmetec.R;
import com.belvira.icontrol.component.AslidingGridView;
import com.belvira.tools.StringUtils;

import java.util.Collections;
import java.util.List;

public class TuisongDialogView extends FrameLayout implements View.OnClickListener, AdapterView.OnItemClickListener {
    private Context context;
    private TextView contentView;
    private AslidingGridView gridView;
    private List<TuisongEntity> entities;
    private PushResultAdapter adapter;
    private TuisongCallback listener;

    public interface TuisongCallback {
        void onConfirm(List<TuisongEntity> entities);

        void onCancel();
    }

    public void setTuisong_listener(TuisongCallback listener) {
        this.listener = listener;
    }

    public TuisongDialogView(Context context, List<TuisongEntity> entities) {
        super(context);
        // The caller's own list object is reordered here, and a null list would throw at this
        // call.
        Collections.sort(entities, new TuisongEntityComparator(this));
        this.entities = entities;
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.dlalog_tuisong, this);

        findViews();
        setListeners();
        bindAdapter();

    }

    private void bindAdapter() {
        adapter = new PushResultAdapter(context, entities);
        gridView.setAdapter(adapter);
    }

    private void findViews() {
        gridView = (AslidingGridView) findViewById(R.id.hongwai_GV);
        contentView = (TextView) findViewById(R.id.tiaojia_neirong_TV);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.queding_BT:
                if (listener != null) {
                    // onConfirm receives the same list object that has been held since
                    // construction.
                    listener.onConfirm(entities);
                }
                break;

            case R.id.quxiao_BT:
                if (listener != null) {
                    listener.onCancel();
                }
                break;

        }

    }

    /**
     * Text that StringUtils.isEmpty reports as empty leaves the current content unchanged.
     */
    public void setTitle(String title) {
        if (!StringUtils.isEmpty(title)) {
            contentView.setText(title);
        }
    }

    /**
     * Each label is replaced only when its string is non-empty, so passing an empty string keeps
     * that button's current label.
     */
    public void setanniu(String quedingstr, String quxiaostr) {
        Button quedingBT = (Button) findViewById(R.id.queding_BT);
        Button quxiaoBT = (Button) findViewById(R.id.quxiao_BT);
        if (!StringUtils.isEmpty(quedingstr)) {
            quedingBT.setText(quedingstr);
        }

        if (!StringUtils.isEmpty(quxiaostr)) {
            quxiaoBT.setText(quxiaostr);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    /**
     * Both buttons go to onClick, which tells them apart by view id. Until a listener is set, taps
     * on them do nothing.
     */
    private void setListeners() {
        View quedingButton = findViewById(R.id.queding_BT);
        quedingButton.setOnClickListener(this);
        View quxiaoButton = findViewById(R.id.quxiao_BT);
        quxiaoButton.setOnClickListener(this);
    }

}
