/*
 * Shows a forwarder configuration as a device list and lets the user save it back. On create, a
 * ConfigCodec is set up with this activity as its config callback and status listener, and
 * loadData starts a LoadingTask and requests the configuration. Codec callbacks arrive as messages
 * to ZhuanfaqiResultHandler; a received or selected config is stored in selectedConfig before
 * message 1 is posted. applyConfig copies the config's devices into the list the adapter holds,
 * and refreshData sends selectedConfig back through the codec.
 */
package com.PelmeTec.shezhi.kongzhiqi;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ListView;

import com.PelmeTec.shezhi.kongzhiqi.adapter.DeviceAdapter;
import com.PelmeTec.shezhi.kongzhiqi.protocol.ConfigCodec;
import com.PelmeTec.shezhi.kongzhiqi.protocol.ConfigEntity;
import com.PelmeTec.shezhi.kongzhiqi.view.ZhuanfaItemView;
import com.PelmeTec.sync.LoadingTask;
import com.PelmeTec.ui.TitleBarUI;
import com.PelmeTec.view.TianjiachangyongDialogView;
import com.pelmetec.R;
import com.belvira.icontrol.entities.common.Forwarder;
import com.belvira.tools.DialogHolder2;
import com.belvira.tools.jichuActivity;

import java.util.ArrayList;
import java.util.List;

public class ZhuanfaqiXiangqingActivity extends jichuActivity implements ConfigCodec.ConfigCallback, ConfigCodec.StatusListener, ZhuanfaItemView.OnForwarderSelectedListener {
    private ListView listView;
    private DeviceAdapter adapter;

    private TitleBarUI titleBar;
    private List<Forwarder> items;
    LoadingTask loadTask;
    /**
     * Set to true whenever a load or a send starts.
     */
    boolean loading;
    private ConfigCodec presenter;
    /**
     * Last configuration reported by the codec or picked in a row; refreshData sends nothing while
     * it is null.
     */
    ConfigEntity selectedConfig;

    Handler handler = new ZhuanfaqiResultHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        jichuActivity.currentActivity = this;
        setContentView(R.layout.activity_zhuanfaqi__xiangqing_);
        initViews();
    }

    private void loadData()
    {
        loading = true;
        loadTask = new LoadingTask(this);
        loadTask.setDialogEnabled(true);
        loadTask.setResultListener(new ZhuanfaqiTimeoutListener(this));
        // The loading task is started with 15 and its result goes to the listener set above,
        // before the request goes out.
        loadTask.execute(new Integer[] {Integer.valueOf(15)});
        presenter.requestConfig();
    }

    final void refreshData() {
        if (selectedConfig != null) {
            loading = true;
            loadTask = new LoadingTask(this);
            loadTask.setDialogEnabled(true);
            loadTask.setResultListener(new ZhuanfaqiTimeoutWatcher(this));
            loadTask.execute(new Integer[] {Integer.valueOf(15)});
            presenter.sendConfig(selectedConfig);
        }
    }

    private void initTitleBar()
    {
        titleBar = ((TitleBarUI)findViewById(R.id.title_TB));
        titleBar.setZhongjianText(getResources().getString(R.string.UIZhuanfaSeting));
        titleBar.setLeftImageResources(R.drawable.back);
        titleBar.setRightTextcolor(getResources().getString(R.string.str_save), R.color.baise);
        titleBar.setListener(new ZhuanfaqiDialogCallback(this));
    }

    private void initViews()
    {
        initTitleBar();
        initList();
        initAdapter();
        placeholder();
    }

    private void initAdapter()
    {
        if (items == null)
            items = new ArrayList();
        else
            items.clear();
        // loadData runs before the adapter exists; the adapter is then built on the same items
        // list, which applyConfig refills in place.
        loadData();
        adapter = new DeviceAdapter(this, items);
        adapter.setUpdateListener(this);
        listView.setAdapter(adapter);
    }

    private void initList()
    {
        listView = ((ListView)findViewById(R.id.ListView));
        presenter = new ConfigCodec(this);
        presenter.encodeForward(this);
        presenter.setListener(this);
    }

    private void placeholder()
    {
    }

    final void showSaveDialog() {
        DialogHolder2 deleteDialog = new DialogHolder2(this);
        TianjiachangyongDialogView tianjiaDialogView;
        // The message and button labels are chosen by locale country: CN gets Chinese, any other
        // country gets English.
        if (getResources().getConfiguration().locale.getCountry().equalsIgnoreCase("CN")) {
            tianjiaDialogView = new TianjiachangyongDialogView(this, "您确定要保存转发配置吗？", 5);
            tianjiaDialogView.setanniu("保存", "取消");
        } else {
            tianjiaDialogView = new TianjiachangyongDialogView(this, "Are you sure you want to save the forwarding configuration ?", 5);

            tianjiaDialogView.setanniu("Preservation", "Cancel");
        }
        tianjiaDialogView.setClick_Listener(new ZhuanfaqiConfirmListener(this, deleteDialog));
        deleteDialog.show(tianjiaDialogView);
    }

    void applyConfig(ConfigEntity config)
    {
        if (items == null)
            items = new ArrayList();
        else
            items.clear();
        // A null config or device list leaves the list empty; the adapter is updated only once it
        // exists.
        if ((config != null) && (config.getDevices() != null)) {
            for (Forwarder dev : config.getDevices()) {
                items.add(dev);
            }
        }
        if (adapter != null) {
            adapter.setConfig(config);
            adapter.setDevices(items);
        }
    }

    @Override
    public void onStatus(int status) {
        // Status 0 becomes message 2; any other status is sent as message 0 with the status in
        // arg1.
        if (status == 0) {
            handler.sendEmptyMessage(2);
        } else {
            Message msg = new Message();
            msg.what = 0;
            msg.arg1 = status;
            handler.sendMessage(msg);
        }
    }

    @Override
    public void onConfig(ConfigEntity config, int status)
    {
        // The status message is posted first, so the handler gets it before message 1 for a
        // non-null config.
        Message msg = new Message();
        msg.what = 0;
        msg.arg1 = status;
        handler.sendMessage(msg);

        if (config != null) {
            selectedConfig = config;
            handler.sendEmptyMessage(1);
        }
    }

    @Override
    public void onForwarderSelected(ConfigEntity config)
    {
        if (config != null) {
            selectedConfig = config;
            handler.sendEmptyMessage(1);
        }
    }
}
