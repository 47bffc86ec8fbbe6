/*
 * Shows the remote-server settings screen for one controller. onCreate inflates the layout and
 * runs initViews, which sets up the title bar, reads the current scene from SceneManager2 and then
 * places a BaiduYuanchengView bound to that controller in the container. A nonzero "ControllerId"
 * extra in the starting intent replaces the current scene with the one looked up by that id.
 */
package com.PelmeTec.shezhi.kongzhiqi;

import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;

import com.PelmeTec.shezhi.yuancheng.view.BaiduYuanchengView;
import com.PelmeTec.ui.TitleBarUI;
import com.pelmetec.R;
import com.belvira.icontrol.entities.Controller;
import com.belvira.tools.jichuActivity;
import app.store.SceneManager2;

public class SetServerIpActivity extends jichuActivity {

    private TitleBarUI titleBar;
    private LinearLayout containerLayout;
    private Controller controller;
    private SceneManager2 controllerRepository;


    private void initTitleBar() {
        titleBar = findViewById(R.id.titleUI);
        titleBar.setZhongjianText(getResources().getString(R.string.UILoukongXitongIp));
        titleBar.setLeftImageResources(R.drawable.back);
        titleBar.setListener(new SetServerIpListener(this));
    }
    private void loadControllerFromIntent() {
        Intent intent = getIntent();
        // A missing extra reads as 0, so the controller from initFields is kept.
        int controllerId = intent.getIntExtra("ControllerId", 0);
        if (controllerId != 0) {
            controller = controllerRepository.getSceneById(controllerId);
        }
    }

    private void initViews() {
        initTitleBar();
        // This must run before showBaiduView, which needs the repository and the container it
        // sets.
        initFields();
        showBaiduView();
    }


    private void showBaiduView() {
        loadControllerFromIntent();
        // Existing children are removed so the container only ever holds one settings view.
        containerLayout.removeAllViews();
        BaiduYuanchengView view = new BaiduYuanchengView(this, controller);
        view.setDibanbenTofinish(true);
        view.setFinishListener(new SetServerIpFinishCallback(this));
        containerLayout.addView(view);
    }

    private void initFields() {
        containerLayout = findViewById(R.id.addLL);
        controllerRepository = new SceneManager2(this);
        controller = controllerRepository.getCurrentScene();
    }


    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_server_ip);
        initViews();
    }
}
