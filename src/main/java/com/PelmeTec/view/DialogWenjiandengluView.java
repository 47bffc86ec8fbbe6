/*
 * Login form that reads a name and a password, rejects blank values, clears three stored token
 * preferences and sends a login request (requestType 0) whose reply goes to DialogLoginCallback.
 * The request's type and the boolean passed as isEast depend on the getSpare2 values of all stored
 * controller users, and the public loading flag, when true, stops the request from being sent.
 * When isLogin is false, the confirm button skips the request and passes name and password to
 * LoginListener.onLogin instead; cancel calls onCancel. Other controls open a controller address
 * drop-down, a country code picker, or switch between the form and the description text.
 */
package com.PelmeTec.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.dao.ControllerUserDao;
import app.store.SceneManager2;

import com.PelmeTec.sync.HttpRequestTask;
import com.PelmeTec.ui.CustomToast;
import com.PelmeTec.ui.DropDownHelper;
import com.pelmetec.R;
import com.belvira.entity.user_controller_entity;
import com.belvira.tools.DialogHolder2;
import com.belvira.tools.PrefsUtil;
import com.belvira.tools.VersionUtil;
import com.belvira.tools.jichuActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DialogWenjiandengluView extends FrameLayout implements View.OnClickListener {


    Context context;

    private TextView titleTV;
    private EditText nameET;
    private EditText input2ET;
    private LinearLayout searchLL;
    private TextView searchTV;
    private ImageView searchIV;
    private TextView forgetTV;
    TextView countryTV;
    private LinearLayout nameLL;
    private ProgressBar progress;
    private Button confirmBT;

    private Button cancelBT;

    private TextView descTV;
    private LinearLayout widthLL;
    private LinearLayout jiebangLL;
    private Button pushBT;
    private LinearLayout showLL;
    private SceneManager2 userHelper;
    private EditText controllerET;
    private EditText pwdET;
    private DropDownHelper selectDialog;
    private String[] controllerAddrs;
    /**
     * true makes the confirm button send a login request; false turns it into a hand-off to
     * LoginListener.onLogin. Set through setIsdenglu.
     */
    private  boolean isLogin=true;
    String countryCode="86";
    /**
     * true while the form is showing; each press of the help button or the description text flips
     * it.
     */
    private boolean firstShow=true;
    /**
     * Description text restored on switching to the explanation, because switching to the form
     * clears descTV.
     */
    private String originalText;
    /**
     * When true, login() still checks the input but sends no request.
     */
    public boolean loading;


    public DialogWenjiandengluView(Context context) {
        super(context);
        this.context=context;
        init(context);
    }

    private void initViews() {
        titleTV=(TextView)findViewById(R.id.tiaojia_neirong_TV);

        nameET = (EditText)findViewById(R.id.name_ET);
        pwdET = (EditText) findViewById(R.id.input_ET);//这里是登录密码
        controllerET=(EditText)findViewById(R.id.kongzhiqi_ET);
        jiebangLL=(LinearLayout)findViewById(R.id.jiebang_LL);
        input2ET=(EditText)findViewById(R.id.input2_ET);
        searchLL=(LinearLayout)findViewById(R.id.sousuo_kongzhiqi_LV);
        searchTV=(TextView)findViewById(R.id.sousuo_kongzhiqi_TV);
        searchIV=(ImageView)findViewById(R.id.sousuo_kongzhiqi_IV);
        forgetTV=(TextView)findViewById(R.id.wangji_TV);//忘记密码
        countryTV=(TextView)findViewById(R.id.guojia_TV);
        nameLL=(LinearLayout)findViewById(R.id.name_LL);
        widthLL=(LinearLayout)findViewById(R.id.kuan_LL);

        confirmBT = (Button) findViewById(R.id.queding_BT);
        cancelBT = (Button) findViewById(R.id.quxiao_BT);

        progress = (ProgressBar) findViewById(R.id.moren_PB);
        descTV = (TextView) findViewById(R.id.shuoming_TV);
        showLL=(LinearLayout)findViewById(R.id.show_LL);
        pushBT = (Button) findViewById(R.id.tuisong_BT);
        pushBT.setVisibility(View.VISIBLE);
        pushBT.setText("?");
        originalText=descTV.getText().toString().trim();
        // widthLL gets full width, wrapped height and 20 dp margins on every side.
        LinearLayout.LayoutParams paramsLL=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        int margin_h=jichuActivity.dpToPx(20);
        paramsLL.topMargin=margin_h;
        paramsLL.bottomMargin=margin_h;
        paramsLL.leftMargin=margin_h;
        paramsLL.rightMargin=margin_h;
        widthLL.setLayoutParams(paramsLL);
        forgetTV.setVisibility(GONE);
        // The name saved under wenjianname is filled in, with the cursor at its end, only when it
        // is not blank.
        String name=PrefsUtil.getString(context,"wenjianname","");
        if(!VersionUtil.isBlank(name)){
            nameET.setText(name);
            nameET.setSelection(nameET.getText().length());//将光标移至文字末尾
        }
        // The stored country code, defaulting to 86, is shown with a leading "+".
        countryCode= PrefsUtil.getString(context,"guojia","86");
        countryTV.setText("+"+countryCode);
        // For a US locale the title is set to 16 sp and pwdET and input2ET use the sans-serif
        // typeface.
        if (getResources().getConfiguration().locale.getCountry().equalsIgnoreCase("US")) {
            titleTV.setTextSize(16);
            Typeface t1 = Typeface.SANS_SERIF;
            pwdET.setTypeface(t1);
            input2ET.setTypeface(t1);
        }
    }
    /**
     * Reads the stored controlleraddr value and splits it on '-' into controllerAddrs, so "A-B"
     * gives [A, B]; a value without '-' becomes a one-element array. A blank value leaves
     * controllerAddrs as it was, which is null until a first non-blank read.
     */
    private void loadControllerAddr() {

        String temp = PrefsUtil.getString(context,"controlleraddr", "");

        if (!VersionUtil.isBlank(temp)) {

            if (temp.contains("-")) {
                String addrs[] = temp.split("-");
                if (addrs != null)
                    controllerAddrs = addrs;
            } else
                controllerAddrs = new String[]{temp};


        }
    }


    /**
     * Classifies the stored controller users by getSpare2: 1 if all of them equal "1" ignoring
     * case, 2 if none do, 3 if both kinds occur, and 0 for a null or empty list. Spare2 values "1"
     * then "0" move the result from 0 to 1 and then to 3, and once 3 it stays 3.
     */
    private int getdata(){
        int result=0;
        ControllerUserDao dao=new ControllerUserDao(context);
        List<user_controller_entity>temp=dao.findAll();
        if(temp!=null){
            for(int i=0;i<temp.size();i++){
                if("1".equalsIgnoreCase(temp.get(i).getSpare2())){
                    if(result==0||result==1){
                        result=1;
                    }else{
                        result=3;
                    }
                }else{
                    if(result==0||result==2){
                        result=2;
                    }else{
                        result=3;
                    }
                }
            }
        }
        return result;
    }
    /**
     * Disabling locks the name and password fields and all buttons and shows the progress bar;
     * enabling reverses both. controllerET, input2ET and the search row are left as they are.
     */
    final void setfocus(boolean enable){
        nameET.setEnabled(enable);
        pwdET.setEnabled(enable);
        confirmBT.setEnabled(enable);
        cancelBT.setEnabled(enable);
        pushBT.setEnabled(enable);
        titleTV.setEnabled(enable);
        if(enable)
            progress.setVisibility(View.GONE);
        else
            progress.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.sousuo_kongzhiqi_LV:
                // Addresses are read from preferences again on every press, so newly stored ones
                // appear without rebuilding the dialog.
                loadControllerAddr();
                selectDialog.showDropDown(controllerAddrs,searchTV,searchIV);
                break;

            case R.id.shuoming_TV:
            case R.id.tuisong_BT:
                firstShow=!firstShow;
                if(firstShow){
                    // The text is cleared while descTV is hidden; originalText brings it back on
                    // the next switch to the explanation.
                    descTV.setText("");
                    switchView(showLL,descTV);
                }else{
                    descTV.setText(originalText);
                    switchView(descTV,showLL);
                }
                break;
            case R.id.guojia_TV:
                showCountryPicker();
                break;
            case R.id.queding_BT:
                if(isLogin)
                    login();
                else{
                    // On this path name and password are passed on unchecked, since the blank
                    // checks live only in login(), so empty strings can reach onLogin.
                    String name=nameET.getText().toString().trim();
                    String pwd=pwdET.getText().toString().trim();

                    Map<String,String> params=new HashMap<>();
                    params.put("name",name);
                    params.put("pwd",pwd);
                    if(listener!=null)
                        listener.onLogin(params);
                }


                break;
            case R.id.quxiao_BT:

                if(listener!=null)
                    listener.onCancel();

                break;
        }
    }
    LoginListener listener;
    public interface LoginListener{
        void onLogin(Object result);
        void onCancel();
    }

    public void setDengluListerner(LoginListener listener){
        this.listener=listener;
    }

    public void setIsdenglu(boolean isLogin) {
        this.isLogin = isLogin;
    }
    /**
     * originalText is updated too, so later toggles show this value.
     */
    public void setShuoming_TV(String value){
        descTV.setText(value);
        originalText=value;
        pushBT.setVisibility(View.VISIBLE);
    }
    public void setSearchVisibility(int visibility){
        nameLL.setVisibility(visibility);
    }
    public void settitle(String value){
        // Concatenating with "" turns a null value into the text "null".
        titleTV.setText(""+value);
    }


    /**
     * Hides the soft keyboard, waits 200 ms on the calling thread, then shows a MyselectView
     * preset to countryCode in a DialogHolder2 at the bottom. The choice comes back through
     * CountryCodeCallback, which is given this view and that dialog.
     */
    private void showCountryPicker(){
        try{
            InputMethodManager imm = (InputMethodManager) nameET.getContext().getSystemService(
                    Context.INPUT_METHOD_SERVICE);

            imm.hideSoftInputFromWindow(nameET.getWindowToken(), 0);
            Thread.sleep(200);
        }catch(Exception e){
            e.printStackTrace();
        }
        final DialogHolder2 selectDialog=new DialogHolder2(context);
        MyselectView selectTV=new MyselectView(context);
        selectTV.selectByCode(countryCode);
        selectTV.setMySwitchListener(new CountryCodeCallback(this, selectDialog));
        selectDialog.show(selectTV, Gravity.BOTTOM);
    }



    private void bindListeners() {


        confirmBT.setOnClickListener(this);
        cancelBT.setOnClickListener(this);
        searchLL.setOnClickListener(this);
        forgetTV.setOnClickListener(this);
        countryTV.setOnClickListener(this);
        pushBT.setOnClickListener(this);
        descTV.setOnClickListener(this);
    }

    /**
     * 抖动了4次
     */
    public void shakeView() {
        // The pivot comes from the current size, so a card that has not been measured yet turns
        // around its top-left corner instead of its centre.
        ObjectAnimator mAnim = ObjectAnimator.ofFloat(widthLL, "RotationY", 0f, 5, 0, -5, 0, 5, 0, -5, 0);
        widthLL.setPivotX(widthLL.getWidth() / 2);
        widthLL.setPivotY(widthLL.getHeight() / 6);
        mAnim.setDuration(1000);
        mAnim.start();
    }


    private void init(Context context) {
        // The drop-down helper is created here, before any click on the search row can reach
        // showDropDown.
        FrameLayout.inflate(context, R.layout.dialog_denglu, this);
        userHelper=new SceneManager2(context);
        selectDialog=new DropDownHelper(context);

        initViews();

        bindListeners();
    }


    /**
     * Same reveal as in the upload dialog: fallback sizes of the stored width and 45 dp for an
     * unmeasured view, 800 ms, and only on Lollipop and later.
     */
    private void switchView(View viewA,View viewB){
        viewA.setVisibility(VISIBLE);
        viewB.setVisibility(INVISIBLE);
        int sdk = android.os.Build.VERSION.SDK_INT;
        if (sdk >= android.os.Build.VERSION_CODES.LOLLIPOP) {

            int y = viewA.getHeight() ;
            int x = viewA.getWidth();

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


    /**
     * Checks name then password for blanks, showing a toast and shaking the form on the first
     * failure. Unless loading is true, it then clears the stored wenjianleixing, wenjiantoken and
     * wenjiantoken2 values, locks the form and calls doLogin. The getdata result picks the
     * arguments: 3 gives type 1 with false, 2 gives type 2 with true, and 0 or 1 give type 1 with
     * true.
     */
    public void login(){
        final String nameStr=nameET.getText().toString().trim();
        final String pwdStr=pwdET.getText().toString().trim();

        if(VersionUtil.isBlank(nameStr)){
            CustomToast.showCenterToast(context, getResources().getString(R.string.user_name_null));
            shakeView();
            return;
        }

        if(VersionUtil.isBlank(pwdStr)){
            CustomToast.showCenterToast(context, getResources().getString(R.string.act_setup_password_not_null_warning));
            shakeView();
            return;
        }

        if(!loading){
            PrefsUtil.putString(context,"wenjianleixing","");
            PrefsUtil.putString(context,"wenjiantoken","");
            PrefsUtil.putString(context,"wenjiantoken2","");
            setfocus(false);
            int result=getdata();
            if(result==3) {
                doLogin(nameStr, pwdStr, 1, false);
            }else if(result==2){
                doLogin(nameStr, pwdStr, 2, true);
            }else{
                doLogin(nameStr, pwdStr, 1, true);
            }
        }
    }
    /**
     * Sends name, password and the type as text, for example {"user", "secret", "2"} for type 2;
     * the reply goes to DialogLoginCallback together with this view, the boolean, the type and
     * both strings.
     */
    final void doLogin(final String nameStr,final String pwdStr,int type,final boolean isEast){
        HttpRequestTask customTask=new HttpRequestTask(context);
        customTask.requestType=0;
        customTask.showDialog=false;
        customTask.setListener(new DialogLoginCallback(this, isEast, type, nameStr, pwdStr));
        customTask.execute(new String[]{nameStr,pwdStr,""+type});
    }





}
