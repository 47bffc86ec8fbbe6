/*
 * Shows a thermostat control panel as an Android view: a grid of tiles that each hold a selected
 * and an unselected entry, a temperature seek bar with plus and minus buttons, and a title line
 * showing the combined state code. Construction inflates the layout, finds the views, wires the
 * listeners and builds one of two tile lists, the normal list or the pairing list (pairMode 1). It
 * then decodes the channel's stored state into tile selections and a temperature. Taps update the
 * shared stateCodes slots, which refreshStateText joins into an eight-character hex string. In
 * local-control mode most taps also send a command through ControlManager; otherwise the string is
 * only held until confirmation, and in pairing mode the confirm button sends a match request whose
 * reply arrives in onHongwaiResult.
 */
package com.PelmeTec.shezhi.huilu.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import app.protocol.HongwaiCallback;
import app.store.ChannelManager2;
import app.store.ControlManager;
import com.PelmeTec.entity.ThermostatEntity;
import com.PelmeTec.entity.ThermostatPair;
import com.PelmeTec.listener.InputValidator;
import com.PelmeTec.shezhi.huilu.adapter.ThermostatAdapter;
import com.PelmeTec.shezhi.huilu.circuit.AddressSplitter;
import com.PelmeTec.sync.LoadingDialog;
import com.PelmeTec.ui.CustomToast;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.pelmetec.R;
import com.belvira.icontrol.component.AslidingGridView;
import com.belvira.icontrol.entities.Channel;
import com.belvira.icontrol.jsonentities.HongwaiNew;
import com.belvira.tools.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Timer;

public class WenkongqiDialogViewNew extends FrameLayout implements View.OnClickListener, AdapterView.OnItemClickListener, HongwaiCallback {
    /**
     * Progress dialog created and shown by startPairing while the match request is outstanding.
     */
    LoadingDialog loadingDialog;
    /**
     * Created in startPairing to run OverTimeTask 35 seconds after the match request is sent.
     */
    Timer timer;
    private Channel channel;
    Context context;
    /**
     * Receives the channel, with statestr copied from the title, when queding_BT is pressed
     * outside pairing mode, or null when quedingTextView is pressed.
     */
    private ConfirmListener confirmListener;
    /**
     * Notified by notifySendState after local changes made outside pairing mode; channel.statestr
     * is refreshed before each call.
     */
    private SendListener sendListener;
    TextView titleText;
    TextView temperatureText;
    private TextView modeText;
    private AslidingGridView gridView;
    private SeekBar seekBar;
    private ImageView minusButton, plusButton;
    private Button confirmButton;
    private LinearLayout titleLayout;
    private List<ThermostatPair> items;
    private ThermostatAdapter adapter;
    /**
     * Set by deactivateItems and cleared by activateItem, or by unselecting the off tile in the
     * remote handlers. While it is true, every tile except the power tile (or the first two tiles
     * in the remote lists) shakes instead of acting, and plus and minus do nothing and play no
     * animation.
     */
    private boolean isAllOff;//判断是否是锁定
    /**
     * True while the panel-lock tile is selected in local mode. It blocks plus and minus (with a
     * shake) and every tile except the power tile and the panel-lock tile itself.
     */
    private boolean isPanelLocked;
    /**
     * Chooses between sending each change to the channel at once through ControlManager (true) and
     * only composing a state string for later confirmation (false). It also decides which entries
     * the list builders create.
     */
    private boolean localControl = true;
    /**
     * Grid position of the power tile, which onItemClick lets through even when the panel is
     * locked or off.
     */
    private final int firstIndex = 0;
    /**
     * Position of the panel-lock tile in the 11-entry local list. activateItem and deactivateItems
     * treat this position specially, and lists shorter than 11 entries never reach it.
     */
    private final int panelLockIndex = 10;
    /**
     * Last position of the first exclusive group (positions 1 to 3) in the local list; the
     * positions after it, except the panel lock, form the second group.
     */
    private final int groupEndIndex = 3;
    /**
     * Lower bound of the temperature scale: 16 by default, 18 for channel types 4111 and 4112.
     * Seek bar progress is temperature minus this value, and every temperature code is an offset
     * from it.
     */
    int minTemp = 16;
    private int maxTemp = 32;
    /**
     * Starts at 25 in findViews and is overwritten whenever a decoded state contains a temperature
     * byte.
     */
    int currentTemperature;
    /**
     * Four hex-byte slots that make up the state: slot 0 takes power or panel-lock codes, slot 1
     * the first group, slot 2 the second group and slot 3 the temperature. refreshStateText writes
     * them from 3 down to 0, so the temperature ends up leftmost. Null or empty slots are skipped.
     */
    private String[] stateCodes = new String[4];

    /**
     * Consulted only in pairing mode to accept or reject the composed state string. A rejection
     * shows a toast, and in the retry handler it also triggers a second toggle.
     */
    private InputValidator selectListener;
    private TextView maxText, minText;
    private ControlManager controlManager;
    private ChannelManager2 channelRepo;

    boolean hasPending = false;
    /**
     * Time of the last accepted plus or minus press; read and written only by isRapidClick in
     * local pairing mode.
     */
    private long lastClickTime = 0;

    /**
     * Must be set before initView runs: it picks the pairing tile list, makes queding_BT start
     * pairing and silences notifySendState.
     */
    private int pairMode = 0;//==1表示初始配对
    /**
     * Set in initView from channel type 4111 (isVariantB from 4112). Each selects its own
     * temperature offsets and code tables, and both drop the panel-lock tile from the normal list.
     */
    boolean isVariantA = false;
    boolean isVariantB = false;

    /**
     * 刷新状态码并通知发送监听
     */
    private void notifySendState() {
        // In pairing mode this returns before refreshStateText, so the title keeps the prompt set
        // by setPipeiflag and the send listener is not called.
        if (pairMode == 1) {
            return;
        }
        refreshStateText();
        if (sendListener != null) {
            // statestr is taken from the freshly rebuilt title, so the listener gets the same
            // string the user sees.
            channel.statestr = titleText.getText().toString().trim();
            sendListener.onSend(channel);
        }
    }

    public WenkongqiDialogViewNew(Context context, Channel channel,
                                  boolean localControl) {
        // Leaves pairMode at 0, so initView builds the normal tile list.
        super(context);
        this.localControl = localControl;
        this.channel = channel;
        initView(context);
    }

    public WenkongqiDialogViewNew(Context context, Channel channel, boolean localControl, int pipeiflag) {
        super(context);
        this.localControl = localControl;
        this.channel = channel;
        // pairMode is assigned before initView because initView branches on it when choosing which
        // list to build.
        this.pairMode = pipeiflag;
        initView(context);
    }

    /**
     * 根据通道状态码,调整界面状态
     */
    private void applyStateFromCode() {
        // Converts channel.getState() to hex, splits it into byte strings with AddressSplitter and
        // maps each byte onto tiles and slots. Any exception is printed, which can leave the view
        // partly updated.
        try {
            String stateHex = Integer.toHexString(channel.getState());
            String[] state = new String[4];
            if (stateHex != null) {
                state = AddressSplitter.splitAddress(stateHex);
            }
            if (state != null) {
                for (int i = 0; i < state.length; i++) {
                    // Empty and zero bytes carry no selection and are skipped.
                    if (StringUtils.isEmpty(state[i]) || "00".equals(state[i]) || "0".equals(state[i])) {
                        continue;
                    }
                    int key = Integer.parseInt(state[i], 16);
                    // Bytes 0x40 to 0x50 hold the temperature as key minus 64 plus minTemp; for
                    // isVariantA another 4 is subtracted, undoing the +68 offset that
                    // applyTemperature uses. Example: byte 0x49 = 73 gives 73 - 64 + 16 = 25; for
                    // isVariantA with minTemp 18, byte 0x4B = 75 gives 11 + 18 - 4 = 25.
                    if (64 <= key && 80 >= key) {//如果是表示温度的话
                        key = key - 64;
                        currentTemperature = key + minTemp - (isVariantA ? 4 : 0);
                        stateCodes[3] = state[i];
                        setWendu(true);
                        // In the remote list, position 2 is the set-temperature tile, so a
                        // temperature byte marks it selected.
                        if (!localControl && items.size() > 2) {
                            items.get(2).index = 1;
                        }
                        continue;
                    }

                    // In the local list the code 22 belongs only to the power tile's unselected
                    // entry, and no selected entry carries it. So the byte 0x22 is recorded here,
                    // because the tile loop below cannot match it.
                    if (localControl) {
                        if (34 == key) {
                            ThermostatPair pair = items.get(0);
                            stateCodes[0] = pair.getSecond().getState();
                        }
                    }

                    // Each byte is compared with the tiles' selected codes. Case-sensitive equals
                    // works here because the codes that initItems builds contain only decimal
                    // digits.
                    for (int j = 0; j < items.size(); j++) {
                        ThermostatPair pair = items.get(j);
                        if (state[i].equals(pair.getFirst().getState())) {
                            pair.index = 1;
                            // Ranges choose the slot: 0x61 to 0x63 go to slot 1, 0x81 to 0x92 to
                            // slot 2, 0x21 turns everything on through activateItem and 0x22 turns
                            // everything off through deactivateItems. The break stops at the first
                            // tile that matches.
                            if (97 <= key && 99 >= key) {
                                stateCodes[1] = state[i];
                            }
                            if (129 <= key && 146 >= key) {
                                stateCodes[2] = state[i];
                            }

                            if (33 == key) {
                                stateCodes[0] = state[i];
                                activateItem(pair);
                                pair.index = 1;
                            }
                            if (34 == key) {
                                stateCodes[0] = state[i];
                                deactivateItems(pair);
                                pair.index = 1;
                            }
                            break;
                        }
                    }
                }

                // After all bytes are read, a local 0x22 in slot 0 turns the panel off and leaves
                // the power tile unselected. A later tap on it therefore runs activateItem and
                // sends 21.
                if (localControl) {
                    int v = !StringUtils.isEmpty(stateCodes[0]) ? Integer.parseInt(stateCodes[0], 16) : 0;
                    if (34 == v) {
                        ThermostatPair pair = items.get(0);
                        deactivateItems(pair);
                        pair.index = 0;
                    }
                }
            }
            // The seek bar and text are synced even when no temperature byte was found, so the
            // default 25 is shown in that case.
            seekBar.setProgress(currentTemperature - minTemp);
            temperatureText.setText("" + currentTemperature);
            adapter.notifyDataSetChanged();
            refreshStateText();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据通道状态码,调整界面状态
     */
    private void applyStateFromHexUpper() {
        // Pairing-list version of applyStateFromCode. The state is uppercased before splitting and
        // tiles are compared ignoring case, because these code tables contain hex letters such as
        // 2F and 5A.
        try {
            String stateHex = Integer.toHexString(channel.getState());
            String[] state = new String[4];
            if (stateHex != null) {
                state = AddressSplitter.splitAddress(stateHex.toUpperCase());
            }
            if (state != null) {
                for (int i = 0; i < state.length; i++) {
                    if (StringUtils.isEmpty(state[i]) || "00".equals(state[i]) || "0".equals(state[i])) {
                        continue;
                    }
                    int key = Integer.parseInt(state[i], 16);
                    // Default table: only bytes 0x20 to 0x3F are read, and 0x20 to 0x2E are
                    // temperatures decoded as key minus 32 plus minTemp. Example with minTemp 16:
                    // 0x29 = 41 gives 25.
                    boolean isWendu = 32 <= key && 46 >= key;
                    // isVariantA reads bytes 0x40 to 0x86 and treats 0x44 to 0x51 as temperature
                    // from offset 68. With minTemp 18, 0x4B = 75 gives 25.
                    if (isVariantA) {//4111
                        if (key < 64 || key >= 135) continue;
                        isWendu = 68 <= key && 81 >= key;
                        if (isWendu) {
                            currentTemperature = key - 68 + minTemp;
                        }
                    } else if (isVariantB) {//4112
                        if (key < 32 || key >= 63) continue;
                        isWendu = 32 <= key && 44 >= key;
                        if (isWendu) {
                            currentTemperature = key - 32 + minTemp;
                        }
                    } else {
                        if (key < 32 || key >= 64) continue;
                        if (isWendu) {
                            currentTemperature = key - 32 + minTemp;
                        }
                    }

                    if (isWendu) {
                        stateCodes[3] = state[i];
                        setWendu(true);
                        // Position 2 is the set-temperature tile of the remote pairing list built
                        // by initHongwaiItems.
                        if (items.size() > 2) {
                            items.get(2).index = 1;
                        }
                        continue;
                    }

                    for (int j = 0; j < items.size(); j++) {
                        ThermostatPair pair = items.get(j);
                        if (state[i].equalsIgnoreCase(pair.getFirst().getState())) {
                            pair.index = 1;
                            // isVariantA table: 0x61 to 0x65 go to slot 1 and 0x54 to 0x60 to slot
                            // 2. 0x40 turns on and 0x41 turns off, matching the codes
                            // initHongwaiItems assigns for this variant.
                            if (isVariantA) {
                                if (97 <= key && 101 >= key) {
                                    stateCodes[1] = state[i];
                                }
                                if (84 <= key && 96 >= key) {
                                    stateCodes[2] = state[i];
                                }
                                if (64 == key || 65 == key) {
                                    stateCodes[0] = state[i];
                                }
                                if (65 == key) {
                                    deactivateItems(pair);
                                    pair.index = 1;
                                }
                                if (64 == key) {
                                    activateItem(pair);
                                    pair.index = 1;
                                }
                                break;
                            }

                            // isVariantB table: 0x32 to 0x35 go to slot 1, and 0x36 to 0x39 plus
                            // 0x2F and 0x30 go to slot 2. 0x2D turns on and 0x2E turns off.
                            if (isVariantB) {
                                if (50 <= key && 53 >= key) {
                                    stateCodes[1] = state[i];
                                }
                                if (54 <= key && 57 >= key || 47 == key || 48 == key) {
                                    stateCodes[2] = state[i];
                                }
                                if (45 == key || 46 == key) {
                                    stateCodes[0] = state[i];
                                }
                                if (46 == key) {
                                    deactivateItems(pair);
                                    pair.index = 1;
                                }
                                if (45 == key) {
                                    activateItem(pair);
                                    pair.index = 1;
                                }
                                break;
                            }

                            // Default table: 0x33 to 0x37 go to slot 1, and 0x38 to 0x3B plus 0x31
                            // and 0x32 go to slot 2. 0x2F turns on and 0x30 turns off.
                            if (51 <= key && 55 >= key) {
                                stateCodes[1] = state[i];
                            }
                            if (56 <= key && 59 >= key || key == 49 || key == 50) {
                                stateCodes[2] = state[i];
                            }
                            if (47 == key || 48 == key) {
                                stateCodes[0] = state[i];
                            }
                            if (48 == key) {
                                deactivateItems(pair);
                                pair.index = 1;
                            }
                            if (47 == key) {
                                activateItem(pair);
                                pair.index = 1;
                            }
                            break;
                        }
                    }
                }

            }
            seekBar.setProgress(currentTemperature - minTemp);
            temperatureText.setText("" + currentTemperature);
            adapter.notifyDataSetChanged();
            refreshStateText();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Joins the slots from 3 down to 0, pads single hex digits to two, uppercases the result and
     * left-pads it with zeros to at least eight characters. Example: slots {"21", "", "", "49"}
     * give "4921", which becomes "00004921"; slots {"21", "62", "82", "49"} give "49826221".
     */
    private void refreshStateText() {
        StringBuffer stateSb = new StringBuffer();
        for (int i = stateCodes.length - 1; i >= 0; i--) {
            if (!StringUtils.isEmpty(stateCodes[i])) {
                stateSb.append(stateCodes[i].length() == 1 ? ("0" + stateCodes[i]) : stateCodes[i]);
            }
        }
        String stateStr = stateSb.toString().toUpperCase();
        int length = stateStr.length();
        if (length < 8) {
            for (int i = 0; i < 8 - length; i++) {
                stateStr = "0" + stateStr;
            }
        }
        titleText.setText(stateStr);
    }

    @Override
    public void onClick(final View arg0) {
        switch (arg0.getId()) {
            case R.id.jia_IV:
                // Plus is refused when the panel is locked, all off, or the seek bar is disabled.
                // The shake plays only when the panel is not all off, so an all-off panel stays
                // still.
                if (isPanelLocked || isAllOff || !seekBar.isEnabled()) {
                    if (!isAllOff) {
                        playShakeAnim(arg0);
                    }
                    break;
                }
                playClickAnim(arg0);
                // A press rejected by the debounce returns before the temperature changes.
                if (isRapidClick()) return;
                currentTemperature++;
                // At the upper bound the value is clamped and nothing is sent. For example, at 32
                // a press gives 33, which is reset to 32 with no command.
                if (currentTemperature > maxTemp) {
                    currentTemperature = maxTemp;
                } else {
                    seekBar.setProgress(currentTemperature - minTemp);
                    applyTemperature();
                    break;
                }
                break;
            case R.id.jian_IV:
                if (isPanelLocked || isAllOff || !seekBar.isEnabled()) {
                    if (!isAllOff) {
                        playShakeAnim(arg0);
                    }
                    break;
                }
                playClickAnim(arg0);
                // Same debounce as plus; at the lower bound the value is clamped back to minTemp
                // and no command goes out.
                if (isRapidClick()) return;
                currentTemperature--;
                if (currentTemperature < minTemp) {
                    currentTemperature = minTemp;
                } else {
                    seekBar.setProgress(currentTemperature - minTemp);
                    applyTemperature();
                    break;
                }
                break;
            case R.id.queding_BT:
                // In pairing mode this button starts the controller match; otherwise it passes the
                // channel, with statestr taken from the title, to the confirm listener.
                if (pairMode == 1) {
                    startPairing();
                } else {
                    channel.statestr = titleText.getText().toString().trim();
                    if (confirmListener != null) {
                        confirmListener.onConfirm(channel);
                    }
                }
                break;
            case R.id.quedingTextView:
                // This control confirms with a null channel, so listeners must handle null.
                if (confirmListener != null) {
                    confirmListener.onConfirm(null);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
        ThermostatPair item = null;
        // Positions outside the list, and a missing channel, end the tap with no effect.
        if (arg2 >= 0 && arg2 < items.size()) {
            item = items.get(arg2);
        }
        if (item == null) {
            return;
        }
        if (channel == null) {
            return;
        }

        // Pairing and remote modes use their own handlers because their tile lists place the
        // groups at different positions.
        if (pairMode == 1) {
            handlePipeiItemClick(arg1, arg2, item);
            return;
        }

        if (!localControl) {
            handleHongwaiItemClick(arg1, arg2, item);
            return;
        }

        // Local mode: the power tile always responds. Other tiles shake while the panel is all
        // off, and while it is locked only the panel-lock tile responds.
        if (arg2 == firstIndex) {
            //不受锁定的影响
        } else if (isAllOff) {
            //全锁定时,开机
            playShakeAnim(arg1);
            return;
        } else if (arg2 != panelLockIndex && isPanelLocked) {
            //面板锁定时
            playShakeAnim(arg1);
            return;
        }

        playClickAnim(arg1);
        ThermostatEntity entity = null;
        int stateIndex = -1;//stateCodes的下标
        int cmd = 0;//十六进制的一个
        // Power toggles between activateItem and deactivateItems; either way the resulting code
        // goes to slot 0.
        if (arg2 == firstIndex) {
            if (item.index == 1) {
                deactivateItems(item);
            } else {
                activateItem(item);
            }
            stateIndex = 0;
        } else if (arg2 == panelLockIndex) {
            if (item.index == 1) {
                setWendu(true);
                item.index = 0;
                isPanelLocked = false;
            } else {
                setWendu(false);
                item.index = 1;
                isPanelLocked = true;
            }
            stateIndex = 0;
        } else if (arg2 <= groupEndIndex) {
            if (this.localControl) {
                for (int i = 1; i <= groupEndIndex; i++) {
                    items.get(i).index = 0;
                }
                item.index = 1;
                stateIndex = 1;
            } else {
                if (item.index == 1) {
                    for (int i = 1; i <= groupEndIndex; i++) {
                        items.get(i).index = 0;
                    }
                } else {
                    for (int i = 1; i <= groupEndIndex; i++) {
                        items.get(i).index = 0;
                    }
                    item.index = 1;
                }
            }
        } else {
            // The remaining positions form the second exclusive group, which feeds slot 2.
            if (this.localControl) {
                for (int i = groupEndIndex + 1; i < items.size(); i++) {
                    items.get(i).index = 0;
                }
                item.index = 1;
                stateIndex = 2;
            } else {
                if (item.index == 1) {
                    for (int i = groupEndIndex + 1; i < items.size(); i++) {
                        items.get(i).index = 0;
                    }
                } else {
                    for (int i = groupEndIndex + 1; i < items.size(); i++) {
                        items.get(i).index = 0;
                    }
                    item.index = 1;
                }
            }
        }

        // A selected tile sends its first entry's code and an unselected one its second entry's
        // code. Both entries share a code except where initItems sets the second one.
        switch (item.index) {
            case 0: {
                entity = item.getSecond();
                break;
            }
            case 1: {
                entity = item.getFirst();
                break;
            }
            default:
                break;
        }

        if (this.localControl) {
            // reqId is a random value from 0 to 999, passed along with the command.
            int reqId = new Random().nextInt(1000);
            try {
                // Codes are hex strings, so "62" parses to 98.
                cmd = Integer.parseInt(entity.getState(), 16);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (stateIndex >= 0 && stateIndex < stateCodes.length) {
                stateCodes[stateIndex] = entity.getState();
                if (stateIndex == 0) {
                    // Sending the off code 22 also empties slots 1 and 2, so the title drops those
                    // codes.
                    if ("22".equalsIgnoreCase(stateCodes[stateIndex])) {
                        stateCodes[1] = "";
                        stateCodes[2] = "";
                    }
                }
            }
            // Listeners receive the updated title string before setChannelState is called.
            notifySendState();
            controlManager.setChannelState(channel.getChannelId(), cmd, reqId);
        } else {
            if (item.count == 0) {
                stateCodes[0] = entity.getState();
                if (item.index == 1) {
                    int v = currentTemperature - minTemp + 64;
                    stateCodes[3] = Integer.toHexString(v);
                } else {
                    stateCodes[1] = "";
                    stateCodes[2] = "";
                    stateCodes[3] = "";
                }
            } else if (item.count <= groupEndIndex) {
                if (item.index == 1) {
                    stateCodes[1] = entity.getState();
                } else {
                    stateCodes[1] = "";
                }
            } else {
                if (item.index == 1) {
                    stateCodes[2] = entity.getState();
                } else {
                    stateCodes[2] = "";
                }
            }
            refreshStateText();
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Shake animation that signals a refused tap; any failure to load or start it is only printed.
     */
    private void playShakeAnim(View view) {
        try {
            view.startAnimation(AnimationUtils.loadAnimation(context, R.anim.anim_yaotou));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Click animation used for accepted taps and for the temperature text; failures are only
     * printed.
     */
    private void playClickAnim(View view) {
        try {
            view.startAnimation(AnimationUtils.loadAnimation(context, R.anim.anim_item2));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns the panel off: every tile after the first is cleared (outside pairing mode the
     * panel-lock position is set instead), the passed tile is cleared and the temperature controls
     * are disabled. Callers that show the passed tile as selected set its index afterwards.
     */
    private void deactivateItems(ThermostatPair item) {
        isAllOff = true;
        for (int i = 1; i < items.size(); i++) {
            items.get(i).index = 0;
            // Only the 11-entry local list has a position 10; shorter lists never reach it.
            if (i == panelLockIndex && pairMode != 1) {
                items.get(i).index = 1;
            }
        }
        item.index = 0;
        setWendu(false);
    }

    /**
     * Clears both lock flags and selects the tile. The panel-lock tile is reset only when the list
     * is long enough and pairing mode is off. Temperature controls are re-enabled here only in
     * local mode; the remote lists enable them through the set-temperature tile instead.
     */
    private void activateItem(ThermostatPair item) {
        if (items.size() > panelLockIndex) {
            if (pairMode != 1) {
                items.get(panelLockIndex).index = 0;
            }
        }
        item.index = 1;
        isAllOff = false;
        isPanelLocked = false;
        if (this.localControl) {
            setWendu(true);
        }
    }

    private boolean isRapidClick() {
        // The debounce applies only in local pairing mode. Only accepted presses update
        // lastClickTime, so at most one press per 350 ms gets through. A rejected press still
        // animates the temperature text when the value is strictly inside the range.
        if (pairMode == 1 && localControl) {
            if (System.currentTimeMillis() - lastClickTime <= 350) {
                if (currentTemperature < maxTemp && currentTemperature > minTemp) {
                    playClickAnim(temperatureText);
                }
                return true;
            } else {
                lastClickTime = System.currentTimeMillis();
            }
        }
        return false;
    }

    /**
     * Encodes currentTemperature as an offset byte. The base is 64, pairing mode uses 32,
     * isVariantA uses 68 and isVariantB uses 32, and the variant offsets override the pairing one.
     * Example: 25 with minTemp 16 gives 73 (0x49) normally and 41 (0x29) in pairing; isVariantA
     * with minTemp 18 gives 75 (0x4b).
     */
    final void applyTemperature() {
        temperatureText.setText("" + currentTemperature);
        playClickAnim(temperatureText);
        int reqId = new Random().nextInt(1000);
        int cmd = currentTemperature - minTemp + 64;
        if (pairMode == 1) {
            cmd = currentTemperature - minTemp + 32;
        }
        if (isVariantA) {
            cmd = currentTemperature - minTemp + 68;
        } else if (isVariantB) {
            cmd = currentTemperature - minTemp + 32;
        }
        // Local mode sends the command first, then stores the lowercase hex in slot 3;
        // refreshStateText uppercases it for display.
        if (this.localControl) {
            controlManager.setChannelState(channel.getChannelId(), cmd, reqId);
            stateCodes[3] = Integer.toHexString(cmd);
            //发送sync消息
            notifySendState();
        } else {
            stateCodes[3] = Integer.toHexString(cmd);
            refreshStateText();
            // In remote pairing mode selectListener checks the new string and a toast warns when
            // it is rejected. Slot 3 keeps the new value either way.
            if (pairMode == 1) {
                String state = titleText.getText().toString().trim();
                if (pairMode == 1) {
                    if (selectListener != null && !selectListener.isValid(state, firstIndex)) {
                        CustomToast.showCenterToast(context, context.getResources().getString(R.string.StrWenkongqiZuishaoTishi));
                    }
                }
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * true enables the seek bar and shows the active colours, button images and thumb. false greys
     * them and disables the seek bar, which also makes onClick refuse plus and minus.
     */
    public void setWendu(boolean isZaixian) {
        if (isZaixian) {
            temperatureText.setTextColor(context.getResources().getColor(R.color.by_8FC4FF));
            modeText.setTextColor(context.getResources().getColor(R.color.by_8FC4FF));
            minusButton.setImageResource(R.drawable.air_conditioning_reduce_o);
            plusButton.setImageResource(R.drawable.air_conditioning_rise_o);
            Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.air_conditioning_handle_startup_mode);
            BitmapDrawable bd = new BitmapDrawable(context.getResources(), bitmap);
            seekBar.setThumb(bd);
            seekBar.setEnabled(true);
        } else {
            temperatureText.setTextColor(context.getResources().getColor(R.color.huise));
            modeText.setTextColor(context.getResources().getColor(R.color.huise));
            minusButton.setImageResource(R.drawable.air_conditioning_reduce_c);
            plusButton.setImageResource(R.drawable.air_conditioning_rise_c);
            Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.air_conditioning_handle_shutdown_mode);
            BitmapDrawable bd = new BitmapDrawable(context.getResources(), bitmap);
            seekBar.setThumb(bd);
            seekBar.setEnabled(false);
        }
    }

    public void setWenkongqiListener(ConfirmListener listener) {
        this.confirmListener = listener;
    }

    public void setWenkongqiSendListener(SendListener listener) {
        this.sendListener = listener;
    }

    public void setXuanzeClickListener(InputValidator selectListener) {
        this.selectListener = selectListener;
    }

    /**
     * Must run after findViews, because it attaches listeners to the found views. Seek bar changes
     * go to a separate WenkongqiSeekListener bound to this view.
     */
    private void bindListeners() {
        findViewById(R.id.quedingTextView).setOnClickListener(this);
        minusButton.setOnClickListener(this);
        plusButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        seekBar.setOnSeekBarChangeListener(new WenkongqiSeekListener(WenkongqiDialogViewNew.this));
    }

    /**
     * Builds the normal tile list, then decodes the channel state onto it. Each pair holds a
     * selected entry (names, ic_id) and an unselected entry (names2, ic_id2) that share one code.
     */
    private void initItems() {

        if (items == null) {
            items = new ArrayList<ThermostatPair>();
        } else {
            items.clear();
        }
        String[] names2 = getResources().getStringArray(R.array.UIwenkongList);
        String[] names = getResources().getStringArray(R.array.UIwenkongList);
        if (names.length > 0) {
            names[firstIndex] = getResources().getString(R.string.uiWenkongqiGuanji);
        }
        if (names.length > panelLockIndex) {
            names[panelLockIndex] = getResources().getString(R.string.uiWenkongqiMianbanjinyong);
        }
        // Codes, icons and names run in parallel by index. The loop reads state, ic_id and ic_id2
        // at each name index, so each must have at least names.length entries.
        String[] state = new String[]{"21", "62", "61", "63",
                "82", "83", "84", "81", "92", "91", "24"};// index
        // 等于1
        int[] ic_id = new int[]{R.drawable.air_conditioning_guanji,//关机
                R.drawable.air_conditioning_zhilengo,//直冷
                R.drawable.air_conditioning_zhinuano,//制暖
                R.drawable.air_conditioning_songfengo,//送风
                R.drawable.air_conditioning_fengliangxiaoo,//小风
                R.drawable.air_conditioning_fengliangzhongo,//中风
                R.drawable.air_conditioning_fengliangdao,//大风
                R.drawable.air_conditioning_fengliangzidongo,//自动
                R.drawable.air_conditioning_fengliangjiao,//提高风量
                R.drawable.air_conditioning_fengliangjiano,//降低风量
                R.drawable.air_conditioning_mianbanjiesuoo//面板禁用
        };
        int[] ic_id2 = new int[]{R.drawable.air_conditioning_kaiji,//开机
                R.drawable.air_conditioning_zhilengc,//直冷
                R.drawable.air_conditioning_zhinuanc,//制暖
                R.drawable.air_conditioning_songfengc,//送风
                R.drawable.air_conditioning_fengliangxiaoc,//小风
                R.drawable.air_conditioning_fengliangzhongc,//中风
                R.drawable.air_conditioning_fengliangdac,//大风
                R.drawable.air_conditioning_fengliangzidongc,//自动
                R.drawable.air_conditioning_fengliangjiac,//提高风量
                R.drawable.air_conditioning_fengliangjianc,//降低风量
                R.drawable.air_conditioning_mianbanjiesuoc//面板禁用
        };
        // Remote layout: 10 tiles with separate on, off and set-temperature entries at the front
        // and no panel-lock tile.
        if (!localControl) {
            names2 = getResources().getStringArray(R.array.UIwenkongList2);
            names = getResources().getStringArray(R.array.UIwenkongList2);
            state = new String[]{"21", "22", "40", "62", "61",
                    "63", "82", "83", "84", "81"};// index 等于1
            ic_id = new int[]{R.drawable.air_conditioning_kaiji,
                    R.drawable.air_conditioning_guanji,
                    R.drawable.air_conditioning_sheshiduo,
                    R.drawable.air_conditioning_zhilengo,
                    R.drawable.air_conditioning_zhinuano,
                    R.drawable.air_conditioning_songfengo,
                    R.drawable.air_conditioning_fengliangxiaoo,
                    R.drawable.air_conditioning_fengliangzhongo,
                    R.drawable.air_conditioning_fengliangdao,
                    R.drawable.air_conditioning_fengliangzidongo};
            ic_id2 = new int[]{R.drawable.air_conditioning_kaijic,
                    R.drawable.air_conditioning_guanjic,
                    R.drawable.air_conditioning_sheshiduc,
                    R.drawable.air_conditioning_zhilengc,
                    R.drawable.air_conditioning_zhinuanc,
                    R.drawable.air_conditioning_songfengc,
                    R.drawable.air_conditioning_fengliangxiaoc,
                    R.drawable.air_conditioning_fengliangzhongc,
                    R.drawable.air_conditioning_fengliangdac,
                    R.drawable.air_conditioning_fengliangzidongc,};
        }

        for (int i = 0; i < names.length; i++) {
            ThermostatEntity entity = new ThermostatEntity(names[i], state[i], ic_id[i]);
            ThermostatEntity entity2 = new ThermostatEntity(names2[i],
                    state[i], ic_id2[i]);
            ThermostatPair pair = new ThermostatPair(0, entity, entity2);
            pair.count = i;
            // The local power tile starts selected, and its unselected entry gets code 22, so
            // toggling it sends 21 or 22. The panel-lock tile's unselected entry gets code 23.
            if (localControl) {
                if (i == 0) {
                    pair.index = 1;
                    entity2.setState("22");
                    entity2.index = 2;
                    entity.index = 1;
                }
                if (i == panelLockIndex) {//面板禁用
                    entity2.setState("23");
                    entity.index = 1;
                }
            } else {
                if (i == 0) {
                    entity.index = 2;
                } else if (i == 1) {
                    pair.index = 0;
                    entity.index = 1;
                }
            }
            boolean isAdd = true;
            //非本地控制时 去掉提高风量，降低风量，面板可用
            if (!localControl) {
                if (getResources().getString(R.string.uiWenkongqiTigaofengliang).equals(pair.getFirst().getName()) ||
                        getResources().getString(R.string.uiWenkongqiJiangdifengliang).equals(pair.getSecond().getName()) ||
                        getResources().getString(R.string.uiWenkongqiMianbankeyong).equals(pair.getSecond().getName())) {
                    isAdd = false;
                }
            }
            // isVariantA and isVariantB lose the panel-lock tile, so their local list ends at
            // position 9 and panelLockIndex is never reached.
            if (isVariantA || isVariantB) {
                //4111、4112 去掉面板禁用
                if (getResources().getString(R.string.uiWenkongqiMianbanjinyong).equals(pair.getFirst().getName())) {
                    isAdd = false;
                }
            }
            if (isAdd) {
                items.add(pair);
            }
        }
        // 让点击有效
        adapter = new ThermostatAdapter(context, items);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(this);
        // Remote mode shows the confirm button and title and disables the temperature controls
        // before decoding, so only a decoded temperature byte re-enables them. Local mode hides
        // the title but keeps its space.
        if (!localControl) {
            confirmButton.setVisibility(View.VISIBLE);
            titleText.setVisibility(View.VISIBLE);
            setWendu(false);
            applyStateFromCode();
            playClickAnim(confirmButton);
        } else {
            applyStateFromCode();
            titleText.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Builds the pairing tile list, with code tables chosen per variant: 11 tiles locally and 13
     * remotely.
     */
    private void initHongwaiItems() {

        if (items == null) {
            items = new ArrayList<ThermostatPair>();
        } else {
            items.clear();
        }
        // The range is reset before the seek bar is resized. Variants run from 18 to 30 and others
        // from 16 to 30, giving 12 or 14 seek bar steps.
        maxTemp = 30;
        if (isVariantA || isVariantB) {
            maxTemp = 30;
            minTemp = 18;
            minText.setText("" + minTemp);
        }
        seekBar.setMax(maxTemp - minTemp);
        seekBar.setProgress(currentTemperature - minTemp);
        maxText.setText("" + maxTemp);
        String[] names2 = getResources().getStringArray(R.array.UIhongwaiwenkongList);
        String[] names = getResources().getStringArray(R.array.UIhongwaiwenkongList);
        if (names.length > 0) {
            names[firstIndex] = getResources().getString(R.string.uiWenkongqiGuanji);
        }
        // The default, isVariantA and isVariantB tables give the codes in the same tile order as
        // the icon arrays below.
        String[] state = new String[]{"2F", "34", "37", "36",
                "35", "39", "3A", "3B", "38", "31", "32"};

        if (isVariantA) {
            state = new String[]{"40", "62", "63", "65", "64", "54", "55", "56", "5A", "5D", "5F"};
        } else if (isVariantB) {
            state = new String[]{"2D", "32", "35", "34", "33", "37", "38", "39", "36", "2F", "30"};
        }
        int[] ic_id = new int[]{R.drawable.air_conditioning_guanji,//关机
                R.drawable.air_conditioning_zhilengo,//制冷
                R.drawable.air_conditioning_zhinuano,//制暖
                R.drawable.air_conditioning_songfengo,//送风
                R.drawable.air_conditioning_chushio,//除湿
                R.drawable.air_conditioning_fengliangxiaoo,//小
                R.drawable.air_conditioning_fengliangzhongo,//中
                R.drawable.air_conditioning_fengliangdao,//大
                R.drawable.air_conditioning_fengliangzidongo,//自动
                R.drawable.air_conditioning_fengxiangshangxiao,//上下扫风
                R.drawable.air_conditioning_fengxiangzuoyouo//左右扫风
        };
        int[] ic_id2 = new int[]{R.drawable.air_conditioning_kaiji,//开机
                R.drawable.air_conditioning_zhilengc,//制冷
                R.drawable.air_conditioning_zhinuanc,//制暖
                R.drawable.air_conditioning_songfengc,//送风
                R.drawable.air_conditioning_chushic,//除湿
                R.drawable.air_conditioning_fengliangxiaoc,//小
                R.drawable.air_conditioning_fengliangzhongc,//中
                R.drawable.air_conditioning_fengliangdac,//大
                R.drawable.air_conditioning_fengliangzidongc, //自动
                R.drawable.air_conditioning_fengxiangshangxiac,//上下扫风
                R.drawable.air_conditioning_fengxiangzuoyouc//左右扫风
        };
        // The remote list puts on, off and set-temperature codes in front, and its selected and
        // unselected entries share the same names.
        if (!localControl) {
            names = getResources().getStringArray(R.array.UIhongwaiwenkongList2);
            state = new String[]{"2F", "30", "20", "34", "37",
                    "36", "35", "39", "3A", "3B", "38", "31", "32"};
            if (isVariantA) {
                state = new String[]{"40", "41", "44", "62", "63",
                        "65", "64", "54", "55", "56", "5A", "5D", "5F"};

            } else if (isVariantB) {
                state = new String[]{"2D", "2E", "20", "32", "35", "34", "33", "37", "38", "39", "36", "2F", "30"};
            }
            ic_id = new int[]{R.drawable.air_conditioning_kaiji,
                    R.drawable.air_conditioning_guanji,
                    R.drawable.air_conditioning_sheshiduo,
                    R.drawable.air_conditioning_zhilengo,
                    R.drawable.air_conditioning_zhinuano,
                    R.drawable.air_conditioning_songfengo,
                    R.drawable.air_conditioning_chushio,
                    R.drawable.air_conditioning_fengliangxiaoo,
                    R.drawable.air_conditioning_fengliangzhongo,
                    R.drawable.air_conditioning_fengliangdao,
                    R.drawable.air_conditioning_fengliangzidongo,
                    R.drawable.air_conditioning_fengxiangshangxiao,
                    R.drawable.air_conditioning_fengxiangzuoyouo};
            ic_id2 = new int[]{R.drawable.air_conditioning_kaijic,
                    R.drawable.air_conditioning_guanjic,
                    R.drawable.air_conditioning_sheshiduc,
                    R.drawable.air_conditioning_zhilengc,
                    R.drawable.air_conditioning_zhinuanc,
                    R.drawable.air_conditioning_songfengc,
                    R.drawable.air_conditioning_chushic,
                    R.drawable.air_conditioning_fengliangxiaoc,
                    R.drawable.air_conditioning_fengliangzhongc,
                    R.drawable.air_conditioning_fengliangdac,
                    R.drawable.air_conditioning_fengliangzidongc,
                    R.drawable.air_conditioning_fengxiangshangxiac,
                    R.drawable.air_conditioning_fengxiangzuoyouc};
            names2 = names;
            setWendu(false);
        }

        for (int i = 0; i < names.length; i++) {
            ThermostatEntity entity = new ThermostatEntity(names[i], state[i], ic_id[i]);
            ThermostatEntity entity2 = new ThermostatEntity(names2[i], state[i], ic_id2[i]);
            ThermostatPair pair = new ThermostatPair(0, entity, entity2);
            pair.count = i;
            // The local power tile starts selected. Its unselected code becomes the off code of
            // the active table (30, 41 or 2E), the same off codes that applyStateFromHexUpper
            // recognises.
            if (localControl) {
                if (i == 0) {
                    pair.index = 1;
                    entity2.setState("30");
                    if (isVariantA) {
                        entity2.setState("41");
                    } else if (isVariantB) {
                        entity2.setState("2E");
                    }
                    entity2.index = 2;
                    entity.index = 1;
                }
            } else {
                if (i == 0) {
                    entity.index = 2;
                } else if (i == 1) {
                    pair.index = 0;
                    entity.index = 1;
                }
            }
            items.add(pair);
        }
        // 让点击有效
        adapter = new ThermostatAdapter(context, items);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(this);
        // setPipeiflag sets the pairing title and button once the list exists. In remote mode the
        // decode that follows calls refreshStateText, which replaces that title with the state
        // string.
        setPipeiflag(pairMode);
        if (!localControl) {
            applyStateFromHexUpper();
        }
    }

    /**
     * Finds every child view, sets the default temperature and seek bar range from the current
     * bounds, and gets the control and channel stores. A channel with a null address takes it from
     * the stored channel with the same id, because startPairing sends channel.getAddress().
     */
    private void findViews() {
        temperatureText = (TextView) findViewById(R.id.wendu_TV);
        modeText = (TextView) findViewById(R.id.sheshidu_TV);
        gridView = (AslidingGridView) findViewById(R.id.hongwai_GV);
        seekBar = (SeekBar) findViewById(R.id.dingguangitem_seekBar);
        minusButton = (ImageView) findViewById(R.id.jian_IV);
        plusButton = (ImageView) findViewById(R.id.jia_IV);
        confirmButton = (Button) findViewById(R.id.queding_BT);
        titleText = (TextView) findViewById(R.id.title);
        titleLayout = (LinearLayout) findViewById(R.id.biaotiLL);
        maxText = (TextView) findViewById(R.id.Max_TV);
        minText = (TextView) findViewById(R.id.Min_TV);

        //默认温度25，设定滑块和温度范围
        currentTemperature = 25;
        // With the default 16 to 32 range the maximum is 16 and the progress for 25 is 9.
        seekBar.setMax(maxTemp - minTemp);
        seekBar.setProgress(currentTemperature - minTemp);
        controlManager = ControlManager.getInstance(context);
        channelRepo = new ChannelManager2(context);
        if (channel != null && channel.getAddress() == null) {//地址为空时重新获取channel的地址
            Channel channelCopy = channelRepo.findChannelById(channel.getChannelId());
            channel.setAddress(channelCopy.getAddress());
        }
    }

    private void initView(Context context) {
        // The channel type is read before inflating, so findViews sizes the seek bar with the
        // adjusted bounds. 4111 sets minTemp to 18; 4112 sets the range to 18 to 30.
        this.context = context;
        if (channel != null) {
            if (channel.getChannelType() == 4111) {
                isVariantA = true;
                minTemp = 18;
            }
            if (channel.getChannelType() == 4112) {
                isVariantB = true;
                minTemp = 18;
                maxTemp = 30;
            }
        }

        // Order matters: the views must exist before listeners are bound, and the grid must be
        // found before a list builder sets its adapter.
        LayoutInflater.from(context).inflate(R.layout.dlalog_wenkongqi_new, this);
        findViews();
        bindListeners();

        if (pairMode == 1) {
            initHongwaiItems();
        } else {
            initItems();
        }
    }

    /**
     * 用于匹配时完成的回调
     */
    @Override
    public void onHongwaiResult(int resultCode, Object result) {
        // Success is downgraded to 1 when dev_code is empty, and to -1 when the payload is null or
        // cannot be read. Other result codes pass through unchanged.
        if (resultCode == 0) {
            JSONObject jsonData = (JSONObject) result;
            if (jsonData != null) {
                try {
                    String addr = jsonData.getString("addr");
                    int dev_class = jsonData.getInteger("dev_class");
                    String dev_code = jsonData.getString("dev_code");
                    if (StringUtils.isEmpty(dev_code)) {
                        resultCode = 1;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    resultCode = -1;
                }
            } else {
                resultCode = -1;
            }
        }
        // The final code is handed to ResultMessageRunnable through View.post, so it runs on the
        // view's UI thread.
        titleText.post(new ResultMessageRunnable(this, resultCode));
    }

    private void startPairing() {
        // Shows a waiting dialog, schedules OverTimeTask for 35 seconds later and sends a match
        // request with the channel address, device class 1 and match method 0. The controller's
        // reply comes back through onHongwaiResult, because this view is passed as the callback.
        loadingDialog = LoadingDialog.create(context);
        loadingDialog.show(loadingDialog, context.getString(R.string.xuexi_dengdaizhongPipei), 0, 0);
        timer = new Timer();
        timer.schedule(new OverTimeTask(this), 35 * 1000);
        HongwaiNew hongwaiNew = new HongwaiNew();
        hongwaiNew.setAddr(channel.getAddress());
        hongwaiNew.setDev_class(1);
        hongwaiNew.setMatch_method(0);
        controlManager
                .sendHongwaiToController(channel.getControllerId(), hongwaiNew, this);
    }

    public void hideControls() {
        titleLayout.setVisibility(View.GONE);
        confirmButton.setVisibility(View.GONE);
    }

    public void setPipeiflag(int pipeiflag) {
        this.pairMode = pipeiflag;
        // Only the value 1 changes the views; other values leave the title and button as they
        // were.
        if (pipeiflag == 1) {
            titleText.setVisibility(View.VISIBLE);
            titleText.setText(R.string.StrHongwaiDuiKongtiao);
            confirmButton.setVisibility(View.VISIBLE);
            confirmButton.setText(R.string.StrYaokongPipei);
        }
    }


    /**
     * onConfirm gets the channel with statestr taken from the title, or null when quedingTextView
     * is pressed.
     */
    public interface ConfirmListener {
        void onConfirm(Channel channel);
    }

    /**
     * onSend gets the channel after each local change made outside pairing mode.
     */
    public interface SendListener {
        void onSend(Channel channel);
    }

    /**
     * Handles the local pairing list: 0 toggles power, 1 to 4 form the group written to slot 1,
     * and 5 to 8 the group written to slot 2. Position 9 onward is another group that also writes
     * slot 2, so choosing it replaces the slot 2 code.
     */
    private void handlePipeiItemClick(View arg1, int arg2, ThermostatPair item) {
        if (!localControl) {
            // Remote pairing goes to the handler that can retry.
            delegateItemClick(arg1, arg2, item);
            return;
        }
        if (arg2 == 0) {//开关
        } else if (isAllOff) {
            //全锁定时,开机
            playShakeAnim(arg1);
            return;
        }
        playClickAnim(arg1);
        ThermostatEntity entity = null;
        int stateIndex = -1;//stateCodes的下标
        int cmd = 0;//十六进制的一个
        if (arg2 == 0) {//开关按键
            if (item.index == 1) {
                deactivateItems(item);
            } else {
                activateItem(item);
            }
            stateIndex = 0;
        } else if (arg2 <= 4) {//制冷，制热，送风，除湿
            // Tapping a tile that is already selected keeps it selected: the group is cleared and
            // the tile is selected again.
            for (int i = 1; i <= 4; i++) {
                items.get(i).index = 0;
            }
            item.index = 1;
            stateIndex = 1;
        } else if (arg2 <= 8) {//小风，中风，大风，自动
            for (int i = 5; i <= 8; i++) {
                items.get(i).index = 0;
            }
            item.index = 1;
            stateIndex = 2;
        } else {//扫风
            for (int i = 9; i < items.size(); i++) {
                items.get(i).index = 0;
            }
            item.index = 1;
            stateIndex = 2;
        }

        switch (item.index) {
            case 0: {
                entity = item.getSecond();
                break;
            }
            case 1: {
                entity = item.getFirst();
                break;
            }
            default:
                break;
        }

        int reqId = new Random().nextInt(1000);
        try {
            cmd = Integer.parseInt(entity.getState(), 16);

        } catch (Exception e) {
            e.printStackTrace();
        }

        if (stateIndex >= 0 && stateIndex < stateCodes.length) {
            stateCodes[stateIndex] = entity.getState();
        }
        // notifySendState returns at once in pairing mode, so the title is not rebuilt and only
        // the command is sent.
        notifySendState();
        controlManager.setChannelState(channel.getChannelId(), cmd, reqId);
        adapter.notifyDataSetChanged();
    }

    private void delegateItemClick(final View arg1, final int arg2, final ThermostatPair item) {
        // isFirst false allows the handler one retry.
        handleHongwaiItemClickRetry(arg1, arg2, item, false);
    }

    private void handleHongwaiItemClick(View arg1, int arg2, ThermostatPair item) {
        // Handles the remote normal list: 0 on, 1 off, 2 set temperature, 3 to 5 one exclusive
        // group, and 6 onward another. Every tile toggles. Nothing is sent here; only the slots
        // and the title change.
        if (arg2 == 0 || arg2 == 1) {
            //不受锁定的影响
        } else if (isAllOff) {
            //全锁定时,开机
            playShakeAnim(arg1);
            return;
        }
        playClickAnim(arg1);
        ThermostatEntity entity = null;
        // Selecting on clears the off tile, and selecting off clears the on tile. Unselecting off
        // also clears the all-off and lock flags.
        if (arg2 == 0) {//开关按键
            if (item.index == 1) {
                item.index = 0;
            } else {
                activateItem(item);
                if (items.size() > 1) {
                    items.get(1).index = 0;//关机
                }
                item.index = 1;
            }
        } else if (arg2 == 1) {//关机按键
            if (item.index == 1) {
                item.index = 0;
                isAllOff = false;
                isPanelLocked = false;
            } else {
                deactivateItems(item);
                if (items.size() > 0) {
                    items.get(0).index = 0;//开关按键
                }
                item.index = 1;
            }
        } else if (arg2 == 2) {//设置度
            if (item.index == 1) {
                item.index = 0;
                setWendu(false);
            } else {
                item.index = 1;
                setWendu(true);
            }
        } else if (arg2 <= 5) {//制冷，制暖，送风
            if (item.index == 1) {
                for (int i = 3; i <= 5; i++) {
                    items.get(i).index = 0;
                }
            } else {
                for (int i = 3; i <= 5; i++) {
                    items.get(i).index = 0;
                }
                item.index = 1;
            }
        } else {//小风，中风，大风，自动
            if (item.index == 1) {
                for (int i = 6; i < items.size(); i++) {
                    items.get(i).index = 0;
                }
            } else {
                for (int i = 6; i < items.size(); i++) {
                    items.get(i).index = 0;
                }
                item.index = 1;
            }
        }

        switch (item.index) {
            case 0: {
                entity = item.getSecond();
                break;
            }
            case 1: {
                entity = item.getFirst();
                break;
            }
            default:
                break;
        }

        // count, the tile's original index, decides which slot the code goes to.
        if (item.count == 0) {
            if (item.index == 1) {
                stateCodes[0] = entity.getState();
            } else {
                stateCodes[0] = "";
            }
        } else if (item.count == 1) {//关机如果选择了
            // Selecting off empties slots 1 to 3, so the title keeps only the off code.
            if (item.index == 1) {
                stateCodes[0] = entity.getState();
                stateCodes[1] = "";
                stateCodes[2] = "";
                stateCodes[3] = "";
            } else {
                stateCodes[0] = "";
            }
        } else if (item.count == 2) {//设置度
            if (item.index == 1) {
                // Temperature uses offset 64, the same offset applyStateFromCode decodes: 25 with
                // minTemp 16 gives "49".
                int v = currentTemperature - minTemp + 64;
                stateCodes[3] = Integer.toHexString(v);
            } else {
                stateCodes[3] = "";
            }
        } else if (item.count <= 5) {//制冷,制暖,...
            if (item.index == 1) {
                stateCodes[1] = entity.getState();
            } else {
                stateCodes[1] = "";
            }
        } else {//小风，中风，大风
            if (item.index == 1) {
                stateCodes[2] = entity.getState();
            } else {
                stateCodes[2] = "";
            }
        }
        refreshStateText();
        adapter.notifyDataSetChanged();
    }

    /**
     * Handles the remote pairing list with the same toggles as handleHongwaiItemClick, but 3 to 6
     * form the first group and 7 onward the second, matching the 13-tile list from
     * initHongwaiItems.
     */
    private void handleHongwaiItemClickRetry(View arg1, int arg2, ThermostatPair item, boolean isFirst) {
        if (arg2 == 0 || arg2 == 1) {
            //不受锁定的影响
        } else if (isAllOff) {
            //全锁定时,开机
            playShakeAnim(arg1);
            return;
        }
        int value = 0;
        playClickAnim(arg1);
        ThermostatEntity entity = null;
        if (arg2 == 0) {//开关按键
            if (item.index == 1) {
                item.index = 0;
            } else {
                activateItem(item);
                if (items.size() > 1) {
                    items.get(1).index = 0;//关机
                }
                item.index = 1;
            }
        } else if (arg2 == 1) {//关机按键
            if (item.index == 1) {
                item.index = 0;
                isAllOff = false;
                isPanelLocked = false;
            } else {
                deactivateItems(item);
                if (items.size() > 0) {
                    items.get(0).index = 0;//开关按键
                }
                item.index = 1;
            }
        } else if (arg2 == 2) {//设置度
            if (item.index == 1) {
                item.index = 0;
                setWendu(false);
            } else {
                item.index = 1;
                setWendu(true);
            }
        } else if (arg2 <= 6) {//制冷，制热，送风，除湿
            if (item.index == 1) {
                for (int i = 3; i <= 6; i++) {
                    items.get(i).index = 0;
                }
            } else {
                for (int i = 3; i <= 6; i++) {
                    items.get(i).index = 0;
                }
                item.index = 1;
            }
        } else {//小风，中风，大风,上下左右
            if (item.index == 1) {
                for (int i = 7; i < items.size(); i++) {
                    items.get(i).index = 0;
                }
            } else {
                for (int i = 7; i < items.size(); i++) {
                    items.get(i).index = 0;
                }
                item.index = 1;
            }
        }

        switch (item.index) {
            case 0: {
                entity = item.getSecond();
                break;
            }
            case 1: {
                entity = item.getFirst();
                break;
            }
            default:
                break;
        }

        if (item.count == 0) {
            if (item.index == 1) {
                stateCodes[0] = entity.getState();
            } else {
                stateCodes[0] = "";
            }
        } else if (item.count == 1) {//关机如果选择了
            if (item.index == 1) {
                stateCodes[0] = entity.getState();
                stateCodes[1] = "";
                stateCodes[2] = "";
                stateCodes[3] = "";
            } else {
                stateCodes[0] = "";
            }
        } else if (item.count == 2) {//设置度
            if (item.index == 1) {
                // Offset 32, or 68 for isVariantA, the same offsets applyStateFromHexUpper
                // decodes: 25 with minTemp 16 gives 41, stored as "29".
                int v = currentTemperature - minTemp + 32;
                if (isVariantA) {
                    v = currentTemperature - minTemp + 68;
                } else if (isVariantB) {
                    v = currentTemperature - minTemp + 32;
                }
                stateCodes[3] = Integer.toHexString(v);
            } else {
                stateCodes[3] = "";
            }
        } else if (item.count <= 6) {//制冷,制暖,...
            if (item.index == 1) {
                stateCodes[1] = entity.getState();
            } else {
                stateCodes[1] = "";
            }
        } else {//小风，中风，大风
            if (item.index == 1) {
                stateCodes[2] = entity.getState();
            } else {
                stateCodes[2] = "";
            }
        }
        refreshStateText();
        String state = titleText.getText().toString().trim();
        // When selectListener rejects the string, the first call runs the same toggle once more
        // with isFirst true, which flips a group or temperature tile back, and then a toast is
        // shown. The nested call cannot recurse again. 0 is passed as the second argument to
        // isValid.
        if (pairMode == 1) {
            if (selectListener != null && !selectListener.isValid(state, value)) {
                if (!isFirst) {
                    handleHongwaiItemClickRetry(arg1, arg2, item, true);
                }
                CustomToast.showCenterToast(context, getResources().getString(R.string.StrHongwaiZuidaoTianjiaTishi));
            }
        }
        // Runs after any retry, so the grid shows the final selection.
        adapter.notifyDataSetChanged();
    }

}
