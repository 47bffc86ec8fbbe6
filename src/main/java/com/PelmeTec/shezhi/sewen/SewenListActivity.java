/*
 * Lists the colour-temperature modes stored through SceneModeDao, seeding default entries when the
 * table is empty. Entries whose getDefault() is 0 are built in: tapping or deleting them only
 * shows a toast. Other entries open MoKuaiAddActivity for result, and SewenListListener uses the
 * same screen to add one. A successful result reloads the list and sets changed and
 * SewenFragment.needsReload. The listener classes read and write changed, entities, adapter and
 * dataHelper directly. Leaving with changed set shows the upload prompt once and clears the flag,
 * so a second exit closes the screen.
 */
package com.PelmeTec.shezhi.sewen;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;

import app.dao.SceneModeDao;

import com.PelmeTec.fagment.SewenFragment;
import com.PelmeTec.listener.ViewClickListener;
import com.PelmeTec.shezhi.sewen.adapter.SewenMoshiAdapter;
import com.PelmeTec.sync.UploadHelper;
import com.PelmeTec.ui.CustomToast;
import com.PelmeTec.ui.TitleBarUI;
import com.PelmeTec.view.SwipeListView;
import com.PelmeTec.view.TianjiachangyongDialogView;
import com.pelmetec.R;
import com.belvira.entity.sekuai_entity;
import com.belvira.tools.DialogHolder2;
import com.belvira.tools.jichuActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 色温设置列表
 */
public class SewenListActivity extends jichuActivity implements
        View.OnClickListener, AdapterView.OnItemClickListener, ViewClickListener {

    TitleBarUI titleBar;
    private SwipeListView listView;
    SewenMoshiAdapter adapter;
    /**
     * Shared by reference with the adapter; DeleteConfirmListener removes from it directly.
     */
    List<sekuai_entity> entities;
    SceneModeDao dataHelper;
    /**
     * Set by add, edit and delete. Checked and cleared by onKeyDown, TitleStatusListener and
     * SewenListListener.onHelpClick.
     */
    boolean changed = false;

    private void initView() {
        initTitleBar();
        listView = (SwipeListView) findViewById(R.id.ListView);
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(false);
        dataHelper = new SceneModeDao(this);

    }

    private void initTitleBar() {
        titleBar = (TitleBarUI) findViewById(R.id.titlebarUI);
        titleBar.setZhongjianText(getString(R.string.title_sewenmoshi));
        titleBar.setLeftImageResources(R.drawable.back);
        titleBar.setRighttImageResources(R.drawable.jia);
        titleBar.setZhuangTaiListener(new TitleStatusListener(this));
        titleBar.setListener(new SewenListListener(this));
    }


    /**
     * Each call re-queries the whole table and builds a new adapter, so it can be called again
     * after any change. If the query returns null or an empty list, the defaults are inserted and
     * queried once more.
     */
    private void loadData() {
        if (entities == null) {
            entities = new ArrayList<>();
        }
        entities = dataHelper.findAll();
        if (entities == null || entities.size() == 0) {
            dataHelper.insertDefaults();
            entities = dataHelper.findAll();
        }
        // Runs before the adapter is built, so rows show the localized names.
        localizeNames();
        adapter = new SewenMoshiAdapter(this, entities);
        adapter.setClickListener(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    /**
     * Only built-in entries are renamed. A name matching, case-insensitively, either the English
     * or the Chinese form of one of the three presets is set to the English form when the country
     * is US, and to the Chinese form otherwise. Example: "moonlight" with country CN becomes 月光.
     * The change stays in memory; nothing here writes it to the database.
     */
    private void localizeNames() {
        if (entities != null && entities.size() > 0) {
            // Keyed on the locale's country code, not its language.
            boolean isEn = getResources().getConfiguration()
                    .locale.getCountry()
                    .equalsIgnoreCase("US");
            for (int i = 0; i < entities.size(); i++) {
                if (entities.get(i).getDefault() == 0) {
                    if ("Pure White".equalsIgnoreCase(entities.get(i).getName()) || "纯白".equalsIgnoreCase(entities.get(i).getName())) {
                        if (isEn) {
                            entities.get(i).setName("Pure White");
                        } else {
                            entities.get(i).setName("纯白");
                        }
                    }
                    if ("Moonlight".equalsIgnoreCase(entities.get(i).getName()) || "月光".equalsIgnoreCase(entities.get(i).getName())) {
                        if (isEn) {
                            entities.get(i).setName("Moonlight");
                        } else {
                            entities.get(i).setName("月光");
                        }
                    }
                    if ("Sunshine".equalsIgnoreCase(entities.get(i).getName()) || "阳光".equalsIgnoreCase(entities.get(i).getName())) {
                        if (isEn) {
                            entities.get(i).setName("Sunshine");
                        } else {
                            entities.get(i).setName("阳光");
                        }
                    }
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 65450 is the edit request from onItemClick and 65501 is the add request from
        // SewenListListener. Both reload and mark changes only on RESULT_OK, so a cancelled editor
        // leaves the list as it was.
        if (requestCode == 65450) {
            if (resultCode == RESULT_OK) {
                //修改完信息，刷新数据
                loadData();
                changed = true;
                SewenFragment.needsReload = true;
            }
        } else if (requestCode == 65501) {
            if (resultCode == RESULT_OK) {
                loadData();
                changed = true;
                SewenFragment.needsReload = true;
            }
        }
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        switch (viewId) {

            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sewen_list);
        initView();
        loadData();
        initExtra();

    }

    private void initExtra() {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Drops rapid repeat taps so the editor is not opened twice.
        if (isFastClick()) {
            return;
        }
        try {
            // The position is shifted down by one, then clamped into the list's range. For
            // example, position 0 becomes -1 and is raised to 0, and a position past the end maps
            // to the last entry. With an empty list, get(0) throws and the catch below swallows
            // it.
            int index = position - 1;
            if (index >= entities.size()) {
                index = entities.size() - 1;
            }
            if (index < 0) {
                index = 0;
            }
            sekuai_entity entity = entities.get(index);
            // Built-in entries cannot be edited; only a hint is shown.
            if (entity.getDefault() == 0) {
                CustomToast.showCenterToast(
                        this, getString(R.string.msg_sewenmoshi_yanse_tishi));
            } else {
                Intent intent = new Intent(this, MoKuaiAddActivity.class);
                // Passing the entity as an extra requires sekuai_entity to be Serializable or
                // Parcelable; the editor reads it back under this key.
                intent.putExtra("sekuai_entity", entity);
                startActivityForResult(intent, 65450);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * When there are changes, back clears the flag and shows the upload prompt rather than
     * finishing, so a second back press closes the screen. The event is passed to super only when
     * there are no changes.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (changed) {
                changed = false;
                SewenFragment.needsReload = true;
                new UploadHelper(this).showConfigUpload();
                return true;
            } else {
                finish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Reached through the listener the adapter hands to each row's setDelectclickListener. The
     * swiped row is closed first, and anything that is not a sekuai_entity is ignored.
     */
    @Override
    public void onItemClick2(Object object, View sender) {
        listView.closeCurrentItem();
        sekuai_entity entity = null;
        try {
            // A failed cast leaves entity null, so nothing further happens.
            entity = (sekuai_entity) object;
        } catch (Exception e) {
        }
        if (entity != null) {
            if (entity.getDefault() == 0) {
                CustomToast.showCenterToast(
                        this,
                        getResources().getString(
                                R.string.msg_sewenmoshi_tishi));

            } else {
                showDeleteDialog(entity);
            }
        }
    }

    /**
     * The dialog holder is passed to DeleteConfirmListener so that either button can dismiss it;
     * the deletion itself runs in that listener's onCancel.
     */
    private void showDeleteDialog(sekuai_entity entity) {
        final DialogHolder2 dialog = new DialogHolder2(this);
        TianjiachangyongDialogView dialogView = new TianjiachangyongDialogView(
                this, getString(R.string.msg_shanchusewenmoshi_tishi), 5);
        dialogView.setClick_Listener(new DeleteConfirmListener(this, dialog, entity));
        dialog.show(dialogView);
    }


}
