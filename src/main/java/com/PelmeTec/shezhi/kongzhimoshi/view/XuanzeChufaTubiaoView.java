/*
 * Shows a grid of named entries built from HongwaiInfo items and reports the user's choice through
 * ItemSelectListener.onSelected, whose argument tells the cases apart. An item tap passes the
 * Integer grid position, the quedingTextView image passes null, and the confirm button passes the
 * infraredChannel field. Three radio buttons set showTishi to 1, 2 or 3, and setShowTishi checks
 * the matching one. The adapter shares the list object, so setData only appends and notifies.
 */
package com.PelmeTec.shezhi.kongzhimoshi.view;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.PelmeTec.shezhi.kongzhimoshi.adapter.InfraredListAdapter;
import com.PelmeTec.shezhi.kongzhimoshi.model.HongwaiInfo;
import com.pelmetec.R;
import com.belvira.icontrol.component.AslidingGridView;
import com.belvira.icontrol.entities.Channel;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择触发图标
 */
public class XuanzeChufaTubiaoView extends FrameLayout implements View.OnClickListener, AdapterView.OnItemClickListener {
    private Context context;
    private LinearLayout zhuLL, tiaoshiLL;
    private AslidingGridView hongwaiListView;
    private List<HongwaiInfo> list;
    private InfraredListAdapter adapter;
    private Button queDing;
    private ImageView quedingTextView;
    private ItemSelectListener listener;
    private Channel infraredChannel;
    /**
     * Set to 1, 2 or 3 by the radio buttons or by setShowTishi; it starts at 1.
     */
    private int showTishi = 1;
    private RadioButton quanxuanRB, wurenRB, yourenRB;
    private RadioGroup xuanzeGV;
    private TextView nameTv;
    private ScrollView scrollView;
    private Intent intent;

    public XuanzeChufaTubiaoView(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.hongwai_new_view, this);
        // Views are found first because initListen and initData both use them.
        initviewId();
        initListen();
        initData();
    }

    private void initData() {
        // list is still null when this runs from the constructor, so it is created here. The
        // adapter gets this same instance, so later appends show once notifyDataSetChanged is
        // called.
        if (list == null) {
            list = new ArrayList<>();
        } else {
            list.clear();
        }
        adapter = new InfraredListAdapter(context, list);
        hongwaiListView.setAdapter(adapter);
    }

    private void initviewId() {
        hongwaiListView = (AslidingGridView) findViewById(R.id.hongwai_GV);
        nameTv = (TextView) findViewById(R.id.name_TV);
        tiaoshiLL = (LinearLayout) findViewById(R.id.tiaoshi_LL);
        zhuLL = (LinearLayout) findViewById(R.id.zhuLL);
        quedingTextView = (ImageView) findViewById(R.id.quedingTextView);
        queDing = (Button) findViewById(R.id.queding_BT);
        scrollView = (ScrollView) findViewById(R.id.scrollView);
        xuanzeGV = (RadioGroup) findViewById(R.id.xuanzeGV);
        quanxuanRB = (RadioButton) findViewById(R.id.quanxuanRB);
        wurenRB = (RadioButton) findViewById(R.id.wurenRB);
        yourenRB = (RadioButton) findViewById(R.id.yourenRB);
    }

    private void initListen() {
        hongwaiListView.setOnItemClickListener(this);
        quedingTextView.setOnClickListener(this);
        queDing.setOnClickListener(this);
        quanxuanRB.setOnClickListener(this);
        wurenRB.setOnClickListener(this);
        yourenRB.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Radio clicks only record the mode; they do not notify the listener.
        switch (v.getId()) {
            case R.id.quedingTextView:
                if (listener != null) {
                    // The image passes null, which the listener must handle apart from a Channel
                    // or a position.
                    listener.onSelected(null);
                }
                break;
            case R.id.queding_BT:
                if (listener != null) {
                    listener.onSelected(infraredChannel);
                }
                break;
            case R.id.quanxuanRB:
                showTishi = 1;
                break;
            case R.id.wurenRB:
                showTishi = 2;
                break;
            case R.id.yourenRB:
                showTishi = 3;
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only positions inside list are reported; the int is boxed to an Integer for
        // onSelected(Object).
        if ((position >= 0) && (position < list.size())) {
            if (listener != null) {
                listener.onSelected(position);
            }
        }
    }

    /**
     * Appends one entry per name, without clearing, each with a 1-based id string, so names [a, b]
     * get ids "1" and "2". When count is non-null it must be at least as long as the names. Every
     * new entry starts selected with choice 3.
     */
    public void setData(List<String> hongwaiName, int[] count) {
        for (int i = 0; i < hongwaiName.size(); i++) {
            HongwaiInfo info = new HongwaiInfo();
            info.setPositionName(hongwaiName.get(i));
            info.setPositionId("" + (i + 1));
            if (count != null) {
                info.count = count[i];
            }
            info.selected = true;
            info.choice = 3;
            list.add(info);
        }
        adapter.notifyDataSetChanged();
    }

    public void setIntent(Intent intent) {
        this.intent = intent;
    }

    public void setItemClickListener(ItemSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Values other than 1 to 3 are stored but check no button; the radio group is made visible in
     * every case.
     */
    public void setShowTishi(int showTishi) {
        this.showTishi = showTishi;
        switch (showTishi) {
            case 1:
                quanxuanRB.setChecked(true);
                break;
            case 2:
                wurenRB.setChecked(true);
                break;
            case 3:
                yourenRB.setChecked(true);
                break;
        }
        xuanzeGV.setVisibility(View.VISIBLE);
    }

    public void setTitle(String name) {
        nameTv.setText(name);
        nameTv.setVisibility(View.VISIBLE);
    }

    /**
     * Callback for the three outcomes listed above; implementations must check the type of the
     * object.
     */
    public interface ItemSelectListener {
        void onSelected(Object object);
    }
}
