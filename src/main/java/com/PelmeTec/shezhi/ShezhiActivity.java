/*
 * Settings menu screen: a grid of fifteen entries built from parallel arrays of titles and icons,
 * where each tap opens another screen. onCreate must run initViews before populateGrid, because
 * the grid is filled from the arrays and the GridView that initViews sets up; bindListeners runs
 * last. A tap is routed by comparing its title with resource strings. Most entries first require a
 * current controller with a positive id, and otherwise the search screen opens instead.
 */
package com.PelmeTec.shezhi;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import app.store.SceneManager2;

import com.PelmeTec.activity.GuanyuActivity;
import com.PelmeTec.adapter.ShezhiAdapter;
import com.PelmeTec.shezhi.changjing.ChangjingListActivity;
import com.PelmeTec.shezhi.didian.DidianListActivity;
import com.PelmeTec.shezhi.dingshiqi.DingshiqiListActivity;
import com.PelmeTec.shezhi.gaoji.GaojiActivity;
import com.PelmeTec.shezhi.huilu.HuiluActivity;
import com.PelmeTec.shezhi.huiluzu.HuiluZulistActivity;
import com.PelmeTec.shezhi.kaiguan.KaiguanListActivity;
import com.PelmeTec.shezhi.kongzhiqi.ZhinengKongzhiActivity;
import com.PelmeTec.shezhi.peiwang.PeizhiSelectActivity;
import com.PelmeTec.shezhi.peiwang.SousuoActivity;
import com.PelmeTec.shezhi.quyu.QuyuListActivity;
import com.PelmeTec.shezhi.sewen.SewenListActivity;
import com.PelmeTec.shezhi.sewenqu.SewenQuListActivity;
import com.PelmeTec.shezhi.yuancheng.YuanchengActivity;
import com.PelmeTec.ui.CustomToast;
import com.PelmeTec.ui.TitleBarUI;
import com.pelmetec.R;
import com.belvira.icontrol.entities.Controller;
import com.belvira.icontrol.utilities.LogUtils;
import com.belvira.tools.jichuActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ShezhiActivity extends jichuActivity implements AdapterView.OnItemClickListener {

    /**
     * 标题栏
     */
    private TitleBarUI titleBar;
    /**
     * 九宫格 GV
     */
    private GridView gridView;

    /**
     * Display titles. Index i must match menuIcons[i], and the text also serves as the key that
     * onItemClick dispatches on.
     */
    private String[] menuTitles;
    /**
     * Icons parallel to menuTitles; this array must be at least as long, or populateGrid fails
     * with an index error.
     */
    private int[] menuIcons;
    private ShezhiAdapter adapter;
    /**
     * Grid rows, each a map with the keys image and name; the adapter is given this list and
     * onItemClick reads it by position.
     */
    private ArrayList<Map<String, Object>> menuItems = new ArrayList<Map<String, Object>>();
    /**
     * Source of the current controller, checked before any controller-dependent screen is opened.
     */
    private SceneManager2 controllerManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_shezhi);
        initViews();
        populateGrid();
        bindListeners();
    }

    /**
     * 初始化组件
     */
    private void initViews() {
        initTitleBar();
        gridView = (GridView) findViewById(R.id.sehzhi_GV);
        // The order here sets the grid order. Because dispatch is by text, moving an entry only
        // requires moving the matching icon with it.
        menuTitles = new String[]{getString(R.string.UI_peiwang_zhuji), getString(R.string.UI_faxian_lianjie_zhuji), getString(R.string.UI_shebei), getString(R.string.UI_fenqu), getString(R.string.UI_dingshi), getString(R.string.act_main_scene),
                getString(R.string.color_temperature), getString(R.string.color_temperature_area),
                getString(R.string.UI_kongzhizu), getString(R.string.UI_kaiguan_shezhi), getString(R.string.str_long_range), getString(R.string.UI_didian),
                getString(R.string.title_controller), getString(R.string.title_advanced_setup), getString(R.string.title_as_regards_ZN)};
        menuIcons = new int[]{R.drawable.wifi, R.drawable.bangding, R.drawable.juxing133,
                R.drawable.yuanjiaojuxing2, R.drawable.i_dingshi, R.drawable.yueliang2, R.drawable.yanse, R.drawable.fanweiguang01, R.drawable.zuzhijiagou2, R.drawable.juxing132, R.drawable.juxing1, R.drawable.location,
                R.drawable.yuanjiaojuxing4, R.drawable.juxing131, R.drawable.en};

        // Created here so ensureControllerConnected can query it on every tap.
        controllerManager = new SceneManager2(this);
    }

    /**
     * 初始化标题组件
     */
    private void initTitleBar() {
        titleBar = ((TitleBarUI) findViewById(R.id.titlebarUI));
        titleBar.setZhongjianText(getString(R.string.sys_set));
        titleBar.setLeftImageResources(R.drawable.back);
        titleBar.setListener(new ShezhiTitleBarCallback(this));
    }


    /**
     * 绑定监听
     */
    private void bindListeners() {
        gridView.setOnItemClickListener(this);
    }

    /**
     * 填充GridView
     */
    private void populateGrid() {
        // Clears the list rather than replacing it when it exists, so a second call does not
        // duplicate rows.
        if (menuItems == null) {
            menuItems = new ArrayList<Map<String, Object>>();
        } else {
            menuItems.clear();
        }

        for (int i = 0; i < menuTitles.length; i++) {
            Map<String, Object> item = new HashMap<String, Object>();
            item.put("image", menuIcons[i]);
            item.put("name", menuTitles[i]);
            menuItems.add(item);
        }
        // A new adapter is built on every call and replaces the previous one on the grid.
        adapter = new ShezhiAdapter(this, menuItems);
        gridView.setAdapter(adapter);
    }

    /**
     * 检测当前场景是否有效，无效提示连接
     */
    private boolean ensureControllerConnected() {
        // Treats a missing controller, or an id of zero or less, as not connected. In that case it
        // shows a centre toast, opens SousuoActivity and returns false, so the caller opens
        // nothing else.
        Controller currentController = controllerManager.getCurrentScene();
        if (null == currentController || currentController.getControllerId() <= 0) {
            CustomToast.showCenterToast(this, getResources().getString(R.string.str_search_controller));
            openActivity(SousuoActivity.class, null);
            return false;
        } else {
            return true;
        }

    }

    /**
     * 点击二级菜单触发
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        try {

            // Position i maps straight into menuItems, so the grid must show the list in the same
            // order.
            String name = (String) menuItems.get(i).get("name");
            if (name != null) {
                // Each title is compared with a freshly fetched string, so the current locale is
                // used. If two of these strings had the same text, the first matching branch would
                // win.
                if (name.equals(getString(R.string.UI_peiwang_zhuji))) {
                    // This entry, UI_faxian_lianjie_zhuji and title_as_regards_ZN open without a
                    // controller check; the other twelve call ensureControllerConnected first.
                    openActivity(PeizhiSelectActivity.class, null);
                } else if (name.equals(getString(R.string.UI_faxian_lianjie_zhuji))) {// 发现并连接主机
                    openActivity(SousuoActivity.class, null);
                } else if (name.equals(getString(R.string.UI_shebei))) {
                    // When the check fails, the search screen has already been opened and the
                    // requested screen is skipped.
                    if (ensureControllerConnected())
                        openActivity(HuiluActivity.class, null);
                } else if (name.equals(getString(R.string.UI_fenqu))) {
                    if (ensureControllerConnected())
                        openActivity(QuyuListActivity.class, null);
                } else if (name.equals(getString(R.string.UI_dingshi))) {
                    if (ensureControllerConnected())
                        openActivity(DingshiqiListActivity.class, null);
                } else if (name.equals(getString(R.string.act_main_scene))) {
                    if (ensureControllerConnected())
                        openActivity(ChangjingListActivity.class, null);
                } else if (name.equals(getString(R.string.color_temperature))) {
                    if (ensureControllerConnected())
                        openActivity(SewenListActivity.class, null);
                } else if (name.equals(getString(R.string.color_temperature_area))) {
                    if (ensureControllerConnected())
                        openActivity(SewenQuListActivity.class, null);
                } else if (name.equals(getString(R.string.UI_kongzhizu))) {
                    if (ensureControllerConnected())
                        openActivity(HuiluZulistActivity.class, null);
                } else if (name.equals(getString(R.string.UI_kaiguan_shezhi))) {
                    if (ensureControllerConnected())
                        openActivity(KaiguanListActivity.class, null);
                } else if (name.equals(getString(R.string.str_long_range))) {
                    if (ensureControllerConnected())
                        openActivity(YuanchengActivity.class, null);
                } else if (name.equals(getString(R.string.UI_didian))) {
                    if (ensureControllerConnected())
                        openActivity(DidianListActivity.class, null);
                } else if (name.equals(getString(R.string.title_controller))) {
                    // 智能控制
                    if (ensureControllerConnected())
                        openActivity(ZhinengKongzhiActivity.class, null);
                } else if (name.equals(getString(R.string.title_advanced_setup))) {
                    // 高级设置
                    if (ensureControllerConnected())
                        openActivity(GaojiActivity.class, null);
                } else if (name.equals(getString(R.string.title_as_regards_ZN))) {
                    // 关于
                    openActivity(GuanyuActivity.class, null);
                }
            }
        } catch (Exception e) {
            // Any exception thrown while routing is only logged, so a failing tap leaves the user
            // on this screen.
            LogUtils.logUpid("shezhi" + "界面," + "跳转异常");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Redraws the grid rows each time the screen comes back into view.
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }
}
