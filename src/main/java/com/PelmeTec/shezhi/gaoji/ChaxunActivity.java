/*
 * Shows one channel, looked up from the "address" intent extra, and asks its controller for the
 * loop configuration stored for it. Each received entry is checked against the programs, scenes
 * and areas stored on the phone for that channel and its group. onCreate runs initViews to load
 * the channel and its related records, then setupList creates the adapter and starts the first
 * query at once. Reply packets arrive in onSensorInfoResult and are collected by packet number in
 * entityMap until pkt_cnt of them are held; results then go to handler as numbered messages.
 * normalizeEntity cleans up each entry and sets isnormal using one of three matchers, chosen by
 * ctrl_type. The push button sends the channel address to the controller, and the group and conf
 * callbacks clear the shared pushing flag.
 */
package com.PelmeTec.shezhi.gaoji;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.protocol.ConfCallback;
import app.protocol.GroupCallback;
import app.protocol.SensorInfoCallback;
import app.store.AreaStore;
import app.store.ChannelGroupStore;
import app.store.ChannelManager;
import app.store.ChannelManager2;
import app.store.ColorTempStore;
import app.store.ControlManager;
import app.store.EntityManager;
import app.store.MatchManager;
import app.store.ProgramStore;
import app.store.RecordManager;
import app.store.RoomManager;
import app.store.SceneManager2;
import app.store.SensorManager;

import com.PelmeTec.sync.DeviceIconResolver;
import com.PelmeTec.sync.ImageCache;
import com.PelmeTec.sync.ImageSyncManager;
import com.PelmeTec.sync.SensorTextFormatter;
import com.PelmeTec.shezhi.gaoji.adapter.LoopEntityAdapter;
import com.PelmeTec.shezhi.gaoji.entity.LoopConfigEntity;
import com.PelmeTec.ui.TitleBarUI;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.pelmetec.R;
import com.belvira.icontrol.entities.Area;
import com.belvira.icontrol.entities.AreaChannelItem;
import com.belvira.icontrol.entities.AreaSensorItem;
import com.belvira.icontrol.entities.Channel;
import com.belvira.icontrol.entities.ChannelGroup;
import com.belvira.icontrol.entities.ChannelGroupItem;
import com.belvira.icontrol.entities.ChannelRelation;
import com.belvira.icontrol.entities.ControlMatchSensorItem;
import com.belvira.icontrol.entities.ControlProgram;
import com.belvira.icontrol.entities.Controller;
import com.belvira.icontrol.entities.Scene2;
import com.belvira.icontrol.entities.SceneChannelItem;
import com.belvira.icontrol.entities.SceneSensorItem;
import com.belvira.icontrol.entities.Sensor;
import com.belvira.icontrol.entities.common.SensorTypes;
import com.belvira.tools.HexUtils;
import com.belvira.tools.StringUtils;
import com.belvira.tools.VersionUtil;
import com.belvira.tools.jichuActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;

/**
 * Serves as the click listener for the card and both buttons, and as the callback for three
 * protocol replies; each reply is turned into a message code for handler rather than touching
 * views directly.
 */
public class ChaxunActivity extends jichuActivity implements View.OnClickListener, SensorInfoCallback,GroupCallback,ConfCallback {

    private TitleBarUI titleBar;
    private LinearLayout m_cardview_1;
    ListView lvzhuji;
    private ImageView biaozhi;
    private TextView name_TV;
    private TextView addr_TV;
    TextView shaixuan_TV;
    TextView Tuisongzhuji_TV;
    TextView kaiguan_peizhi_TV;
    TextView xuni_peizhi_TV;
    TextView shangdianzhaungtai_TV;
    Button btTuisong;
    private String address;
    Channel channel;
    private Controller controller;
    private ChannelManager2 channelDb;
    private ProgramStore channelGroupDb;
    private ImageCache imageHelper;
    private ControlManager controlClient;
    private SensorManager sensorDb;
    private MatchManager deviceDb;
    private ColorTempStore channelGroupDb2;
    private SceneManager2 controllerDb;
    private RecordManager linkDb;
    private EntityManager loopDb;
    private ChannelManager groupDb;
    private RoomManager itemDb;
    private ChannelGroupStore zoneDb;
    private AreaStore itemGroupDb;
    LinearLayout num_LL;
    
    /**
     * Control programs linked to the channel itself and to its group, with a group program skipped
     * when its control id is already present; read by matchDeviceEntries and
     * hasUnconfiguredSensor.
     */
    private List<ControlProgram> deviceList;
    /**
     * One Scene2 per entry of channelLinks, added in the same order, including the two links that
     * initViews creates for scene ids 1 and 2.
     */
    private List<Scene2> loops;
    private List<SceneChannelItem> channelLinks;
    /**
     * Areas whose channel links name this channel or its group; matchItemEntries searches their
     * sensor items.
     */
    private List<Area> items;
    private ControlProgram device;
    /**
     * Set true when a push starts; cleared by onGroupResult, or by onConfResult when the reply
     * carries "pushing" equal to 0.
     */
    boolean pushing=false;
    private SensorTextFormatter stateNames;
    /**
     * pollCount is reset to 0 whenever a query, a retry or a push starts; pollMax is fixed at 15.
     */
    int pollCount = 0;
    /**
     * onSensorInfoResult ignores every reply while this is false; startQuery and
     * pushStraightControl set it to true.
     */
    boolean polling = false;
    int pollMax = 15;
    /**
     * Callbacks post numbered messages here so that the result handling runs on the handler's
     * looper and not on the callback thread.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new ChaxunResultHandler(this);

    /**
     * Created with the default constructor, so it is bound to the looper of the thread that builds
     * the activity; pollTime is posted through it.
     */
    Handler ui_handler = new Handler();
    Runnable pollTime = new ChaxunTimeoutRunnable(this);

    boolean queryFlag;
    ProgressDialog pd;
	/**
	 * Packets of the current query, keyed by their packet number as a string. Only the first copy
	 * of a number is kept, so its size counts distinct packets. startQuery creates it after
	 * sending the request, and replies that arrive while it is still null are not stored.
	 */
	Map<String, LoopConfigEntity> entityMap;
	private int pollRetry = 0;		// 重试次数
	private boolean isLoadComplete =false;	// 当前轮询是否已收完包
	/**
	 * Updated from every packet's pkt_cnt. The err 8 branch uses it to decide whether enough
	 * distinct packets already arrived.
	 */
	private int totalPkt = -1;		// 总包数，-1 表示尚未获知

    /**
     * Makes the view visible, and on API 21 and later plays an 800 ms circular reveal from its
     * centre. cx holds the height and cy the width. A width of 0 falls back to the display width,
     * and a height of 0 falls back to 45 dp. The radius is the larger of the two. For example,
     * with a width of 1080 and a known height smaller than that, the circle grows from (540,
     * height/2) to radius 1080. Below API 21 the view simply appears.
     */
    final void startAnimation(View m_cardview_1) {
        m_cardview_1.setVisibility(View.VISIBLE);
        if(Build.VERSION.SDK_INT >= 21){
            int cx = m_cardview_1.getHeight();
            int cy = m_cardview_1.getWidth();
            if(cy == 0)
                cy =this. getWindowManager().getDefaultDisplay().getWidth();
            if(cx == 0)
                cx = dip2px(45);
            int finalRadius = cx > cy ? cx : cy;
            Animator anim = ViewAnimationUtils.createCircularReveal(m_cardview_1, cy/2, cx/2, 0, finalRadius);
            anim.setDuration(800);
            anim.start();
        }
    }

    @Override
    public void onClick(View v) {

        // The card replays its reveal, the query button starts a new query, and the push button
        // sends the channel address to its controller.
        switch (v.getId()) {
            case R.id.cardview_1:
                startAnimation(m_cardview_1);
                break;
            case R.id.chaxun_BT:
                startQuery();
                break;
            case R.id.Tuisong_BT:
                pushStraightControl();
                break;
            default:
                break;
        }

    }

    /**
     * initViews must run before setupList, because setupList calls startQuery, which reads
     * channel, num_LL and controlClient set up there.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chaxun);
        initViews();
        setupList();
        bindClickListeners();
    }

    /**
     * Sends to the scene's controller address when one was found, then schedules ChaxunTimerTask
     * on a new Timer after a fixed 5000 ms. delayMs does not change that delay; it is only handed
     * to the task.
     */
    final void scheduleDelayedPoll(int delayMs) {
        if (controller != null) {
            controlClient.sendToAddress(controller.getAddress());
        }
        Timer timer = new Timer();
        timer.schedule(new ChaxunTimerTask(this, delayMs), 5000L);
    }

    /**
     * Runs only when a channel with an address was loaded. It refreshes the header, hides num_LL
     * and empties the list, then resets the retry count, the completion flag and the packet total
     * so that results from an earlier query cannot count toward this one. Finally it sends the
     * query and starts the poll runnable.
     */
    private void startQuery() {
		if(null!=channel&&null!=channel.getAddress()){
            showChannelInfo();
            num_LL.setVisibility(View.GONE);
        	entities.clear();
        	adapter.setEntities(entities);
        	adapter.notifyDataSetChanged();
        	pollRetry = 0;
			isLoadComplete = false;
			totalPkt = -1;
            pd=ProgressDialog.show(this, null, getResources().getString(R.string.UI_huilucunchuxinx_chaxun_tishi));
			controlClient.sendGToController(
					channel.getControllerId(), channel.getAddress(), this);
            pollCount=0;
            polling=true;
            ui_handler.post(this.pollTime);
			entityMap = new HashMap<String, LoopConfigEntity>();
		}
	}

    // 判断是否有未关联的传感器
    final boolean hasUnconfiguredSensor() {
        int flag = 0;
        for (int i = 0; i < deviceList.size(); i++) {

            List<ControlMatchSensorItem> match = deviceList.get(i).getMatchItems();
            for (int j = 0; j < match.size(); j++) {
                ControlMatchSensorItem mat = match.get(j);
                Sensor sensor = sensorDb.getSensor(mat.getSensorId());
                if (sensor.getType() == 769 || sensor.getType() == 770
                        || sensor.getType() == 771 || sensor.getType() == 772
                        || sensor.getType() == 773 || sensor.getType() == 774
                        || sensor.getType() == 785 || sensor.getType() == 786
                        || sensor.getType() == 789 ||SensorTypes.isBacklightSwitch(sensor.getType())) {
                    continue;
                }
                boolean find = false;
                for (int k = 0; k < entities.size(); k++) {
                    if (entities.get(k).sernsorid == 0) {
                        continue;
                    }
                    if (entities.get(k).biduipeizhi(mat.getSensorId(), mat.getParam(), mat.getState(), null)) {
                        find = true;
                        break;
                    }
                }
                if (!find) {
                    flag = 1;
                    break;
                }
            }

        }
        return flag == 1;
    }

    // 根据虚拟地址构建回路条目映射，用于补充虚拟设备（区域/场景/组/回路等）信息
    private Map<String, LoopConfigEntity> buildVirtualEntityMap() {
        Map<String, LoopConfigEntity> map = new HashMap<String, LoopConfigEntity>();
        List<Scene2> list2 = loopDb.listAll();
        for (int i = 0; i < list2.size(); i++) {
            LoopConfigEntity ent = new LoopConfigEntity();
            ent.name = list2.get(i).getName();
            ent.xunitype = 2;
            map.put(list2.get(i).getIcon(), ent);
        }
        List<Area> list3 = itemDb.listAll();
        for (int i = 0; i < list3.size(); i++) {
            LoopConfigEntity ent = new LoopConfigEntity();
            ent.name = list3.get(i).getName();
            ent.xunitype = 1;
            map.put(list3.get(i).getVirtualaddr(), ent);
        }
        List<Area> list4 = itemGroupDb.loadAreas();
        for (int i = 0; i < list4.size(); i++) {
            LoopConfigEntity ent = new LoopConfigEntity();
            ent.name = list4.get(i).getName();
            ent.xunitype = 3;
            map.put(list4.get(i).getVirtualaddr(), ent);
        }
        List<ChannelGroup> list5 = zoneDb.loadGroupList();
        for (int i = 0; i < list5.size(); i++) {
            LoopConfigEntity ent = new LoopConfigEntity();
            ent.name = list5.get(i).getName();
            ent.xunitype = 4;
            map.put(list5.get(i).getVirtualaddr(), ent);
        }
        List<Sensor> list6 = sensorDb.listAll();
        for (int i = 0; i < list6.size(); i++) {
            LoopConfigEntity ent = new LoopConfigEntity();
            ent.name = list6.get(i).getName();
            ent.xunitype = 0;
            map.put(list6.get(i).getAddress(), ent);
        }
        return map;
    }

    private void initViews() {
        initTitleBar();
        readAddressExtra();
        m_cardview_1 = (LinearLayout) findViewById(R.id.cardview_1);
        lvzhuji = (ListView) findViewById(R.id.Beikong_lV);
        biaozhi = (ImageView) findViewById(R.id.biaozhi);
        name_TV = (TextView) findViewById(R.id.name_TV);
        addr_TV = (TextView) findViewById(R.id.addr_TV);
        shaixuan_TV = (TextView) findViewById(R.id.shaixuan_TV);
        Tuisongzhuji_TV = (TextView) findViewById(R.id.Tuisongzhuji_TV);
        btTuisong = (Button) findViewById(R.id.Tuisong_BT);
        kaiguan_peizhi_TV = (TextView) findViewById(R.id.kaiguan_peizhi_TV);
        xuni_peizhi_TV = (TextView) findViewById(R.id.xuni_peizhi_TV);
        num_LL = (LinearLayout) findViewById(R.id.num_LL);
        shangdianzhaungtai_TV = (TextView) findViewById(R.id.shangdianzhaungtai_TV);
        // Shrinks two labels to 12 sp when the locale country is US.
        if (getResources().getConfiguration().locale.getCountry().equalsIgnoreCase("US")){//获得当前国家国家
        	kaiguan_peizhi_TV.setTextSize(12);
        	xuni_peizhi_TV.setTextSize(12);
        }
        channelDb = new ChannelManager2(this);
        channelGroupDb = new ProgramStore(this);
        imageHelper = new ImageCache(this);
        controlClient = ControlManager.getInstance((Context) this);

        sensorDb = new SensorManager(this);
        deviceDb = new MatchManager(this);
        channelGroupDb2 = new ColorTempStore(this);
        controllerDb = new SceneManager2(this);
        linkDb = new RecordManager(this);
        loopDb = new EntityManager(this);
        groupDb = new ChannelManager(this);

        itemDb = new RoomManager(this);
        zoneDb = new ChannelGroupStore(this);
        itemGroupDb = new AreaStore(this);
        stateNames = new SensorTextFormatter(this);

        // All related data is loaded only when an address was passed. When the program store holds
        // a non-zero channel group id for this channel, that id replaces the channel's group id,
        // and the replaced value is then used for every group-level lookup below.
        if (!StringUtils.isEmpty(address)) {
            channel = channelDb.findChannelByAddress(address);
            if (channel != null && channel.getChannelId() != 0) {
                ChannelGroupItem channelGroupLinkItem = channelGroupDb
                        .loadProgramById(channel.getChannelId());
                if (channelGroupLinkItem != null
                        && channelGroupLinkItem.getChannelGroupId() != 0) {
                    channel.setGroupId(channelGroupLinkItem.getChannelGroupId());
                }
            }

            controller = controllerDb.getSceneById(channel.getControllerId());

            deviceList = new ArrayList<>();
            // The relation's channel id is used as the id of the control program to load. A
            // missing relation, or an id of 0 or less, adds nothing.
            ChannelRelation m = channelGroupDb2.getColorTempArea(channel
                    .getChannelId());
            if (m != null && m.getChannelId() > 0) {
                device = deviceDb.loadMatch(m.getChannelId());
                deviceList.add(device);
            }

            // Adds the group's program only if no program already in the list has the same control
            // id, so a program linked both directly and through the group appears once.
            m = channelGroupDb2.getColorTempArea(channel.getGroupId());
            if (m != null && m.getChannelId() > 0) {
                int flag = 1;
                for (int i = 0; i < deviceList.size(); i++) {
                    if (deviceList.get(i).getControlId() == m.getChannelId()) {
                        flag = 0;
                        break;
                    }
                }
                if (flag == 1) {
                    ControlProgram program = deviceDb.loadMatch(m.getChannelId());
                    deviceList.add(program);
                }
            }

            channelLinks = linkDb.getRecordsByChannel(channel.getChannelId());
            // Failures while loading the group's records are printed and ignored, so the channel's
            // own records are still used.
            try {
                List<SceneChannelItem> m2 = linkDb.getRecordsByChannel(channel.getGroupId());
                if (m2 != null && m2.size() > 0) {
                    channelLinks.addAll(m2);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            loops = new ArrayList<Scene2>();

            // Appends two synthetic links for this channel: scene 1 with state "FF" and scene 2
            // with state "00". matchChannelLinks can then accept entries for those two scenes even
            // when no such record is stored.
            SceneChannelItem linkItem4 = new SceneChannelItem();
            linkItem4.setSceneId(1);
            linkItem4.setState("FF");//全开
            linkItem4.setChannelId(channel.getChannelId());
            channelLinks.add(linkItem4);

            SceneChannelItem linkItem5 = new SceneChannelItem();
            linkItem5.setSceneId(2);
            linkItem5.setState("00");
            linkItem5.setChannelId(channel.getChannelId());
            channelLinks.add(linkItem5);

            // Loads each linked scene in link order, so loops.get(i) matches channelLinks.get(i).
            for (int i = 0; i < channelLinks.size(); i++) {
                Scene2 loop = loopDb.getWithDetails(
                        channelLinks.get(i).getSceneId());
                loops.add(loop);
            }
            items = new ArrayList<>();
            // Areas linked to the channel and to its group are merged into one list before each
            // area is loaded with its channel details.
            List<AreaChannelItem> channelItems = groupDb.listByOwner(channel
                    .getChannelId());
            List<AreaChannelItem> channelItems1 = groupDb.listByOwner(channel
                    .getGroupId());
            if (channelItems1 != null && channelItems1.size() > 0) {
                channelItems.addAll(channelItems1);
            }
            for (int i = 0; i < channelItems.size(); i++) {
                Area item = itemDb.getWithChannels(channelItems.get(i)
                        .getAreaId());
                items.add(item);
            }
        }

    }

    private void initTitleBar() {
        titleBar = (TitleBarUI) findViewById(R.id.titlebarUI);
        titleBar.setZhongjianText(getString(
                R.string.UI_tishi_chaxunpeizhi));
        titleBar.setLeftImageResources(R.drawable.back);
        titleBar.setListener(new ChaxunCloseListener(this));
    }

    private void bindClickListeners() {
        m_cardview_1.setOnClickListener(this);
        findViewById(R.id.chaxun_BT).setOnClickListener(this);
        btTuisong.setOnClickListener(this);
    }

    List<LoopConfigEntity> entities;
    LoopEntityAdapter adapter;
    /**
     * Creating the adapter around the shared entities list also triggers the first query, so the
     * screen starts querying as soon as it opens.
     */
    private void setupList() {
        entities = new ArrayList<LoopConfigEntity>();
        adapter = new LoopEntityAdapter(this, entities);
        lvzhuji.setAdapter(adapter);
        startQuery();
    }

    // 读取上一个界面传入的设备地址
    private void readAddressExtra() {
        address = getIntent().getStringExtra("address");
    }

    /**
     * Registers this activity for conf replies before scheduling the delayed poll, so a reply that
     * arrives early still reaches onConfResult.
     */
    final void registerAndPoll() {
        controlClient.setConfCallback((ConfCallback) this);
        scheduleDelayedPoll(0);
    }
    /**
     * 显示回路信息
     */
	private void showChannelInfo() {
		if (null != channel && null != channel.getAddress()) {
			String des = channel.getDescription();
            if (!VersionUtil.isBlank(des)) {
            	if (!imageHelper.displayImage(des, ".jpg",
                        1, biaozhi)) {
                    ImageSyncManager.loadImageIntoImageView(this, des, biaozhi, 1);
                }
            }else {
            	String imgid =channel.getImageid();
            	if(!VersionUtil.isBlank(imgid)){
            		int ima_id =Integer.parseInt(imgid);
                	biaozhi.setImageResource(imageHelper.getLightIcon(ima_id));
            	}else {
            		int channelType = channel.getChannelType();
            		int deviceIcon;
            		if (channel.getForward() != 0)
            			deviceIcon = R.drawable.juxing2;
            		else
            			deviceIcon = DeviceIconResolver.getDeviceIcon(channelType);
            		biaozhi.setImageResource(deviceIcon);
            	}
            	
			}
			if (!VersionUtil.isBlank(channel.getName())) {
                name_TV.setText(""
                        + channel.getName());
            }
			String addressStr = channel.getAddress();
            if (!VersionUtil.isBlank(addressStr)) {
                addr_TV.setText(""
                        + addressStr);
            }
            shangdianzhaungtai_TV.setTextColor(getResources().getColor(R.color.bi_878DA2));
            shangdianzhaungtai_TV.setText(R.string.power_on_state);
            if(channel.getInitialstate().equalsIgnoreCase("00")){
            	shaixuan_TV.setText(R.string.close);
            }else {
            	shaixuan_TV.setText(R.string.open);
            }
		}
	}

    // 推送直控信息
    private void pushStraightControl(){
		if (null != channel) {
			List<String> list = new ArrayList<>();
			list.add(""+channel.getAddress());
			controlClient.sendListToController(channel.getControllerId(), list, this);
			pd = ProgressDialog.show(this, null, getResources().getString(R.string.push_straight_control_information)+"...");
            pollCount=0;
            polling=true;
            pushing=true;
            ui_handler.post(this.pollTime);
		}
    }
	@Override
	public void onSensorInfoResult(int err,String extrainfo, Object data) {
		if(!polling){
			return;
		}

        if (err == 0) {
            // A successful reply with no data posts message 6 and does not touch the collected
            // packets.
            if (data == null) {
                Message msg = new Message();
                msg.arg1 = err;
                msg.what = 6;
                handler.sendMessage(msg);
                return;
            }

            try {
                JSONArray o = JSON.parseArray(data.toString());
                if (o != null && o.size() > 0) {
                    JSONObject jo = (JSONObject) o.get(0);
                    LoopConfigEntity entity = new LoopConfigEntity();
                    entity.setChan_addr(jo.getString("chan_addr"));
                    entity.setSub_chan(jo.getInteger("sub_chan"));
                    entity.setInit_state(jo.getString("init_state"));
                    entity.setPkt_cnt(jo.getInteger("pkt_cnt"));
                    entity.setPkt_num(jo.getInteger("pkt_num"));
                    entity.setHost_addr(jo.getString("host_addr"));
                    entity.setSensor_addr(jo.getString("sensor_addr"));
                    entity.setSensor_param(jo.getString("sensor_param"));
                    entity.setEventlogic(jo.getString("eventlogic"));
                    entity.setCtrl_type(jo.getString("ctrl_type"));
                    entity.setDelay(jo.getString("delay"));
                    entity.setState1(jo.getString("state1"));

                    // pkt_cnt 为 0 时不处理
                    if (entity.getPkt_cnt() == 0) {
                        return;
                    }
                    totalPkt = entity.getPkt_cnt();

                    // 包序号超出总包数，按查询错误上报
                    if (entity.getPkt_cnt() < entity.getPkt_num()) {
                        Message message = new Message();
                        message.arg1 = 998;
                        message.what = 2;
                        handler.sendMessage(message);
                        return;
                    }

                    if (entityMap != null) {
                        String pktKey = "" + entity.getPkt_num();
                        if (!entityMap.containsKey(pktKey)) {
                            entityMap.put(pktKey, entity);
                        }
                        // 收齐所有包后通知刷新
                        if (entityMap.size() >= entity.getPkt_cnt()
                                && entity.getPkt_cnt() != 0 && !isLoadComplete) {
                            isLoadComplete = true;
                            handler.sendEmptyMessage(1);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (err == 8) {
            // 未收齐时最多重新查询一次
            if (entityMap != null && totalPkt > 0 && entityMap.size() >= totalPkt) {
                if (!isLoadComplete) {
                    isLoadComplete = true;
                    handler.sendEmptyMessage(1);
                }
            } else if (pollRetry < 1) {
                pollRetry++;
                pollCount = 0;
                try {
                    Thread.sleep(300);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                controlClient.sendGToController(
                        channel.getControllerId(), channel.getAddress(), this);
            } else {
                // 重试后仍未收齐，上报查询错误
                Message msg = new Message();
                msg.arg1 = err;
                msg.what = 2;
                handler.sendMessage(msg);
            }
        } else {
            // 其它错误：上报查询错误
            Message msg = new Message();
            msg.arg1 = err;
            msg.what = 2;
            handler.sendMessage(msg);
        }
    }

    // 校验场景中该传感器的配置是否一致
    private void matchChannelLinks(Sensor sensor,
			LoopConfigEntity entity) {
		boolean falg1;
		if (loops != null && loops.size() > 0) {
			falg1 = true;
			for (int i = 0; i < loops.size(); i++) {
				List<SceneSensorItem> loopSensorItems = loops.get(i)
						.getSensorItems();
				boolean find = false;
				if (loopSensorItems != null) {
					for (int j = 0; j < loopSensorItems.size(); j++) {
						SceneSensorItem item = loopSensorItems.get(j);
						if (item.getSensorId() == sensor.getSensorId()) {
							try {
								if ("0".equalsIgnoreCase(entity
										.getSensor_param())) {
									entity.setSensor_param("00");
								}
								if (entity.getSensor_param()
										.equalsIgnoreCase(item.getParam())
										&& entity.getEventlogic()
												.equalsIgnoreCase(
														item.getEventLogic())) {
									boolean find1 = false;
									for (int k = 0; k < channelLinks.size(); k++) {
										// Only the first link with this scene id is compared,
										// because the loop breaks whether or not the state
										// matched.
										if (channelLinks.get(k).getSceneId() == loops.get(i).getSceneId()) {
											if (!StringUtils.isEmpty(channelLinks.get(k).getState())
													&& channelLinks.get(k).getState()
													.equalsIgnoreCase(
															entity.getState1())) {
												find1 = true;
											}
											break;
										}
									}
									if (find1) {
										falg1 = false;
										find = true;
										entity.ctrlString = loops.get(i)
												.getName();
									}
									if (SensorTypes.isBacklightSwitch(sensor.getType())){
										falg1 = false;
									}
									break;
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				}
				if (find) {
					break;
				}
			}
		} else {
			falg1 = true;
		}
		entity.isnormal = !falg1;
	}

	/**
	 * Uses the first match item, across all programs, that is for this sensor, has a non-empty
	 * param and has a param equal to the entry's. The entry becomes abnormal if the states differ
	 * (unless the channel type is a backlight switch), if state2 differs under the rules below, or
	 * if the delays differ. If no item matches, or deviceList is null or empty, the entry stays
	 * normal.
	 */
	private void matchDeviceEntries(Sensor sensor,
			LoopConfigEntity entity) {
		boolean flag = false;
		if (deviceList != null) {
			flag = false;
			for (int i = 0; i < deviceList.size(); i++) {
				List<ControlMatchSensorItem> match = deviceList.get(i).getMatchItems();
				boolean find = false;
				if (match != null) {
					for (int j = 0; j < match.size(); j++) {
						ControlMatchSensorItem item = match.get(j);
						if (item.getSensorId() == sensor.getSensorId()) {
							if (StringUtils.isEmpty(item.getParam())) {
								continue;
							}
							if (item.getParam().equalsIgnoreCase(
									entity.getSensor_param())) {
								if (!StringUtils.isEmpty(item.getState())) {
									if (!item.getState().equalsIgnoreCase(entity.getState1()))
									{
										if (SensorTypes.isBacklightSwitch(channel.getChannelType())) {
											flag = false;
										}else {
											flag = true;
										}
										
									}
								}
								 
								// For channel types other than 4101 and 8449, state2 is compared
								// only for colour-temperature channel types, and only when both
								// sides are non-empty.
								if (channel.getChannelType() != 4101 && channel.getChannelType() != 8449) {
									if (HexUtils.isColorTemperatureType(Integer.toHexString(channel.getChannelType()))) {
										if (!StringUtils.isEmpty(entity.getState2())) {
											if (!StringUtils.isEmpty(item.getState2())) {
												if (!item.getState2().equalsIgnoreCase(entity.getState2())) {
													flag =true;
												}
											}
										}
									}
								}else {
									// For types 4101 and 8449, the last two hex digits of the
									// stored state2 are used. A value above 100 first has 100
									// subtracted and is then capped at 100. For example, "01AA"
									// gives "AA" = 170, then 70, then "46", which must equal the
									// entry's state2. Stored values of 100 or less are compared as
									// written. An empty stored state2 fails the check whenever the
									// entry has a state2.
									if (!StringUtils.isEmpty(item.getState2())) {
										String sub = item.getState2();
										if (sub.length()>2) {
											sub = sub.substring(sub.length()-2, sub.length());
										}
										int ss = Integer.parseInt(sub,16);
										if (ss<=100) {
										}else {
											ss =  ss-100;
											if (ss>100) {
												ss = 100;
											}
											sub = Integer.toHexString(ss);
										}
										if (sub.equalsIgnoreCase(entity.getState2())) {
										}else {
											flag =true;
										}
									}else {
										if (entity.getState2()!=null) {
											flag =true;
										}
									}
								}
								// The entry's hex delay is compared in decimal, so "0A" becomes
								// "10". A null delay is treated as "00", and normalizeEntity has
								// already turned a "00" delay into null.
								String itemDelay;
								if (entity.getDelay() != null) {
									itemDelay = ""
											+ Integer.parseInt(
													entity.getDelay(), 16);
								} else {
									itemDelay = "00";
								}
								if ((!StringUtils
										.isEmpty(item.getDelay()) && !item
										.getDelay().equalsIgnoreCase(
												itemDelay))
										|| (!StringUtils
												.isEmpty(itemDelay)
												&& !"00".equalsIgnoreCase(itemDelay)
												&& !itemDelay.equalsIgnoreCase(item.getDelay())&&!StringUtils.isEmpty(item.getDelay()))) {
									flag = true;
								}
								find = true;
								break;
							}
						}
					}
				}
				if (find) {
					break;
				}
			}
		}
		entity.isnormal = !flag;
	}

	// 校正回路条目的状态描述、匹配设备（区域/组/回路/传感器）、
	// 虚拟条目识别，决定最终的正常/异常判定
	void normalizeEntity(LoopConfigEntity en) {
		if (en == null) {
			return;
		}
		String state1 = en.getState1();
		String state2 = en.getState2();
		try {
			if (!StringUtils.isEmpty(state1)) {
				en.setState1(Integer.toHexString(Integer.parseInt(state1, 16)));
			}
			if (!StringUtils.isEmpty(state2)) {
				en.setState2(Integer.toHexString(Integer.parseInt(state2, 16)));
			}
		} catch (Exception e) {
			// do nothing
		}
		en.setSensor_param(en.getSensor_param().toUpperCase());
		if (en.getState1() != null) {
			if ("0".equalsIgnoreCase(en.getState1())) {
				en.setState1("00");
			} else {
				en.setState1(en.getState1().toUpperCase());
			}
		}
		if (en.getState2() != null) {
			if ("0".equalsIgnoreCase(en.getState2())) {
				en.setState2("00");
			} else {
				en.setState2(en.getState2().toUpperCase());
			}
		}
		if ("00".equalsIgnoreCase(en.getDelay())) {
			en.setDelay(null);
		}
		en.statename = stateNames.formatStatusCode(en.getState1());
		en.statename2 = stateNames.formatPercent(en.getState2());
        // A stored sensor whose type is not one of the listed values is checked as a real sensor.
        // An unknown address, or one of those types, is handled as a virtual switch.
        Sensor sensor = sensorDb.getByAddress(en.getSensor_addr());

        // 传感器存在且不属于下列类型时按传感器条目校验，否则按虚拟条目处理
        if (sensor != null
                && sensor.getAddress() != null
                &&  sensor.getType() != 769
				&&  sensor.getType() != 770
				&&  sensor.getType() != 771
				&&  sensor.getType() != 772
				&&  sensor.getType() != 773
				&&  sensor.getType() != 774
				&&  sensor.getType() != 785
				&&  sensor.getType() != 786
				&&  sensor.getType() != 789
				) {
            en.name = sensor.getName();
            en.sernsorid = sensor.getSensorId();
            // Sensor params are re-written as lowercase hex without leading zeros, except for
            // sensor type 0x601; for example, "0F" becomes "f". The matchers compare params
            // without regard to case.
            if (sensor.getType()!=0x601) {
            	String param = en.getSensor_param();
            	try {
            		if (!StringUtils.isEmpty(param)) {
            			en.setSensor_param(Integer.toHexString(Integer
            					.parseInt(param, 16)));
            		}
            	} catch (Exception e) {
            	}
			}
            en.jianwei = stateNames.formatStatus(
                    sensor, en.getSensor_param());
            // 按控制类型分别校验
            if ("01".equalsIgnoreCase(en.getCtrl_type())) {
                matchDeviceEntries(sensor, en);
            } else if ("02".equalsIgnoreCase(en.getCtrl_type())) {
            	matchChannelLinks(sensor, en);
            } else {
                matchItemEntries(sensor, en);
            }
		} else {
			// 虚拟开关：传感器地址不存在或属于上述类型
			Map<String, LoopConfigEntity> map = buildVirtualEntityMap();
			boolean xuni = false;
			boolean flag = false;
			// A hit in the virtual-address map makes the entry a virtual switch with that target's
			// name and xunitype, and it stays normal.
			if (map.containsKey(en.getSensor_addr())) {
				LoopConfigEntity entity = map.get(en.getSensor_addr());
				en.isxuni = true;
				en.ctrlString = entity.name;
				en.xunitype = entity.xunitype;
				en.name = ""
						+ getResources().getString(
								R.string.UI_tishi_xunikaiguan);
			} else if (en.getHost_addr() != null
					&& en.getHost_addr().length() > 5) {
				String addr = en.getHost_addr();
				String caddr = addr.substring(addr.length() - 5, addr.length());
				if (en.getSensor_addr() != null
						&& en.getSensor_addr().length() > 5) {
					String saddr = en.getSensor_addr().substring(0, 5);
					if (en.getSensor_addr().length() >= 8) {
						String type = en.getSensor_addr().substring(5, 6);
						String bianhao = en.getSensor_addr().substring(6, 8);
						int id = Integer.parseInt(bianhao, 16);
						if ("1".equalsIgnoreCase(type)) {
							Area it = itemDb.getWithChannels(id);
							if (it != null) {
								en.ctrlString = it.getName();
							}
						} else {
							Scene2 loop2 = loopDb.getWithDetails(id);
							if (loop2 != null) {
								en.ctrlString = loop2.getName();
							}
						}
					}
					if (caddr.equalsIgnoreCase(saddr)) {
						xuni = true;
						en.isxuni = xuni;
						en.name = ""
								+ getResources()
										.getString(
												R.string.UI_tishi_xunikaiguan);
						en.setSensor_param("");
						flag = false;
					} else {
						flag = true;
					}
				} else {
					flag = true;
				}
			} else {
				flag = true;
			}
			en.isnormal = !flag;
		}
	}

    @Override
    public void onGroupResult(String agentId,int err, Object data) {
        pushing=false;
        if (err == 0) {
            try {
                JSONArray oC=(JSONArray)data;
                if(null!=oC){
                      if(oC.size()==0){
                    	  handler.sendEmptyMessage(3);
  						}else{
  							handler.sendEmptyMessage(5);
  						}
                }
                
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else {
        	handler.sendEmptyMessage(5);
        }
    }

	/**
	 * Looks for an area sensor item for this sensor whose spare equals the entry's param, whose
	 * passage equals its event logic and whose name equals state1. The area's name then goes into
	 * ctrlString. The entry is normal only when the delays agree: the hex delay is converted to
	 * decimal, and a null delay fails against any non-empty description. The search stops at the
	 * first area with a match, and with no areas the entry is abnormal.
	 */
	private void matchItemEntries(
			Sensor sensor, LoopConfigEntity entity) {
		boolean falg1;
		if (items != null && items.size() > 0) {
			falg1 = true;
			for (int i = 0; i < items.size(); i++) {
				List<AreaSensorItem> channelSensorItems = items.get(i)
						.getAreaSensorItems();
				boolean find = false;
				if (channelSensorItems != null) {
					for (int j = 0; j < channelSensorItems.size(); j++) {
						AreaSensorItem item = channelSensorItems.get(j);
						if (item.getSensorId() == sensor.getSensorId()) {
							if ("0".equalsIgnoreCase(entity.getSensor_param())) {
								entity.setSensor_param("00");
							}
							if (entity.getSensor_param().equalsIgnoreCase(
									item.getSpare())
									&& entity.getEventlogic()
											.equalsIgnoreCase(item.getPassage())
									&& item.getName() != null
									&& item.getName().equalsIgnoreCase(
											entity.getState1())) {
								find = true;
								entity.ctrlString = items.get(i).getName();
								String itemDelay = null;
								if (entity.getDelay() != null) {
									itemDelay = ""
											+ Integer.parseInt(
													entity.getDelay(), 16);
								}
								if ((!StringUtils.isEmpty(item
										.getDescription()) && !item
										.getDescription().equalsIgnoreCase(
												itemDelay))
										|| (!StringUtils
												.isEmpty(itemDelay)
												&& !"00".equalsIgnoreCase(itemDelay) && !itemDelay
												.equalsIgnoreCase(item
														.getDescription()))) {
									falg1 = true;
								} else {
									falg1 = false;
								}
								break;
							}
						}
					}
				}
				if (find) {
					break;
				}
			}
		} else {
			falg1 = true;
		}
		entity.isnormal = !falg1;
	}

	@Override
	public void onConfResult( String extrainfo, int err,String msg0, String msg1,
			Object data) {
		try {
			JSONObject o=(JSONObject)data;
			Integer isPush = o.getInteger("pushing");
			if (isPush!=null) {
				if (isPush == 0) {
					pushing = false;
				}				
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
