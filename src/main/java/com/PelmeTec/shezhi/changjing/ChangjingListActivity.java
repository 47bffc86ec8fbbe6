/*
 * Lists the saved scenes so they can be reordered, opened for editing or added, and keeps changes
 * marked for upload until the user leaves. loadScenes rebuilds the list from the entity store and
 * puts scenes with id 1 or 2 last. The move callbacks reorder that list in memory and
 * saveSceneOrder writes each scene's index back as its delay. Every change sets
 * AppConfig.autoRetry, and leaving then sets the fragments' refresh flags and shows the upload
 * prompt instead of finishing.
 */
package com.PelmeTec.shezhi.changjing;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;

import app.store.EntityManager;
import app.state.AppConfig;

import com.PelmeTec.fagment.ChangjingFragment;
import com.PelmeTec.fagment.ChangyongFragment;
import com.PelmeTec.fagment.DengguangFragment;
import com.PelmeTec.listener.ViewClickListener;
import com.PelmeTec.shezhi.changjing.adapter.ChangjingAdapter;
import com.PelmeTec.sync.UploadHelper;
import com.PelmeTec.ui.CustomToast;
import com.PelmeTec.ui.TitleBarUI;
import com.PelmeTec.view.ChangjingItemView;
import com.PelmeTec.view.SwipeListView;
import com.pelmetec.R;
import com.belvira.entity.changjing_entity;
import com.belvira.icontrol.entities.Scene2;
import com.belvira.icontrol.utilities.SyncHelper;
import com.belvira.tools.DeviceUtils;
import com.belvira.tools.jichuActivity;

import java.util.ArrayList;
import java.util.List;

public class ChangjingListActivity extends jichuActivity implements AdapterView.OnItemClickListener, ViewClickListener, ChangjingItemView.ReorderListener {

    private EntityManager dataManager;
    private SwipeListView listView;
    /**
     * Display order of the scenes; each index here becomes that scene's stored delay when the
     * order is saved.
     */
    private List<changjing_entity> sceneList;
    private List<Scene2> entities;
    private ChangjingAdapter adapter;

    private void initViews() {
        initTitleBar();
        listView = (SwipeListView) findViewById(R.id.ListView);
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(false);
        dataManager = new EntityManager(this);
    }

    TitleBarUI titleBar;
    private void initTitleBar() {
        titleBar = (TitleBarUI) findViewById(R.id.titlebarUI);
        titleBar.setZhongjianText(getString(R.string.plan_setting));// 设置中间文本
        titleBar.setLeftImageResources(R.drawable.back);
        titleBar.setRighttImageResources(R.drawable.jia);
        titleBar.setZhuangTaiListener(new TitleBackListener(this));
        titleBar.setListener(new ListActivityListener(this));
    }

    private void setListeners() {
        listView.setOnItemClickListener(this);
    }
    private void loadScenes() {
        // The list is reused and cleared rather than replaced, and a new adapter is built and
        // attached on every call.
        if (sceneList == null) {
            sceneList = new ArrayList<>();
        } else {
            sceneList.clear();
        }
        List<changjing_entity> overflowScenes = new ArrayList<>();
        entities = dataManager.loadAllDetailed();
        for (int i = 0; i < entities.size(); i++) {
            Scene2 entity = entities.get(i);
            changjing_entity scene = new changjing_entity(entity.getSceneId(), entity.getName(),
                    entity.isShielded());
            scene.setImageid(entity.getPassage());
            scene.setUuidstr(entity.getDescription());
            // Scenes with id 1 or 2 go to the end in load order, e.g. loaded ids 1,5,2,7 display
            // as 5,7,1,2.
            if (entity.getSceneId() != 1 && entity.getSceneId() != 2) {
                sceneList.add(scene);
            } else {
                overflowScenes.add(scene);
            }
        }
        sceneList.addAll(overflowScenes);
        adapter = new ChangjingAdapter(this, sceneList);
        adapter.setDeleteListener(this);
        adapter.setPaixuListener(this);
        adapter.setListView(listView);
        listView.setAdapter(adapter);
    }

    private void saveSceneOrder() {
        // Marks changes as pending first, so the back handlers show the upload prompt.
        AppConfig.autoRetry = true;
        SyncHelper.syncDefault();
        // Writes the list position as the delay, e.g. order [C,A,B] stores C=0, A=1, B=2.
        for (int i = 0; i < sceneList.size(); i++) {
            changjing_entity e = sceneList.get(i);
            Scene2 sceneEntity = dataManager.getWithDetails(e.getId());
            sceneEntity.setDelay(i);
            dataManager.update(sceneEntity);
        }
    }

    @Override
    public void onItemClick2(Object obj, View swipeView) {
        // Reloads from storage so the list matches what the store now holds, then marks changes as
        // pending.
        loadScenes();
        AppConfig.autoRetry = true;
        SyncHelper.syncDefault();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 10 comes from the title bar's add button and 100 from tapping a row; each only
        // reloads when the result code matches its request code.
        if (requestCode == 10 && resultCode == 10) {
            loadScenes();
            AppConfig.autoRetry = true;
            CustomToast.showCenterToast(this,getString(R.string.act_area_addSuccess));
        }
        if (requestCode == 100 && resultCode == 100) {
            loadScenes();
            AppConfig.autoRetry = true;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_changjing_list);
        initViews();
        loadScenes();
        setListeners();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // With changes pending, the refresh flags are set before the upload prompt so the
            // fragments reload once it is done.
            if (AppConfig.autoRetry) {
                ChangjingFragment.dirty = true;
                ChangyongFragment.dataLoaded = true;
                if (DeviceUtils.isTablet(this)) {
                    DengguangFragment.dataReady = true;
                }
                new UploadHelper(this).showConfigUpload();
                return true;
            } else {
                finish();
            }
        }
        // The back key is consumed while the upload prompt is shown, so the prompt decides whether
        // to leave.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        if (isFastClick())
            return;
        // The position is shifted down by one and clamped to 0..size-1, e.g. position 0 opens
        // index 0 and a position past the end opens the last scene; on an empty list get throws
        // and the catch only logs it.
        int curIndex = position - 1;
        try {
            if (curIndex >= sceneList.size()) {
                curIndex = sceneList.size() - 1;
            }
            if (curIndex < 0) {
                curIndex = 0;
            }

            Intent newIntent = new Intent(ChangjingListActivity.this, ChangjingActivity.class);
            newIntent.putExtra("id", sceneList.get(curIndex).getId());
            // Request code 100 makes onActivityResult reload the list when the editor returns
            // result 100.
            startActivityForResult(newIntent, 100);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onMoveDown(changjing_entity data) {
        // An id that is not found also leaves index at 0, so it gets the cannot-move toast as
        // well.
        int index = 0;

        for (int i = 0; i < sceneList.size(); i++) {
            changjing_entity scene_entity = sceneList.get(i);
            if (data.getId() == scene_entity.getId()) {
                index = i;
                break;
            }
        }
        if (index == 0) {
            CustomToast.showCenterToast(this, getString(R.string.act_scene_cannotmove));
            return;
        }

        if (index >= 1) {
            // Moves the scene one place toward the front, e.g. from index 3 to 2, then redraws and
            // saves the new order.
            sceneList.remove(index);
            sceneList.add(index - 1, data);
            adapter.notifyDataSetChanged();
            saveSceneOrder();
        }
    }

    @Override
    public void onMoveUp(changjing_entity data) {

        int index = 0;
        for (int i = 0; i < sceneList.size(); i++) {
            changjing_entity scene_entity = sceneList.get(i);
            if (data.getId() == scene_entity.getId()) {
                index = i;
                break;
            }
        }

        if (sceneList.size() < 2) {
            CustomToast.showCenterToast(this, getString(R.string.act_scene_cannotmove_down));
            return;
        }

        // With 5 scenes, only indexes 0 and 1 can move, to 1 and 2; index 2 is refused because 3
        // is not below 3.
        if (index + 1 < sceneList.size() - 2) { // 不能移入最后两个位置
            sceneList.remove(index);
            sceneList.add(index + 1, data);
            adapter.notifyDataSetChanged();
            saveSceneOrder();
        } else {
            CustomToast.showCenterToast(this, getString(R.string.act_scene_cannotmove_down));
        }
    }
}
