/*
 * Shows one channel, found by the "address" intent extra, with its icon, name and address, and
 * asks its controller for signal data shown in a list. queryChannelSignal runs once from onCreate
 * and again on each press of the query button. It clears the list, opens a progress dialog, sends
 * the request with this activity as the ControlCallback, resets the reply state and posts
 * timeoutTask. Replies reach onDeviceResult, which gathers packets in signalMap by packet number
 * until the reported packet count is met and then posts message 1 to uiHandler; failures post
 * message 2 or 6, and a short code-8 reply is resent at most once. buildLoopConfigMap turns the
 * entities of five stores into a name-and-type lookup.
 */
package com.PelmeTec.shezhi.gaoji;

import android.animation.Animator;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import app.protocol.ControlCallback;
import app.store.AreaStore;
import app.store.ChannelGroupStore;
import app.store.ChannelManager2;
import app.store.ControlManager;
import app.store.EntityManager;
import app.store.RoomManager;
import app.store.SceneManager2;
import app.store.SensorManager;
import com.PelmeTec.shezhi.gaoji.entity.LoopConfigEntity;
import com.PelmeTec.shezhi.gaoji.entity.SignalEntity;
import com.PelmeTec.sync.DeviceIconResolver;
import com.PelmeTec.sync.ImageCache;
import com.PelmeTec.sync.ImageSyncManager;
import com.PelmeTec.ui.TitleBarUI;
import com.alibaba.fastjson.JSON;
import com.pelmetec.R;
import com.belvira.icontrol.entities.Area;
import com.belvira.icontrol.entities.Channel;
import com.belvira.icontrol.entities.ChannelGroup;
import com.belvira.icontrol.entities.Scene2;
import com.belvira.icontrol.entities.Sensor;
import com.belvira.tools.StringUtils;
import com.belvira.tools.VersionUtil;
import com.belvira.tools.jichuActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves as the query button's click listener and as the ControlCallback passed with each request,
 * so every reply lands in onDeviceResult.
 */
public class ChaxunXinhaoActivity extends jichuActivity implements View.OnClickListener, ControlCallback {
    ListView listView;
    /**
     * Shared with the adapter: initAdapter hands this list to SignalAdapter, and
     * queryChannelSignal clears it and hands it back before each new query.
     */
    List<SignalEntity> signals = null;

    private TitleBarUI titleBar;
    private String address;

    com.PelmeTec.shezhi.gaoji.adapter.SignalAdapter adapter;
    private ImageView icon;
    private TextView nameView;
    private TextView addressView;
    private ImageCache imageLoader;
    private ControlManager controllerApi;
    SceneManager2 controllerStore;
    private ChannelManager2 channelStore;
    SensorManager sensorStore;
    private RoomManager lightStore;
    private EntityManager circuitStore;
    private AreaStore curtainStore;
    private ChannelGroupStore groupStore;
    private Channel channel;
    /**
     * Packets of the current query keyed by their packet number as text, so a repeated number is
     * stored once and the map size counts distinct packets.
     */
    Map<String, SignalEntity> signalMap;
    ProgressDialog progressDialog;

    int replyCount = 0;
    boolean querying = false;
    int packetLimit = 15;
    Handler handler = new Handler();
    Runnable timeoutTask = new ChaxunXinhaoTimeoutRunnable(this);
    /**
     * Receives messages 1, 2 and 6 from onDeviceResult, with any result code in arg1.
     */
    Handler uiHandler = new ChaxunXinhaoHandler(this);
    /**
     * Counts resends made after a short code-8 reply; a resend happens only while it is 0.
     */
    private int retries = 0;
    private boolean finished = false;

    /**
     * Packet count from the latest packet with a nonzero pkt_cnt; stays -1 until such a packet
     * arrives, and the code-8 branch compares the map size against it.
     */
    private int expectedCount = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chaxun_xinhao);
        // initViews must run first, because initAdapter starts a query that needs listView, the
        // stores and channel set here.
        initViews();
        initAdapter();
        bindClickListeners();
    }

    private void initViews() {
        initTitleBar();
        readIntentAddress();

        listView = (ListView) findViewById(R.id.Beikong_lV);
        icon = (ImageView) findViewById(R.id.biaozhi);
        nameView = (TextView) findViewById(R.id.name_TV);
        addressView = (TextView) findViewById(R.id.addr_TV);

        imageLoader = new ImageCache(this);
        controllerApi = ControlManager.getInstance(this);
        channelStore = new ChannelManager2(this);
        controllerStore = new SceneManager2(this);
        sensorStore = new SensorManager(this);
        circuitStore = new EntityManager(this);
        lightStore = new RoomManager(this);
        curtainStore = new AreaStore(this);
        groupStore = new ChannelGroupStore(this);

        // Without an address extra, channel stays null, so queryChannelSignal returns at once and
        // the list stays empty.
        if (!StringUtils.isEmpty(address)) {
            channel = channelStore.findChannelByAddress(address);
        }
    }

    private void initTitleBar() {
        titleBar = (TitleBarUI) findViewById(R.id.titlebarUI);
        titleBar.setZhongjianText(getString(R.string.UI_tishi_xinhaoqiangdu));
        titleBar.setLeftImageResources(R.drawable.back);
        titleBar.setListener(new ChaxunXinhaoCloseListener(this));
    }

    private void readIntentAddress() {
        Intent intent = getIntent();
        address = intent.getStringExtra("address");
    }

    private void initAdapter() {
        signals = new ArrayList<SignalEntity>();
        adapter = new com.PelmeTec.shezhi.gaoji.adapter.SignalAdapter(this, signals);
        listView.setAdapter(adapter);
        queryChannelSignal();
    }

    private void bindClickListeners() {
        findViewById(R.id.chaxun_BT).setOnClickListener(this);
    }

    private void showChannelInfo() {
        if (channel == null || channel.getAddress() == null)
            return;

        // Icon choice, first match wins: description as an image path (cached copy, else an
        // ImageSyncManager load), then imageid as a number mapped by getLightIcon, then a fixed
        // icon when forward is nonzero, else the icon for the channel type.
        String imgpath = channel.getDescription();
        if (!VersionUtil.isBlank(imgpath)) {

            boolean isvisiable = imageLoader.displayImage(imgpath, ".jpg", 1, icon);

            if (!isvisiable) {
                ImageSyncManager.loadImageIntoImageView(this, imgpath, icon, 1);
            }
        } else {
            String imageId = channel.getImageid();
            if (!VersionUtil.isBlank(imageId)) {
                // imageid must be numeric text; a value such as "abc" makes parseInt throw
                // NumberFormatException, which nothing here catches.
                int resId = Integer.parseInt(imageId);
                int iconRes = imageLoader.getLightIcon(resId);
                icon.setImageResource(iconRes);
            } else {
                int type = channel.getChannelType();
                if (channel.getForward() != 0) {

                    icon.setImageResource(R.drawable.juxing2);
                } else {
                    icon.setImageResource(DeviceIconResolver.getDeviceIcon(type));
                }
            }
        }
        // Name and address are written only when non-blank, so blank values leave the previous
        // text in place.
        if (!VersionUtil.isBlank(channel.getName()))
            nameView.setText("" + channel.getName());
        String addr = channel.getAddress();
        if (!VersionUtil.isBlank(addr))
            addressView.setText("" + addr);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.chaxun_BT: {
                queryChannelSignal();
                break;
            }
        }
    }

    public void startAnimation(View view) {
        view.setVisibility(View.VISIBLE);
        // Below Lollipop the view is only made visible, with no reveal.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            // x holds the height and y the width, so the reveal is centred at (width/2, height/2).
            int x = view.getHeight();
            int y = view.getWidth();

            // A view not yet laid out reports 0, so width falls back to the display width and
            // height to 45 dp; a 0 by 0 view on a 1080-pixel display gives centre (540,
            // dpToPx(45)/2) and end radius 1080, the larger side.
            if (y == 0) {
                y = getWindowManager().getDefaultDisplay().getWidth();
            }
            if (x == 0) {
                x = dpToPx(45);
            }
            int endRadius = x > y ? x : y;
            // 定义揭露动画效果.参数分别为:要显示的view,中心点x,中心点y,动画开始的半径,动画结束的半径
            Animator animator = ViewAnimationUtils.createCircularReveal(
                    view, y / 2, x / 2, 0, endRadius);

            // 0x320 is 800 milliseconds.
            animator.setDuration(0x320);
            animator.start();
        }
    }

    private void queryChannelSignal() {
        // With no channel or no address, nothing is sent, no dialog opens and the list keeps its
        // rows.
        if (channel == null || channel.getAddress() == null) {
            return;
        }

        showChannelInfo();
        // Old rows are dropped and the empty list pushed to the adapter, so they disappear as soon
        // as a new query starts.
        signals.clear();
        adapter.setSignals(signals);
        adapter.notifyDataSetChanged();

        progressDialog = ProgressDialog.show(this, null, getResources().getString(R.string.UI_tishi_xinhaoqiangdu_title) + ", "
                + getResources().getString(R.string.str_please_wait) + "...");

        controllerApi.sendPToController(channel.getControllerId(), channel.getAddress(), this);

        // finished is cleared so this query can post message 1 again after an earlier one
        // completed.
        finished = false;
        replyCount = 0;
        querying = true;

        // post queues timeoutTask to run as soon as the looper reaches it, not after a delay; any
        // waiting happens inside the task.
        handler.post(timeoutTask);

        // A fresh map per query, so packets from an earlier query are not counted.
        signalMap = new HashMap<String, SignalEntity>();
    }

    @Override
    public void onDeviceResult(int resultcode, String msg, Object result) {
        // Three cases by resultcode: 0 carries a packet, 8 checks whether enough packets arrived,
        // and any other code posts message 2 with the code in arg1.
        if (resultcode == 0) {
            if (result != null) {
                try {
                    // Parsed as a JSON array of SignalEntity and only the first element is used; a
                    // parse error is printed and the reply ignored.
                    List<SignalEntity> signalsList = JSON.parseArray(result
                            .toString(), SignalEntity.class);

                    if (signalsList != null && signalsList.size() > 0) {
                        SignalEntity signal = signalsList.get(0);
                        // Packets with pkt_cnt 0 are ignored; with pkt_cnt 3 and packet numbers 1,
                        // 2, 2, 3 the map grows 1, 2, 2, 3 and message 1 goes out on the third
                        // distinct packet.
                        if (signal != null && signal.getPkt_cnt() != 0) {
                            expectedCount = signal.getPkt_cnt();
                            if (signalMap != null
                                    && !signalMap.containsKey("" + signal.getPkt_num())) {

                                signalMap.put("" + signal.getPkt_num(), signal);
                            }

                            // finished keeps message 1 to one post per query even when more
                            // packets follow.
                            if (signalMap.size() >= signal.getPkt_cnt()
                                    && !finished) {
                                finished = true;
                                uiHandler.sendEmptyMessage(1);
                            }
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } else {
                // Code 0 without a result posts message 6 with arg1 0.
                Message msg2 = new Message();
                msg2.arg1 = resultcode;
                msg2.what = 6;
                uiHandler.sendMessage(msg2);

            }
            return;
        } else if (resultcode == 8) {

            if (signalMap.size() >= expectedCount) {
                if (!finished) {
                    finished = true;
                    uiHandler
                            .sendEmptyMessage(1);
                }
            } else {
                // One resend: the counter is bumped, replyCount zeroed, the calling thread paused
                // 300 ms, then the same request sent again; a later short code-8 reply posts
                // message 2.
                int retries = this.retries;
                if (retries < 1) {
                    this.retries = retries + 1;
                    this.replyCount = 0;

                    try {
                        Thread.sleep(300);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    controllerApi.sendPToController(
                            channel.getControllerId(), channel.getAddress(), this);
                } else {
                    Message msg2 = new Message();
                    msg2.arg1 = resultcode;
                    msg2.what = 2;
                    uiHandler.sendMessage(msg2);
                }
            }
        } else {
            Message msg2 = new Message();
            msg2.arg1 = resultcode;
            msg2.what = 2;
            uiHandler.sendMessage(msg2);
        }
    }

    /**
     * Maps a device key to its name and a xunitype number: circuitStore (2) keyed by getIcon,
     * lightStore (1) and curtainStore (3) by address, groupStore (4) by virtual address,
     * sensorStore (0) by address. Later stores replace earlier entries with the same key, so a
     * sensor sharing a light's address ends up typed 0.
     */
    final Map<String, LoopConfigEntity> buildLoopConfigMap() {
        Map map = new HashMap();

        List<Scene2> circuits = circuitStore.listAll();
        for (int i = 0; i < circuits.size(); i++) {
            LoopConfigEntity entity = new LoopConfigEntity();
            entity.name = circuits.get(i).getName();
            entity.xunitype = 2;
            map.put(circuits.get(i).getIcon(), entity);
        }

        List<Area> lights = lightStore.listAll();
        for (int i = 0; i < lights.size(); ++i) {
            LoopConfigEntity entity = new LoopConfigEntity();
            entity.name = lights.get(i).getName();
            entity.xunitype = 1;
            map.put(lights.get(i).getAddress(), entity);
        }

        List<Area> curtains = curtainStore.loadAreas();
        for (int i = 0; i < curtains.size(); ++i) {
            LoopConfigEntity entity = new LoopConfigEntity();
            entity.name = curtains.get(i).getName();
            entity.xunitype = 3;
            map.put(curtains.get(i).getAddress(), entity);
        }

        List<ChannelGroup> groups = groupStore.loadGroupList();
        for (int i = 0; i < groups.size(); ++i) {
            LoopConfigEntity entity = new LoopConfigEntity();
            entity.name = groups.get(i).getName();
            entity.xunitype = 4;
            map.put(groups.get(i).getVirtualaddr(), entity);
        }

        List<Sensor> sensors = sensorStore.listAll();
        for (int i = 0; i < sensors.size(); ++i) {
            LoopConfigEntity entity = new LoopConfigEntity();
            entity.name = sensors.get(i).getName();
            entity.xunitype = 0;
            map.put(sensors.get(i).getAddress(), entity);
        }

        return map;
    }
}
