/*
 * Pushes a configuration byte array to one or more controllers and turns their replies into
 * per-controller results and follow-up dialogs. startUpload and uploadConfig first call startPush,
 * which sends the list of channel addresses waiting to be pushed and schedules OwnerPollTask.
 * startConfigUpload and sendConfig prepare one upload run: they reset the run state, split the
 * bytes into packets, start a SendThread and register this object as command listener. The
 * listener callbacks onMessage, onMessageCode and onProgress fill successAddresses,
 * failedAddresses and errorCodes, and once those cover every controller they post completion
 * exactly once. showResultDialog and finishPush then report the outcome through resultHandler, a
 * result dialog or a new device search, with timers, handler messages and the sending thread all
 * sharing these plain fields.
 */
package com.PelmeTec.sync;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.PelmeTec.entity.ControllerPasswordEntity;
import com.PelmeTec.entity.HongwaiSerializable;
import com.PelmeTec.entity.SimpleEntry;
import com.PelmeTec.entity.TuisongEntity;
import com.PelmeTec.shezhi.huilu.view.TuisongDialogView;
import com.PelmeTec.ui.CustomToast;
import com.PelmeTec.view.DialogDengluView;
import com.PelmeTec.view.TianjiachangyongDialogView;
import com.pelmetec.R;
import com.belvira.icontrol.entities.Channel;
import com.belvira.icontrol.entities.Controller;
import com.belvira.icontrol.utilities.Constants;
import com.belvira.icontrol.utilities.LogUtils;
import com.belvira.icontrol.utilities.SendThread;
import com.belvira.tools.DialogHolder;
import com.belvira.tools.DialogHolder2;
import com.belvira.tools.LogUtil;
import com.belvira.tools.PrefsUtil;
import com.belvira.tools.StringUtils;

import app.callback.CommandListener;
import app.callback.DeviceFlagIntListener;
import app.callback.DeviceFlagListener;
import app.dao.ChannelDao;
import app.protocol.SettingsCallback;
import app.state.AppConfig;
import app.store.ChannelManager2;
import app.store.ControlManager;
import app.store.SceneManager2;
import app.store.SyncManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Timer;

/**
 * Receives command, device-flag and settings callbacks; the device-flag and settings callbacks
 * only forward fixed message numbers to uiHandler and ignore their arguments.
 */
public class PushManager implements CommandListener, DeviceFlagListener,
DeviceFlagIntListener, SettingsCallback {

	/**
	 * Receives the final outcome numbers from finishPush and showTuisongDialog; while it is null,
	 * finishPush reports nothing.
	 */
	Handler resultHandler;
	public void setResultHandler(Handler handler) {
		this.resultHandler = handler;
	}
	private final int maxRetries = 3;
	/**
	 * Used by hasPendingRetries: a negative retry count keeps the retry flag set only while its
	 * value before decrementing is at least -retryLimit.
	 */
	private final int retryLimit = 4;

	/**
	 * Per-address retry counter, recreated by initLists; cancelPendingAndWait turns 1 into -1, and
	 * hasPendingRetries then decrements each negative value on every call.
	 */
	Map<String,Integer> retryCounts;
	Context context;
	/**
	 * ConfigHandler holding this manager; it receives the numbered messages 1, 2, 4, 5, 6, 9, 10
	 * and 1009 posted from the callbacks below.
	 */
	Handler uiHandler = new ConfigHandler(this);
	boolean passwordDialogShown = false;
	private boolean nameChanged = false;
	private boolean passwordChanged = false;
	ControlManager uploader;
	/**
	 * Selects the str_recover text instead of act_main_upload as the verb in buildResultMessage.
	 */
	private boolean isRecover = false;//回滚标志
	private int randomSeed;
	private List<Controller> controllers;//控制器列表
	/**
	 * Overwritten on each run by startConfigUpload: 30 while AppConfig.loggedIn is set, 15
	 * otherwise.
	 */
	int timeoutSeconds = 15;//超时时间
	private int controllerIndex ;
	int pendingCount = 0;
	
	boolean inProgress = false;
	private boolean singleControllerFailed = false;
	boolean timedOut;
	private Runnable startTask = new CountdownRunnable(this);
	/**
	 * -1 means no controller was picked; onMessageCode sets it for codes 3 and 4, and
	 * collectControllers and onMessage read it.
	 */
	int controllerId = -1;
	byte[] configBytes;
	Runnable sendTask = new ProgressRunnable(this);
	Map<String,Integer> resultStates;
	/**
	 * Address to last reported code; onMessage writes 0 and onMessageCode writes the first failure
	 * code, while an address with no entry is shown as a timeout by showResultDialog.
	 */
	private Map<String,Integer> errorCodes = new HashMap<String,Integer>();
	SceneManager2 controllerDao;//控制器相关操作
	private ChannelManager2 channelDao;//回路相关操作
	private ChannelDao pushCache;
	/**
	 * Single-controller replacement password, applied as the connect password when nameChanged and
	 * as the setting password when passwordChanged.
	 */
	String pendingValue = "";
	boolean autoRetry = true;
	private int lastErrorCode;
	/**
	 * Cleared only when a mode 0 run starts, so mode 1 retries keep earlier successes and
	 * collectControllers can skip those controllers.
	 */
	List<String> successAddresses = new ArrayList<String>();//成功列表
	private List<String> failedAddresses = new ArrayList<String>();//失败列表
	int attempt;
	DialogHolder progressDialog;
	private DeviceSearcher sender;//控制器搜索类
	boolean isRunning;
	Timer timeoutTimer;//超时类
	LoadingDialog loadingDialog;
	
	boolean uploading = false;
	/**
	 * Recreated empty by initLists; requestStatus and startStatusQuery do nothing while it is
	 * still null.
	 */
	List<Controller> pendingControllers;
	Map<String, Controller> controllerMap;
	/**
	 * Read by showTuisongDialog, which re-reads each channel from channelDao by address instead of
	 * trusting the stored copy.
	 */
	Map<String, Channel> pushChannels = new HashMap<String, Channel>();
	Handler mainHandler = new Handler();
	
	/**
	 * Set by computePacketCount when no initial controller was given and more than one controller
	 * exists; it switches password bookkeeping from the nameChanged/passwordChanged flags to
	 * pendingUpdates.
	 */
	public boolean multiMode = false;
	public boolean hasInitialController = false;
	List<SimpleEntry> entries;
	
	
	/**
	 * Address to pending password change in multi mode: recreated by a mode 0 sendConfig, filled
	 * by onMessageCode, read by collectControllers and consumed per address in onMessage.
	 */
	Map<String,ControllerPasswordEntity> pendingUpdates;
	private SyncManager statusDao;
	boolean waitNotified;
	boolean cleared = false;
	private ChannelPusher statusQuerier;
	/**
	 * Makes the completion step in onMessage and onMessageCode run once per upload run;
	 * startConfigUpload resets it.
	 */
	boolean finishedNotified = false;
	private boolean connectFailed = false;
	int uploadMode;
	
	/**
	 * With a null controller only the context is stored and every DAO and the controller list stay
	 * null, so startConfigUpload returns at once. Otherwise the run is limited to this one
	 * controller, and hasInitialController stops computePacketCount from switching to multi mode.
	 */
	public PushManager(Context ctx, Controller controller){
        context = ctx;
        if(controller==null){
       	 return;	 
        }
        hasInitialController = true;
        multiMode = false;
        uploader = ControlManager.getInstance(context);
        controllerDao = new SceneManager2(context);
        channelDao = new ChannelManager2(context);
 
        pushCache = new ChannelDao(context);
        
        controllers =  new ArrayList<Controller>();
        controllers.add(controller);
        
        statusDao = new SyncManager(context);
        statusQuerier = new ChannelPusher(context);
    }
	
	/**
	 * Uploads to every controller returned by controllerDao.getScenes(); whether multi mode
	 * applies is decided later, in computePacketCount.
	 */
	public PushManager(Context ctx) {
        context = ctx;
       
        uploader = ControlManager.getInstance(context);
        controllerDao = new SceneManager2(context);
        channelDao = new ChannelManager2(context);
        controllers = controllerDao.getScenes();
        pushCache = new ChannelDao(context);
        
        statusDao = new SyncManager(context);
        statusQuerier = new ChannelPusher(context);
    }
	
	 /**
	  * Sends to every pending address and marks addresses whose count was 1 with -1 so that
	  * hasPendingRetries starts counting them down; DelayedCheckTask then runs 5 seconds later
	  * with currentCount. Each pending address needs an entry in retryCounts, because a missing
	  * one unboxes null and throws.
	  */
	 void cancelPendingAndWait(final int currentCount) {
		 String addr ;
		    for (int i = 0; i < pendingControllers.size(); i++) {
		          Controller tmpController =  pendingControllers.get(i);
		          addr = tmpController.getAddress();
		          uploader.sendToAddress(addr);
		         
		          if(retryCounts.get(addr)==1){
		         	retryCounts.put(addr, -1);
		          }
		       
		     }
		    new Timer().schedule(new DelayedCheckTask(this, currentCount), 5000);
		    
		 }
	 /**
	  * Counts the attempt and reuses one DeviceSearcher across calls, configured for 3 search
	  * rounds one second apart, with automatic retry off and progress shown; results arrive
	  * through SearchResultListener.
	  */
	 final void startPolling() {
			attempt++;
			if (sender == null)
				sender = new DeviceSearcher(context);
			isRunning = false;
			sender.setListener(new SearchResultListener(this));
			sender.setSearchRounds(3);
			sender.setMaxRounds(3);
			sender.setIntervalMs(1000L);
			sender.autoRetry = false;
			sender.progressVisible = true;
			sender.startSearch();
	}
	 /**
	  * Gathers the addresses of channels whose pushed_ret is -1, then every address held in
	  * pushCache, so a channel present in both lists appears twice. It sends that list to the
	  * current scene's controller with this as callback and returns true on every path, so
	  * startUpload and uploadConfig return right after it.
	  */
	 final boolean startPush() {

			List<String> addrs = new ArrayList<String>();

			List<Channel> list = channelDao.getChannelList();
			if (list != null) {
				for (int i = 0; i < list.size(); i++) {
					if (list.get(i).getPushed_ret() == -1) {
						addrs.add(list.get(i).getAddress());
					}
				}
			}

			List<Channel> dellist = pushCache.getAll();
			if (dellist != null) {
				for (int i = 0; i < dellist.size(); i++) {
					addrs.add(dellist.get(i).getAddress());
					
					LogUtil.logWarn(dellist.get(i).getAddress() + "=推送标志=回路删除标志");
				}
			}

			final int cnt = addrs.size();
			final int base = 3000;
			final int step = 50;
			// Waits 3000 ms plus 50 ms per address before OwnerPollTask runs; for example, 4
			// addresses give 3000 + 4 * 50 = 3200 ms.
			long delay = base + (long) cnt * step;

			loadingDialog = LoadingDialog.create(context);
			loadingDialog.show(loadingDialog, "正在设置推送列表，请稍后", 0);

			// getCurrentScene must return a controller here, because its id is read without a null
			// check.
			Controller s = controllerDao.getCurrentScene();
			uploader.sendXToController(s.getControllerId(), addrs, 0,
					-1, this);

			timeoutTimer = new Timer();
			timeoutTimer.schedule(new OwnerPollTask(this), delay);

			return true;

		}

		/**
		 * Does nothing until initLists has created pendingControllers; the push listener is
		 * installed before cancelPendingAndWait so that replies to its sends reach
		 * PushStatusCallback.
		 */
		final void requestStatus() {
			if(pendingControllers==null){
				
				return;
			}
			uploader.setPushListener(new PushStatusCallback(this));
			cancelPendingAndWait(0);
		}

	/**
	 * Hands the pending controllers to statusQuerier with its own loading view off, because the
	 * shared loadingDialog message is updated instead. It then sleeps the calling thread for 3
	 * seconds before startPush.
	 */
	final void startStatusQuery() {
		if(pendingControllers==null){
			return;
		}
		LogUtils.logUpid("==开始查询===="+pendingControllers.size());
		
			if (loadingDialog != null) {
				loadingDialog.setMessage(context.getResources().getString(R.string.UI_str_tuisong_jieguo_dengdai));
			}
		
		statusQuerier.setControllers(pendingControllers);
		statusQuerier.setShowLoading(false);
		
		statusQuerier.setListener(new ChannelMapCallback(this));
		
		try {
			Thread.sleep(3000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
        statusQuerier.startPush();
	}

	// Resets the push flag of channels still marked -1 on every successful controller
	final void clearPushFlags() {
		for (int i = 0; i < successAddresses.size(); i++) {
			String address = successAddresses.get(i);
			Controller controller = controllerDao.getSceneByKey(address);
			// Controllers with id 0 are skipped; afterwards pushCache is emptied however many
			// controllers succeeded.
			if (controller != null && controller.getControllerId() != 0) {
				List<Channel> list = channelDao.getChannelsOfDevice(controller.getControllerId());
				if (list != null) {
					for (int j = 0; j < list.size(); j++) {
						Channel channel = list.get(j);
						if (channel.getPushed_ret() == -1) {
							channel.setPushed_ret(0);
							channelDao.updateChannel(channel);
						}
					}
				}
			}
		}
		pushCache.deleteAll();
	}
	
	/**
	 * Starts a fresh result round: it clears the retry and result maps and both once-only flags,
	 * and indexes controllers by address, so of two controllers sharing an address the later one
	 * wins. pendingControllers is left empty.
	 */
	private void initLists() {
		pendingControllers = new ArrayList<Controller>();
		controllerMap = new HashMap<String, Controller>();
		retryCounts = new HashMap<String, Integer>();
		resultStates = new HashMap<String, Integer>();
		waitNotified = false;
		cleared = false;
		for (int i = 0; i < controllers.size(); i++) {
			Controller controller = controllers.get(i);
			LogUtils.logUpid(controller.getName() + "======controller.getCtrl_mode()======" + controller.getCtrlMode());
			controllerMap.put(controllers.get(i).getAddress(),
					controllers.get(i));
		}
	}
	
	/**
	 * Returns true when any pending address still needs a retry. Per address, 0 is ignored, 1 sets
	 * the flag, and a negative value is decremented and sets the flag if it was at least
	 * -retryLimit before. Starting from -1, calls see -1, -2, -3 and -4 and set the flag, then -5
	 * is decremented to -6 without setting it. Positive values other than 1 are ignored.
	 */
	final boolean hasPendingRetries() {
		boolean mayReset = false;
		for (int i = 0; i < pendingControllers.size(); i++) {
			final int next = retryCounts.get(pendingControllers.get(i).getAddress()) ;
			switch (next) {
			case 0:
				break;
			case 1:
				mayReset = true;
				break;
			default:
				if (next < 0) {
					retryCounts.put(pendingControllers.get(i).getAddress(), next-1);
					if (next >= -retryLimit)
						mayReset = true;
				}
				break;
			}
		}
		return mayReset;
	}
	
	/**
	 * Dismisses the progress dialog, swallowing any exception, then picks one outcome: 13 when a
	 * connection failure was recorded, 10 when logged in, and otherwise, if at least one
	 * controller succeeded, either a reboot-wait dialog plus startPolling when controllerMap is
	 * non-empty or 10. With no successes and no login, nothing is sent.
	 */
	final void finishPush() {
		try {

			
			if (progressDialog != null) {
				
				progressDialog.dismiss();
				
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		if (resultHandler != null) {

			if (connectFailed) {
				resultHandler.sendEmptyMessage(13); // 当控制器不能连接到服务器时

			} else if (AppConfig.loggedIn) {

				resultHandler.sendEmptyMessage(10);

			} else {
				if (successAddresses.size() > 0) {

					if(controllerMap.size()>0){
						loadingDialog = LoadingDialog.create(context);
						loadingDialog.show(loadingDialog, context.getString(R.string.UI_str_tuisong_chongqi), 0, 0);
						
						startPolling();
					}else{
						resultHandler.sendEmptyMessage(10);
					}
					

				}
			}

		}
	}

	/**
	 * An address counts as resolved only when its state exists and is not 1; message 1009 goes out
	 * once per round, since waitNotified is reset only by initLists. An empty pending list
	 * resolves immediately.
	 */
	final void checkAllResolved() {
		boolean allResolved = true;
		for (int i = 0; i < pendingControllers.size(); i++) {
			Integer st = resultStates.get(pendingControllers.get(i).getAddress());
			if (st == null || st == 1) { allResolved = false; break; }
		}
		LogUtils.logDebug(pendingControllers.size()+"==="+allResolved +"==isweijiexi======="+waitNotified);
		if (allResolved && !waitNotified) {
			waitNotified = true;
			uiHandler.sendEmptyMessage(1009);
		}
	}

	
	/**
	 * Every controller starts with upStatus 3 and only code 0 raises it to 2; codes 10 and 100
	 * share one text, 7, 9999, 13 and 11 have their own, and any other code gets the generic
	 * failure text.
	 */
	final void showResultDialog() {
		if(loadingDialog!=null){
			loadingDialog.dismiss();
		}
		progressDialog = new DialogHolder(context);
		boolean hasFail = false;
		for (Controller sc : controllers) {
			if (!errorCodes.containsKey(sc.getAddress())){
				//超时 啊  没有ping上的
				sc.upStatus = 3;
				sc.upMessage = context.getResources().getString(R.string.over_time);
				hasFail = true;
				continue;
			}
				
			final int ec = errorCodes.get(sc.getAddress());
			sc.upStatus = 3;
			switch (ec) {
			case 0:
				sc.upStatus = 2;
				sc.upMessage = context.getResources().getString(R.string.str_configuration_up_succeed);
				break;
			case 7:
				sc.upMessage = context.getResources().getString(R.string.str_controller_null);
				hasFail = true;
				break;
			case 9999:
				sc.upMessage = context.getResources().getString(R.string.str_buneng_lianjie);
				hasFail = true;
				break;
			case 13:
				sc.upMessage = context.getResources().getString(R.string.str_cunchuka_anzhuo_tishi);
				hasFail = true;
				break;
			case 100:
				sc.upMessage = context.getResources().getString(R.string.str_controller_busy);
				hasFail = true;
				break;
			case 10:
				sc.upMessage = context.getResources().getString(R.string.str_controller_busy);
				hasFail = true;
				break;
			case 11:
				sc.upMessage = context.getString(R.string.Str_Kongzhiqi_IO_error);
				hasFail = true;
				break;	
			default:
				sc.upMessage = context.getResources().getString(R.string.msg_shangchuan_shibai);
				hasFail = true;
				break;
			}
		}
		 // initLists must run before the controllerMap check, because it rebuilds that map from
		 // controllers; an empty controller list therefore shows the dialog without scheduling
		 // DelayCloseTask.
		 initLists();
		Timer timer = new Timer();
		
		if(controllerMap.size()>0){
			
		// With every controller successful, finishPush runs and no dialog is shown; with any
		// failure the dialog closes itself through DelayCloseTask after 15 seconds, and the same
		// timer goes to DialogTimerCallback so the dialog can act on it.
		if (!hasFail) {
			finishPush();
			return;
			
		}else{
			timer.schedule(new DelayCloseTask(this), 15000);
		}
			
		}
		

		TianjiachangyongDialogView sdgt = new TianjiachangyongDialogView(context,controllers);
		sdgt.setTishi_UP_DOW_Listener(new DialogTimerCallback(this, timer));
		progressDialog.setCancelable(false);
		progressDialog.show(sdgt);
	}
	 /**
	  * Lists only channels whose stored pushed_ret is not 1, each with errorcode 0; when none
	  * remain it shows the success toast and sends 10, which needs resultHandler set. The list is
	  * passed to the dialog view and, wrapped in a HongwaiSerializable, to TuisongDialogListener.
	  */
	 final void showTuisongDialog() {

			List<TuisongEntity> huiluNames = new ArrayList<TuisongEntity>();
			Iterator<String> it = pushChannels.keySet().iterator();
			while (it.hasNext()) {
				Channel mchannel= pushChannels.get(it.next());
				Channel	huilu = channelDao.findChannelByAddress(mchannel.getAddress());

				TuisongEntity mhuilu = new TuisongEntity(huilu);

				mhuilu.errorcode = 0;

				if(huilu.getPushed_ret()!=1){
					mhuilu.pushed_ret = huilu.getPushed_ret();
					huiluNames.add(mhuilu);	
				}
				
			}
			
			if(huiluNames.size()==0){
				
				CustomToast.showCenterToast(context,context.getResources().getString(R.string.UI_str_tuisong_chenggong));
				resultHandler.sendEmptyMessage(10);
				
				return;
			}

			HongwaiSerializable myMap=new HongwaiSerializable();
			myMap.setMystringSet(huiluNames);
			
			DialogHolder2  mprogressDialog = new DialogHolder2(context); 		
			
			TuisongDialogView sdgt = new TuisongDialogView(context,huiluNames);
			
			sdgt.setTitle(context.getString(R.string.UI_str_tuisong_chongqi_queding));
			sdgt.setanniu(context.getString(R.string.UI_str_tuisong_qianwang),null);
			
			sdgt.setTuisong_listener(new TuisongDialogListener(this, mprogressDialog,myMap));
			mprogressDialog.show(sdgt, false);
		}

	/**
	 * Returns true only when a login prompt was shown. It returns false without prompting when the
	 * ISTISHIDENGLU preference is set, when ImageSyncManager holds no cached keys, or when a token
	 * is stored. AppConfig.nightMode is cleared on every call.
	 */
	public boolean checkLogin() {

		AppConfig.nightMode = false;

		if (PrefsUtil.getBoolean(context, "ISTISHIDENGLU", false)) {

			return false;
		}

		ImageSyncManager dbHelper = new ImageSyncManager(context);
		List<String> cardlist = dbHelper.listCachedKeys();

		if (cardlist == null || cardlist.size() <= 0) {
			return false;
		}

		boolean isDengluzhong = false;
		isDengluzhong = StringUtils
				.isEmpty(PrefsUtil.getString(context, "token", ""));

		if (isDengluzhong) {

			final DialogHolder2 dialogController = new DialogHolder2(context);

			DialogDengluView mtp = new DialogDengluView(context);

			 mtp.settitle(context.getResources().getString(R.string.UI_faxian_tishigongxiang_denglu));
			mtp.setQuxiao_ET(context.getResources().getString(R.string.tishi_hulue_jixushangchuan));
			mtp.setBuzaitishi_CB();
			mtp.setDengluListerner(new LoginDialogListener(this, dialogController));

			dialogController.show(mtp, false);

		}
		return isDengluzhong;

	}

	/**
	 * Proceeds only when checkLogin showed no prompt; otherwise LoginDialogListener handles the
	 * next step.
	 */
	public void startUpload() {
		if (!checkLogin()) {
			if (startPush()) {
				return;
			}
			startConfigUpload(0, null);
		}
	}

	/**
	 * Exports a fresh copy from statusDao and also keeps it in configBytes for onProgress resends.
	 */
	public byte[] loadConfigBytes() {
        configBytes = statusDao.exportBytes(context);
		return configBytes;
	}
	  /**
	   * Builds the result text in three tiers. When successes reach the controller count, the CN
	   * locale gets a text composed from three strings and other locales a single string. With
	   * some successes, their addresses are joined with commas, so A and B give str_config + part
	   * + "A,B" + str_upload_succeed. With none, a single failed controller gets a text for code
	   * 13, code 11, connection failure or the busy text, and everything else gets over_time.
	   */
	  public String buildResultMessage() {
	        String part = context.getString(R.string.act_main_upload);
	        if (isRecover){
	        	part = context.getString(R.string.str_recover);
	        }
	        String message = "";
	        LogUtils.logUpid(successAddresses.size()+"--成功数量--"+controllers.size());
	        if (successAddresses.size() >= controllers.size()) {
	        	if(context.getResources().getConfiguration().locale.getCountry().equalsIgnoreCase("CN")){

	        		   message =  context.getString(R.string.str_config)
		                        + part + context.getString(R.string.str_upload_succeed);
		       }else{
			        	   message =  context.getString(R.string.str_configuration_up_succeed);	
			       }

	        } else if (successAddresses.size() > 0 ) {
	        	
	            message = context.getString(R.string.str_config) + part;
	            String itemString;
	            for (int k = 0; k < successAddresses.size(); k++) {
	                itemString = successAddresses.get(k);
	                message += itemString;
	                if (k < successAddresses.size() - 1) {
	                    message += ",";
	                }
	            }
	            message += context.getString(R.string.str_upload_succeed);
	        } else {
	           if(controllers.size() ==1 && singleControllerFailed) {
	                if(lastErrorCode == 13){
	                    message = context.getResources().getString(R.string.str_cunchuka_anzhuo_tishi);
	                }else if(lastErrorCode == 11){
	                    message = context.getResources().getString(R.string.Str_Kongzhiqi_IO_error);
	                }else{
	                	if(connectFailed){
	                		message = context.getResources().getString(R.string.str_buneng_lianjie);
	                	}else{
		                	message = context.getResources().getString(R.string.str_controller_busy);
	                		
	                	}
	                	
	                }
		        } else {
	                message = context.getResources().getString(R.string.over_time);
	            }
	        }
	        
	        AppConfig.debugMode = false;
	        return message;
	    }
	  
		/**
		 * mode does not change the behaviour: the dialog is created once and reused on later runs.
		 */
		private void showLoading(int mode) {
			
				if (mode == 0) {
					
					if(loadingDialog==null){
						loadingDialog = LoadingDialog.create(context);
					
					}
					
				}else{
					
					if(loadingDialog==null){
						loadingDialog = LoadingDialog.create(context);
					
					}
					
				}
			
			loadingDialog.show(loadingDialog, context.getResources().getString(R.string.StrjiazaiPeizhi), 0, 0);
			
			
		}
		/**
		 * Starts one upload run. Mode 0 is a fresh run and clears earlier successes, while mode 1
		 * keeps them so that collectControllers can leave finished controllers out. All failure
		 * flags and the once-only completion guard are reset before OwnerTimeoutTask is scheduled
		 * 50 ms later on its own Timer.
		 */
		void startConfigUpload(final int mode, byte[] bs) {
			if (controllers == null){
				return;
			}
			 if(AppConfig.loggedIn){

				 timeoutSeconds = 30;
			 }else{
				 timeoutSeconds  = 15;
			 }
			
			inProgress = true;
			finishedNotified = false;
			failedAddresses.clear();
			if (mode == 0) {
				successAddresses.clear();
			}
			singleControllerFailed = false;
			connectFailed = false;

			timedOut = false;
			uploadMode = mode;
			configBytes = bs;
			
			if (mode == 0) {
				showLoading(mode);
			} else {
				showLoading(mode);
			}

			java.util.Timer timer = new java.util.Timer();
			timer.schedule(new OwnerTimeoutTask(this), 50);
		}
	  
	    /**
	     * Stores the supplied bytes, then takes the same path as startUpload but without the login
	     * check.
	     */
	    public void uploadConfig (byte[] bs) {
	        	configBytes = bs;
	        if(startPush()){
	        	return;
	        }
	        
			startConfigUpload(0,null);

	    }
	    
	       /**
	        * Builds the target list for a mode 1 retry. In multi mode it takes one controller per
	        * pendingUpdates key with the recorded passwords applied, and each key must resolve to
	        * a stored controller. In single mode it takes the controller picked by controllerId,
	        * with pendingValue applied and a blank setting password replaced by a fixed default,
	        * or an empty Controller when none was picked.
	        */
	       public ArrayList<Controller> collectControllers() {
	        ArrayList<Controller> list = new ArrayList<Controller>();
	        Controller first = null;
	        if (multiMode) {		
	          if(pendingUpdates!=null){
	        	  Object[] keys = pendingUpdates.keySet().toArray();
	              for (Object key : keys) {
	                  ControllerPasswordEntity e = pendingUpdates.get(key);
	                  
	                  LogUtils.logDebug("===e.toString()==="+e.toString());
	                  Controller c = controllerDao.getSceneByKey(String.valueOf(key));
	                 
	                  
	                  if(e.psFlag){
	                	  
	                	  c.setConnectPassword(e.newPassword);
	                  }
	                  if(e.confPsFlag){
	                	  c.setSettingPassword(e.confirmPassword);
	                  }
	                  list.add(c);
	              }
	        	  
	          }
	             
	        } else {     	
				if (controllerId != -1) {
					first = controllerDao.getSceneById(controllerId);
					LogUtils.logDebug(first.getSettingPassword()+"====="+first.getDescription());
						if (nameChanged){
							first.setConnectPassword(pendingValue);
	                	}

					if (passwordChanged) {
						first.setSettingPassword(pendingValue);
					}
					if ( StringUtils.isBlank(first.getSettingPassword()) ) {
						first.setSettingPassword("172168");
					}
				}
				list.add(first == null ? new Controller() : first);
	        }
	          // Then adds each remaining controller not already listed and not yet successful,
	          // comparing addresses case-insensitively; for controllers A, B and C, with A
	          // successful and a pending update for B, the result is [B, C].
	          for (int i = 0; i < controllers.size(); i++) {
	                boolean needAdd = true;
	                for (int j = 0; j < list.size(); j++) {
	                    if (controllers.get(i).getAddress().equalsIgnoreCase(list.get(j).getAddress())) {
	                        needAdd = false;
	                        break;
	                    }
	                }
	                if (needAdd) {
	                    for (int j = 0; j < successAddresses.size(); j++) {
	                        if (successAddresses.get(j).equalsIgnoreCase(controllers.get(i).getAddress())) {
	                            needAdd = false;
	                            break;
	                        }
	                    }
	                }
	                if (needAdd){
	                	list.add(controllers.get(i));
	                }
	               
	            }

	        return list;
	    }
	    
	    
		void startUploadForMode(int i) {
			startConfigUpload(i, null);
		}
	
	/**
	 * The bytes are either the ones supplied or a fresh export; computePacketCount must run before
	 * the multiMode check below, because it decides multi mode and fills entries. The random seed
	 * (0 to 999) goes to SendThread and is reused by onProgress resends. Mode 0 sends to all
	 * controllers with an emptied pendingUpdates, while mode 1 sends only to collectControllers.
	 * loadingDialog must already exist, which startConfigUpload ensures.
	 */
	void sendConfig(final int mode, byte[] cfg) {
			loadingDialog.show(loadingDialog, context.getResources().getString(R.string.str_configuration_up), 1);
		    
			byte[] pending ;
	       
			if (cfg != null){
				pending = cfg;
			}else {
				pending = loadConfigBytes();
			}
	        configBytes = pending;
		   	computePacketCount(pending);
			
			Constants.sendCounter = 0;
			Constants.uploadState = 1;
	       
	        uploader.reloadAll();
			uploader.setCommandListener(this);
			randomSeed = new Random().nextInt(1000);
			if (mode == 0) {
				pendingUpdates = new HashMap<String,ControllerPasswordEntity>();
			    new SendThread(true, controllers, uploader, pending, randomSeed).start();
			}else{
				 new SendThread(true,collectControllers(), uploader, pending, randomSeed).start();
			}
		   
			mainHandler.post(sendTask);
			if (multiMode) {
				if (mode == 0){
					Constants.valueMap = new HashMap<>();
				}
				loadingDialog.setControlItems(entries);
			}
	    
		 }
	/**
	 * Packet count is the ceiling of length / AppConfig.readTimeout plus one: 2500 bytes at 1024
	 * per packet gives 2 full packets plus a remainder of 452, so 3, stored as 4. A zero divisor
	 * throws ArithmeticException.
	 */
	private void computePacketCount(byte[] cfg) {
		final int perPacket = AppConfig.readTimeout;
		int total = cfg.length / perPacket;
		//    //不够仍追加一包
			if ((cfg.length % perPacket) > 0) 
				total++;
			
			// The multi-mode decision and its address/name entries are made here only for the
			// all-controllers constructor.
			if (!hasInitialController) {
				List<Controller> actives = controllerDao.getScenes();
				if (actives != null) {
					if (actives.size() > 1) {
						multiMode = true;
						entries = new ArrayList<SimpleEntry>();
						for (int i = 0; i < actives.size(); i++) {
							SimpleEntry s = new SimpleEntry();
							s.value = actives.get(i).getAddress();// 控制器地址
							s.name = actives.get(i).getName();// 控制器名称
							s.type = 0;
							entries.add(s);
						}
					} else {
						multiMode = false;
					}
				}
			}
			Constants.packetCount = total + 1;
		 }	
	    
	    /**
	     * Handles a code reported for one address; notReported is false once the address is
	     * already in failedAddresses, so only its first failure is recorded.
	     */
	    @Override
	    public void onMessageCode(String address, int code) {
	    	
	    	
	        boolean notReported = true;

	        LogUtils.logDebug(code+"-----code--"+failedAddresses.size()+address+"----currentCount--");
	    	
	    	Iterator<String> kk = failedAddresses.iterator();
	    	while (kk.hasNext()) {
	    		String key = kk.next();
	    		if (key.equals(address)) {
	    			notReported = false;
	    			break;
	    		}
	    	} 
	        switch (code) {
	            // Codes 3 and 4 are handled only while no password dialog is open. They remember
	            // which controller asked and flag either the connect password (3) or the setting
	            // password (4), in pendingUpdates for multi mode or in the single-mode flags, then
	            // post 9 and message 1 or 2 with the controller. These codes do not count towards
	            // completion.
	            case 3:
	                if (!passwordDialogShown) {
	                    for (int i = 0; i < controllers.size(); i++) {
	                        if (address.equals(controllers.get(i).getAddress())) {
	                            controllerId = controllers.get(i).getControllerId();
	                            controllerIndex = i;
	                            break;
	                        }
	                    }
	                    LogUtils.logDebug(controllerDao.getSceneById(controllerId).getSettingPassword()+"=============controllerId=========="+controllerId+"=="+controllerDao.getSceneById(controllerId).getDescription());
	                    if(multiMode){
	                    	ControllerPasswordEntity e ;
	                    	if(pendingUpdates!=null&&pendingUpdates.containsKey(address)){
	                    		
	                    		  e =  pendingUpdates.get(address);
	                    	}else{
	                    		 e = new ControllerPasswordEntity();	
	                    	}
	                        e.address = address;
	                        e.psFlag = true;
	                        pendingUpdates.put(address, e);
	                        
	                    }else{
	                    	nameChanged = true;
	                    }
	                    
	                    uiHandler.sendEmptyMessage(9);
	                    Message msg = new Message();
	                    msg.what = 1;
	                    Controller current = null;
	                    if(controllerId != -1) {
	                    	current = controllerDao.getSceneById(controllerId);
	                        msg.obj = current;
	                    }
	                   
	                    uiHandler.sendMessage(msg);
	                }
	                break;
	            case 4:
	                if (!passwordDialogShown) {
	                    for (int i = 0; i < controllers.size(); i++) {
	                        if (address.equals(controllers.get(i).getAddress())) {
	                            controllerId = controllers.get(i).getControllerId();
	                            controllerIndex = i;
	                            break;
	                        }
	                    }
	                    ControllerPasswordEntity e ;
	                    if(multiMode){
	                    	
	                    	if(pendingUpdates!=null&&pendingUpdates.containsKey(address)){
	                    		
	                  		  e =  pendingUpdates.get(address);
	                    	}else{
	                    		 e = new ControllerPasswordEntity();	
	                    	}
	                      
	                        e.address = address;
	                        e.confPsFlag = true;
	                        pendingUpdates.put(address,e);
	                    }else{
	                    	passwordChanged = true;
	                    }
	                   
	                    uiHandler.sendEmptyMessage(9);
	                    Message msg = new Message();
	                    msg.what = 2;
	                    Controller current = null;
	                    if(controllerId != -1) {
	                        current = controllerDao.getSceneById(controllerId);
	                        msg.obj = current;
	                    }

	                    uiHandler.sendMessage(msg);

	                }
	                break;
	            case 12:
	                    break;
	            default:
	                // Any other code except 12 marks the address as failed; with only one
	                // controller, 9999 also records a connection failure, and 11 or 13 store their
	                // code for buildResultMessage and put "10000" in the string cache.
	                if (notReported) {
	                	
	                	errorCodes.put(address, code);
	                	
	                if(controllers.size()==1 ){
	                	singleControllerFailed = true;
	                	
	                	if(code==9999){
	                		connectFailed = true;
	                	}
	                	
	                	if(code==11||code==13){
	                     Map<String, String> cache = AppConfig.stringCache;
	                     if (cache != null) {
	                         cache.put(address, "10000");
	                     }

	                     lastErrorCode = code;
	                     }
	                }
	                	failedAddresses.add(address);
	                }
	                
	                break;
	        }

			// The completion check runs after every code. Once failures plus successes cover all
			// controllers it reloads the uploader and posts 10, guarded by finishedNotified so
			// this happens once per run.
			if(failedAddresses.size() + successAddresses.size() >= controllers.size()){
				if (!finishedNotified) {
	    			uploader.reloadAll();
	    			finishedNotified = true;
	                uiHandler.sendEmptyMessage(10);	
	    		}
	    		
	    	}
	    }

	    /**
	     * The address is not used: it retries in mode 1 for every controller that has not yet
	     * succeeded, like resendForAddress.
	     */
	    void retryForAddress(String address) {
	        Constants.sendCounter = 0;
	        startUploadForMode(1);
	    }

	    /**
	     * Resends one packet index to one controller after a 300 ms pause, with the run's seed and
	     * the single-mode pending password applied; it does nothing when no configuration bytes
	     * are held.
	     */
	    @Override
	    public void onProgress(int controllerId, int index) {
	        if (configBytes == null) {
	            return;
	        }

	        List<Controller> list = new ArrayList<Controller>();
	        Controller controller = controllerDao.getSceneById(controllerId);
	        if (nameChanged) {
	            controller.setConnectPassword(pendingValue);
	        }
	        if (passwordChanged) {
	            controller.setSettingPassword(pendingValue);
	        }

	        list.add(controller);
	        try {
	            Thread.sleep(300);
	        } catch (InterruptedException e) {
	            e.printStackTrace();
	        }
	        Constants.sendCounter = 0;
	        uploader.sendBroadcastData(list, configBytes, index, randomSeed);

	    }

	    void resendForAddress(String address) {
	        Constants.sendCounter = 0;
	        startUploadForMode(1);
	    }

	    // Called when a controller acknowledges reception of the config
	    @Override
	    public void onMessage(String deviceId) {

	    	// Clears the mark that onMessageCode left for codes 11 or 13, then stamps the
	    	// controller's update time.
	    	if(AppConfig.stringCache!=null&& AppConfig.stringCache.containsKey(deviceId)){
					AppConfig.stringCache.remove(deviceId);
	    	}
	    	
	    	AppConfig.autoStart=false;
	        Controller controller = controllerDao.getSceneByKey(deviceId);
	        if (controller != null) {
	        	controller.setUpdatetime(""+System.currentTimeMillis());
	        	controllerDao.updateUpdateTime(controller);
	        }

	        LogUtils.logDebug(controllerDao.getSceneById(controllerId).getAddress()+"===="+deviceId);
	        ControllerPasswordEntity e = null;
	        // Persists password changes only after the controller confirmed: in multi mode from
	        // the address's pendingUpdates entry, which is then removed, and in single mode from
	        // pendingValue when it is not blank.
	        if(multiMode){
	        	if(pendingUpdates!=null && pendingUpdates.containsKey(deviceId)){

	              e =  pendingUpdates.get(deviceId);
	              Controller c = controllerDao.getSceneByKey(deviceId);
	              if (e.psFlag&& !StringUtils.isBlank(e.newPassword)) {
	                  c.setConnectPassword(e.newPassword);
	                  controllerDao.updatePassword(c);
	              }
	              if (e.confPsFlag&& !StringUtils.isBlank(e.confirmPassword)) {
	                  c.setSettingPassword(e.confirmPassword);
	                  controllerDao.updateSettingPassword(c);
	              }
	              pendingUpdates.remove(deviceId);
	        	}
	        }else{
	             Controller c = controllerDao.getSceneByKey(deviceId);

	    		if (!StringUtils.isBlank(pendingValue)){
	    			if (nameChanged) {
	    				c.setConnectPassword(pendingValue);
	    				controllerDao.updatePassword(c);
	    			}
	    			
	    			if (passwordChanged) {
	    				c.setSettingPassword(pendingValue);
	    				controllerDao.updateSettingPassword(c);
	    			}
	    		}
	             	
	        }
	     
	     	// A repeated confirmation is not added again and does not repeat the current-id reset
	     	// or the device export, though errorCodes is still set to 0.
	     	boolean cfg = true;
	     	Iterator<String> it = successAddresses.iterator();
	     	while (it.hasNext()) {
	     		String key = it.next();
	     		if (key.equals(deviceId)) {
	     			cfg = false;
	     			break;
	     		}
	     	} 
	        if (cfg) {
	        	successAddresses.add(deviceId);
	        	
	        	if(deviceId.equals(AppConfig.currentId)){
	    			AppConfig.currentId = "0";
	    			
	    		}

	        	notifyChannel(controller);
	        	
	        }
	        errorCodes.put(deviceId, 0);
	        Constants.sendCounter = 0;
	        
	        LogUtils.logDebug(failedAddresses.size()+"failList.size()"+successAddresses.size()+"================"+controllers.size());
	    	// On completion this path sets keepAlive and uploadState 100, marks timedOut and
	    	// leaves the follow-up to ConfigTimeoutTask after 500 ms, instead of posting 10 as
	    	// onMessageCode does.
	    	if(failedAddresses.size() + successAddresses.size() >= controllers.size()){
	    		if (!finishedNotified) {
	    			AppConfig.keepAlive = true;
	    			finishedNotified = true;
	                Constants.uploadState = 100;
	                timedOut = true;
	                new Timer().schedule(new ConfigTimeoutTask(this), 500);
	    		}
	    		
	    	}
	    }
	    
	    /**
	     * Exports the confirmed controller through DeviceXmlExporter; a controller not found by
	     * address is skipped.
	     */
	    private void notifyChannel(Controller c){
	    	if(c!=null){
	    		
	    		DeviceXmlExporter.exportDevice(c);
	    	}
	    }

	    /**
	     * Returns without a dialog when the address or context is null; otherwise it sets
	     * passwordDialogShown, which makes onMessageCode ignore further codes 3 and 4, and passes
	     * type and controller to InputDialogCallback.
	     */
	    void showPasswordDialog(int type, Controller controller) {
	        if (controller.getAddress() == null) {
	            return;
	        }
	        Context ctx = this.context;
	        if (ctx == null) {
	            return;
	        }
	        passwordDialogShown = true;
	        DialogHolder2 dialogHolder = new DialogHolder2(ctx);
	        TianjiachangyongDialogView view = new TianjiachangyongDialogView(this.context, type, controller.getAddress());
	        view.setXiuGai_mima_Listener(new InputDialogCallback(this, dialogHolder, controller, type));
	        dialogHolder.show(view);
	    }

		@Override
		public void onDeviceFlag(Controller controller, boolean isNew) {
			uiHandler.sendEmptyMessage(4);
		}

		@Override
		public void onDeviceFlagInt(Controller controller, boolean isNew,
				int messageType) {
			uiHandler.sendEmptyMessage(5);
		}

		@Override
		public void onSettingsResult(int type, Object data) {
			uiHandler.sendEmptyMessage(6);
		}

		@Override
		public void onSendStart() {
			
		}

		@Override
		public void onEnd() {
			
		}

}
