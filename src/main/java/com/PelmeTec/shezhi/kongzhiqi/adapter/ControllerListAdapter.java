/*
 * Binds a list of Controller objects to rows showing the name, address, channel count, a version
 * note, and a name colour that marks how long ago the controller was updated. The constructor
 * derives an eight-digit hex idSuffix from ConfigStore.getVersion(), and getView compares it with
 * each address's value in AppConfig.stringCache. The produce, upload, replace and format texts
 * carry their row position as a tag and route clicks through onClick to the action or format
 * listener. The front layout's long press goes through ItemLongClickListener.
 */
package com.PelmeTec.shezhi.kongzhiqi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.state.AppConfig;
import app.store.ConfigStore;
import app.store.SceneManager2;

import com.PelmeTec.sync.DeviceIconResolver;
import com.pelmetec.R;
import com.belvira.icontrol.entities.Controller;
import com.belvira.tools.VersionUtil;

import java.util.List;

public class ControllerListAdapter extends BaseAdapter
  implements View.OnClickListener
{
  private Context context;
  private List<Controller> items;
  /**
   * Eight-character hex form of the app version that getView compares with each controller's
   * cached version; the constructor overwrites this initial value in both branches.
   */
  private String idSuffix = "1";
  /**
   * Null until setActionListener is called; clicks on produce, upload and replace are dropped
   * while it is null.
   */
  private ControllerActionListener actionListener = null;
  private ControllerSelectListener listener;
  /**
   * Receives clicks on the format text, with the row position and a null second argument.
   */
  private com.PelmeTec.listener.ItemEventListener formatListener;
  /**
   * Consulted in getView: a default controller shows its marker only when this store holds more
   * than one scene.
   */
  private SceneManager2 store;

  public ControllerListAdapter(Context paramContext, List<Controller> paramList)
  {
    this.context = paramContext;
    this.items = paramList;
    this.store = new SceneManager2(paramContext);
    String str = ConfigStore.getVersion();

    // keep the last 8 hex digits of the version, left-padded with zeros
    if ((!VersionUtil.isBlank(str)) && (str.length() > 8)) {
      // For example, a version "1A2B3C4D5E" (length 10) gives "2B3C4D5E".
      this.idSuffix = str.substring(str.length() - 8, str.length());
    } else {
      // A version of exactly 8 characters is kept unchanged; a shorter one such as "1F" gets one
      // zero per loop pass until it reads "0000001F".
      this.idSuffix = ConfigStore.getVersion();
      int i = this.idSuffix.length();
      if (i < 8)
        for (int j = i; j < 8; j++)
          this.idSuffix = ("0" + this.idSuffix);
    }
  }

  public void setSelectListener(ControllerSelectListener paramControllerSelectListener)
  {
    this.listener = paramControllerSelectListener;
  }

  public int getCount()
  {
    return this.items.size();
  }

  /**
   * Returns null and id 0 for every row, so callers go by position instead.
   */
  public Object getItem(int paramInt)
  {
    return null;
  }

  public long getItemId(int paramInt)
  {
    return 0L;
  }

  public View getView(int paramInt, View paramView, ViewGroup paramViewGroup) {
    ControllerViewHolder localControllerViewHolder;
    // A new row view is inflated only when none is recycled; its subviews are cached in a holder
    // kept as the view's tag.
    if (paramView == null) {
      paramView = LayoutInflater.from(this.context).inflate(R.layout.item_hezhi_zhinengkongzhi, null);

      localControllerViewHolder = new ControllerViewHolder();
      localControllerViewHolder.iconView = ((ImageView)paramView.findViewById(R.id.kongzhimoren_IV));
      localControllerViewHolder.nameText = ((TextView)paramView.findViewById(R.id.zhinengitem_name_TV));
      localControllerViewHolder.addressText = ((TextView)paramView.findViewById(R.id.item_miaoshi_dizhi_TV));
      localControllerViewHolder.produceText = ((TextView)paramView.findViewById(R.id.item_right_chanchu_zhineng));

      localControllerViewHolder.itemLayout = ((LinearLayout)paramView.findViewById(R.id.zhineng_item_LL));

      localControllerViewHolder.rightLayout = ((LinearLayout)paramView.findViewById(R.id.item_right_zhineng));

      localControllerViewHolder.routeCountText = ((TextView)paramView.findViewById(R.id.huilu_num));
      localControllerViewHolder.replaceText = ((TextView)paramView.findViewById(R.id.item_right_tihuan_zhineng));
      localControllerViewHolder.uploadText = ((TextView)paramView.findViewById(R.id.item_right_shangchaun));
      localControllerViewHolder.newIconView = ((ImageView)paramView.findViewById(R.id.show_new));
      localControllerViewHolder.newNameText = ((TextView)paramView.findViewById(R.id.new_name_TV));
      localControllerViewHolder.formatText = ((TextView)paramView.findViewById(R.id.Geshihua_TV));

      // Visibility 4 is INVISIBLE and 0 is VISIBLE, so the default marker starts hidden and the
      // channel count starts shown.
      localControllerViewHolder.iconView.setVisibility(4);
      localControllerViewHolder.routeCountText.setVisibility(0);
      paramView.setTag(localControllerViewHolder);
    } else {
      localControllerViewHolder = (ControllerViewHolder)paramView.getTag();
    }

    LinearLayout.LayoutParams localLayoutParams1 = new LinearLayout.LayoutParams(-1, -1);

    localControllerViewHolder.itemLayout.setLayoutParams(localLayoutParams1);
    int i = DeviceIconResolver.getScreenWidth(this.context);
    // The right-hand action panel is three fifths of the screen width, with the division done
    // first: a 1080-pixel screen gives 1080 / 5 * 3 = 648.
    LinearLayout.LayoutParams localLayoutParams2 = new LinearLayout.LayoutParams(i / 5 * 3, -1);
    localControllerViewHolder.rightLayout.setLayoutParams(localLayoutParams2);

    Controller localController = (Controller)this.items.get(paramInt);

    // Shows the channel count in parentheses, or "(0)" when the controller has no channel list.
    if (null == localController.getChannels())
      localControllerViewHolder.routeCountText.setText("(" + 0 + ")");
    else
      localControllerViewHolder.routeCountText.setText("(" + localController.getChannels().size() + ")");

    if (!VersionUtil.isBlank(localController.getName())) {
      localControllerViewHolder.nameText.setText(localController.getName());
    }

    // State 1 shows the format action instead of the version note. Every other state hides
    // formatText, so a recycled row does not keep it visible.
    localControllerViewHolder.formatText.setVisibility(8);
    if (localController.getUpgradeStatus() == 1)
    {
      localControllerViewHolder.newNameText.setVisibility(8);
      localControllerViewHolder.formatText.setVisibility(0);
    }
    else if (AppConfig.stringCache.containsKey(localController.getAddress()))
    {
      // The cached value for this address and idSuffix are both read as hex. Cached "00000020"
      // against "0000001F" gives 32 > 31 and the higher-than-app text; an equal or lower value
      // gives the lower text. A value that fails to parse leaves the note's text and visibility as
      // they were.
      String str1 = (String)AppConfig.stringCache.get(localController.getAddress());
      try { long l1 = Long.parseLong(str1, 16);
        long l2 = Long.parseLong(this.idSuffix, 16);

        if (l1 > l2)
          localControllerViewHolder.newNameText.setText(R.string.str_gaoyuAPP);
        else localControllerViewHolder.newNameText.setText(R.string.str_diyuAPP);

        localControllerViewHolder.newNameText.setVisibility(0);
      }
      catch (Exception localException) {
      }
    }
    else {
      // INVISIBLE keeps the note's space in the row, unlike GONE.
      localControllerViewHolder.newNameText.setVisibility(4);
    }

    // The update time is read as milliseconds and compared with the clock. At or past 4 hours
    // (14,400,000 ms) when logged in, or 2 minutes (120,000 ms) otherwise, the name turns maroon;
    // a fresher time gives heise, and no time at all gives huise.
    if (!VersionUtil.isBlank(localController.getUpdatetime())) {
      long l3 = System.currentTimeMillis();
      long l4 = Long.parseLong(localController.getUpdatetime());
      long l5 = l3 - l4;
      long l6;
      if (AppConfig.loggedIn)
        l6 = 14400000L;
      else {
        l6 = 120000L;
      }
      if (l5 >= l6)
        localControllerViewHolder.nameText.setTextColor(this.context.getResources().getColor(R.color.maroon));
      else localControllerViewHolder.nameText.setTextColor(this.context.getResources().getColor(R.color.heise));
    }
    else {
      localControllerViewHolder.nameText.setTextColor(this.context.getResources().getColor(R.color.huise));
    }
    if (localController.isDefault()) {
      if (this.store.getScenes().size() > 1)
        localControllerViewHolder.iconView.setVisibility(0);
    }
    else {
      localControllerViewHolder.iconView.setVisibility(4);
    }
    localControllerViewHolder.addressText.setText(localController.getAddress());
    // A fresh listener on each bind passes the front layout's long press on to the list's item
    // long-click listener.
    localControllerViewHolder.itemLayout.setOnLongClickListener(new ItemLongClickListener(this));
    // Each action view carries its row position as an Integer tag, which onClick reads back, so
    // the tag is renewed on every bind of a recycled view.
    localControllerViewHolder.produceText.setTag(Integer.valueOf(paramInt));
    localControllerViewHolder.produceText.setOnClickListener(this);
    localControllerViewHolder.replaceText.setTag(Integer.valueOf(paramInt));
    localControllerViewHolder.replaceText.setOnClickListener(this);

    localControllerViewHolder.uploadText.setTag(Integer.valueOf(paramInt));
    localControllerViewHolder.uploadText.setOnClickListener(this);
    localControllerViewHolder.formatText.setTag(Integer.valueOf(paramInt));
    localControllerViewHolder.formatText.setOnClickListener(this);
    return paramView;
  }

  /**
   * Dispatches by view id. The three action callbacks get the clicked view's parent and the tagged
   * position, and their boolean results are ignored.
   */
  public void onClick(View paramView) {
    switch (paramView.getId()) {
    default:
      break;
    case R.id.item_right_chanchu_zhineng:
      if (null != this.actionListener)
        this.actionListener.onProduce((View)paramView.getParent(), ((Integer)paramView.getTag()).intValue());
      break;
    case R.id.item_right_shangchaun:
      if (null != this.actionListener)
        this.actionListener.onUpload((View)paramView.getParent(), ((Integer)paramView.getTag()).intValue());
      break;
    case R.id.item_right_tihuan_zhineng:
      if (null != this.actionListener)
        this.actionListener.onReplace((View)paramView.getParent(), ((Integer)paramView.getTag()).intValue());
      break;
    case R.id.Geshihua_TV:
      if (null != this.formatListener)
        this.formatListener.onItemEvent((Integer)paramView.getTag(), null);
      break;
    }
  }

  public void setActionListener(ControllerActionListener paramControllerActionListener)
  {
    this.actionListener = paramControllerActionListener;
  }

  public void setFormatListener(com.PelmeTec.listener.ItemEventListener paramItemEventListener)
  {
    this.formatListener = paramItemEventListener;
  }

  public static abstract interface ControllerSelectListener
  {
  }

  /**
   * Callbacks for the three action texts of a row, each given the parent of the clicked view and
   * the row position.
   */
  public static abstract interface ControllerActionListener
  {
    public abstract boolean onUpload(View paramView, int paramInt);

    public abstract boolean onProduce(View paramView, int paramInt);

    public abstract boolean onReplace(View paramView, int paramInt);
  }

  /**
   * Subviews of one row, looked up once when the row view is inflated.
   */
  class ControllerViewHolder
  {
    private ImageView iconView;
    private ImageView newIconView;
    private LinearLayout itemLayout;
    private LinearLayout rightLayout;
    private TextView nameText;
    private TextView addressText;
    private TextView newNameText;
    private TextView produceText;
    private TextView routeCountText;
    private TextView replaceText;
    private TextView uploadText;
    private TextView formatText;
  }
}
