/*
 * Dialog body that lists named entries in a grid of checkable items, with an optional search box,
 * a title and an initial-value row. Each constructor fills names, types and checkedFlags, and the
 * PaiXu_entity constructors also sort them. refreshList then turns those arrays into
 * tianjiahuilu_entity items and a fresh ChannelGridAdapter. Toggles and setValue act on the
 * current items, while typing in the search box rebuilds the items from checkedFlags. The confirm
 * and cancel buttons report to a DialogActionListener, and confirm first hands hexValue to a
 * ConfirmListener while the initial-value row is visible.
 */
package com.PelmeTec.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.PelmeTec.adapter.ChannelGridAdapter;
import com.pelmetec.R;
import com.belvira.entity.PaiXu_entity;
import com.belvira.entity.changyong_entity;
import com.belvira.entity.tianjiahuilu_entity;
import com.belvira.tools.DialogHolder2;
import com.belvira.tools.HexUtils;
import com.belvira.tools.StringUtils;
import com.belvira.tools.VersionUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TianjiahuiluDialogView extends FrameLayout implements View.OnClickListener, TextWatcher {
    private Context context;
    private LinearLayout xiangqingLayout;
    private ImageView duihaoImage;
    private boolean addQuyu;

    /**
     * Returns the live array, not a copy. With the PaiXu_entity constructors it is indexed by
     * sorted position. toggleByEntity writes to it, but toggleItem does not.
     */
    public boolean[] getCheckedFlags() {
        return checkedFlags;
    }

    private LinearLayout biaozhiLayout;

    /**
     * Looks up the tick image lazily on the first call. If the inflated layout has no such view,
     * the call does nothing.
     */
    public void setDuihao(Boolean s) {
        if (duihaoImage == null) {
            duihaoImage = (ImageView) findViewById(R.id.input_IV);
        }
        if (duihaoImage == null) {
            return;
        } else {
            if (s) {
                duihaoImage.setVisibility(View.VISIBLE);
            } else {
                duihaoImage.setVisibility(View.GONE);
            }

        }

    }

    /**
     * Shows the detail row and routes its clicks to the given listener. A null listener leaves the
     * row visible but inert, and exceptions while finding the row are only printed.
     */
    public void setXiangqing(final DetailListener xiangqingListener) {

        try {
            xiangqingLayout = (LinearLayout) findViewById(R.id.shezhiXiangqing_LL);
            if (xiangqingLayout != null) {
                xiangqingLayout.setVisibility(View.VISIBLE);
                xiangqingLayout.setOnClickListener(new DetailClickListener(this, xiangqingListener));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void setitem_onclickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setitem_onclickListener2(
            ItemStateListener itemClickListener) {
        this.itemClickListener2 = itemClickListener;
    }

    public void settitle_Title(String s) {
        titleView.setText("" + s);
        titleView.setVisibility(View.VISIBLE);
    }

    private GridView gridView;
    private TextView titleView;
    private Button quedingButton;
    private Button quxiaoButton;
    private String title = "";
    /**
     * Hex string of the initial value. It is read by setChushizhiTV, showTiaozhengDialog and the
     * confirm callback, and updateChushizhiVisibility fills it with a default when it is empty.
     */
    String hexValue;
    private LinearLayout chushizhiLayout;
    private TextView chushizhiView;
    private EditText editText;
    private boolean textChanged = false; // 标记搜索是否修改过 修改过再刷新列表
    private LinearLayout sousoukuLayout;// 搜索框

    /**
     * Copies the caller's flags, so the caller's array is left as it was. entities must hold at
     * least as many elements as checkedFlags, because the isChannel loop indexes entities by flag
     * position.
     */
    public TianjiahuiluDialogView(Context context, boolean sousou, PaiXu_entity[] items, boolean[] checkedFlags) {
        super(context);
        this.entities = items;
        this.checkedFlags = new boolean[checkedFlags.length];
        for (int i = 0; i < checkedFlags.length; i++) {
            this.checkedFlags[i] = checkedFlags[i];
        }
        this.context = context;
        LayoutInflater.from(context).inflate(
                R.layout.dialog_tianjiahuilu, this);
        initView();

        quedingButton.setOnClickListener(this);
        quxiaoButton.setOnClickListener(this);
        if (sousou) {// 需要搜索框
            searchEnabled = true;
            sousoukuLayout.setVisibility(View.VISIBLE);
            editText.addTextChangedListener(this);
        }

        // isChannel carries each flag along with its entity through sortEntities, which then
        // rewrites checkedFlags in sorted order.
        for (int i = 0; i < checkedFlags.length; i++) {
            this.entities[i].isChannel = checkedFlags[i];
        }

        sortEntities();
        refreshList();
    }

    boolean searchEnabled = false; //搜索框是否存在
    boolean hasValue = false;// 初始默认值是否存在
    private void initView() {
        gridView = (GridView) findViewById(R.id.tianjiahuiluGridView);//整个dialog中的gridview
        titleView = (TextView) findViewById(R.id.tianjia_name_TV);
        quedingButton = (Button) findViewById(R.id.quedingTextView);
        quxiaoButton = (Button) findViewById(R.id.quxiaoTextView);
        chushizhiLayout = (LinearLayout) findViewById(R.id.chushizhi_LL);
        chushizhiView = (TextView) findViewById(R.id.chushizhi_TV);
        editText = (EditText) findViewById(R.id.sousoukuang_tankuang_EditText);
        sousoukuLayout = (LinearLayout) findViewById(R.id.sousoukuang_tankuang_LinearLayout);
    }
    boolean isHexMode = false; //是hex还是百分比显示
    /**
     * Records the source hex value and picks the display mode from the text: a value containing
     * "&" means percentage, anything else means hex. updateChushizhiVisibility may then override
     * both the mode and the text from the selected items. If the initial-value views are missing,
     * only hexValue and hasValue are kept.
     */
    public void setValue(String value, String sourceValue) {
        hexValue = sourceValue;
        hasValue = true;
        if (chushizhiLayout == null || chushizhiView == null) {
            return;
        }

        if (value.contains("&")) {
            isHexMode = false;
        } else {
            isHexMode = true;
        }
        chushizhiView.setText(value);

        updateChushizhiVisibility();// 此处决定显示隐藏

    }

    final void setChushizhiTV(String value) {
        // Input shorter than two characters leaves the current text untouched.
        if (value == null || value.length() < 2) {
            return;
        }
        //切割最后一个字节，十六进制转十进制，显示在百分比的位置

        String percentage = value.substring(value.length() - 2, value.length());
        // The last two characters parse to 0 to 255, or to a negative number for input such as
        // "-1". Values above 100 drop by 100, negatives become 1, and anything still above 100 is
        // capped. For example, "1234" ends in "34" = 52 and stays 52, "12C8" gives 200 and then
        // 100, and "12FF" gives 255, then 155, then 100. An unparsable tail shows 100.
        try {
            int i = Integer.parseInt(percentage, 16);
            if (i > 100) {
                i = i - 100;
            }
            if (i < 0) {
                i = 1;
            }
            if (i > 100) {
                i = 100;
            }
            percentage = "" + i;
        } catch (Exception e) {
            percentage = "100";
        }
        if (chushizhiView != null) {
            // Hex mode shows the stored hexValue rather than the argument, while percentage mode
            // shows the number derived from the argument's last byte.
            if (isHexMode) {
                chushizhiView.setText(getResources().getString(R.string.UI_power_tiaozhengchushizhi) + "(" + hexValue + ")");
            } else {
                chushizhiView.setText(getResources().getString(R.string.UI_power_tiaozhengchushizhi) + "(" + percentage + "%)");
            }
        }
    }

    final void updateChushizhiVisibility() {
        if (chushizhiLayout == null) {
            return;
        }

        // First pass: the row is needed if any selected item has type 4101 or 8449, or a type
        // whose hex form HexUtils.isColorTemperatureType accepts. An exception on an item is
        // printed and that item is skipped.
        boolean huiduTiaozheng = false;
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).isxuanzhong == false) {
                continue;
            }
            try {
                if (4101 == items.get(i).type || 8449 == items.get(i).type) {
                    huiduTiaozheng = true;
                    break;
                }
                if(HexUtils.isColorTemperatureType(Integer.toHexString(items.get(i).type))){
                    huiduTiaozheng = true;
                    break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }


        }
        // Second pass picks the mode. An accepted type sets hex mode, while a selected 4101 or
        // 8449 sets percentage mode and ends the loop, which overrides any hex choice made by
        // earlier items. If no selected item matches, the mode from setValue stands.
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).isxuanzhong == false) {
                continue;
            }
            try {
                if (HexUtils.isColorTemperatureType(Integer.toHexString(items.get(i).type))) {
                    isHexMode = true;
                } else {
                    if (4101 == items.get(i).type || 8449 == items.get(i).type) {
                        // 百分比模式
                        isHexMode =false;
                        break;
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (huiduTiaozheng) {
            hasValue = true;
            if (hasValue) {// 有值的时候才显示出来
                chushizhiLayout.setVisibility(VISIBLE);
            }
            if (StringUtils.isEmpty(hexValue)) {
                hexValue = "2BC8";// 默认全开，100%
            }
            // setChushizhiTV formats the text in whichever mode the second pass chose.
            setChushizhiTV(hexValue);
        } else {
            // A hidden row also stops the confirm button from passing hexValue to the
            // ConfirmListener.
            chushizhiLayout.setVisibility(GONE);
        }
    }

    private DidianListener didianListener;

    public void setDidian_Listener(DidianListener didianListener) {
        this.didianListener = didianListener;
    }

    public interface DidianListener {

    }

    /**
     * Switches the dialog into add-area mode. It shows the marker row and the tick, swaps the
     * search hint, and stops typing from filtering the list, so the typed text can be read through
     * getEdidttext.
     */
    public void setbiaozhi() {
        if (biaozhiLayout == null) {
            biaozhiLayout = (LinearLayout) findViewById(R.id.biaozhi_LL);
        }
        biaozhiLayout.setVisibility(VISIBLE);

        editText.setHint(context.getResources().getString(R.string.UI_Quyu_Add_hind));
        setDuihao(true);
        setAddQuyu(true);
    }

    public void setAddQuyu(boolean add) {
        addQuyu = add;
    }

    /**
     * Takes the initial flags from each entity's isopen and otherwise builds the dialog like the
     * checkedFlags constructor, including the sort.
     */
    public TianjiahuiluDialogView(Context context, boolean sousou, PaiXu_entity[] items) {
        super(context);
        this.entities = items;
        this.checkedFlags = new boolean[items.length];
        this.context = context;
        for (int i = 0; i < items.length; i++) {
            this.checkedFlags[i] = items[i].isopen;
        }
        LayoutInflater.from(context).inflate(R.layout.dialog_tianjiahuilu, this);
        initView();

        quedingButton.setOnClickListener(this);
        quxiaoButton.setOnClickListener(this);

        if (sousou) {// 需要搜索框
            searchEnabled = true;
            sousoukuLayout.setVisibility(View.VISIBLE);
            editText.addTextChangedListener(this);
        }
        for (int i = 0; i < this.checkedFlags.length; i++) {
            this.entities[i].isChannel = this.checkedFlags[i];
        }
        sortEntities();
        refreshList();
    }

    public String getEdidttext() {
        String text = editText.getText().toString().trim();
        return text;
    }

    /**
     * pos indexes entities as they were before sorting, and the match against items is by name. If
     * names are duplicated, the first match is toggled. The loop runs over the current items, so an
     * entry hidden by the search filter is not toggled.
     */
    public void toggleByEntity(int pos) {
        int itemPos = -1; //找到items的位置
        // With the names constructor, entities is null, so this method changes nothing.
        if (entities != null) {
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i).name.equals(entities[pos].name)) {
                    itemPos = i;// 找到了现在选中的是哪一个   item的position
                    break;
                }
            }
        }
        if (itemPos != -1) {
            // The item and checkedFlags are flipped together, so a later refreshList, which
            // rebuilds items from checkedFlags, keeps the same selection.
            items.get(itemPos).isxuanzhong = !items.get(itemPos).isxuanzhong;
            if (items.get(itemPos).isxuanzhong) {
                // item.id is the index into checkedFlags, so this holds while the list is filtered.
                checkedFlags[items.get(itemPos).id] = true;
            } else {
                checkedFlags[items.get(itemPos).id] = false;
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Replaces the array without rebuilding items, so the grid shows the new flags only after the
     * next refreshList, which runs on a search edit. refreshList then indexes names by this
     * array's length.
     */
    public void setCheckedFlags(boolean[] checkedFlags2) {
        this.checkedFlags = checkedFlags2;
    }

    /**
     * Keeps the caller's flags array itself and does no sorting. entities and types stay null, so
     * items take their names from names and their type is never set. When search is on, the title
     * is hidden.
     */
    public TianjiahuiluDialogView(Context context, boolean sousou, String[] names, boolean[] checkedFlags) {
        super(context);
        this.context = context;
        this.names = names;
        this.checkedFlags = checkedFlags;
        LayoutInflater.from(context).inflate(R.layout.dialog_tianjiahuilu, this);
        initView();

        quedingButton.setOnClickListener(this);
        quxiaoButton.setOnClickListener(this);
        if (sousou) {// 需要搜索框
            searchEnabled = true;
            sousoukuLayout.setVisibility(View.VISIBLE);
            editText.addTextChangedListener(this);
            titleView.setVisibility(View.GONE);
        }

        refreshList();
    }

    /**
     * Flips only the item found by names[pos] and leaves checkedFlags unchanged, so a refreshList
     * triggered by typing rebuilds that item from the old flag. An entry filtered out by the
     * search is not found, and nothing changes.
     */
    public void toggleItem(int pos) {
        int itemPos = -1; //找到items的位置
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).name.equals(names[pos])) {
                itemPos = i;
                break;
            }
        }
        if (itemPos != -1) {
            items.get(itemPos).isxuanzhong = !items.get(itemPos).isxuanzhong;
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 排序各个名称，type为-1、-2的排在最后。
     */

    private void sortEntities() {
        List<PaiXu_entity> list = new ArrayList<>();
        List<PaiXu_entity> end1 = new ArrayList<>();
        List<PaiXu_entity> end2 = new ArrayList<>();

        // names and types are rebuilt here, so refreshList reads them in preference to entities.
        names = new String[entities.length];
        types = new int[entities.length];

        for (int i = 0; i < entities.length; i++) {

            if (entities[i].type == -1) {
                end1.add(entities[i]);
            } else if (entities[i].type == -2) {
                end2.add(entities[i]);
            } else {
                list.add(entities[i]);
            }
        }
        // 排序
        sortList(list);
        sortList(end1);
        sortList(end2);

        list.addAll(end1);
        list.addAll(end2);

        // Only these arrays take the sorted order, while entities keeps its original order, which
        // is why toggleByEntity matches by name. For example, entities [A type -1, B type 5] with
        // flags [true, false] give names [B, A] and flags [false, true]. The bound check covers a
        // flags array shorter than entities.
        for (int i = 0; i < list.size(); i++) {
            names[i] = list.get(i).name;
            if (i < checkedFlags.length) {
                checkedFlags[i] = list.get(i).isChannel;
            }
            types[i] = list.get(i).type;
        }

    }

    private void sortList(List<PaiXu_entity> list) {
        // Any exception from the sort is swallowed, and the group is used in whatever order the
        // sort left it.
        try {
            Collections.sort(list, new CollationComparator(this));
        } catch (Exception e) {
        }
    }

    /**
     * Display names by list position: sorted order for the entity constructors, the caller's order
     * for the names constructor.
     */
    private String[] names;

    public interface ItemClickListener {
        void onItemChecked(int position, boolean checked);
    }

    public interface ItemStateListener {
        void onItemStateChanged(int position, boolean checked, boolean enableSearch);
    }

    ItemClickListener itemClickListener;
    ItemStateListener itemClickListener2;
    ChannelGridAdapter adapter;
    /**
     * Rows currently in the grid, possibly filtered. Each refreshList replaces this list, so a
     * reference held across a refresh points at the old list.
     */
    ArrayList<tianjiahuilu_entity> items = new ArrayList<tianjiahuilu_entity>();
    private int[] types;
    PaiXu_entity[] entities;
    /**
     * Selection per position. Its length sets how many rows refreshList builds.
     */
    boolean[] checkedFlags;

    private void refreshList() {

        if (!VersionUtil.isBlank(title)) {
            titleView.setText("" + title);
        }
        items = new ArrayList<tianjiahuilu_entity>();
        items.clear();

        String s = editText.getText().toString().trim();

        if (checkedFlags != null) {
            for (int i = 0; i < checkedFlags.length; i++) {
                tianjiahuilu_entity item = new tianjiahuilu_entity();
                item.id = i;
                // names wins over entities, and so does types, so after sortEntities both come
                // from the sorted arrays.
                if (names != null) {
                    item.name = names[i];
                } else if (entities != null) {
                    item.name = entities[i].name;
                }
                if (types != null) {
                    item.type = types[i];
                } else if (entities != null) {
                    item.type = entities[i].type;
                }

                if (checkedFlags[i]) {
                    item.isxuanzhong = true;
                } else {
                    item.isxuanzhong = false;
                }

                // 搜索过后只保留名称包含搜索文字的项
                if (textChanged) {
                    if (s == null) {
                        continue;
                    }

                    // An empty search keeps every item, since every name contains the empty
                    // string. The match is case-sensitive.
                    if (item.name.length() < s.length()) {
                        continue;
                    } else {
                        if (!item.name.contains(s)) {
                            continue;
                        }
                    }

                }

                items.add(item);
            }
        }
        // A new adapter and item click listener are attached on every refresh, replacing the
        // previous ones.
        adapter = new ChannelGridAdapter(getContext(), items);

        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new TianjiahuiluItemClickListener(this));
    }

    ConfirmListener confirmListener;

    /**
     * Also makes the initial-value text clickable, so the adjustment dialog can be opened only
     * once a ConfirmListener has been set.
     */
    public void setConfirmListener(ConfirmListener listener) {
        this.confirmListener = listener;
        chushizhiView.setOnClickListener(this);
    }

    /**
     * Opens a DialogTiaoshiView in a new DialogHolder2, seeded with fixed entity settings and with
     * hexValue as the start value when it parses as hex. If parsing fails, the start value stays
     * unset. Button handling goes to AddRecordTipListener, which receives this view and the
     * holder.
     */
    private void showTiaozhengDialog() {
        final DialogHolder2 dialogHolder = new DialogHolder2(context);
        changyong_entity item = new changyong_entity();
        item.setAddressFlag(7);
        item.setSe_guang_Type(14558);
        item.setXiaxian(35);
        item.setShangxian(65);
        if (hexValue != null) {
            try {
                item.setQishizhi(Integer.parseInt(hexValue, 16));
            } catch (Exception e) {
            }
        }

        final DialogTiaoshiView tiaoshiView = new DialogTiaoshiView(context);
        tiaoshiView.setsewenqu(item, null);
        tiaoshiView.setQuedingQuxiao_listener(new AddRecordTipListener(this, dialogHolder));

        dialogHolder.show(tiaoshiView);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sousoukuang_tankuang_EditText:
                InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                break;
            case R.id.chushizhi_TV:
                showTiaozhengDialog();
                break;
            // Confirm reports hexValue first, and only while the initial-value row is visible,
            // then notifies the action listener. Both listeners are optional, and the dialog is
            // not closed here.
            case R.id.quedingTextView:
                if (chushizhiLayout.getVisibility() == View.VISIBLE) {
                    if (confirmListener != null) {
                        confirmListener.onConfirm(hexValue);
                    }
                }
                if (tianjiahuiluListener != null) {
                    tianjiahuiluListener.onConfirm();
                }
                break;
            case R.id.quxiaoTextView:
                if (tianjiahuiluListener != null) {
                    tianjiahuiluListener.onCancel();
                }
                break;
            default:
                break;
        }

    }

    private DialogActionListener tianjiahuiluListener;

    public interface DialogActionListener {
        void onCancel();

        void onConfirm();
    }

    public void setTianjiahuiluListener(DialogActionListener tianjiahuiluListener) {
        this.tianjiahuiluListener = tianjiahuiluListener;
    }

    public interface ConfirmListener {
        void onConfirm(String hexValue);
    }


    public interface DetailListener {
        void onDetailClick();
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // 添加区域时不按输入内容刷新列表
        if (addQuyu) {
            return;
        }
        // Each keystroke rebuilds the items and the adapter from checkedFlags, so selections made
        // through toggleByEntity survive filtering.
        textChanged = true;
        refreshList();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {

    }


    @Override
    public void afterTextChanged(Editable s) {

    }


}
