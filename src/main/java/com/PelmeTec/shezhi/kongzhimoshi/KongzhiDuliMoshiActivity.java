/*
 * Lists the stored control modes from ControlModelDao and labels each with the sensor gateway it
 * runs on. Adding, editing, testing, enabling and deleting modes run through dialogs and child
 * activities. onCreate builds the views and DAOs before loadModes, which needs them. Small
 * listener classes call back into the package-private methods here. Child screens started with
 * startActivityForResult report back through onActivityResult, where a refresh reloads the whole
 * list. The modes list and the adapter are rebuilt together by loadModes and shared with those
 * listeners, which change and notify them.
 */
package com.PelmeTec.shezhi.kongzhimoshi;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import app.store.SensorManager;
import com.PelmeTec.sync.LanguageUtil;
import com.PelmeTec.sync.LoadingDialog;
import com.PelmeTec.common.db.dao.ChannelItemDao;
import com.PelmeTec.common.db.dao.ConditionDao;
import com.PelmeTec.common.db.dao.ControlModelDao;
import com.PelmeTec.common.db.dao.ControlModelItemDao;
import com.PelmeTec.common.db.dao.ZiItemDao;
import com.PelmeTec.common.db.entity.ConModelEntity;
import com.PelmeTec.shezhi.huilu.SousuoHuiluActivity;
import com.PelmeTec.shezhi.kongzhimoshi.adapter.SceneListAdapter;
import com.PelmeTec.shezhi.kongzhimoshi.dialog.ModeTestController;
import com.PelmeTec.shezhi.kongzhimoshi.model.SwitchConfig;
import com.PelmeTec.shezhi.kongzhimoshi.view.XuanzeSmartSwitchView;
import com.PelmeTec.ui.TitleBarUI;
import com.PelmeTec.view.SwipeListView;
import com.PelmeTec.view.TianjiachangyongDialogView;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.pelmetec.R;
import com.belvira.icontrol.entities.Sensor;
import com.belvira.tools.DialogHolder;
import com.belvira.tools.StringUtils;
import com.belvira.tools.jichuActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Also acts as SceneListAdapter's item listener, so row taps arrive in onItemClick and
 * onItemAction.
 */
public class KongzhiDuliMoshiActivity extends jichuActivity implements View.OnClickListener, SceneListAdapter.OnSceneItemActionListener {
    LoadingDialog loadingDialog;
    SceneListAdapter adapter;
    ControlModelDao controlDao;
    Handler handler;
    /**
     * Set in onCreate to the most recently created activity and not cleared in this class.
     */
    public static KongzhiDuliMoshiActivity instance = null;
    /**
     * Gateway address used by the wurenTV tap. It is set from a REQUEST_ADDRESS result, or by
     * ResultHandler from the addr field of a JSON reply.
     */
    String address;
    private ChannelItemDao deviceDao;
    private ConditionDao roomDao;
    private ControlModelItemDao sceneDao;
    private List<SwitchConfig> modes;
    private RequestQueue requestQueue;
    private SensorManager sensorManager;
    private TitleBarUI titleBar;
    /**
     * Request codes for startActivityForResult; onActivityResult switches on these three values.
     */
    private final int REQUEST_ADDRESS = 39321;
    private final int REQUEST_REFRESH = 39320;
    private final int REQUEST_SEARCH = 39319;
    private SwipeListView listView;
    private long timeoutMillis = 1000;
    private ZiItemDao timerDao;

    public KongzhiDuliMoshiActivity() {
        // Created in the constructor, so the handler exists before onCreate. ResultHandler writes
        // address and dismisses loadingDialog.
        handler = new ResultHandler(this);
    }

    /**
     * address is null when the selector is opened from the title bar, or holds the address
     * returned by the search screen.
     */
    private void showSmartSwitchSelector(String address) {
        DialogHolder dialog = new DialogHolder(this);
        XuanzeSmartSwitchView view = new XuanzeSmartSwitchView(this, address);
        // The selector's callback either reopens the add dialog at step 1 or opens
        // UnidentifiedActivity for the chosen sensor's address.
        view.setXuanzeSmartSwitchListener(new SensorSelectListener(this, dialog));
        dialog.show(view);
    }

    /**
     * Step 0 is the prompt shown when no sensor exists and has two buttons. Any other step shows a
     * single next button and hides cancel.
     */
    final void showAddModeDialog(int step) {
        DialogHolder dialog = new DialogHolder(this);
        String title = step == 0 ? getResources().getString(R.string.UITishiTianjiaSS)
                : getResources().getString(R.string.UITianjiaSmartSwitch);
        TianjiachangyongDialogView view = new TianjiachangyongDialogView(this, title, 6);
        view.setcontext(getResources().getString(R.string.UITianjiaShuomingBySS));
        
        if (step == 0) {
            view.setanniu(getResources().getString(R.string.title_left_add), 
                         getResources().getString(R.string.cancel));
        } else {
            view.setanniu(getResources().getString(R.string.next_step));
            view.setgone_quxiao();
        }
        view.setClick_Listener(new AddModeDialogListener(this, dialog));
        dialog.show(view);
    }

    /**
     * Title bar settings tap: opens the selector with no preset address.
     */
    final void onAddClicked() {
        showSmartSwitchSelector(null);
    }

    private void bindClickListeners() {
        findViewById(R.id.wurenTV).setOnClickListener(this);
        findViewById(R.id.qiyeTV).setOnClickListener(this);
    }

    private void initViews() {
        listView = findViewById(R.id.moshi_list_LL);
        initTitleBar();
        
        // Pull-to-refresh and pull-to-load are both off. The list changes through loadModes and
        // adapter notifications instead.
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(false);
        
        // The DAOs and SensorManager must exist before loadModes runs, which is why onCreate calls
        // initViews first.
        requestQueue = Volley.newRequestQueue(this);
        sensorManager = new SensorManager(this);
        controlDao = new ControlModelDao(this);
        sceneDao = new ControlModelItemDao(this);
        timerDao = new ZiItemDao(this);
        deviceDao = new ChannelItemDao(this);
        roomDao = new ConditionDao(this);
    }

    private void initTitleBar() {
        titleBar = findViewById(R.id.gaoji_TB);
        titleBar.setZhongjianText(getResources().getString(R.string.UIGongzuoMoshi));
        titleBar.setLeftImageResources(R.drawable.back);
        titleBar.setRighttImageResources(R.drawable.jia);
        titleBar.setListener(new ActivityNavListener(this));
    }

    final void openSearchActivity() {
        Intent intent = new Intent(this, SousuoHuiluActivity.class);
        // A RESULT_OK from this screen is handled under REQUEST_SEARCH, which reopens the selector
        // with the returned Address.
        intent.putExtra("sousuoSmartSwitchflag", true);
        startActivityForResult(intent, REQUEST_SEARCH);
    }

    public void loadModes() {
        // The area 290 sensors decide two things. If there are none, the add prompt is shown and
        // loading still goes on. Otherwise the first sensor's address becomes the default gateway.
        List<Sensor> sensors = sensorManager.listByArea(290);
        if (sensors == null || sensors.size() == 0) {
            showAddModeDialog(0);
        }
        
        String defaultGateway = "";
        if (sensors != null && sensors.size() > 0 && sensors.get(0) != null) {
            defaultGateway = sensors.get(0).getAddress();
        }
        
        // Each call builds a new list and a new adapter, replacing those set by earlier calls.
        modes = new ArrayList<>();
        List<ConModelEntity> entities = controlDao.getAllModels();
        
        for (int i = 0; i < entities.size(); i++) {
            ConModelEntity entity = entities.get(i);
            SwitchConfig config = new SwitchConfig();
            String modelName = entity.getSpare2();
            String displayName = null;
            
            // Types 2 to 8 each map to a localized default name; any other type leaves displayName
            // null.
            switch (entity.getModelType()) {
                case 2:
                    displayName = getResources().getString(R.string.UIwurenmoshi);
                    break;
                case 3:
                    displayName = getResources().getString(R.string.UIqiyemoshi);
                    break;
                case 4:
                    displayName = getResources().getString(R.string.UIhuanyingmoshi);
                    break;
                case 5:
                    displayName = getResources().getString(R.string.UIwenxinmoshi);
                    break;
                case 6:
                    displayName = getResources().getString(R.string.UIkongtiaojieneng);
                    break;
                case 7:
                    displayName = getResources().getString(R.string.UIzidongtiaojiemoshi);
                    break;
                case 8:
                    displayName = getResources().getString(R.string.UIwurenmoshi_zengqiang);
                    break;
            }
            
            // spare3 "1" marks a mode that is switched off
            config.selected = true;
            if (!StringUtils.isEmpty(entity.getSpare3()) && "1".equalsIgnoreCase(entity.getSpare3())) {
                config.selected = false;
            }
            
            // A mode with no stored name gets its type's default name written back through
            // updateSpare2, so later loads read it directly. For an unmapped type, displayName is
            // still null here.
            if (StringUtils.isEmpty(modelName)) {
                controlDao.updateSpare2(entity.getControlModelId(), displayName);
                modelName = displayName;
            }
            
            config.setCode(modelName);
            config.setType(entity.getModelType());
            config.setRemark(entity.getGateway());
            // index holds the database id, which deleteMode, the edit intent and the test
            // controller all use.
            config.setIndex(entity.getControlModelId());
            
            // The sensor is looked up before the address is checked. The lookup never returns
            // null: an unknown address gives a Sensor without a name.
            Sensor sensor = sensorManager.getByAddress(config.getRemark());
            // Example: gateway "ABC" with a named sensor shows the platform label followed by the
            // sensor's name. With an unnamed sensor it shows the label followed by "ABC".
            if (!StringUtils.isEmpty(config.getRemark()) && !"00000000".equalsIgnoreCase(config.getRemark())) {
                if (!StringUtils.isEmpty(sensor.getName())) {
                    config.setValue(getResources().getString(R.string.UIYunxinpingtai) + "：" + sensor.getName());
                } else {
                    config.setValue(getResources().getString(R.string.UIYunxinpingtai) + "：" + config.getRemark());
                }
            } else if (StringUtils.isEmpty(defaultGateway)) {
                // With no usable gateway and no area 290 sensor, the row shows the UIweibeizhixing
                // string and storage is left unchanged.
                config.setValue(getResources().getString(R.string.UIweibeizhixing));
            } else {
                // A mode with no gateway, or with the all-zero address, is bound to the first
                // sensor's address and saved. The name shown comes from the sensor found for the
                // new address.
                entity.setGateway(defaultGateway);
                controlDao.updateModel(entity);
                config.setRemark(entity.getGateway());
                sensor = sensorManager.getByAddress(config.getRemark());
                if (!StringUtils.isEmpty(sensor.getName())) {
                    config.setValue(getResources().getString(R.string.UIYunxinpingtai) + "：" + sensor.getName());
                } else {
                    config.setValue(getResources().getString(R.string.UIYunxinpingtai) + "：" + config.getRemark());
                }
            }
            modes.add(config);
        }
        
        adapter = new SceneListAdapter(this, modes);
        adapter.setItemListener(this);
        listView.setAdapter(adapter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        
        // Results for any other request code are ignored.
        switch (requestCode) {
            case REQUEST_ADDRESS:
                if (resultCode == RESULT_OK && data != null) {
                    // Only RESULT_OK with data updates address; any other return keeps the old
                    // value.
                    address = data.getStringExtra("Address");
                }
                break;
                
            case REQUEST_REFRESH:
                // The reload runs whatever the resultCode, so backing out of the edit screen still
                // refreshes the list.
                loadModes();
                break;
                
            case REQUEST_SEARCH:
                if (resultCode == RESULT_OK) {
                    // On RESULT_OK the selector is reopened even when data is null, and then it
                    // gets a null address.
                    String search = data != null ? data.getStringExtra("Address") : null;
                    showSmartSwitchSelector(search);
                }
                break;
        }
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        // With no address known, the tap goes to handleEmptyAddress(0) instead of opening the
        // screen.
        if (view.getId() == R.id.wurenTV) {
            if (StringUtils.isEmpty(address)) {
                handleEmptyAddress(0);
                return;
            }
            Intent intent = new Intent(this, UnidentifiedActivity.class);
            intent.putExtra("Address", address);
            startActivity(intent);
            return;
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_kongzhi_duli_moshi);
        // instance is set before initViews and loadModes run.
        instance = this;
        initViews();
        loadModes();
        bindClickListeners();
    }

    /**
     * Type 8 is passed as KONGZHIMOSHIFLAG for a newly picked sensor. REQUEST_REFRESH makes the
     * list reload when the screen returns.
     */
    final void openAddressEdit(String address) {
        Intent intent = new Intent();
        intent.setClass(this, UnidentifiedActivity.class);
        intent.putExtra("KONGZHIMOSHIFLAG", 8);
        intent.putExtra("Address", address);
        startActivityForResult(intent, REQUEST_REFRESH);
    }

    /**
     * Deletes the mode row and the rows tied to its id in the four related DAOs. It then removes
     * the first element of modes that equals mode and redraws the list.
     */
    void deleteMode(SwitchConfig mode) {
        // Only the id is set on the entity passed to deleteModel.
        ConModelEntity entity = new ConModelEntity();
        entity.setControlModelId(mode.getIndex());
        controlDao.deleteModel(entity);
        sceneDao.deleteByModelId(mode.getIndex());
        timerDao.deleteByModelId(mode.getIndex());
        roomDao.deleteByModelId(mode.getIndex());
        deviceDao.deleteByModelId(mode.getIndex());
        modes.remove(mode);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(View view, int position) {
        // The row's parent view is passed to scrollItem before the dialog opens. Action 0 means
        // cancel in that dialog starts the mode test rather than deleting at once.
        listView.scrollItem((View) view.getParent(), true);
        confirmDelete(modes.get(position), 0);
    }

    void showModeOptions(SwitchConfig mode) {
        if (mode == null) return;
        
        // The test result arrives in ModeOptionListener. Progress 0 deletes the mode, and any
        // other value asks again with action 1.
        ModeTestController controller = new ModeTestController(this);
        controller.setCallback(new ModeOptionListener(this, mode));
        // remark holds the gateway address, type the mode type and index the database id.
        controller.startTest(mode.getRemark(), mode.getType(), mode.getIndex());
    }

    @Override
    public void onItemAction(View view, int position, int action) {
        SwitchConfig mode = modes.get(position);
        
        // Action 0 opens the editor for this mode, passing type, id and gateway; REQUEST_REFRESH
        // reloads the list on return.
        if (action == 0) {
            Intent intent = new Intent();
            // UnidentifiedActivity edits a mode of any type; it reads the type from KONGZHIMOSHIFLAG.
            intent.setClass(this, UnidentifiedActivity.class);
            intent.putExtra("KONGZHIMOSHIFLAG", mode.getType());
            intent.putExtra("KONGZHIMOSHIID", mode.getIndex());
            intent.putExtra("Address", mode.getRemark());
            startActivityForResult(intent, REQUEST_REFRESH);
        } else {
            ModeTestController controller = new ModeTestController(this);
            controller.setCallback(new ToggleEnabledListener(this, mode));
            List<ConModelEntity> list = controlDao.getModelsById(mode.getIndex());
            if (list != null && list.size() > 0) {
                ConModelEntity entity = list.get(0);
            }
        }
    }

    private void handleEmptyAddress(int value) {
    }

    /**
     * Action 1 picks the failed-setup wording, and any other value picks the plain delete
     * question. The language check chooses between the English and the Chinese text.
     */
    void confirmDelete(SwitchConfig mode, int action) {
        if (mode == null) return;
        
        DialogHolder dialog = new DialogHolder(this);
        String title;
        
        if (action == 1) {
            title = !LanguageUtil.isChinese(this) 
                ? "SmartSwitch setting was not successful. Are you sure you want to delete this control mode?" 
                : "SmartSwitch设置未成功，确定要删除该控制模式吗？";
        } else {
            title = !LanguageUtil.isChinese(this) 
                ? "Are you sure you want to delete this control mode?" 
                : "您确定要将该控制模式删除吗？";
        }
        
        TianjiachangyongDialogView view = new TianjiachangyongDialogView(this, title, 5);
        // DeleteConfirmListener gets the same action, so it knows whether cancel deletes or runs
        // the test.
        view.setClick_Listener(new DeleteConfirmListener(this, dialog, action, mode));
        dialog.show(view);
    }
}
