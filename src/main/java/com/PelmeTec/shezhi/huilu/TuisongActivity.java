/*
 * Lists the lamp channels from the local channel store, lets the user check the ones that can
 * still be pushed, and sends their addresses to their controllers in batches. pushSelected or
 * retryPush groups addresses by controller id in controllerAddrs and sends each controller a first
 * batch. Each onGroupResult reply either sends that controller's next batch or records a final
 * code in resultCodes, then posts message 2 to messageHandler. collectResults turns the collected
 * replies into TuisongEntity results once every controller has a code, or when called with
 * finished set, and applies them to the rows and the store. The pushing flag guards against a
 * second start while a run is active, and it lets only one completion act.
 */
package com.PelmeTec.shezhi.huilu;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.PelmeTec.activity.ShouYeActivity;
import com.PelmeTec.sync.LoadingDialog;
import com.PelmeTec.sync.ChannelPusher;
import com.PelmeTec.entity.HongwaiSerializable;
import com.PelmeTec.entity.TuisongEntity;
import com.PelmeTec.shezhi.huilu.adapter.SearchHuiluAdapter;
import com.PelmeTec.shezhi.huilu.view.TuisongDialogView;
import com.PelmeTec.ui.CustomToast;
import com.PelmeTec.ui.TitleBarUI;
import com.PelmeTec.view.SousuohuiluItemView;
import com.PelmeTec.view.SwipeListView;
import com.PelmeTec.view.XListView;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.pelmetec.R;
import com.belvira.entity.changyong_entity;
import com.belvira.icontrol.entities.Channel;
import com.belvira.icontrol.entities.Controller;
import com.belvira.tools.DialogHolder2;
import com.belvira.tools.StringUtils;
import com.belvira.tools.jichuActivity;
import app.protocol.ConfCallback;
import app.protocol.GroupCallback;
import app.store.ChannelManager2;
import app.store.ControlManager;
import app.store.SceneManager2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Timer;

/**
 * The activity is its own listener for row checks, group push replies, channel loading,
 * pull-to-refresh and status replies, so every reply lands on the shared maps below.
 */
public class TuisongActivity extends jichuActivity implements View.OnClickListener,SousuohuiluItemView.XuanzhongListener, GroupCallback,ChannelPusher.ChannelListener,XListView.XListViewListener,ConfCallback{
	private List<changyong_entity> items;
	private TitleBarUI titleBar;
	private SwipeListView listView;
	private SearchHuiluAdapter adapter;
	private ChannelManager2 channelDb;
	private ChannelPusher pushService;
	private ControlManager pushManager;
	private SceneManager2 controllerManager;
	private LoadingDialog loadingDialog;
	/**
	 * Maximum addresses per sendListToController call. For example, 45 addresses on one controller
	 * go out as 20, 20 and 5, and each later batch is sent only after the previous reply carries
	 * code 0.
	 */
	private int batchSize=20;
	/**
	 * Becomes true only when the intent carries a non-null list; onCreate then skips starting the
	 * push service.
	 */
	private boolean hasPresetList=false;
	private List<TuisongEntity> presetList=null;
	/**
	 * Values are JSONArrays of per-address entries carrying "addr" and "ret". Replies to later
	 * batches are appended to the array stored for the first one.
	 */
	private Map<String,Object> pendingResults=new HashMap<>();//控制器地址跟带返回的数据
	/**
	 * Once a controller's address has a key here, that controller is finished. collectResults
	 * compares this map's size with controllerAddrs.size() to decide completion.
	 */
	private Map<String,Integer> resultCodes=new HashMap<>();//控制器地址推送返回的结果
	/**
	 * Keyed by controller id, while pendingResults, resultCodes and pushingStates are keyed by
	 * controller address. The code converts between them with getSceneById and getSceneByKey.
	 */
	private Map<Integer, Map<String,Integer>> controllerAddrs =null;//所有的控制器id以及对应下面的灯的地址，灯的推送情况
	/**
	 * Controller address mapped to its push state: -1 unknown, 0 not pushing, 1 pushing.
	 * onConfResult sets 0 and 1, and pollStatus sets 1 back to -1.
	 */
	Map<String,Integer> pushingStates;

	@Override
	public void onClick(View v) {
		v.getId();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		jichuActivity.currentActivity=this;
		setContentView(R.layout.activity_tuisong);
		// Order matters here. initViews creates channelDb and pushService, and loadChannels reads
		// channelDb and creates pushManager and controllerManager, which the push methods need
		// later.
		initViews();
		readPresetList();
		loadChannels();
		initSubscriptions();
		if(!hasPresetList){
			initPushListeners();
			startPushService();
		}
	}
	/**
	 * Registering this activity as the listener makes onChannelsLoaded rebuild the list when
	 * loading finishes. Pull-to-refresh reaches this method again through onRefresh.
	 */
	private void startPushService(){
		pushService.setListener(this);
		pushService.startPush();
	}
	Handler handler=new Handler();
	Handler messageHandler=new TuisongHandler(this);
	private Runnable pollTask=new ProgressTicker(this);
	int pollDelay=10;
	/**
	 * Returns at once while a run is active. The first pass only checks that at least one checked
	 * row with a nonzero controller id exists; the second pass groups those rows.
	 */
	final void pushSelected()
	{
		if(pushing)
			return;
		List<String> sels=new ArrayList<String>();
		for(int i=0;i<items.size();i++){
			changyong_entity item=items.get(i);
			// Skips the select-all row, unchecked rows and rows with controller id 0. Only checked
			// channel addresses that have a controller count toward deciding whether anything was selected.
			if(item.isquanxuan==1 || !item.isopen || item.controllerid==0)
				continue;
			sels.add(item.addr);
		}
		if(sels.size()<=0){
			CustomToast.showCenterToast(this, getResources().getString(R.string.str_xaunze_tuisong_huilu));
		}
		else{
			//按照控制器分配模块地址
			controllerAddrs =new HashMap<>();
			pushingStates=new Hashtable<String,Integer>();
			for (int i = 0; i < items.size(); i++) {
				changyong_entity item=items.get(i);
				int controllerid=item.controllerid;
				// Rows with controller id 0 are left out here, as in the selection check above.
				if(controllerid==0 || item.isquanxuan==1 || !item.isopen){
					continue;
				}
				if(controllerAddrs.containsKey(controllerid)){
					Map<String,Integer> addrs= controllerAddrs.get(item.controllerid);
					if(addrs!=null){
						if(!addrs.containsKey(item.addr)){
							addrs.put(item.addr, 0);//value:0未推送  1：已发送
						}
					}
				}else{
					Map<String,Integer> addrs=new HashMap<String, Integer>();
					if(!addrs.containsKey(item.addr)){
						addrs.put(item.addr, 0);
					}
					controllerAddrs.put(item.controllerid, addrs);
					Controller c=controllerManager.getSceneById(item.controllerid);
					pushingStates.put(c.getAddress(),-1);
				}
			}
			// Addresses are marked 1 before the send, so the batch loop in onGroupResult picks
			// only addresses that have not been sent yet.
			for(Integer controllerId: controllerAddrs.keySet()){
				Map<String,Integer> maps=controllerAddrs.get(controllerId);
				if(maps!=null && maps.keySet()!=null){
					List<String> addrlist=new ArrayList<>(maps.keySet());
					List<String> addrs=new ArrayList<>();
					int count=0;
					for (int i = 0; i < addrlist.size(); i++) {
						if(maps.get(addrlist.get(i))==0){
							count++;
							addrs.add(addrlist.get(i));
							maps.put(addrlist.get(i), 1);
							if(count>=batchSize){
								break;
							}
						}
					}
					if(addrs.size()>0)
						pushManager.sendListToController(controllerId, addrs, this);
				}
			}
			// Results from any earlier run are dropped, and pushing is set so that collectResults
			// will act on this run. pollTask is then posted to the main-thread handler.
			pendingResults=new HashMap<>();
			resultCodes=new HashMap<>();
			pushing=true;
			retryCount=0;
			handler.post(pollTask);
			
			loadingDialog=LoadingDialog.create(this);
			loadingDialog.show(loadingDialog, getResources().getString(R.string.push_straight_control_information)+"...", 0, 0);
			
		}
 	}
	boolean pushing = false;
	/**
	 * The conf callback has to be registered before the first status request, or onConfResult
	 * would not receive the replies.
	 */
	final void startPolling()
	{
		pushManager.setConfCallback(this);
		pollStatus(0);
	}
	/**
	 * 查询各控制器的推送状态，5秒后交给定时任务继续处理
	 */
	final void pollStatus(int times)
	{
		for (Map.Entry<String,Integer> entry : pushingStates.entrySet()) {
			String controllerKey=entry.getKey();
			int state=entry.getValue().intValue();
			pushManager.requestPushStatus(controllerKey);
			if(state==1){
				pushingStates.put(controllerKey, -1);
			}
		}
		new Timer().schedule(new PushStatusTimerTask(this, times), 5000L);
	}
	private void readPresetList() {
		Intent intent2=getIntent();
		HongwaiSerializable myset=(HongwaiSerializable) intent2.getSerializableExtra("stringSet");
		if(myset!=null ){
			List<TuisongEntity> entities= myset.getMystringSet();
			if(entities!=null){
				hasPresetList=true;
				presetList=entities;
			}
		}
	}
	private void initViews()
	{
		initTitleBar();
		this.listView = (SwipeListView) findViewById(R.id.shezhi_saomiao_lv);
		// Pull-down refresh is on and load-more is off, so onLoadMore is never the path for
		// reloading.
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(this);
		/**
		 * 设置滑动控制手势是否有效
		 */
		listView.swipeEnabled = false;
		this.channelDb=new ChannelManager2(this);
		pushService= new ChannelPusher(this);
	}
	private void initTitleBar(){
		titleBar=(TitleBarUI)findViewById(R.id.titlebarUI);
		titleBar.setZhongjianText(getString(R.string.push_straight_control_information));
		titleBar.setLeftImageResources(R.drawable.back);
		titleBar.setRightTextcolor(getResources().getString(R.string.push), getResources().getColor(R.color.basestyle), 19f);
		// Clicks on the title bar, including the right "push" text, go through TuisongListener,
		// not through onClick.
		titleBar.setListener(new TuisongListener(this));
	}
	/**
	 * 获取灯的列表数据
	 */
	private void loadChannels()
	{
			if(items ==null)
				items =new ArrayList<changyong_entity>();
			else
				items.clear();
			
			boolean hasNotpush=false;
			List<Channel> list=channelDb.getChannelList();
			for (int i = 0; i < list.size(); i++) {
				changyong_entity c=new changyong_entity();
				c.setId(list.get(i).getChannelId());
				c.name = list.get(i).getName();
				c.type = list.get(i).getChannelType();
				c.setQishitype(list.get(i).getChannelType());
				c.addr = list.get(i).getAddress();
				c.controllerid=list.get(i).getControllerId();
				c.istuisongUI=true;
				c.pushed_ret=list.get(i).getPushed_ret();
				
				// A row counts as pushable (iskai) unless its channel's pushed_ret is 1.
				c.iskai=!(list.get(i).getPushed_ret()==1);
				if(c.pushed_ret!=3){
					hasNotpush=true;
				}
				items.add(c);
				
			}
			// The select-all row is added only when some channel has a pushed_ret other than 3.
			if(hasNotpush){
				//插入全选行
				changyong_entity quanxuan=new changyong_entity();
				quanxuan.name=getString(R.string.checkall);
				quanxuan.isquanxuan=1;
				items.add(0,quanxuan);
			}
			sortItems();
			adapter=new SearchHuiluAdapter(this, items);
			adapter.setXuanzhongListener(this);
			listView.setAdapter(adapter);
			pushManager=ControlManager.getInstance(this);
			controllerManager=new SceneManager2(this);
	
	}
	/**
	 * 整理已经打开的灯（排到集合最前面）
	 */
	private void sortItems()
	{
		if(items==null || items.size()==0){
			return;
		}
		changyong_entity quanxuan=items.get(0) ;
		items.remove(0);
		Collections.sort(items,new NameCollatorComparator(this));
		Collections.sort(items,new KaiStatusReverseComparator(this));
		items.add(0, quanxuan);
	}
	@Override
	public void onSelected(changyong_entity item)
	{
		if(item.isquanxuan==1){
			for(int i=0;i<items.size();i++){
				changyong_entity listitem=items.get(i);
				if(listitem.iskai)
					listitem.isopen=item.isopen;
			}
			
			adapter.notifyDataSetChanged();
		}else{
			if(item.iskai)
			{
				List<changyong_entity> kailist=new ArrayList<>();
				changyong_entity quanxuan=null;
				for(int i=0;i<items.size();i++){
					changyong_entity listitem=items.get(i);
					if(listitem.isquanxuan==1){
						quanxuan=listitem;
					}else{
						if(listitem.iskai){
							kailist.add(listitem);
						}
					}
				}
				boolean selectedNone=true;
				for (int j = 0; j < kailist.size(); j++) {
					changyong_entity temp=kailist.get(j);
					if(item.isopen){
						if(temp.isopen!=item.isopen){
							selectedNone=false;
							break;
						}
					}
				}
				if(selectedNone && quanxuan!=null)
					quanxuan.isopen=item.isopen;
			}else{
				return;
				
			}
			adapter.notifyDataSetChanged();
		}
	}
	@Override
	public void onGroupResult(String controllerKey, int code, Object data) {
		if(pendingResults.containsKey(controllerKey)){
			try {
				JSONArray datas=(JSONArray)pendingResults.get(controllerKey);
				if(datas!=null){
					datas.addAll((JSONArray)data);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else{
			pendingResults.put(controllerKey, data);
		}
		if(code==0){
			Controller c=controllerManager.getSceneByKey(controllerKey);
			Map<String,Integer> maps=controllerAddrs.get(c.getControllerId());
			if(maps!=null && maps.keySet()!=null){
				List<String> addlist=new ArrayList<>(maps.keySet());
				int count=0;
				if(addlist.size()!=0){
					List<String> addrs=new ArrayList<>();
					for (int i = 0; i < addlist.size(); i++) {
						if(maps.get(addlist.get(i))==0){
							count++;
							addrs.add(addlist.get(i));
							maps.put(addlist.get(i), 1);
							if(count>=batchSize){
								break;
							}
						}
					}
					if(addrs.size()>0){
						pushManager.sendListToController(c.getControllerId(), addrs, this);
					}else{
						resultCodes.put(controllerKey, code);
					}
				}else{
					resultCodes.put(controllerKey, code);
				}
			}
		}else{
			resultCodes.put(controllerKey, code);
		}
		messageHandler.sendEmptyMessage(2);
	}
	int retryCount=0;
	/**
	 * Completion happens in one of two ways. When every controller has a code, replies with code 0
	 * give one entity per returned address carrying its "ret", and other codes give one entity per
	 * grouped address of that controller. With finished set, controllers that have no code yet
	 * give code 301 for all of their addresses.
	 */
	void collectResults(boolean finished)
	{
		boolean complete=false;
		List<TuisongEntity> allItems=new ArrayList<>();
		if(controllerAddrs.size() == resultCodes.size()){
			List<String> controllerAddresss=new ArrayList<String>(pendingResults.keySet());
			for (int i = 0; i < controllerAddresss.size(); i++) {
				String addr=controllerAddresss.get(i);//控制器地址
				int c=resultCodes.get(addr);//当前主控器结果
				if(c==0){//成功
					if(pendingResults.get(addr)!=null){
						try {
							JSONArray array=(JSONArray)pendingResults.get(addr);
							for (int j = 0; j < array.size(); j++) {
								JSONObject temp=(JSONObject) array.get(j);
								String groupaddr=temp.getString("addr");
								Integer ret=temp.getInteger("ret");
								if(!allItems.contains(groupaddr)){
									TuisongEntity tt=new TuisongEntity(channelDb.findChannelByAddress(groupaddr));
									tt.errorcode=c;
									if(ret!=null){
										tt.pushed_ret=ret;
									}
									allItems.add(tt);
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}else{//错误
					Controller con=controllerManager.getSceneByKey(addr);
					Map<String,Integer> maps=controllerAddrs.get(con.getControllerId());
					if(maps!=null && maps.keySet()!=null){
						List<String> addlist=new ArrayList<>(maps.keySet());
						for (int j = 0; j < addlist.size(); j++) {
							String groupaddr=addlist.get(j);
							if(!allItems.contains(groupaddr)){
								TuisongEntity tt=new TuisongEntity(channelDb.findChannelByAddress(groupaddr));
								tt.errorcode=c;
								allItems.add(tt);
							}
						}
					}
				}
			}
			complete=true;
		}else{
			if(finished){
				Controller c=null;
				for (Integer controllerid : controllerAddrs.keySet()) {
					c=controllerManager.getSceneById(controllerid);
					// Controllers whose address is empty produce no entities on this path.
					if(!StringUtils.isEmpty(c.getAddress()) ){
						//超时
						if(!resultCodes.containsKey(c.getAddress())){
							Map<String,Integer> maps=controllerAddrs.get(controllerid);
							if(maps!=null && maps.keySet()!=null){
								List<String> addlist=new ArrayList<>(maps.keySet());
								Channel channel=null;
								for (int j = 0; j < addlist.size(); j++) {
									String groupaddr=addlist.get(j);
									if(!allItems.contains(groupaddr)){
										channel=channelDb.findChannelByAddress(groupaddr);
										TuisongEntity tt=new TuisongEntity(channel);
										tt.errorcode=301;
										allItems.add(tt);
									}
								}
							}
							continue;
						}
						int ret=resultCodes.get(c.getAddress());
						if( ret==0){
							if(pendingResults.get(c.getAddress())!=null){
								try {
									JSONArray array=(JSONArray)pendingResults.get(c.getAddress());
									for (int j = 0; j < array.size(); j++) {
										JSONObject temp=(JSONObject)array.get(j);
										String groupaddr=temp.getString("addr");
										Integer state=temp.getInteger("ret");
										if(!allItems.contains(groupaddr)){
											TuisongEntity tt=new TuisongEntity(channelDb.findChannelByAddress(groupaddr));
											tt.errorcode=ret;
											if(state!=null){
												tt.pushed_ret=state;
											}
											allItems.add(tt);
										}
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}else{
							Map<String,Integer> maps=controllerAddrs.get(controllerid);
							if(maps!=null && maps.keySet()!=null){
								List<String> addlist=new ArrayList<>(maps.keySet());
								Channel channel=null;
								for (int j = 0; j < addlist.size(); j++) {
									String groupaddr=addlist.get(j);
									if(!allItems.contains(groupaddr)){
										channel=channelDb.findChannelByAddress(groupaddr);
										TuisongEntity tt=new TuisongEntity(channel);
										tt.errorcode=ret;
										allItems.add(tt);
									}
								}
							}
						}
					}
				}
				complete=true;
			}
		}
		//收到模块状态
		if(complete)
		{
			// The first completion clears pushing, so any later call with complete set returns
			// here without showing anything again.
			if(!pushing)
				return;
			retryCount=0;
			//停止轮询
			pushing=false;
			if(this.loadingDialog!=null){
				loadingDialog.dismiss();
			}
			// No entities means nothing was reported back: the activity shows success and applies
			// the empty list. If no row is pushable afterwards, it asks the home screen to refresh
			// controller status, then closes.
			if(allItems.size()==0){
				CustomToast.showCenterToast(this, getResources().getString(R.string.str_xaunze_tuisong_chenggong));
				//逐个灯设置为灭灯
				applyPushResults(allItems);
				boolean noopen=true;
				for (int i = 0; i < items.size(); i++) {
					changyong_entity item=items.get(i);
					if(item.iskai)
						noopen=false;
				}
				if(noopen){
					if(ShouYeActivity.instance!=null){
						ShouYeActivity.instance.updateControllerStatus();
					}
				}
				finish();
			}else
			{
				applyPushResults(allItems);
				//推送失败的还是要显示出来，有几条推送失败
				showResultDialog(allItems);
			}
		}
		
	}
	/**
	 * Does the same grouping, batching and reset as pushSelected, but takes controller ids and
	 * addresses from the given results. It has no pushing guard and no selection filter.
	 */
	private void retryPush(List<TuisongEntity> items2) {
		controllerAddrs =new HashMap<>();
		pushingStates=new Hashtable<String,Integer>();
		for (int i = 0; i < items2.size(); i++) {
			TuisongEntity item=items2.get(i);
			if(controllerAddrs.containsKey(item.getControllerId())){
				Map<String,Integer> addrs= controllerAddrs.get(item.getControllerId());
				if(addrs!=null){
					if(!addrs.containsKey(item.getAddress())){
						addrs.put(item.getAddress(), 0);//value:0未推送  1：已发送
					}
				}
			}else{
				Map<String,Integer> addrs=new HashMap<String, Integer>();
				if(!addrs.containsKey(item.getAddress())){
					addrs.put(item.getAddress(), 0);
				}
				controllerAddrs.put(item.getControllerId(), addrs);
				Controller c=controllerManager.getSceneById(item.getControllerId());
				pushingStates.put(c.getAddress(),-1);
			}
		}
		for(Integer controllerId: controllerAddrs.keySet()){
			Map<String,Integer> maps=controllerAddrs.get(controllerId);
			if(maps!=null && maps.keySet()!=null){
				List<String> addrlist=new ArrayList<>(maps.keySet());
				List<String> addrs=new ArrayList<>();
				int count=0;
				for (int i = 0; i < addrlist.size(); i++) {
					if(maps.get(addrlist.get(i))==0){
						count++;
						addrs.add(addrlist.get(i));
						maps.put(addrlist.get(i), 1);
						if(count>=batchSize){
							break;
						}
					}
				}
				if(addrs.size()>0)
					pushManager.sendListToController(controllerId, addrs, this);
			}
		}
		pendingResults=new HashMap<>();
		resultCodes=new HashMap<>();
		pushing=true;
		retryCount=0;
		handler.post(pollTask);
		
		loadingDialog=LoadingDialog.create(this);
		loadingDialog.show(loadingDialog, getResources().getString(R.string.push_straight_control_information)+"...", 0, 0);
	}
	/**
	 * 根据推送的结果来设置灯的相关信息
	 * @param items2
	 */
	void applyPushResults(List<TuisongEntity> items2) {
		for (int i = 0; i < items.size(); i++) {
			changyong_entity item=items.get(i);
			//未打开的灯不置状态，全选按钮要等待处理
			if(item.isopen && item.isquanxuan!=1){
				boolean isOpen=item.iskai;
				item.pushed_ret=1;
				boolean curOpen=false;
				for (int j = 0; j < items2.size(); j++) {
					TuisongEntity temp=items2.get(j);
					if(item.addr.equalsIgnoreCase(temp.getAddress())){
						item.pushed_ret=temp.pushed_ret;
						curOpen=true;
						break;
					}
				}
				if(item.pushed_ret==1){
					item.isopen=false;
				}
				item.iskai=curOpen;
				if(isOpen!=curOpen){
					Channel temp=channelDb.findChannelByAddress(item.addr);
					// The store is written only when pushability changed. It gets 1 for an absent
					// address, 4 for a returned ret of 1, and otherwise the returned ret.
					temp.setPushed_ret(curOpen?item.pushed_ret==1?4:item.pushed_ret:1);
					channelDb.isChannelStored(temp);
				}
			}
		}
		sortItems();
		adapter.updateItems(items);
	}
	private void showResultDialog(List<TuisongEntity> items2) {
		showSelectionDialog(items2, 0);
	}
	/**
	 * 弹出推送结果对话框，mode为1时先把结果中的灯重新勾选
	 */
	private void showSelectionDialog(final List<TuisongEntity> items2,final int mode) {
		final DialogHolder2 dialogHolder = new DialogHolder2(TuisongActivity.this);
		if(mode==1){
			
			for (int i = 0; i < items.size(); i++) {
				changyong_entity item=items.get(i);
				if(item.isquanxuan==1){
					item.isopen=true;
				}else{
					for (int j = 0; j < items2.size(); j++) {
						TuisongEntity item2=items2.get(j);
						if(StringUtils.isEmpty(item2.getAddress()))
							continue;
						if(item2.getAddress().equalsIgnoreCase(item.addr)){
							item.isopen=true;
							item.iskai=true;
							break;
						}
					}
				}
			}
		}
		adapter.notifyDataSetChanged();
		TuisongDialogView dialogView= new TuisongDialogView(this,items2);
		dialogView.setTuisong_listener(new TuisongDialogCallback(this, dialogHolder, mode));
		dialogHolder.show(dialogView, false);
	}
	private void initPushListeners()
	{
	}
	private void initSubscriptions()
	{
	}
	/**
	 * Stops the refresh indicator and rebuilds the rows from channelDb.
	 */
	@Override
	public void onChannelsLoaded(Map<String, Channel> channels) {
		this.listView.stopRefresh();
		loadChannels();
	}
	@Override
	public void onRefresh() {
		startPushService();
	}
	@Override
	public void onLoadMore() {
	}
	/**
	 * A missing "pushing" field leaves the state unchanged, and data that is not a JSONObject is
	 * caught and only logged. The controllerId argument is used directly as the key in
	 * pushingStates.
	 */
	@Override
	public void onConfResult(String controllerId, int sn, String code, String cmd,
			Object data) {
		try {
			Integer status=((JSONObject) data).getInteger("pushing");
			if(status!=null){
				if(status.intValue()==0){
					//控制器不在推送中
					pushingStates.put(controllerId, 0);
				}else{
					//控制器正在推送
					pushingStates.put(controllerId, 1);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
}
