/*
 * A swipeable list row for one scene (changjing_entity), showing its name, icon and enabled tick,
 * with a right-hand menu for deleting and buttons for moving. The one-argument constructor
 * inflates the row and runs initViews, which finds the views, creates the data managers, sizes the
 * two layouts and binds clicks. setData then fills the views through refreshData. Deleting goes
 * through a confirm dialog whose listener receives this row, and deleteChannels pushes a reset
 * state for every channel recorded under a scene. Reordering is left to a ReorderListener.
 */
package com.PelmeTec.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.store.ChannelGroupStore;
import app.store.ChannelManager2;
import app.store.DeviceStore;
import app.store.EntityManager;
import app.store.LinkManager;
import app.store.RecordManager;
import app.store.SceneManager;
import com.PelmeTec.listener.ViewClickListener;
import com.PelmeTec.sync.DeviceIconResolver;
import com.PelmeTec.sync.ImageCache;
import com.PelmeTec.sync.ImageSyncManager;
import com.PelmeTec.ui.CustomToast;
import com.pelmetec.R;
import com.belvira.entity.changjing_entity;
import com.belvira.icontrol.entities.AreaChannelItem;
import com.belvira.icontrol.entities.Channel;
import com.belvira.icontrol.entities.ChannelGroupItem;
import com.belvira.icontrol.entities.SceneChannelItem;
import com.belvira.tools.DeviceUtils;
import com.belvira.tools.DialogHolder2;
import com.belvira.tools.VersionUtil;

import java.util.List;

public class ChangjingItemView extends FrameLayout
        implements android.view.View.OnClickListener
{
    Context context;
    public ImageView          checkView;
    private CustomImageView   iconView;
    public TextView           nameView;

    public LinearLayout       mainLayout;

    public LinearLayout       rightLayout;
    public TextView           deleteView;
    public ImageView          downView;
    public ImageView          upView;

    DialogHolder2             dialogManager;
    EntityManager             entityManager;
    RecordManager                recordManager;
    LinkManager                   linkManager;

    private ChannelManager2           channelManager;
    private ChannelGroupStore channelGroupStore;
    private DeviceStore                   deviceStore;
    SceneManager                sceneManager;
    private ImageCache imageCache;
    ViewClickListener deleteClickListener;

    private SwipeListView swipeListView;

    /**
     * Stays null until setData; onClick and refreshData do nothing while it is null.
     */
    changjing_entity           entity=null;

    private ReorderListener reorderListener;

    public ChangjingItemView(Context context)
    {
        super(context);
        this.context = context;
          LayoutInflater layoutinflater = LayoutInflater.from(context);
        layoutinflater.inflate(R.layout.item_view_changjing, this);
        
        initViews(this);
    }

    /**
     * Inflates nothing and leaves every view and manager field null, so initViews must be given a
     * root holding the row layout's ids before the row is used.
     */
    public ChangjingItemView(Context context, boolean isDialog)
    {
        super(context);
        this.context = context;

    }

    /**
     * A blank name leaves the previous text in place, which matters when a row is reused for
     * another scene.
     */
    private void refreshData()
    {
        if (entity == null)
        {
            return;
        }
        if (nameView != null)
        {

            if (!VersionUtil.isBlank(entity.name))
            {
                nameView.setText("" + entity.name);
            }

        }

        if (iconView != null)
        {
            // A scene with a uuid string tries the local image cache first and falls back to
            // loading it through ImageSyncManager when nothing is cached.
            if (!VersionUtil.isBlank(entity.getUuidstr()))
            {
                // 先读本地
                if (!imageCache.displayImage(entity.getUuidstr(), ".jpg", 0, iconView, 1))
                {
                    ImageSyncManager.loadImageIntoCustomView(context, entity.getUuidstr(), iconView, 0);
                }

            } else
            {
                // Without a uuid, the numeric image id selects a built-in scene bitmap, and a
                // blank id falls back to bitmap 1. A non-numeric id makes parseInt throw.
                if (VersionUtil.isBlank(entity.getImageid()))
                {
                    iconView.setmSrc(imageCache.loadSceneBitmap(1));
                } else
                {
                    int drawable_name = Integer.parseInt(entity
                            .getImageid());
                    iconView.setmSrc(imageCache.loadSceneBitmap(drawable_name));
                }
            }
        }
        // **************是否启用**************
        //isqiyong为true,则显示（启用状态），否则不显示
        if (entity.isqiyong)
        {
            checkView.setVisibility(View.VISIBLE);
        } else
        {
            // INVISIBLE rather than GONE keeps the tick's space, so the row layout does not shift.
            checkView.setVisibility(View.INVISIBLE);
        }
    }

    public void setData(changjing_entity entity)
    {
        this.entity = entity;
        if (entity == null)
        {
            return;
        }
        refreshData();
    }

    @Override
    public void onClick(View v)
    {
        if (entity == null)
        {
            return;
        }
        switch (v.getId())
        {

            case R.id.item_right_chanchu_saomiao:

                showDeleteDialog();
                break;

            case R.id.up:

                // Scene ids 1 and 2, the all-on and all-off entries built in ChangjingView, cannot
                // be moved, and a toast says so. The up view reports onMoveDown here, while the
                // down view below reports onMoveUp.
                if (entity.getId() > 2)
                {
                    if (reorderListener != null)
                    {
                        reorderListener.onMoveDown(entity);
                    }

                } else
                {

                    CustomToast
                            .showCenterToast(
                                    context,
                                    context.getString(R.string.UI_quankai_quanguan_bianji));
                }

                break;

            case R.id.down:
                if (entity.getId() > 2)
                {
                    if (reorderListener != null)
                    {
                        reorderListener.onMoveUp(entity);
                    }

                } else
                {
                    CustomToast
                            .showCenterToast(
                                    context,
                                    context.getString(R.string.UI_quankai_quanguan_bianji));
                }

                break;
        }

    }

    /**
     * The root is only null-checked; the listeners go on the fields initViews found, so it must
     * run after those lookups.
     */
    public void bindClickListeners(View rootView)
    {
        if (rootView == null)
        {
            return;
        }
        downView.setOnClickListener(this);
        upView.setOnClickListener(this);
        deleteView.setOnClickListener(this);
    }

    /**
     * The order matters: adjustLayoutWidth needs mainLayout and rightLayout, and
     * bindClickListeners needs the three button views, so both run after the lookups.
     */
    public void initViews(View rootView)
    {
        if (rootView == null)
        {
            return;
        }
        // 默认布局
        iconView = (CustomImageView) rootView.findViewById(R.id.tubiao_IV);
        nameView = (TextView) rootView.findViewById(R.id.name_TV);
        checkView = (ImageView) rootView.findViewById(R.id.dui);

        downView = (ImageView) rootView.findViewById(R.id.down);
        upView = (ImageView) rootView.findViewById(R.id.up);

        // 动画布局 正文内容
        mainLayout = (LinearLayout) rootView.findViewById(R.id.zhuLL);
        // 动画布局 右则菜单
        rightLayout = (LinearLayout) rootView.findViewById(R.id.item_right_saomiao);
        deleteView = (TextView) rootView.findViewById(R.id.item_right_chanchu_saomiao);

        // 管理器 等
        dialogManager = new DialogHolder2(context);
        entityManager = new EntityManager(context);
        recordManager= new RecordManager(context);
        linkManager= new LinkManager(context);
        channelManager= new ChannelManager2(context);
        channelGroupStore = new ChannelGroupStore(context);
        deviceStore = new DeviceStore(context);
        sceneManager= new SceneManager(context);
        imageCache = new ImageCache(context);

        // 调整布局
        adjustLayoutWidth(this);
        // 设置监听 等 相关初始化
        bindClickListeners(this);
    }

    public void setDelectclickListener(ViewClickListener delectclickListener)
    {
        this.deleteClickListener = delectclickListener;
    }

    /**
     * Static wrapper that runs deleteChannels on the given row for scene id i.
     */
    static void access$800(ChangjingItemView view, int i)
    {
        view.deleteChannels(i);
    }

    /**
     * The swipe menu gets 3/7 of the screen width, halved on tablets, with integer division: 1080
     * px gives 462, and a 1600 px tablet gives 685 and then 342. If reading the width throws, it
     * stays at 480.
     */
    public void adjustLayoutWidth(View rootView)
    {
        int screenWidth = 480;
        try
        {
            screenWidth = DeviceIconResolver.getScreenWidth(context) *3/7;
            if (DeviceUtils.isTablet(context))
            {
                screenWidth /= 2;
            }
        } catch (Exception e)
        {
        }

        // -1 is MATCH_PARENT, so the content layout fills the row while the menu keeps its
        // computed width.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -1);
        mainLayout.setLayoutParams(params);

        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(screenWidth, -1);
        rightLayout.setLayoutParams(params1);
    }
    public void setListView(SwipeListView swipeListView)
    {
        this.swipeListView = swipeListView;
    }
    /**
     * Closes any open swipe row first, then shows a confirm dialog whose ChangjingDialogListener
     * receives this row.
     */
    private void showDeleteDialog()
    {
        if (swipeListView != null)
        {
            swipeListView.closeCurrentItem();
        }
        TianjiachangyongDialogView Dialog = new TianjiachangyongDialogView(context, getResources().getString(R.string.act_device_delete_warning_info), null);
        Dialog.setClick_Listener(new ChangjingDialogListener(this));
        dialogManager.show(Dialog);
    }

    /**
     * For each record of the scene, pushes a Channel with pushed_ret -1. Type 1 expands a channel
     * group into its member channels, type 2 looks up the devices of area |channelId| (so -4 reads
     * area 4), and any other type pushes the recorded channel id itself.
     */
    void deleteChannels(int sceneId)
    {
        //获取场景下得 通道 记录
        List<SceneChannelItem> mRListe = recordManager.getRecordsByMatch(sceneId);
        int i = 0;
        while (i < mRListe.size())
        {
            SceneChannelItem sceneChannelItem = mRListe.get(i);
            switch (sceneChannelItem.getChannelType())
            {
                case 1:
                    List<ChannelGroupItem> lst = channelGroupStore.loadProgramsOfGroup(sceneChannelItem.getChannelId());
                    if (lst != null)
                    {
                        for (int j = 0; j < lst.size(); j++)
                        {
                            Channel channel = new Channel();
                            channel.setPushed_ret(-1);
                            channel.setChannelId(lst.get(j).getChannelId());
                            channelManager.pushChannelState(channel);
                        }
                    }
                    break;
                case 2:
                    List<AreaChannelItem> dlist = deviceStore
                            .loadDevicesByGroup(Math.abs(sceneChannelItem.getChannelId()));
                    if (dlist != null)
                    {
                        for (int j = 0; j < dlist.size(); j++)
                        {
                            Channel c = new Channel();
                            c.setPushed_ret(-1);
                            c.setChannelId(dlist.get(j).getChannelId());
                            channelManager.pushChannelState(c);
                        }
                    }
                    break;

                default:
                    Channel c=new Channel();
                    c.setPushed_ret(-1);
                    c.setChannelId(sceneChannelItem.getChannelId());
                    channelManager.pushChannelState(c);
                    break;
            }
            i++;
        }
    }
    public void setPaixuListener(ReorderListener Listener){
        this.reorderListener = Listener;
    }
    /**
     * Receives the scene to move; this row does no reordering itself.
     */
    public interface ReorderListener{
        void onMoveUp(changjing_entity entity);
        void onMoveDown(changjing_entity entity);
    }

}
