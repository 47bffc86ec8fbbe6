/*
 * Shows four grids of ThermostatEntity commands (power, temperature, mode and fan) and either
 * sends a tapped command at once or collects up to four into one combined state code. setData
 * fills one tab's list with fixed labels and codes, binds a new InfraredAdapter2, and in edit mode
 * calls setxuanze to preselect items found in the channel's current state. In edit mode, taps
 * toggle items in selectedNames, which all tabs share. The confirm click packs the selected codes
 * into a hex string, writes it to the channel and hands it to the WenkongqiListener. In read-only
 * mode, a tap sends that single state through ControlManager.
 */
package com.PelmeTec.shezhi.huilu.view;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import app.store.ControlManager;
import com.PelmeTec.entity.ThermostatEntity;
import com.PelmeTec.shezhi.huilu.adapter.InfraredAdapter2;
import com.PelmeTec.shezhi.huilu.circuit.AddressSplitter;
import com.pelmetec.R;
import com.belvira.icontrol.component.AslidingGridView;
import com.belvira.icontrol.entities.Channel;
import com.belvira.tools.StringUtils;
import com.belvira.tools.jichuActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 温控器配置对话框。
 */
public class WenkongqiDialogView extends FrameLayout
		implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Used for toasts and for building the adapters.
     */
    private Context context;
    /**
     * Source of the preselected state in setxuanze and target of the confirmed state in onClick.
     * Taps are ignored while it is null.
     */
    private Channel channel;
    private WenkongqiListener listener;
    /**
     * The grids map to R.id.hongwai_GV through hongwai4_GV in onItemClick. Adding a tab means
     * extending both switches there, as well as setData and setxuanze.
     */
    private AslidingGridView powerGrid, tempGrid, modeGrid, fanGrid;
    /**
     * Lists rebuilt by setData. An item's xuanze is 1 while it is selected.
     */
    private List<ThermostatEntity> powerItems, tempItems, modeItems, fanItems;
    private InfraredAdapter2 powerAdapter, tempAdapter, modeAdapter, fanAdapter;
    /**
     * When true, taps send the tapped state immediately and confirm reports an empty string. When
     * false, taps toggle selection and confirm builds the combined code.
     */
    private boolean readOnly;
    /**
     * Selected state codes in the order they were added, shared by all four tabs. onItemClick
     * refuses a fifth entry.
     */
    private List<String> selectedNames;
    /**
     * Used only in read-only mode, to send a single state.
     */
    private ControlManager sender;

    protected WenkongqiDialogView() {
        super(null);
    }

    /**
     * Marks the items of one tab whose codes appear in the channel's current state. The text is
     * statestr when non-empty, otherwise the integer state written as hex. AddressSplitter splits
     * it into parts, and each non-empty, non-"0" part marks the first item in the tab whose code
     * matches it case-insensitively, setting xuanze to 1 and appending the code to selectedNames.
     * Parts belonging to other tabs find no match here.
     */
    private void setxuanze(int page) {
        String state = Integer.toHexString(channel.getState());
        if (!StringUtils.isEmpty(channel.statestr)) {
            state = channel.statestr;
        }
        if (state == null) {
            return;
        }

        String[] parts = AddressSplitter.splitAddress(state);
        if (parts == null) {
            return;
        }

        // Parts are walked from last to first. onClick prepends each code, so the first name added
        // ends up rightmost in the rebuilt text.
        for (int i = parts.length - 1; i >= 0; i--) {
            if (StringUtils.isEmpty(parts[i])) {
                continue;
            }
            // A "0" part is skipped, so it never selects anything.
            if ("0".equalsIgnoreCase(parts[i])) {
                continue;
            }

            List<ThermostatEntity> targetList = null;
            switch (page) {
                case 0:
                    targetList = powerItems;
                    break;
                case 1:
                    targetList = tempItems;
                    break;
                case 2:
                    targetList = modeItems;
                    break;
                case 3:
                    targetList = fanItems;
                    break;
                default:
                    break;
            }
            for (int j = 0; j < targetList.size(); j++) {
                ThermostatEntity item = targetList.get(j);
                // Items without a code are passed over, and the first match ends the search for
                // this part.
                if (item.getState() != null
                        && item.getState().equalsIgnoreCase(parts[i])) {
                    item.xuanze = 1;
                    selectedNames.add(item.getState());
                    break;
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.quedingTextView:
                if (listener == null) {
                    return;
                }
                // Three outcomes. In edit mode with at least one selection, the combined code is
                // built and reported. In edit mode with none, a hint toast is shown and the
                // listener is not called. In read-only mode, an empty string is reported.
                if (!readOnly && selectedNames.size() > 0) {
                    String hex = "";
                    for (int i = 0; i < selectedNames.size(); i++) {
                        String s = selectedNames.get(i);
                        // Single-digit codes are padded to two digits, and each code is prepended.
                        // Selections "21" then "4f" give "4f21", which is upper-cased to "4F21".
                        if (s.length() < 2) {
                            s = "0" + s;
                        }
                        hex = s + hex;
                    }
                    hex = hex.toUpperCase();
                    channel.statestr = hex;
                    try {
                        // Parsed as base 16, so "4F21" becomes 20257. With four selections the
                        // text has eight digits, and a leading digit of 8 or above makes parseInt
                        // throw. The exception is printed, and the state keeps its old value while
                        // statestr already holds the new text.
                        channel.setState(Integer.parseInt(hex, 16));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    listener.onSelected(hex + "", channel);
                } else if (!readOnly) {
                    jichuActivity.showToast(context,
                            getResources().getString(R.string.StrWenkongqiTianjiaTishi));
                } else {
                    listener.onSelected("", channel);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        ThermostatEntity item = null;
        // The grid's view id picks the list. An unknown grid or an out-of-range position leaves
        // item null and ends the call.
        switch (parent.getId()) {
            case R.id.hongwai_GV:
                if (position >= 0 && position < powerItems.size()) {
                    item = powerItems.get(position);
                }
                break;
            case R.id.hongwai2_GV:
                if (position >= 0 && position < tempItems.size()) {
                    item = tempItems.get(position);
                }
                break;
            case R.id.hongwai3_GV:
                if (position >= 0 && position < modeItems.size()) {
                    item = modeItems.get(position);
                }
                break;
            case R.id.hongwai4_GV:
                if (position >= 0 && position < fanItems.size()) {
                    item = fanItems.get(position);
                }
                break;
            default:
                break;
        }

        if (item == null || channel == null) {
            return;
        }

        // A read-only tap sends the item's code parsed as hex, so "22" sends 34, together with a
        // random number from 0 to 999. A code that fails to parse sends 0.
        if (readOnly) {
            int random = new Random().nextInt(1000);
            int stateValue = 0;
            try {
                stateValue = Integer.parseInt(item.getState(), 16);
            } catch (Exception e) {
                e.printStackTrace();
            }
            sender.setChannelState(channel.getChannelId(), stateValue, random);
            return;
        }

        // Tapping a selected item clears it and removes its first case-insensitive match from
        // selectedNames. Tapping an unselected item adds it only while fewer than four codes are
        // selected across all tabs; otherwise a toast is shown.
        if (item.xuanze == 1) {
            item.xuanze = 0;
            for (int i = 0; i < selectedNames.size(); i++) {
                if (item.getState().equalsIgnoreCase(selectedNames.get(i))) {
                    selectedNames.remove(i);
                    break;
                }
            }
        } else if (selectedNames.size() < 4) {
            selectedNames.add(item.getState());
            item.xuanze = 1;
        } else {
            jichuActivity.showToast(context,
                    getResources().getString(R.string.StrWenkongqiZuiduoTishi));
        }

        // Only the tapped grid's adapter is refreshed, because only its list changed.
        switch (parent.getId()) {
            case R.id.hongwai_GV:
                powerAdapter.notifyDataSetChanged();
                break;
            case R.id.hongwai2_GV:
                tempAdapter.notifyDataSetChanged();
                break;
            case R.id.hongwai3_GV:
                modeAdapter.notifyDataSetChanged();
                break;
            case R.id.hongwai4_GV:
                fanAdapter.notifyDataSetChanged();
                break;
            default:
                break;
        }
    }

    /**
     * Rebuilds one tab's list from fixed labels and codes, then binds a new adapter with this view
     * as the click listener. The grid for the tab must already exist. Each entity's isXuanze is
     * true in edit mode, and xuanze starts at 0 until setxuanze marks it. An index outside 0 to 3
     * does nothing.
     */
    public void setData(int tabIndex) {
        switch (tabIndex) {
            case 0:
                if (powerItems == null) {
                    powerItems = new ArrayList<ThermostatEntity>();
                } else {
                    powerItems.clear();
                }
                // Four power items with codes 21 to 24. setBgFlag(2) is applied only on this tab.
                for (int i = 0; i < 4; i++) {
                    ThermostatEntity entity = null;
                    if (i == 0) {
                        entity = new ThermostatEntity(
                                "\u5f00\u673a", "21");
                    } else if (1 == i) {
                        entity = new ThermostatEntity(
                                "\u5173\u673a", "22");
                    } else if (2 == i) {
                        entity = new ThermostatEntity(
                                "\u89e3\u9501\u6309\u952e", "23");
                    } else if (3 == i) {
                        entity = new ThermostatEntity(
                                "\u9501\u5b9a\u6309\u952e", "24");
                    }
                    if (entity != null) {
                        entity.setBgFlag(2);
                        entity.isXuanze = !readOnly;
                        entity.xuanze = 0;
                        powerItems.add(entity);
                    }
                }
                // Preselection runs after the list is filled and before the adapter is created, so
                // the first draw already shows the channel's current selections.
                if (!readOnly) {
                    setxuanze(tabIndex);
                }

                powerAdapter = new InfraredAdapter2(context, powerItems);
                powerGrid.setAdapter(powerAdapter);
                powerGrid.setOnItemClickListener(this);
                break;
            case 1:
                if (tempItems == null) {
                    tempItems = new ArrayList<ThermostatEntity>();
                } else {
                    tempItems.clear();
                }
                // The loop runs 18 times. For i = 0 and 1, the step items with codes 51 and 52 are
                // kept only in read-only mode. For i = 2 to 17, the label holds i + 14 and the
                // code is hex(i + 62), so i = 2 gives 16 and "40", and i = 17 gives 31 and "4f".
                // Edit mode lists 16 items and read-only mode lists 18.
                for (int i = 0; i < 18; i++) {
                    ThermostatEntity entity = null;
                    if (i == 0) {
                        entity = new ThermostatEntity(
                                "\u6e29\u5ea6\u964d\u4f4e\u4e00\u5ea6", "51");
                        if (!readOnly) {
                            // continue skips the add, so the step items never reach the list in
                            // edit mode.
                            continue;
                        }
                    } else if (1 == i) {
                        entity = new ThermostatEntity(
                                "\u6e29\u5ea6\u5347\u9ad8\u4e00\u5ea6", "52");
                        if (!readOnly) {
                            continue;
                        }
                    } else {
                        String displayText = "\u8c03\u8282\u6e29\u5ea6\u81f3"
                                + (i + 16 - 2) + "\u5ea6";
                        String statusValue = ""
                                + Integer.toHexString(i + 64 - 2);
                        entity = new ThermostatEntity(displayText,
                                statusValue);
                    }
                    entity.isXuanze = !readOnly;
                    entity.xuanze = 0;
                    tempItems.add(entity);
                }
                if (!readOnly) {
                    setxuanze(tabIndex);
                }

                tempAdapter = new InfraredAdapter2(context, tempItems);
                tempGrid.setAdapter(tempAdapter);
                tempGrid.setOnItemClickListener(this);
                break;
            case 2:
                if (modeItems == null) {
                    modeItems = new ArrayList<ThermostatEntity>();
                } else {
                    modeItems.clear();
                }
                // Three mode items, with codes 61 to 63, appear in both modes.
                for (int i = 0; i < 3; i++) {
                    ThermostatEntity entity = null;
                    if (i == 0) {
                        entity = new ThermostatEntity(
                                "\u7a7a\u8c03\u5236\u70ed", "61");
                    } else if (1 == i) {
                        entity = new ThermostatEntity(
                                "\u7a7a\u8c03\u5236\u51b7", "62");
                    } else if (2 == i) {
                        entity = new ThermostatEntity(
                                "\u7a7a\u8c03\u901a\u98ce", "63");
                    }
                    if (entity != null) {
                        entity.isXuanze = !readOnly;
                        entity.xuanze = 0;
                        modeItems.add(entity);
                    }
                }
                if (!readOnly) {
                    setxuanze(tabIndex);
                }

                modeAdapter = new InfraredAdapter2(context, modeItems);
                modeGrid.setAdapter(modeAdapter);
                modeGrid.setOnItemClickListener(this);
                break;
            case 3:
                if (fanItems == null) {
                    fanItems = new ArrayList<ThermostatEntity>();
                } else {
                    fanItems.clear();
                }
                // Codes 81 to 84 appear in both modes. Codes 91 and 92 (i = 4 and 5) are skipped
                // in edit mode, so edit mode lists 4 items and read-only mode lists 6.
                for (int i = 0; i < 6; i++) {
                    ThermostatEntity entity = null;
                    if (i == 0) {
                        entity = new ThermostatEntity(
                                "\u81ea\u52a8\u98ce\u901f", "81");
                    } else if (1 == i) {
                        entity = new ThermostatEntity(
                                "\u4f4e\u901f\u98ce", "82");
                    } else if (2 == i) {
                        entity = new ThermostatEntity(
                                "\u4e2d\u901f\u98ce", "83");
                    } else if (3 == i) {
                        entity = new ThermostatEntity(
                                "\u9ad8\u901f\u98ce", "84");
                    } else if (4 == i) {
                        entity = new ThermostatEntity(
                                "\u964d\u4f4e\u98ce\u901f", "91");
                        if (!readOnly) {
                            continue;
                        }
                    } else if (5 == i) {
                        entity = new ThermostatEntity(
                                "\u5347\u9ad8\u901f\u98ce", "92");
                        if (!readOnly) {
                            continue;
                        }
                    }
                    if (entity != null) {
                        entity.isXuanze = !readOnly;
                        entity.xuanze = 0;
                        fanItems.add(entity);
                    }
                }
                if (!readOnly) {
                    setxuanze(tabIndex);
                }

                fanAdapter = new InfraredAdapter2(context, fanItems);
                fanGrid.setAdapter(fanAdapter);
                fanGrid.setOnItemClickListener(this);
                break;
            default:
                break;
        }
    }

    public void setWenkongqiListener(WenkongqiListener listener) {
        this.listener = listener;
    }

    /**
     * Receives the confirmed code text together with the channel. The text is empty in read-only
     * mode, and in edit mode the channel's statestr and state are already updated.
     */
    public interface WenkongqiListener {
        void onSelected(String data, Channel channel);
    }
}
