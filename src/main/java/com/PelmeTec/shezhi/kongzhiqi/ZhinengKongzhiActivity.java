/*
 * Lists the stored controllers in a swipeable list and routes the settings menu to child screens,
 * sending items that need a connection through ControllerBindingManager.reconnectIfNeeded first.
 * On resume it reloads the list from SceneManager2 and, when not logged in, queries every
 * controller's address. Each reply in onConfResult updates that controller's upgrade status and
 * either posts message 5 or goes through checkPassword, which compares the reply with a padded
 * version string and updates a shared cache. Edits made in child screens set flags that make the
 * back key start an upload through PushManager, or offer one through UploadHelper, instead of
 * finishing at once.
 */
package com.PelmeTec.shezhi.kongzhiqi;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.PelmeTec.entity.DengguangEntity;
import com.PelmeTec.shezhi.huilu.TihuanHuiluActivity;
import com.PelmeTec.shezhi.kongzhimoshi.KongzhiDuliMoshiActivity;
import com.PelmeTec.shezhi.kongzhiqi.adapter.ControllerListAdapter;
import com.PelmeTec.sync.ControllerBindingManager;
import com.PelmeTec.sync.ConfigSender;
import com.PelmeTec.sync.DeviceIconResolver;
import com.PelmeTec.sync.PushManager;
import com.PelmeTec.sync.UploadHelper;
import com.PelmeTec.listener.ItemEventListener;
import com.PelmeTec.ui.CustomToast;
import com.PelmeTec.ui.TitleBarUI;
import com.PelmeTec.view.SwipeListViewData;
import com.PelmeTec.view.TianjiachangyongDialogView;
import com.PelmeTec.view.YidongdaoDialogView;
import com.alibaba.fastjson.JSONObject;
import com.pelmetec.R;
import com.belvira.icontrol.entities.Channel;
import com.belvira.icontrol.entities.Controller;
import com.belvira.tools.DialogHolder2;
import com.belvira.tools.VersionUtil;
import com.belvira.tools.jichuActivity;
import app.callback.NameValueListener;
import app.protocol.CommClient;
import app.store.ControlManager;
import app.store.ConfigStore;
import app.store.SceneManager2;
import app.store.SyncManager;
import app.state.AppConfig;

import java.util.ArrayList;
import java.util.List;

public class ZhinengKongzhiActivity extends jichuActivity
        implements View.OnClickListener,
        ControllerListAdapter.ControllerActionListener,
        ControllerListAdapter.ControllerSelectListener,
        AdapterView.OnItemLongClickListener,
        NameValueListener,
        CommClient.ConfCallback,
        ItemEventListener {

    /**
     * Set in onCreate and used by showConfigDialog for string lookups; it holds the most recently
     * created instance.
     */
    public static ZhinengKongzhiActivity instance = null;
    private TextView zhineng_sousuo_TV, zhineng_jiyuwang_TV, zhineng_mima_TV;
    private TextView zhineng_beifen_TV, zhineng_huifu_TV, zhineng_shangchuan_TV, zhineng_xiazai_TV;
    private TextView Tongbu_shijian_TV;
    private TextView Updata_IP_TV;
    private TextView zhineng_mima_lianjie_TV;
    private TextView zhuanfa_LL;
    private TextView KongzhimoshiTV;
    private LinearLayout zhinengkongzhi_zhu_LV;
    SceneManager2 sceneManager2;
    ControlManager controlManager;
    public ArrayList<Channel> mList = new ArrayList<Channel>();
    private TitleBarUI tb;
    private ConfigSender configSender;
    private Controller currentController;
    private SyncManager mDataHelper;
    private int count = 0;
    /**
     * Shown in the retry toasts; the test button resets it to 0 before calling retryUpload(0).
     */
    int FailCount = 0;
    /**
     * Records whether backup (1) or restore (2) asked for storage permission, so
     * onRequestPermissionsResult can open the matching screen; reset to 0 after a grant.
     */
    int clickType = 0;
    /**
     * Receives results from configSender and the codes 3 and 5 posted by checkPassword and
     * onConfResult.
     */
    Handler mHandler = new ControllerMessageHandler(this);
    private final int REQUEST_CODE_ADD = 1009;
    private final int REQUEST_CODE_EDIT = 1011;
    private final int Replace_Controller = 1022;
    private final int REQUEST_CODE_MOVE = 1012;
    final Handler handler = new ControllerUiHandler(this);

    /**
     * Set when a controller was replaced; makes the back key run exitFlow(true).
     */
    boolean isDefaultChange = false;
    ControllerListAdapter adapter;
    private SwipeListViewData listView;

    /**
     * Replaced on each loadControllers call; row positions passed to the adapter callbacks index
     * into this list.
     */
    private List<Controller> controllerList;
    /**
     * Set after add, move, edit or replace returns OK; makes the back key offer an upload through
     * UploadHelper.
     */
    boolean reLoadController = false;

    // Uploads the configuration again, at most 30 times, pausing 3 s between attempts
    final void retryUpload(final int sendCount) {
        // Calls with sendCount 0 through 30 each start an upload; a call with 31 only shows the
        // summary toast with the failure count.
        if (sendCount > 30) {
            CustomToast.showCenterToast(
                    this,
                    "三十次上传完成！" + "失败次数" + FailCount);
            return;
        }
        // times is the attempt number shown in the toast and given to MessageHandler, e.g.
        // sendCount 2 shows attempt 3.
        final int times = sendCount + 1;
        if (sendCount != 0)
            CustomToast.showCenterToast(
                    this,
                    "当前次数=" + times
                            + "   ,失败次数=" + FailCount);
        // Only repeat attempts pause for 3 s; if the pause is interrupted, the exception is
        // printed and the upload still starts.
        if (sendCount != 0) {
            try {
                Thread.sleep(3000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        PushManager push = new PushManager(this);
        push.setResultHandler(new MessageHandler(this, times));
        push.startUpload();
    }

    private void showConfigDialog(int type) {
        DialogHolder2 configDialog = new DialogHolder2(this);
        TianjiachangyongDialogView tianjiaDialogView;
        // Type 1 is the upload prompt with its own button labels; any other type shows the
        // download prompt with the dialog's default buttons. The callback receives the same type.
        if (type == 1) {
            tianjiaDialogView = new TianjiachangyongDialogView(this, getResources().getString(R.string.msg_shangchuan_peizhi), null);
            tianjiaDialogView.setanniu(instance.getString(R.string.act_main_upload), instance.getString(R.string.UI_tishi_bushangchuan));
        } else {
            tianjiaDialogView = new TianjiachangyongDialogView(this, getResources().getString(R.string.msg_xiazai_peizhi), null);
        }
        tianjiaDialogView.setClick_Listener(new ConfigTransferDialogCallback(this, configDialog, type));
        configDialog.show(tianjiaDialogView);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.serverip_LL:
                Intent Ip_intent = new Intent(this, ShezhiUpdataIPActivity.class);
                Ip_intent.putExtra("setServer", true);
                startActivity(Ip_intent);
                break;
            case R.id.kongzhiqididian:
                // When reconnectIfNeeded returns true, the screen is not opened here and the
                // listener passed in is handed over instead; otherwise the screen opens at once.
                // The password, time and IP items below use the same pattern.
                if (ControllerBindingManager.reconnectIfNeeded(this, new OpenDidianListener(this))) {
                    return;
                }
                startActivity(new Intent(this, ShezhiDidianActivity.class));
                break;
            case R.id.qujianbanben:
                startActivity(new Intent(this, ShezhiGujianActivity.class));
                break;
            case R.id.KongzhimoshiTV:
                openActivity(KongzhiDuliMoshiActivity.class, null);
                break;
            case R.id.zhuanfa_LL:
                openActivity(ShezhiZhuanfaqiActivity.class, null);
                break;
            case R.id.zhineng_mima_TV:
                Controller currentScene = sceneManager2.getCurrentScene();
                // A current controller without an address gets a toast asking for a search first;
                // only one with an address goes on to the password screen with type 2.
                if (currentScene.getAddress() == null) {
                    CustomToast.showCenterToast(
                            this,
                            getResources().getString(R.string.str_search_controller));
                } else {
                    if (ControllerBindingManager.reconnectIfNeeded(this, new OpenSetPasswordType2Listener(this))) {
                        return;
                    }
                    Intent setpassword = new Intent(this, ShezhiGenggaiMima.class);
                    setpassword.putExtra("type", 2);
                    startActivity(setpassword);
                }
                break;
            case R.id.zhineng_mima_lianjie_TV:
                Controller currentCon = sceneManager2.getCurrentScene();
                if (currentCon.getAddress() == null) {
                    CustomToast.showCenterToast(
                            this,
                            getResources().getString(R.string.str_search_controller));
                } else {
                    if (ControllerBindingManager.reconnectIfNeeded(this, new OpenSetPasswordType1Listener(this))) {
                        return;
                    }
                    // Same flow as the item above, but the password screen opens with type 1.
                    Intent setpassword = new Intent(this, ShezhiGenggaiMima.class);
                    setpassword.putExtra("type", 1);
                    startActivity(setpassword);
                }
                break;
            case R.id.Tongbu_shijian_TV:
                if (ControllerBindingManager.reconnectIfNeeded(this, new OpenTimeSettingListener(this))) {
                    return;
                }
                startActivity(new Intent(this, ShezhiDuishiActivity.class));
                break;
            case R.id.Updata_IP_TV:
                if (ControllerBindingManager.reconnectIfNeeded(this, new OpenUpdateIpListener(this))) {
                    return;
                }
                startActivity(new Intent(this, ShezhiUpdataIPActivity.class));
                break;
            case R.id.zhineng_beifen_TV://备份
                // clickType is set before the permission check, because a failed check returns and
                // the choice must last until onRequestPermissionsResult.
                clickType = 1;
                if (!checkStoragePermission())
                    return;
                openActivity(ShezhiBeifeiActivity.class, null);
                break;
            case R.id.zhineng_huifu_TV://恢复
                clickType = 2;
                if (!checkStoragePermission())
                    return;
                openActivity(ShezhiHuifuActivity.class, null);
                break;
            case R.id.test:
                // Restarts the retry chain from attempt 0 with a zeroed failure count.
                FailCount = 0;
                retryUpload(0);
                break;
            case R.id.zhineng_shangchuan_TV://上传
                showConfigDialog(1);
                break;
            case R.id.zhineng_xiazai_TV://下载
                showConfigDialog(2);
                break;
            default:
                break;
        }
    }

    final void exitNoUp() {
        exitFlow(false);
    }

    /**
     * Binds configSender, built in findViews, to the current scene and to mHandler before sending,
     * so results reach ControllerMessageHandler.
     */
    final void connectingView() {
        currentController = sceneManager2.getCurrentScene();
        configSender.setDevice(currentController);
        configSender.setListenerHandler(mHandler);
        configSender.startSending();
    }

    /**
     * Rebuilds the adapter from a fresh scene list each time and registers this activity for the
     * action, select and format callbacks, so row positions stay in step with controllerList.
     */
    public void loadControllers() {
        controllerList = sceneManager2.getScenes();
        adapter = new ControllerListAdapter(ZhinengKongzhiActivity.this, controllerList);
        adapter.setActionListener(this);
        adapter.setSelectListener(this);
        adapter.setFormatListener(this);
        listView.setAdapter(adapter);
        listView.setOnItemLongClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        switch (requestCode) {
            // Add, move and edit share one branch: an OK result reloads the list and marks that
            // the back key should offer an upload.
            case REQUEST_CODE_ADD:
            case REQUEST_CODE_MOVE:
            case REQUEST_CODE_EDIT:
                if (resultCode == RESULT_OK) {
                    loadControllers();
                    reLoadController = true;
                }
                break;
            case Replace_Controller:
                // A replacement also sets isDefaultChange, which the back key checks before
                // reLoadController.
                if (resultCode == RESULT_OK) {
                    isDefaultChange = true;
                    loadControllers();
                    reLoadController = true;
                }
                break;
            // This code only reloads the list and sets no flag, so the back key still finishes
            // directly if nothing else changed.
            case 1021:
                if (resultCode == RESULT_OK) {
                    loadControllers();
                }
                break;
            default:
                break;
        }

    }

    private void findViews() {
        initTitleBar();
        listView = (SwipeListViewData) findViewById(R.id.zhinengkongzhi_LV);
        // The swipe area is three fifths of the screen width, with the integer division done
        // first: a width of 1080 gives 1080 / 5 * 3 = 648.
        int mRightViewWidth = DeviceIconResolver.getScreenWidth(this);
        listView.setmRightViewWidth(mRightViewWidth / 5 * 3);
        zhinengkongzhi_zhu_LV = (LinearLayout) findViewById(R.id.zhinengkongzhi_zhu_LV);
        // The menu items live in a separately inflated layout added under zhinengkongzhi_zhu_LV,
        // so they are looked up on that view, not on the activity.
        View item_zhinengkongzhi_view = LayoutInflater.from(this).inflate(R.layout.item_zhinengkongzhi_view, null);

        KongzhimoshiTV = (TextView) item_zhinengkongzhi_view.findViewById(R.id.KongzhimoshiTV);
        zhineng_sousuo_TV = (TextView) item_zhinengkongzhi_view.findViewById(R.id.zhineng_sousuo_TV);
        zhineng_jiyuwang_TV = (TextView) item_zhinengkongzhi_view.findViewById(R.id.zhineng_jiyuwang_TV);
        zhineng_mima_TV = (TextView) item_zhinengkongzhi_view.findViewById(R.id.zhineng_mima_TV);
        zhineng_beifen_TV = (TextView) item_zhinengkongzhi_view.findViewById(R.id.zhineng_beifen_TV);
        zhineng_huifu_TV = (TextView) item_zhinengkongzhi_view.findViewById(R.id.zhineng_huifu_TV);
        zhineng_shangchuan_TV = (TextView) item_zhinengkongzhi_view.findViewById(R.id.zhineng_shangchuan_TV);
        zhineng_xiazai_TV = (TextView) item_zhinengkongzhi_view.findViewById(R.id.zhineng_xiazai_TV);
        Tongbu_shijian_TV = (TextView) item_zhinengkongzhi_view.findViewById(R.id.Tongbu_shijian_TV);
        zhineng_mima_lianjie_TV = (TextView) item_zhinengkongzhi_view.findViewById(R.id.zhineng_mima_lianjie_TV);
        Updata_IP_TV = (TextView) item_zhinengkongzhi_view.findViewById(R.id.Updata_IP_TV);
        zhuanfa_LL = (TextView) item_zhinengkongzhi_view.findViewById(R.id.zhuanfa_LL);
        zhinengkongzhi_zhu_LV.addView(item_zhinengkongzhi_view);

        // connectingView relies on this instance.
        configSender = new ConfigSender(this);

    }

    private void setListeners() {
        KongzhimoshiTV.setOnClickListener(this);
        zhineng_sousuo_TV.setOnClickListener(this);
        zhineng_jiyuwang_TV.setOnClickListener(this);
        zhineng_mima_TV.setOnClickListener(this);
        zhineng_beifen_TV.setOnClickListener(this);
        zhineng_huifu_TV.setOnClickListener(this);
        zhineng_shangchuan_TV.setOnClickListener(this);
        zhineng_xiazai_TV.setOnClickListener(this);
        Tongbu_shijian_TV.setOnClickListener(this);
        zhineng_mima_lianjie_TV.setOnClickListener(this);
        Updata_IP_TV.setOnClickListener(this);
        zhuanfa_LL.setOnClickListener(this);
        // These four items are in the activity layout itself, so they are found on the activity
        // rather than on the inflated view.
        findViewById(R.id.qujianbanben).setOnClickListener(this);
        findViewById(R.id.kongzhiqididian).setOnClickListener(this);
        findViewById(R.id.serverip_LL).setOnClickListener(this);
        findViewById(R.id.test).setOnClickListener(this);
    }

    private void initTitleBar() {
        tb = (TitleBarUI) findViewById(R.id.zhinengkongzhi_TB);
        tb.setZhongjianText(getResources().getString(R.string.title_controller));
        tb.setLeftImageResources(R.drawable.back);
        tb.setListener(new ControllerTitleBarListener(this));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(R.layout.activity_shezhi_zhinengkongzhi);
        // Starts empty until onResume replaces it through loadControllers.
        controllerList = new ArrayList<Controller>();
        sceneManager2 = new SceneManager2(this);
        controlManager = ControlManager.getInstance(this);
        mDataHelper = new SyncManager(this);
        // Takes the first stored scene as current controller when any exist; connectingView later
        // overwrites it with SceneManager2's current scene.
        if (sceneManager2.getScenes() != null && sceneManager2.getScenes().size() > 0) {
            currentController = sceneManager2.getScenes().get(0);
        }
        findViews();
        setListeners();

    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // The edit screen opens only when no row is swiped open and the list's scrollState is 1;
        // otherwise the press is just logged. The long click is consumed in every case.
        if (!listView.isOpened()) {
            if (listView.scrollState == 1) {
                Controller controllerEntity = controllerList.get(position);
                Intent i = new Intent();
                i.putExtra("id", controllerEntity.getControllerId());
                i.putExtra("name", controllerEntity.getName());
                i.putExtra("Password", controllerEntity.getConnectPassword());
                i.putExtra("address", controllerEntity.getAddress());
                i.putExtra("ip_address", controllerEntity.getIpAddress());
                // The port travels as a string extra and the default flag as a boolean.
                i.putExtra("port", String.valueOf(controllerEntity.getPort()));
                i.putExtra("firmware_version", controllerEntity.getFirmwareVersion());
                i.putExtra("Default", controllerEntity.isDefault());
                i.putExtra("description", controllerEntity.getDescription());

                i.setClass(this, ShezhiXiugaizhinengkongzhiActivity.class);
                startActivityForResult(i, REQUEST_CODE_EDIT);
            } else {
                Log.i("dev", "不跳转");
            }
        }
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 4 is the back key. A replaced controller triggers exitFlow(true); otherwise a pending
        // list change shows the upload prompt; only with neither flag set does the activity
        // finish.
        if (keyCode == 4) {
            if (isDefaultChange) {
                exitFlow(true);
                return true;
            } else {
                if (reLoadController) {
                    UploadHelper upload = new UploadHelper(this);
                    upload.showConfigUpload();
                    return true;
                } else {
                    finish();
                }
            }

        }
        // The super call runs only for the plain finish and for other keys; the upload branches
        // consume the back key.
        return super.onKeyDown(keyCode, event);
    }


    @Override
    protected void onResume() {
        super.onResume();
        loadControllers();
        // Without login, the activity registers itself for configuration replies and sends to
        // every stored controller address; the replies come back through onConfResult.
        if (!AppConfig.loggedIn) {
            controlManager.setConfCallback(this);
            for (Controller controllerEntity : sceneManager2.getScenes()) {
                controlManager.sendToAddress(controllerEntity.getAddress());
            }
        }

    }

    private void showYidongdaoDialog(final int id, final int position) {
        DialogHolder2 deleteDialog = new DialogHolder2(ZhinengKongzhiActivity.this);
        List<DengguangEntity> yidongdaoList = new ArrayList<DengguangEntity>();
        Controller selectedController = null;
        // Every controller except the chosen one becomes a move target; if the id matches none, no
        // dialog is shown.
        if (controllerList != null) {
            for (Controller controller : controllerList) {
                if (controller.getControllerId() == id) {
                    selectedController = controller;
                    continue;
                }
                DengguangEntity de = new DengguangEntity();
                de.setName(controller.getName());
                de.setId(controller.getControllerId());
                yidongdaoList.add(de);
            }

        }
        if (selectedController == null) {
            return;
        }
        YidongdaoDialogView yidongdaoDiaView = new YidongdaoDialogView(ZhinengKongzhiActivity.this, selectedController.getName() + " " + getString(R.string.str_change_controller_warning) + ">", yidongdaoList);
        yidongdaoDiaView.setListener(new ControllerSelectCallback(this, deleteDialog, id, position));
        deleteDialog.show(yidongdaoDiaView);
    }

    @Override
    public boolean onUpload(View view, int position) {
        // Uploads only the controller in this row, with results going to UploadHandler.
        PushManager push = new PushManager(this, controllerList.get(position));
        push.setResultHandler(new UploadHandler(this));
        push.startUpload();
        return false;
    }

    @Override
    public void onItemEvent(int position, Object result) {
        // Guards against a position past the end of the list before asking to format that
        // controller's address.
        if (controllerList != null && position < controllerList.size()) {
            Controller c = controllerList.get(position);
            String address = c.getAddress();
            confirmFormat(address);
        }
    }

    /**
     * Uploads the whole configuration, and MsgHandler receives isDefault along with the result;
     * exitNoUp is this call with false.
     */
    final void exitFlow(boolean isDefault) {
        PushManager push = new PushManager(this);
        push.setResultHandler(new MsgHandler(this, isDefault));
        push.startUpload();
    }


    @Override
    public boolean onReplace(View view, int position) {
        // Closes the swiped row, which is the button's parent, before opening the replace screen,
        // whose OK result sets isDefaultChange.
        listView.closeItem((View) view.getParent(), true);
        Intent i = new Intent();
        i.putExtra("isController", true);
        i.putExtra("ControllerId", controllerList.get(position).getControllerId());
        i.setClass(this, TihuanHuiluActivity.class);
        startActivityForResult(i, Replace_Controller);
        return false;
    }

    @Override
    public boolean onProduce(View view, int position) {
        listView.closeItem((View) view.getParent(), true);
        Controller cont = controllerList.get(position);
        // The default controller is refused with a warning toast instead of the move dialog.
        if (cont.isDefault()) {
            CustomToast.showCenterToast(
                    this,
                    getResources().getString(R.string.str_delete_defaults_controller_warning));
            return false;
        }
        showYidongdaoDialog(cont.getControllerId(), position);
        return false;
    }

    private void confirmFormat(final String address) {
        final DialogHolder2 deleteDialog = new DialogHolder2(ZhinengKongzhiActivity.this);
        TianjiachangyongDialogView tianjiaDialogView;
        tianjiaDialogView = new TianjiachangyongDialogView(this, getResources().getString(R.string.Str_kongzhiqi_geshihua_tishi3), null);
        tianjiaDialogView.setanniu(getString(R.string.UI_geshihua), getString(R.string.cancel));
        // CommonDialogCallback is given both the dialog and the address of the controller to
        // format.
        tianjiaDialogView.setClick_Listener(new CommonDialogCallback(this, deleteDialog, address));
        deleteDialog.show(tianjiaDialogView, false);
    }

    private void checkPassword(String newName, String address) {

        // The reference value is the stored version cut or padded to 8 characters. A version
        // longer than 8 keeps its last 8, e.g. 1234567890 gives 34567890; a shorter one is
        // left-padded with zeros, e.g. 123 gives 00000123.
        String nowPassword = ConfigStore.getVersion();
        if (!VersionUtil.isBlank(nowPassword) && nowPassword.length() > 8) {
            nowPassword = nowPassword.substring(nowPassword.length() - 8, nowPassword.length());

        } else {
            nowPassword = ConfigStore.getVersion();
            int len = nowPassword.length();
            if (len < 8) {
                for (int i = len; i < 8; i++) {
                    nowPassword = "0" + nowPassword;
                }
            }
        }

        // The update time is stamped with the current millis whenever the address matches a stored
        // controller whose own address is not blank.
        Controller controller = sceneManager2.getSceneByKey(address);
        if (controller != null && !VersionUtil.isBlank(controller.getAddress())) {
            controller.setUpdatetime("" + System.currentTimeMillis());
            sceneManager2.updateUpdateTime(controller);
        }

        // When newName equals the eight-zero literal, the cache is left alone. Otherwise a value
        // that differs from the reference, ignoring case, is cached per address with retryCount
        // set to 1, and a matching value clears any cached entry. Message 3 is posted in every
        // case.
        if (!"00000000".equals(newName)) {
            if (!nowPassword.equalsIgnoreCase(newName)) {
                AppConfig.stringCache.put(address, newName);
                AppConfig.retryCount = 1;
            } else {
                if (AppConfig.stringCache.containsKey(address))
                    AppConfig.stringCache.remove(address);
            }
        }
        mHandler.sendEmptyMessage(3);
    }

    private boolean checkStoragePermission() {
        // Returns false and requests the permission when it is missing; the click then stops and
        // continues in onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(
                this,
                "android.permission.WRITE_EXTERNAL_STORAGE")
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(
                    this,
                    new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"},
                    11995);
            return false;
        }
        return true;
    }

    /**
     * 申请权限后回调
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // On a grant, the screen chosen by clickType opens 200 ms later through the title bar's
        // post. A denial or an empty result shows a toast and leaves clickType unchanged.
        if (requestCode == 11995) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (clickType == 1) {
                    tb.postDelayed(new OpenBackupRunnable(this), 200);
                } else if (clickType == 2) {
                    tb.postDelayed(new OpenRestoreRunnable(this), 200);
                }
                clickType = 0;
            } else {
                // 没有存储权限
                CustomToast.showCenterToast(
                        this,
                        getResources().getString(R.string.StrCunhuKaQuanxian));
            }
        }
    }

    @Override
    public void onNameValue(String name, String html) {
        // Passes the reply straight to checkPassword, with html used as the address.
        checkPassword(name, html);
    }

    @Override
    public void onConfResult(String address, int execution, final String packet_html, String names, Object stg_json) {
        try {
            JSONObject stg_envelope_resp = (JSONObject) stg_json;
            // getIntValue gives 0 when the key is absent, so a missing state does not count as 1
            // and the reply goes through checkPassword.
            final int packet_version = stg_envelope_resp.getIntValue("stg_dev_state");
            if (controllerList != null) {
                for (int i = 0; i < controllerList.size(); i++) {
                    // Only the first controller whose address matches, ignoring case, gets the
                    // state.
                    if (address.equalsIgnoreCase(controllerList.get(i).getAddress())) {
                        controllerList.get(i).setUpgradeStatus(packet_version);
                        break;
                    }
                }
            }
            // State 1 hands the address to mHandler as message 5; any other state sends the reply
            // through checkPassword.
            if (packet_version == 1) {
                final String Address = address;
                Message msg = new Message();
                msg.obj = Address;
                msg.what = 5;
                mHandler.sendMessage(msg);
            } else {
                checkPassword(packet_html, address);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
