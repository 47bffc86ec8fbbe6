/*
 * Lists the entries of one category of an imported project whose conflict status is non-zero and
 * lets the user resolve them before confirming. loadConflicts picks the category by mode (-1 for
 * controllers, 0 to 6 for other kinds), wraps each conflicting entry in a ControlItem whose
 * channel holds the status, and shows the rows through ConflictAdapter. Tapping a row with channel
 * 2 opens a DialogChongtujiejueView inside a DialogHolder2. applyResolution writes a chosen name
 * back into the matching project entry, checks it against the local store for the current mode and
 * copies the new status into the row. Confirm reaches the ConfirmListener only when every row's
 * channel is 0.
 */
package com.PelmeTec.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.model.AreaDetail;
import app.model.AreaInfo;
import app.model.ChannelDef;
import app.model.DeviceInfo;
import app.model.NetworkConfig;
import app.model.ProjectInfo;
import app.model.ZoneInfo;
import app.store.AreaStore;
import app.store.ChannelGroupStore;
import app.store.ChannelManager2;
import app.store.EntityManager;
import app.store.RoomManager;
import app.store.SceneManager2;
import app.store.SensorManager;
import com.PelmeTec.adapter.ConflictAdapter;
import com.PelmeTec.entity.ControlItem;
import com.PelmeTec.ui.CustomToast;
import com.pelmetec.R;
import com.belvira.tools.DialogHolder2;

import java.util.ArrayList;
import java.util.List;

/**
 * 主要功能:显示冲突列表
 * */
public class DialogChongtuview extends FrameLayout implements View.OnClickListener,AdapterView.OnItemClickListener {
    private TextView tipText;
    private ListView conflictList;
    private Context context;
    /**
     * Rows shown by the adapter; channel is read as a status: 0 lets confirm pass, 1 hides the
     * confirm button, 2 opens the rename dialog on tap.
     */
    private List<ControlItem> conflictItems;
    private ConflictAdapter conflictAdapter;
    /**
     * Project whose entries loadConflicts reads and applyResolution modifies; only loadConflicts
     * sets it.
     */
    private ProjectInfo controllerGroup;
    
    /**
     * Category shown, set by loadConflicts and reused by applyResolution to choose which project
     * list and which store to use.
     */
    private int mode = 0;
	private DialogTiaoshiView.ConfirmListener clickListener;	//定义点击监听器

	/**
	 * Local stores that applyResolution asks whether a chosen name is already taken; wStore serves
	 * controllers and the others serve the remaining modes.
	 */
	private SceneManager2 wStore;
	private ChannelManager2 lStore;
    private SensorManager cStore;
	private RoomManager c2Store;
	private AreaStore iStore;
	private EntityManager aStore;
	private ChannelGroupStore kStore;

    public DialogChongtuview(Context context) {
        super(context);
        this.initViews(context);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {	//执行不同的操作
            case R.id.queding_BT:	//点击确定
            	// Any row whose channel is not 0 blocks confirm: for example channels [0, 2] show
            	// a toast and keep the dialog open, while [0, 0] call onConfirm with an empty
            	// string.
            	boolean valid = true;
            	for(int i=0;i<conflictItems.size();i++)
                	if (conflictItems.get(i).channel != 0) {
                		valid = false; 	//未解决冲突
                		break;
                	}
                
                if(!valid)
                {       	
                	CustomToast.showCenterToast(context, getResources().getString(R.string.str_chongtu_tishi));
                	break;
                }
                
                if(clickListener != null)
                	this.clickListener.onConfirm("");
                break;
            case R.id.quxiao_BT:	//点击取消
                if(clickListener != null)
                	this.clickListener.onCancel();
                break;
        }
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    	// Rows with channel 0 or 1 open nothing on tap; any exception from the row lookup or from
    	// opening the dialog is printed and swallowed.
    	try {

    		if (conflictItems.get(position).channel == 0)
    			return;

    		if (conflictItems.get(position).channel == 2) {	//只有需要解决的冲突才会出现弹窗
    			this.openConflictDialog(conflictItems.get(position));
    		}
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    }
    public void setMyclickListener(DialogTiaoshiView.ConfirmListener clickListener) {
        this.clickListener = clickListener;
    }



    /**
	 * 主要功能:初始化控件
	 */
    private void initViews(Context context3) {
    	// The stores are created once per view here, so applyResolution can use them without
    	// loadConflicts building them.
    	this.context = context3;
		inflate(context3, R.layout.dialog_chongtu_view, this);
		tipText = ((TextView)findViewById(R.id.tiaojia_neirong_TV));	//初始化显示提示文本的文本框
		conflictList = ((ListView)findViewById(R.id.chongtu_list));	//初始化显示冲突项列表的列表控件
		wStore = new SceneManager2(context3);
		lStore = new ChannelManager2(context3);
		kStore = new ChannelGroupStore(context3);
        cStore = new SensorManager(context3);
		c2Store = new RoomManager(context3);
		iStore = new AreaStore(context3);
		aStore = new EntityManager(context3);
		this.bindListeners();
    }

	public DialogChongtuview(Context context4, AttributeSet attrs) {
        super(context4, attrs);
        this.initViews(context4);
    }

    public DialogChongtuview(Context context5, AttributeSet attrs, int defStyle) {
        super(context5, attrs, defStyle);
        this.initViews(context5);

    }

    /**
	 * 主要功能:绑定控件
	 */
    private void bindListeners()
    {
		// Only the two buttons are wired here; the list's item listener is attached in
		// loadConflicts after the adapter is set.
		findViewById(R.id.queding_BT).setOnClickListener(this);
		findViewById(R.id.quxiao_BT).setOnClickListener(this);
    }
    
	/**
	 * 主要功能:加载冲突列表
	 */
    public void loadConflicts(ProjectInfo controllerGroup, int mode)
    {
        // A null project leaves the previous rows and mode untouched.
        if(controllerGroup == null)
            return;

        this.controllerGroup = controllerGroup;
        this.mode = mode;	//设置模式
        // The same list object is reused across calls, so a second load replaces the earlier rows
        // instead of appending to them.
        if(conflictItems == null)
            conflictItems = new ArrayList<ControlItem>();
        else
            conflictItems.clear();
        String title = null;

        // Each case reads a different project list and treats a different numeric field as the
        // conflict status, turning only entries where it is non-zero into rows; a mode outside -1
        // to 6 adds no rows.
        switch(mode)
        {
            case -1://控制器冲突
            {
                title = getResources().getString(R.string.controller);
                List<NetworkConfig> items = controllerGroup.getSystemConfigs();	//获取冲突的控制器列表
                if(items != null)
            	    for(int i=0;i<items.size();i++)
            	    {
            	    	NetworkConfig item = items.get(i);	//获取每项冲突项
            	    	if(item.getTimeout() != 0)
            	    	{
	        	    		ControlItem ci = new ControlItem();
            	    		ci.loadFromHistory(item);
	        	    		conflictItems.add(ci);
            	    	}
            	    }
                break;
            }
            case 0:
            {
                title = getResources().getString(R.string.actuator);
                List<ChannelDef> items = controllerGroup.getChannelDefs();
                if(items != null)
            	    for(int i=0;i<items.size();i++)
            	    {
            	    	ChannelDef item = items.get(i);
            	    	if(item.getComparisonId() != 0)
            	    	{
	        	    		ControlItem ci = new ControlItem();
	        	    		ci.loadFromScene(item);
	        	    		conflictItems.add(ci);
            	    	}
            	    }
                break;
            }
            case 1:
            {
                title = getResources().getString(R.string.sensor);
                // Modes 1 and 6 both read getPanels with the same level filter and differ only in
                // the flag passed to loadFromPanel.
                List<DeviceInfo> items = controllerGroup.getPanels();
                if(items != null)
            	    for(int i=0;i<items.size();i++)
            	    {
            	    	DeviceInfo item = items.get(i);
            	    	if(item.getLevel() != 0)
            	    	{
	        	    		ControlItem ci = new ControlItem();
	        	    		ci.loadFromPanel(item, false);
                            conflictItems.add(ci);
            	    	}
            	    }
                break;
            }
            case 2:
            {
                title = getResources().getString(R.string.UI_kongzhizu);
                List<AreaInfo> items = controllerGroup.getAreas();
                if(items != null)
                {
            	    for(int i=0;i<items.size();i++)
            	    {
            	    	AreaInfo item = items.get(i);
                        if(item.getTotal() != 0)
            	    	{
	        	    		ControlItem ci = new ControlItem();
	        	    		ci.loadFromSwitch(item);
            			    conflictItems.add(ci);
            	    	}
            	    }
                }
                break;
            }
            case 3:
            {
                title = getResources().getString(R.string.color_temperature_area);
                // Modes 3 and 5 both build rows from ZoneInfo, from getScenes here and from
                // getZoneInfos in mode 5, with loadFromTimer's flag true here and false there.
                List<ZoneInfo> items = controllerGroup.getScenes();
                if(items != null)
                {
                    for(int i=0;i<items.size();i++)
            	    {
            	    	ZoneInfo item = items.get(i);
                        if(item.getCount() != 0)
            	    	{
	        	    		ControlItem ci = new ControlItem();
	        	    		ci.loadFromTimer(item, true);
            			    conflictItems.add(ci);
            	    	}
            	    }
                }
                break;
            }
            case 4:
            {
                title = getResources().getString(R.string.act_main_scene);
                List<AreaDetail> items = controllerGroup.getZones();
                if(items != null)
                {
            	    for(int i=0;i<items.size();i++)
            	    {
            	    	AreaDetail item = items.get(i);
                        if(item.getKind() != 0)
            	    	{
	        	    		ControlItem ci = new ControlItem();
	        	    		ci.loadFromSensor(item);
                            conflictItems.add(ci);
            	    	}
            	    }
                }
                break;
            }
            case 5:
            {
                title = getResources().getString(R.string.area);
                List<ZoneInfo> items = controllerGroup.getZoneInfos();
                if(items != null)
                {
                    for(int i=0;i<items.size();i++)
            	    {
            	    	ZoneInfo item = items.get(i);
                        if(item.getCount() != 0)
            	    	{
	        	    		ControlItem ci = new ControlItem();
	        	    		ci.loadFromTimer(item, false);
            			    conflictItems.add(ci);
            	    	}
            	    }
                }
                break;
            }
            case 6:	//定时器
            {
                title = getResources().getString(R.string.str_dingshiqi);
                List<DeviceInfo> items = controllerGroup.getPanels();
                if(items != null)
                {
                    for(int i=0;i<items.size();i++)
            	    {
            	    	DeviceInfo item = items.get(i);
                        if(item.getLevel() != 0)
            	    	{
	        	    		ControlItem ci = new ControlItem();
	        	    		ci.loadFromPanel(item, true);
            			    conflictItems.add(ci);
            	    	}
            	    }
                }
                break;
            }
        }

        // invalid stays true only when no row has channel 1. Example: channels [2, 1] set it
        // false, hide the confirm button and its divider and show the merge hint, while [2, 2]
        // keep confirm visible with the category title before the hint.
        boolean invalid = true;
        for(int i=0;i<conflictItems.size();i++)
        	if(conflictItems.get(i).channel == 1)
        	{
        		invalid = false;
        		break;
        	}

        //存在状态为1的冲突项时隐藏确定按钮
        if(!invalid)
        {
	        findViewById(R.id.queding_BT).setVisibility(View.GONE);
	        findViewById(R.id.gone_xian_TV).setVisibility(View.GONE);
	        tipText.setText(R.string.StrHebingChongtu);
        }
        else
        {
	        findViewById(R.id.queding_BT).setVisibility(View.VISIBLE);
	        findViewById(R.id.gone_xian_TV).setVisibility(View.VISIBLE);
	        tipText.setText(title + " " + getResources().getString(R.string.str_hebingchongtu));
        }
        
        // A new adapter is built on each load over the shared list, and the item listener is
        // attached only now, so rows cannot be tapped before the first load.
        conflictAdapter = new ConflictAdapter(context, conflictItems);
        conflictList.setAdapter(conflictAdapter);
        conflictList.setOnItemClickListener(this);
    }
    
	/**
	 * 主要功能:显示处理冲突的提示窗口
	 */
    private void openConflictDialog(ControlItem item)
    {
		DialogHolder2 dialog = new DialogHolder2(context);
        DialogChongtujiejueView view = new DialogChongtujiejueView(context);	//新建一个“冲突解决”弹窗
        // flag is false for a channel-1 item, which is shown as a controller conflict: the
        // incoming config is found by matching its port to item.zone and item.subType becomes the
        // local index; any other channel goes to the rename form.
        boolean flag = item.channel != 1;
        if(!flag)	//控制器冲突
        {
        	List<NetworkConfig> items =	controllerGroup.getSystemConfigs();
			NetworkConfig ite = null;
        	// ite stays null when no port matches, and showControllerConflict then returns without
        	// filling the dialog.
        	for(int i=0; i<items.size(); i++)
        		if(items.get(i).getPort() == item.zone)
        		{
        			ite = items.get(i);
        			break;
        		}
			view.showControllerConflict(ite, item.subType);
        }
        else	//除控制器外的冲突
        	view.showItemConflict(item);
        
        // The callback is given this view, the dialog, flag and the item, so a result can be tied
        // back to the row it came from.
        view.setMySwitchListener(new ChongtuCallback(this, dialog, flag, item));
        dialog.show(view);
    }
    
    /**
     * Finds the entry in the current mode's project list whose status is non-zero and whose id
     * equals data.id, then tests data.name against that mode's store: a taken name sets the status
     * to 2, a free one is written into the entry and clears the status to 0. The status is then
     * copied into data.channel. In modes 0 to 6 ids are read with Integer.parseInt, so an id that
     * is not numeric throws NumberFormatException. b is stored only in modes 0, 1 and 6.
     * loadConflicts must run first so mode, controllerGroup and conflictAdapter are set.
     */
    final void applyResolution(boolean b, ControlItem data, boolean flag)
    {
    	boolean find = false;
    	switch(mode)
    	{
    	case -1:	//处理控制器冲突
        	NetworkConfig ni = null;
        	if(controllerGroup.getSystemConfigs() != null)
        	for(int j=0; j<controllerGroup.getSystemConfigs().size(); j++)
        	{
        		ni = controllerGroup.getSystemConfigs().get(j);
        		// The loop leaves ni on the matching config, or null when none matches, because
        		// the else clears each non-match.
        		if(ni.getTimeout() != 0 && data.id == ni.getPort())
        			break;
        		else
        			ni = null;
        	}
        	
			if(ni != null)
			{
				// A name whose local controller record has a non-zero controller id keeps status
				// 2; otherwise the incoming controller takes the name.
				if(wStore.getSceneByName(data.name).getControllerId() != 0)
					ni.setTimeout(2);
				else
				{
					ni.setServerName(data.name);
					ni.setTimeout(0);	//写新的控制器名
				}
			}
			// Example: a name with no local controller id is written into the config and sets
			// timeout to 0, so the row's channel becomes 0 and it stops blocking confirm.
			data.channel = ni.getTimeout();	//返回新的控制器状态
    		break;
    	case 0:
    		ChannelDef scene = null;
    		if(controllerGroup.getChannelDefs() != null)	//确保回路非空
                for(int j=0; j<controllerGroup.getChannelDefs().size(); j++)
                {
               	 	ChannelDef item = controllerGroup.getChannelDefs().get(j);
               	 	if(item.getComparisonId() != 0 && data.id == Integer.parseInt(item.getId()))	//寻找需要比较的回路
               	 	{
               	 		find = true;
               	 		scene = item;
               	 		break;
               	 	}
                }
            if(find)	//找到对应回路时处理重名
            {
				if(lStore.isStateMatched(data.name))
					scene.setComparisonId(2);
				else
				{
					scene.setName(data.name);	//将输入名称赋予已存在的回路
					scene.setComparisonId(0);
				}
           	 	// Records on the matched entry the option b chosen in the dialog.
           	 	scene.enabled = b;	//记录所选项
            }
           	 data.channel = scene.getComparisonId();
    		break;
    	case 1:
    	case 6:
    	{
			List<DeviceInfo> panels = controllerGroup.getPanels();
        	DeviceInfo panel = null;
    		if(panels != null)	//确保本地仪表非空
    			for(int j=0; j<panels.size(); j++)
    			{
    				DeviceInfo item = panels.get(j);
    				if(item.getLevel() != 0 && data.id == Integer.parseInt(item.getLabel()))
    				{
    					panel = item;
        	    		break;
    				}
    			}

    		if(panel != null)	//若本地找到该面板，则继续执行
    		{
				if(cStore.existsName(data.name))
					panel.setLevel(2);
				else
				{
					panel.setTitle(data.name);
					panel.setLevel(0);
				}
    			panel.visible = b;
    		}
    		data.channel = panel.getLevel();
    		break;
    	}
    	case 2:
    	{
			List<AreaInfo> areas = controllerGroup.getAreas();
        	AreaInfo group = null;
    		if(areas != null)	//确保本地分组非空
        		for(int j=0; j<areas.size(); j++)
        		{
        			AreaInfo ite = areas.get(j);
        			if((ite.getTotal()) != 0 && data.id == Integer.parseInt(ite.getCode()))	//如果这组在本地中
        			{
        				group = ite;
        				break;
        			}
        		}
			if(group != null)
			{
				// In this mode the name test is the boolean result of kStore.deleteGroupByName.
				if(kStore.deleteGroupByName(data.name))
					group.setTotal(2);
				else
				{
					group.setLabel(data.name);
					group.setTotal(0);
				}
			}

        	data.channel = group.getTotal();
    		break;
    	}
    	case 3:
    	{
    		List<ZoneInfo> infos = controllerGroup.getScenes();
    		ZoneInfo zone = null;
    		if(infos != null)
        		for(int j=0; j<infos.size(); j++)
        		{
        			ZoneInfo ite = infos.get(j);
        			if((ite.getCount()) != 0 && data.id == Integer.parseInt(ite.getId()))
        			{
        				zone = ite;
    				    break;
        			}
        		}
    		if(zone != null)
    		{
				if(iStore.existsAreaName(data.name))
    				zone.setCount(2);
				else
				{
					zone.setTitle(data.name);
					zone.setCount(0);
				}
    		}
    		data.channel = zone.getCount();
    		break;
    	}
    	case 4:
    	{
			List<AreaDetail> items = controllerGroup.getZones();
        	AreaDetail item = null;
    		if(items != null)
        		for(int j=0; j<items.size(); j++)
        		{
        			AreaDetail ite = items.get(j);
        			if((ite.getKind()) != 0 && data.id == Integer.parseInt(ite.getId()))
        			{
        				item = ite;
        				break;
        			}
        		}
    		if(item != null)
    		{
				if(aStore.existsAddress(data.name))
    				item.setKind(2);
				else
				{
					item.setDisplay(data.name);
					item.setKind(0);
				}
    		}
    		data.channel = item.getKind();
    		break;
    	}
    	case 5:
    	{
			List<ZoneInfo> items = controllerGroup.getZoneInfos();
        	ZoneInfo item = null;
    		if(items != null)
        		for(int j=0; j<items.size(); j++)
        		{
        			ZoneInfo ite = items.get(j);
        			if((ite.getCount()) != 0 && data.id == Integer.parseInt(ite.getId()))
        			{
        				item = ite;
        				break;
        			}
        		}
    		if(item != null)
    		{
				if(c2Store.existsName(data.name))
    				item.setCount(2);
				else
				{
					item.setTitle(data.name);
					item.setCount(0);
				}
    		}
    		data.channel = item.getCount();
    		break;
    	}
    	}
    	// Rows are changed in place through data.channel, so the adapter must be told to redraw
    	// them.
    	conflictAdapter.notifyDataSetChanged();	//通知适配器数据发生变化
    }
}
