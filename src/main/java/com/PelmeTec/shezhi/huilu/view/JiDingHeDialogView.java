/*
 * Shows a remote-control panel for a TV, set-top box or projector bound to a Channel. It either
 * sends key codes straight to the device or lets the user pick up to four codes that are saved as
 * a hex state string. The constructor stores the mode and flags, then init finds the views, wires
 * the listeners and calls applyMode. applyMode loads the sixteen key codes for the mode, parses
 * channel.statestr into the four stateCodes slots, picks the tab from those codes and sets up the
 * layout. In read-only or pairing mode a key click goes through sendCommand to ControlManager, and
 * direction-pad presses are sent in every mode. Otherwise clicks toggle keySelected and
 * stateCodes, an optional InputValidator can reject the new state, and the confirm button writes
 * buildStateString back into channel.statestr.
 */
package com.PelmeTec.shezhi.huilu.view;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.PelmeTec.listener.InputValidator;
import com.PelmeTec.shezhi.huilu.circuit.AddressSplitter;
import com.PelmeTec.ui.CustomToast;
import com.PelmeTec.ui.DiskMenuViewEight;
import app.store.ChannelManager2;
import app.store.ControlManager;
import com.pelmetec.R;
import com.belvira.icontrol.entities.Channel;
import com.PelmeTec.sync.DeviceIconResolver;
import com.belvira.tools.DialogHolder;
import com.belvira.tools.StringUtils;
import com.belvira.tools.VersionUtil;
import com.belvira.tools.jichuActivity;

import java.util.Random;

/**
 * 电视 / 机顶盒 / 投影仪 红外遥控面板。
 * 只读或对频模式下点击按键直接下发指令，否则切换按键的选中状态并写入状态值（最多4个）。
 */
public class JiDingHeDialogView extends FrameLayout implements View.OnClickListener, DiskMenuViewEight.ChangeStateListener {
    // 展示方式
    private boolean readOnly = true;

    /*** 控件部分 *****************************************************************/
    private TextView titleView; //标题
    /**
     * Title row; hideHeader hides it together with the confirm button.
     */
    private LinearLayout titleLayout;
    /**
     * The same view serves two roles: with pairFlag 1 it opens the pairing dialog, otherwise it
     * saves the current slots into channel.statestr.
     */
    private Button confirmButton; //对频按钮
    /**
     * Its areas map to keyCodes indexes 6 to 10 in onStateChanged, and its presses are sent in
     * every mode.
     */
    private DiskMenuViewEight diskMenu; // 方向键
    /**
     * First-row and second-row views share cases in onClick, so, for example, exitImage and
     * exitImage2 both map to keyCodes index 4.
     */
    private ImageView upImage, downImage, volumeUpImage, volumeDownImage, exitImage, backImage, keyImage, silentImage, //上下左右音量加减 退出返回安键静音
            powerImage, sourceImage, menuImage, programImage, exitImage2, backImage2, keyImage2, silentImage2;   //电源信号源菜单节目  2：选择栏下放
    /**
     * applyMode gives this label and programImage a different text and icon in projector mode,
     * where index 3 is the sleep key.
     */
    private TextView programListView; //节目列表焦点
    /**
     * headerLayout and bottomLayout are shown only when the panel was built with mode 3; the other
     * four rows are switched by showNormalLayout.
     */
    private LinearLayout headerLayout, bottomLayout, volumeLayout, channelLayout, selectTextLayout, selectLayout;
    /**
     * updateTabColors greys all three tab labels and then greens the one at tabIndex.
     */
    private TextView tvModeView, jidingheModeView, projectorModeView;
    /**
     * Sliding indicator under the tabs; findViews sets its width to one third of the screen width
     * minus 60 dp, which is the same step animateIndicator moves it by.
     */
    private ImageView navBarImage;

    /**
     * A value of 1 means pairing: key clicks send commands and the confirm button opens the
     * pairing dialog. Any other value means normal editing when readOnly is false.
     */
    private int pairFlag = 0; //对频标志

    /*** 功能部分 ******************************************************************/
    private Context context;
    /**
     * Supplies statestr, the address and the channel id; statestr is read by parseState and
     * written only by the confirm click.
     */
    private Channel channel;
    /**
     * Notified with the channel when quedingTextView is clicked; may stay null, in which case that
     * click does nothing.
     */
    private ChannelListener listener;
    /**
     * Used only by sendCommand, through setChannelState.
     */
    private ControlManager commandSender;
    /**
     * Used only in findViews, to fill in a missing channel address by channel id.
     */
    private ChannelManager2 channelDatabase;
    /**
     * Four slots of selected codes, where 0 means an empty slot; parseState fills them from
     * statestr, and buildStateString turns them back into a hex string with one field per slot.
     */
    int[] stateCodes = new int[4]; //面板按键协议下发到底层的值
    // 用于参够指令下发按键
    private int[] keyCodes = null;
    /**
     * Parallel to keyCodes; true marks a key whose code is in stateCodes, and refreshKeyImages
     * draws the icons from it.
     */
    private boolean[] keySelected = null;
    /**
     * Can change after construction, through tab clicks and through detectModeFromState.
     */
    private int mode;// 0表示电视 1表示机顶盒 2表示投影仪
    // 64-95 电视, 96-127 机顶盒, 128及以上 投影仪
    InputValidator selectListener; //选择点击事件

    /**
     * Fields must be assigned before init, because findViews already calls updateTabColors and
     * applyMode, which read mode, pairFlag, readOnly and legacyModeFlag. Mode 3 becomes the TV
     * mode 0 with legacyModeFlag set, which makes applyMode show the header and bottom rows.
     */
    public JiDingHeDialogView(Context context, Channel channel, boolean readOnly, int pairFlag, int mode) {
        super(context);

        this.readOnly = readOnly;
        this.channel = channel;
        this.pairFlag = pairFlag;
        this.mode = mode;
        if (mode == 3) {
            this.mode = 0;
            legacyModeFlag = true;
        } else {
            legacyModeFlag = false;
        }

        init(context);
    }

    public void setJiDingHeListener(ChannelListener listener) {
        this.listener = listener;
    }

    /**
     * The view changes only when pairFlag is 1 and the panel is editable. The title then gets the
     * mode's pairing text, falling back to the TV text for a mode outside 0 to 2, and the confirm
     * button is shown with the pairing label and animated. Any other value only stores the flag.
     */
    public void setPipeiflag(int pairFlag) {
        this.pairFlag = pairFlag;
        if (pairFlag == 1 && !readOnly) {
            titleView.setVisibility(View.VISIBLE);
            // 显示按钮
            String mTitle = context.getResources().getString(R.string.StrHongwaiDuiDianshi);
            switch (mode) {
                case 0: // 电视
                    mTitle = context.getResources().getString(R.string.StrHongwaiDuiDianshi);
                    break;
                case 1: // 机顶盒
                    mTitle = context.getResources().getString(R.string.StrHongwaiDuiJidinghe);
                    break;
                case 2: // 投影仪
                    mTitle = context.getResources().getString(R.string.StrHongwaiDuiTouyingyi);
                    break;

            }
            titleView.setText(mTitle);
            confirmButton.setVisibility(View.VISIBLE);
            confirmButton.setText(R.string.StrYaokongPipei);
            // 点击动画
            play2(confirmButton);

        }
    }

    /**
     * 设置点击事件
     *
     * @param listener
     */
    public void setXuanzeClickListener(InputValidator listener) {
        // Asked with the new state string and the value 3 after each toggle; a false answer while
        // selecting undoes that selection.
        this.selectListener = listener;
    }

    public interface ChannelListener {
        void onChannelSelected(Channel channel);
    }

    /**
     * Hides the title row and the confirm button; a later setPipeiflag with pairing on shows the
     * button again.
     */
    public void hideHeader() {
        titleLayout.setVisibility(View.GONE);
        confirmButton.setVisibility(View.GONE);
    }

    /**
     * Current X offset of navBarImage in pixels, kept so the next slide starts from where the last
     * one ended.
     */
    int indicatorTranslation = 0;

    /**
     * Follows mode for the values 0 to 2; tab clicks and detectModeFromState always set both
     * together.
     */
    private int tabIndex; // 当前tab 0 1 2
    /**
     * True only when the constructor received mode 3.
     */
    private boolean legacyModeFlag;

    /**
     * After colouring the tabs this calls applyMode(1), so keyCodes and the icons follow the new
     * mode without reparsing the state string.
     */
    private void updateTabColors() {
        tvModeView.setTextColor(getResources().getColor(R.color.bi_80000000));
        jidingheModeView.setTextColor(getResources().getColor(R.color.bi_80000000));
        projectorModeView.setTextColor(getResources().getColor(R.color.bi_80000000));

        animateIndicator(); //动画显示

        // 根据mTab设置相应颜色
        switch (tabIndex) {
            case 0: // 电视
                tvModeView.setTextColor(getResources().getColor(R.color.lvse));
                break;
            case 1: // 机顶盒
                jidingheModeView.setTextColor(getResources().getColor(R.color.lvse));
                break;
            case 2: // 投影仪
                projectorModeView.setTextColor(getResources().getColor(R.color.lvse));
                break;
        }
        applyMode(1);
    }

    /**
     * Example: on a 1080 px screen where 60 dp is 180 px, the width is 900 / 3 = 300 px per tab,
     * so moving from tab 0 to tab 2 slides from 0 to 600.
     */
    private void animateIndicator() {
        int displayWidth = DeviceIconResolver.getScreenWidth(context) - jichuActivity.dpToPx(60);
        int indicatorWidth = displayWidth / 3; // 滑动条宽度为三分之一
        float startX = indicatorTranslation;
        // indicatorTranslation is set to this target before the animator starts, so a tab change
        // during the 80 ms slide starts from the target rather than from the mid-slide position.
        float endX = tabIndex * indicatorWidth;

        // 创建属性动画
        PropertyValuesHolder translationX = PropertyValuesHolder.ofFloat("translationX", startX, endX);
        // Y is held at 0, so only the horizontal move is visible.
        PropertyValuesHolder translationY = PropertyValuesHolder.ofFloat("translationY", 0, 0);

        // 更新滑动条的平移量
        indicatorTranslation = indicatorWidth * tabIndex;

        // 播放动画
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(navBarImage, translationX, translationY);
        animator.setDuration(80);
        animator.start();
    }

    /**
     * Views must be found before setClickListeners and applyMode, since both use them. Both
     * branches call applyMode(0), so pairFlag only matters later, inside applyMode.
     */
    private void init(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.dialog_jidinghe, this);
        findViews();
        setClickListeners();
        if (pairFlag == 1) {
            applyMode(0);
        } else {
            applyMode(0);
        }
    }

    /**
     * Stage 0 also parses channel.statestr and picks the tab from it. Stage 1, used by
     * updateTabColors, only rebuilds the keys and the layout for the current mode.
     */
    private void applyMode(int stage) {
        // These rows are shown only when the panel was built with mode 3.
        if (legacyModeFlag) {
            bottomLayout.setVisibility(View.VISIBLE);
            headerLayout.setVisibility(View.VISIBLE);
        } else {
            bottomLayout.setVisibility(View.GONE);
            headerLayout.setVisibility(View.GONE);
        }
        // 设置键值
        // 设置对应按钮显示图标
        switch (mode) {
            case 0: // 电视
                // Each mode's table is the TV table plus 32 at every index; for example, index 0
                // is 74 for TV, 106 for the set-top box and 138 for the projector.
                keyCodes = new int[] { 74, 76, 77, 89, 88, 87, 78, 80, 79, 81, 82, 83, 84, 85, 86, 75 };
                programListView.setText(R.string.UIdianshiJiemu);
                programImage.setImageResource(R.drawable.air_conditioning_jiemuliebiaoo);
                View rootView = findViewById(R.id.zhuLL);
                rootView.setBackgroundColor(getResources().getColor(R.color.beijingbaise));
                break;
            case 1: // 机顶盒
                keyCodes = new int[] { 106, 108, 109, 121, 120, 119, 110, 112, 111, 113, 114, 115, 116, 117, 118, 107 };
                programListView.setText(R.string.UIdianshiJiemu);
                programImage.setImageResource(R.drawable.air_conditioning_jiemuliebiaoo);
                View rootView1 = findViewById(R.id.zhuLL);
                rootView1.setBackgroundColor(getResources().getColor(R.color.huisexiantiao));
                break;
            case 2: // 投影仪
                keyCodes = new int[] { 138, 140, 141, 153, 152, 151, 142, 144, 143, 145, 146, 147, 148, 149, 150, 139 };
                programListView.setText(R.string.UIdianshiShuimian);
                programImage.setImageResource(R.drawable.air_conditioning_shuimiano);
                View rootView2 = findViewById(R.id.zhuLL);
                rootView2.setBackgroundColor(getResources().getColor(R.color.beijinghuise));

                break;
        }
        // 每个按键的选中状态
        keySelected = new boolean[keyCodes.length];

        // detectModeFromState can change mode and, through updateTabColors, run applyMode(1),
        // which replaces keyCodes and keySelected for the new mode; the layout step below then
        // works on those replaced arrays.
        if (stage == 0) {
            parseState();
            detectModeFromState();
        }

        // 设置布局
        if (!readOnly) {
            titleView.setVisibility(View.VISIBLE); //设置可见
            // In pairing only setPipeiflag runs, so markSelectedKeys and the icon refresh are
            // skipped.
            if (pairFlag == 1) { //对频
                setPipeiflag(pairFlag);
            } else {
                showNormalLayout();
                markSelectedKeys();
                refreshKeyImages(); //对应按钮图标
            }
        } else {
            titleView.setVisibility(View.INVISIBLE);
            confirmButton.setVisibility(View.GONE);
        }
    }

    /**
     * Hides the direction pad and the volume and channel rows, shows the selection rows, and
     * resets the four top icons to their unselected images.
     */
    private void showNormalLayout() {
        diskMenu.setVisibility(View.GONE);
        volumeLayout.setVisibility(View.GONE);
        channelLayout.setVisibility(View.GONE);
        selectTextLayout.setVisibility(View.VISIBLE);
        selectLayout.setVisibility(View.VISIBLE);
        powerImage.setImageResource(R.drawable.air_conditioning_guanjic);
        sourceImage.setImageResource(R.drawable.air_conditioning_xinhaoyuanc);
        menuImage.setImageResource(R.drawable.air_conditioning_togglec);
        programImage.setImageResource(R.drawable.air_conditioning_jiemuliebiaoc);
    }

    /**
     * Only sets flags to true and never clears them; since no key code is 0, empty slots match
     * nothing. Example: stateCodes {76, 0, 0, 0} in TV mode marks index 1.
     */
    private void markSelectedKeys() {
        for (int i = 0; i < keyCodes.length; i++) {
            for (int j = 0; j < stateCodes.length; j++) {
                if (keyCodes[i] == stateCodes[j]) {
                    keySelected[i] = true;
                }
            }
        }
    }

    /**
     * 展示对频
     */
    private void showRemotePairing() {
        // The holder is handed to PairingSwitchListener together with this view, so the pairing
        // view's switch callback can reach both.
        final DialogHolder dh = new DialogHolder(context);
        DialoDianshiYaokongPipeiView view = new DialoDianshiYaokongPipeiView(context, channel, mode);
        view.setSwitchListener(new PairingSwitchListener(this, dh));
        dh.setCancelable(false);
        dh.show(view);
    }

    /**
     * All four slots are cleared first, so stateCodes reflects only the stored string, while
     * keySelected is only ever set to true here and never cleared.
     */
    final void parseState() {
        try {
            for (int i = 0; i < stateCodes.length; i++) {
                stateCodes[i] = 0;
            }
            String statestr = channel.statestr;
            String[] stateArr = new String[4];
            // When statestr is null the array stays four nulls, and every slot stays 0.
            if (statestr != null) {
                stateArr = AddressSplitter.splitAddress(statestr);
            }
            // A null split result also leaves all slots at 0.
            if (stateArr == null) {
                return;
            }
            for (int i = 0; i < stateArr.length; i++) {
                // An empty entry, "00" and "0" all count as an empty slot.
                if (!StringUtils.isEmpty(stateArr[i]) && !"00".equals(stateArr[i]) && !"0".equals(stateArr[i])) {
                    // Parsed as hex: "4C" gives 76, which in TV mode matches index 1 and sets
                    // keySelected[1]. A non-hex entry or a fifth entry throws; the catch logs it
                    // and keeps the slots filled so far.
                    int mCode = Integer.parseInt(stateArr[i], 16);
                    stateCodes[i] = mCode;
                    // Skipped while keyCodes is still null; only the first matching index is
                    // marked.
                    for (int j = 0; keyCodes != null && j < keyCodes.length; j++) {
                        if (keyCodes[j] == mCode) {
                            keySelected[j] = true;
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 拼接当前状态字符串（每个状态值两位十六进制）
     *
     * @return
     */
    final String buildStateString() {
        // Copies the non-zero slots into a new array, and zeros stay 0. The values are unchanged,
        // but stateCodes becomes a new array, no longer the one earlier passed to
        // setSelectedCodes.
        int[] tmpArr = new int[4];
        StringBuffer sb = new StringBuffer();
        for (int x = 0; x < stateCodes.length; x++) {
            if (stateCodes[x] != 0) {
                tmpArr[x] = stateCodes[x];
            }
        }
        stateCodes = tmpArr;
        for (int x = 0; x < stateCodes.length; x++) {
            // Integer.toHexString gives lowercase text without a leading zero, so 76 gives "4c"
            // and an empty slot gives "0" before padOrTrim with width 2; toUpperCase then turns
            // "4c" into "4C".
            sb.append(VersionUtil.padOrTrim(Integer.toHexString(stateCodes[x]), 2));
        }
        return sb.toString().toUpperCase();
    }

    /**
     * 展示按键
     */
    private void showKeyDialog() {
        // Reloads the slots from the stored string, so the dialog sees the saved codes.
        parseState();
        DialogHolder dh = new DialogHolder(context);
        // The dialog gets true when the panel sends commands directly, that is, in pairing or
        // read-only mode.
        boolean flag = (pairFlag == 1) || readOnly;
        DianshiAnniuDialogView view = new DianshiAnniuDialogView(context, channel, flag, mode);
        view.setSelectedCodes(stateCodes);
        view.setDianshiAnniuDialogListener(new KeyDialogListener(this));
        view.setQuedingquxiaoListener(new KeyConfirmListener(this, dh));
        dh.show(view, Gravity.BOTTOM);
    }

    /**
     * 状态中包含当前模式的按键值时，按键图标显示为选中
     */
    final void updateKeyButtonImage() {
        // The ranges tested here are 0x40 to 0x49 and 0x5A for TV, 0x60 to 0x69 and 0x7A for the
        // set-top box, and 0x80 to 0x89 for the projector. None of them holds one of the sixteen
        // panel codes (TV starts at 0x4A), so a code added by a panel key never lights the key
        // icon.
        boolean selected = false;
        for (int i = 0; i < stateCodes.length; i++) {
            if (mode == 0) {//电视
                if ((stateCodes[i] >= 0x40 && stateCodes[i] <= 0x49) || stateCodes[i] == 0x5A) {
                    selected = true; //选中颜色
                    break;
                }
            } else if (mode == 1) {
                if ((stateCodes[i] >= 0x60 && stateCodes[i] <= 0x69) || stateCodes[i] == 0x7A) {
                    selected = true; //选中颜色
                    break;
                }
            } else if (mode == 2) { //投影仪
                if ((stateCodes[i] >= 0x80 && stateCodes[i] <= 0x89)) {
                    selected = true; //选中颜色
                    break;
                }
            }
        }
        if (selected) {
            keyImage2.setImageResource(R.drawable.air_conditioning_anjianxo);
        } else {
            keyImage2.setImageResource(R.drawable.air_conditioning_anjianxc);
        }

    }

    /**
     * 根据返回的状态改为设置所属模式
     */
    private void detectModeFromState() {
        // Skipped when read-only, so mode and tab keep their values; otherwise the first non-zero
        // slot at 0x40 or above decides. updateTabColors runs in every case and in turn calls
        // applyMode(1).
        if (!readOnly && stateCodes != null) {
            for (int x = 0; x < stateCodes.length; x++) {
                if (stateCodes[x] != 0) {
                    // Example: slots {0, 0x6A, 0, 0} skip the empty slot and pick mode 1 from
                    // 0x6A. A non-zero value below 0x40 matches no branch, and the loop moves on
                    // to the next slot.
                    if (stateCodes[x] >= 0x40 && stateCodes[x] < 0x60) { //电视
                        mode = 0;
                        tabIndex = 0;
                        break;
                    } else if ((stateCodes[x] >= 0x60 && stateCodes[x] < 0x80)) {
                        mode = 1;
                        tabIndex = 1;
                        break;
                    } else if (stateCodes[x] >= 0x80) {
                        mode = 2;
                        tabIndex = 2;
                        break;
                    }
                }
            }
        }
        // 根据状态值的范围判断模式
        updateTabColors();
    }

    /**
     * Only indexes 0 to 5 and 15 have icons here; indexes 6 to 14 are passed over. Index 3 uses
     * the sleep icon in projector mode and the program-list icon otherwise.
     */
    private void refreshKeyImages() {
        for (int x = 0; x < keySelected.length; x++) {
            switch (x) {
                case 0: // 电源开关
                    if (keySelected[x]) {
                        powerImage.setImageResource(R.drawable.air_conditioning_guanji);
                    } else {
                        powerImage.setImageResource(R.drawable.air_conditioning_guanjic);
                    }

                    break;
                case 1: // 信号源
                    if (keySelected[x]) {
                        sourceImage.setImageResource(R.drawable.air_conditioning_xinhaoyuano);
                    } else {
                        sourceImage.setImageResource(R.drawable.air_conditioning_xinhaoyuanc);
                    }

                    break;
                case 2: //切换
                    if (keySelected[x]) {
                        menuImage.setImageResource(R.drawable.air_conditioning_toggleo);
                    } else {
                        menuImage.setImageResource(R.drawable.air_conditioning_togglec);
                    }
                    break;
                case 3: //节目或列表
                    if (keySelected[x]) {
                        if (mode == 2) {
                            programImage.setImageResource(R.drawable.air_conditioning_shuimiano);
                        } else {
                            programImage.setImageResource(R.drawable.air_conditioning_jiemuliebiaoo);
                        }

                    } else {

                        if (mode == 2) {
                            programImage.setImageResource(R.drawable.air_conditioning_shuimianc);
                        } else {
                            programImage.setImageResource(R.drawable.air_conditioning_jiemuliebiaoc);
                        }

                    }
                    break;
                case 4: //退出
                    if (keySelected[x]) {
                        exitImage2.setImageResource(R.drawable.air_conditioning_tuichuo);
                    } else {
                        exitImage2.setImageResource(R.drawable.air_conditioning_tuichuc);
                    }
                    break;
                case 5: //返回
                    if (keySelected[x]) {
                        backImage2.setImageResource(R.drawable.air_conditioning_fanhuio);
                    } else {
                        backImage2.setImageResource(R.drawable.air_conditioning_fanhuic);
                    }
                    break;
                case 15://静音
                    if (keySelected[x]) {
                        silentImage2.setImageResource(R.drawable.air_jingyinc);
                    } else {
                        silentImage2.setImageResource(R.drawable.air_jingyino);
                    }
                    break;

            }
        }

        // The key icon depends on stateCodes, not on keySelected.
        updateKeyButtonImage(); //更新按钮颜色选择
    }

    /**
     * Tab, confirm and key-dialog clicks return early; every other click resolves to a keyCodes
     * index. Views with no case, such as the power icon dianyuan_TV, keep index 0, which is power.
     */
    @Override
    public void onClick(View v) {
        // keyCodes 数组中对应的索引：0开关，1信号源，2toggle，3节目，4退出，5返回
        int keyIndex = 0;

        switch (v.getId()) {
            case R.id.jidingheTV: //机顶盒
                mode = 1;
                tabIndex = 1;
                updateTabColors();
                return;
            case R.id.diangshiTV: //电视
                mode = 0;
                tabIndex = 0;
                updateTabColors();
                return;
            case R.id.touyingyiTV: // 投影仪
                mode = 2;
                tabIndex = 2;
                updateTabColors();
                return;
            case R.id.quedingTextView:
                if (listener != null) {
                    listener.onChannelSelected(channel);
                }
                return;

            case R.id.queding_BT: // 展示对频对话框
                // Without pairing this saves the four slots into channel.statestr, which
                // parseState reads on its next call.
                if (pairFlag == 1) {
                    showRemotePairing();
                    return;
                }
                // 保存当前设置
                channel.statestr = buildStateString();
                return;

            case R.id.anjianIV:
            case R.id.anjian2IV: //按键展示
                play2(v);
                showKeyDialog();
                return;

            case R.id.tuichu_TV:
            case R.id.tuichu2_TV: // 退出
                keyIndex = 4;
                break;
            case R.id.fanhuiIV: //返回
            case R.id.fanhui2IV:
                keyIndex = 5;
                break;
            case R.id.jingyinIV:
            case R.id.jingyin2IV: // 静音
                keyIndex = 15;
                break;
            case R.id.xinhaoyuanIV: // 信号源
                keyIndex = 1;
                break;

            case R.id.caidanIV: // 菜单
                keyIndex = 2;
                break;
            case R.id.jiemuIV: // 节目列表
                keyIndex = 3;
                break;

            case R.id.ShangjianIV: // 上键
                keyIndex = 11;
                break;
            case R.id.XiajianIV: // 下键
                keyIndex = 12;
                break;
            case R.id.YinliangJia: // 音量+
                keyIndex = 13;
                break;
            case R.id.YinliangJian: // 音量-
                keyIndex = 14;
                break;

            default:
                break;
        }
        // 点击动画
        play2(v);

        // Sending ignores the selection state; the bounds check keeps the index inside the table.
        if (readOnly || pairFlag == 1) {
            // 只读或对频模式下直接下发按键
            if (keyCodes != null && keyIndex < keyCodes.length) {
                sendCommand(keyCodes[keyIndex]);
            }
            return;
        }

        // 切换按键的选中状态
        if (keySelected != null && keyIndex < keySelected.length) {
            // Flipped first; every rejection path below flips it back to false.
            keySelected[keyIndex] = !keySelected[keyIndex];

            if (keySelected[keyIndex]) { //正在选择按钮
                // 检查是否可以添加
                parseState();
                // The parseState call above reloads stateCodes from channel.statestr, which only
                // the confirm click updates, and marks keySelected for the stored codes before
                // these checks.
                boolean canAdd = false;
                boolean alreadySelected = false;

                // 检查是否已被选中
                for (int i = 0; i < stateCodes.length; i++) {
                    if (stateCodes[i] == keyCodes[keyIndex]) {
                        alreadySelected = true;
                        break;
                    }
                }

                // Example: with stored slots {74, 76, 0, 0}, a click on index 2 (77 in TV mode)
                // finds 77 absent and slot 2 empty, so stateCodes becomes {74, 76, 77, 0}. With
                // all four slots filled the code is not added and canAdd stays false.
                if (!alreadySelected) {
                    // 检查是否有空位
                    boolean hasEmpty = false;
                    for (int i = 0; i < stateCodes.length; i++) {
                        if (stateCodes[i] == 0) {
                            hasEmpty = true;
                            break;
                        }
                    }
                    if (hasEmpty) {
                        canAdd = true;
                        // 找到第一个空位置并添加
                        for (int i = 0; i < stateCodes.length; i++) {
                            if (stateCodes[i] == 0) {
                                stateCodes[i] = keyCodes[keyIndex];
                                break;
                            }
                        }
                    }
                } else {
                    canAdd = true; // 已经选中了，允许
                }

                // The validator sees the string with the new code already in place.
                if (canAdd && selectListener != null) {
                    String stateStr = buildStateString(); //获取最新状态
                    canAdd = selectListener.isValid(stateStr, 3);
                }

                // Undoes the flag, removes the code only if this click added it, and shows the
                // limit message.
                if (!canAdd) {
                    // 恢复状态
                    keySelected[keyIndex] = false;
                    if (!alreadySelected) {
                        for (int i = 0; i < stateCodes.length; i++) {
                            if (stateCodes[i] == keyCodes[keyIndex]) {
                                stateCodes[i] = 0;
                                break;
                            }
                        }
                    }
                    CustomToast.showCenterToast(context,
                            context.getResources().getString(R.string.StrWenkongqiZuishaoTishi));
                }
            } else {
                // 取消选中，从 stateCodes 中移除
                for (int i = 0; i < stateCodes.length; i++) {
                    // Only the first slot holding this key's code is cleared, and the other slots
                    // keep their positions, so a gap can appear: {74, 76, 77, 0} minus 76 gives
                    // {74, 0, 77, 0}.
                    if (stateCodes[i] == keyCodes[keyIndex]) {
                        stateCodes[i] = 0;
                        break;
                    }
                }
                // On removal the validator's answer is not acted on.
                if (selectListener != null) {
                    String stateStr = buildStateString();
                    selectListener.isValid(stateStr, 3);
                }
            }
        }

        // Runs after every toggle, rejected ones included, but not after a sent command, which
        // returns earlier.
        refreshKeyImages();
    }

    /**
     * 设置点击监听
     */
    private void setClickListeners() {
        // quedingTextView is looked up here and not kept in a field.
        findViewById(R.id.quedingTextView).setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        diskMenu.setChangeStateListener(this); //方向键监听器

        upImage.setOnClickListener(this);
        downImage.setOnClickListener(this);
        volumeUpImage.setOnClickListener(this);
        volumeDownImage.setOnClickListener(this);
        exitImage.setOnClickListener(this);
        backImage.setOnClickListener(this);
        keyImage.setOnClickListener(this);
        silentImage.setOnClickListener(this);
        powerImage.setOnClickListener(this);
        sourceImage.setOnClickListener(this);
        menuImage.setOnClickListener(this);
        programImage.setOnClickListener(this);
        tvModeView.setOnClickListener(this); //电视
        jidingheModeView.setOnClickListener(this); //机顶盒
        projectorModeView.setOnClickListener(this); //投影仪
        exitImage2.setOnClickListener(this);
        backImage2.setOnClickListener(this);
        keyImage2.setOnClickListener(this);
        silentImage2.setOnClickListener(this);

    }

    /**
     * 控件初始化
     */
    private void findViews() {
        // Besides finding views, this loads the command and database helpers, fills in a missing
        // channel address, sizes the tab indicator and paints the tabs. That last step runs
        // applyMode(1), so every view must be found before it.
        confirmButton = findViewById(R.id.queding_BT);
        titleView = findViewById(R.id.title);
        titleLayout = findViewById(R.id.biaotiLL);
        diskMenu = findViewById(R.id.diskMV);
        upImage = findViewById(R.id.ShangjianIV);
        downImage = findViewById(R.id.XiajianIV);
        volumeUpImage = findViewById(R.id.YinliangJia);
        volumeDownImage = findViewById(R.id.YinliangJian);
        exitImage = findViewById(R.id.tuichu_TV);
        backImage = findViewById(R.id.fanhuiIV);
        keyImage = findViewById(R.id.anjianIV);
        silentImage = findViewById(R.id.jingyinIV);
        powerImage = findViewById(R.id.dianyuan_TV);
        sourceImage = findViewById(R.id.xinhaoyuanIV);
        menuImage = findViewById(R.id.caidanIV);
        programImage = findViewById(R.id.jiemuIV);
        programListView = findViewById(R.id.liebiaoTV);
        headerLayout = findViewById(R.id.BiaotiLL);
        bottomLayout = findViewById(R.id.xiabiao_LL);
        tvModeView = findViewById(R.id.diangshiTV);
        jidingheModeView = findViewById(R.id.jidingheTV);
        projectorModeView = findViewById(R.id.touyingyiTV);
        navBarImage = findViewById(R.id.daohangtiao_saomiao_IV); //滚动动画
        volumeLayout = findViewById(R.id.yinliangLL);
        channelLayout = findViewById(R.id.pindaoLL);
        selectTextLayout = findViewById(R.id.xuanzewenziLL);
        selectLayout = findViewById(R.id.xuanze_LL);

        exitImage2 = findViewById(R.id.tuichu2_TV);
        keyImage2 = findViewById(R.id.anjian2IV);
        silentImage2 = findViewById(R.id.jingyin2IV);
        backImage2 = findViewById(R.id.fanhui2IV);

        commandSender = ControlManager.getInstance(context);
        channelDatabase = new ChannelManager2(context);
        // When the channel has no address, the address of the channel with the same id is copied
        // from the database.
        if (channel != null) {
            if (channel.getAddress() == null) {
                Channel channel2 = channelDatabase.findChannelById(channel.getChannelId());
                channel.setAddress(channel2.getAddress());
            }
        }
        // 显示的宽度
        int displayWidth = DeviceIconResolver.getScreenWidth(context) - jichuActivity.dpToPx(60);
        // The indicator width equals one step of animateIndicator, for example 300 px for a 900 px
        // display width.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(displayWidth / 3, LinearLayout.LayoutParams.MATCH_PARENT);
        navBarImage.setLayoutParams(lp);

        updateTabColors();
    }

    /**
     * The delay is a fresh random value from 0 to 999 on each call, passed along with the channel
     * id and the code.
     */
    private void sendCommand(int command) {
        int delay = new Random().nextInt(1000);
        commandSender.setChannelState(channel.getChannelId(), command, delay);
    }

    /**
     * Direction-pad presses are sent in every mode and never toggle selection. Areas one to four
     * map to indexes 6 to 9 and center maps to 10; any other area keeps index 0 and sends power,
     * and a null area sends nothing.
     */
    @Override
    public void onStateChanged(DiskMenuViewEight.AREA area) {
        // 方向键
        int keyIndex = 0;
        if (area != null) {
            switch (area) {
                case NUMBER_ONE:
                    keyIndex = 6;
                    break;
                case NUMBER_TWO:
                    keyIndex = 7;
                    break;
                case NUMBER_THREE:
                    keyIndex = 8;
                    break;
                case NUMBER_FOUR:
                    keyIndex = 9;
                    break;
                case CENTER:
                    keyIndex = 10;
                    break;
            }
            if (keyCodes != null && keyIndex < keyCodes.length) {
                sendCommand(keyCodes[keyIndex]);
            }
        }
    }

    /**
     * Plays the anim_item2 click animation; a failure is only logged.
     */
    private void play2(View itemView) {
        try {
            Animation animation = AnimationUtils.loadAnimation(context, R.anim.anim_item2);
            itemView.startAnimation(animation);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
