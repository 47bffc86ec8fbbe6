/*
 * Frame view that inflates a smart-switch layout, lists DeviceItem rows through
 * SmartSwitchListAdapter and forwards button presses to two optional listeners. All three
 * constructors run init. init inflates the layout, looks up the views, builds the adapter and
 * binds clicks, in that order, because each step uses the views the step before it found. The push
 * button and the close icon report true and false to the FlagCallback. The two extra buttons
 * report 0 and 1 to the DataListener, and they are labelled and shown only once
 * setMySwitchListener is called. A click with no listener set is dropped.
 */
package com.PelmeTec.shezhi.kongzhimoshi.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.PelmeTec.listener.DataListener;
import com.PelmeTec.shezhi.kongzhimoshi.adapter.SmartSwitchListAdapter;
import com.PelmeTec.shezhi.kongzhimoshi.listener.FlagCallback;
import com.PelmeTec.shezhi.kongzhimoshi.model.DeviceItem;
import com.pelmetec.R;

import java.util.ArrayList;
import java.util.List;

public class DuibiKongzhiMoshiView extends FrameLayout implements
        View.OnClickListener {
    private Button huanjingjiaoduiBT, huoquBT, wangguanBT;
    private LinearLayout gujianLL;
    private Context context;
    private TextView titleTV, tishineirongTV, gujianTV;
    private ListView listView;
    private ProgressBar progressBar;
    private FlagCallback listener;
    private ImageView guan_TV;
    private SmartSwitchListAdapter adapter;
    private DataListener switchListener;

    public DuibiKongzhiMoshiView(Context context) {
        super(context);
        init(context);
    }

    public DuibiKongzhiMoshiView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DuibiKongzhiMoshiView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Starts as the empty list made in setupAdapter, so the adapter begins with a list rather than
     * null; setItems replaces it.
     */
    private List<DeviceItem> items;

    /**
     * Keeps the new list and hands the same reference to the adapter, so the view and the adapter
     * refer to one list.
     */
    public void setItems(List<DeviceItem> items) {
        this.items = items;
        if (adapter != null) {
            adapter.setItems(items);
        }
    }

    private void init(Context context) {
        this.context = context;
        // Inflating with this as root adds the layout's children directly to this frame, which
        // findViews then searches.
        FrameLayout.inflate(context, R.layout.layout_huanjing_smartswitch, this);
        findViews();
        setupAdapter();
        bindClicks();
    }

    private void findViews() {
        titleTV = (TextView) findViewById(R.id.titleTV);
        listView = (ListView) findViewById(R.id.ListView);
        progressBar = (ProgressBar) findViewById(R.id.progress);
        huanjingjiaoduiBT = (Button) findViewById(R.id.huanjingjiaoduiBT);
        guan_TV = (ImageView) findViewById(R.id.guan_TV);
        gujianTV = (TextView) findViewById(R.id.gujianTV);
        gujianLL = (LinearLayout) findViewById(R.id.gujianLL);
        tishineirongTV = (TextView) findViewById(R.id.tishineirongTV);
        huoquBT = findViewById(R.id.huoquBT);
        wangguanBT = findViewById(R.id.wangguanBT);

        // Code sets the push label here and overrides whatever text the layout gives this button.
        huanjingjiaoduiBT.setText(R.string.push);
    }


    private void setupAdapter() {
        items = new ArrayList<>();
        adapter = new SmartSwitchListAdapter(context, items);
        listView.setAdapter(adapter);
    }

    private void bindClicks() {
        huanjingjiaoduiBT.setOnClickListener(this);
        guan_TV.setOnClickListener(this);
        huoquBT.setOnClickListener(this);
        wangguanBT.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.huanjingjiaoduiBT:// 推送
                if (listener != null) {
                    listener.onChanged(true);
                }
                break;
            case R.id.guan_TV:// 关闭
                if (listener != null) {
                    listener.onChanged(false);
                }
                break;
            // The 0 and 1 passed to onDataResult are the only way the listener can tell these two
            // buttons apart.
            case R.id.huoquBT:
                if (switchListener != null) {
                    switchListener.onDataResult(0);
                }
                break;
            case R.id.wangguanBT:// 网关下载
                if (switchListener != null) {
                    switchListener.onDataResult(1);
                }
                break;
        }
    }

    /**
     * Labels and shows the two extra buttons only when there is a listener to receive their
     * clicks.
     */
    public void setMySwitchListener(DataListener listener) {
        this.switchListener = listener;
        huoquBT.setText(R.string.UIAPPhuancuntishi);
        huoquBT.setVisibility(VISIBLE);
        wangguanBT.setText(R.string.UIWangguanXiazai);
        wangguanBT.setVisibility(VISIBLE);
    }

    public void setTuisongZongjieListener(FlagCallback listener) {
        this.listener = listener;
    }
}
