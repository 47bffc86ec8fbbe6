/*
 * Lists the stored forwarders from CommonItemManager in a swipe list and lets the user edit them.
 * Each row's swipe actions open the IP-change screen, the replace screen or a delete prompt, and a
 * long press opens a rename dialog. Results from the two screens with request code 10012 and
 * RESULT_OK, or a new intent carrying isZhuanfaqi -1, set AppConfig.autoStart and reload the list.
 * While that flag is set, the back key and the query button steer the user to upload the
 * configuration first.
 */
package com.PelmeTec.shezhi.kongzhiqi;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;

import app.state.AppConfig;
import app.store.CommonItemManager;
import app.store.SceneManager2;
import com.PelmeTec.shezhi.huilu.TihuanHuiluActivity;
import com.PelmeTec.shezhi.kongzhiqi.adapter.ControlAdapter;
import com.PelmeTec.sync.DeviceIconResolver;
import com.PelmeTec.sync.UploadHelper;
import com.PelmeTec.ui.TitleBarUI;
import com.PelmeTec.view.DialogEditview;
import com.PelmeTec.view.SwipeListViewData;
import com.PelmeTec.view.TianjiachangyongDialogView;
import com.pelmetec.R;
import com.belvira.icontrol.entities.Controller;
import com.belvira.icontrol.entities.common.Forwarder;
import com.belvira.icontrol.utilities.CommonUtils;
import com.belvira.icontrol.utilities.LogUtils;
import com.belvira.tools.DialogHolder;
import com.belvira.tools.jichuActivity;

import java.util.List;

/**
 * 转发器设置
 */
public class ShezhiZhuanfaqiActivity extends jichuActivity
        implements ControlAdapter.OperationListener, android.view.View.OnClickListener,
        AdapterView.OnItemLongClickListener {

    TitleBarUI titleBar;


    private Button             queryButton;


    private SwipeListViewData listView;


    /**
     * Rebuilt by every refreshList(). renameDevice() tells it to redraw after editing a list
     * entry.
     */
    private ControlAdapter adapter;


    /**
     * Replaced on each refreshList(). Positions from the list callbacks index into it.
     */
    private List<Forwarder> list;


    /**
     * Created in initListView(), so refreshList() and renameDevice() need that to have run first.
     */
    CommonItemManager    deviceDao;

    /**
     * Set by onRemove() just before the delete prompt opens. Like deviceDao and refreshList(), it
     * is package-visible for the callback classes that get this activity.
     */
    Forwarder selectedDevice;

    /**
     * 对话框类型: 0=添加, 1=删除
     */
    static final int        ADD        = 0;
    /**
     * These values are passed as tag to delete_add_click() and on to ZhuanfaqiBindCallback.
     */
    static final int        DELETE     = 1;

    /**
     * 查询按钮点击事件
     */
    @Override
    public void onClick(View view) {
        // The query button is registered here in initListeners(); other ids fall through
        // unhandled.
        switch (view.getId()) {
            case R.id.ChaxunZhuanfa_BT:
                onQueryButtonClick();
                break;
        }
    }

    /**
     * 弹出对话框
     * @param tag 1:删除 0:添加
     */
    private void delete_add_click(int tag) {
        // The add prompt is the default; any tag other than ADD selects the delete text.
        String _str=getResources().getString(R.string.UIzhuanfaqiTianjiaTishi2);
        if(tag!=ADD){
            _str=getResources().getString(R.string.UIzhuanfaqiShanchuTishi);
        }
        DialogHolder _dialog=new DialogHolder(this);
        TianjiachangyongDialogView _DialogView=new TianjiachangyongDialogView(this,_str,5);
        // Only the add dialog gets the alternate button style and a ZhuanfaqiOptionCallback
        // through setQuxiao2Listener. Both kinds share ZhuanfaqiBindCallback, which receives the
        // tag to tell them apart.
        if(tag == ADD){
            _DialogView.setAnniuStyle();
            _DialogView.setQuxiao2Listener(new ZhuanfaqiOptionCallback(this, _dialog));
        }
        _DialogView.setClick_Listener(new ZhuanfaqiBindCallback(this, _dialog, tag));
        _dialog.show(_DialogView);
    }

    /**
     * 修改转发器名称
     */
    private void ModifyDialog(final int position) {
        Forwarder dev = null;
        // Out-of-range positions, such as -1 or list.size(), return silently with no dialog.
        if (position >=0 && position < list.size()){
            dev = list.get(position);
        }
        if (dev == null) {
            return;
        }
        // 显示对话框
        DialogHolder _dialog=new DialogHolder(this);
        DialogEditview _DialogView=new DialogEditview(this);
        // The edit field starts with the current name. ZhuanfaqiRenameCallback gets both the
        // dialog holder and dev.
        _DialogView.setEditText(dev.getName());
        _DialogView.setClickEditListener(new ZhuanfaqiRenameCallback(this, _dialog, dev));
        _dialog.show(_DialogView, 80);
    }

    /**
     * Closes the swiped row holding v, then opens ShezhiUpdataIPStartActivity. It passes the
     * forwarder's address as ZhuanfaqiId and, when a current scene exists, its controller id. The
     * 10012 result comes back through onActivityResult(), and the method returns false.
     */
    @Override
    /**
     * 跳转到修改IP界面
     */
    public boolean onPortChange(final android.view.View v, final int position) {
        // 隐藏开关
        listView.closeItem((android.view.View) v.getParent(), true);

        Forwarder dev = list.get(position);
        Intent i = new Intent();
        i.putExtra("isZhuanfaqi", true);
        i.putExtra("ZhuanfaqiId", dev.getAddr());
        Controller controller = (new SceneManager2(this)).getCurrentScene();
        if (controller != null) {
            i.putExtra("ControllerId", controller.getControllerId());
        }
        i.setClass(this, ShezhiUpdataIPStartActivity.class);
        startActivityForResult(i, 10012);

        return false;
    }

    /**
     * Same flow as onPortChange(), except ZhuanfaqiId carries getForwarderId() instead of
     * getAddr(). The target is TihuanHuiluActivity, with the same request code 10012.
     */
    @Override
    /**
     * 跳转到替换转发器界面
     */
    public boolean onReplace(final android.view.View v, final int position) {
        // 隐藏开关
        listView.closeItem((android.view.View) v.getParent(), true);

        Forwarder dev = list.get(position);

        Intent i = new Intent();
        i.putExtra("isZhuanfaqi", true);
        i.putExtra("ZhuanfaqiId", dev.getForwarderId());
        i.setClass(this, TihuanHuiluActivity.class);
        startActivityForResult(i, 10012);

        return false;
    }

    /**
     * The row is closed and the chosen forwarder kept in selectedDevice before the delete prompt
     * is shown.
     */
    @Override
    /**
     * 弹出删除转发器提示框
     */
    public boolean onRemove(final android.view.View v, final int position) {
        // 隐藏开关
        listView.closeItem((android.view.View) v.getParent(), true);
        selectedDevice = list.get(position);
        delete_add_click(DELETE);
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes or a cancelled result leave the list and the flag unchanged. A
        // confirmed change marks the data as not yet uploaded and reloads it from storage.
        if (requestCode == 10012 && resultCode == RESULT_OK) {
            AppConfig.autoStart = true;
            refreshList();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        currentActivity=this;
        setContentView(R.layout.activity_zhuanfaqi);
        initContentView();
    }
    /**
     * 实现返回键功能
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            // With autoStart set, the key is consumed and the upload error prompt shown, so the
            // screen stays open.
            if (AppConfig.autoStart)// 数据未上传时返回键处理
            {
                UploadHelper upload = new UploadHelper(this);
                upload.showUploadError(getResources().getString(R.string.StrZhuanfapeizhiShangchuan));
                return true;
            }
            else
            {
                finish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }
    @Override
    protected void onNewIntent(Intent intent) {

        super.onNewIntent(intent);
        int result;
        if(intent!=null){
            // A missing extra reads as 0, so only an explicit -1 triggers the reload.
            result=intent.getIntExtra("isZhuanfaqi", 0);
            if(result==-1){
                AppConfig.autoStart=true;
                refreshList();
            }
        }
    }



    private void initTitleBar() {
        titleBar = (TitleBarUI)findViewById(R.id.title_TB);
        titleBar.setZhongjianText(getResources().getString(R.string.UIZhuanfaSeting));
        titleBar.setLeftImageResources(R.drawable.back);
        titleBar.setRighttImageResources(R.drawable.jia);
        titleBar.setZhuangTaiListener(new TitleBarBackListener(this));
        titleBar.setListener(new ZhuanfaqiFinishListener(this));
    }


    /** 添加view */
    private void initContentView() {
        // Order matters: initListView() creates listView, queryButton and deviceDao, which
        // refreshList() and initListeners() then use.
        initTitleBar();
        initListView();
        refreshList();
        initListeners();
    }

    private void initListeners() {
        queryButton.setOnClickListener(this);
    }

    /**
     * Each call re-reads all items from deviceDao and builds a fresh ControlAdapter with this
     * activity as its operation listener. It also rebinds the long-click listener.
     */
    final void refreshList() {
        list = deviceDao.getItems();
        adapter = new ControlAdapter(this, list);
        adapter.setListener(this);
        listView.setAdapter(adapter);
        listView.setOnItemLongClickListener(this);
    }


    private void initListView() {
        listView = (SwipeListViewData) findViewById(R.id.zhinengkongzhi_LV);
        queryButton = (Button) findViewById(R.id.ChaxunZhuanfa_BT);

        int w_screen = DeviceIconResolver.getScreenWidth(this);
        // The swipe area is four fifths of the screen width, dividing first. A 1080-pixel screen
        // gives 1080 / 5 * 4 = 864, and 1082 also gives 864 through integer division.
        listView.setmRightViewWidth(w_screen / 5 * 4);
        deviceDao = new CommonItemManager(this);
    }

    final void showAddDialog() {
        delete_add_click(ADD);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, android.view.View view, int position, long id) {
        // 显示对话框

        ModifyDialog(position);
        LogUtils.logDebug( "-position--" + position);
        // Returning true consumes the long press so it does not also act as a click.
        return true;
    }

    private void onQueryButtonClick() {
        String _str=getResources().getString(R.string.StrZhuanfapeizhiShangchuan);
        // When there are changes not yet uploaded, the upload dialog appears with upload and
        // ignore choices, and ZhuanfaqiDetailOpener handles the choice. Otherwise the detail
        // screen opens directly.
        if(AppConfig.autoStart) {
            UploadHelper upload=new UploadHelper(this);
            upload.setCallback(new ZhuanfaqiDetailOpener(this));//上传配置
            upload.showUploadDialog(_str,
                    getResources().getString(R.string.act_main_upload), getResources().getString(R.string.act_main_ignore));
        }else{
            openActivity(ZhuanfaqiXiangqingActivity.class, null);
        }
    }

    void renameDevice(Forwarder dev, String newName) {
        // Checks run in order: empty name, more than 20 bytes by CommonUtils.getByteLength,
        // unchanged name ignoring case, then a name already in storage. The first that hits stops
        // the rename, with a toast, or silently when the name is unchanged.
        if (newName.length() == 0) {
            com.PelmeTec.ui.CustomToast.showCenterToast(this, getString(R.string.act_add_device_name_not_null_warning));
            return;
        }
        if (CommonUtils.getByteLength(newName) > 20) {
            com.PelmeTec.ui.CustomToast.showCenterToast(this, getString(R.string.act_add_name_length_limit_warning));
            return;
        }
        // A case-only edit such as Hall to hall is dropped here. This test also keeps the
        // unchanged name from tripping the duplicate check below.
        if (dev.getName().equalsIgnoreCase(newName)) {
            return;
        }
        if (deviceDao.getItemCountByName(newName) != 0) {
            com.PelmeTec.ui.CustomToast.showCenterToast(this, getString(R.string.name_exist));
            return;
        }
        // The in-memory item is renamed first, then stored, then the adapter is told to redraw.
        dev.setName(newName);
        deviceDao.updateItem(dev);
        adapter.notifyDataSetChanged();
    }


}
