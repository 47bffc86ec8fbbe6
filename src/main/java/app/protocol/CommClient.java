package app.protocol;

import android.text.format.Time;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.PelmeTec.common.db.callback.DataCallback;
import com.PelmeTec.common.db.entity.ChannelConfig;
import com.PelmeTec.shezhi.huilu.callback.EventCallback;
import com.PelmeTec.shezhi.huilu.callback.ObjectCallback;
import com.PelmeTec.shezhi.huilu.callback.StateCallback;
import com.PelmeTec.shezhi.huilu.model.DeviceStatusEntity;
import com.belvira.entity.WifiConfigEntity;
import com.belvira.entity.YunbaIo;
import com.belvira.icontrol.entities.ActionItem;
import com.belvira.icontrol.entities.Area;
import com.belvira.icontrol.entities.Channel;
import com.belvira.icontrol.entities.ChannelGroup;
import com.belvira.icontrol.entities.Controller;
import com.belvira.icontrol.entities.Sensor;
import com.belvira.icontrol.jsonentities.HongwaiNew;
import com.belvira.icontrol.jsonentities.JsonArgsChannelDebug;
import com.belvira.icontrol.jsonentities.JsonArgsChannelState;
import com.belvira.icontrol.jsonentities.JsonArgsChannelState_CT;
import com.belvira.icontrol.jsonentities.JsonArgsIpconfig;
import com.belvira.icontrol.jsonentities.JsonArgsNetworkAddress;
import com.belvira.icontrol.jsonentities.JsonArgsPairChannel;
import com.belvira.icontrol.jsonentities.JsonArgsSearchResultChannel2;
import com.belvira.icontrol.jsonentities.JsonArgsSensorState;
import com.belvira.icontrol.jsonentities.JsonArgsTime;
import com.belvira.icontrol.jsonentities.JsonArgsweizhi_Controller;
import com.belvira.icontrol.jsonentities.JsonRequestBase;
import com.belvira.icontrol.jsonentities.JsonRequestBaseLong;
import com.belvira.icontrol.jsonentities.JsonResultBaseLong;
import com.belvira.icontrol.utilities.YtlAppliction;
import com.belvira.tools.ServerSyncThread;
import app.callback.ChannelListListener;
import app.callback.ChannelReadyListener;
import app.callback.ChannelStateCallback;
import app.callback.ChannelStateListListener;
import app.callback.ChannelStateListener;
import app.callback.CommandListener;
import app.callback.DeviceFlagIntListener;
import app.callback.DeviceFlagListener;
import app.callback.DeviceIntListener;
import app.callback.DeviceResultListener;
import app.callback.ErrorListener;
import app.callback.IntResultCallback;
import app.callback.IntResultListener;
import app.callback.IntValueListener;
import app.callback.IpConfigListener;
import app.callback.NameValueListener;
import app.callback.RefreshListener;
import app.callback.StatusListener;
import app.callback.TimeListener;
import app.callback.ZoneListListener;
import app.connection.CommandRequest;
import app.connection.ConnectionManager;
import app.connection.Listener;
import app.connection.Packet;
import app.db.dao.ControllerDao;
import app.state.AppConfig;
import app.store.ControlManager;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;

/**
 * 与控制器的 JSON/UDP 通信客户端（端口 10010）。
 * 请求 {"request":{serial_id, request_id, ack, password, conf_pwd, from, to, arguments}}，
 * 回复 {"result":{serial_id, request_id, code, from, to, data}}，多包再加 packet_num/packet_count。
 * 下表每行：arguments 带什么 -> 回复 data 里是什么（code 0 成功，3 连接密码错，4 设置密码错，
 * 8 多包结束，10 断开）。1001、1004-1009、2003-2007、4007 是只走局域网的号；其余无号命令另取新号。
 * 请求按平台默认编码 (UTF-8) 发出，回复按 AppConfig.charset (GB2312) 解码；password 不对回 code 3，
 * 需要 conf_pwd 的请求 conf_pwd 不对回 code 4。
 */
public class CommClient implements Listener, ServerSyncThread.ResultCallback {

	// ---- 控制器身份与管理 ----
	/** 搜索/身份（广播 to=FFFFFFFF 或单播，回到请求的源地址和端口）: null -> {name, firmware_ver, ctrl_mode, type (5 转发器), stg_dev_state, version (配置版本 8 位 hex)} */
	public static final int REQ_SEARCH = 1001;
	/** 读时间: null -> {year, month (1-12), day, hour, minute, second} */
	public static final int REQ_TIME_GET = 1002;
	/** 设时间 (conf_pwd): {year, month (1-12), day, hour, minute} -> 无 data，看 code */
	public static final int REQ_TIME_SET = 1003;
	/** 改连接密码 (conf_pwd): {password: 新连接密码} -> 无 data，看 code */
	public static final int REQ_CONNECT_PWD = 1004;
	/** 改设置密码 (conf_pwd = 旧设置密码): {conf_pwd: 新设置密码} -> 无 data，看 code */
	public static final int REQ_SETTING_PWD = 1005;
	/** 读 IP 配置: {dev_addr: null 为控制器本身, 否则转发器地址} -> [{mode, addr:{ip, netmask, gateway, dnssrv1}, dev_addr, Interface, state, nettype, ssidhide}] */
	public static final int REQ_IPCONFIG_GET = 1006;
	/** 设 IP 配置 (conf_pwd): {mode "DHCP"/"static", addr:{ip, netmask, gateway, dnssrv1}, dev_addr, Interface 1 wifi/0 eth, ssidhide} -> 无 data，看 code */
	public static final int REQ_IPCONFIG_SET = 1007;
	/** 读远程平台: null -> YunbaIo {name, addr, port, topic, state "enable"/"disable", srv_mode, user_name, user_key, reg_addr, reg_key, appkey, auto_reg, serveralias, subscribe_topic, publish_topic} */
	public static final int REQ_PLATFORM_GET = 1008;
	/** 写远程平台 (conf_pwd): YunbaIo 同上，null 为关闭 -> 无 data，看 code */
	public static final int REQ_PLATFORM_SET = 1009;
	/** 呼叫/定位 (ControllerSocketClient 也用): null -> 无 data，看 code */
	public static final int REQ_LOCATE = 1010;
	/** 读位置: null -> {country, province, city, longitude, latitude, timezone} */
	public static final int REQ_LOCATION_GET = 1011;
	/** 设位置: {country, province, city, longitude, latitude, timezone} -> 无 data，看 code */
	public static final int REQ_LOCATION_SET = 1012;
	/** 配置版本与状态: null -> {version (8 位 hex), firmware_ver, pushing, parsing, stg_dev_state, dat_collect, remote_ctrl} */
	public static final int REQ_CONF_INFO = 1013;
	/** 格式化控制器 / 转发器配对 (conf_pwd): null -> 无 data，看 code (3/4/5 固件旧/11 IO 错/13 存储卡错) */
	public static final int REQ_FORMAT = 1014;
	/** 网络接口 (ControllerSocketClient): Integer 1 wifi / 0 eth -> 无 data，看 code */
	public static final int REQ_NET_IFACE = 1015;
	/** 转发开关: Integer 1 开 / 0 关 -> {ctrl_mode, forward} */
	public static final int REQ_FORWARD = 1016;
	/** 数据采集 dat_collect: Integer 1/0 -> 无 data，看 code */
	public static final int REQ_DAT_COLLECT = 1017;
	/** 远程控制 remote_ctrl: Integer 1/0 -> 无 data，看 code */
	public static final int REQ_REMOTE_CTRL = 1018;
	/** 读重启设置: null -> {remote_reboot 0/1, timed_reboot:{enable, hour, minute}} */
	public static final int REQ_REBOOT_GET = 1019;
	/** 设远程重启: Integer remote_reboot 0/1 -> 无 data，看 code */
	public static final int REQ_REBOOT_REMOTE = 1020;
	/** 设定时重启: {enable, hour, minute} -> 无 data，看 code */
	public static final int REQ_REBOOT_TIMED = 1021;
	/** 立即重启 (conf_pwd): null -> 无 data，看 code */
	public static final int REQ_REBOOT_NOW = 1022;
	/** 网络检测: null -> [{addr, pkt1, pkt2, pkt3}] */
	public static final int REQ_NET_CHECK = 1023;
	/** 转发器 Wi-Fi: {mode, ssid, psk, devaddr} -> String 消息，看 code */
	public static final int REQ_FORWARDER_WIFI = 1024;
	/** 控制模式查询: {addr} -> {ctrl_mode, forward} */
	public static final int REQ_MODE_GET = 1025;
	/** 设备 IP 查询: {addr} -> {ip} */
	public static final int REQ_DEVICE_IP = 1026;

	// ---- 工程配置 (XML) ----
	/** 下载配置: Integer 0 -> 先回第 1 包，之后每收到一个 2003 确认回下一包 (packet_num 1..packet_count)，data 为工程 XML 文本的一段 (String)；密码错回 code 3 */
	public static final int REQ_CONFIG_DOWNLOAD = 2001;
	/** 上传配置 (conf_pwd, packet_num 1..packet_count, 每包 CHUNK_SIZE 个字符): String XML 片段 -> 每包回 code 和 packet_num/packet_count；最后一包的回复 data = 要重发的起始包号 (收齐为 0，收齐后存为新工程)；密码错 code 3/4 */
	public static final int REQ_CONFIG_UPLOAD = 2002;
	/** 下载包确认: String "00000001"，packet_num = 已收到的包号，packet_count -> 回 2001 的下一包 (不单独回 2003) */
	public static final int REQ_DOWNLOAD_ACK = 2003;
	/** 通道列表: null -> 多包 [{id, addr, channel, state, pushed_ret}] */
	public static final int REQ_CHANNEL_LIST = 2004;
	/** 推送/删除地址表: {addrs:[addr...], type, state} -> 无 data，看 code */
	public static final int REQ_PUSH_LIST = 2005;
	/** 推送直控信息: [addr...] -> [{addr, pushed_ret}] */
	public static final int REQ_DIRECT_CTRL = 2006;
	/** 通道扫描 (conf_pwd): Integer 类型 -> 每个通道一条 {addr, channel, id, type, version, status, rssi, forward}；code 8 结束 */
	public static final int REQ_CHANNEL_SCAN = 2007;
	/** 调试数据分包 (同 2002 的分包): String hex 片段 -> 无 data，看 code */
	public static final int REQ_DEBUG_CHUNK = 2008;

	// ---- 控制 ----
	/** 通道开关/调光: [{id, channel, state "%08X"}] -> 回显同一列表 */
	public static final int REQ_CHANNEL_SET = 3002;
	/** 场景: Integer sceneId -> 无 data，看 code */
	public static final int REQ_SCENE = 3003;
	/** 区域: {id: areaId, state "%08X"} -> 无 data，看 code */
	public static final int REQ_AREA = 3004;
	/** 通道组: {id: groupId, state "%08X"} -> 无 data，看 code */
	public static final int REQ_GROUP = 3005;
	/** 色温区域: {id: areaId, state "%08X"} -> 无 data，看 code */
	public static final int REQ_CT_AREA = 3006;
	/** 组地址偏移: {addr, type 1, state} -> 无 data，看 code */
	public static final int REQ_GROUP_OFFSET = 3007;
	/** 批量通道: {addr, type 1, state} -> 无 data，看 code */
	public static final int REQ_CHANNEL_BATCH = 3008;
	/** 批量开始: null -> 无 data，看 code */
	public static final int REQ_BULK_START = 3009;

	// ---- 状态、设备、传感器 ----
	/** 全部通道状态 (ChannelStateQuery): null -> [{id, addr, state "%08X", channel, lost, pushed_ret}] */
	public static final int REQ_CHANNEL_STATES = 4001;
	/** 指定通道状态: [id...] (int 数组) -> 同 4001 */
	public static final int REQ_CHANNEL_STATES_BY_ID = 4002;
	/** 指定传感器状态: Integer sensorId -> [{id, electricity, param, addr}] */
	public static final int REQ_SENSOR_STATE = 4003;
	/** 全部传感器状态: null -> [{id, electricity, param, addr}] */
	public static final int REQ_SENSOR_STATES = 4004;
	/** 回路配置: {addr} -> [{chan_addr, sub_chan, init_state, pkt_cnt, pkt_num, host_addr, sensor_addr, sensor_param, eventlogic, ctrl_type, delay, state1}]；code 8 结束 */
	public static final int REQ_LOOP_CONFIG = 4005;
	/** 信号: {addr} -> [{dev_addr, dev_sign, fw_max_rssi, fw_min_rssi, fw_avg_rssi, max_rssi, min_rssi, avg_rssi, pkt_cnt, pkt_num}]；code 8 结束 */
	public static final int REQ_SIGNAL = 4006;
	/** 搜索新无线设备 (conf_pwd): null -> 每个设备一条 {addr, rssi, type, version, voicelist, status, forward}；code 8 结束 */
	public static final int REQ_RF_SEARCH = 4007;
	/** 语音列表: {addr} -> {voicelist} */
	public static final int REQ_VOICE_LIST = 4008;
	/** 通道调试 (按设备地址): {addr, channel, state "%08X"} -> 无 data，看 code */
	public static final int REQ_CHANNEL_DEBUG = 4009;

	// ---- 红外、电机、2.4G 透传 ----
	/** 红外匹配: HongwaiNew {addr, dev_code, key, match_method, dev_class, key_num} -> {dev_code} */
	public static final int REQ_IR_MATCH = 5001;
	/** 红外发码/停止: HongwaiNew 同上 -> 无 data，看 code */
	public static final int REQ_IR_SEND = 5002;
	/** 电机/窗帘命令: {addr, Cmd_type, Limit_way, Operate_way} -> 无 data，看 code */
	public static final int REQ_MOTOR_CMD = 5003;
	/** 电机状态: {addr} -> {address, state, type, version, exitFlag, scnFlag, forwardFlag}；-1/8 无应答 */
	public static final int REQ_MOTOR_STATUS = 5004;
	/** 2.4G 透传: String hex 帧 -> {addr: 应答设备地址, data: String hex 应答帧} */
	public static final int REQ_PASSTHROUGH = 5005;
	/** 读转发配置 (ConfigCodec): null -> {devices:[Forwarder...], rooms:[{name, items:[ForwarderEntity...]}], groups:[{name, items}]} */
	public static final int REQ_FORWARD_CONFIG_GET = 5006;
	/** 写转发配置 (ConfigCodec, conf_pwd): 同 5006 的对象 -> 无 data，看 code */
	public static final int REQ_FORWARD_CONFIG_SET = 5007;


	// ---- 回调接口（实现者见各 Activity） ----
	public interface AckCallback { void onAckResult(int code, String addr, Object data); }
	/**
	 * Each of these is called from dispatch for one request id; the setter comments below say
	 * which.
	 */
	public interface BulkCallback { void onBulkResult(int code, String addr, Object data); }
	public interface ChannelProgressCallback { void onChannelProgress(int code, String addr, Object data); }
	public interface CloudCallback { void onCloudResult(int code, String addr, Object data); }
	public interface ConfCallback { void onConfResult(String addr, int code, String version, String firmware, Object data); }
	public interface ControlCallback { void onDeviceResult(int code, String addr, Object data); }
	public interface ControllerInfoCallback { void onControllerInfo(int code, JsonArgsweizhi_Controller info); }
	public interface CtrlResultCallback { void onCtrlResult(int code); }
	public interface DataQueryCallback { void onDataQueryResult(int code, String addr, Object data); }
	public interface DebugCallback { void onDebugResult(int code, String addr, Object data); }
	public interface ForwardCallback { void onForwardResult(int code, String addr, Object data); }
	public interface GroupCallback { void onGroupResult(String addr, int code, Object data); }
	public interface HongwaiCallback { void onHongwaiResult(int code, Object data); }
	public interface IoResultCallback { void onIoResult(int code, String addr, Object data); }
	public interface IoStateCallback { void onIoStateResult(int code, String addr, Object data); }
	public interface IpSettingCallback { void onIpSettingResult(int code, String addr, Object data); }
	public interface ModeCallback { void onModeResult(int code, String addr, Object data); }
	public interface PairCallback { void onPairResult(int code, Object data); }
	public interface RelayCallback { void onRelayResult(int code, String addr, Object data); }
	public interface ResultCallback { void onResultReceived(int type, Object data); }
	public interface SceneCallback { void YYRequestResult(int type, Object data); }
	public interface SensorInfoCallback { void onSensorInfoResult(int code, String addr, Object data); }
	public interface SettingsCallback { void onSettingsResult(int type, Object data); }
	public interface SignalCallback { void onSignalResult(int code, String addr, Object data); }
	public interface StatusCallback { void onStatusResult(int code, String addr, Object data); }
	public interface TouchCallback { void onTouchResult(int code, String addr, Object data); }
	public interface WifiCallback { void onWifiResult(int code, Object data); }
	public interface WifiConfigCallback { void onWifiConfigResult(int code, Object data); }
	public interface YunbaCallback { void onYunbaResult(String addr, int code, YunbaIo yunbaIo); }

	/** 经云端转发的请求号（ServerSyncThread 只转这些），登录后走队列 2。 */
	private static final List<Integer> CLOUD_IDS = Arrays.asList(1002, 1003, 1011, 1012, 1013, 1019,
			1022, 2001, 2002, 3002, 3003, 3004, 3005, 3006, 4001);
	/** 上传配置每包的字符数 */
	static final int CHUNK_SIZE = 1024;

	/**
	 * One shared client; the first getInstance call fixes its ConnectionManager.
	 */
	private static CommClient instance;

	ConnectionManager connection;
	ControllerDao deviceStore;
	/**
	 * The last upload packet queued by sendFileChunks and its controller id, overwritten on every
	 * upload.
	 */
	JsonRequestBase lastRequest;
	int lastAddr;
	private ReportHandler reportHandler;
	private ToastHandler toastHandler;
	private Timer resendTimer;
	private Listener stateListener;
	/** 每个连接未收完的字节 */
	private final Map<Integer, ByteArrayOutputStream> receiveBuffers = new HashMap<>();
	/** 每个控制器地址正在下载的配置 */
	private final Map<String, StringBuilder> downloads = new HashMap<>();

	private DeviceResultListener deviceResultListener;
	private NameValueListener nameValueListener;
	private RefreshListener refreshListener;
	private ConfCallback confListener;
	private ChannelStateListListener cListener;
	private ChannelStateListener bListener;
	private ChannelStateCallback dListener;
	private IntResultCallback intResultListener;
	private IntResultListener aListener;
	private PacketSink bulkListener;
	private StatusListener gListener;
	private ErrorListener hListener;
	private CommandListener xListener;
	private SettingsCallback settingsListener;
	private ChannelListListener channelListListener;
	private GroupCallback groupListener;
	private ChannelReadyListener channelReadyListener;
	private TimeListener timeListener;
	private ControlManager.IntListener intListener;
	private DeviceIntListener deviceIntListener;
	private ControllerInfoCallback kListener;
	private CtrlResultCallback ctrlResultListener;
	private IpConfigListener ipConfigListener;
	private IntValueListener intValueListener;
	private DeviceFlagListener deviceFlagListener;
	private DeviceFlagIntListener deviceFlagIntListener;
	private ControlManager.ResultListener resultListener;
	private ZoneListListener zoneListListener;
	private SensorInfoCallback sensorInfoListener;
	private ControlCallback channelInfoListener;
	private SceneCallback errorListener;
	private HongwaiCallback hongwaiListener;
	private EventCallback huiluEventCallback;
	private ObjectCallback huiluStateListener;
	private StateCallback huiluStateCallback;
	private DataCallback dataCallback;
	private RelayCallback relayListener;
	private AckCallback channelAckListener;
	private TouchCallback channelErrorListener;
	private CloudCallback cloudListener;
	private PairCallback pairListener;
	private ForwardCallback forwardListener;
	private YunbaCallback yunbaListener;
	private IoResultCallback ioResultListener;
	private StatusCallback pairResultListener;
	private SignalCallback signalListener;
	private ResultCallback infoQueryListener;
	private WifiConfigCallback channelStateListener;
	private ModeCallback modeListener;
	private IpSettingCallback ipSettingListener;
	private IoStateCallback ioStateListener;
	private DataQueryCallback dataQueryListener;
	private BulkCallback bulkStartListener;
	private DebugCallback debugListener;
	private ChannelProgressCallback debugChannelListener;

	/**
	 * Registered both as packet listener (onReceive) and as the manager's callback (deliver).
	 */
	private CommClient(ConnectionManager connManager) {
		this.connection = connManager;
		this.deviceStore = new ControllerDao(YtlAppliction.getInstance());
		this.reportHandler = new ReportHandler(this);
		this.toastHandler = new ToastHandler(this);
		connManager.addListener(this);
		connManager.setCallback(this);
	}

	/**
	 * The argument is used only on the first call; later calls return the existing client even
	 * when given another manager.
	 */
	public static synchronized CommClient getInstance(ConnectionManager connManager) {
		if (instance == null) {
			instance = new CommClient(connManager);
		}
		return instance;
	}

	// ---- 发送 ----

	/** 组请求并放入连接的队列；登录后有云端接口的请求放队列 2 交给 ServerSyncThread。 */
	private JsonRequestBase send(int controllerId, int requestId, String address, String pwd,
			String confPwd, Object args) {
		// Each call gets a fresh serial; control requests that match their reply pass their own
		// serial to the overload below.
		return send(controllerId, requestId, address, pwd, confPwd, args, JsonRequestBase.getNewSerialId());
	}

	private JsonRequestBase send(int controllerId, int requestId, String address, String pwd,
			String confPwd, Object args, int serial) {
		JsonRequestBase request = new JsonRequestBase(serial, requestId, 1, pwd, confPwd, address, args);
		enqueue(controllerId, request);
		return request;
	}

	private void enqueue(int controllerId, JsonRequestBase request) {
		// Queue 2 only when logged in and the id is in CLOUD_IDS: a logged-in 3002 goes to queue
		// 2, but 1001 always goes to queue 1.
		int queue = AppConfig.loggedIn && CLOUD_IDS.contains(request.getRequest_id()) ? 2 : 1;
		connection.enqueueCommand(controllerId, queue, new CommandRequest(request));
	}

	/** 控制器保存的设置密码（未知时为 null） */
	private String settingPwd(int controllerId) {
		// Null when the controller is not stored, and the request then carries a null conf_pwd.
		Controller controller = deviceStore.findById(controllerId);
		return controller == null ? null : controller.getSettingPassword();
	}

	/**
	 * Takes key, value, key, value...; keys must be Strings, and a trailing key without a value is
	 * dropped. args("addr", "A1", "type", 1) gives {"addr":"A1","type":1}.
	 */
	private static JSONObject args(Object... pairs) {
		JSONObject obj = new JSONObject();
		for (int i = 0; i + 1 < pairs.length; i += 2) {
			obj.put((String) pairs[i], pairs[i + 1]);
		}
		return obj;
	}

	public void requestConnect(int connId) {
		// Search to every controller (to = FFFFFFFF) with no password; answers come back to
		// dispatch as REQ_SEARCH.
		send(connId, REQ_SEARCH, "FFFFFFFF", null, null, null);
	}

	public void requestDeviceReport(int controllerId, String address, String pwd) {
		// The same search, sent to one address with its connect password.
		send(controllerId, REQ_SEARCH, address, pwd, null, null);
	}

	public void requestTargetAddr(String address, int controllerId) {
		send(controllerId, REQ_LOCATE, address, null, null, null);
	}

	public void requestConfInfo(int controllerId, String address, String pwd) {
		send(controllerId, REQ_CONF_INFO, address, pwd, null, null);
	}

	/**
	 * The controller takes a list, so the single channel is wrapped in one; the caller's serial
	 * comes back as serial_id in the reply.
	 */
	public void requestChannelState(int controllerId, String address, String pwd, Channel channel, int serial) {
		List<JsonArgsChannelState> list = new ArrayList<>();
		list.add(new JsonArgsChannelState(channel.getChannelId(), channel.getPosition(), channel.getState()));
		send(controllerId, REQ_CHANNEL_SET, address, pwd, null, list, serial);
	}

	public void requestGroupState(int controllerId, String address, String pwd, ChannelGroup group, int serial) {
		send(controllerId, REQ_GROUP, address, pwd, null,
				new JsonArgsChannelState(group.getChannelGroupId(), group.getState()), serial);
	}

	public void requestChannelStateSerial(int controllerId, String address, String pwd, Area area, int serial) {
		send(controllerId, REQ_AREA, address, pwd, null, new JsonArgsChannelState(area.getAreaId(), area.getState()), serial);
	}

	public void requestChannelReset(int controllerId, String address, String pwd, Area area) {
		// The state goes out as 8 upper-case hex digits: 255 is sent as "000000FF".
		send(controllerId, REQ_CT_AREA, address, pwd, null,
				new JsonArgsChannelState_CT(area.getAreaId(), String.format("%08X", area.getState())));
	}

	public void requestAllState(int controllerId, String address, String pwd, int sceneId, int serial) {
		send(controllerId, REQ_SCENE, address, pwd, null, Integer.valueOf(sceneId), serial);
	}

	public void requestChannelDebug(int controllerId, String address, String pwd, Channel channel) {
		send(controllerId, REQ_CHANNEL_DEBUG, address, pwd, null,
				new JsonArgsChannelDebug(channel.getAddress(), channel.getPosition(), channel.getState()));
	}

	/**
	 * Nothing is sent when the controller is not stored; address and connect password come from
	 * the store.
	 */
	public void requestRawBytes(int controllerId, int[] channelIds) {
		Controller controller = deviceStore.findById(controllerId);
		if (controller != null) {
			send(controllerId, REQ_CHANNEL_STATES_BY_ID, controller.getAddress(), controller.getConnectPassword(), null, channelIds);
		}
	}

	public void requestAddressSet(int controllerId, int sensorId) {
		Controller controller = deviceStore.findById(controllerId);
		if (controller != null) {
			send(controllerId, REQ_SENSOR_STATE, controller.getAddress(), controller.getConnectPassword(), null, Integer.valueOf(sensorId));
		}
	}

	/** 清掉未收完的回复和下载，新的下载从头开始。 */
	public synchronized void resetReceiveBuffer() {
		// Clears partial data of every connection, not only one.
		receiveBuffers.clear();
		downloads.clear();
	}

	public void requestFullSync(int controllerId, String address, String pwd, int state) {
		send(controllerId, REQ_CONFIG_DOWNLOAD, address, pwd, null, Integer.valueOf(state));
	}

	public void requestPairCheck(int controllerId, String address, String pwd, String mark, int packetNum, int packetCount) {
		// JsonRequestBaseLong takes the packet count before the packet number; swapping them acks
		// the wrong packet.
		JsonRequestBaseLong request = new JsonRequestBaseLong(JsonRequestBase.getNewSerialId(), REQ_DOWNLOAD_ACK, 1,
				pwd, null, address, mark, packetCount, packetNum);
		enqueue(controllerId, request);
	}

	/** 把配置分包（每包 CHUNK_SIZE 个字符）从 startPacket 起发给每个控制器；包号从 1 开始。 */
	public void sendFileChunks(List<Controller> controllers, byte[] data, int startPacket, int serial) {
		// the project file is GB2312, as SyncManager.exportBytes writes it and its XML declares
		String text = new String(data, java.nio.charset.Charset.forName(AppConfig.charset));
		// At least one packet, so an empty file still sends one empty chunk. 2500 characters give
		// 3 packets: 0-1023, 1024-2047 and 2048-2499.
		int count = Math.max(1, (text.length() + CHUNK_SIZE - 1) / CHUNK_SIZE);
		if (xListener != null) {
			// Told before anything is queued.
			xListener.onSendStart();
		}
		int queued = 0;
		for (Controller controller : controllers) {
			String confPwd = controller.getSettingPassword();
			// A startPacket of 0 or 1 sends everything; a larger value resends from that packet
			// on; above count nothing is queued for that controller.
			for (int num = Math.max(1, startPacket); num <= count; num++) {
				String chunk = text.substring((num - 1) * CHUNK_SIZE, Math.min(text.length(), num * CHUNK_SIZE));
				// All packets for all controllers share one serial and one count; only address and
				// passwords differ per controller.
				JsonRequestBaseLong request = new JsonRequestBaseLong(serial, REQ_CONFIG_UPLOAD, 1,
						controller.getConnectPassword(), confPwd, controller.getAddress(), chunk, count, num);
				// Always queue 2, logged in or not, unlike enqueue(); the packet number travels
				// with the command.
				connection.enqueueCommand(controller.getControllerId(), 2, new CommandRequest(request, num));
				lastRequest = request;
				lastAddr = controller.getControllerId();
				queued++;
			}
		}
		// Two controllers with 3 packets each give queued 6, so the resend fires after 5600 ms;
		// with nothing queued it still fires after 5000 ms.
		scheduleResend(queued);
	}

	public void sendDebugChunks(int controllerId, String address, String pwd, byte[] data, int index, int serial) {
		// Decoded with the platform default charset, unlike sendFileChunks. The chunking is the
		// same, but packets go through enqueue (2008 is not a cloud id, so queue 1) with no resend
		// timer.
		String text = new String(data);
		int count = Math.max(1, (text.length() + CHUNK_SIZE - 1) / CHUNK_SIZE);
		for (int num = Math.max(1, index); num <= count; num++) {
			String chunk = text.substring((num - 1) * CHUNK_SIZE, Math.min(text.length(), num * CHUNK_SIZE));
			enqueue(controllerId, new JsonRequestBaseLong(serial, REQ_DEBUG_CHUNK, 1, pwd, null, address, chunk, count, num));
		}
	}

	/** 队列每 100 ms 发一包；最后一包发出 5 秒后还没有回复就重发一次（ResendTask）。 */
	private synchronized void scheduleResend(int queued) {
		// Cancelling the old timer drops its pending task, so only the latest upload can trigger a
		// resend.
		if (resendTimer != null) {
			resendTimer.cancel();
		}
		resendTimer = new Timer();
		resendTimer.schedule(new ResendTask(this), 5000 + 100L * queued);
	}

	private synchronized void cancelResend() {
		if (resendTimer != null) {
			resendTimer.cancel();
			resendTimer = null;
		}
	}

	public void requestChannelsBatch(int controllerId, String address, String pwd, List<String> addrs, int type, int state) {
		send(controllerId, REQ_PUSH_LIST, address, pwd, null, args("addrs", addrs, "type", type, "state", state));
	}

	public void requestChannelPair(int controllerId, String address, String pwd, Channel channel) {
		send(controllerId, REQ_CHANNEL_LIST, address, pwd, null, null);
	}

	public void requestGroupAddrs(int controllerId, String address, String pwd, List<String> addrs) {
		send(controllerId, REQ_DIRECT_CTRL, address, pwd, null, addrs);
	}

	public void requestChannelConfig(int controllerId, String address, String pwd, String confPwd, int type) {
		send(controllerId, REQ_CHANNEL_SCAN, address, pwd, confPwd, Integer.valueOf(type));
	}

	public void requestTimeQuery(int controllerId, String address, String pwd) {
		send(controllerId, REQ_TIME_GET, address, pwd, null, null);
	}

	public void requestTimeSetting(int controllerId, String address, String pwd, String confPwd, Time time) {
		JsonArgsTime args = new JsonArgsTime();
		args.setYear(time.year);
		// Time counts months 0-11 and the controller 1-12, so January (0) is sent as 1. Seconds
		// are not sent.
		args.setMonth(time.month + 1);
		args.setDay(time.monthDay);
		args.setHour(time.hour);
		args.setMinute(time.minute);
		send(controllerId, REQ_TIME_SET, address, pwd, confPwd, args);
	}

	public void requestControllerInfo(int controllerId, String address, String pwd) {
		send(controllerId, REQ_LOCATION_GET, address, pwd, null, null);
	}

	public void requestCtrlConfig(int controllerId, String address, String pwd, JsonArgsweizhi_Controller location) {
		send(controllerId, REQ_LOCATION_SET, address, pwd, null, location);
	}

	public void requestDeviceSetting(int controllerId, String address, String pwd, String devAddr) {
		send(controllerId, REQ_IPCONFIG_GET, address, pwd, null, args("dev_addr", devAddr));
	}

	public void requestIpConfig(int controllerId, String address, String pwd, String confPwd, String mode,
			JsonArgsNetworkAddress addr, int iface, int ssidhide, String devAddr) {
		JsonArgsIpconfig config = new JsonArgsIpconfig(mode, addr);
		// Interface 1 is Wi-Fi and 0 is Ethernet; a null devAddr targets the controller itself.
		config.setInterface(iface);
		config.setSsidhide(ssidhide);
		config.setDev_addr(devAddr);
		send(controllerId, REQ_IPCONFIG_SET, address, pwd, confPwd, config);
	}

	public void requestSwitchState(int controllerId, String address, String pwd, String confPwd, String newPwd) {
		// The current connect password goes in pwd, and the new one in arguments under "password".
		send(controllerId, REQ_CONNECT_PWD, address, pwd, confPwd, args("password", newPwd));
	}

	public void requestPairing(int controllerId, String address, String pwd, String oldConfPwd, String newConfPwd) {
		// The old setting password authorises the change in the conf_pwd header; the new one
		// travels in arguments.
		send(controllerId, REQ_SETTING_PWD, address, pwd, oldConfPwd, args("conf_pwd", newConfPwd));
	}

	public void requestSearchChannels(int controllerId, String address, String pwd, String confPwd) {
		send(controllerId, REQ_RF_SEARCH, address, pwd, confPwd, null);
	}

	public void requestSensorInfo(int controllerId, String address, String pwd, Sensor sensor) {
		send(controllerId, REQ_SENSOR_STATES, address, pwd, null, null);
	}

	public void requestSensorDetail(int controllerId, String address, String pwd, String devAddr) {
		send(controllerId, REQ_LOOP_CONFIG, address, pwd, null, args("addr", devAddr));
	}

	public void requestDeviceQuery(int controllerId, String address, String pwd, String devAddr) {
		send(controllerId, REQ_SIGNAL, address, pwd, null, args("addr", devAddr));
	}

	public void requestSceneData(int controllerId, String address, String pwd, String devAddr) {
		send(controllerId, REQ_VOICE_LIST, address, pwd, null, args("addr", devAddr));
	}

	public void requestHongwaiCode(int controllerId, String address, String pwd, HongwaiNew hongwai) {
		send(controllerId, REQ_IR_MATCH, address, pwd, null, hongwai);
	}

	public void requestHongwaiSet(int controllerId, String address, String pwd, HongwaiNew hongwai) {
		send(controllerId, REQ_IR_SEND, address, pwd, null, hongwai);
	}

	public void requestHuiluState(int controllerId, String address, String pwd, JSONObject command) {
		send(controllerId, REQ_MOTOR_CMD, address, pwd, null, command);
	}

	public void requestHuiluSettings(int controllerId, String address, String pwd, JSONObject device) {
		send(controllerId, REQ_MOTOR_STATUS, address, pwd, null, device);
	}

	public void requestPassthrough(int controllerId, String address, String pwd, ChannelConfig frame) {
		send(controllerId, REQ_PASSTHROUGH, address, pwd, null, frame.getText());
		// dataCallback hears code 0 with the frame as soon as it is queued; the controller's
		// answer comes later through onResultDetail.
		if (dataCallback != null) {
			dataCallback.onResult(0, frame);
		}
	}

	public void requestRelay(int controllerId, String address, String pwd) {
		send(controllerId, REQ_REBOOT_GET, address, pwd, null, null);
	}

	public void requestChannelAck(int controllerId, String address, String pwd, int enable) {
		send(controllerId, REQ_REBOOT_REMOTE, address, pwd, null, Integer.valueOf(enable));
	}

	public void requestTouchSetting(int controllerId, String address, String pwd, JSONObject timed) {
		send(controllerId, REQ_REBOOT_TIMED, address, pwd, null, timed);
	}

	public void requestCloudBind(int controllerId, String address, String pwd) {
		// conf_pwd is taken from the stored controller, not from a parameter.
		send(controllerId, REQ_REBOOT_NOW, address, pwd, settingPwd(controllerId), null);
	}

	public void requestNetworkConfig(int controllerId, String address, String pwd, String confPwd) {
		send(controllerId, REQ_FORMAT, address, pwd, confPwd, null);
	}

	public void requestForwardSetting(int controllerId, String address, String pwd, int on) {
		send(controllerId, REQ_FORWARD, address, pwd, null, Integer.valueOf(on));
	}

	public void requestYunbaInfo(int controllerId, String address, String pwd) {
		send(controllerId, REQ_PLATFORM_GET, address, pwd, null, null);
	}

	public void requestIoConfig(int controllerId, String address, String pwd, YunbaIo yunbaIo) {
		// conf_pwd comes from the store here too; a null yunbaIo switches the platform off.
		send(controllerId, REQ_PLATFORM_SET, address, pwd, settingPwd(controllerId), yunbaIo);
	}

	public void requestStatus(int controllerId, String address, String pwd, int on) {
		send(controllerId, REQ_DAT_COLLECT, address, pwd, null, Integer.valueOf(on));
	}

	public void requestSignal(int controllerId, String address, String pwd, int on) {
		send(controllerId, REQ_REMOTE_CTRL, address, pwd, null, Integer.valueOf(on));
	}

	public void requestInfoQuery(int controllerId, String address, String pwd) {
		send(controllerId, REQ_NET_CHECK, address, pwd, null, null);
	}

	public void requestWifiConfig(int controllerId, String address, String pwd, WifiConfigEntity entity) {
		send(controllerId, REQ_FORWARDER_WIFI, address, pwd, null, entity);
	}

	public void requestModeQuery(int controllerId, String address, String pwd, String devAddr) {
		send(controllerId, REQ_MODE_GET, address, pwd, null, args("addr", devAddr));
	}

	public void requestIpSetting(int controllerId, String address, String pwd, String devAddr) {
		send(controllerId, REQ_DEVICE_IP, address, pwd, null, args("addr", devAddr));
	}

	public void requestChannelOffset(int controllerId, String address, String pwd, String devAddr, int type, int state) {
		send(controllerId, REQ_GROUP_OFFSET, address, pwd, null, args("addr", devAddr, "type", type, "state", state));
	}

	public void requestChannelBatch(int controllerId, String address, String pwd, String devAddr, int type, int state) {
		send(controllerId, REQ_CHANNEL_BATCH, address, pwd, null, args("addr", devAddr, "type", type, "state", state));
	}

	public void requestBulkStart(int controllerId, String address, String pwd) {
		send(controllerId, REQ_BULK_START, address, pwd, null, null);
	}

	// ---- 接收 ----

	/** 1 连接状态（转给 ControlManager），2 收到的数据，3 TCP 读失败。 */
	@Override
	public void onReceive(Packet packet) {
		switch (packet.getType()) {
			case 1:
				if (stateListener != null) {
					stateListener.onReceive(packet);
				}
				// stateListener sees the state packet first. A packet whose first data byte is 0
				// and whose code is positive goes to reportHandler with the code as arg1, so state
				// packets must carry at least one data byte.
				if (packet.getData()[0] == 0 && packet.getCode() > 0) {
					reportHandler.obtainMessage(39315, packet.getCode(), 0).sendToTarget();
				}
				break;
			case 2:
				// Null when the packet has no source address; this becomes the controller IP in
				// search replies.
				String ip = packet.getAddress() == null ? null : packet.getAddress().getAddress().getHostAddress();
				// For data packets the code is the connection id, so each connection's fragments
				// are joined separately.
				byte[] complete = collect(packet.getCode(), packet.getData());
				if (complete != null) {
					// One completed buffer can hold several JSON objects back to back; each is
					// handled in order, with the same ip.
					for (byte[] json : JsonCodec.splitJsonObjects(complete)) {
						handle(json, packet.getCode(), ip);
					}
				}
				break;
			case 3:
				if (hListener != null) {
					hListener.error();
				}
				break;
		}
	}

	/** 把一个连接的数据接起来，括号配平后返回全部字节，否则返回 null 继续等。 */
	private synchronized byte[] collect(int connId, byte[] data) {
		// Synchronized because resetReceiveBuffer clears the same map.
		ByteArrayOutputStream buffer = receiveBuffers.get(connId);
		if (buffer == null) {
			buffer = new ByteArrayOutputStream();
			receiveBuffers.put(connId, buffer);
		}
		// Appended before the check so an object split over several packets is joined first.
		buffer.write(data, 0, data.length);
		byte[] all = buffer.toByteArray();
		if (!JsonCodec.isJsonComplete(all)) {
			return null;
		}
		// Removed once complete, so the next packet on this connection starts an empty buffer.
		receiveBuffers.remove(connId);
		return all;
	}

	/** 云端的回复（ServerSyncThread）和局域网回复走同一条解析。 */
	@Override
	public void deliver(byte[] data, String address) {
		// An address that is not stored gives connId 0; ip is null because the cloud path has no
		// LAN address.
		Controller controller = deviceStore.findByAddress(address);
		int connId = controller == null ? 0 : controller.getControllerId();
		for (byte[] json : JsonCodec.splitJsonObjects(data)) {
			handle(json, connId, null);
		}
	}

	private void handle(byte[] json, int connId, String ip) {
		// A plain substring test: any frame with "result" anywhere in its text is parsed as a
		// reply.
		if (!JsonCodec.bytesToString(json).contains("\"result\"")) {
			return; // 控制器主动发来的请求帧，app 不处理
		}
		JsonResultBaseLong result = JsonCodec.parseResultLong(json);
		// Replies that cannot be parsed are dropped without notice.
		if (result == null) {
			return;
		}
		dispatch(result, connId, ip);
	}

	/**
	 * Null gives an empty list and a single object a one-element list; anything else is parsed
	 * from its text.
	 */
	private static <T> List<T> list(Object data, Class<T> clazz) {
		if (data == null) {
			return new ArrayList<>();
		}
		if (data instanceof JSONArray) {
			return ((JSONArray) data).toJavaList(clazz);
		}
		if (data instanceof JSONObject) {
			List<T> one = new ArrayList<>();
			one.add(((JSONObject) data).toJavaObject(clazz));
			return one;
		}
		return JSON.parseArray(data.toString(), clazz);
	}

	private static <T> T object(Object data, Class<T> clazz) {
		if (data instanceof JSONObject) {
			return ((JSONObject) data).toJavaObject(clazz);
		}
		// Null stays null; other values are parsed from their text.
		return data == null ? null : JSON.parseObject(data.toString(), clazz);
	}

	private static JSONObject json(Object data) {
		// Anything that is not an object becomes an empty one, so getString yields null and
		// getIntValue 0 instead of failing.
		return data instanceof JSONObject ? (JSONObject) data : new JSONObject();
	}

	void dispatch(JsonResultBaseLong r, int connId, String ip) {
		int code = r.getCode();
		String from = r.getFrom();
		Object data = r.getData();
		switch (r.getRequest_id()) {
			case REQ_SEARCH: {
				JSONObject d = json(data);
				// Only code 0 reports a controller. The port is fixed at 10010; "type" is stored
				// with setUpgradeProgress and "stg_dev_state" with setUpgradeStatus.
				if (deviceResultListener != null && code == 0) {
					Controller c = new Controller();
					c.setAddress(from);
					c.setName(d.getString("name"));
					c.setIpAddress(ip);
					c.setPort(10010);
					c.setFirmwareVersion(d.getString("firmware_ver"));
					c.setCtrlMode(d.getIntValue("ctrl_mode"));
					c.setUpgradeProgress(d.getIntValue("type"));
					c.setUpgradeStatus(d.getIntValue("stg_dev_state"));
					c.configVersion = d.getString("version");
					deviceResultListener.onDeviceResult(c);
				}
				if (nameValueListener != null && code == 0) {
					nameValueListener.onNameValue(d.getString("version"), from);
				}
				break;
			}
			case REQ_TIME_GET: {
				if (timeListener != null) {
					JSONObject d = json(data);
					Time time = new Time();
					// Time.set takes second, minute, hour, day, month, year, with month 0-11:
					// month 12 becomes 11, and a missing month becomes 0 rather than -1.
					time.set(d.getIntValue("second"), d.getIntValue("minute"), d.getIntValue("hour"),
							d.getIntValue("day"), Math.max(0, d.getIntValue("month") - 1), d.getIntValue("year"));
					timeListener.onTime(time, from, code);
				}
				// Gets the code whether or not any time came back.
				if (intListener != null) {
					intListener.onValue(code);
				}
				break;
			}
			case REQ_TIME_SET:
				if (deviceIntListener != null) deviceIntListener.onDeviceIntValue(deviceStore.findByAddress(from), code);
				break;
			case REQ_CONNECT_PWD:
				if (deviceFlagListener != null) deviceFlagListener.onDeviceFlag(deviceStore.findByAddress(from), code == 0);
				break;
			case REQ_SETTING_PWD:
				if (deviceFlagIntListener != null) deviceFlagIntListener.onDeviceFlagInt(deviceStore.findByAddress(from), code == 0, code);
				break;
			case REQ_IPCONFIG_GET:
				if (ipConfigListener != null) ipConfigListener.onIpConfig(deviceStore.findByAddress(from), list(data, JsonArgsIpconfig.class));
				break;
			case REQ_IPCONFIG_SET:
				if (intValueListener != null) intValueListener.onIntValue(code);
				break;
			case REQ_PLATFORM_GET:
				if (yunbaListener != null) yunbaListener.onYunbaResult(from, code, object(data, YunbaIo.class));
				break;
			case REQ_PLATFORM_SET:
				if (ioResultListener != null) ioResultListener.onIoResult(code, from, data);
				break;
			case REQ_LOCATE:
				// Only a successful call triggers a refresh.
				if (refreshListener != null && code == 0) refreshListener.onRefresh();
				break;
			case REQ_LOCATION_GET:
				if (kListener != null) kListener.onControllerInfo(code, object(data, JsonArgsweizhi_Controller.class));
				break;
			case REQ_LOCATION_SET:
				if (ctrlResultListener != null) ctrlResultListener.onCtrlResult(code);
				break;
			case REQ_CONF_INFO: {
				JSONObject d = json(data);
				if (confListener != null) confListener.onConfResult(from, code, d.getString("version"), d.getString("firmware_ver"), d);
				break;
			}
			case REQ_FORMAT:
				if (pairListener != null) pairListener.onPairResult(code, data);
				break;
			case REQ_FORWARD:
				if (forwardListener != null) forwardListener.onForwardResult(code, from, data);
				break;
			case REQ_DAT_COLLECT:
				if (pairResultListener != null) pairResultListener.onStatusResult(code, from, data);
				break;
			case REQ_REMOTE_CTRL:
				if (signalListener != null) signalListener.onSignalResult(code, from, data);
				break;
			case REQ_REBOOT_GET:
				if (relayListener != null) relayListener.onRelayResult(code, from, data);
				break;
			case REQ_REBOOT_REMOTE:
				if (channelAckListener != null) channelAckListener.onAckResult(code, from, data);
				break;
			case REQ_REBOOT_TIMED:
				if (channelErrorListener != null) channelErrorListener.onTouchResult(code, from, data);
				break;
			case REQ_REBOOT_NOW:
				if (cloudListener != null) cloudListener.onCloudResult(code, from, data);
				break;
			case REQ_NET_CHECK:
				if (infoQueryListener != null) infoQueryListener.onResultReceived(code, data);
				break;
			case REQ_FORWARDER_WIFI:
				if (channelStateListener != null) channelStateListener.onWifiConfigResult(code, data);
				break;
			case REQ_MODE_GET:
				if (modeListener != null) modeListener.onModeResult(code, from, data);
				break;
			case REQ_DEVICE_IP:
				if (ipSettingListener != null) ipSettingListener.onIpSettingResult(code, from, data);
				break;
			case REQ_CONFIG_DOWNLOAD:
				onDownload(r, connId, ip);
				break;
			case REQ_CONFIG_UPLOAD:
				onUpload(r, connId);
				break;
			case REQ_CHANNEL_LIST:
				if (channelListListener != null) {
					List<Channel> channels = new ArrayList<>();
					// state stays as hex text in statestr.
					for (JsonArgsChannelState s : list(data, JsonArgsChannelState.class)) {
						Channel channel = new Channel();
						channel.setChannelId(s.getId());
						channel.setAddress(s.getAddr());
						channel.setPosition(s.getChannel());
						channel.setPushed_ret(s.getPushed_ret());
						channel.statestr = s.getState();
						channels.add(channel);
					}
					channelListListener.onChannels(channels, r);
				}
				break;
			case REQ_PUSH_LIST:
				if (settingsListener != null) settingsListener.onSettingsResult(code, data);
				break;
			case REQ_DIRECT_CTRL:
				if (groupListener != null) groupListener.onGroupResult(from, code, data);
				break;
			case REQ_CHANNEL_SCAN:
				if (channelReadyListener != null) {
					// Code 8 marks the end of the scan, not an error.
					if (code == 8) {
						channelReadyListener.onReady();
					} else {
						// The same data is read twice, once as search results and once as pair
						// fields; both come from one array, so entry i of each is the same
						// channel.
						List<JsonArgsSearchResultChannel2> found = list(data, JsonArgsSearchResultChannel2.class);
						int i = 0;
						for (JsonArgsPairChannel p : list(data, JsonArgsPairChannel.class)) {
							JsonArgsSearchResultChannel2 s = found.get(i++);
							Channel channel = new Channel();
							// type is hex text: "1001" becomes 4097.
							channel.setChannelType(hexType(s.getType()));
							channel.setVersion(s.getVersion());
							channel.setPairState(s.getStatus());
							channel.setRssiStr(s.getRssi());
							channel.setForward(s.getForward());
							channel.setAddress(p.getAddr());
							channel.setPosition(p.getChannel());
							channel.setChannelId(p.getId());
							// connId is 0 for cloud replies from an unknown address.
							channel.setControllerId(connId);
							channelReadyListener.onChannelReady(channel);
						}
					}
				}
				break;
			case REQ_DEBUG_CHUNK:
				// Both debug listeners receive the same reply.
				if (debugListener != null) debugListener.onDebugResult(code, from, data);
				if (debugChannelListener != null) debugChannelListener.onChannelProgress(code, from, data);
				break;
			case REQ_CHANNEL_SET:
				// serial_id is passed on so the caller can match the reply to the request it sent
				// with that serial.
				if (cListener != null) cListener.onChannelStateList(list(data, JsonArgsChannelState.class),
						deviceStore.findByAddress(from), code, r.getSerial_id(), r);
				break;
			case REQ_SCENE:
				if (aListener != null) aListener.onResult(code, deviceStore.findByAddress(from), connId, r.getSerial_id(), r);
				break;
			case REQ_AREA:
				if (dListener != null) dListener.onChannelStateResult(object(data, JsonArgsChannelState.class),
						deviceStore.findByAddress(from), code, r.getSerial_id(), r);
				break;
			case REQ_GROUP:
				if (bListener != null) bListener.onChannelState(object(data, JsonArgsChannelState.class),
						deviceStore.findByAddress(from), code, r.getSerial_id(), r);
				break;
			case REQ_CT_AREA:
				if (intResultListener != null) intResultListener.onIntResult(code, deviceStore.findByAddress(from), connId, r.getSerial_id(), r);
				break;
			case REQ_GROUP_OFFSET:
				if (ioStateListener != null) ioStateListener.onIoStateResult(code, from, data);
				break;
			case REQ_CHANNEL_BATCH:
				if (dataQueryListener != null) dataQueryListener.onDataQueryResult(code, from, data);
				break;
			case REQ_BULK_START:
				if (bulkStartListener != null) bulkStartListener.onBulkResult(code, from, data);
				break;
			case REQ_SENSOR_STATES:
				if (zoneListListener != null) {
					List<ActionItem> items = new ArrayList<>();
					for (JsonArgsSensorState s : list(data, JsonArgsSensorState.class)) {
						ActionItem item = new ActionItem();
						item.setItemId(s.getId());
						item.setCode(s.getAddr());
						// value keeps the raw hex text, and delay gets it as a number: "0BB8"
						// gives 3000.
						item.setValue(s.getElectricity());
						// 电量(mV)：电池电压的4位十六进制，开关列表从 delay 读出
						item.setDelay(s.getElectricity() == null ? 0 : hexType(s.getElectricity()));
						item.setName(s.getParam());
						items.add(item);
					}
					zoneListListener.onZoneList(items, from);
				}
				break;
			case REQ_LOOP_CONFIG:
				if (sensorInfoListener != null) sensorInfoListener.onSensorInfoResult(code, from, data);
				break;
			case REQ_SIGNAL:
				if (channelInfoListener != null) channelInfoListener.onDeviceResult(code, from, data);
				break;
			case REQ_RF_SEARCH:
				if (resultListener != null) {
					// Code 8 ends the RF search; every other reply lists the devices found.
					if (code == 8) {
						resultListener.onScanEnd();
					} else {
						for (JsonArgsSearchResultChannel2 s : list(data, JsonArgsSearchResultChannel2.class)) {
							resultListener.onDeviceFound(s.getAddr(), hexType(s.getType()), s.getVoicelist());
						}
					}
				}
				break;
			case REQ_VOICE_LIST:
				if (errorListener != null) errorListener.YYRequestResult(code, data);
				break;
			case REQ_IR_MATCH:
				if (hongwaiListener != null) hongwaiListener.onHongwaiResult(code, data);
				break;
			case REQ_IR_SEND:
				if (huiluEventCallback != null) huiluEventCallback.onEvent(code, data);
				break;
			case REQ_MOTOR_CMD:
				if (huiluStateListener != null) huiluStateListener.onObject(code, data);
				break;
			case REQ_MOTOR_STATUS:
				if (huiluStateCallback != null) huiluStateCallback.onState(code, object(data, DeviceStatusEntity.class));
				break;
			case REQ_PASSTHROUGH: {
				JSONObject d = json(data);
				if (dataCallback != null) dataCallback.onResultDetail(code, d.getString("addr"), d.getString("data"));
				break;
			}
			default:
				break;
		}
	}

	/** 2001: 每包报进度（app 回 2003 确认后控制器发下一包），收齐后交出整个 XML。 */
	private void onDownload(JsonResultBaseLong r, int connId, String ip) {
		// Any non-zero code drops this controller's partial download; gListener is told if set,
		// otherwise hListener gets a plain error.
		if (r.getCode() != 0) {
			downloads.remove(r.getFrom());
			if (gListener != null) {
				gListener.onStatus(connId, r.getCode());
			} else if (hListener != null) {
				hListener.error();
			}
			return;
		}
		StringBuilder xml;
		synchronized (this) {
			xml = downloads.get(r.getFrom());
			// Packet 1 (or any number up to 1) starts a new buffer, so a restarted download
			// replaces the earlier text instead of appending to it.
			if (xml == null || r.getPacket_num() <= 1) {
				xml = new StringBuilder();
				downloads.put(r.getFrom(), xml);
			}
			// A packet without data adds nothing.
			xml.append(r.getData() == null ? "" : r.getData().toString());
		}
		// Without gListener the text is still collected, but nothing is reported.
		if (gListener == null) {
			return;
		}
		// The last packet is the one whose number reaches the count; a one-packet download (1 of
		// 1) is delivered at once.
		if (r.getPacket_num() >= r.getPacket_count()) {
			downloads.remove(r.getFrom());
			// Encoded back with AppConfig.charset, the same charset sendFileChunks decodes with.
			gListener.onPacket(xml.toString().getBytes(java.nio.charset.Charset.forName(AppConfig.charset)), r.getFrom(), ip);
		} else {
			// Middle packets only report progress; the controller sends the next one only after a
			// 2003 ack.
			gListener.onStatusDetail(connId, r.getPacket_num(), r.getPacket_count());
		}
	}

	/** 2002: 最后一包的回复 data 为要重发的起始包号（0 为收齐）。 */
	private void onUpload(JsonResultBaseLong r, int connId) {
		int code = r.getCode();
		if (code != 0) {
			// Any error stops the resend timer for the whole upload.
			cancelResend();
			if (xListener != null) xListener.onMessageCode(r.getFrom(), code);
			// Codes 3, 4, 10 and 12 go only to xListener; every other error also shows a toast.
			if (code != 3 && code != 4 && code != 10 && code != 12) {
				toastHandler.sendEmptyMessage(code);
			}
			return;
		}
		// Replies to middle packets only confirm receipt; the resend timer keeps running until the
		// last packet is answered.
		if (r.getPacket_num() < r.getPacket_count()) {
			return;
		}
		cancelResend();
		int lost = 0;
		try {
			// Data that is not a number leaves lost at 0, which counts as everything received.
			lost = Integer.parseInt(String.valueOf(r.getData()));
		} catch (Exception e) {
		}
		if (xListener == null) {
			return;
		}
		// A lost value above 0 is the packet to resend from; 0 means the controller has stored the
		// new project.
		if (lost > 0) {
			xListener.onProgress(connId, lost);
		} else {
			xListener.onMessage(r.getFrom());
			xListener.onEnd();
		}
	}

	// ---- 监听设置 ----
	public void setStateListener(Listener stateListener) { this.stateListener = stateListener; }
	/**
	 * Each setter holds one listener; a new call replaces the old one, and null silences that
	 * reply.
	 */
	public void setDeviceResultListener(DeviceResultListener l) { this.deviceResultListener = l; }
	/**
	 * Receives the version and address of each successful search reply.
	 */
	public void setJListener2(NameValueListener l) { this.nameValueListener = l; }
	/**
	 * Called on successful 1010 replies.
	 */
	public void setRefreshListener(RefreshListener l) { this.refreshListener = l; }
	/**
	 * Receives 1013 replies.
	 */
	public void setConfListener(ConfCallback l) { this.confListener = l; }
	/**
	 * Receives 3002 replies.
	 */
	public void setCListener(ChannelStateListListener l) { this.cListener = l; }
	/**
	 * Receives 3005 replies.
	 */
	public void setBListener(ChannelStateListener l) { this.bListener = l; }
	/**
	 * Receives 3004 replies.
	 */
	public void setDListener(ChannelStateCallback l) { this.dListener = l; }
	/**
	 * Receives 3006 replies.
	 */
	public void setIntResultListener(IntResultCallback l) { this.intResultListener = l; }
	/**
	 * Receives 3003 replies.
	 */
	public void setAListener(IntResultListener l) { this.aListener = l; }
	public void setBulkListener(PacketSink l) { this.bulkListener = l; }
	/**
	 * Gets 2001 progress, errors and the finished XML.
	 */
	public void setGListener(StatusListener l) { this.gListener = l; }
	/**
	 * Gets TCP read failures, plus download errors when no gListener is set.
	 */
	public void setHListener(ErrorListener l) { this.hListener = l; }
	/**
	 * Follows configuration uploads (2002).
	 */
	public void setXListener(CommandListener l) { this.xListener = l; }
	/**
	 * Receives 2005 replies.
	 */
	public void setSettingsListener(SettingsCallback l) { this.settingsListener = l; }
	/**
	 * Receives 2004 replies.
	 */
	public void setChannelListListener(ChannelListListener l) { this.channelListListener = l; }
	/**
	 * Receives 2006 replies.
	 */
	public void setGroupListener(GroupCallback l) { this.groupListener = l; }
	/** A device type as the controller writes it, in hex ("1001" is 4097); 0 when unreadable. */
	static int hexType(String type) {
		try {
			// Null or empty text throws and yields 0, as does a value beyond int range such as
			// "FFFFFFFF".
			return Integer.parseInt(type, 16);
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * Receives 2007 results and the end mark.
	 */
	public void setChannelReadyListener(ChannelReadyListener l) { this.channelReadyListener = l; }
	/**
	 * Receives 1002 replies.
	 */
	public void setTimeListener(TimeListener l) { this.timeListener = l; }
	/**
	 * Gets only the code of 1002 replies.
	 */
	public void setIntListener(ControlManager.IntListener l) { this.intListener = l; }
	/**
	 * Receives 1003 replies.
	 */
	public void setDeviceIntListener(DeviceIntListener l) { this.deviceIntListener = l; }
	/**
	 * Receives 1011 replies.
	 */
	public void setKListener(ControllerInfoCallback l) { this.kListener = l; }
	/**
	 * Receives 1012 replies.
	 */
	public void setCtrlResultListener(CtrlResultCallback l) { this.ctrlResultListener = l; }
	/**
	 * Receives 1006 replies.
	 */
	public void setIpConfigListener(IpConfigListener l) { this.ipConfigListener = l; }
	/**
	 * Receives 1007 replies.
	 */
	public void setIntValueListener(IntValueListener l) { this.intValueListener = l; }
	/**
	 * Receives 1004 replies.
	 */
	public void setDeviceFlagListener(DeviceFlagListener l) { this.deviceFlagListener = l; }
	/**
	 * Receives 1005 replies.
	 */
	public void setDeviceFlagIntListener(DeviceFlagIntListener l) { this.deviceFlagIntListener = l; }
	/**
	 * Receives 4007 results and the end mark.
	 */
	public void setResultListener(ControlManager.ResultListener l) { this.resultListener = l; }
	/**
	 * Receives 4004 replies.
	 */
	public void setZoneListListener(ZoneListListener l) { this.zoneListListener = l; }
	/**
	 * Receives 4005 replies.
	 */
	public void setSensorInfoListener(SensorInfoCallback l) { this.sensorInfoListener = l; }
	/**
	 * Receives 4006 replies.
	 */
	public void setChannelInfoListener(ControlCallback l) { this.channelInfoListener = l; }
	/**
	 * Receives 4008 replies.
	 */
	public void setErrorListener(SceneCallback l) { this.errorListener = l; }
	/**
	 * Receives 5001 replies.
	 */
	public void setHongwaiListener(HongwaiCallback l) { this.hongwaiListener = l; }
	/**
	 * Receives 5002 replies.
	 */
	public void setHuiluEventCallback(EventCallback l) { this.huiluEventCallback = l; }
	/**
	 * Receives 5003 replies.
	 */
	public void setHuiluStateListener(ObjectCallback l) { this.huiluStateListener = l; }
	/**
	 * Receives 5004 replies.
	 */
	public void setHuiluStateCallback(StateCallback l) { this.huiluStateCallback = l; }
	/**
	 * Hears each 5005 frame when it is queued and again with its reply.
	 */
	public void setDataCallback(DataCallback l) { this.dataCallback = l; }
	/**
	 * Receives 1019 replies.
	 */
	public void setRelayListener(RelayCallback l) { this.relayListener = l; }
	/**
	 * Receives 1020 replies.
	 */
	public void setChannelAckListener(AckCallback l) { this.channelAckListener = l; }
	/**
	 * Receives 1021 replies.
	 */
	public void setChannelErrorListener(TouchCallback l) { this.channelErrorListener = l; }
	/**
	 * Receives 1022 replies.
	 */
	public void setCloudListener(CloudCallback l) { this.cloudListener = l; }
	/**
	 * Receives 1014 replies.
	 */
	public void setPairListener(PairCallback l) { this.pairListener = l; }
	/**
	 * Receives 1016 replies.
	 */
	public void setForwardListener(ForwardCallback l) { this.forwardListener = l; }
	/**
	 * Receives 1008 replies.
	 */
	public void setYunbaListener(YunbaCallback l) { this.yunbaListener = l; }
	/**
	 * Receives 1009 replies.
	 */
	public void setIoResultListener(IoResultCallback l) { this.ioResultListener = l; }
	/**
	 * Receives 1017 replies.
	 */
	public void setPairResultListener(StatusCallback l) { this.pairResultListener = l; }
	/**
	 * Receives 1018 replies.
	 */
	public void setSignalListener(SignalCallback l) { this.signalListener = l; }
	/**
	 * Receives 1023 replies.
	 */
	public void setInfoQueryListener(ResultCallback l) { this.infoQueryListener = l; }
	/**
	 * Receives 1024 replies.
	 */
	public void setChannelStateListener(WifiConfigCallback l) { this.channelStateListener = l; }
	/**
	 * Receives 1025 replies.
	 */
	public void setModeListener(ModeCallback l) { this.modeListener = l; }
	/**
	 * Receives 1026 replies.
	 */
	public void setIpSettingListener(IpSettingCallback l) { this.ipSettingListener = l; }
	/**
	 * Receives 3007 replies.
	 */
	public void setIoStateListener(IoStateCallback l) { this.ioStateListener = l; }
	/**
	 * Receives 3008 replies.
	 */
	public void setDataQueryListener(DataQueryCallback l) { this.dataQueryListener = l; }
	/**
	 * Receives 3009 replies.
	 */
	public void setBulkStartListener(BulkCallback l) { this.bulkStartListener = l; }
	/**
	 * Receives 2008 replies, as does the debug channel listener.
	 */
	public void setDebugListener(DebugCallback l) { this.debugListener = l; }
	/**
	 * Receives 2008 replies as well.
	 */
	public void setDebugChannelListener(ChannelProgressCallback l) { this.debugChannelListener = l; }
}
