/*
 * Collects up to three names in rows of controllerLL and sends them in an HTTP request
 * (requestType 2) together with a stored token. Pressing a row's add control locks the dialog,
 * shows that row's progress bar, posts hideRunnable after 100 ms and asks ControlManager for a
 * group refresh on the current scene's controller. The onItemFound and onFailed callbacks then
 * record the found name in lastName and nameMap, or set errorCode. The confirm button gathers the
 * non-empty row names and uploads them, or shakes the dialog when there are none; cancel reports
 * to ResultListener.onCancel, and the help button or description text switches between form and
 * explanation.
 */
package com.PelmeTec.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Environment;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.store.ControlManager;
import app.store.SceneManager2;
import app.store.SyncManager;

import com.PelmeTec.sync.HttpRequestTask;
import com.PelmeTec.ui.CustomToast;
import com.pelmetec.R;
import com.belvira.icontrol.entities.Controller;
import com.belvira.tools.PrefsUtil;
import com.belvira.tools.StringUtils;
import com.belvira.tools.jichuActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 文件上传
 */

public class DialogWenjianKaiguanhuifuView extends FrameLayout implements View.OnClickListener, ControlManager.ScanListener {



    String basePath=Environment.getExternalStorageDirectory().getAbsolutePath()+"/en/";
    Context context;
    TextView contentTV;
    private Button confirmBT;
    private Button cancelBT;
    private Button pushBT;
    private LinearLayout controllerLL;
    private LinearLayout widthLL;
    private LinearLayout showLL;
    private TextView descTV;
    private List<String> selectedNames;
    private SceneManager2 helper;
    TextView addTV;
    LinearLayout nameLL;
    TextView nameTV;
    private Button removeBT;
    ProgressBar defaultPB;
    private SyncManager connector;
    /**
     * Names already reported, used by onItemFound to reject repeats and rebuilt from the remaining
     * rows after a row is removed; it is null until first needed.
     */
    private Map<String,Object>nameMap;
    /**
     * true shows showLL and false shows descTV; it starts true, so the first press of the help
     * button shows the explanation.
     */
    private boolean enabled=true;
    private ControlManager manager;
    /**
     * Name from the most recent scan result that was not a repeat; set back to null when a scan
     * starts.
     */
    String lastName=null;
    Controller entity;
    /**
     * Zero until a scan fails or reports a name already in nameMap, then 16; reset to zero at each
     * scan start.
     */
    int errorCode=0;


    public DialogWenjianKaiguanhuifuView(Context context) {
        super(context);
        this.context=context;
        init(context);
    }

    /**
     * Switches all the buttons and the content text on or off together, so no second scan, upload
     * or cancel can be started while one is running.
     */
    final void setfocus(boolean enable){
        confirmBT.setEnabled(enable);
        cancelBT.setEnabled(enable);
        pushBT.setEnabled(enable);
        contentTV.setEnabled(enable);
        if(addTV!=null)
            addTV.setEnabled(enable);
    }
    public interface ResultListener{
        void onSuccess(Object result);
        void onCancel(Object result);
    }


    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.shuoming_TV:
            case R.id.tuisong_BT:
                // The help button and the description text flip the same flag, so either of them
                // switches the view back.
                enabled=!enabled;
                if(enabled)
                    switchView(showLL,descTV);
                else
                    switchView(descTV,showLL);

                break;
            case R.id.queding_BT:

                collectNames();
                break;
            case R.id.quxiao_BT:

                if(listener!=null)
                    listener.onCancel(null);

                break;
            case R.id.tianjia_BT:

                startScan();
                break;
            case R.id.shanchu_TV:
                try {
                    // The tag holds the row's index from when it was last set. After removal the
                    // loop renumbers the remaining rows so their tags match their positions again;
                    // removing row 0 of three turns the old rows 1 and 2 into rows 0 and 1.
                    int index=(int)v.getTag(R.id.shanchu_TV);
                    controllerLL.removeViewAt(index);
                    // Rebuilding from the surviving rows lets a removed name be found again by a
                    // later scan without counting as a repeat.
                    nameMap=new HashMap<>();
                    for(int i=0;i<controllerLL.getChildCount();i++){
                        View view=controllerLL.getChildAt(i);
                        TextView nameTV=(TextView)view.findViewById(R.id.name_TV);
                        Button shanchuTV=(Button)view.findViewById(R.id.shanchu_TV);
                        shanchuTV.setTag(R.id.shanchu_TV,i);
                        shanchuTV.setOnClickListener(this);
                        String name=nameTV.getText().toString().trim();
                        nameMap.put(name,name);
                    }
                }catch(Exception e){
                    e.printStackTrace();
                }
                break;
        }
    }
    ResultListener listener;
    public void setQueDingQuxiaoListener(ResultListener listener){
        this.listener=listener;
    }
    private void startScan(){
        setfocus(false);
        // The row's add control and name are swapped for its progress bar while the scan runs.
        if(itemPB!=null)
            itemPB.setVisibility(View.VISIBLE);
        if(nameLL!=null)
            nameLL.setVisibility(View.GONE);
        if(addTV!=null)
            addTV.setVisibility(View.GONE);
        // Posting through contentTV runs hideRunnable on that view's message queue 100 ms from
        // now.
        contentTV.postDelayed(hideRunnable,100);
        // The previous result is cleared before the refresh is sent, so an old name or error is
        // not taken as this scan's outcome.
        lastName=null;
        errorCode=0;
        manager.initConnection();
        manager.reloadAll();
        // The listener is set before sendGroupRefresh, so any reply to this refresh already finds
        // it in place.
        manager.setScanListener(this);//开始接收回调结果
        manager.sendGroupRefresh(entity.getControllerId());
    }


    private void bindListeners() {

        confirmBT.setOnClickListener(this);
        cancelBT.setOnClickListener(this);
        pushBT.setOnClickListener(this);
        descTV.setOnClickListener(this);
    }

    private void initViews() {
        contentTV=(TextView)findViewById(R.id.tiaojia_neirong_TV);
        confirmBT = (Button) findViewById(R.id.queding_BT);
        cancelBT = (Button) findViewById(R.id.quxiao_BT);
        pushBT = (Button) findViewById(R.id.tuisong_BT);
        descTV = (TextView) findViewById(R.id.shuoming_TV);
        widthLL=(LinearLayout)findViewById(R.id.kuan_LL);
        controllerLL=(LinearLayout)findViewById(R.id.controllerTV);
        showLL=(LinearLayout)findViewById(R.id.show_LL);
        descTV.setText(R.string.UI_title_wenjian_kaiguan_jieshi);
        pushBT.setText("?");
        pushBT.setVisibility(View.VISIBLE);
        confirmBT.setText(R.string.str_recover);
        defaultPB=(ProgressBar) findViewById(R.id.moren_PB);

        contentTV.setText(R.string.UI_title_wenjian_beifen_faxiankaiguan);

        connector=new SyncManager(context);
        helper=new SceneManager2(context);
        manager= ControlManager.getInstance(context);
        // The current scene is read once, while the dialog is built; startScan always refreshes
        // that scene's controller.
        entity=helper.getCurrentScene();
        // Adds the first row, which carries the add control that starts a scan.
        addItemView();
    }
    /**
     * Reads the trimmed name of each row in order and skips empty ones; rows "A", "", "B" give
     * selectedNames [A, B]. A non-empty list is uploaded with the token stored under wenjiantoken,
     * and an empty one brings a centred toast and a shake instead.
     */
    private void collectNames(){

        selectedNames=new ArrayList<>();
        for(int i=0;i<controllerLL.getChildCount();i++){
            View view=controllerLL.getChildAt(i);
            TextView nameTV=(TextView)view.findViewById(R.id.name_TV);
            String name=nameTV.getText().toString().trim();
            if(!StringUtils.isEmpty(name)){
                selectedNames.add(name);
            }
        }
        if(selectedNames.size()>0){
            String token= PrefsUtil.getString(context,"wenjiantoken","");
            setfocus(false);
            uploadNames(token);

        }else{
            CustomToast.showCenterToast(context, getResources().getString(R.string.UI_title_wenjian_kaiguan_tishi));
            shakeView();

        }
    }
    final void shakeView() {
        // The keyframes swing the card about the Y axis to 5 and -5 degrees twice within one
        // second, pivoting at its horizontal centre and one sixth of its height from the top.
        ObjectAnimator mAnim = ObjectAnimator.ofFloat(widthLL, "RotationY", 0f, 5, 0, -5, 0, 5, 0, -5, 0);
        widthLL.setPivotX(widthLL.getWidth() / 2);
        widthLL.setPivotY(widthLL.getHeight() / 6);
        mAnim.setDuration(1000);
        mAnim.start();
    }
    Runnable hideRunnable=new ConnectTimeoutTask(this);


    @Override
    public void onFailed() {
        // A failed scan is recorded the same way as a repeated name, with errorCode 16.
        errorCode=16;
    }

    private void init(Context context) {
        // Inflation must come before initViews, whose lookups search the inflated children.
        FrameLayout.inflate(context, R.layout.dialog_wenjian_shangchuan, this);

        initViews();

        bindListeners();
    }
    ProgressBar itemPB;
    /**
     * Inflates one row and appends it to controllerLL unless three rows are present already. The
     * new row's views overwrite addTV, itemPB, nameTV, nameLL and removeBT, so these fields refer
     * to the most recently added row, and its remove button is tagged with the child count before
     * the add, which is its index.
     */
    final void addItemView(){

        if(controllerLL.getChildCount()<3) {
            View view = FrameLayout.inflate(context, R.layout.item_kaiguan_wenjian, null);
            addTV= (TextView) view.findViewById(R.id.tianjia_BT);
            itemPB=(ProgressBar)view.findViewById(R.id.moren_PB);
            nameTV=(TextView)view.findViewById(R.id.name_TV);
            nameLL=(LinearLayout)view.findViewById(R.id.name_LL);
            removeBT=(Button)view.findViewById(R.id.shanchu_TV);
            addTV.setOnClickListener(this);
            removeBT.setTag(R.id.shanchu_TV,controllerLL.getChildCount());
            removeBT.setOnClickListener(this);
            controllerLL.addView(view);
        }
    }

    /**
     * Sends the token, an empty second argument, then one to three names; any name after the third
     * is not sent. With two names the array is {token, "", name0, name1}.
     */
    private void uploadNames(String token){
        HttpRequestTask task=new HttpRequestTask(context);
        setfocus(false);
        defaultPB.setVisibility(View.VISIBLE);
        task.requestType=2;
        task.showDialog=false;
        // The response is handled by FileUploadResponseHandler, which is given this view.
        task.setListener(new FileUploadResponseHandler(this));
        if(selectedNames.size()>2){
            task.execute(new String[]{token,"",selectedNames.get(0),selectedNames.get(1),selectedNames.get(2)});
        }else if(selectedNames.size()>1){
            task.execute(new String[]{token,"",selectedNames.get(0),selectedNames.get(1)});
        }else{
            task.execute(new String[]{token,"",selectedNames.get(0)});
        }
    }


    /**
     * Shows viewA and hides viewB at once, then from Lollipop on plays an 800 ms circular reveal
     * of viewA from its centre. A view that has not been laid out yet reports a size of 0, so the
     * width falls back to the stored "width" preference and the height to 45 dp; a 600 by 0 px
     * view reveals from (300, half of 45 dp) up to a radius of 600 when 45 dp is smaller.
     */
    private void switchView(View viewA,View viewB){
        viewA.setVisibility(VISIBLE);
        viewB.setVisibility(INVISIBLE);
        int sdk = android.os.Build.VERSION.SDK_INT;
        if (sdk >= android.os.Build.VERSION_CODES.LOLLIPOP) {

            int y = viewA.getHeight() ;
            int x = viewA.getWidth();

            // When no width is stored, the default is x itself.
            int screenWidth= PrefsUtil.getInt(context,"width",x);
            if(x==0){
                x=screenWidth;
            }
            if(y==0){
                y= jichuActivity.dpToPx(45);
            }

            float endRadius = Math.max(x,y);
            Animator anim = ViewAnimationUtils.createCircularReveal(
                    viewA,x/2,y/2,0,endRadius);  //设置圆形reveal效果
            anim.setDuration(800);   //动画时间
            anim.start();  //启动动画

        }
    }

    @Override
    public void onItemFound(String name, int position, Object item) {

        // nameMap is still null if no row has been removed and nothing has been found yet, so it
        // is created here on first use.
        if(nameMap==null)
            nameMap=new HashMap<>();
        // Only a new name is stored and becomes lastName; a repeat leaves both unchanged and sets
        // errorCode to 16.
        if(!nameMap.containsKey(name)){
            nameMap.put(name,name);
            lastName=name;
        }else{
            errorCode=16;
        }
    }

}
