/*
 * A grid picker for a single command coded "01" that either sends the code straight to a channel
 * or builds a selected-code string for it. init inflates the layout, finds the views and fills the
 * grid, and loadItems reads the channel's stored state to mark matching items and write the title.
 * In editable mode a tap sends the item's code as a number through ControlManager. Otherwise a tap
 * toggles the item, rebuilds the 8-digit title from selectedCodes and asks an optional
 * InputValidator whether the result is allowed, undoing the toggle if not. The confirm button
 * copies the title text into channel.statestr.
 */
package com.PelmeTec.shezhi.huilu.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.store.ChannelManager2;
import app.store.ControlManager;
import com.PelmeTec.entity.ThermostatEntity;
import com.PelmeTec.entity.ThermostatPair;
import com.PelmeTec.listener.InputValidator;
import com.PelmeTec.shezhi.huilu.adapter.ThermostatAdapter;
import com.PelmeTec.shezhi.huilu.circuit.AddressSplitter;
import com.PelmeTec.ui.CustomToast;
import com.pelmetec.R;
import com.belvira.icontrol.component.AslidingGridView;
import com.belvira.icontrol.entities.Channel;
import com.belvira.tools.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class QitaViewNew extends FrameLayout implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Set once by the constructor, this flag picks between the two tap behaviours in onItemClick
     * and the two layouts in loadItems.
     */
    private boolean editable = true;
    private Context context;
    private AslidingGridView gridView;
    private LinearLayout titleLayout;
    private Button confirmButton;// 确认按钮
    private TextView titleView;
    private Channel channel;
    private ThermostatAdapter adapter;
    private List<ThermostatPair> items;// 遥控器的每一道指令
    /**
     * Slot 0 is the only slot this view writes, and refreshTitle reads the slots from last to
     * first.
     */
    private String[] selectedCodes = new String[4];// 标题栏所显示的指令
    private ControlManager controller;
    private ChannelManager2 channelRepository;
    private InputValidator selectionListener;

    public QitaViewNew(Context context, Channel channel, boolean editable) {
        super(context);
        this.editable = editable;
        this.channel = channel;
        init(context);

    }

    /**
     * findViews must run before loadItems, which hands the adapter to gridView and touches
     * titleView and confirmButton.
     */
    private void init(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.dlalog_dianshi_new, this);
        findViews();
        bindListeners();
        loadItems();
    }

    private void bindListeners() {
        findViewById(R.id.quedingTextView).setOnClickListener(this);
        confirmButton.setOnClickListener(this);

    }

    /**
     * Each pair holds the "on" entity first and the "off" entity second, both with the same code,
     * and index 1 marks the pair as selected. In editable mode every pair starts selected. In both
     * modes the channel's stored state can also select a pair through syncStateFromChannel.
     */
    private void loadItems() {
        String titles[];
        String cmdNames[];
        String cmds[];
        int drawableOn[], drawableOff[];
        ThermostatEntity entity;
        ThermostatEntity entityRe;
        ThermostatPair pair;
        if (items == null) {
            items = new ArrayList<ThermostatPair>();
        } else {
            items.clear();
        }

        titles = new String[]{context.getResources().getString(R.string.StrMenling)};

        cmdNames = new String[]{context.getResources().getString(R.string.StrMenling)};

        cmds = new String[]{"01"};

        drawableOn = new int[]{R.drawable.air_menlingsiyinshejic};
        drawableOff = new int[]{R.drawable.air_menlingsiyinshejio};
        // cmdNames, cmds, titles and both drawable arrays are read with the same i, so they must
        // stay the same length.
        for (int i = 0; i < cmdNames.length; i++) {
            entity = new ThermostatEntity(cmdNames[i], cmds[i], drawableOn[i]);
            entityRe = new ThermostatEntity(titles[i], cmds[i], drawableOff[i]);
            pair = new ThermostatPair(0, entity, entityRe);

            pair.count = i;

            if (editable) {
                pair.index = 1;
            }

            items.add(pair);
        }

        adapter = new ThermostatAdapter(context, items);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(this);
        // Only the non-editable mode shows the confirm button and title and plays the item
        // animation on the button.
        if (!editable) {
            confirmButton.setVisibility(View.VISIBLE);
            titleView.setVisibility(View.VISIBLE);
            syncStateFromChannel();
            playAnimation(confirmButton);
        } else {
            syncStateFromChannel();
            titleView.setVisibility(View.INVISIBLE);
        }

    }

    private void findViews() {
        gridView = (AslidingGridView) findViewById(R.id.hongwai_GV);
        confirmButton = (Button) findViewById(R.id.queding_BT);
        titleView = (TextView) findViewById(R.id.title);
        titleLayout = (LinearLayout) findViewById(R.id.biaotiLL);

        controller = ControlManager.getInstance(context);
        channelRepository = new ChannelManager2(context);
        // A channel without an address gets it copied from the stored record with the same channel
        // id.
        if (channel != null) {
            if (channel.getAddress() == null) {
                Channel c = channelRepository.findChannelById(channel.getChannelId());
                channel.setAddress(c.getAddress());
            }
        }
    }

    private void updateDisplay() {
        refreshTitle();
    }

    /**
     * The state becomes lowercase hex and is split into parts. A part counts only if it is
     * non-empty, not "0" or "00", parses to 1 and equals an item's first code. Because the only
     * code is "01", a part "01" selects the item and is recorded in selectedCodes[0], while a part
     * "1" parses to 1 but matches nothing. Any exception is printed, and the adapter refresh and
     * title update are skipped.
     */
    private void syncStateFromChannel() {
        try {
            String state = Integer.toHexString(channel.getState());
            ThermostatPair pair = null;
            int index = 0;
            String[] tmp = new String[4];
            if (state != null) {
                tmp = AddressSplitter.splitAddress(state);
            }
            if (tmp != null) {
                for (int i = 0; i < tmp.length; i++) {
                    if (!StringUtils.isEmpty(tmp[i]) && !"00".equals(tmp[i]) && !"0".equals(tmp[i])) {
                        index = Integer.parseInt(tmp[i], 16);
                        if (index == 1) {
                            for (int j = 0; j < items.size(); j++) {
                                pair = items.get(j);
                                if (tmp[i].equals(pair.getFirst().getState())) {
                                    pair.index = 1;
                                    selectedCodes[0] = tmp[i];
                                    break;
                                }
                            }
                        }
                    }
                }
            }

            adapter.notifyDataSetChanged();
            refreshTitle();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 刷新顶部行显示的指令
    private void refreshTitle() {
        // Codes are joined from the last slot to the first, each padded to two digits, then
        // upper-cased and left-padded with zeros to 8 characters. With only selectedCodes[0] =
        // "01" the title reads "00000001", and with no codes it reads "00000000".
        StringBuffer sb = new StringBuffer();
        String text = null;
        for (int i = selectedCodes.length - 1; i >= 0; i--) {
            if (!StringUtils.isEmpty(selectedCodes[i])) {
                text = selectedCodes[i].length() == 1 ? ("0" + selectedCodes[i]) : selectedCodes[i];
                sb.append(text);
            }
        }

        String address = sb.toString().toUpperCase();
        int len = address.length();

        if (len < 4 * 2) {
            for (int i = 0; i < 4 * 2 - len; i++) {
                address = "0" + address;
            }
        }
        titleView.setText(address);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.queding_BT:
                // The saved string is whatever refreshTitle last put on screen.
                channel.statestr = titleView.getText().toString().trim();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
        ThermostatPair pair = null;
        // A position out of range leaves pair null and the tap is ignored, as it is when no
        // channel was given.
        if (position >= 0 && position < items.size()) {
            pair = items.get(position);
        }
        if (pair == null || channel == null) {
            return;
        }

        if (!editable) {
            handleItemClick(view, position, pair);
            return;
        }

        playAnimation(view);

        final ThermostatEntity entity;
        // Index 0 picks the second entity and index 1 the first. Both carry the code "01", so the
        // value sent is 1 either way.
        switch (pair.index) {
            case 0:
                entity = pair.getSecond();
                break;

            case 1:
                entity = pair.getFirst();
                break;

            default:
                entity = null;
                break;
        }
        if (editable) {
            Random rand = new Random();
            // The command carries a random serial from 0 to 999. If the code fails to parse, value
            // stays 0 and 0 is sent.
            int serial = rand.nextInt(1000);
            int value = 0;
            try {
                value = Integer.parseInt(entity.getState(), 16);
            } catch (Exception e) {
                e.printStackTrace();
            }

            updateDisplay();

            controller.setChannelState(channel.getChannelId(), value, serial);
        }

        adapter.notifyDataSetChanged();
    }

    public void setXuanzeClickListener(InputValidator listener) {
        this.selectionListener = listener;
    }

    private void playAnimation(View view) {
        try {
            Animation animation = AnimationUtils.loadAnimation(context, R.anim.anim_item2);
            view.startAnimation(animation);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void handleItemClick(View view, int position, ThermostatPair pair) {
        toggleItem(view, position, pair, false);
    }

    /**
     * retry limits the undo to one extra call. When the validator rejects the new title, the
     * method calls itself once with retry true, which flips the pair back and refreshes the title
     * again, and then the toast is shown. The validator is given the title text and the number 2.
     */
    private void toggleItem(View view, int position, ThermostatPair pair, boolean retry) {
        playAnimation(view);
        if (pair.index == 1) {
            pair.index = 0;
        } else {
            pair.index = 1;
        }

        ThermostatEntity entity = null;
        switch (pair.index) {
            case 0:
                entity = pair.getSecond();
                break;

            case 1:
                entity = pair.getFirst();
                break;
        }

        // Selecting stores the chosen entity's code in slot 0. Deselecting sets the slot to an
        // empty string, which refreshTitle skips, so the title falls back to zeros.
        if (pair.index == 1) {
            this.selectedCodes[0] = entity.getState();
        } else {
            this.selectedCodes[0] = "";
        }
        refreshTitle();

        // 判断用户所选指令，是否满足添加的要求
        String name = titleView.getText().toString().trim();

        if (selectionListener != null && !selectionListener.isValid(name, 2)) {
            if (!retry) {
                toggleItem(view, position, pair, true);
            }
            CustomToast.showCenterToast(context, getResources().getString(R.string.StrHongwaiZuidaoTianjiaTishi));
        }
        adapter.notifyDataSetChanged();
    }

    public void hideViews() {
        titleLayout.setVisibility(View.GONE);
        confirmButton.setVisibility(View.GONE);
    }
}
