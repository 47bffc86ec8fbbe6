package app.protocol;

/**
 * 与控制器的 JSON/UDP 通信客户端（端口 10010）。
 * 请求 {"request":{serial_id, request_id, ack, password, conf_pwd, from, to, arguments}}，
 * 回复 {"result":{serial_id, request_id, code, from, to, data}}，多包再加 packet_num/packet_count。
 * 下表每行：arguments 带什么 -> 回复 data 里是什么（code 0 成功，3 连接密码错，4 设置密码错，
 * 8 多包结束，10 断开）。1001、1004-1009、2003-2007、4007 是只走局域网的号；其余无号命令另取新号。
 */
public class CommClient {

	// ---- 控制器身份与管理 ----
	/** 搜索/身份（广播 to=FFFFFFFF 或单播）: null -> {name, firmware_ver, ctrl_mode, type (5 转发器), stg_dev_state, version (配置版本 8 位 hex)} */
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
	/** 下载配置: Integer 0 -> 多包 (packet_num 1..packet_count)，data 为工程 XML 文本的一段 */
	public static final int REQ_CONFIG_DOWNLOAD = 2001;
	/** 上传配置 (conf_pwd, packet_num 1..packet_count): String XML 片段 -> 每包回 code；最后一包 code 0 为成功，data = 需重发的起始包号 (不丢包为 0) */
	public static final int REQ_CONFIG_UPLOAD = 2002;
	/** 下载包确认: {addr: "00000001"} 加 packet_num/packet_count -> 不回复 */
	public static final int REQ_DOWNLOAD_ACK = 2003;
	/** 通道列表: null -> 多包 [{id, addr, channel, state, pushed_ret}] */
	public static final int REQ_CHANNEL_LIST = 2004;
	/** 推送/删除地址表: {addrs:[addr...], type, state} -> 无 data，看 code */
	public static final int REQ_PUSH_LIST = 2005;
	/** 推送直控信息: [addr...] -> [{addr, pushed_ret}] */
	public static final int REQ_DIRECT_CTRL = 2006;
	/** 通道扫描 (conf_pwd): Integer 类型 -> 每个通道一条 {addr, channel, id}；code 8 结束 */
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
	/** 指定通道状态: [id...] -> 同 4001 */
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

}
