/*
 * Builds the content of a conflict dialog that works in one of two modes, chosen by the last show
 * call. showControllerConflict puts the local record, looked up by index in deviceStore, beside
 * the incoming controller and lets the user pick old or new with a radio pair; confirm then sends
 * the Boolean useOld to the DataListener. showItemConflict instead shows an editable name, and
 * confirm sends that String only if the store matching the item's type does not report it,
 * otherwise a toast appears. Cancel calls the listener's onStart, and no click reaches the caller
 * before setMySwitchListener is called.
 */
package com.PelmeTec.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import app.model.NetworkConfig;
import app.store.AreaStore;
import app.store.ChannelGroupStore;
import app.store.ChannelManager2;
import app.store.EntityManager;
import app.store.RoomManager;
import app.store.SceneManager2;
import app.store.SensorManager;
import com.PelmeTec.entity.ControlItem;
import com.PelmeTec.listener.DataListener;
import com.PelmeTec.ui.CustomToast;
import com.pelmetec.R;
import com.belvira.icontrol.entities.Controller;

/**
* 主要功能:控制器信息已存在，请选择如何解决
* */
public class DialogChongtujiejueView extends FrameLayout implements View.OnClickListener {
    /**
     * Receives a Boolean for the controller choice or a String for a new name on confirm, and
     * onStart on cancel; while null, confirm and cancel do nothing.
     */
    private DataListener switchListener;
    private RadioButton newRadio;
    private RadioButton oldRadio;
    private EditText nameEdit;
    /**
     * True means keep the existing controller; it starts true to match oldRadio being checked in
     * initViews.
     */
    private boolean useOld = true;
    private TextView deviceName;
    private TextView deviceName1;
    private TextView deviceAddr;
    private TextView deviceAddr1;
    private TextView tipText;
    private SceneManager2 deviceStore;
    private Context context;
    private ControlItem conflictItem;

	/**
	 * These six stores are created only in showItemConflict and queried on confirm according to
	 * conflictItem.type, so rename mode needs that call first.
	 */
	private ChannelManager2 nameChecker;
    private SensorManager textNameChecker;
	private RoomManager sensorNameChecker;
	private AreaStore areaNameChecker;
	private EntityManager sceneNameChecker;
	private ChannelGroupStore groupNameChecker;

    /**
     * Port of the incoming controller and the index given to showControllerConflict.
     */
    private int controllerId;
    private int itemIndex;

    /**
     * Selects what confirm sends: true sends the edited name, false sends the old/new choice.
     */
    private boolean editingConflict = false;

    public DialogChongtujiejueView(Context context) {
        super(context);
        this.initViews(context);
    }

    public DialogChongtujiejueView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initViews(context);
    }

    public DialogChongtujiejueView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.initViews(context);

    }
    private void initViews(Context context6) {
    	this.context = context6;
        inflate(context6, R.layout.dialog_chongtujiejue_view, this);
        this.tipText = ((TextView)this.findViewById(R.id.tiaojia_neirong_TV));
        this.nameEdit = ((EditText)this.findViewById(R.id.name_EV));
        this.deviceName = ((TextView)this.findViewById(R.id.name_TV));
        this.deviceName1 = ((TextView)this.findViewById(R.id.name1_TV));
        this.deviceAddr = ((TextView)this.findViewById(R.id.addr_TV));
        this.deviceAddr1 = ((TextView)this.findViewById(R.id.addr1_TV));
        this.newRadio = ((RadioButton)this.findViewById(R.id.radio1_RB));
        this.oldRadio = ((RadioButton)this.findViewById(R.id.radio_RB));
        this.oldRadio.setChecked(true);
        this.newRadio.setChecked(false);
        this.deviceStore = new SceneManager2(context6);

        this.bindListeners();
    }
    @Override
    public void onClick(View v) {
        // Each row layout and its radio button share one action, so tapping the row or the button
        // sets useOld and leaves exactly one radio checked.
        switch (v.getId()) {	//执行不同的操作
            case R.id.newcontroller_LL:
            case R.id.radio1_RB:
                useOld = false;
                oldRadio.setChecked(useOld);
                newRadio.setChecked(!useOld);
                break;
            case R.id.oldcontroller_LL:
            case R.id.radio_RB:
                useOld = true;
                oldRadio.setChecked(useOld);
                newRadio.setChecked(!useOld);
                break;
            case R.id.queding_BT:	//点击确定
                if(switchListener != null)
                {
                    if(editingConflict)
                    {
                    	String name = nameEdit.getText().toString();	//获取编辑名称
                    	// ok stays true for a type outside 0 to 6, so any name is accepted; types
                    	// 1 and 6 share the SensorManager check.
                    	boolean ok = true;
                    	//名称已存在时不可使用
                    	switch(conflictItem.type)
                    	{
                    	case 0:
							ok = !nameChecker.isStateMatched(name);
                    		break;
                    	case 1:
                    	case 6:
                    		ok = !textNameChecker.existsName(name);
                    		break;
                    	case 2:
                    		ok = !groupNameChecker.deleteGroupByName(name);
                    		break;
                    	case 3:
                    		ok = !areaNameChecker.existsAreaName(name);
                    		break;
                    	case 4:
                    		ok = !sceneNameChecker.existsAddress(name);
                    		break;
                    	case 5:
                    		ok = !sensorNameChecker.existsName(name);
                    		break;
                    	}
                    	
                    	if(ok)
                    		switchListener.onDataResult(name);
                    	else
    						CustomToast.showCenterToast(context, getResources().getString(R.string.name_exist));
                    	// Leaves the switch so a rename confirm does not also send the Boolean
                    	// choice below.
                    	break;
                    }
                    // Controller mode: true keeps the existing controller, false takes the new
                    // one.
                    this.switchListener.onDataResult(Boolean.valueOf(useOld));
                }
                break;
            case R.id.quxiao_BT:	//点击取消
                if(switchListener != null)
                    this.switchListener.onStart();
                break;
        }
    }
    public void setMySwitchListener(DataListener switchListener) {
        this.switchListener = switchListener;
    }

    private void bindListeners()
    {
        this.findViewById(R.id.newcontroller_LL).setOnClickListener(this);
        this.findViewById(R.id.oldcontroller_LL).setOnClickListener(this);
        this.findViewById(R.id.queding_BT).setOnClickListener(this);
        this.findViewById(R.id.quxiao_BT).setOnClickListener(this);
        this.oldRadio.setOnClickListener(this);
        this.newRadio.setOnClickListener(this);
    }
    /**
     * A null controller changes nothing; otherwise it switches to controller mode and fills the
     * left fields from the local record at index and the right fields from the incoming server
     * name and IP address.
     */
    public void showControllerConflict(NetworkConfig controller, int index)
    {
        if(controller == null)
            return;
        
        editingConflict = false;
        controllerId = controller.getPort();
        itemIndex = index;
        
        Controller scene = deviceStore.getSceneById(index);
		this.deviceName.setText(scene.getName());
		this.deviceAddr.setText(scene.getAddress());
		this.deviceName1.setText(controller.getServerName());
		this.deviceAddr1.setText(controller.getIpAddress());

    }
    
    /**
     * Null items are ignored; otherwise it creates the name stores, enters rename mode, prefills
     * the current name and hides both controller rows so only the name field and the rename hint
     * remain.
     */
    public void showItemConflict(ControlItem item)
    {
        if(item == null)
            return;

        nameChecker = new ChannelManager2(context);
		groupNameChecker = new ChannelGroupStore(context);
        textNameChecker = new SensorManager(context);
		sensorNameChecker = new RoomManager(context);
		areaNameChecker = new AreaStore(context);
		sceneNameChecker = new EntityManager(context);
        editingConflict = true;
        conflictItem = item;

        nameEdit.setText("" + item.name);

        findViewById(R.id.oldcontroller_LL).setVisibility(View.GONE);
        findViewById(R.id.newcontroller_LL).setVisibility(View.GONE);
        nameEdit.setVisibility(View.VISIBLE);
        tipText.setText(R.string.str_chongtu_tishi_jiejuechongming);
    }
}
