/*
 * Lists the channels of every controller whose control mode is 1, sorted with ChannelComparator,
 * in a searchable list. Each text change rebuilds the channel list and sets a new adapter. The
 * intent's "flag" extra is copied onto every listed channel, and a value of 1 switches the title
 * to the signal-strength text. onCreate stores the activity in the static instance field.
 */
package com.PelmeTec.shezhi.gaoji;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import app.store.SceneManager2;

import com.PelmeTec.shezhi.gaoji.adapter.ChannelAdapter;
import com.PelmeTec.ui.TitleBarUI;
import com.pelmetec.R;
import com.belvira.icontrol.component.ChannelComparator;
import com.belvira.icontrol.entities.Channel;
import com.belvira.icontrol.entities.Controller;
import com.belvira.tools.jichuActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ChaxunPeizhiActivity extends jichuActivity implements TextWatcher {

    private TitleBarUI titleBar;
    private SceneManager2 dataManager;
    /**
     * This is replaced with a new list on every refresh.
     */
    private List<Channel> channels;
    /**
     * These are the Controllers returned by getScenes, despite the field's name.
     */
    private List<Controller> sensors;
    /**
     * 数据适配
     */
    private ChannelAdapter adapter;
    /**
     * 主界面显示
     */
    private ListView listView;
    private LinearLayout searchLayout;
    private EditText searchEdit;

    /**
     * Defaults to 0 and is written into every listed Channel's flag.
     */
    private int flag=0;

    /**
     * Set on each onCreate and not cleared in this class.
     */
    public static ChaxunPeizhiActivity instance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chaxun_peizhi);
        instance = this;
        // initViews must run first because refreshList reads searchEdit and listView. Inside it,
        // readFlagFromIntent sets flag before the first filter copies it onto the channels.
        initViews();
        refreshList();
        // The listener is attached after the first load, so later text changes trigger each
        // rebuild.
        addSearchListener();

    }

    private void initViews() {
        initTitleBar();
        listView = (ListView) findViewById(R.id.Beikong_lV);
        searchLayout = (LinearLayout) findViewById(R.id.sousuo_LL);
        searchEdit = (EditText) findViewById(R.id.sousoukuang_saomiao_EditText);

        dataManager = new SceneManager2(
                this);
        // This runs after initTitleBar because it may overwrite the title set there.
        readFlagFromIntent();
    }

    private void initTitleBar() {
        titleBar = (TitleBarUI) findViewById(R.id.titlebarUI);
        titleBar.setZhongjianText(getString(R.string.UI_tishi_chaxunpeizhi));
        titleBar.setLeftImageResources(R.drawable.back);

        titleBar.setListener(new ChaxunPeizhiCloseListener(this));
    }

    /**
     * 添加列表项的搜索监听
     */
    private void addSearchListener() {
        searchEdit.addTextChangedListener(this);
    }

    /**
     * 初始化数据
     */
    private void refreshList() {
        String pattern = null;
        boolean isFiltered = false;
        channels = new ArrayList<Channel>();
        // Empty search text turns filtering off, so every mode-1 channel is listed.
        if (searchEdit.getText().toString().length() > 0) {
            isFiltered = true;
            pattern = searchEdit.getText().toString();
        }

        filterChannels(isFiltered, pattern);

        // A new adapter is set on each refresh, and the layout animation replays.
        adapter = new ChannelAdapter(this, channels);
        listView.setAdapter(adapter);
        listView.startLayoutAnimation();
    }

    /**
     * 过滤选择的通道
     *
     * @param isFiltered 是否允许过滤
     * @param pattern    比对内容
     */
    private void filterChannels(boolean isFiltered, String pattern) {
        // Only controllers with control mode 1 contribute. For example, with modes 1 and 2 only
        // the first controller's channels are listed.
        sensors = dataManager.getScenes();
        List<Channel> tempList = new ArrayList<Channel>();
        for (int x = 0; x < sensors.size(); x++) {
            if (sensors.get(x).getCtrlMode() == 1) {
                tempList.addAll(sensors.get(x).getChannels());
            }
        }

        for (int y = 0; y < tempList.size(); y++) {
            Channel item = tempList.get(y);

            if (isFiltered) {
                if (pattern == null) {
                    continue;
                }
                String name = item.getName() == null ? "" : item.getName();
                String address = item.getAddress() == null ? "" : item.getAddress();
                // A channel is kept only if its name or address contains the pattern,
                // case-sensitive. The length checks are shortcuts for that same test, e.g. "ab"
                // matches name "lab" or address "0ab1". A null name or address is matched as
                // empty text.
                if (name.length() < pattern.length() && address.length() < pattern.length())
                    continue;
                if (name.length() < pattern.length() && !address.contains(pattern))
                    continue;
                if (address.length() < pattern.length() && !name.contains(pattern))
                    continue;
                if (!address.contains(pattern) && !name.contains(pattern)) {
                    continue;
                }

            }
            // This writes the flag onto the Channel object returned by the data manager, not onto
            // a copy made here.
            item.flag = flag;
            channels.add(item);
        }
        // Sorting happens after filtering, so the list order stays the same whatever the search
        // text.
        Collections.sort(this.channels, new ChannelComparator());
    }

    private void readFlagFromIntent() {
        // A missing extra leaves flag at 0 and the default title.
        flag=getIntent().getIntExtra("flag",0);
        //是信号强度
        if(flag==1){
            titleBar.setZhongjianText(getString(R.string.UI_tishi_xinhaoqiangdu));
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Any edit, including a deletion, rebuilds the list from the data manager.
        refreshList();
    }

    @Override
    public void afterTextChanged(final Editable s) {

    }
}
