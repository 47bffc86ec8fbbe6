/*
 * Screen listing channel groups. onCreate builds the views and stores, then loads the groups,
 * sorted, into a swipe list. Tapping a row opens HuiluZuActivity for result with the group's id,
 * type, name and controller id. An OK result reloads the list and sets AppConfig.autoSave, after
 * which the back key shows the upload prompt instead of leaving. Swiping a row asks for delete
 * confirmation through DeleteGroupConfirmListener.
 */
package com.PelmeTec.shezhi.huiluzu;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;

import app.store.ChannelGroupStore;
import app.store.ChannelManager;
import app.store.ChannelManager2;
import app.store.DeviceStore;
import app.store.ProgramStore;
import app.store.RecordManager;
import app.store.SceneManager;
import app.state.AppConfig;

import com.PelmeTec.fagment.ChangyongFragment;
import com.PelmeTec.fagment.DengguangFragment;
import com.PelmeTec.shezhi.huiluzu.view.huiluzu_item_view;
import com.PelmeTec.sync.UploadHelper;
import com.PelmeTec.ui.TitleBarUI;
import com.PelmeTec.view.SwipeListView;
import com.PelmeTec.view.TianjiachangyongDialogView;
import com.pelmetec.R;
import com.belvira.icontrol.component.ChannelGroupComparator;
import com.belvira.icontrol.entities.Channel;
import com.belvira.icontrol.entities.ChannelGroup;
import com.belvira.icontrol.entities.ChannelGroupItem;
import com.belvira.tools.DialogHolder2;
import com.belvira.tools.jichuActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class HuiluZulistActivity extends jichuActivity
        implements View.OnClickListener, AdapterView.OnItemClickListener,
        com.PelmeTec.shezhi.huiluzu.view.huiluzu_item_view.ScanClickListener {

    private SwipeListView listView;
    private com.PelmeTec.shezhi.huiluzu.adapter.ChannelGroupAdapter adapter;
    private List<ChannelGroup> groups;
    /**
     * These stores are package-visible and stay null until initViews creates them.
     */
    ChannelGroupStore groupStore;
    ProgramStore channelStore;
    ChannelManager deviceStore;
    RecordManager sceneStore;
    DeviceStore itemStore;
    SceneManager timerStore;
    private ChannelManager2 channelWriter;
    /**
     * Holds the dialog that confirmDelete shows.
     */
    DialogHolder2 dialogManager;
    /**
     * Used both to start the edit screen and to recognise its result in onActivityResult.
     */
    private final int requestCode = 1000;
    /**
     * These are the extra keys under which onItemClick passes the tapped group's fields.
     */
    public static String EXTRA_ID = "XIUGAI_ID";
    public static String EXTRA_NAME = "XIUGAI_NAME";
    public static String EXTRA_TYPE = "XIUGAI_LEIXING";
    public static String EXTRA_CONTROLLER_ID = "XIUGAI_KONGZHIQI";

    TitleBarUI titleBar;

    private void initViews() {
        initTitleBar();
        listView = (SwipeListView) findViewById(R.id.ListView);
        // Pull to load and pull to refresh are both turned off.
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(false);
        groupStore = new ChannelGroupStore(this);
        channelStore = new ProgramStore(this);
        deviceStore = new ChannelManager(this);
        sceneStore = new RecordManager(this);
        itemStore = new DeviceStore(this);
        timerStore = new SceneManager(this);
        channelWriter = new ChannelManager2(this);
        dialogManager = new DialogHolder2(this);
    }

    private void initTitleBar() {
        titleBar = (TitleBarUI) this.findViewById(R.id.titlebarUI);
        titleBar.setZhongjianText(getString(R.string.UI_kongzhizu));
        titleBar.setLeftImageResources(R.drawable.back);
        titleBar.setRighttImageResources(R.drawable.jia);
        titleBar.setZhuangTaiListener(new BackClickListener(this));

        titleBar.setListener(new ListActionListener(this));
    }

    /**
     * Loads the channel groups into the list.
     */
    final void loadGroups() {
        // A null result becomes an empty list, and a non-null one is sorted with
        // ChannelGroupComparator. A new adapter is built on each call, so a reload replaces the
        // previous one.
        groups = groupStore.loadGroups();

        if (groups == null) {
            groups = new ArrayList<ChannelGroup>();
        } else {
            Collections.sort(groups, new ChannelGroupComparator());

        }
        adapter = new com.PelmeTec.shezhi.huiluzu.adapter.ChannelGroupAdapter(this, groups);
        adapter.setItemListener(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

    }

    @Override

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result from the screen started with requestCode that ends with RESULT_OK reloads
        // the list. A cancelled edit leaves the list and autoSave unchanged.
        if (requestCode == this.requestCode && resultCode == RESULT_OK) {

            loadGroups();

            // Once this is set, the back key shows the upload prompt instead of finishing.
            AppConfig.autoSave = true;
        }

    }

    @Override

    public void onClick(View v) {

        switch (v.getId()) {
            default:
                break;
        }

    }

    @Override

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sewen_list);
        // initViews must run before loadGroups, which uses groupStore and listView.
        initViews();
        loadGroups();
        setupExtras();
    }

    private void setupExtras() {
    }

    @Override

    public void onItemClick(AdapterView<?> arg0, View v, int arg2, long arg3) {
        if (isFastClick()) {
            return;
        }
        // The row position is shifted down by one and clamped into 0..size-1. Position 0 maps to
        // index 0, and a position past the end maps to the last group. With no groups, get(0)
        // throws, the catch prints it and nothing opens.
        int i = arg2 - 1;

        try {
            if (groups == null) {
                groups = new ArrayList<ChannelGroup>();
            }

            if (i >= groups.size()) {
                i = groups.size() - 1;
            }
            if (i < 0) {
                i = 0;
            }

            ChannelGroup model = groups.get(i);
            Intent intent = new Intent(this, HuiluZuActivity.class);
            intent.putExtra(EXTRA_ID, model.getChannelGroupId());
            intent.putExtra(EXTRA_TYPE, model.getChannelType());
            intent.putExtra(EXTRA_NAME, model.getName());
            intent.putExtra(EXTRA_CONTROLLER_ID, model.getControllerId());

            startActivityForResult(intent, requestCode);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override

    public boolean onKeyDown(int keyCode, KeyEvent event) {

        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:

                // With pending changes, the fragment flags are set and the upload prompt is shown
                // instead of finishing. super.onKeyDown runs only when there are no pending changes.
                if (AppConfig.autoSave) {
                    DengguangFragment.dataReady = true;
                    ChangyongFragment.dataLoaded = true;

                    new UploadHelper(this).showConfigUpload();
                    return true;
                } else {

                    // With no pending changes the activity finishes, and super.onKeyDown still
                    // runs after the switch.
                    this.finish();
                }

                break;

            default:
                break;

        }

        return super.onKeyDown(keyCode, event);
    }

    @Override

    public void onScanClick(final ChannelGroup besd) {

        // The swiped row is closed before the delete confirmation dialog is shown.
        listView.closeCurrentItem();
        confirmDelete(besd);
    }

    private void confirmDelete(final ChannelGroup besd) {

        TianjiachangyongDialogView deleteButtonDialogView = new TianjiachangyongDialogView(this,
                getResources().getString(R.string.act_device_delete_warning_info), null);

        // Deletion runs only through DeleteGroupConfirmListener, with the group captured here.
        deleteButtonDialogView.setClick_Listener(new DeleteGroupConfirmListener(this, besd));

        dialogManager.show(deleteButtonDialogView);
    }

    /**
     * 控制组中的所有通道为空.
     */
    final void removeChannelsOfGroup(final int groupId) {
        // For each item of the group, a Channel carrying only the item's channel id and pushed_ret
        // -1 is passed to pushChannelState. A null item list pushes nothing.
        List<ChannelGroupItem> list = groupStore.loadProgramsOfGroup(groupId);
        if (list != null) {
            for (int n = 0; n < list.size(); n++) {
                Channel item = new Channel();
                item.setPushed_ret(-1);

                item.setChannelId(list.get(n).getChannelId());

                channelWriter.pushChannelState(item);
            }
        }

    }
}
