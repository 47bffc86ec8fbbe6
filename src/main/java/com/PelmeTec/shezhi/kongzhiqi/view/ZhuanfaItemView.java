/*
 * Renders one forwarder as a list row with its name, address, a count of its attached entries, a
 * wall-switch toggle and a sub-list fed by SubDeviceAdapter. Setup runs in a fixed order: the
 * constructor inflates the layout, a(View) binds the views and calls a() to create the adapter and
 * listeners, and a(Forwarder) then stores the forwarder and redraws. updateView sorts the
 * forwarder's controllers and shares that list with the adapter through the forwarders field. A
 * long press on a sub-row opens YidongZhuanfaDialogView in a DialogHolder2, using the list from
 * setBaselist and the config from setEntity.
 */
package com.PelmeTec.shezhi.kongzhiqi.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.PelmeTec.listener.ValueListener;
import com.PelmeTec.shezhi.kongzhiqi.adapter.SubDeviceAdapter;
import com.PelmeTec.shezhi.kongzhiqi.protocol.ConfigEntity;
import com.PelmeTec.shezhi.kongzhiqi.protocol.ForwarderEntity;
import com.PelmeTec.shezhi.quyu.adapter.QuyuAdapter;
import com.PelmeTec.ui.SwitchButton;
import com.PelmeTec.sync.ImageCache;
import com.pelmetec.R;
import com.belvira.icontrol.entities.common.ChannelTypes;
import com.belvira.icontrol.entities.common.Forwarder;
import com.belvira.icontrol.utilities.LogUtils;
import com.belvira.tools.DialogHolder2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Listviewitem for forwarders.
 * 转发器item
 */
public class ZhuanfaItemView extends FrameLayout implements
        AdapterView.OnItemClickListener, View.OnClickListener,
        ValueListener, ZhuanfaZiItemView.OnItemActionListener {

    private ListView listView;

    private TextView nameView;
    private LinearLayout backLayout;
    private TextView limitView;
    private TextView addrView;
    private TextView countView;

    private SubDeviceAdapter adapter;
    private TextView controllerView;
    private TextView tipView;

    SwitchButton switchButton;
    DialogHolder2 dialogHolder;
    /**
     * This is the same list object as selected.controllers once updateView runs. It may be null
     * when a() builds the adapter, which later receives the list through setItems.
     */
    public List<ForwarderEntity> forwarders;
    OnForwarderSelectedListener updateListener;

    private Context context;
    /**
     * Set by a(Forwarder); while it is null, clicks and sorting return early.
     */
    Forwarder selected = null;
    private ImageCache imageCache;
    private QuyuAdapter.ItemActionListener yidongListener;
    private int position;

    ConfigEntity config;
    private List<Forwarder> baseList;

    public ZhuanfaItemView(Context context, ImageCache imageCache) {
        super(context);
        this.imageCache = imageCache;
        this.context = context;

        LayoutInflater.from(context).inflate(R.layout.item_zhuanfaqi_shebei,
                this);
    }

    public int getPosition() {
        return position;
    }

    @Override
    public void onClick(View v) {

        if (selected == null) {
            return;
        }
        v.getId();
    }

    /**
     * Keeps a shallow copy, so later adds or removes on the caller's list do not reach the dialog;
     * a null argument throws.
     */
    public void setBaselist(List<Forwarder> baselist) {
        this.baseList = new ArrayList<Forwarder>();
        for (int i = 0; i < baselist.size(); i++) {
            this.baseList.add(baselist.get(i));
        }

    }

    public void setEntity(ConfigEntity entity) {
        this.config = entity;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setUpdataLisenenr(OnForwarderSelectedListener listener) {
        this.updateListener = listener;
    }

    public void setYidongLisenenr(QuyuAdapter.ItemActionListener listener) {
        this.yidongListener = listener;
    }

    private void bindSwitch() {
        switchButton.setOnToggleChanged(new ZhuanfaSwitchListener(this));
    }

    /**
     * Splits the controllers by numeric type. Known channel types, sorted by ZhuanfaNameSorter,
     * come first; unknown types, sorted by ZhuanfaNameComparator, follow; entries with a null type
     * are dropped. For [A unknown, B null, C known] the result is [C, A]. A non-numeric type makes
     * parseInt throw. The new list replaces both selected.controllers and forwarders.
     */
    private void sortForwarders() {
        if (selected == null || selected.controllers == null) {
            return;
        }

        List<ForwarderEntity> list = new ArrayList<>();
        List<ForwarderEntity> list1 = new ArrayList<>();
        List<ForwarderEntity> list2 = new ArrayList<>();

        for (int i = 0; i < selected.controllers.size(); i++) {
            ForwarderEntity channel = selected.controllers
                    .get(i);
            String type =channel.type;
            if (type != null) {
                int typeInt = Integer.parseInt(type);
                if (!ChannelTypes.isKnownChannelType(typeInt)) {
                    list1.add(channel);
                } else {
                    list.add(channel);
                }
            }
        }
        Collections.sort(list, new ZhuanfaNameSorter(this));
        Collections.sort(list1, new ZhuanfaNameComparator(this));

        for (int j = 0; j < list.size(); j++) {
            list2.add(list.get(j));
        }

        for (int k = 0; k < list1.size(); k++) {
            list2.add(list1.get(k));
        }
        selected.controllers = list2;
        forwarders =selected.controllers;
    }

    private void updateView() {
        // 刷新控制器数据
        if (selected == null) {
            return;
        }
        forwarders = selected.controllers;

        // A forwarder id of -1 is shown in the bi_45CC7E colour with no address line.
        if(selected.getForwarderId()==-1){
            nameView.setTextColor(context.getResources().getColor(
                    R.color.bi_45CC7E));
            addrView.setVisibility(View.GONE);
        }else{
            nameView.setTextColor(context.getResources().getColor(
                    R.color.lanse));
            addrView.setVisibility(View.VISIBLE);
        }
        nameView.setText("" + selected.getName());
        addrView.setText("" + selected.getAddr());

        limitView.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);

        // With no controllers, forwarders becomes an empty list and sortForwarders returns early,
        // so the count reads 0 and the adapter gets an empty list.
        if (forwarders == null) {
            forwarders = new ArrayList<>();
        }
        sortForwarders();

        // The count is taken after sorting, so entries dropped for a null type are not included.
        countView.setText(getResources().getString(
                R.string.UIZhuanfashuliang)
                + "："
                + forwarders.size());
        adapter.setItems(forwarders);
        listView.setAdapter(adapter);
        // Status 1 turns the switch on; any other value turns it off.
        if (selected.getStatus() == 1) {
            switchButton.setToggleOn(false);
        } else {
            switchButton.setToggleOff(false);
        }
        // The controller label, switch and tip are shown or hidden together.
        if (selected.enabled) {
            controllerView.setVisibility(View.VISIBLE);
            switchButton.setVisibility(View.VISIBLE);
            tipView.setVisibility(View.VISIBLE);
        } else {
            controllerView.setVisibility(View.GONE);
            switchButton.setVisibility(View.GONE);
            tipView.setVisibility(View.GONE);
        }
    }

    /**
     * Must run before a(Forwarder), since updateView writes to these views. A null view returns
     * before binding and leaves every view field null.
     */
    public void a(View view) {
        if (view == null)
            return;
        listView = (ListView) view.findViewById(R.id.dengguang_lv);
        nameView = (TextView) view.findViewById(R.id.name_TV);
        backLayout = (LinearLayout) view.findViewById(R.id.backLL);
        limitView = (TextView) view.findViewById(R.id.dixian_TV);
        countView = (TextView) view.findViewById(R.id.zhuanfaShebeiTV);
        switchButton = (SwitchButton) view.findViewById(R.id.switchButton);
        addrView = (TextView) view.findViewById(R.id.addr_TV);
        controllerView = (TextView) view.findViewById(R.id.kongzhiqi_TV);
        tipView = (TextView) view.findViewById(R.id.Tishi_TV);

        dialogHolder = new DialogHolder2(context);
        a();
    }

    @Override
    public void onItemLongClick(ForwarderEntity item) {

        LogUtils.logDebug("=forwarderByChannelentity=="+item.toString());
        showForwarderDialog(item);

    }


    /**
     * Needs listView, nameView and backLayout already bound by a(View). The adapter reports
     * sub-row actions back to this view.
     */
    public void a() {
        adapter = new SubDeviceAdapter(context, forwarders);
        adapter.setTools(imageCache);
        adapter.setClickListener(this);
        listView.setOnItemClickListener(this);
        nameView.setOnClickListener(this);
        backLayout.setOnClickListener(this);
        //墙壁开关情况
        bindSwitch();
    }

    public interface OnForwarderSelectedListener {
        public void onForwarderSelected(ConfigEntity entity);
    }

    /**
     * A null forwarder is stored, but the previous display stays as it was.
     */
    public void a(Forwarder forwader) {
        this.selected = forwader;
        if (forwader == null) {
            return;
        }
        updateView();
    }

    /**
     * The title is the item's name, then the StrBeiZhuanfa text, then ">". If setBaselist or
     * setEntity has not been called, the dialog gets null and lists no rows.
     */
    private void showForwarderDialog(ForwarderEntity item) {
        if (item == null) {
            return;
        }
        LogUtils.logDebug("============ 调试弹框 ==========");
        YidongZhuanfaDialogView yidongzhuanFaView = new YidongZhuanfaDialogView(
                context, item.name + " " + context.getString(R.string.StrBeiZhuanfa) + ">",baseList,item,config);
        yidongzhuanFaView.setListener(new ZhuanfaAddListener(this, item));

        dialogHolder.show(yidongzhuanFaView);
    }

    /**
     * The value must be a Boolean; any other type throws ClassCastException, and null throws
     * NullPointerException.
     */
    @Override
    public void onValueResult(Object value) {

        ((Boolean) value).booleanValue();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {

    }

    @Override
    public void onItemClick3(ForwarderEntity item) {

    }
}
