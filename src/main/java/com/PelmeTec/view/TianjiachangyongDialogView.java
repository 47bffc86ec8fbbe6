/*
 * Builds the body of a framed dialog in several forms, and which form you get depends on the
 * constructor used. The forms are a controller list that compares firmware versions, a
 * password-retry prompt, a location-name input, and a titled prompt with configurable buttons.
 * Constructors that inflate dialog_tianjiachangyong call bindViews first, so the setters that
 * touch the cached widgets only work on those instances. Callback setters store their interfaces
 * in package-visible fields. addEntity turns a changyong_entity into a ShortCut and saves it
 * through SceneManager unless a matching shortcut is already stored.
 */
package com.PelmeTec.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.PelmeTec.adapter.KongzhiqiAdapter;
import com.PelmeTec.adapter.KongzhiqiAdapter.KongzhiqiListener;
import com.PelmeTec.ui.CustomToast;
import com.pelmetec.R;
import com.belvira.entity.changyong_entity;
import com.belvira.icontrol.entities.Channel;
import com.belvira.icontrol.entities.ChannelGroup;
import com.belvira.icontrol.entities.Controller;
import com.belvira.icontrol.entities.ShortCut;
import com.belvira.icontrol.utilities.Constants;
import com.belvira.icontrol.utilities.LogUtils;
import com.belvira.tools.DeviceUtils;
import com.belvira.tools.HexUtils;
import com.belvira.tools.VersionUtil;

import app.dao.LocationDao;
import app.state.AppConfig;
import app.store.ChannelManager2;
import app.store.ConfigStore;
import app.store.SceneManager;
import app.store.SceneManager2;

import java.util.List;

public class TianjiachangyongDialogView extends FrameLayout
{
  private Button cancel1Button;
  private TextView cancel2Text;
  private TextView cancelText;
  private Button confirm1Button;
  private Button confirm2Button;
  private Button confirm3Button;
  private TextView confirmText;
  private LinearLayout contentLayout;
  private TextView contextText;
  private TextView dividerLine;
  private TextView goneDivider2Text;
  private String text;
  
  /**
   * Field initializers run before any constructor body, so these listener objects receive this
   * before any layout is inflated or any view is bound.
   */
  private View.OnClickListener buttonClickListener = new TianjiachangyongActionListener(this);
  
  private View.OnClickListener showHideClickListener = new TishiClickListener(this);
  
  public interface ListListener {
    void onConfirm();
  }
  
  /**
   * Only the password-retry constructor attaches this listener, to both its confirm and its cancel
   * text.
   */
  private View.OnClickListener reconnectClickListener = new TianjiachangyongInputClickListener(this);
  
  ListListener listener;
  ClickListener clickListener;
  private LinearLayout anniuLayout;
  private LinearLayout buttonLayout;
  private LinearLayout kuanLayout;
  /**
   * Stays -1 unless the password-retry or the (title, pos) constructor assigns it. In the
   * password-retry constructor, a value of 1 picks the connect-password error text.
   */
  int passageType = - 1;
  private TextView titleText;
  EditText passwordEdit;
  ConfirmListener didianListener;
  PasswordListener passwordListener;
  TipUpDownListener tipUpDownListener;
  Quxiao2Listener quxiao2Listener;
  Context context;
  EditText didianEdit;
  changyong_entity entity;
  private ChannelManager2 channelDao;
  private SceneManager areaDao;
  LocationDao configHelper;
  public interface ClickListener {
    void onCancel();
    
    void onConfirm();
  }
  public interface ConfirmListener {
    void onConfirm();
    
    void onConfirm(String paramString);
  }
  
  public interface PasswordListener {
    void onConfirm(String paramString);
    
    void onConfirm();
  }
  
  public interface TipUpDownListener {
    void onConfirm();
    
    void onCancel();
    
    void onNeutral();
  }
  
  public interface Quxiao2Listener {
    void onSelect(int paramInt);
  }
  
  /**
   * Shows the given controllers as they are, with no version work. The four hint and divider views
   * are hidden, and only the quxiao text, labelled OK, reacts to clicks.
   */
  public TianjiachangyongDialogView(Context mContext, List<Controller> list) {
    super(mContext);
    context = mContext;
    LayoutInflater.from(mContext).inflate(R.layout.dialog_kongzhiqi,
            this);
    TextView tv_neirong = (TextView)
            findViewById(R.id.kongzhiqi_neirong_TV);
    ListView listview = (ListView)
            findViewById(R.id.kongzhiqi_list_LV);
    TextView TV_APP_TISHI = (TextView)
            findViewById(R.id.APP_tishi_TV);
    TextView TV_SHAOHOU_TISHI = (TextView)
            findViewById(R.id.baochi_tishi_TV);
    TextView TV_1 = (TextView)
            findViewById(R.id.xian_1_TV);
    TextView TV_2 = (TextView)
            findViewById(R.id.xian_2_TV);
    TextView tv_quxiao = (TextView)
            findViewById(R.id.quxiao_tishi_TV);
    // Visibility 8 is View.GONE, and 0 (used elsewhere in this class) is View.VISIBLE.
    TV_APP_TISHI.setVisibility(8);
    TV_SHAOHOU_TISHI.setVisibility(8);
    TV_1.setVisibility(8);
    TV_2.setVisibility(8);
    tv_neirong.setText(R.string.zhineng_changchuanwenjian);
    tv_quxiao.setText(R.string.ok);
    tv_quxiao.setOnClickListener(showHideClickListener);
    // No KongzhiqiListener is set on this adapter, unlike the type 1 path of the listener
    // constructor.
    listview.setAdapter(new KongzhiqiAdapter(mContext, list));
  }
  
  /**
   * Shows the password field and its divider at full width. The title is the caller's text
   * followed by a connect or config password error string, chosen by type.
   */
  public TianjiachangyongDialogView(Context mContext, int type, String title) {
    super(mContext);
    context = mContext;
    passageType = type;
    LayoutInflater.from(context).inflate(R.layout.dialog_tianjiachangyong,
            this);
    bindViews();
    // -1 and -2 are LayoutParams.MATCH_PARENT and WRAP_CONTENT, so the box fills the width and
    // wraps its height.
    this.kuanLayout.setLayoutParams(new LinearLayout.LayoutParams(-
            1, -2));
    this.passwordEdit.setVisibility(0);
    this.dividerLine.setVisibility(0);
    if (passageType == 1) {
      this.titleText.setText(title +
              context.getString(R.string.str_connect_password_error));
    } else {
      this.titleText.setText(title +
              context.getString(R.string.str_config_password_error));
    }
    // Confirm and cancel share one listener object, which was built with this instance.
    this.confirmText.setOnClickListener(this.reconnectClickListener);
    this.cancelText.setOnClickListener(this.reconnectClickListener);
  }
  
  /**
   * Loads controllers from SceneManager2 and changes their state in place before handing them to
   * the adapter. Type 1 grades firmware versions and wires kongzhiqiListener, type 2 marks
   * controllers by how recently they were scanned, and any other type inflates the layout but sets
   * no adapter.
   */
  public TianjiachangyongDialogView(KongzhiqiListener kongzhiqiListener, Context mContext, int type)
  {
    super(mContext);
    context = mContext;
    LayoutInflater.from(mContext).inflate(R.layout.dialog_kongzhiqi,
            this);
    TextView tv_neirong = (TextView)
            findViewById(R.id.kongzhiqi_neirong_TV);
    ListView listview = (ListView)
            findViewById(R.id.kongzhiqi_list_LV);
    TextView TV_APP_TISHI = (TextView)
            findViewById(R.id.APP_tishi_TV);
    TextView TV_SHAOHOU_TISHI = (TextView)
            findViewById(R.id.baochi_tishi_TV);
    TextView TV_1 = (TextView)
            findViewById(R.id.xian_1_TV);
    TextView TV_2 = (TextView)
            findViewById(R.id.xian_2_TV);
    findViewById(R.id.xian_tishi_V);
    SceneManager2 areaManager = new SceneManager2(mContext);
    
    // The same Controller objects get verStatus, connectFailed and firmware values written into
    // them below, so the adapter shows the updated state.
    List<Controller> controllers = areaManager.getScenes();
    if (type == 1)
    {
      // Only the last 8 characters of a longer stored version are compared, so a 12-character
      // value keeps its last 8 characters. A value of 8 characters or fewer, or a blank one, is
      // used as is.
      int length = 8;
      String version = null;
      if ((!VersionUtil.isBlank(ConfigStore.getVersion())) &&
              (ConfigStore.getVersion().length() > length)) {
        version = ConfigStore.getVersion().substring(ConfigStore.getVersion().length() - length);
      } else {
        version = ConfigStore.getVersion();
      }
      // With width 0, the 2:1 weights give each hint view two thirds of the row and the cancel
      // text one third. On tablets, widths of 200 and 100 pixels are used as the base before the
      // weights share out any space left over.
      LinearLayout.LayoutParams linearLi = new LinearLayout.LayoutParams(0,
              -2);
      linearLi.weight = 2.0F;
      
      LinearLayout.LayoutParams linearLi1 = new LinearLayout.LayoutParams(0,
              -2);
      linearLi1.weight= 1.0F;
      if (DeviceUtils.isTablet(mContext)) {
        linearLi.width = 200;
        linearLi1.width = 100;
      }
      TV_APP_TISHI.setText(context.getString(R.string.msg_APP));
      TV_APP_TISHI.setTextSize(13.0F);
      TV_SHAOHOU_TISHI.setText(context.getString(R.string.msg_KONGZHIQI));
      TV_SHAOHOU_TISHI.setTextSize(13.0F);
      TextView Tv_quxiao = (TextView)
              findViewById(R.id.quxiao_tishi_TV);
      // One LayoutParams instance is shared by both hint views, so any later change to linearLi
      // affects both.
      TV_SHAOHOU_TISHI.setLayoutParams(linearLi);
      TV_APP_TISHI.setLayoutParams(linearLi);
      Tv_quxiao.setLayoutParams(linearLi1);
      TV_APP_TISHI.setOnClickListener(showHideClickListener);
      TV_SHAOHOU_TISHI.setOnClickListener(showHideClickListener);
      // With no controllers, the content text keeps its layout default, and an empty adapter is
      // still attached below.
      if (controllers.size() > 0)
      {
        tv_neirong.setText(R.string.str_tishi_banbenbuyizhi);
        
        for (Controller controller : controllers)
        {
          // Every controller starts at state 1. A controller with no cached firmware keeps that
          // state and shows the app-side version instead.
          controller.verStatus = 1;
          if (AppConfig.stringCache.containsKey(controller.getAddress()))
          {
            controller.setFirmwareVersion(((String)AppConfig.stringCache.get(controller.getAddress())));
            // Both versions are read as hexadecimal numbers. State 2 means the controller's
            // firmware is numerically higher than the app-side version. State 3 means it is equal
            // or lower. A blank app-side version keeps state 1.
            if (VersionUtil.isBlank(version))
            {
              controller.verStatus = 1;
            }
            else if (Long.parseLong(version, 16) <
                    Long.parseLong(controller.getFirmwareVersion(), 16))
            {

              
              controller.verStatus = 2;
            }
            else
            {
              controller.verStatus = 3;
            }
          }
          else
          {
            // Without a cached firmware for this address, the controller displays the app-side
            // version so the row still has a value.
            controller.setFirmwareVersion(version);
          }
        }
      }
      findViewById(R.id.quxiao_tishi_TV).setOnClickListener(showHideClickListener);
      
      KongzhiqiAdapter adapter = new KongzhiqiAdapter(mContext, controllers);
      adapter.setListener(kongzhiqiListener);
      listview.setAdapter(adapter);
    }
    else if (type == 2)
    {

      // Logged-in users get a different prompt text, and the same flag also widens the scan window
      // below.
      if (AppConfig.loggedIn) {
        tv_neirong.setText(R.string.UI_shilian_tishi_text22);
      } else {
        tv_neirong.setText(R.string.UI_shilian_tishi_text);
      }
      TV_APP_TISHI.setVisibility(8);
      TV_SHAOHOU_TISHI.setVisibility(8);
      TV_1.setVisibility(8);
      TV_2.setVisibility(8);
      findViewById(R.id.quxiao_tishi_TV).setOnClickListener(showHideClickListener);
      String version = null;
      // Here substring(8) drops the first eight characters, so a 12-character stored value keeps
      // its last four characters. Values of eight characters or fewer are used whole.
      if ((!VersionUtil.isBlank(ConfigStore.getVersion())) &&
              (ConfigStore.getVersion().length() > 8)) {
        version = ConfigStore.getVersion().substring(8);
      } else {
        version = ConfigStore.getVersion();
      }
      for (int i = 0; i < controllers.size(); i++)
      {
          Controller controller = (Controller)controllers.get(i);
          // connectFailed is cleared only when the controller was scanned recently and the cache
          // holds an entry for its address.
          controller.connectFailed = true;
          // only controllers seen within the timeout window are compared
          boolean deviceScanned = false;
          if (!VersionUtil.isBlank(controller.getUpdatetime())) {
            // updatetime is parsed as epoch milliseconds. Logged in, the window is 3600 * 4 * 1000
            // = 14,400,000 ms, which is four hours. Otherwise it is 120 * 1000 = 120,000 ms, which
            // is two minutes. A blank updatetime leaves deviceScanned false.
            deviceScanned = System.currentTimeMillis() -
                    Long.parseLong(controller.getUpdatetime()) <
                    (AppConfig.loggedIn ? 3600 *
                            4 : 120) * 1000;
          }
          if (deviceScanned == true) {
            if (AppConfig.stringCache.containsKey(controller.getAddress()))
            {
              controller.connectFailed = false;
              controller.setFirmwareVersion(((String)AppConfig.stringCache.get(controller.getAddress())));
              
              controller.verStatus = 1;
              // This is the same hexadecimal comparison as the type 1 path: state 2 when the
              // firmware is higher than the app-side version, and state 3 otherwise.
              if (Long.parseLong(version, 16) <
                      Long.parseLong(controller.getFirmwareVersion(), 16))
              {
                
                controller.verStatus = 2;
              }
              else
              {
                controller.verStatus = 3;
              }
              
            }
            else
            {
              // A recently scanned controller with no cached firmware stays connectFailed and
              // shows the app-side version. Controllers outside the window keep whatever firmware
              // value they already carried.
              controller.setFirmwareVersion(version);
            }
          }
      }
      // This adapter gets no listener, so rows in the type 2 list have no KongzhiqiListener
      // callback.
      listview.setAdapter(new KongzhiqiAdapter(mContext, controllers));
    }
  }
  
  /**
   * Stores the title and the entity. It then binds the views, writes the title and routes all
   * seven click targets to buttonClickListener.
   */
  public TianjiachangyongDialogView(Context mContext, String title, changyong_entity changyong_entity)
  {
    super(mContext);
    context = mContext;
    text = title;
    entity = changyong_entity;
    LayoutInflater.from(context).inflate(R.layout.dialog_tianjiachangyong,
            this);
    bindViews();
    initTitle();
    bindListeners();
  }
  
  /**
   * Same as the entity constructor, but pos is stored into passageType and no entity is kept.
   */
  public TianjiachangyongDialogView(Context mContext, String title, int pos)
  {
    super(mContext);
    context = mContext;
    text = title;
    passageType = pos;
    LayoutInflater.from(context).inflate(R.layout.dialog_tianjiachangyong,
            this);
    bindViews();
    initTitle();
    bindListeners();
  }
  
  /**
   * Location-name input form: it creates a LocationDao and shows the didian_ET field and divider
   * at full width. Confirm and cancel both go to a TianjiachangyongNameClickListener built with
   * this instance.
   */
  public TianjiachangyongDialogView(Context mContext)
  {
    super(mContext);
    context = mContext;
    configHelper = new LocationDao(context);
    LayoutInflater.from(context).inflate(R.layout.dialog_tianjiachangyong,
            this);
    bindViews();
    // didianEdit is only bound in this constructor, and every other constructor leaves it null.
    this.didianEdit =
            ((EditText)findViewById(R.id.didian_ET));
    this.kuanLayout.setLayoutParams(new
            LinearLayout.LayoutParams(-1, -2));
    this.didianEdit.setVisibility(0);
    this.dividerLine.setVisibility(0);
    TianjiachangyongNameClickListener listener = new
            TianjiachangyongNameClickListener(this);
    this.confirmText.setOnClickListener(listener);
    this.cancelText.setOnClickListener(listener);
  }
  
  /**
   * The null check lets this run on either layout. When baochi_tishi_TV is not in the inflated
   * layout, the method does nothing.
   */
  public void hideBaochiTishi()
  {
    TextView tishi = (TextView)findViewById(R.id.baochi_tishi_TV);
    if (tishi != null) {
      tishi.setVisibility(8);
    }
  }
  
  /**
   * Swaps the bottom bar from Anniu_LL to button_LL, which holds the four Button widgets. It
   * relies on bindViews having run.
   */
  public void setAnniuStyle()
  {
    this.anniuLayout.setVisibility(8);
    this.buttonLayout.setVisibility(0);
  }
  
  public void setClick_Listener(ClickListener listener)
  {
    clickListener = listener;
  }
  

  public void setDidian_xinjianListener(ConfirmListener listener)
  {
    didianListener = listener;
  }
  

  public void setListener(ListListener listener){
    this.listener = listener;
  }

  /**
   * Appending "" turns a null argument into the literal text "null" instead of throwing.
   */
  public void setQuxiao2(String msg_queding)
  {
    this.cancel2Text.setVisibility(0);
    this.goneDivider2Text.setVisibility(0);
    this.cancel2Text.setText(msg_queding + "");
  }
  
  public void setQuxiao2Listener(Quxiao2Listener listener)
  {
    quxiao2Listener = listener;
  }
  
  public void setTishi_UP_DOW_Listener(TipUpDownListener listener)
  {
    tipUpDownListener = listener;
    
  }
  
  public void setTitle_didian(String title)
  {
    this.titleText.setText(title);
  }
  

  /**
   * All earlier children are removed first, so only the most recent view is shown. Android throws
   * IllegalStateException if the passed view already has a parent.
   */
  public void setView(View view)
  {
    this.contentLayout.setVisibility(0);
    this.contentLayout.removeAllViews();
    this.contentLayout.addView(view);
  }
  
  public void setXiuGai_mima_Listener(PasswordListener listener)
  {
    passwordListener = listener;
  }
  
  /**
   * Both labels use string concatenation, so a null argument displays as "null".
   */
  public void setanniu(String msg_queding, String msg_xinjian)
  {
    this.confirmText.setText(msg_queding + "");
    this.cancelText.setText(msg_xinjian + "");
  }
  
  /**
   * Single-button form: it hides the cancel text, the second cancel text and the gone_xian_TV
   * divider. goneDivider2Text is left as it is.
   */
  public void setanniu(String msg_queding)
  {
    this.confirmText.setText(msg_queding + "");
    findViewById(R.id.gone_xian_TV).setVisibility(8);
    this.cancelText.setVisibility(8);
    this.cancel2Text.setVisibility(8);
  }
  
  public void setcontext(String msg)
  {
    this.contextText.setVisibility(0);
    this.contextText.setText(msg + "");
  }
  
  /**
   * Hides only the first cancel text and its divider. Whatever setQuxiao2 showed stays visible.
   */
  public void setgone_quxiao()
  {
    this.cancelText.setVisibility(8);
    findViewById(R.id.gone_xian_TV).setVisibility(8);
  }
  
  /**
   * All seven targets share buttonClickListener. This must run after bindViews, because until then
   * every one of these fields is null.
   */
  private void bindListeners()
  {
    confirmText.setOnClickListener(buttonClickListener);
    cancelText.setOnClickListener(buttonClickListener);
    cancel2Text.setOnClickListener(buttonClickListener);
    confirm1Button.setOnClickListener(buttonClickListener);
    confirm2Button.setOnClickListener(buttonClickListener);
    confirm3Button.setOnClickListener(buttonClickListener);
    cancel1Button.setOnClickListener(buttonClickListener);
  }
  
  /**
   * Looks up widgets from the dialog_tianjiachangyong layout, so it must follow that inflate.
   * Fields whose ids are absent from the inflated layout stay null.
   */
  private void bindViews()
  {
    this.passwordEdit = ((EditText)
            findViewById(R.id.Mima_ET));
    this.kuanLayout = ((LinearLayout)
            findViewById(R.id.kuan_LL));
    this.titleText = ((TextView)
            findViewById(R.id.tiaojia_neirong_TV));
    this.confirmText = ((TextView)
            findViewById(R.id.queding_tianjiachangyong_TV));
    this.cancelText = ((TextView)
            findViewById(R.id.quxiao_tianjiachangyong_TV));
    this.cancel2Text = ((TextView)
            findViewById(R.id.quxiao2_tianjiachangyong_TV));
    this.contextText = ((TextView)
            findViewById(R.id.context_TV));
    this.dividerLine = ((TextView)
            findViewById(R.id.xian));
    this.goneDivider2Text = ((TextView)
            findViewById(R.id.gone_xian2_TV));
    this.buttonLayout = ((LinearLayout)
            findViewById(R.id.button_LL));
    this.anniuLayout = ((LinearLayout)
            findViewById(R.id.Anniu_LL));
    this.confirm1Button = ((Button)
            findViewById(R.id.queding1_TV));
    this.confirm2Button = ((Button)
            findViewById(R.id.queding2_TV));
    this.confirm3Button = ((Button)
            findViewById(R.id.queding3_TV));
    this.cancel1Button = ((Button)
            findViewById(R.id.quxiao1_BT));
    this.contentLayout = ((LinearLayout)
            findViewById(R.id.xinzengLL));
  }
  
  /**
   * A null title string displays as "null" because of the concatenation.
   */
  private void initTitle()
  {
    this.titleText.setText(text + "");
  }
  

  /**
   * Builds a ShortCut from the entity's address flag and the channel found by the entity id, then
   * saves it. It returns true after a save with a success toast, and false with a warning toast
   * when a matching shortcut already exists.
   */
  final boolean addEntity(changyong_entity entity)
  {
    int channelId = entity.getId();
    // A new ChannelManager2 and SceneManager are created on each call and kept in fields, and the
    // duplicate check and the save below use this areaDao.
    channelDao = new ChannelManager2(context);
    areaDao = new SceneManager(context);
    // The lookup runs before the flag checks. A null channel causes no problem for flags 3, 4, 5
    // and 8, and instanceof is false for null. Any other flag needs a channel to be found here.
    Channel channel = channelDao.findChannelById(channelId);
    
    ShortCut shortcut = null;
    LogUtils.logDebug("=getAddressFlag===" + entity.getAddressFlag());
    // Flags 3, 4, 5 and 8 map to their own object types, using the entity's own id and name and no
    // passage.
    if (entity.getAddressFlag() == 3) {
      shortcut = new ShortCut();
      shortcut.setObjectId(entity.getId());
      shortcut.setObjectName(entity.name);
      shortcut.setObjectType(Constants.OBJECT_TYPE_3);
      shortcut.setState(0);
    } else if (entity.getAddressFlag() == 4) {
      shortcut = new ShortCut();
      shortcut.setObjectId(entity.getId());
      shortcut.setObjectName(entity.name);
      shortcut.setObjectType(Constants.OBJECT_TYPE_4);
      shortcut.setState(0);
    } else if (entity.getAddressFlag() == 5) {
      shortcut = new ShortCut();
      shortcut.setObjectId(entity.getId());
      shortcut.setObjectName(entity.name);
      shortcut.setObjectType(Constants.OBJECT_TYPE_5);
      shortcut.setState(0);
    } else if (entity.getAddressFlag() == 8) {
      shortcut = new ShortCut();
      shortcut.setObjectId(entity.getId());
      shortcut.setObjectName(entity.name);
      shortcut.setObjectType(Constants.OBJECT_TYPE_8);
      shortcut.setState(0);
    } else if ((channel instanceof ChannelGroup))
    {
      // Groups use the group id and name and never set a passage. With a null passage, the
      // duplicate check below treats any stored entry with the same id and type as a duplicate.
      ChannelGroup group = (ChannelGroup)channel;
      
      shortcut = new ShortCut();
      shortcut.setObjectId(group.getChannelGroupId());
      shortcut.setObjectName(group.getName());
      shortcut.setState(0);
      
      if ((channel.getChannelType() == 4101) ||
              (channel
                      .getChannelType() == 4104) ||
              (channel
                      .getChannelType() == 8449)) {
        shortcut.setObjectType(Constants.OBJECT_TYPE_GROUP_ALT);
      } else {
        shortcut.setObjectType(Constants.OBJECT_TYPE_GROUP);
      }
    }
    else
    {
      // The checks below are not exclusive, so later ones win. The 4103/4113 and
      // colour-temperature blocks replace any ShortCut built earlier, and flags 6 and 9 to 12
      // override the object type last.
      if ((channel.getChannelType() == 4097) ||
              (channel
                      .getChannelType() == 4353) ||
              (channel
                      .getChannelType() == 4612) ||
              (channel
                      .getChannelType() == 4354) ||
              (channel
                      .getChannelType() == 4355))
      {

        shortcut = new ShortCut();
        shortcut.setPassage(entity.Passage);
        shortcut.setObjectId(channel.getChannelId());
        if (channel.getChannelType() == 4612) {
          // Example: the name "Hall-Blind" splits into two parts, and the object name becomes
          // "Blind". The name "A-B-C" gives "B", because the check tests the last part but index 1
          // is used.
          String[] channelName = channel.getName().split("-");
          if ((channelName != null) && (channelName.length > 1) &&
                  (channelName[
                          (channelName.length - 1)] != null) && (channelName[
                  (channelName.length - 1)]
                  .length() > 0)) {
            shortcut.setObjectName(channelName[1]);
          } else {
            shortcut.setObjectName(channel.getName());
          }
          // An address ending in "01" maps to curtain up and one ending in "02" to curtain down.
          // Any other ending sets no object type here.
          if (channel.getAddress().endsWith("01")) {
            shortcut.setObjectType(Constants.OBJECT_TYPE_CURTAIN_UP);
          } else if (channel.getAddress().endsWith("02")) {
            shortcut.setObjectType(Constants.OBJECT_TYPE_CURTAIN_DOWN);
          }
        } else {
          shortcut.setObjectName(channel.getName());
          shortcut.setObjectType(Constants.OBJECT_TYPE_DEFAULT);
        }
        shortcut.setState(0);
      }
      // Types 4101 and 8449 become switches and 4104 the alternate channel type. This replaces a
      // ShortCut only when none of the types above matched, because the type sets do not overlap.
      if ((channel.getChannelType() == 4101) ||
              (channel
                      .getChannelType() == 8449) ||
              (channel
                      .getChannelType() ==
                      4104)) {
        shortcut = new ShortCut();
        shortcut.setPassage(entity.Passage);
        shortcut.setObjectId(channel.getChannelId());
        shortcut.setObjectName(channel.getName());
        if ((channel.getChannelType() == 4101) ||
                (channel
                        .getChannelType() ==
                        8449)) {
          shortcut.setObjectType(Constants.OBJECT_TYPE_SWITCH);
        } else {
          shortcut.setObjectType(Constants.OBJECT_TYPE_CHANNEL_ALT);
        }
        shortcut.setState(0);
      } else if (shortcut == null) {
        // other channel types use the address flag as object type
        shortcut = new ShortCut();
        shortcut.setPassage(entity.Passage);
        shortcut.setObjectId(channel.getChannelId());
        shortcut.setObjectName(channel.getName());
        shortcut.setObjectType(entity.getAddressFlag());
        shortcut.setState(0);
      }
      if ((channel.getChannelType() == 4103) ||
              (channel
                      .getChannelType() == 4113)) {
        shortcut = new ShortCut();
        shortcut.setPassage(entity.Passage);
        shortcut.setObjectId(channel.getChannelId());
        shortcut.setObjectName(channel.getName());
        shortcut.setObjectType(Constants.OBJECT_TYPE_SPECIAL);
        shortcut.setState(0);
      }
      // The channel type is formatted as lowercase hex without padding, for example 4097 becomes
      // "1001". On a match, the raw channel type itself is used as the object type.
      if (HexUtils.isColorTemperatureType("" + Integer.toHexString(channel.getChannelType())))
      {
        shortcut = new ShortCut();
        shortcut.setPassage(entity.Passage);
        shortcut.setObjectId(channel.getChannelId());
        shortcut.setObjectName(channel.getName());
        shortcut.setObjectType(channel.getChannelType());
        shortcut.setState(0);
      }
      // These flags override whatever object type the channel checks chose. Flags 9 to 12 store
      // their own number as the type.
      if (entity.getAddressFlag() == 6) {
        shortcut.setObjectType(Constants.OBJECT_TYPE_6);
      } else if (entity.getAddressFlag() == 9) {
        shortcut.setObjectType(9);
      } else if (entity.getAddressFlag() == 10) {
        shortcut.setObjectType(10);
      } else if (entity.getAddressFlag() == 11) {
        shortcut.setObjectType(11);
      } else if (entity.getAddressFlag() == 12) {
        shortcut.setObjectType(12);
      }
    }
    if (shortcut == null) return false;
    // A duplicate is an entry with the same object id and type where the new passage is either
    // null or equal ignoring case. For example, a stored "A1" blocks a new "a1". A stored null
    // passage does not block a new non-null one, because equalsIgnoreCase(null) is false.
    boolean canAdd = true;
    List<ShortCut> list = areaDao.listAll();
    for (int i = 0; i < list.size(); i++) {
      ShortCut temp = (ShortCut)list.get(i);
      if (shortcut.getObjectId() == temp.getObjectId())
      {
        if (shortcut.getObjectType() == temp.getObjectType())
        {
          if ((shortcut.getPassage() == null) || ((shortcut.getPassage() != null) && (shortcut
                  .getPassage().equalsIgnoreCase(temp
                          .getPassage())))) {
            canAdd = false;
          } } }
    }
    if (canAdd == true)
    {
      // The shortcut is saved only after the whole list has been scanned, so one match anywhere
      // prevents the save.
      areaDao.save(shortcut);
      CustomToast.showCenterToast(context, getResources().getString(R.string.act_area_addSuccess)); return true; }
    CustomToast.showCenterToast(context, getResources().getString(R.string.act_area_addwarning));
    return false;
  }
}
