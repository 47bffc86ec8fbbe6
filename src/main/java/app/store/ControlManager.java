/*
 * Routes control and configuration commands from the app to the lighting controllers over UDP, as
 * a single shared instance. On construction it resets the connection manager and adds one
 * broadcast connection plus one connection per stored controller. It then loads lookup maps from
 * the local stores: sensor id to controller id, channel or group id to controller id, and scene id
 * to per-controller scene numbers. Most send methods follow the same steps: resolve the Controller
 * through SceneManager2, install one stored listener on the CommClient singleton, then issue one
 * request with the controller's address and connect password. Listener setters only store the
 * listener, so a setter must run before the send that installs it.
 */
package app.store;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.format.Time;

import com.alibaba.fastjson.JSONObject;
import com.PelmeTec.common.db.callback.DataCallback;
import com.PelmeTec.common.db.entity.ChannelConfig;
import com.PelmeTec.shezhi.huilu.callback.EventCallback;
import com.PelmeTec.shezhi.huilu.callback.ObjectCallback;
import com.belvira.entity.WifiConfigEntity;
import com.belvira.entity.YunbaIo;
import com.belvira.icontrol.entities.Area;
import com.belvira.icontrol.entities.Channel;
import com.belvira.icontrol.entities.ChannelGroup;
import com.belvira.icontrol.entities.Controller;
import com.belvira.icontrol.entities.Scene2;
import com.belvira.icontrol.entities.SceneChannelItem;
import com.belvira.icontrol.entities.Sensor;
import com.belvira.icontrol.jsonentities.HongwaiNew;
import com.belvira.icontrol.jsonentities.JsonArgsNetworkAddress;
import com.belvira.icontrol.jsonentities.JsonArgsweizhi_Controller;
import com.belvira.icontrol.utilities.Constants;
import com.belvira.icontrol.utilities.LogUtils;
import com.belvira.tools.VersionUtil;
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
import app.connection.ConnectionManager;
import app.connection.UdpConnection;
import app.protocol.CommClient;
import app.protocol.CommClient.AckCallback;
import app.protocol.CommClient.BulkCallback;
import app.protocol.CommClient.ChannelProgressCallback;
import app.protocol.CommClient.CloudCallback;
import app.protocol.CommClient.ConfCallback;
import app.protocol.CommClient.ControlCallback;
import app.protocol.CommClient.ControllerInfoCallback;
import app.protocol.CommClient.CtrlResultCallback;
import app.protocol.CommClient.DataQueryCallback;
import app.protocol.CommClient.DebugCallback;
import app.protocol.CommClient.ForwardCallback;
import app.protocol.CommClient.GroupCallback;
import app.protocol.CommClient.HongwaiCallback;
import app.protocol.CommClient.IoResultCallback;
import app.protocol.CommClient.IoStateCallback;
import app.protocol.CommClient.IpSettingCallback;
import app.protocol.CommClient.ModeCallback;
import app.protocol.CommClient.PairCallback;
import app.protocol.CommClient.RelayCallback;
import app.protocol.CommClient.ResultCallback;
import app.protocol.CommClient.SceneCallback;
import app.protocol.CommClient.SensorInfoCallback;
import app.protocol.CommClient.SettingsCallback;
import app.protocol.CommClient.SignalCallback;
import app.protocol.CommClient.StatusCallback;
import app.protocol.CommClient.TouchCallback;
import app.protocol.CommClient.WifiConfigCallback;
import app.protocol.CommClient.YunbaCallback;
import app.protocol.PacketSender;
import app.state.AppConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The Integer-keyed HashMaps below would trigger the lint hint to use SparseArray; the annotation
 * silences it for the whole class.
 */
@SuppressLint("UseSparseArrays")
public class ControlManager {
	private Context context;
	private ConnectionManager connManager;
	private HashMap<String, Object> params = null;

	/**
	 * Resolves Controller objects by id (getSceneById), by address key (getSceneByKey), as the
	 * current one (getCurrentScene) or as the full list (getScenes); almost every send method
	 * reads address and passwords from here.
	 */
	private SceneManager2 controllerManager;
	private ChannelManager2 channelManager;
	private RoomManager sensorManager;
	private EntityManager groupManager;
	private SensorManager sensorGroupManager;
	private ChannelGroupStore channelGroupManager;
	/**
	 * Sensor id to owning controller id, filled by loadSensorControllers and read by
	 * queryController(int); a sensor missing here gets no request.
	 */
	private HashMap<Integer, Integer> sensorControllerMap;
	/**
	 * Channel id and channel-group id to controller id, sharing one key space, so a group whose id
	 * equals a channel id overwrites that channel's entry; filled by loadChannelControllers and
	 * addChannel.
	 */
	private HashMap<Integer, Integer> channelControllerMap;
	private AreaStore areaManager;
	/**
	 * Scene id to a map from controller id to the scene number sent to that controller; built by
	 * loadControllerMaps and read by triggerScene.
	 */
	private HashMap<Integer, HashMap<Integer, Integer>> nestedControllerMap;
	/**
	 * Cached controller list, reassigned by loadControllerMaps and by sendAllState each time they
	 * run.
	 */
	private List<Controller> controllerList;
	
	private List<Object> pendingList;
	

	boolean connected = false;
	/**
	 * Created on the first getInstance call; later calls return it and ignore the Context they
	 * pass.
	 */
	private static ControlManager instance;

	/**
	 * Runs once through getInstance. The order matters: connections are rebuilt, the maps are
	 * loaded, and the state listener is registered before connManager starts its thread, so the
	 * thread begins with every connection already in place.
	 */
	private ControlManager(Context ctx) {
		this.context = ctx;
		params = new HashMap<String, Object>();
		connManager = ConnectionManager.getInstance();

		this.controllerManager = new SceneManager2(ctx);
		this.channelManager = new ChannelManager2(ctx);
		this.sensorManager = new RoomManager(ctx);
		this.groupManager = new EntityManager(ctx);
		this.sensorGroupManager = new SensorManager(ctx);
		this.channelGroupManager = new ChannelGroupStore(ctx);
		this.sensorControllerMap = new HashMap<Integer, Integer>();
		this.channelControllerMap = new HashMap<Integer, Integer>();
		this.areaManager = new AreaStore(ctx);
		this.nestedControllerMap = new HashMap<Integer, HashMap<Integer,Integer>>();
		this.pendingList = new ArrayList<>();
		// Closes and resets all connections, then adds the broadcast connection and one connection
		// per stored controller.
		initConnection();
		// Fills the three lookup maps; the store managers above must already exist.
		reloadAll();
		// 设置回调监听
		CommClient.getInstance(connManager).setStateListener(new StateCallback(this));
		
		// 开启自动线程
		connManager.start();
		
	}

	/**
	 * Maps each channel and channel group to its controller id. Entries are added or overwritten
	 * and never removed, so running it again only refreshes ids that are still stored.
	 */
	private void loadChannelControllers() {
		if (channelManager == null)
			channelManager = new ChannelManager2(context);
		List<Channel> channels = channelManager.getChannelsWithGroups();
		for (int i = 0; i < channels.size(); i++) {
			Channel item = channels.get(i);
			// ChannelGroup is assignable to Channel here, so this check picks the group id for
			// groups; plain channels fall to the channel id.
			if (item instanceof ChannelGroup) {
				ChannelGroup group = (ChannelGroup)item;
				channelControllerMap.put((int)group.getChannelGroupId(),channels.get(i).getControllerId());
			} else {
				channelControllerMap.put((int)item.getChannelId(),channels.get(i).getControllerId());
			}
		}
	}
	/**
	 * Builds nestedControllerMap from every scene in EntityManager. For a scene with id above 2,
	 * each controller that owns one of its channels maps to the scene's own id: scene 5 with
	 * channels on controllers 3 and 7 gives {3:5, 7:5}. Scenes 1 and 2 instead map every known
	 * controller to 1 or 2.
	 */
	private void loadControllerMaps() {
		if (groupManager == null)
			groupManager = new EntityManager(context);
		List<Scene2> groupList = groupManager.loadAllDetailed();
		if(controllerManager==null){
			controllerManager = new SceneManager2(context);
			System.out.println("^^^^^controllerManager is null");
		}else{
			System.out.println("^^^^^controllerManager is not null");
		}
		// Also refreshes the cached controller list, which the scene 1 and 2 branches walk.
		controllerList = controllerManager.getScenes();
		for (int i = 0; i < groupList.size(); i++) {
			List<SceneChannelItem> gv = groupList.get(i).getChannelItems();
			HashMap<Integer,Integer> controllerIdMap = new HashMap<Integer, Integer>();
			if(groupList.get(i).getSceneId() > 2){
				for (int j = 0; j < gv.size(); j++) {
					SceneChannelItem item = gv.get(j);
					// Requires each channel in the scene to exist in channelManager, because the
					// lookup result is dereferenced directly.
					controllerIdMap.put(channelManager.findChannelById(item.getChannelId()).getControllerId(), groupList.get(i).getSceneId());
				}
				nestedControllerMap.put(groupList.get(i).getSceneId(), controllerIdMap);
			}else{
				// Scene ids 1 and 2 are not tied to channels; they target every controller in
				// controllerList.
				int sceneId = groupList.get(i).getSceneId();
				if(sceneId==1){
					for(int k=0;k<controllerList.size();k++){
						controllerIdMap.put(controllerList.get(k).getControllerId(), 1);
						controllerIdMap.put(controllerList.get(k).getControllerId(), 1);
					}
					nestedControllerMap.put(1, controllerIdMap);
				}else{
					for(int k=0;k<controllerList.size();k++){
						controllerIdMap.put(controllerList.get(k).getControllerId(), 2);
						controllerIdMap.put(controllerList.get(k).getControllerId(), 2);
					}
					nestedControllerMap.put(2, controllerIdMap);
				}
			}
		}
	}

	/**
	 * Maps every stored sensor to its controller, narrowing the sensor id to int as the map key.
	 */
	private void loadSensorControllers() {
		if (sensorGroupManager == null)
			sensorGroupManager = new SensorManager(context);
		List<Sensor> sensors = this.sensorGroupManager.listAll();
		for (Sensor sensor : sensors) {
			this.sensorControllerMap.put(Integer.valueOf((int)sensor.getSensorId()),
					sensor.getControllerId());
		}
	}
	/**
	 * loadChannelControllers creates channelManager if it is null, and loadControllerMaps calls it
	 * afterwards, so keep this order.
	 */
	public void reloadAll(){
		loadSensorControllers();
		loadChannelControllers();
		loadControllerMaps();
	}

	/**
	 * Sends a state change for one channel and always returns true. A mapped id gets a minimal
	 * Channel holding only id, state and the mapped controller: id 12 mapped to controller 3
	 * becomes Channel{12, state, 3}. An unmapped id is loaded from the store instead. Either way
	 * the Channel goes to sendChannelLevelOp with the delay.
	 */
	public boolean setChannelState(final int channelId, int state, int delay) {
		if ((this.channelControllerMap.containsKey(Integer.valueOf(channelId)))) {
			System.out.println("oooo bao han");
			Channel channel = new Channel();
			channel.setChannelId(channelId);
			channel.setState(state);
			channel.setControllerId(channelControllerMap.get(Integer.valueOf(channelId)));
			sendChannelLevelOp(channel, delay);
		}else{
			System.out.println("oooo bu bao han");
			Channel channel = this.channelManager.findChannelById(channelId);
			// An unknown channel is sent as a blank Channel addressed to the current controller,
			// carrying only the state.
			if(channel==null){
				channel = new Channel();
				channel.setControllerId(controllerManager.getCurrentScene().getControllerId());
			}
			channel.setState(state);
			sendChannelLevelOp(channel, delay);
		}
		return true;

	}
	
	/**
	 * Installs jListener2 and asks the controller for its device report; the id must exist in
	 * controllerManager, since its result is dereferenced.
	 */
	public void refreshController(int id){
		CommClient client = CommClient.getInstance(connManager);
		client.setJListener2(jListener2);
		Controller controller = controllerManager.getSceneById(id);
		client.requestDeviceReport(id,controller.getAddress(),controller.getConnectPassword());
	}

	public void setDListener(ChannelStateCallback dListener) {
		this.dListener = dListener;
	}

	public void setCListener(ChannelStateListListener cListener) {
		this.cListener = cListener;
	}

	/**
	 * Loads the stored group, forces its id and state, and sends a group state request only when
	 * the owning controller exists and has a non-blank address. It returns true even when nothing
	 * is sent. The group id must exist in channelGroupManager.
	 */
	public boolean setGroupState(int id, int state, int delay) {
		CommClient client = CommClient.getInstance(connManager);
		ChannelGroup group = channelGroupManager.loadGroup(id);
		group.setChannelGroupId(id);
		group.setState(state);
		client.setBListener(bListener);
		Controller con = controllerManager.getSceneById(group.getControllerId());
		if (con != null && !VersionUtil.isBlank(con.getAddress())) {
			client.requestGroupState(con.getControllerId(), con.getAddress(), con.getConnectPassword(), group, delay);
		}
		return true;
	}

	public void setBListener(ChannelStateListener bListener) {
		this.bListener = bListener;
	}

	public void setAListener(IntResultListener aListener) {
		this.aListener = aListener;
	}

	/**
	 * Installs bCallback (a ResultListener, see setScanListener) and starts a channel search on
	 * one controller. Any exception is caught and dropped, so an unknown controller id sends
	 * nothing and calls no callback.
	 */
	public void sendGroupRefresh(int controllerId) {
		try {
			CommClient client = CommClient.getInstance(connManager);
			client.setResultListener(bCallback);
			Controller con = controllerManager.getSceneById(controllerId);
			client.requestSearchChannels(controllerId,con.getAddress(),con.getConnectPassword(),con.getSettingPassword());
		} catch (Exception e) {
		}
	}

	public void setEListener(IntResultCallback eListener) {
		this.eListener = eListener;
	}

	public void setBCallback(ResultListener bCallback) {
		this.bCallback = bCallback;
	}
	
	/**
	 * Reloads the controller list and sends the same channel id and command to every controller,
	 * with no check for a missing address, unlike triggerScene.
	 */
	public void sendAllState(int channelId, int cmd) {
		CommClient client = CommClient.getInstance(connManager);
		controllerList = controllerManager.getScenes();
		client.setAListener(aListener);
		for (Controller con : controllerList) {
			client.requestAllState(con.getControllerId(), con.getAddress(), con.getConnectPassword(), channelId, cmd);
		}
	}

	public void setJListener(CtrlResultCallback jListener) {
		this.jListener = jListener;
	}

	public void setKListener(ControllerInfoCallback kListener) {
		this.kListener = kListener;
	}

	/**
	 * Registers a UDP connection for controller cId on port 10010, the same port as the broadcast
	 * connection, built from the given group and ip strings. Exceptions are printed and swallowed.
	 */
	public void connectController(int cId, String group, String ip, int port,
			String password, boolean change) {
		try {

			connManager.addConnection(new UdpConnection(cId, group, ip, 10010));
		} catch (Exception e) {
			e.printStackTrace();
			
		}
	}

	/**
	 * Rebuilds all connections: close and reset first so no earlier connection remains, then add
	 * the broadcast connection with id 0. The broadcast address comes from the system property
	 * app.broadcast.address, defaulting to 255.255.255.255. Then each stored controller gets a
	 * config flag and its own connection. A failure while closing or adding is logged, and the
	 * per-controller loop still runs.
	 */
	public void initConnection() {
		try {
			if (connManager == null)
				connManager = ConnectionManager.getInstance();
			connManager.closeAll();
			connManager.reset();

			/************************************************************
			 * 增广播链接（0,"255.255.255.255",null)连接后增加广域网链接
			 ************************************************************/
			this.connManager.addConnection(new UdpConnection(0,
					System.getProperty("app.broadcast.address", "255.255.255.255"), null,
					10010));
		} catch (Exception e) {

			LogUtils.logDebug(String.format("初始化连接信息   挂断原有连接出错 %s", e.getMessage()));
		}
		
		// A local SceneManager2 that shadows the field, so this method reads the controller list
		// straight from the store.
		SceneManager2 controllerManager = new SceneManager2(this.context);
		
		List<Controller> controls = controllerManager.getScenes();
		LogUtils.logDebug("====controls.size()=====" + controls.size());
		String urlConfig = ConfigStore.getDownloadUrl();

		for (Controller controller : controls) {
			// Stores the config key RemoteHostTypeOfController<id> with value "1" for each
			// controller, for example RemoteHostTypeOfController4 for controller 4.
			ConfigStore.setConfig(
					String.format("RemoteHostTypeOfController%d",
							Integer.valueOf(controller.getControllerId())),
					"1");
			LogUtils.logDebug("==id"+controller.getControllerId()+"---"+controller.getIpAddress()+"==" + controller.getAddress() + " controller.getPort()"+controller.getPort());
				// The controller's IP address goes in the group slot and the download URL from
				// ConfigStore goes in the ip slot of connectController.
				connectController(controller.getControllerId(),
						controller.getIpAddress(), urlConfig,
						controller.getPort(), controller.getConnectPassword(),
						true);

		}
	}
	/**
	 * Installs a ResetTask as the CommClient bulk listener. The task uses the client as its
	 * secondary and itself as its primary. An address-set request follows only if the sensor is in
	 * sensorControllerMap. It always returns true.
	 */
	public boolean queryController(int sensorId){
		CommClient client = CommClient.getInstance(connManager);
		PacketSender bulkTask = new ResetTask(this);
		bulkTask.setSecondary(client);
		bulkTask.setPrimary(bulkTask);
		client.setBulkListener(bulkTask);
		if (this.sensorControllerMap.containsKey(Integer.valueOf(sensorId))) {
			Integer controllerId = Integer.valueOf(((Integer) this.sensorControllerMap.get(Integer.valueOf(sensorId))).intValue());
			client.requestAddressSet(controllerId.intValue(), sensorId);
		}
		return true;
	}
	/**
	 * Forwards to sendAllState, so the channel id and command reach every stored controller.
	 */
	public boolean sendChannelOp(int channelId, int cmd) {
		CommClient client = CommClient.getInstance(connManager);
		sendAllState(channelId, cmd);
		return true;
	}
	/**
	 * Installs the time and int listeners and sends a time query; the controller id must be
	 * stored.
	 */
	public void sendPrimaryQuery(int controllerId){
		CommClient client = CommClient.getInstance(connManager);
		client.setTimeListener(lListener);
		client.setIntListener(intListener);
		Controller controller = controllerManager.getSceneById(controllerId);
		client.requestTimeQuery(controllerId,controller.getAddress(),controller.getConnectPassword());
	}
	/**
	 * Clears the CommClient receive buffer; full sync calls it before sending, and the stop
	 * aliases below call it.
	 */
	public void stopSend(){
		CommClient client = CommClient.getInstance(connManager);
		client.resetReceiveBuffer();
	}
	/**
	 * Installs qListener and jListener2, then asks CommClient to connect on id 0, the id given to
	 * the broadcast connection in initConnection.
	 */
	public void sendSecondaryQuery(){
		CommClient client = CommClient.getInstance(connManager);
		client.setDeviceResultListener(qListener);
		client.setJListener2(jListener2);
		client.requestConnect(0);
	}
	/**
	 * Full sync with state 0.
	 */
	public void sendDefaultState(int controllerId){
		sendGroupState(controllerId, 0);
	}
	/**
	 * Installs rListener and sends a switch-state request carrying the name, using both the
	 * connect and the setting password.
	 */
	public void sendNamedState(int controllerId,String name){
		CommClient client = CommClient.getInstance(connManager);
		client.setDeviceFlagListener(rListener);
		Controller controller = controllerManager.getSceneById(controllerId);
		client.requestSwitchState(controllerId,controller.getAddress(),controller.getConnectPassword(),controller.getSettingPassword(),name);
	}
	/**
	 * Installs pListener and requests channel configuration with the delay; any exception,
	 * including an unknown controller id, is swallowed.
	 */
	public void sendTimedState(int controllerId, int delay){
		try {
			CommClient client = CommClient.getInstance(connManager);
			client.setChannelReadyListener(pListener);
			Controller controller = controllerManager.getSceneById(controllerId);
			client.requestChannelConfig(controllerId, controller.getAddress(),controller.getConnectPassword(), controller.getSettingPassword(), delay);
		} catch (Exception e) {
		}
			
	}
	/**
	 * Resets the shared retry counter and keep-alive flag, then sends a pair check to the
	 * controller. A negative id is made positive first: -5 becomes 5. When address is 1, the
	 * controller address goes in the second slot and the fixed string in the fourth; otherwise the
	 * two swap places.
	 */
	public void sendPulse(int controllerId, int address, int channelId, int level){
		Constants.retryCount = 0;
		AppConfig.keepAlive = false;
		try {
			int realId = Math.abs(controllerId);
			controllerId = realId;
		} catch (Exception e) {
		}
		
		CommClient client = CommClient.getInstance(connManager);
		client.setHListener(hListener);
		Controller controller = controllerManager.getSceneById(controllerId);
		String temp = "00000001";
		if (address==1) 
			client.requestPairCheck(controllerId,controller.getAddress(),controller.getConnectPassword(),temp, channelId, level);
		else
			client.requestPairCheck(controllerId,temp, controller.getConnectPassword(), controller.getAddress(), channelId, level);
	}
	/**
	 * Installs kListener and requests controller info; the id must be stored.
	 */
	public void sendSync(int controllerId){
		CommClient client = CommClient.getInstance(connManager);
		Controller controller = controllerManager.getSceneById(controllerId);
		client.setKListener(kListener);
		client.requestControllerInfo(controllerId,controller.getAddress(),controller.getConnectPassword());
	}
	
	/**
	 * The Context is only used on the first call, when the instance is built.
	 */
	public static ControlManager getInstance(Context ctx) {
		if (instance == null)
			instance = new ControlManager(ctx);
		return instance;

	}
	/**
	 * Repoints the stored connection for this id at a new address and port.
	 */
	public void sendRaw(int id,String address,int port){
		connManager.updateConnection(id,address,port);
	}

	/**
	 * Installed on CommClient by setChannelLevel.
	 */
	private ChannelStateCallback dListener;
	/**
	 * Installed by sendChannelLevelOp, so it serves setChannelState and sendChannelPosition.
	 */
	private ChannelStateListListener cListener;
	/**
	 * Installed by setGroupState.
	 */
	private ChannelStateListener bListener;
	/**
	 * Installed by sendAllState and triggerScene.
	 */
	private IntResultListener aListener;
	/**
	 * Installed by sendAreaState.
	 */
	private IntResultCallback eListener;
	/**
	 * Installed by sendGroupRefresh; setScanListener fills it with an adapter.
	 */
	private ResultListener bCallback;
	/**
	 * Installed by sendControllerConfig.
	 */
	private CtrlResultCallback jListener;
	/**
	 * Installed by sendSync.
	 */
	private ControllerInfoCallback kListener;
	/**
	 * Installed by sendToAddress, and only when non-null.
	 */
	private ConfCallback aCallback;
	/**
	 * Installed by sendPrimaryQuery, together with intListener.
	 */
	private TimeListener lListener;
	private IntListener intListener;
	/**
	 * Unlike the other listeners, installed at once by setZCallback.
	 */
	private ChannelProgressCallback zCallback;
	/**
	 * Installed by sendSecondaryQuery.
	 */
	private DeviceResultListener qListener;
	/**
	 * Installed by sendNamedState.
	 */
	private DeviceFlagListener rListener;
	/**
	 * Installed by sendTwoStrings.
	 */
	private DeviceFlagIntListener sListener;
	/**
	 * Installed by sendTime.
	 */
	private DeviceIntListener timeListener;
	/**
	 * Installed by sendChannelPair.
	 */
	private ChannelListListener iListener;
	/**
	 * Installed by sendAddressQuery.
	 */
	private RefreshListener fListener;
	/**
	 * Installed by sendPulse, sendGroupState, sendControllerState and sendBroadcastData.
	 */
	private ErrorListener hListener;
	/**
	 * Installed by sendTimedState.
	 */
	private ChannelReadyListener pListener;
	/**
	 * Installed by sendNetworkAddress.
	 */
	private IntValueListener tListener;
	/**
	 * Installed by sendStringValue.
	 */
	private IpConfigListener vListener;
	/**
	 * Installed by refreshController and sendSecondaryQuery.
	 */
	private NameValueListener jListener2;
	/**
	 * Installed by sendBroadcastData.
	 */
	private CommandListener vListener2;
	/**
	 * Installed by sendGroupState and sendControllerState.
	 */
	private StatusListener gListener;
	/**
	 * Loads the area for the id with its channels from the RoomManager store and sets its state.
	 * It then collects each distinct controller that is stored and has an address, and sends one
	 * serial request per controller. Channels on controllers 1, 1 and 4 give two requests. A
	 * channel of type 2 is a nested group, so its own area's controllers are added through
	 * collectAreaControllers.
	 */
	public boolean setChannelLevel(int channelId, int level, int time) {
		CommClient client = CommClient.getInstance(connManager);
		client.setDListener(dListener);
		Area area = sensorManager.getWithChannels(channelId);
		area.setState(level);
		Map<Integer, Controller> controllersList = new HashMap<Integer, Controller>();
		for (Channel channel : area.getChannels()) {
			if (channel.getChannelType() == 2) {
				// 存在嵌套group
				collectAreaControllers(channel.getChannelId(), controllersList);
			} else {
				// Deduplicates by controller id; controllers that are missing or have no address
				// are skipped and never added.
				if (!controllersList.containsKey(channel.getControllerId())) {
					Controller con = controllerManager.getSceneById(channel.getControllerId());
					if (con == null || VersionUtil.isBlank(con.getAddress())) {
						continue;
					}
					controllersList.put(channel.getControllerId(), con);
				}
			}
		}
		for (Integer controllerId : controllersList.keySet()) {
			Controller con = (Controller) controllersList.get(controllerId);
			client.requestChannelStateSerial(con.getControllerId(), con.getAddress(), con.getConnectPassword(), area,time);
			
		}
		return true;
	}

	/**
	 * Looks up the controller by address key; an unknown or blank address is only logged.
	 * Otherwise it requests configuration info, with aCallback installed if set.
	 */
	public void sendToAddress(String address) {
		CommClient client = CommClient.getInstance(connManager);
		if (aCallback != null)
			client.setConfListener(aCallback);
		Controller con = controllerManager.getSceneByKey(address);
		if (con == null || VersionUtil.isBlank(con.getAddress())) {
			LogUtils.logDebug("控制器地址不存在本地数据库===" + address);
			return;
		} else {
			client.requestConfInfo(con.getControllerId(), address,con.getConnectPassword());
		}
	}

	/**
	 * Starts a full sync of one controller. Keep-alive and the retry count are reset and the
	 * receive buffer is cleared first, so earlier data does not mix with the sync reply. The
	 * controller id must be stored.
	 */
	public void sendGroupState(final int controllerId,int state) {
		AppConfig.keepAlive = false;
		Constants.retryCount = 0;
		stopSend();
		CommClient client = CommClient.getInstance(connManager);
		client.setGListener(gListener);
		client.setHListener(hListener);
		Controller con = controllerManager.getSceneById(controllerId);
		client.requestFullSync(controllerId,con.getAddress(),con.getConnectPassword(),state);
	}

	/**
	 * Adds to temp the controllers of the area with id |groupId|, so -7 and 7 load the same area.
	 * Controllers already present, unknown or without an address are skipped. It fills and returns
	 * the same map it was given.
	 */
	private Map<Integer, Controller> collectAreaControllers(int groupId, Map<Integer, Controller> temp) {
		Area area = areaManager.loadAreaWithChannels(Math.abs(groupId));
		if (area != null) {
			for (Channel channel : area.getChannels()) {
				if (!temp.containsKey(channel.getControllerId())) {
					Controller con = controllerManager.getSceneById(channel.getControllerId());
					if (con == null || VersionUtil.isBlank(con.getAddress())) {
						continue;
					}
					temp.put(channel.getControllerId(), con);

				}
			}
		}
		return temp;
	}
	/**
	 * Installs iListener and sends a channel pair request with no channel.
	 */
	public void sendChannelPair(Controller controller){
		CommClient client = CommClient.getInstance(connManager);
		client.setChannelListListener(iListener);
		client.requestChannelPair(controller.getControllerId(), controller.getAddress(), controller.getConnectPassword(),(Channel)null);
	}
	/**
	 * Loads the area from AreaStore, collects its distinct controllers that have an address,
	 * installs eListener and sends a channel reset for the area to each one. Always returns true;
	 * the area id must exist.
	 */
	public boolean sendAreaState(int areaId, int state) {
		CommClient client = CommClient.getInstance(connManager);
		Area area = areaManager.loadAreaWithChannels(areaId);
		area.setState(state);
		Map<Integer, Controller> controllersList = new HashMap<Integer, Controller>();
		for (Channel channel : area.getChannels()) {
			if (!controllersList.containsKey(channel.getControllerId())) {
				Controller con = controllerManager.getSceneById(channel.getControllerId());
				if (con == null || VersionUtil.isBlank(con.getAddress())) {
					continue;
				}
				controllersList.put(channel.getControllerId(), con);
			}
		}

		client.setIntResultListener(eListener);
		for (Integer controllerId : controllersList.keySet()) {
			Controller con = (Controller) controllersList.get(controllerId);
			client.requestChannelReset(con.getControllerId(), con.getAddress(), con.getConnectPassword(), area);
		}
		return true;
	}

	/**
	 * 设置控制器通道实际百分比
	 * 
	 * @param channelId
	 * @param level
	 * @param state
	 * @return
	 */
	public boolean sendChannelPosition(int channelId, int level, int state,
			int time) {
		// Installs a SyncTask as the bulk listener, wired the same way as in queryController. A
		// request goes out only for a mapped channel, built from id, state, position (the level)
		// and controller; otherwise nothing is sent.
		CommClient client = CommClient.getInstance(connManager);
		PacketSender bulkTask = new SyncTask(this);
		bulkTask.setSecondary(client);
		bulkTask.setPrimary(bulkTask);
		client.setBulkListener(bulkTask);
		if (this.channelControllerMap.containsKey(Integer.valueOf(channelId))) {
			Channel channel = new Channel();
			channel.setChannelId(channelId);
			channel.setState(state);
			channel.setPosition(level);
			channel.setControllerId(channelControllerMap.get(channelId));
			sendChannelLevelOp(channel, time);
		}
		return true;
	}

	public boolean sendAddressState(String address, int level, int state,
			Controller controller) {
		// Builds a channel identified only by address, position and state, and sends it as a
		// channel debug request to the given controller; no listener is installed.
		Channel channel = new Channel();
		channel.setAddress(address);
		channel.setPosition(level);
		channel.setState((int) state);

		sendChannelToController(channel, controller);

		return true;
	}

	public boolean sendChannelRequest(int channelId) {
		CommClient client = CommClient.getInstance(connManager);
		// Installs a PollTask as the bulk listener. A mapped channel then gets a raw request with
		// a one-element id array, sent to the channel's controller.
		PacketSender bulkTask = new PollTask(this);
		bulkTask.setSecondary(client);
		bulkTask.setPrimary(bulkTask);
		client.setBulkListener(bulkTask);
		if (channelControllerMap.containsKey(channelId)) {
			Integer controllerId = Integer.valueOf(channelControllerMap
					.get(Integer.valueOf((channelId))));
			client.requestRawBytes(controllerId, new int[] { channelId });
		}

		return true;
	}

	/**
	 * 扫描地址
	 * 
	 * @param address
	 */
	public void sendAddressQuery(String address) {
		// Installs fListener and requests the target address; the address must resolve to a stored
		// controller.
		CommClient client = CommClient.getInstance(connManager);
		client.setRefreshListener(fListener);
		Controller controller = controllerManager.getSceneByKey(address);
		client.requestTargetAddr(address,controller.getControllerId());
	}

	public void sendControllerConfig(int controllerId,
			JsonArgsweizhi_Controller controller) {
		// Installs jListener and sends the configuration object to the controller with its connect
		// password.
		CommClient client = CommClient.getInstance(connManager);
		Controller mainController = controllerManager.getSceneById(controllerId);
		client.setCtrlResultListener(jListener);
		client.requestCtrlConfig(controllerId,mainController.getAddress(),mainController.getConnectPassword(),controller);
	}
	public void sendTime(int controllerId, Time controller){
		// Installs timeListener and sends the time to set, using both passwords.
		CommClient client = CommClient.getInstance(connManager);
		client.setDeviceIntListener(timeListener);
		Controller mainController = controllerManager.getSceneById(controllerId);
		client.requestTimeSetting(controllerId,mainController.getAddress(),mainController.getConnectPassword(),mainController.getSettingPassword(),controller);
	}
	public void sendNetworkAddress(int controllerId, String name,
			JsonArgsNetworkAddress address, int port, int type, String option){
		// Installs tListener and sends the network settings, using both passwords.
		CommClient client = CommClient.getInstance(connManager);
		client.setIntValueListener(tListener);
		Controller controller = controllerManager.getSceneById(controllerId);
		client.requestIpConfig(controllerId, controller.getAddress(), controller.getConnectPassword(), controller.getSettingPassword(), name, address, port, type, option);
	}
	
	public void sendStringValue(int controllerId, String value){
		// Installs vListener and sends a single device-setting value.
		CommClient client = CommClient.getInstance(connManager);
		client.setIpConfigListener(vListener);
		Controller controller = controllerManager.getSceneById(controllerId);
		client.requestDeviceSetting(controllerId, controller.getAddress(), controller.getConnectPassword(), value);
	}
	public void sendTwoStrings(int controllerId, String name1, String name2){
		// Installs sListener; name2 is passed before name1 in the pairing request.
		CommClient client = CommClient.getInstance(connManager);
		client.setDeviceFlagIntListener(sListener);
		Controller controller = controllerManager.getSceneById(controllerId);
		client.requestPairing(controllerId, controller.getAddress(), controller.getConnectPassword(), name2, name1);
	}
	/**
	 * Unlike the other setters, this also sends: it installs zListener if non-null, otherwise
	 * keeping the previous one, then requests sensor info from every stored controller.
	 */
	public void setMListener(ZoneListListener zListener){
		CommClient client = CommClient.getInstance(connManager);
		if (zListener != null)
		{
			client.setZoneListListener(zListener);
		} 
		for (Controller ct : controllerManager.getScenes()) {
			client.requestSensorInfo(ct.getControllerId(), ct.getAddress(),ct.getConnectPassword(),(Sensor)null);
		}
	}
	public void setACallback(ConfCallback aCallback) {
		this.aCallback = aCallback;
	}
	public void sendDefaultController(Controller controller){
		sendControllerState(controller, 0);
	}
	/**
	 * The same full sync as sendGroupState, but it takes the Controller directly, so no store
	 * lookup is needed.
	 */
	public void sendControllerState(Controller controller, int i) {
		AppConfig.keepAlive = false;
		Constants.retryCount = 0;
		stopSend();
		CommClient client = CommClient.getInstance(connManager);
		client.setGListener(gListener);
		client.setHListener(hListener);
		client.requestFullSync(controller.getControllerId(),controller.getAddress(),controller.getConnectPassword(), i);
	}
		/**
		 * Starts one PacketSendTask thread per controller, each with a one-element list and the
		 * same data. Id 0, the broadcast connection, is skipped, so [0, 3, 5] starts two threads.
		 * Keep-alive is cleared first, and vListener2 and hListener are installed before any
		 * thread starts.
		 */
		public void sendBroadcastData(List<Controller> controllers, byte[] data, int targetType,int index) {
			AppConfig.keepAlive = false;
			CommClient client = CommClient.getInstance(connManager);
			client.setXListener(vListener2);
			client.setHListener(hListener);
			for (Controller con : controllers) {
				if (con.getControllerId() == 0) continue;
				List<Controller> list = new ArrayList<Controller>();
				list.add(con);
				new Thread(new PacketSendTask(this, client, list, data, targetType, index)).start();
			}
		}
		public void sendChannelToController(Channel channel, Controller controller) {
			CommClient client = CommClient.getInstance(connManager);
			client.requestChannelDebug(controller.getControllerId(), controller.getAddress(), controller.getConnectPassword(), channel);
		}
		/**
		 * Sends the channel's state with the delay to its controller, which must be stored;
		 * cListener is installed first.
		 */
		public void sendChannelLevelOp(Channel channel, int delay){
			CommClient client = CommClient.getInstance(connManager);
			Controller controller = controllerManager.getSceneById(channel.getControllerId());
			client.setCListener(cListener);
			client.requestChannelState(channel.getControllerId(), controller.getAddress(), controller.getConnectPassword(), channel, delay);
		}

		/**
		 * Installs the callback and sends the address list. An unknown controller sends nothing,
		 * so the callback is never called; the send methods below follow this same pattern.
		 */
		public void sendListToController(int controllerId,List<String> list, GroupCallback groupCallback) {
			CommClient client = CommClient.getInstance(connManager);
			client.setGroupListener(groupCallback);
			Controller controller = controllerManager.getSceneById(controllerId);
			if (controller != null){
				client.requestGroupAddrs(controller.getControllerId(), controller.getAddress(), controller.getConnectPassword(), list); 
			}
		}
		
		public void sendBToController(int controllerId,final YunbaCallback yunbaCallback) {
			CommClient client = CommClient.getInstance(connManager);
			client.setYunbaListener(yunbaCallback);
			Controller controller = controllerManager.getSceneById(controllerId);
			if (controller != null){
				client.requestYunbaInfo(controller.getControllerId(), controller.getAddress(), controller.getConnectPassword()); 
			}
		}
		public void sendHToController(int controllerId,String mark, final SceneCallback sceneCallback) {
			CommClient client = CommClient.getInstance(connManager);
			client.setErrorListener(sceneCallback);
			Controller controller = controllerManager.getSceneById(controllerId);
			if (controller != null){
				client.requestSceneData(controller.getControllerId(), controller.getAddress(), controller.getConnectPassword(), mark);
			}
		}
		/**
		 * Installs rCallback as the info query listener, then requests info.
		 */
		public void sendF2ToController(int controllerId, final ResultCallback rCallback) {
			CommClient client = CommClient.getInstance(connManager);
			client.setInfoQueryListener(rCallback);
			Controller controller = controllerManager.getSceneById(controllerId);
			if (controller != null){
				client.requestInfoQuery(controller.getControllerId(), controller.getAddress(), controller.getConnectPassword()); 
			}
		}

		/**
		 * Installs ioCallback and sends the I/O configuration.
		 */
		public void sendYunbaIo(int controllerId,YunbaIo yunbaIo,final IoResultCallback ioCallback) {
			CommClient client = CommClient.getInstance(connManager);
			client.setIoResultListener(ioCallback);
			Controller controller = controllerManager.getSceneById(controllerId);
			if (controller != null){
				client.requestIoConfig(controller.getControllerId(), controller.getAddress(), controller.getConnectPassword(), yunbaIo);
			}
		}
		public void setQListener(DeviceResultListener qListener) {
			this.qListener = qListener;
		}

		public void setPListener(ChannelReadyListener pListener) {
			this.pListener = pListener;
		}

		public void setTListener(IntValueListener tListener) {
			this.tListener = tListener;
		}

		public void setVListener(IpConfigListener vListener) {
			this.vListener = vListener;
		}

		public void setJListener2(NameValueListener jListener2) {
			this.jListener2 = jListener2;
		}

		public void setVListener2(CommandListener vListener2) {
			this.vListener2 = vListener2;
		}

		public void setGListener(StatusListener gListener) {
			this.gListener = gListener;
		}
		public void setRListener(DeviceFlagListener rListener) {
			this.rListener = rListener;
		}

		public void setSListener(DeviceFlagIntListener sListener) {
			this.sListener = sListener;
		}

		public void setLListener(TimeListener lListener) {
			this.lListener = lListener;
		}

		public void setUListener(DeviceIntListener timeListener) {
			this.timeListener = timeListener;
		}

		public void setIListener(ChannelListListener iListener) {
			this.iListener = iListener;
		}

		public void setFListener(RefreshListener fListener) {
			this.fListener = fListener;
		}

		/**
		 * Requests a channel offset for the group address with fixed argument 1 and the given
		 * state.
		 */
		public void sendLToController(int controllerId, final String groupAddr,int state,final IoStateCallback ioCallback){
			CommClient client = CommClient.getInstance(connManager);
			client.setIoStateListener(ioCallback);
			Controller controller = controllerManager.getSceneById(controllerId);
			if (controller != null){
				client.requestChannelOffset(controller.getControllerId(), controller.getAddress(), controller.getConnectPassword(), groupAddr,1,state);
			}
		}
		/**
		 * Requests a channel batch for the key with fixed argument 1 and the command.
		 */
		public void sendB2ToController(int controllerId,final String key,int cmd,final DataQueryCallback dataQueryCallback) {
			CommClient client = CommClient.getInstance(connManager);
			client.setDataQueryListener(dataQueryCallback);
			Controller controller = controllerManager.getSceneById(controllerId);
			if (controller != null){
				client.requestChannelBatch(controller.getControllerId(), controller.getAddress(), controller.getConnectPassword(), key,1,cmd);
			}
		}
		/**
		 * The callback is installed only when non-null, so passing null keeps whatever forward
		 * listener CommClient already has; the later methods with the same check behave alike.
		 */
		public void sendCToController(int controllerId,int port,final ForwardCallback forwardCallback) {
			CommClient client = CommClient.getInstance(connManager);
			if (forwardCallback != null)
				client.setForwardListener(forwardCallback);
			Controller controller = controllerManager.getSceneById(controllerId);
			if (controller != null){
				client.requestForwardSetting(controller.getControllerId(),controller.getAddress(), controller.getConnectPassword(),port);
			}
		}
		public void sendGToController(int controllerId, final String key,final SensorInfoCallback sensorInfoCallback) {
			CommClient client = CommClient.getInstance(connManager);
			if (sensorInfoCallback != null)
			client.setSensorInfoListener(sensorInfoCallback);
			Controller controller = controllerManager.getSceneById(controllerId);
			if (controller != null){
				client.requestSensorDetail(controller.getControllerId(),controller.getAddress(), controller.getConnectPassword(), key);
			}
		}
		public void sendPToController(int controllerId, final String key, final ControlCallback controlCallback) {
			CommClient client = CommClient.getInstance(connManager);
			if (controlCallback != null)
				client.setChannelInfoListener(controlCallback);
			Controller controller = controllerManager.getSceneById(controllerId);
			if (controller != null){
				client.requestDeviceQuery(controller.getControllerId(),controller.getAddress(), controller.getConnectPassword(), key);
			}
		}
		/**
		 * Installs the callback as the pair result listener and sends the status value.
		 */
		public void sendSToController(int controllerId, final int value, final StatusCallback pairResultListener) {
			CommClient client = CommClient.getInstance(connManager);
			if (pairResultListener != null)
				client.setPairResultListener(pairResultListener);
			Controller controller = controllerManager.getSceneById(controllerId);
			if (controller != null){
				client.requestStatus(controller.getControllerId(),controller.getAddress(), controller.getConnectPassword(), value);
			}
		}
		/**
		 * Installs the callback as the signal listener and sends the state.
		 */
		public void sendTToController(int controllerId, final int state, final SignalCallback ipConfigListener) {
			CommClient client = CommClient.getInstance(connManager);
			if (ipConfigListener != null)
				client.setSignalListener(ipConfigListener);
			Controller controller = controllerManager.getSceneById(controllerId);
			if (controller != null){
				client.requestSignal(controller.getControllerId(),controller.getAddress(), controller.getConnectPassword(), state);
			}
		}
		public void sendRToController(int controllerId, final RelayCallback relayCallback) {
			CommClient client = CommClient.getInstance(connManager);
			if (relayCallback != null)
				client.setRelayListener(relayCallback);
			Controller controller = controllerManager.getSceneById(controllerId);
			if (controller != null){
				client.requestRelay(controller.getControllerId(),controller.getAddress(), controller.getConnectPassword());
			}
		}
		public void sendUToController(int controllerId, final int state, final AckCallback ackCallback) {
			CommClient client = CommClient.getInstance(connManager);
			if (ackCallback != null)
				client.setChannelAckListener(ackCallback);
			Controller controller = controllerManager.getSceneById(controllerId);
			if (controller != null){
				client.requestChannelAck(controller.getControllerId(),controller.getAddress(), controller.getConnectPassword(), state);
			}
		}
		/**
		 * Installs the callback as the channel error listener and sends the touch settings JSON.
		 */
		public void sendVToController(int controllerId, final JSONObject jsonTouch, final TouchCallback touchCallback) {
			CommClient client = CommClient.getInstance(connManager);
			if (touchCallback != null)
				client.setChannelErrorListener(touchCallback);
			Controller controller = controllerManager.getSceneById(controllerId);
			if (controller != null){
				client.requestTouchSetting(controller.getControllerId(),controller.getAddress(), controller.getConnectPassword(), jsonTouch);
			}
		}
		public void sendQToController(int controllerId, final CloudCallback cloudCallback) {
			CommClient client = CommClient.getInstance(connManager);
			if (cloudCallback != null)
				client.setCloudListener(cloudCallback);
			Controller controller = controllerManager.getSceneById(controllerId);
			if (controller != null){
				client.requestCloudBind(controller.getControllerId(),controller.getAddress(), controller.getConnectPassword());
			}
		}
		public void sendMToController(int controllerId, String key, final ModeCallback modeCallback) {
			CommClient client = CommClient.getInstance(connManager);
			if (modeCallback != null)
				client.setModeListener(modeCallback);
			Controller controller = controllerManager.getSceneById(controllerId);
			if (controller != null){
				client.requestModeQuery(controller.getControllerId(),controller.getAddress(), controller.getConnectPassword(),key);
			}
		}
		/**
		 * Sends the address string as the controller's IP setting.
		 */
		public void sendOToController(int controllerId, final String addr, final IpSettingCallback ipSettingCallback) {
			CommClient client = CommClient.getInstance(connManager);
			if (ipSettingCallback != null)
				client.setIpSettingListener(ipSettingCallback);
			Controller controller = controllerManager.getSceneById(controllerId);
			if (controller != null){
				client.requestIpSetting(controller.getControllerId(),controller.getAddress(), controller.getConnectPassword(),addr);
			}
		}
		/**
		 * 红外按键位置的学习或删除：position 为设备上从 1 开始的按键位置，经红外匹配请求发出
		 */
		public void sendPositionRequest(int controllerId, String address, int position, HongwaiCallback callback) {
			// Wraps address and key position in a HongwaiNew and reuses sendHongwaiToController.
			HongwaiNew hongwai = new HongwaiNew();
			hongwai.setAddr(address);
			hongwai.setKey(position);
			sendHongwaiToController(controllerId, hongwai, callback);
		}
		public void sendHongwaiToController(int controllerId, HongwaiNew hongwai, final HongwaiCallback hongwaiCallback) {
			CommClient client = CommClient.getInstance(connManager);
			client.setHongwaiListener(hongwaiCallback);
			Controller controller = controllerManager.getSceneById(controllerId);
			if (controller != null){
				client.requestHongwaiCode(controller.getControllerId(),controller.getAddress(), controller.getConnectPassword(),hongwai);
			}
		}
		/**
		 * Installs pairCallback and requests network configuration; an unknown controller is only
		 * logged.
		 */
		public void sendEToController(int controllerId, final PairCallback pairCallback) {
			CommClient client = CommClient.getInstance(connManager);
			client.setPairListener(pairCallback);
			Controller controller = controllerManager.getSceneById(controllerId);
			if (controller != null){
				// fall back to the connect password when no setting password is stored
				String key = controller.getSettingPassword();
				if (key == null)
					key = controller.getConnectPassword();
				client.requestNetworkConfig(controller.getControllerId(),controller.getAddress(), controller.getConnectPassword(),key);
			} else{
				LogUtils.logDebug("--controller-is null-");
			}
		}
		/**
		 * Installs bulkCallback and starts a bulk transfer; an unknown controller is only logged.
		 */
		public void sendA2ToController(int controllerId, final BulkCallback bulkCallback) {
			CommClient client = CommClient.getInstance(connManager);
			client.setBulkStartListener(bulkCallback);
			Controller controller = controllerManager.getSceneById(controllerId);
			if (controller != null){
				client.requestBulkStart(controller.getControllerId(),controller.getAddress(), controller.getConnectPassword());
			} else{
				LogUtils.logDebug("--controller-is null-");
			}
		}
		/**
		 * Passes the data with its index and state to CommClient, which sends it in debug chunks.
		 */
		public void sendYToController(int controllerId, byte[] data, int index, int state, final DebugCallback debugCallback) {
			CommClient client = CommClient.getInstance(connManager);
			client.setDebugListener(debugCallback);
			Controller controller = controllerManager.getSceneById(controllerId);
			if (controller != null){
				client.sendDebugChunks(controller.getControllerId(),controller.getAddress(), controller.getConnectPassword(),data,index,state);
			} else{
				LogUtils.logDebug("--controller-is null-");
			}
		}
		/**
		 * Stores the callback and installs it on CommClient at once, unlike the store-only
		 * setters.
		 */
		public void setZCallback(ChannelProgressCallback zCallback) {
			this.zCallback = zCallback;
			CommClient client = CommClient.getInstance(connManager);
			client.setDebugChannelListener(zCallback);
		}
		/**
		 * Installs settingsCallback and sends one batch request for the listed channel ids with
		 * type and state.
		 */
		public void sendXToController(int controllerId, List<String> ids, int type, int state, final SettingsCallback settingsCallback) {
			CommClient client = CommClient.getInstance(connManager);
			client.setSettingsListener(settingsCallback);
			Controller controller = controllerManager.getSceneById(controllerId);
			if (controller != null){
				client.requestChannelsBatch(controller.getControllerId(),controller.getAddress(), controller.getConnectPassword(),ids,type,state);
			}
		}
		/**
		 * Always targets the current controller, not one chosen by id.
		 */
		public void sendWifiConfig(WifiConfigEntity entity, final WifiConfigCallback wifiConfigCallback) {
			CommClient client = CommClient.getInstance(connManager);
			client.setChannelStateListener(wifiConfigCallback);
			Controller controller = controllerManager.getCurrentScene();
			if (controller != null){
				client.requestWifiConfig(controller.getControllerId(), controller.getAddress(), controller.getConnectPassword(),entity);
			}
		}
		/**
		 * Builds a JSON body with addr, Cmd_type, Limit_way and Operate_way from the channel
		 * address and the three ints, and sends it to the channel's controller.
		 */
		public void sendChannelHuilu(Channel channel,int runType,int chouxType,int taskId, final ObjectCallback stateCallback){
			CommClient client = CommClient.getInstance(connManager);
			client.setHuiluStateListener(stateCallback);
			Controller controller = controllerManager.getSceneById(channel.getControllerId());
			if (controller != null){
				JSONObject obj = new JSONObject();
				obj.put("addr", channel.getAddress());
				obj.put("Cmd_type", runType);
				obj.put("Limit_way", chouxType);
				obj.put("Operate_way", taskId);
				client.requestHuiluState(controller.getControllerId(), controller.getAddress(), controller.getConnectPassword(),obj);
			}
		}
		/**
		 * Looks up the stored channel and sends a JSON body holding only its address. The channel
		 * and its controller must exist; the method returns true.
		 */
		public boolean sendHuiluJ(int channelId, com.PelmeTec.shezhi.huilu.callback.StateCallback i){
			CommClient client = CommClient.getInstance(connManager);
			Channel channel = this.channelManager.findChannelById(channelId);
			client.setHuiluStateCallback(i);
			Controller con = controllerManager.getSceneById(channel.getControllerId());
			JSONObject obj = new JSONObject();
			obj.put("addr", channel.getAddress());
			client.requestHuiluSettings(con.getControllerId(), con.getAddress(), con.getConnectPassword(), obj);
			return true;
		}
		/**
		 * Only the id of the given channel is used; its controller comes from the stored copy,
		 * which must exist.
		 */
		public void sendChannelHongwai(Channel channel, HongwaiNew hongwai, EventCallback eventCallback) {
			CommClient client = CommClient.getInstance(connManager);
			Channel ch = this.channelManager.findChannelById(channel.getChannelId());
			client.setHuiluEventCallback(eventCallback);
			Controller controller = controllerManager.getSceneById(ch.getControllerId());
			client.requestHongwaiSet(controller.getControllerId(), controller.getAddress(), controller.getConnectPassword(),hongwai);
		}

	/**
	 * Finds the sensor by address and builds a ChannelConfig from the raw sensorData string. It
	 * then sends the config as a passthrough to the sensor's controller, with the DataCallback
	 * installed.
	 */
	public void sendSensorData(final String address, final String sensorData, final DataCallback g6551UdpCallback) {
			CommClient client = CommClient.getInstance(connManager);
			Sensor sensor = this.sensorGroupManager.getByAddress(address);
			Controller controller = controllerManager.getSceneById(sensor.getControllerId());
			client.setDataCallback(g6551UdpCallback);
			ChannelConfig channelConfig = new ChannelConfig(sensorData);
			client.requestPassthrough(controller.getControllerId(), controller.getAddress(), controller.getConnectPassword(), channelConfig);
	}

	/**
	 * Result callback for a search; onScanEnd marks the end of the sequence.
	 */
	public interface ResultListener {
		/**
		 * Called once for each device found during a search.
		 */
		void onDeviceFound(String addr, int type, Object data);

		void onScanEnd();
	}

	/**
	 * 搜索结果（按名称）；搜索结束而一个也没找到时 onFailed。
	 */
	public interface ScanListener {
		/**
		 * Receives the address, type and data of each device found.
		 */
		void onItemFound(String name, int position, Object item);

		void onFailed();
	}

	/**
	 * Adapts a ScanListener to the ResultListener used by sendGroupRefresh. Found devices pass
	 * straight through. The found flag belongs to this adapter and is never reset, so onFailed
	 * fires only when a scan ends before any device arrives. After one device, later scans reusing
	 * the adapter never report failure; calling this method again creates a fresh flag.
	 */
	public void setScanListener(final ScanListener scanListener) {
		setBCallback(new ResultListener() {
			boolean found = false;

			@Override
			public void onDeviceFound(String addr, int type, Object data) {
				found = true;
				scanListener.onItemFound(addr, type, data);
			}

			@Override
			public void onScanEnd() {
				if (!found)
					scanListener.onFailed();
			}
		});
	}

	/**
	 * 触发场景：发给 nestedControllerMap 里该场景涉及的每个控制器（值为控制器上的场景号）；
	 * 没有映射时发给全部控制器。
	 */
	public void triggerScene(int sceneId, int serial) {
		// Scene 5 mapped to {3:5, 7:5} sends requestAllState(..., 5, serial) to controllers 3 and
		// 7. An unmapped scene falls back to sendChannelOp, which sends the scene id to every
		// controller.
		HashMap<Integer, Integer> targets = nestedControllerMap.get(sceneId);
		if (targets == null) {
			sendChannelOp(sceneId, serial);
			return;
		}
		CommClient client = CommClient.getInstance(connManager);
		client.setAListener(aListener);
		for (Map.Entry<Integer, Integer> target : targets.entrySet()) {
			Controller con = controllerManager.getSceneById(target.getKey());
			// Controllers that are unknown or have no address are skipped.
			if (con != null && !VersionUtil.isBlank(con.getAddress())) {
				client.requestAllState(con.getControllerId(), con.getAddress(), con.getConnectPassword(), target.getValue(), serial);
			}
		}
	}

	/** Stores the channel: a stored one (renamed or moved to another controller) is updated. */
	public void addChannel(Context ctx, Channel channel) {
		// A stored record with channel id 0 counts as absent and leads to an insert.
		Channel stored = channelManager.findChannelById(channel.getChannelId());
		if (stored != null && stored.getChannelId() != 0) {
			channelManager.updateChannel(channel);
		} else {
			channelManager.insertChannel(channel);
		}
		// The map is updated on both paths, so setChannelState and sendChannelPosition use the new
		// controller at once.
		channelControllerMap.put(channel.getChannelId(), channel.getControllerId());
	}

	// ---- 其他文件使用的名称 ----
	public void setDeviceResultListener(DeviceResultListener l) { setQListener(l); }
	public void setListener(DeviceResultListener l) { setQListener(l); }
	public void setDeviceListener(DeviceResultListener l) { setQListener(l); }
	public void setNameValueListener(NameValueListener l) { setJListener2(l); }
	public void setChannelStateListener(ChannelStateListener l) { setBListener(l); }
	public void setChannelStateListListener(ChannelStateListListener l) { setCListener(l); }
	public void setChannelStateCallback(ChannelStateCallback l) { setDListener(l); }
	public void setIntResultCallback(IntResultCallback l) { setEListener(l); }
	public void setResultListener(IntResultCallback l) { setEListener(l); }
	public void setResultListener(IntResultListener l) { setAListener(l); }
	public void setResultListener(ResultListener l) { setBCallback(l); }
	public void setConfCallback(ConfCallback l) { setACallback(l); }
	public void setPushListener(ConfCallback l) { setACallback(l); }
	public void setControllerInfoListener(ControllerInfoCallback l) { setKListener(l); }
	public void setCtrlResultListener(CtrlResultCallback l) { setJListener(l); }
	public void setTimeListener(TimeListener l) { setLListener(l); }
	public void setDeviceIntListener(DeviceIntListener l) { setUListener(l); }
	public void setDeviceFlagListener(DeviceFlagListener l) { setRListener(l); }
	public void setDeviceFlagIntListener(DeviceFlagIntListener l) { setSListener(l); }
	public void setStatusListener(StatusListener l) { setGListener(l); }
	public void setRefreshListener(RefreshListener l) { setFListener(l); }
	public void setCommandListener(CommandListener l) { setVListener2(l); }
	public void setZoneListener(ZoneListListener l) { setMListener(l); }
	/**
	 * Searching is the broadcast connect request; the three stop names below all only clear the
	 * receive buffer.
	 */
	public void startSearch() { sendSecondaryQuery(); }
	public void stop() { stopSend(); }
	public void stopSearch() { stopSend(); }
	public void stopWaiting() { stopSend(); }
	public void reset() { initConnection(); }
	public void connect(Controller controller) { sendDefaultController(controller); }
	public void reload() { reloadAll(); }
	/**
	 * Repeats the constructor's rebuild of connections and maps, without registering the state
	 * listener again or restarting the thread.
	 */
	public void send() { initConnection(); reloadAll(); }
	public void sendAdd(int cId, String group, String ip, int port, String password, boolean change) { connectController(cId, group, ip, port, password, change); }
	public void sendUpdate(int id, String address, int port) { sendRaw(id, address, port); }
	public void send(List<Controller> controllers, byte[] data, int start, int serial) { sendBroadcastData(controllers, data, start, serial); }
	public void sendCommand(String address, int level, int state, Controller controller) { sendAddressState(address, level, state, controller); }
	/**
	 * packetNum arrives in sendPulse as channelId and packetCount as level.
	 */
	public void sendCommand(int controllerId, int address, int packetNum, int packetCount) { sendPulse(controllerId, address, packetNum, packetCount); }
	public void sendName(String address) { sendAddressQuery(address); }
	public void sendForwardState(int controllerId, int on, ForwardCallback callback) { sendCToController(controllerId, on, callback); }
	public void formatController(int controllerId, PairCallback callback) { sendEToController(controllerId, callback); }
	public void sendPairRequest(int controllerId, PairCallback callback) { sendEToController(controllerId, callback); }
	public void queryConf(String address) { sendToAddress(address); }
	public void requestPushStatus(String address) { sendToAddress(address); }
	public void queryYunbaStatus(int controllerId, YunbaCallback callback) { sendBToController(controllerId, callback); }
	public void queryController(Controller controller) { sendChannelPair(controller); }
	public void sendAddressState(int controllerId) { sendDefaultState(controllerId); }
	public boolean controlChannel(int channelId, int state, int serial) { return setChannelState(channelId, state, serial); }
	public boolean controlGroup(int groupId, int state, int serial) { return setGroupState(groupId, state, serial); }
	/**
	 * passage becomes the position and level becomes the state in sendChannelPosition.
	 */
	public boolean controlPassage(int channelId, int passage, int level, int serial) { return sendChannelPosition(channelId, passage, level, serial); }
	public boolean controlArea(int areaId, int level, int serial) { return setChannelLevel(areaId, level, serial); }
	public boolean controlCtArea(int areaId, int state) { return sendAreaState(areaId, state); }

	/**
	 * Resolves the controller by address; an unknown address sends nothing and calls no callback.
	 */
	public void requestSwitchMode(String address, int state, SignalCallback callback) {
		Controller controller = controllerManager.getSceneByKey(address);
		if (controller != null)
			sendTToController(controller.getControllerId(), state, callback);
	}

	/**
	 * Same resolution as requestSwitchMode, forwarding the value to sendSToController.
	 */
	public void requestStatusMode(String address, int value, StatusCallback callback) {
		Controller controller = controllerManager.getSceneByKey(address);
		if (controller != null)
			sendSToController(controller.getControllerId(), value, callback);
	}
	
	/**
	 * Callback with a single int value; sendPrimaryQuery installs the intListener field of this
	 * type.
	 */
	public interface IntListener{
		void onValue(int value);
	}

}
