/*
 * Shows one channel either as a grid of infrared entries or as a stack of embedded dialog views,
 * and keeps the channel's hexadecimal state string in step with what the user picks. The mode
 * passed to the constructor decides the path. Mode 0 fills the grid and routes taps to popup
 * dialogs, an activity launch or the selection listener. Modes 1 and 2 hide the grid and add child
 * views, each handed this view through setXuanzeClickListener. The channel's statestr is shared
 * state: setChannel formats it for the title, and isValid rewrites it by merging the codes of an
 * address.
 */
package com.PelmeTec.shezhi.huilu.view;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.PelmeTec.entity.InfraredEntity;
import com.PelmeTec.listener.InputValidator;
import com.PelmeTec.shezhi.huilu.adapter.InfraredAdapter;
import com.PelmeTec.shezhi.huilu.circuit.AddressSplitter;
import com.PelmeTec.ui.CustomToast;
import com.pelmetec.R;
import com.belvira.icontrol.component.AslidingGridView;
import com.belvira.icontrol.entities.Channel;
import com.belvira.icontrol.utilities.LogUtils;
import com.belvira.tools.DialogHolder2;
import com.belvira.tools.StringUtils;
import com.belvira.tools.jichuActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as its own grid item listener, button listener and InputValidator, and showDialogs hands
 * this same instance to each embedded view.
 */
public class HongwaiNewView extends FrameLayout implements View.OnClickListener, AdapterView.OnItemClickListener, InputValidator {
    private AslidingGridView gridView;
    private TextView nameText;
    private LinearLayout debugLayout;
    private ImageView confirmImage;
    private Button confirmButton;
    private InfraredAdapter adapter;
    /**
     * 0 shows the grid; 1 and 2 show embedded views instead. Mode 2 also reveals the confirm
     * button and shows the padded state in the title.
     */
    private int displayMode = 0;
    /**
     * Backing list of the grid adapter. loadEntries clears and refills it rather than replacing
     * it, and onItemClick indexes into it by position.
     */
    private List<InfraredEntity> entries;
    /**
     * Its statestr is rewritten in place by setChannel and isValid, so the change shows in this
     * Channel object wherever else it is referenced.
     */
    private Channel channel;
    /**
     * 1 for channel type 4111, 2 for 4112, 0 otherwise. It picks the grid entries, the embedded
     * views and the tap mapping.
     */
    private int channelKind = 0;
    private Context context;
    /**
     * Started by launchIntent. It stays null unless setIntent is called, and then nothing is
     * launched.
     */
    private Intent intent;
    private ScrollView scrollView;
    private LinearLayout zhuLayout;
    /**
     * Receives the Channel from the confirm button, the tapped position after a dialog opens, or
     * null from the confirm image and before an intent launch.
     */
    private SelectionListener itemListener;

    public interface SelectionListener {
        /**
         * Implementations must check the runtime type of obj, since a Channel, an Integer or null
         * can arrive here.
         */
        void onSelected(Object obj);
    }

    /**
     * Leaves displayMode at 0, channel null and channelKind 0. The grid therefore gets the two
     * default entries, and the title stays empty until setChannel is called.
     */
    public HongwaiNewView(Context context) {
        super(context);
        initView(context);
    }

    /**
     * channel must be non-null here, because its type is read before anything else.
     */
    public HongwaiNewView(Context context, Channel channel, int i) {
        super(context);
        // displayMode and channel are set before initView because initView branches on the mode
        // and showDialogs reads the channel.
        this.displayMode = i;
        this.channel = channel;
        if (channel.getChannelType() == 4111) {
            this.channelKind = 1;
        } else if (channel.getChannelType() == 4112) {
            this.channelKind = 2;
        }
        // setChannel runs after initView because it writes to nameText, which is only bound there.
        initView(context);
        setChannel(channel);
    }

    /**
     * Builds the grid entries for channelKind: one per string-array item for kind 1, five fixed
     * labels for kind 2 and two for kind 0. It then attaches a fresh adapter.
     */
    private void loadEntries() {
        int i;
        String string;
        if (this.entries == null) {
            this.entries = new ArrayList();
        } else {
            this.entries.clear();
        }
        if (this.channelKind == 1) {
            String[] stringArray = this.context.getResources().getStringArray(R.array.UIhongwaiYuyinList);
            i = 0;
            while (i < stringArray.length) {
                string = stringArray[i];
                InfraredEntity infraredEntity = new InfraredEntity();
                infraredEntity.setPositionName(string);
                infraredEntity.selected = true;
                i++;
                // i is incremented before the id is formed, so ids are 1-based: the third item
                // gets id "3".
                infraredEntity.setPositionId("" + i);
                this.entries.add(infraredEntity);
            }
        } else {
            // Kind 2 gets five entries and every other kind two, so kind 0 only reaches the
            // StrShouDongCunchu and StrKongtiao labels.
            int i2 = this.channelKind == 2 ? 5 : 2;
            for (int i3 = 0; i3 < i2; i3++) {
                // Fallback name. With at most five iterations, every index from 0 to 4 is
                // overwritten below, so it is never shown.
                String str = this.context.getResources().getString(R.string.unnamed) + (i3 - 3);
                // Kind 2 puts StrShouDongCunchu last, while the other kinds put it first;
                // onItemClick relies on these same positions.
                if (this.channelKind == 2) {
                    if (i3 == 0) {
                        str = this.context.getResources().getString(R.string.StrKongtiao);
                    } else if (1 == i3) {
                        str = this.context.getResources().getString(R.string.StrDianshi);
                    } else if (2 == i3) {
                        str = this.context.getResources().getString(R.string.StrJiDingHe);
                    } else if (3 == i3) {
                        str = this.context.getResources().getString(R.string.StrTouyingyi);
                    } else if (4 == i3) {
                        str = this.context.getResources().getString(R.string.StrShouDongCunchu);
                    }
                } else {
                    if (i3 == 0) {
                        str = this.context.getResources().getString(R.string.StrShouDongCunchu);
                    } else if (1 == i3) {
                        str = this.context.getResources().getString(R.string.StrKongtiao);
                    } else if (2 == i3) {
                        str = this.context.getResources().getString(R.string.StrDianshi);
                    } else if (3 == i3) {
                        str = this.context.getResources().getString(R.string.StrJiDingHe);
                    } else if (4 == i3) {
                        str = this.context.getResources().getString(R.string.StrTouyingyi);
                    }
                }
                InfraredEntity infraredEntity2 = new InfraredEntity();
                infraredEntity2.setPositionName(str);
                infraredEntity2.selected = true;
                i = i3 + 1;
                infraredEntity2.setPositionId("" + i);
                // The loop condition already guarantees i3 < i2, so every entry built here gets
                // index 1, which onItemClick treats as supported.
                if (i3 < i2) {
                    infraredEntity2.index = 1;
                } else {
                    infraredEntity2.index = 0;
                }
                this.entries.add(infraredEntity2);
            }
        }
        // A new adapter is built on each call rather than notifying the old one.
        this.adapter = new InfraredAdapter(this.context, this.entries);
        this.gridView.setAdapter(this.adapter);
    }

    /**
     * Replaces the grid with a stack of embedded views for the channel. Any exception is printed,
     * and the stack may then be left partly built.
     */
    private void showDialogs() {
        try {
            // 8 is View.GONE and 0 is View.VISIBLE.
            this.gridView.setVisibility(8);
            this.debugLayout.setVisibility(0);
            // Clearing first keeps repeated calls from stacking duplicate child views.
            this.debugLayout.removeAllViews();
            this.zhuLayout.setPadding(0, jichuActivity.dpToPx(10.0F), 0, 0);
            if (this.channel != null) {
                int state;
                // Fills an empty state string from the integer state as unpadded hex, so state
                // 0x1A2B gives "1a2b". A failing getState leaves it empty.
                if (StringUtils.isEmpty(this.channel.statestr)) {
                    try {
                        state = this.channel.getState();
                        this.channel.statestr = Integer.toHexString(state);
                    } catch (Exception e) {
                    }
                }
                LogUtils.logZjp("statestr==" + this.channel.statestr);
                // Each child gets true for this flag only in displayMode 1; mode 2 passes false.
                boolean z = this.displayMode == 1;
                // Each branch adds its views in a fixed order and registers this view on each:
                // kind 1 and kind 2 get three views, other kinds two.
                if (this.channelKind == 1) {
                    WenkongqiDialogViewNew wenkongqiDialogViewNew;
                    DianshiDialogViewNew dianshiDialogViewNew = new DianshiDialogViewNew(this.context, this.channel, z, 1);
                    dianshiDialogViewNew.hideViews();
                    dianshiDialogViewNew.setXuanzeClickListener(this);
                    this.debugLayout.addView(dianshiDialogViewNew);
                    QitaViewNew qitaViewNew = new QitaViewNew(this.context, this.channel, z);
                    qitaViewNew.hideViews();
                    qitaViewNew.setXuanzeClickListener(this);
                    this.debugLayout.addView(qitaViewNew);
                    wenkongqiDialogViewNew = new WenkongqiDialogViewNew(this.context, this.channel, z, 1);
                    wenkongqiDialogViewNew.hideControls();
                    wenkongqiDialogViewNew.setXuanzeClickListener(this);
                    this.debugLayout.addView(wenkongqiDialogViewNew);
                } else if (this.channelKind == 2) {
                    JiDingHeDialogView jiDingHeDialogView = new JiDingHeDialogView(this.context, this.channel, z, 0, 3);
                    jiDingHeDialogView.hideHeader();
                    jiDingHeDialogView.setXuanzeClickListener(this);
                    this.debugLayout.addView(jiDingHeDialogView);
                    WenkongqiDialogViewNew wenkongqiDialogViewNew = new WenkongqiDialogViewNew(this.context, this.channel, z, 1);
                    wenkongqiDialogViewNew.hideControls();
                    wenkongqiDialogViewNew.setXuanzeClickListener(this);
                    this.debugLayout.addView(wenkongqiDialogViewNew);
                    HongwaiDialogView hongwaiDialogView = new HongwaiDialogView(this.context, this.channel, z);
                    hongwaiDialogView.setZhuLL();
                    hongwaiDialogView.setXuanzeClickListener(this);
                    this.debugLayout.addView(hongwaiDialogView);
                    // Only kind 2 scrolls back to the top after adding its views.
                    this.scrollView.smoothScrollTo(0, 0);
                } else {
                    HongwaiDialogView hongwaiDialogView2;
                    WenkongqiDialogViewNew wenkongqiDialogViewNew2 = new WenkongqiDialogViewNew(this.context, this.channel, z, 1);
                    wenkongqiDialogViewNew2.hideControls();
                    wenkongqiDialogViewNew2.setXuanzeClickListener(this);
                    this.debugLayout.addView(wenkongqiDialogViewNew2);
                    hongwaiDialogView2 = new HongwaiDialogView(this.context, this.channel, z);
                    hongwaiDialogView2.setZhuLL();
                    hongwaiDialogView2.setXuanzeClickListener(this);
                    this.debugLayout.addView(hongwaiDialogView2);
                }
            }
            // The confirm button appears only in mode 2, and its tap passes the channel to the
            // listener.
            if (2 == this.displayMode) {
                LogUtils.logZjp("\u663e\u793a\u6309\u94ae");
                this.confirmButton.setVisibility(0);
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    /**
     * Runs right after inflation so every later method can use these fields; each id must exist in
     * hongwai_new_view.
     */
    private void bindViews() {
        this.gridView = (AslidingGridView) findViewById(R.id.hongwai_GV);
        this.nameText = (TextView) findViewById(R.id.name_TV);
        this.debugLayout = (LinearLayout) findViewById(R.id.tiaoshi_LL);
        this.zhuLayout = (LinearLayout) findViewById(R.id.zhuLL);
        this.confirmImage = (ImageView) findViewById(R.id.quedingTextView);
        this.confirmButton = (Button) findViewById(R.id.queding_BT);
        this.scrollView = (ScrollView) findViewById(R.id.scrollView);
    }

    /**
     * Inflates the layout into this frame, binds views and listeners, then builds the content for
     * the current displayMode. Modes other than 0, 1 and 2 build nothing.
     */
    private void initView(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.hongwai_new_view, this);
        bindViews();
        bindListeners();
        switch (this.displayMode) {
            case 0:
                loadEntries();
                return;
            case 1:
            case 2:
                showDialogs();
                return;
            default:
                return;
        }
    }

    /**
     * Must follow bindViews, since it registers on the fields just bound.
     */
    private void bindListeners() {
        this.gridView.setOnItemClickListener(this);
        this.confirmImage.setOnClickListener(this);
        this.confirmButton.setOnClickListener(this);
    }

    /**
     * The confirm button passes the channel and the confirm image passes null. With no listener
     * set, both taps do nothing.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.queding_BT:
                if (this.itemListener != null) {
                    this.itemListener.onSelected(this.channel);
                    return;
                }
                return;
            case R.id.quedingTextView:
                if (this.itemListener != null) {
                    this.itemListener.onSelected(null);
                    return;
                }
                return;
            default:
                return;
        }
    }

    /**
     * Maps a grid position to an action by channelKind. Entries whose index is not 1 shake and
     * show a not-supported toast instead.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long j) {
        // Out-of-range positions give null here, and the index read below needs a non-null entry.
        InfraredEntity infraredEntity = (i < 0 || i >= this.entries.size()) ? null : (InfraredEntity) this.entries.get(i);
        if (infraredEntity.index == 1) {
            // Kind 2 follows loadEntries' kind-2 order: 0 calls showWenkongqiDialog, 1 to 3 call
            // showJiDingHeDialog with 0 to 2, and 4 launches the intent.
            if (this.channelKind == 2) {
                if (i == 4) {
                    launchIntent();
                } else {
                    switch (i) {
                        case 0:
                            showWenkongqiDialog();
                            break;
                        case 1:
                            showJiDingHeDialog(0);
                            break;
                        case 2:
                            showJiDingHeDialog(1);
                            break;
                        case 3:
                            showJiDingHeDialog(2);
                            break;
                        default:
                            break;
                    }
                    // The listener gets the position only after the dialog has been shown; the
                    // launch path reports null instead.
                    if (this.itemListener != null) {
                        this.itemListener.onSelected(Integer.valueOf(i));
                    }
                }
            } else if (i == 0) {
                // For other kinds, position 0 is StrShouDongCunchu and launches the intent, and
                // positions 1 to 4 shift the kind-2 mapping by one. Positions 2 to 4 exist only
                // for kind 1, whose entry count comes from the string array.
                launchIntent();
            } else {
                switch (i) {
                    case 1:
                        showWenkongqiDialog();
                        break;
                    case 2:
                        showJiDingHeDialog(0);
                        break;
                    case 3:
                        showJiDingHeDialog(1);
                        break;
                    case 4:
                        showJiDingHeDialog(2);
                        break;
                    default:
                        break;
                }
                if (this.itemListener != null) {
                    this.itemListener.onSelected(Integer.valueOf(i));
                }
            }
        } else {
            playShakeAnimation(view);
            Context context = this.context;
            CustomToast.showCenterToast(context, context.getResources().getString(R.string.StrGongnengBuzhichi));
        }
    }

    /**
     * Notifies the listener with null before starting the activity, so the listener runs even when
     * no intent is set or the start fails. A failure is only printed.
     */
    private void launchIntent() {
        try {
            if (this.itemListener != null) {
                this.itemListener.onSelected(null);
            }
            if (this.intent != null) {
                this.context.startActivity(this.intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows a WenkongqiDialogViewNew in a new DialogHolder2 with matching flag 1. Its listener is
     * built with this view and the holder.
     */
    private void showWenkongqiDialog() {
        DialogHolder2 dialogHolder2 = new DialogHolder2(this.context);
        WenkongqiDialogViewNew wenkongqiDialogViewNew = new WenkongqiDialogViewNew(this.context, this.channel, true, 1);
        wenkongqiDialogViewNew.setPipeiflag(1);
        wenkongqiDialogViewNew.setWenkongqiListener(new HongwaiWenkongDismissListener(this, dialogHolder2));
        dialogHolder2.show(wenkongqiDialogViewNew);
    }

    /**
     * i becomes JiDingHeDialogView's last argument and comes from the grid position in
     * onItemClick, so positions map to 0, 1 or 2.
     */
    private void showJiDingHeDialog(int i) {
        DialogHolder2 dialogHolder2 = new DialogHolder2(this.context);
        JiDingHeDialogView jiDingHeDialogView = new JiDingHeDialogView(this.context, this.channel, false, 1, i);
        jiDingHeDialogView.setJiDingHeListener(new HongwaiChannelDismissListener(this, dialogHolder2));
        dialogHolder2.show(jiDingHeDialogView);
    }

    /**
     * Null is ignored. Each mode formats the title differently, and mode 2 also normalizes
     * statestr in place so later reads see the padded form.
     */
    public void setChannel(Channel channel) {
        if (channel != null) {
            this.channel = channel;
            switch (this.displayMode) {
                case 0:
                    // Mode 0 shows the StrTiaoshiPeizhi label followed by the channel name in
                    // brackets.
                    this.nameText.setText(this.context.getResources().getString(R.string.StrTiaoshiPeizhi) + "\uff08" + channel.getName() + ")");
                    return;
                case 1:
                    this.nameText.setText(channel.getName());
                    return;
                case 2:
                    // Worked example: "1a2b" becomes "00001A2B" and an empty value becomes
                    // "00000000". Strings longer than eight characters are only upper-cased.
                    if (StringUtils.isEmpty(channel.statestr)) {
                        channel.statestr = "00000000";
                    }
                    int length = channel.statestr.length();
                    if (length < 8) {
                        // length is read once before the loop, so exactly 8 - length zeros are
                        // prepended.
                        for (int i = 0; i < 8 - length; i++) {
                            channel.statestr = "0" + channel.statestr;
                        }
                    }
                    channel.statestr = channel.statestr.toUpperCase();
                    this.nameText.setText(channel.getName() + "(" + channel.statestr + ")");
                    this.nameText.setTextSize(15.0f);
                    return;
                default:
                    return;
            }
        }
    }

    public void setItemClickListener(SelectionListener selectionListener) {
        this.itemListener = selectionListener;
    }

    public void setIntent(Intent intent) {
        this.intent = intent;
    }

    /**
     * Animation failures are printed and otherwise ignored.
     */
    private void playShakeAnimation(View view) {
        try {
            view.startAnimation(AnimationUtils.loadAnimation(this.context, R.anim.anim_yaotou));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * True for 64-73, 90, 96-105, 122, 128-137 and 154, that is hex 0x40-0x49, 0x5A, 0x60-0x69,
     * 0x7A, 0x80-0x89 and 0x9A. For example, 0x45 passes and 0x4A does not.
     */
    private static boolean isRepeatableCode(int code) {
        return 64 <= code && code <= 73 || code == 90
                || 96 <= code && code <= 105 || code == 122
                || 128 <= code && code <= 137 || code == 154;
    }

    /**
     * Merges the codes of the given address into the channel state, grouped by kind;
     * returns false when the state would hold more than four codes.
     */
    @Override
    public boolean isValid(String address, int group) {
        // Any exception, such as a code that is not valid hex, is printed, and the method still
        // returns true without writing a merged state.
        try {
            // Maps each distinct code to its group; its size plus repeatCount is what the
            // four-code limit checks.
            Map<String, Integer> codeGroups = new HashMap<>();
            List<String> groupOneCodes = new ArrayList<>();
            List<String> groupZeroCodes = new ArrayList<>();
            List<String> groupTwoCodes = new ArrayList<>();
            List<String> groupThreeCodes = new ArrayList<>();
            // An empty state is first filled from getState as unpadded hex. This write stays even
            // if a later step fails.
            if (StringUtils.isEmpty(this.channel.statestr)) {
                int state = this.channel.getState();
                this.channel.statestr = Integer.toHexString(state);
            }
            LogUtils.logZjp(address + "==statestr==" + group);
            // Step one: re-classify the codes already held in the state.
            String[] stateCodes = AddressSplitter.splitAddress(this.channel.statestr);
            int repeatCount = 0;
            if (stateCodes != null) {
                for (int i = 0; i < stateCodes.length; i++) {
                    String code = stateCodes[i];
                    // Empty, "00" and "0" pieces are skipped and never count toward the limit.
                    if (StringUtils.isEmpty(code) || "00".equals(code) || "0".equals(code)) {
                        continue;
                    }
                    // A state code whose class equals the incoming group is dropped and left out
                    // of codeGroups, so the address replaces that group's old codes. For example,
                    // with group 1 on type 4111, an old 0x85 is discarded.
                    if (!codeGroups.containsKey(code)) {
                        int value = Integer.parseInt(code, 16);
                        int channelType = this.channel.getChannelType();
                        // Type 4111: 0x80-0x87 is group 1, exactly 1 is group 2, and the rest is
                        // group 0.
                        if (channelType == 4111) {
                            if (value <= 135 && value >= 128) {
                                if (group != 1) {
                                    codeGroups.put(code, 1);
                                    groupOneCodes.add(code);
                                }
                            } else if (value == 1) {
                                if (group != 2) {
                                    codeGroups.put(code, 2);
                                    groupTwoCodes.add(code);
                                }
                            } else if (group != 0) {
                                codeGroups.put(code, 0);
                                groupZeroCodes.add(code);
                            }
                        } else if (channelType == 4112) {
                            if (value < 32) {
                                if (group != 1) {
                                    codeGroups.put(code, 1);
                                    groupOneCodes.add(code);
                                }
                            } else if (value >= 64 && value <= 159) {
                                if (group != 3) {
                                    codeGroups.put(code, 3);
                                    groupThreeCodes.add(code);
                                }
                            } else if (group != 0) {
                                codeGroups.put(code, 0);
                                groupZeroCodes.add(code);
                            }
                        } else if (value < 32) {
                            if (group != 1) {
                                codeGroups.put(code, 1);
                                groupOneCodes.add(code);
                            }
                        } else if (group != 0) {
                            codeGroups.put(code, 0);
                            groupZeroCodes.add(code);
                        }
                    } else if (this.channel.getChannelType() == 4112 && group != 3) {
                        // Repeated codes of these ranges are kept and counted separately
                        try {
                            // This applies only when group 3 is not being replaced; duplicates of
                            // values outside the repeatable bands are dropped.
                            int value = Integer.parseInt(code, 16);
                            if (isRepeatableCode(value)) {
                                repeatCount++;
                                groupThreeCodes.add(code);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            // Step two: add the address codes under the incoming group. A group other than 1, 2 or
            // 3 goes to the group-zero list.
            String[] addressCodes = AddressSplitter.splitAddress(address);
            if (addressCodes != null) {
                for (int i = 0; i < addressCodes.length; i++) {
                    String code = addressCodes[i];
                    if (StringUtils.isEmpty(code) || "00".equals(code) || "0".equals(code)) {
                        continue;
                    }
                    // An address code already held stays in its old group and is not added again.
                    // The exception is group 3 with a repeatable value, where the copy is counted
                    // and appended.
                    if (!codeGroups.containsKey(code)) {
                        codeGroups.put(code, group);
                        if (group == 1) {
                            groupOneCodes.add(code);
                        } else if (group == 2) {
                            groupTwoCodes.add(code);
                        } else if (group == 3) {
                            groupThreeCodes.add(code);
                        } else {
                            groupZeroCodes.add(code);
                        }
                    } else if (group == 3) {
                        try {
                            int value = Integer.parseInt(code, 16);
                            if (isRepeatableCode(value)) {
                                codeGroups.put(code, 3);
                                repeatCount++;
                                groupThreeCodes.add(code);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            LogUtils.logZjp(repeatCount + "==maps==" + codeGroups.size());
            // Worked example: three distinct codes plus two repeats give 5, so the merge is
            // refused and statestr keeps its prior value.
            if (codeGroups.size() + repeatCount > 4) {
                return false;
            }
            // Step three: write the lists in a per-type order. 4111 writes groups 0, 2, 1; 4112
            // writes 1, 3, 0; other types write 1, 0. A list missing from a type's order is not
            // written.
            StringBuffer buffer = new StringBuffer();
            int channelType = this.channel.getChannelType();
            if (channelType == 4111) {
                for (int i = 0; i < groupZeroCodes.size(); i++) {
                    buffer.append(groupZeroCodes.get(i));
                }
                for (int i = 0; i < groupTwoCodes.size(); i++) {
                    buffer.append(groupTwoCodes.get(i));
                }
                for (int i = 0; i < groupOneCodes.size(); i++) {
                    buffer.append(groupOneCodes.get(i));
                }
            } else if (channelType == 4112) {
                for (int i = 0; i < groupOneCodes.size(); i++) {
                    buffer.append(groupOneCodes.get(i));
                }
                for (int i = 0; i < groupThreeCodes.size(); i++) {
                    buffer.append(groupThreeCodes.get(i));
                }
                for (int i = 0; i < groupZeroCodes.size(); i++) {
                    buffer.append(groupZeroCodes.get(i));
                }
            } else {
                for (int i = 0; i < groupOneCodes.size(); i++) {
                    buffer.append(groupOneCodes.get(i));
                }
                for (int i = 0; i < groupZeroCodes.size(); i++) {
                    buffer.append(groupZeroCodes.get(i));
                }
            }
            // Upper-cases and left-pads to eight characters, as setChannel does, so "a1" becomes
            // "000000A1".
            String state = buffer.toString().toUpperCase();
            int length = state.length();
            if (length < 8) {
                for (int i = 0; i < 8 - length; i++) {
                    state = "0" + state;
                }
            }
            // Writes the result into the shared channel and refreshes the title in the same format
            // as mode 2.
            this.channel.statestr = state;
            this.nameText.setText(this.channel.getName() + "(" + this.channel.statestr + ")");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached both after success and after a caught exception; only the limit check returns
        // false.
        return true;
    }
}
