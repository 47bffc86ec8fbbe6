/*
 * Creates a new channel group or edits an existing one. onCreate runs initViews, then
 * loadGroupData, then bindListeners, and loadGroupData picks add mode when the intent carries no
 * group id and edit mode otherwise. The user chooses a channel type, a controller, an open/close
 * state, an icon or photo and the member channels through drop-downs and dialogs; drop-down picks
 * come back through onValueResult and photo results through onActivityResult. groupItems,
 * channelList, group, groupMode and controllerIndex are the state these paths share. saveGroup
 * checks the name and members and describes any existing control relations, then either hands the
 * items to a confirmation dialog or calls saveChannels directly, which writes the channel states,
 * the group and its items and closes the screen.
 */
package com.PelmeTec.shezhi.huiluzu;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.store.EntityManager;
import app.store.SensorManager;
import app.store.SceneManager;
import app.store.ChannelGroupStore;
import app.store.ChannelManager2;
import app.store.ColorTempStore;
import app.store.ConfigStore;
import app.store.MatchManager;
import app.store.SensorManager2;
import app.store.SceneManager2;
import app.store.RecordManager;
import app.store.ChannelManager;
import app.store.DeviceStore;
import app.store.ProgramStore;
import app.db.dao.DoorChannelDao;

import com.PelmeTec.adapter.HuiluziBeiguangAdapter;
import com.PelmeTec.sync.ImageCache;
import com.PelmeTec.sync.LocalImageSaver;
import com.PelmeTec.sync.ImageUtils;
import com.PelmeTec.sync.DeviceIconResolver;
import com.PelmeTec.sync.ImageSyncManager;
import com.PelmeTec.fagment.ChangyongFragment;
import com.PelmeTec.shezhi.huilu.circuit.BitmaskUtil;
import com.PelmeTec.shezhi.huilu.circuit.DefaultItemFactory;
import com.PelmeTec.shezhi.huilu.circuit.BacklightCircuitSetup;
import com.PelmeTec.shezhi.huilu.model.HuiluEntity;
import com.PelmeTec.shezhi.huilu.view.BeiguangXuanzeView;
import com.PelmeTec.listener.ValueListener;
import com.PelmeTec.ui.AutoListView;
import com.PelmeTec.ui.CustomToast;
import com.PelmeTec.ui.SwitchButton;
import com.PelmeTec.ui.TitleBarUI;
import com.PelmeTec.ui.DropDownHelper;
import com.PelmeTec.entity.SwitchEntity;
import com.PelmeTec.view.CustomImageView;
import com.PelmeTec.view.DialogTupianView;
import com.PelmeTec.view.TianjiachangyongDialogView;
import com.PelmeTec.view.TianjiahuiluDialogView;
import com.pelmetec.R;
import com.belvira.entity.PaiXu_entity;
import com.belvira.icontrol.entities.Channel;
import com.belvira.icontrol.entities.ChannelGroup;
import com.belvira.icontrol.entities.Sensor;
import com.belvira.icontrol.entities.Controller;
import com.belvira.icontrol.entities.ChannelGroupItem;
import com.belvira.icontrol.entities.AreaChannelItem;
import com.belvira.icontrol.entities.SceneChannelItem;
import com.belvira.icontrol.entities.DeviceInfo;
import com.belvira.icontrol.entities.ControlProgram;
import com.belvira.icontrol.entities.ChannelRelation;
import com.belvira.icontrol.entities.ControlMatchSensorItem;
import com.belvira.icontrol.entities.ShortCut;
import com.belvira.icontrol.entities.common.ChannelTypes;
import com.belvira.icontrol.entities.common.SensorTypes;
import com.belvira.icontrol.utilities.LogUtils;
import com.belvira.icontrol.utilities.CommonUtils;
import com.belvira.icontrol.utilities.SyncHelper;
import com.belvira.icontrol.utilities.CodeGenerator;
import com.belvira.icontrol.utilities.Constants;
import com.belvira.tools.DialogHolder;
import com.belvira.tools.DialogHolder2;
import com.belvira.tools.VersionUtil;
import com.belvira.tools.HexUtils;
import com.belvira.tools.StringUtils;
import com.belvira.tools.jichuActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Handles clicks on its own layout rows and is also the ValueListener that DropDownHelper calls
 * back with the chosen drop-down entry.
 */
public class HuiluZuActivity extends jichuActivity implements View.OnClickListener, ValueListener {
    private TitleBarUI titleBar;

    private AutoListView listView;
    private HuiluziBeiguangAdapter adapter;

    private LinearLayout typeLayout;
    private TextView typeText;
    private ImageView typeArrow;

    private LinearLayout controllerLayout;
    private TextView controllerText;
    private ImageView controllerArrow;

    private EditText nameEdit;
    private SwitchButton toggleSwitch;

    private LinearLayout imageLayout;
    private ImageView imageView;
    private CustomImageView customImage;

    private LinearLayout shopButtonLayout;
    private LinearLayout shopLayout;
    private TextView shopText;
    private ImageView shopArrow;

    /**
     * Shared by all three drop-downs; onValueResult tells which one answered by the view id in the
     * result map.
     */
    private DropDownHelper pickerHelper;

    /**
     * Entries for the third drop-down; in add mode they stay two null slots, and in edit mode they
     * become open/close, or open/close plus a third label for channel types 0x1011 and 0x1007.
     */
    private String[] options = new String[2];

    /**
     * Data stores created once in initViews; each takes this activity as its context, and none can
     * be used before initViews has run.
     */
    private ChannelManager2 channelDao;
    private ChannelGroupStore groupDao;
    private SceneManager2 controllerDao;
    ProgramStore groupItemDao;
    private MatchManager linkageDao;
    private RecordManager sceneLinkDao;

    private ChannelManager zoneLinkDao;
    private DeviceStore areaLinkDao;
    private DoorChannelDao doorCardDao = null;
    private SensorManager sensorDao = null;
    private SensorManager2 linkageHelper = null;
    private ColorTempStore relationDao;
    private SceneManager eventDispatcher;
    private EntityManager sceneNameDao;

    /**
     * Controllers in the order getScenes returns them; controllerNames holds their names at the
     * same indexes, and controllerIndex indexes both.
     */
    private List<Controller> controllerList;
    private String[] controllerNames;
    /**
     * Entries offered by the type drop-down: the defaults from DefaultItemFactory, followed by one
     * entry per distinct color temperature channel type found in the database.
     */
    private List<HuiluEntity> channelTypes;

    // Group data
    int groupId = -1;
    /**
     * Name the group had when the screen opened in edit mode; saveGroup skips the duplicate-name
     * check when the typed name equals it, ignoring case.
     */
    private String groupName;
    /**
     * 0 while adding a new group and 1 while editing one; set in loadGroupData and read by
     * saveGroup, the type row and the controller picker.
     */
    private int groupMode;
    /**
     * Starts from the intent extra, but in edit mode the stored group's controller id overwrites
     * it before the controller index is looked up.
     */
    private int controllerIdExtra = -1;

    /**
     * Record being built or edited; in add mode it is a new ChannelGroup that already carries the
     * new id.
     */
    private ChannelGroup group;
    /**
     * Channels offered in the add-channel dialog; loadGroupChannels moves group members to its
     * end, and buildPaiXuEntities removes types 0x1006 and 0x3001 from it in place.
     */
    List<Channel> channelList;
    /** Channels already in the group. */
    private List<Channel> groupChannels;
    /**
     * Members of the group, one entry per channel and passage; refreshChannelList draws the list
     * from it, and saving writes it back.
     */
    List<ChannelGroupItem> groupItems;

    // Controller/type selection state
    private int lastTypeId;
    /**
     * Index into channelTypes last chosen in the type drop-down; the controller picker reads the
     * type's kind through it.
     */
    private int selectedTypeIndex;
    /**
     * Index into controllerList of the chosen controller; it starts at 0, so add mode begins on
     * the first controller.
     */
    private int controllerIndex = 0;
    /**
     * Controller index found for the group when editing; in edit mode, picking any other index
     * brings up showGroupWarning instead of reloading the channels.
     */
    private int initialControllerIndex;

    // Image state
    private Bitmap groupImage;
    /**
     * Stored image reference of the group; null means no custom image, and in edit mode a null at
     * save time makes saveChannels delete the cached image.
     */
    private String description = null;
    /**
     * Uri of the photo that is passed to ImageUtils.cropImage after the camera or gallery returns.
     */
    private Uri photoUri = null;
    /**
     * Index of a built-in icon picked through the 9996 result, or -1; a cropped photo resets it to
     * -1, and saveChannels stores it as the group's imageid string.
     */
    private int imageId = -1;

    // Channel list and conflict detection
    private List<SwitchEntity> channelItems;
    /**
     * Scene ids appended by buildSceneText; deleteGroupRelations deletes those that have no
     * channel records left, apart from ids 1 and 2.
     */
    private List<Integer> sceneIds = new ArrayList<Integer>();
    /**
     * Ids of schedule-type sensors appended by buildSensorText; deleteGroupRelations deletes each
     * one for which getChannelMap returns null.
     */
    private List<Integer> sensorIds = new ArrayList<Integer>();
    /**
     * Set by buildSceneText when any member has scene records; decides whether the scene text goes
     * into the edit-mode confirmation message.
     */
    private boolean hasSceneLink = false;
    /**
     * Set by buildSensorText when a member has matching sensor programs or door cards.
     */
    private boolean hasDeviceLink = false;
    /**
     * Distinct member names that buildDeleteText found to have existing relations; rebuilt on
     * every call.
     */
    private List<String> conflictNames;

    // Selection state for "add channel" dialog
    boolean[] checkedStates;

    /**
     * Shows the warning, confirmation and add-channel dialogs; the photo and backlight dialogs use
     * their own holders.
     */
    com.belvira.tools.DialogHolder2 dialogManager;

    /**
     * Fills the shared drop-down for the requested row: 1 lists the type names, 2 the controller
     * names and 3 the open/close options; any other value shows nothing.
     */
    private void showPicker(int pickerType) {
        switch (pickerType)
        {
            case 1:
            {
                // Names are copied in channelTypes order, so the index returned through
                // onValueResult indexes channelTypes directly.
                String[] typeItems = new String[channelTypes.size()];
                for (int i = 0; i < channelTypes.size(); i++)
                {
                    HuiluEntity entity = channelTypes.get(i);
                    typeItems[i] = entity.getName();
                }
                pickerHelper.showDropDown(typeItems, typeText, typeArrow);
                break;
            }
            case 2:
            {
                pickerHelper.showDropDown(controllerNames, controllerText, controllerArrow);
                break;
            }
            case 3:
            {
                // In add mode these two entries are still null, because options is filled only in
                // edit mode.
                pickerHelper.showDropDown(options, shopText, shopArrow);
                break;
            }
        }
    }

    /**
     * Loads channels that belong to this group and updates the
     * groupChannels/channelList lists.
     *
     * @param channelType the channel type filter used (0 = all)
     */
    private void loadGroupChannels(int channelType) {
        // Reads every item stored for groupId, then keeps the backlight-switch channels (merging
        // their passages) and the channels of the requested type. Kept channels are moved to the
        // end of channelList and recorded in groupChannels, and each item's name is set from its
        // channel along the way.
        groupItems = groupItemDao.loadPrograms(groupId);

        groupChannels = new ArrayList<>();
        // Maps a channel id to its passages joined with "-"; for example, items for channel 5 with
        // passages "1" and "3" give "1-3".
        Map<Integer, String> map = new HashMap<>();

        boolean shouldAdd;
        for (ChannelGroupItem groupItem : groupItems)
        {
            shouldAdd = true;

            LogUtils.logDebug("groupItem=" + groupItem.toString());

            Channel channel = channelDao.findChannelById(groupItem.getChannelId());
            // Item names are overwritten here, so refreshChannelList later shows the channel name
            // or the passage-qualified form built below.
            groupItem.setName(channel.getName());

            // Backlight-switch channels are kept whatever type was requested; other channels are
            // kept only when a non-zero channelType matches, so passing 0 keeps backlight switches
            // alone.
            if (SensorTypes.isBacklightSwitch(channel.getChannelType()))
            {
                // Multi-passage channel: collect its passages, add the channel only once
                if (!StringUtils.isEmpty(groupItem.getPassage()))
                {
                    // The passage is parsed as decimal here; a non-numeric passage throws
                    // NumberFormatException out of this method.
                    int passage = Integer.parseInt(groupItem.getPassage());
                    String title = BacklightCircuitSetup.getBacklightLabel(channel.getChannelType(), passage);
                    groupItem.setName(channel.getName() + "(" + title + ")");

                    String newPass;
                    // A second item for the same channel only extends the passage string, and
                    // shouldAdd turns false so the channel is not added to the lists twice.
                    if (map.containsKey(groupItem.getChannelId()))
                    {
                        newPass = map.get(groupItem.getChannelId()) + "-" + groupItem.getPassage();
                        shouldAdd = false;
                    }
                    else
                    {
                        newPass = groupItem.getPassage();
                    }
                    map.put(groupItem.getChannelId(), newPass);
                    // Only the first item's Channel object is kept in the lists, so the merged
                    // string is also copied onto the channelList entry after the loop.
                    channel.setPassage(newPass);

                    LogUtils.logDebug("=groupItem.getName()=" + groupItem.getName());
                }
            }
            else if (channelType != 0 && channel.getChannelType() == channelType)
            {
                // Matches the requested type
            }
            else
            {
                shouldAdd = false;
            }

            if (shouldAdd)
            {
                // Remove this channel from the available channel list
                for (int i = 0; i < channelList.size(); i++)
                {
                    // Removing the old entry first keeps the channel from appearing twice once it
                    // is appended below.
                    if (channel.getChannelId() == channelList.get(i).getChannelId())
                    {
                        channelList.remove(i);
                        break;
                    }
                }

                ChannelGroupItem existingItem;
                List<Integer> notGroupPassage = new ArrayList<>();
                // Probes passages 1 to 8 of this channel. A passage counts as free for this group
                // when no item is stored for it (null or item id 0) or when the stored item
                // belongs to this same group.
                for (int pi = 0; pi < 8; pi++)
                {
                    existingItem = groupItemDao.loadProgram(channel.getChannelId(), "" + (pi + 1));

                    if (existingItem == null || existingItem.getItemId() == 0)
                    {
                        notGroupPassage.add(pi + 1);
                    }
                    else
                    {
                        if (existingItem.getChannelGroupId() == group.getChannelGroupId())
                        {
                            notGroupPassage.add(pi + 1);
                        }
                    }
                }
                // Passages held by other groups are left out; for example, if another group holds
                // passage 2, the list is 1, 3, 4, 5, 6, 7, 8.
                channel.notGroupPassage = notGroupPassage;

                channelList.add(channel);
                groupChannels.add(channel);
            }
        }

        // Apply accumulated passages to the channel list
        Set<Integer> keySet = map.keySet();
        // Writes each merged passage string onto the first channelList entry with that channel id.
        for (int channelId : keySet)
        {
            String passage = map.get(channelId);
            for (int i = 0; i < channelList.size(); i++)
            {
                if (channelId == channelList.get(i).getChannelId())
                {
                    channelList.get(i).setPassage(passage);
                    break;
                }
            }
        }
    }

    /**
     * Shows a warning if the selected controller differs from the group's
     * original controller.
     */
    private void showGroupWarning(int controllerId) {
        // The message is the first warning string, the target controller's name in quotes, then
        // the second warning string.
        String dialogText = getResources().getString(R.string.str_control_group_warning1)
                + "\"" + controllerDao.getSceneById(controllerId).getName() + "\"，"
                + getResources().getString(R.string.str_control_group_warning2);
        TianjiachangyongDialogView dialogView = new TianjiachangyongDialogView(this, dialogText, null);
        // ChangyongDialogListener receives this activity and handles the user's answer.
        dialogView.setClick_Listener(new ChangyongDialogListener(this));
        dialogManager.show(dialogView);
    }

    /**
     * Shows the "add channel" dialog for selecting which channels to add
     * to the group.
     */
    private void showAddDialog() {
        // buildCheckedStates also assigns checkedStates itself; the copy below then gives the
        // field a new array holding the same values.
        boolean[] initialStates = buildCheckedStates();

        checkedStates = new boolean[initialStates.length];
        for (int i = 0; i < initialStates.length; i++)
        {
            checkedStates[i] = initialStates[i];
        }

        // Builds the dialog rows; buildPaiXuEntities also drops some channel types from
        // channelList while doing so.
        PaiXu_entity[] paiXuArray = buildPaiXuEntities();
        // The second argument is passed as true; each row carries a name, id and type and whether
        // the channel is already a member.
        final TianjiahuiluDialogView tianjiahuiluDialogView = new TianjiahuiluDialogView(this, true, paiXuArray);
        // Row clicks go to ChannelCheckListener, which gets this activity and the dialog;
        // confirming goes to HuiluSaveListener.
        tianjiahuiluDialogView.setitem_onclickListener(new ChannelCheckListener(this, tianjiahuiluDialogView));
        tianjiahuiluDialogView.setTianjiahuiluListener(new HuiluSaveListener(this));
        dialogManager.show(tianjiahuiluDialogView);
    }

    /**
     * Converts channelList into PaiXu_entity[] for the add-channel dialog.
     */
    private PaiXu_entity[] buildPaiXuEntities() {
        // Removes channels of types 0x1006 and 0x3001 from channelList itself, not from a copy, so
        // later code that reads channelList, such as saveChannels, no longer sees them.
        for (int i = 0; i < channelList.size(); i++)
        {
            if (channelList.get(i).getChannelType() == 0x1006
                    || channelList.get(i).getChannelType() == 0x3001)
            {
                channelList.remove(i);
            }
        }

        // One entry per remaining channel, in channelList order.
        PaiXu_entity[] paiXuEntities = new PaiXu_entity[channelList.size()];
        for (int i = 0; i < channelList.size(); i++)
        {
            paiXuEntities[i] = new PaiXu_entity();
            paiXuEntities[i].name = channelList.get(i).getName();
            paiXuEntities[i].id = channelList.get(i).getChannelId();
            paiXuEntities[i].type = channelList.get(i).getChannelType();
            // isopen marks channels that already have an item in groupItems; entries for other
            // channels keep the default value of isopen.
            for (int j = 0; j < groupItems.size(); j++)
            {
                if (channelList.get(i).getChannelId() == groupItems.get(j).getChannelId())
                {
                    paiXuEntities[i].isopen = true;
                    break;
                }
            }
        }
        return paiXuEntities;
    }

    /**
     * Maps groupItems to checked states.
     */
    private boolean[] buildCheckedStates() {
        // The array matches channelList by index: a channel with any item in groupItems is true
        // and all others are false, and a null groupItems leaves every entry false.
        checkedStates = new boolean[channelList.size()];
        if (groupItems != null)
        {
            for (int i = 0; i < groupItems.size(); i++)
            {
                for (int j = 0; j < channelList.size(); j++)
                {
                    if (channelList.get(j).getChannelId() == groupItems.get(i).getChannelId())
                    {
                        checkedStates[j] = true;
                        break;
                    }
                }
            }
        }
        return checkedStates;
    }

    /**
     * Initializes all views and DAOs.
     */
    private void initViews() {
        // The title bar is set up first because loadGroupData later changes its middle text in
        // edit mode.
        initTitleBar();

        listView = (AutoListView) findViewById(R.id.xiugaikongzhizu_lv);

        typeLayout = (LinearLayout) findViewById(R.id.kongzhizu_leixing_LL);
        typeText = (TextView) findViewById(R.id.kongzhizu_leixing_TV);
        typeArrow = (ImageView) findViewById(R.id.kongzhizu_leixing_IV);

        controllerLayout = (LinearLayout) findViewById(R.id.kongzhizu_kongzhiqi_LL);

        controllerText = (TextView) findViewById(R.id.kongzhizu_kongzhiqi_TV);
        controllerArrow = (ImageView) findViewById(R.id.kongzhizu_kongzhiqi_IV);

        nameEdit = (EditText) findViewById(R.id.kongzhizuNameEditText);
        toggleSwitch = (SwitchButton) findViewById(R.id.switchButton);

        imageView = (ImageView) findViewById(R.id.customImageView1);
        customImage = (CustomImageView) findViewById(R.id.customImageView2);
        imageLayout = (LinearLayout) findViewById(R.id.iamge_LL);

        shopButtonLayout = (LinearLayout) findViewById(R.id.shangdianAnniuLL);
        shopLayout = (LinearLayout) findViewById(R.id.kongzhizu_shangdian_LL);
        shopText = (TextView) findViewById(R.id.kongzhizu_shangdian_TV);
        shopArrow = (ImageView) findViewById(R.id.kongzhizu_shangdian_IV);

        // The stores and helpers must exist before loadChannelTypes below, which queries
        // channelDao.
        channelDao = new ChannelManager2(this);
        dialogManager = new DialogHolder2(this);
        pickerHelper = new DropDownHelper(this);

        groupDao = new ChannelGroupStore(this);
        controllerDao = new SceneManager2(this);
        groupItemDao = new ProgramStore(this);
        linkageDao = new MatchManager(this);
        sceneLinkDao = new RecordManager(this);
        zoneLinkDao = new ChannelManager(this);
        areaLinkDao = new DeviceStore(this);
        doorCardDao = new DoorChannelDao(this);
        linkageHelper = new SensorManager2(this);
        relationDao = new ColorTempStore(this);
        sensorDao = new SensorManager(this);
        sceneNameDao = new EntityManager(this);
        eventDispatcher = new SceneManager(this);

        loadChannelTypes();
    }

    /**
     * Loads group data from the intent extras and populates the UI.
     */
    private void loadGroupData() {
        // Both ints come from HuiluZulistActivity extras; a missing group id gives -1, which
        // selects add mode.
        Intent intent = this.getIntent();
        groupId = intent.getIntExtra(HuiluZulistActivity.EXTRA_ID, -1);
        controllerIdExtra = intent.getIntExtra(HuiluZulistActivity.EXTRA_CONTROLLER_ID, -1);

        // Initialize controller list
        controllerList = controllerDao.getScenes();
        controllerNames = new String[controllerList.size()];
        for (int i = 0; i < controllerList.size(); i++)
        {
            controllerNames[i] = controllerList.get(i).getName();
        }

        if (groupId != -1)
        {
            // Edit mode
            groupMode = 1;

            // In edit mode the screen is filled only when a name or type extra is present; with
            // both absent the method returns early and nothing below runs, including the image
            // save at the end.
            if (intent.getStringExtra(HuiluZulistActivity.EXTRA_NAME) != null
                    || intent.getStringExtra(HuiluZulistActivity.EXTRA_TYPE) != null)
            {
                groupName = intent.getStringExtra(HuiluZulistActivity.EXTRA_NAME);
                int channelType = intent.getIntExtra(HuiluZulistActivity.EXTRA_TYPE, 0);

                nameEdit.setText("" + groupName);
                nameEdit.setSelection(nameEdit.getText().length());
                titleBar.setZhongjianText(this.getResources().getString(R.string.update_group));

                typeText.setText(getString(R.string.channel_controller));

                // The stored group replaces the intent values: its controller id, description,
                // icon, type and name drive the rest of this branch.
                group = groupDao.loadGroup(groupId);
                controllerIdExtra = group.getControllerId();

                // The matching controller's index becomes both the current and the initial index;
                // if no controller matches, both stay at 0.
                if (controllerIdExtra != -1)
                {
                    for (int i = 0; i < controllerList.size(); i++)
                    {
                        if (controllerList.get(i).getControllerId() == controllerIdExtra)
                        {
                            controllerIndex = i;
                            initialControllerIndex = i;
                            break;
                        }
                    }
                }

                // A non-blank description is treated as a custom image reference. The cached
                // bitmap is shown if ImageCache has it, otherwise ImageSyncManager loads it into
                // customImage; without a description, the built-in icon comes from imageid or the
                // group type.
                if (!VersionUtil.isBlank(group.getDescription()))
                {
                    imageView.setVisibility(View.GONE);
                    customImage.setVisibility(View.VISIBLE);
                    description = group.getDescription();
                    ImageCache cache = new ImageCache(this);
                    Bitmap bmp = cache.loadImage(group.getDescription(), 1);
                    if (bmp != null)
                    {
                        customImage.setmSrc(bmp);
                    }
                    else
                    {
                        ImageSyncManager.loadImageIntoCustomView(this, group.getDescription(), customImage, 1);
                    }
                }
                else
                {
                    imageView.setVisibility(View.VISIBLE);
                    customImage.setVisibility(View.GONE);
                    updateGroupIcon(group.getImageid(), group.getChannelType());
                }

                // Channels of the group's type on the selected controller
                channelList = channelDao.loadChannelRange(group.getChannelType(), controllerList.get(controllerIndex).getControllerId());
                // -----------------------------------------------------------------------
                // Show the name of the group's channel type
                // -----------------------------------------------------------------------
                String typeName = ChannelTypes.getChannelName(HuiluZuActivity.this, group.getChannelType());
                typeText.setText(typeName);

                // groupName now holds the stored name, which saveGroup compares against for the
                // duplicate check.
                groupName = group.getName();

                LogUtils.logDebug("-group.getChannelType()--" + group.getChannelType());

                // This must run after channelList is loaded for the controller, since it moves
                // members within that list.
                loadGroupChannels(group.getChannelType());

                // -----------------------------------------------------------------------
                // Initialise the open/close toggle from the group's channels
                // -----------------------------------------------------------------------
                options = new String[]{getResources().getString(R.string.open),
                        getResources().getString(R.string.close)};

                // Derives the open/close toggle from the members' stored initial states, checking
                // items in order until it has checked one whose channel type equals the group's
                // type.
                List<ChannelGroupItem> gl = groupItems;
                boolean isClose = false;
                if (gl != null && gl.size() > 0)
                {
                    for (int i = 0; i < groupItems.size(); i++)
                    {
                        int channelId = groupItems.get(i).getChannelId();

                        Channel channel = channelDao.findChannelById(channelId);
                        // Channels with an empty initial state are skipped and do not affect the
                        // toggle.
                        String initialstate = channel.getInitialstate();
                        if (StringUtils.isEmpty(initialstate))
                        {
                            continue;
                        }

                        // For multi-passage channels use the first group item's passage index
                        if (SensorTypes.isBacklightSwitch(channel.getChannelType()))
                        {
                            // A state string shorter than eight characters is widened: "FF"
                            // becomes the all-on mask from BitmaskUtil for that channel type, and
                            // anything else becomes "00000000".
                            if (initialstate.length() < 8)
                            {
                                initialstate = "FF".equalsIgnoreCase(initialstate)
                                        ? BitmaskUtil.buildMaskString(channel.getChannelType(), true, 0)
                                        : "00000000";
                            }

                            // The passage always comes from the first group item, parsed as hex,
                            // with 1 as the default when it is empty or does not parse.
                            String toughValue = groupItems.get(0).getPassage();
                            int intPass = 1;
                            try
                            {
                                if (!StringUtils.isEmpty(toughValue))
                                {
                                    intPass = Integer.parseInt(toughValue, 16);
                                }
                            }
                            catch (Exception e)
                            {
                                intPass = 1;
                            }

                            // Passage n is the nth character from the right; for example, state
                            // "0000C001" with passage 1 gives "1" (open), and with passage 2 gives
                            // "0" (closed).
                            String bit = initialstate.substring(initialstate.length() - intPass,
                                    initialstate.length() - intPass + 1);
                            LogUtils.logDebug(initialstate + "intpass--" + intPass + "==" + bit);
                            if ("0".equalsIgnoreCase(bit))
                            {
                                isClose = true;
                            }
                        }
                        else if (channel.getChannelType() == 0x1011 || channel.getChannelType() == 0x1007)
                        {
                            // Three-state channel types
                            options = new String[]{getResources().getString(R.string.open),
                                    getResources().getString(R.string.close),
                                    getResources().getString(R.string.StrBudong)};
                            // For these two types "FA" means open and "FB" means closed; any other
                            // value is read as open.
                            if ("FA".equalsIgnoreCase(channel.getInitialstate()))
                            {
                                isClose = false;
                            }
                            else if ("FB".equalsIgnoreCase(channel.getInitialstate()))
                            {
                                isClose = true;
                            }
                            else
                            {
                                isClose = false;
                            }
                        }
                        else
                        {
                            // Other types count as closed only for "00"; any other non-empty state
                            // leaves isClose as it was.
                            if ("00".equalsIgnoreCase(channel.getInitialstate()))
                            {
                                isClose = true;
                            }
                        }

                        if (channel.getChannelType() == group.getChannelType())
                        {
                            break;
                        }
                    }
                }

                // The toggle is off when closed and on otherwise; updateChannelStates later writes
                // the saved states from this toggle.
                if (isClose)
                {
                    toggleSwitch.setToggleOff();
                }
                else
                {
                    toggleSwitch.setToggleOn();
                }

                // Shows the controller resolved above and draws the member list from groupItems.
                controllerText.setText(controllerNames[controllerIndex]);
                refreshChannelList();
            }
            else
            {
                return;
            }
        }
        else
        {
            // Add mode
            groupMode = 0;

            // A new group's id is one more than the value returned by groupDao.getNextGroupId(). It is set
            // before any save, so the image record written below uses this id.
            groupId = groupDao.getNextGroupId() + 1;
            // The new group starts with only its id set; saveGroup and saveChannels fill in the
            // type, controller, name, image and address.
            group = new ChannelGroup();
            group.setChannelGroupId(groupId);
            // 4097 is 0x1001, the same type that saveChannels falls back to when no type is found.
            channelList = channelDao.loadChannelRange(4097, controllerList.get(controllerIndex).getControllerId());

            // Type selection starts at index 0, so picking index 0 in the type drop-down is
            // ignored until another type has been chosen.
            lastTypeId = 0;
            selectedTypeIndex = 0;

            typeText.setText(getString(R.string.channel_controller));

            // The controller names are rebuilt from a second getScenes call, replacing the arrays
            // filled at the top of the method.
            controllerList = controllerDao.getScenes();
            controllerNames = new String[controllerList.size()];
            for (int i = 0; i < controllerList.size(); i++)
            {
                controllerNames[i] = controllerList.get(i).getName();
            }

            // A new group starts with the toggle off; the false argument is passed straight to
            // SwitchButton.
            toggleSwitch.setToggleOff(false);
            controllerText.setText(controllerNames[controllerIndex]);
            refreshChannelList();
        }

        // Runs in add mode, and in edit mode when the early return was not taken, passing the
        // group id and the current description (null in add mode).
        LocalImageSaver saver = new LocalImageSaver(this);
        saver.saveLocalImages(group.getChannelGroupId(), 1, description, "");
    }

    /**
     * Attaches this activity as the click/value listener for UI components.
     */
    private void bindListeners() {
        // The four rows and the add button all route to onClick; DropDownHelper picks come back
        // through onValueResult.
        typeLayout.setOnClickListener(this);
        controllerLayout.setOnClickListener(this);
        shopLayout.setOnClickListener(this);
        imageLayout.setOnClickListener(this);
        findViewById(R.id.kongzhizu_BT).setOnClickListener(this);

        pickerHelper.setCallback(this);
    }

    /**
     * Initializes the custom title bar with left/right text and navigation callbacks.
     */
    private void initTitleBar() {
        titleBar = (TitleBarUI) findViewById(R.id.titlebarUI);
        titleBar.setZhongjianText(getString(R.string.UI_kongzhizu));
        titleBar.setLeftImageResources(R.drawable.back);
        titleBar.setRightTextcolor(getResources().getString(R.string.str_save),
                getResources().getColor(R.color.basestyle), 19);

        // Back and save presses go to HuiluZuActivityCallback, which receives this activity.
        titleBar.setListener(new HuiluZuActivityCallback(HuiluZuActivity.this));
    }

    /** (Re)builds the channel list adapter from the current groupItems. */
    final void refreshChannelList() {
        // Reuses the same channelItems list but builds a new adapter over it on every call.
        if (channelItems == null)
        {
            channelItems = new ArrayList<>();
        }
        else
        {
            channelItems.clear();
        }

        // A null groupItems is replaced with an empty list, so later code can add to it and
        // iterate over it.
        if (groupItems == null)
        {
            groupItems = new ArrayList<>();
        }

        for (int i = 0; i < groupItems.size(); i++)
        {
            Channel channel = channelDao.findChannelById(groupItems.get(i).getChannelId());
            SwitchEntity entity = new SwitchEntity();

            LogUtils.logDebug("sceneChannelItems.get(i).getName()" + groupItems.get(i).getName());

            // Prefers the item name, which loadGroupChannels may have set to the "name(label)"
            // form for backlight passages, and falls back to the channel's own name.
            if (StringUtils.isEmpty(groupItems.get(i).getName()))
            {
                entity.name = channel.getName();
            }
            else
            {
                entity.name = groupItems.get(i).getName();
            }

            // The type is stored as a decimal string; for example, 0x1001 becomes "4097".
            entity.setType("" + channel.getChannelType());
            entity.imageId = channel.getImageid();
            channelItems.add(entity);
        }

        adapter = new HuiluziBeiguangAdapter(this, channelItems);
        listView.setAdapter(adapter);
    }

    /**
     * Validates name and saves the group. Either deletes conflicting relations
     * (if any) or proceeds directly to edit mode.
     */
    final void saveGroup() {
        // The name is trimmed before every check, so "  Hall  " is saved as "Hall".
        String name = nameEdit.getText().toString().trim();
        if (name.length() == 0)
        {
            CustomToast.showCenterToast(this, getString(R.string.input_groupname));
            return;
        }
        // The limit is on the byte length computed by CommonUtils, not on the character count; a
        // name over 20 bytes is cleared and rejected.
        if (CommonUtils.getByteLength(name) > 20)
        {
            CustomToast.showCenterToast(this, getString(R.string.act_add_name_length_limit_warning));
            nameEdit.setText("");
            return;
        }

        // A true result from deleteGroupByName is treated as a name already in use: the toast is
        // shown, the field is cleared and nothing is saved.
        if (groupMode == 0)
        {
            if (groupDao.deleteGroupByName(name))
            {
                CustomToast.showCenterToast(this, getString(R.string.name_exist));
                nameEdit.setText("");
                return;
            }
        }
        else
        {
            // In edit mode the check runs only when the name has really changed; the comparison
            // ignores case, so renaming "Hall" to "hall" skips it.
            if (!groupName.equalsIgnoreCase(name) && groupDao.deleteGroupByName(name))
            {
                CustomToast.showCenterToast(this, getString(R.string.name_exist));
                nameEdit.setText("");
                return;
            }
        }

        // A group with no members is refused.
        if (groupItems == null || groupItems.size() == 0)
        {
            CustomToast.showCenterToast(this, getString(R.string.act_door_sensor_control_hint));
            return;
        }

        // SyncHelper.syncDefault runs before any store write for this save.
        SyncHelper.syncDefault();
        // The name is set on the group before either path, so both the dialog path and
        // saveChannels carry it.
        group.setName(name);

        if (groupMode == 0)
        {
            // Add mode: check for conflicts before saving
            if (groupItems != null)
            {
                List<ChannelGroupItem> items = groupItems;

                // In add mode the conflict check works on whole channels and ignores passages; a
                // non-blank list of names leads to the confirmation dialog with false as the edit
                // flag.
                String deleteMessage = buildDeleteText(items);
                if (!VersionUtil.isBlank(deleteMessage))
                {
                    String fullMsg = "" + deleteMessage;
                    fullMsg += getResources().getString(R.string.str_control_group_delete);
                    showConfirmDialog(fullMsg, items, false);
                }
                else
                {
                    saveChannels(items, false);
                }
            }
        }
        else
        {
            // Edit mode: check for conflicts before saving
            List<ChannelGroupItem> items = groupItems;
            // In edit mode each text is built per channel and passage. buildSceneText and
            // buildSensorText also set hasSceneLink and hasDeviceLink and collect the scene and
            // sensor ids that deleteGroupRelations uses.
            String sceneText = buildSceneText(items);
            String sensorText = buildSensorText(items);
            String zoneText = buildZoneControlText(items);
            String areaText = buildAreaControlText(items);

            // The message order is zone text, area text, scene text, then sensor text, with a
            // space between scene and sensor text when both are present.
            String message = "";
            if (zoneText.length() > 0)
            {
                message += zoneText;
            }
            if (areaText.length() > 0)
            {
                message += areaText;
            }
            if (hasSceneLink)
            {
                message += sceneText;
            }
            if (hasDeviceLink)
            {
                if (hasSceneLink)
                {
                    message += " ";
                }
                message += sensorText;
            }

            // Any relation found sends the items to the confirmation dialog with the edit flag
            // true; otherwise saveChannels runs at once in edit mode.
            if (hasSceneLink || hasDeviceLink || !StringUtils.isEmpty(message))
            {
                message += getResources().getString(R.string.StrTishishanchuKongzhiguanxi);
                showConfirmDialog(message, items, true);
            }
            else
            {
                saveChannels(items, true);
            }
        }
    }

    /**
     * Loads the default channel types and adds one entry for each further
     * color temperature channel type found in the database.
     */
    private void loadChannelTypes() {
        // Starts from the fixed defaults, then scans every channel for color temperature types not
        // yet listed.
        channelTypes = DefaultItemFactory.buildDefaultItems(HuiluZuActivity.this);
        List<Channel> relayChannels = channelDao.getChannelList();
        for (Channel channel : relayChannels)
        {
            // The type is tested as lowercase hex without leading zeros, which is what
            // Integer.toHexString produces.
            String hexConfig = Integer.toHexString(channel.getChannelType());
            if (HexUtils.isColorTemperatureType(hexConfig))
            {
                int[] config = HexUtils.parseColorTemperatureRange(hexConfig);
                if (config != null)
                {
                    // The two parsed values are shown in hundreds of kelvin; for example, {27, 65}
                    // gives "2700K-6500K", and this name is then copied into the new entry.
                    channel.setName(config[0] + "00K-" + config[1] + "00K");

                    // Entries are unique by kind, so several channels of one color temperature
                    // type add a single entry.
                    boolean isNew = true;
                    for (HuiluEntity huiluEntity : channelTypes)
                    {
                        if (huiluEntity.kind == channel.getChannelType())
                        {
                            isNew = false;
                            break;
                        }
                    }
                    if (isNew)
                    {
                        HuiluEntity huiluEntity = new HuiluEntity();
                        huiluEntity.kind = channel.getChannelType();
                        huiluEntity.setName(channel.getName());
                        channelTypes.add(huiluEntity);
                    }
                }
            }
        }
    }
    /**
     * Uses its own DialogHolder2, shown at the bottom; PictureChoiceListener receives this
     * activity and that holder.
     */
    private void showPhotoDialog() {
        DialogHolder2 dialogHolder = new DialogHolder2(this);
        final DialogTupianView dialogTupianView = new DialogTupianView(this);
        dialogTupianView.setClickListener(new PictureChoiceListener(this, dialogHolder));
        dialogHolder.show(dialogTupianView, Gravity.BOTTOM);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result other than RESULT_OK is dropped here, whatever its request code.
        if (resultCode != RESULT_OK)
        {
            return;
        }
        // 10002 and 10001 both lead to a crop: the first from the fixed buf.jpg file on external
        // storage, the second from the Uri returned in data. Exceptions on the 10002 path are
        // swallowed, and nothing is shown.
        if (requestCode == 10002)
        {
            try
            {
                photoUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory() + "/buf.jpg"));
                ImageUtils.cropImage(this, photoUri, true, true);
            }
            catch (Exception e)
            {
            }
        }
        else if (requestCode == 10001)
        {
            if (data != null)
            {
                photoUri = data.getData();
                ImageUtils.cropImage(this, photoUri, true, false);
            }
        }
        else if (requestCode == 10003)
        {
            if (resultCode == RESULT_OK)
            {
                if (data != null)
                {
                    try
                    {
                        // On the crop result the temporary buf.jpg is deleted first; a failure
                        // there only prints the stack trace.
                        File file = new File(Environment.getExternalStorageDirectory() + "/buf.jpg");
                        if (file.isFile())
                        {
                            file.delete();
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                    groupImage = null;

                    // The bitmap comes from the "data" parcelable extra when present, and from
                    // ImageUtils.getSmallBitmap otherwise.
                    Bundle extras = data.getExtras();
                    if (extras != null)
                    {
                        Bitmap photo = extras.getParcelable("data");
                        groupImage = photo;
                    }
                    if (groupImage == null)
                    {
                        groupImage = ImageUtils.getSmallBitmap();
                    }
                    // The photo replaces the icon view, and imageId is reset so that saveChannels
                    // stores the photo rather than a built-in icon.
                    imageView.setVisibility(View.GONE);
                    customImage.setVisibility(View.VISIBLE);
                    customImage.setmSrc(groupImage);
                    imageId = -1;
                }
            }
            else
            {
                if (photoUri != null)
                {
                    ImageUtils.cropImage(this, photoUri, false, false);
                    photoUri = null;
                }
            }
        }
        else if (requestCode == 9996)
        {
            // Picking a built-in icon drops any photo and the stored description, so saving in
            // edit mode removes the old cached image.
            groupImage = null;
            description = null;
            imageView.setVisibility(View.VISIBLE);
            customImage.setVisibility(View.GONE);
            int imageIndex = data.getIntExtra("imposition", -1);
            // With the "qingchu" extra true, the icon reverts to the group type's default and
            // imageId to -1; otherwise an "imposition" index other than -1 becomes imageId and is
            // shown, with fallback type 0.
            if (data.getBooleanExtra("qingchu", false))
            {
                imageId = -1;
                updateGroupIcon(null, group.getChannelType());
            }
            else
            {
                if (imageIndex != -1)
                {
                    imageId = imageIndex;
                    updateGroupIcon("" + imageIndex, 0);
                }
            }
        }
    }
    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.kongzhizu_leixing_LL:
            {
                boolean canEdit = true;

                // In edit mode the type row opens only when every member's channel is a backlight
                // switch, and one other channel blocks it; with no members the loop does nothing
                // and the picker opens.
                if (groupMode == 1)
                {
                    // Edit mode: the type may only change if every channel passes SensorTypes.d
                    for (int i = 0; i < groupItems.size(); i++)
                    {
                        Channel channel = channelDao.findChannelById(groupItems.get(i).getChannelId());
                        if (!SensorTypes.isBacklightSwitch(channel.getChannelType()))
                        {
                            canEdit = false;
                            break;
                        }
                    }
                }
                if (canEdit)
                {
                    showPicker(1);
                }
                break;
            }
            case R.id.kongzhizu_kongzhiqi_LL:
            {
                showPicker(2);
                break;
            }
            case R.id.kongzhizu_BT:
            {
                showAddDialog();
                break;
            }
            case R.id.iamge_LL:
            {
                showPhotoDialog();
                break;
            }
            case R.id.kongzhizu_shangdian_LL:
            {
                showPicker(3);
                break;
            }
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: initViews creates the views and stores that loadGroupData reads, and
        // listeners are bound last, so no click or pick arrives before the data is loaded.
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_xiugaikongzhizu);

        initViews();
        loadGroupData();
        bindListeners();
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 222 is handled here; a grant starts the camera, and other codes go to
        // the superclass.
        if (requestCode == 222)
        {
            // A grant result of 0 is PackageManager.PERMISSION_GRANTED. An empty array, which
            // can happen when the request is cancelled, is treated as a denial.
            if (grantResults.length > 0 && grantResults[0] == 0)
            {
                ImageUtils.startCamera(this);
            }
            else
            {
                CustomToast.showCenterToast(this, getResources().getString(R.string.UI_quanxian_xiangji_tishi));
            }
        }
        else
        {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
    /**
     * Builds a text description of area-based zone control relations
     * for the given channel group items.
     */
    private String buildAreaControlText(List<ChannelGroupItem> groupItems) {
        // For each item, loadDevices is queried with the channel id and passage. Names of items
        // that return records are joined with commas, and a fixed suffix is appended once; the
        // result is empty when nothing matches or the list is null or empty.
        StringBuilder builder = new StringBuilder();
        if (groupItems != null && groupItems.size() > 0)
        {
            for (int i = 0; i < groupItems.size(); i++)
            {
                ChannelGroupItem item = groupItems.get(i);
                List<AreaChannelItem> areaItems = areaLinkDao.loadDevices(item.getChannelId(), item.getPassage());
                if (areaItems != null && areaItems.size() > 0)
                {
                    if (builder.length() == 0)
                    {
                        builder.append(item.getName());
                    }
                    else
                    {
                        builder.append("," + item.getName());
                    }
                }
            }
            if (builder.length() > 0)
            {
                builder.append("被色温区域控制  ");
            }
        }
        return builder.toString();
    }

    /**
     * Builds a text description of zone-based control relations for the given
     * channel group items.
     */
    private String buildZoneControlText(List<ChannelGroupItem> groupItems) {
        // Follows the same pattern as buildAreaControlText but uses zoneLinkDao.listByKey and its
        // own suffix; for example, members A and B that both have records give "A,B" plus the
        // suffix.
        StringBuilder builder = new StringBuilder();
        if (groupItems != null && groupItems.size() > 0)
        {
            for (int i = 0; i < groupItems.size(); i++)
            {
                ChannelGroupItem item = groupItems.get(i);
                List<AreaChannelItem> zoneItems = zoneLinkDao.listByKey(item.getChannelId(), item.getPassage());
                if (zoneItems != null && zoneItems.size() > 0)
                {
                    if (builder.length() == 0)
                    {
                        builder.append(item.getName());
                    }
                    else
                    {
                        builder.append("," + item.getName());
                    }
                }
            }
            if (builder.length() > 0)
            {
                builder.append("被区域控制  ");
            }
        }
        return builder.toString();
    }

    /**
     * Builds a text description of scene-based control relations for the given
     * channel group items.
     */
    private String buildSceneText(List<ChannelGroupItem> groupItems) {
        // For each member with scene records, appends its name, a fixed label, the comma-separated
        // scene names from sceneNameDao and a closing label; the result is empty when no member
        // has any.
        StringBuilder builder = new StringBuilder();
        if (groupItems != null)
        {
            for (int i = 0; i < groupItems.size(); i++)
            {
                ChannelGroupItem item = groupItems.get(i);
                List<SceneChannelItem> sceneItems = sceneLinkDao.getRecordsByKey(item.getChannelId(), item.getPassage());
                if (sceneItems != null && sceneItems.size() > 0)
                {
                    // saveGroup and deleteGroupRelations rely on these side effects: the flag adds
                    // this text to the message, and the ids are later checked for deletion.
                    hasSceneLink = true;
                    builder.append(item.getName());
                    builder.append("被场景");
                    for (int j = 0; j < sceneItems.size(); j++)
                    {
                       SceneChannelItem sceneItem = sceneItems.get(j);
                        // Ids are appended without a duplicate check, so a scene linked to two
                        // members is listed twice.
                        sceneIds.add(sceneItem.getSceneId());
                        builder.append(sceneNameDao.getWithDetails(sceneItem.getSceneId()).getName());
                        if (j < sceneItems.size() - 1)
                        {
                            builder.append("，");
                        }
                    }
                    builder.append("控制, ");
                }
            }
        }
        return builder.toString();
    }

    /**
     * Builds a text description of switch/schedule/door-card control
     * relations for the given channel group items.
     */
    private String buildSensorText(List<ChannelGroupItem> groupItems) {
        // Gathers, per member, the names of sensors in matching control programs, split into
        // schedule-type and other sensors, plus door cards found by channel id. It writes one
        // labelled segment for each kind that is not empty.
        StringBuilder builder = new StringBuilder();
        if (groupItems != null)
        {
            List<String> sensorActions = new ArrayList<>();
            List<String> scheduleActions = new ArrayList<>();
            // Programs are loaded once and then scanned again for every member.
            List<ControlProgram> controlPrograms = linkageDao.getMatches();

            for (int i = 0; i < groupItems.size(); i++)
            {
                ChannelGroupItem item = groupItems.get(i);
                // The two name lists are reused and cleared per member, so each member's segments
                // list only its own sensors.
                sensorActions.clear();
                scheduleActions.clear();

                for (ControlProgram program : controlPrograms)
                {
                    if (program.getChannels() != null && program.getChannels().size() > 0)
                    {
                        for (int j = 0; j < program.getChannels().size(); j++)
                        {
                            // A program matches when one of its channel entries has channelType
                            // below 2 and groupId equal to the member's channel id, and, unless
                            // the member has no passage, the same passage ignoring case.
                            if (program.getChannels().get(j).getChannelType() < 2
                                    && program.getChannels().get(j).getGroupId() == item.getChannelId()
                                    && (item.getPassage() == null
                                    || item.getPassage().equalsIgnoreCase(program.getChannels().get(j).getPassage())))
                            {
                                // Every sensor in a matching program sets hasDeviceLink, whatever
                                // its type.
                                List<ControlMatchSensorItem> sensorItems = program.getMatchItems();
                                for (int k = 0; k < sensorItems.size(); k++)
                                {
                                    hasDeviceLink = true;
                                    ControlMatchSensorItem sensorItem = sensorItems.get(k);
                                    Sensor sensor = sensorDao.getSensor(sensorItem.getSensorId());
                                    int type = sensor.getType();
                                    // Types 0x311, 0x312, 0x315 and 0x301 to 0x306 count as
                                    // schedules, and their ids go to sensorIds; all other types
                                    // count as switches, and their ids are not recorded.
                                    if (type == 0x311 || type == 0x312 || type == 0x315)
                                    {
                                        scheduleActions.add(sensor.getName());
                                        sensorIds.add(sensor.getSensorId());
                                        continue;
                                    }
                                    switch (type)
                                    {
                                        case 0x301:
                                        case 0x302:
                                        case 0x303:
                                        case 0x304:
                                        case 0x305:
                                        case 0x306:
                                        {
                                            scheduleActions.add(sensor.getName());
                                            sensorIds.add(sensor.getSensorId());
                                            break;
                                        }
                                        default:
                                        {
                                            sensorActions.add(sensor.getName());
                                            break;
                                        }
                                    }
                                }
                                // Stops at the first matching channel entry, so a program is
                                // counted once per member.
                                break;
                            }
                        }
                    }
                }

                // Door card controls
                List<DeviceInfo> deviceInfoList = doorCardDao.findByChannelId(item.getChannelId());
                // Door cards are looked up by channel id alone, so every passage of a channel
                // reports the same cards.
                if (deviceInfoList != null && deviceInfoList.size() > 0)
                {
                    this.hasDeviceLink = true;
                    builder.append(item.getName());
                    builder.append("被门卡");
                    for (int j = 0; j < deviceInfoList.size(); j++)
                    {
                        DeviceInfo deviceInfo = deviceInfoList.get(j);
                        builder.append(deviceInfo.getSerialNumber());
                        if (j < deviceInfoList.size() - 1)
                        {
                            builder.append("，");
                        }
                    }
                    builder.append("控制, ");
                }

                // Sensor (switch) control relations
                List<String> switchList = StringUtils.distinct(sensorActions);
                // Duplicates are removed by StringUtils.distinct before joining; for example, two
                // programs that use switch S list S once.
                if (switchList != null && switchList.size() > 0)
                {
                    builder.append(item.getName());
                    builder.append("被开关");
                    for (int j = 0; j < switchList.size(); j++)
                    {
                        builder.append(switchList.get(j));
                        if (j < switchList.size() - 1)
                        {
                            builder.append("，");
                        }
                    }
                    builder.append("控制,");
                }

                // Schedule control relations
                List<String> scheduleList = StringUtils.distinct(scheduleActions);
                if (scheduleList != null && scheduleList.size() > 0)
                {
                    builder.append(item.getName());
                    builder.append("被定时器");
                    for (int j = 0; j < scheduleList.size(); j++)
                    {
                        builder.append(scheduleList.get(j));
                        if (j < scheduleList.size() - 1)
                        {
                            builder.append("，");
                        }
                    }
                    builder.append("控制, ");
                }
            }
        }
        return builder.toString();
    }
    /**
     * Builds a text listing the channels that already have control relations.
     */
    private String buildDeleteText(List<ChannelGroupItem> groupItems) {
        // Used in add mode. Checks go by channel id only, and the first kind of relation found for
        // a member (scene, then zone, then area, then sensor programs) is enough to list it.
        StringBuffer result = new StringBuffer();
        this.conflictNames = new ArrayList<>();
        List<ControlProgram> controlPrograms = linkageDao.getMatches();

        for (int i = 0; i < groupItems.size(); i++)
        {
            ChannelGroupItem item = groupItems.get(i);

            // Check scene control
            List<SceneChannelItem> sceneItems = sceneLinkDao.getRecordsByChannel(item.getChannelId());
            // Each name is added once; continue skips the remaining checks for this member.
            if (sceneItems != null && sceneItems.size() > 0)
            {
                if (!conflictNames.contains(item.getName()))
                {
                    conflictNames.add("" + item.getName());
                }
                continue;
            }

            // Check zone control
            List<AreaChannelItem> zoneItems = zoneLinkDao.listByOwner(item.getChannelId());
            if (zoneItems != null && zoneItems.size() > 0)
            {
                if (!conflictNames.contains(item.getName()))
                {
                    conflictNames.add("" + item.getName());
                }
                continue;
            }

            // Check area control
            List<AreaChannelItem> areaItems = areaLinkDao.loadDevicesByPassage(item.getChannelId());
            if (areaItems != null && areaItems.size() > 0)
            {
                if (!conflictNames.contains(item.getName()))
                {
                    conflictNames.add("" + item.getName());
                }
                continue;
            }

            // Check sensor control programs
            for (ControlProgram program : controlPrograms)
            {
                if (program.getChannels() == null || program.getChannels().size() <= 0)
                {
                    continue;
                }
                for (int j = 0; j < program.getChannels().size(); j++)
                {
                    // Unlike buildSensorText, any channel entry with the member's id counts here,
                    // with no type or passage condition, provided the program has at least one
                    // match item.
                    if (program.getChannels().get(j).getGroupId() == item.getChannelId())
                    {
                        List<ControlMatchSensorItem> sensorItems = program.getMatchItems();
                        if (sensorItems != null && sensorItems.size() > 0
                                && !conflictNames.contains(item.getName()))
                        {
                            conflictNames.add("" + item.getName());
                        }
                        break;
                    }
                }
            }
        }

        // Build the name list string
        for (String name : conflictNames)
        {
            // Names are joined with a full-width comma and followed by a resource string and a
            // comma; with no conflicts the result is an empty string, which saveGroup reads as no
            // conflict.
            if (VersionUtil.isBlank(result.toString()))
            {
                result.append(name);
            }
            else
            {
                result.append("，" + name);
            }
        }

        if (!VersionUtil.isBlank(result.toString()))
        {
            result.append(this.getResources().getString(R.string.str_existing_control_relationship) + "，");
        }

        return "" + result.toString();
    }
    @Override
    public void onValueResult(Object value) {
        // The DropDownHelper result is a map: "viewid" names the drop-down's text view and "id" is
        // the chosen index; a missing key throws on unboxing.
        Map<String, Object> param = (Map<String, Object>) value;
        int viewId = (Integer) param.get("viewid");
        int selectedIndex = (Integer) param.get("id");
        switch (viewId)
        {
            case R.id.kongzhizu_leixing_TV:
            {
                selectedTypeIndex = selectedIndex;
                // Choosing the same type index again does nothing; lastTypeId holds an index here,
                // not a type value.
                if (lastTypeId == selectedTypeIndex)
                {
                    return;
                }
                // A new type empties the member list and redraws it before reloading channelList
                // for the type's kind on the current controller, so members of the old type are
                // dropped.
                groupItems.clear();
                refreshChannelList();
                lastTypeId = selectedTypeIndex;
                if (selectedIndex < channelTypes.size())
                {
                    HuiluEntity entity = channelTypes.get(selectedIndex);
                    updateGroupIcon(null, entity.kind);
                    channelList = channelDao.loadChannelRange(entity.kind,
                            controllerList.get(this.controllerIndex).getControllerId());
                }
                break;
            }
            case R.id.kongzhizu_kongzhiqi_TV:
            {
                // Choosing the current controller again does nothing.
                if (this.controllerIndex == selectedIndex)
                {
                    return;
                }
                this.controllerIndex = selectedIndex;
                // The type comes from the current type index, so a type picked earlier carries
                // over to the new controller.
                int channelType = channelTypes.get(selectedTypeIndex).kind;
                if (groupMode == 0)
                {
                    channelList = channelDao.loadChannelRange(channelType,
                            controllerList.get(controllerIndex).getControllerId());
                }
                else if (groupMode == 1)
                {
                    // In edit mode, moving away from the group's original controller only shows a
                    // warning; controllerIndex is already updated, but channelList is not reloaded
                    // on this path.
                    if (initialControllerIndex != controllerIndex)
                    {
                        showGroupWarning(controllerList.get(controllerIndex).getControllerId());
                    }
                    else
                    {
                        channelList = channelDao.loadChannelRange(channelType,
                                controllerList.get(controllerIndex).getControllerId());
                    }
                }
                break;
            }
        }
    }

    /**
     * Removes or updates relations when saving a channel group with deletions.
     */
    private void deleteGroupRelations(List<ChannelGroupItem> groupItems, boolean isEdit) {
        // Writes the new channel states first, then removes the members' zone, area, door card,
        // color temperature and scene relations. It then prunes the sensors and scenes collected
        // by the text builders and ends in saveChannels, which finishes the activity.
        updateChannelStates(isEdit);

        if (groupItems != null)
        {
            for (ChannelGroupItem item : groupItems)
            {
                int itemChannelId = item.getChannelId();
                String passage = item.getPassage();
                LogUtils.logDebug("Passage==dd=" + passage);

                // Clean up zone / area / door card / linkage control relations
                zoneLinkDao.setPassage(itemChannelId, passage);
                areaLinkDao.updateDevice(itemChannelId, passage);
                doorCardDao.deleteByChannelId(itemChannelId);

                // For each color temperature relation of this channel and passage whose channel
                // has mode 1, the match and the sensor under that channel id are deleted as well.
                List<ChannelRelation> relations = relationDao.getColorTempsByKey(itemChannelId, passage);
                for (int i = 0; i < relations.size(); i++)
                {
                    ChannelRelation relation = relations.get(i);
                    if (relationDao.getColorTempMode(relation.getChannelId()) == 1)
                    {
                        linkageDao.deleteMatch(relation.getChannelId());
                        linkageHelper.deleteSensor(relation.getChannelId());
                    }
                }

                // Scene records and color temperature relations are removed only after the loop
                // above has read them.
                sceneLinkDao.deleteRecords(itemChannelId, passage);
                relationDao.removeColorTempByKey(itemChannelId, passage);
            }
        }

        // -----------------------------------------------------------------------
        // Clean up related sensors
        // -----------------------------------------------------------------------
        if (this.sensorIds != null && this.sensorIds.size() > 0)
        {
            for (int sensorId : this.sensorIds)
            {
                // A collected sensor is deleted only when getChannelMap returns null for it.
                if (linkageDao.getChannelMap(sensorId) == null)
                {
                    sensorDao.deleteById(sensorId);
                }
            }
        }

        // -----------------------------------------------------------------------
        // Clean up orphaned scenes
        // -----------------------------------------------------------------------
        if (this.sceneIds != null && this.sceneIds.size() > 0)
        {
            for (int sceneId : this.sceneIds)
            {
                // Scene ids 1 and 2 are never deleted here.
                if (sceneId != 1 && sceneId != 2)
                {
                    // Only delete scenes that have no remaining channel items
                    List<SceneChannelItem> sceneChannelItems = sceneLinkDao.getRecordsByMatch(sceneId);
                    // A scene is removed only when no channel records remain for it; its shortcut
                    // is then updated, and ChangyongFragment.dataLoaded is set to true.
                    if (sceneChannelItems == null || sceneChannelItems.size() == 0)
                    {
                        sceneNameDao.deleteById(sceneId);
                        eventDispatcher.update(
                                new ShortCut(sceneId, Constants.TYPE_SCENE));
                        ChangyongFragment.dataLoaded = true;
                    }
                }
            }
        }

        // -----------------------------------------------------------------------
        // Proceed to edit / save groups
        // -----------------------------------------------------------------------
        saveChannels(groupItems, isEdit);
    }

    /**
     * Shows the group icon.
     *
     * @param imageId       custom image ID string, or null to use default
     * @param fallbackType  fallback channel hex type for icon resolution
     */
    private void updateGroupIcon(String imageId, int fallbackType) {
        try
        {
            // A non-blank imageId must parse as an integer for the light icon lookup; otherwise
            // the icon comes from the channel type. Any exception, such as one from a non-numeric
            // id, is swallowed and the previous icon stays.
            if (imageView != null && !VersionUtil.isBlank(imageId))
            {
                ImageCache cache = new ImageCache(this);
                int resId = cache.getLightIcon(Integer.parseInt(imageId));
                imageView.setImageResource(resId);
            }
            else
            {
                int resId = DeviceIconResolver.getDeviceIcon(fallbackType);
                imageView.setImageResource(resId);
            }
        }
        catch (Exception e)
        {
        }
    }

    /**
     * Updates the on/off state (initial state) of each channel in the group.
     *
     * @param isEdit whether the selected controller is also assigned to the channels and group
     */
    private void updateChannelStates(boolean isEdit) {
        // Maps a channel id to its state string as built so far, so that several passages of one
        // backlight channel all edit the same string.
        Map<Integer, String> passageMap = new HashMap<>();
        for (ChannelGroupItem groupItem : groupItems)
        {
            Channel channel = channelDao.findChannelById(groupItem.getChannelId());

            if (SensorTypes.isBacklightSwitch(channel.getChannelType()))
            {
                String initialstate;
                if (!passageMap.containsKey(groupItem.getChannelId()))
                {
                    initialstate = channel.getInitialstate();
                    // The first time a channel is seen, its stored state is read and widened to
                    // eight characters as in loadGroupData; later items continue from the map.
                    if (initialstate.length() < 8)
                    {
                        initialstate = "FF".equalsIgnoreCase(initialstate)
                                ? BitmaskUtil.buildMaskString(channel.getChannelType(), true, 0)
                                : "00000000";
                    }
                }
                else
                {
                    initialstate = passageMap.get(groupItem.getChannelId());
                }

                // Multi-passage channel: set the character for the given passage
                String passageStr = groupItem.getPassage();
                int intPass = 1;
                try
                {
                    if (!StringUtils.isEmpty(passageStr))
                    {
                        // The passage is parsed as hex with a default of 1; for example, passage 3
                        // on "00000000" with the toggle on and an empty
                        // ConfigStore.getBeiguangState() yields "00000C00".
                        intPass = Integer.parseInt(passageStr, 16);
                    }
                }
                catch (Exception e)
                {
                    intPass = 1;
                }

                // With the toggle off, "0" is written; with it on, ConfigStore.getBeiguangState()
                // is written, or "C" when that is empty.
                String targetBit = "0";
                if (toggleSwitch.isToggleOn())
                {
                    targetBit = StringUtils.isEmpty(ConfigStore.getBeiguangState()) ? "C" : ConfigStore.getBeiguangState();
                }
                StringBuffer sb = new StringBuffer(initialstate);
                sb.replace(sb.length() - intPass, sb.length() - intPass + 1, targetBit);
                initialstate = sb.toString();
                passageMap.put(groupItem.getChannelId(), initialstate);
                channel.setInitialstate(initialstate);
            }
            else if (channel.getChannelType() == 0x1011 || channel.getChannelType() == 0x1007)
            {
                // For types 0x1011 and 0x1007, on writes "FA" and off writes "FB".
                if (toggleSwitch.isToggleOn())
                {
                    channel.setInitialstate("FA");
                }
                else if (!toggleSwitch.isToggleOn())
                {
                    channel.setInitialstate("FB");
                }
                else
                {
                    channel.setInitialstate("00");
                }
            }
            else
            {
                // Other channel types
                channel.setInitialstate(toggleSwitch.isToggleOn() ? "FF" : "00");
            }

            // pushed_ret is set to -1 on every member before its channel is written back.
            channel.setPushed_ret(-1);
            channelDao.updateChannel(channel);

            // When isEdit is true and controllerIndex is in range, the group and each member
            // channel are moved to the chosen controller.
            if (isEdit)
            {
                Controller controller = null;
                if (controllerList != null && controllerList.size() > controllerIndex)
                {
                    controller = controllerList.get(controllerIndex);
                }
                if (controller != null)
                {
                    group.setControllerId(controller.getControllerId());
                    channelDao.moveChannelToController(channel.getChannelId(), controller.getControllerId());
                }
            }
        }
    }

    /**
     * The items and the edit flag are handed to ChangyongConfirmListener together with this
     * activity.
     */
    public void showConfirmDialog(String message, List<ChannelGroupItem> groupItems, boolean isEdit) {
      TianjiachangyongDialogView dialogView =  new TianjiachangyongDialogView(this, message, null);

        final List<ChannelGroupItem> finalItems = groupItems;
        final boolean finalIsEdit = isEdit;
        dialogView.setClick_Listener(new ChangyongConfirmListener(this, finalItems, finalIsEdit));
        dialogManager.show(dialogView);
    }

    final void saveChannels(List<ChannelGroupItem> groupItems, boolean isEdit) {
        // Channel states are written before the group record.
        updateChannelStates(isEdit);

        // Resolve channel type from channels in the group
        int channelType = group.getChannelType();
        // The group type is the type of the first channelList entry that is not a backlight
        // switch; when there is none, the group's current type stays, and a type of 0 becomes
        // 0x1001.
        for (int i = 0; i < channelList.size(); i++)
        {
            if (!SensorTypes.isBacklightSwitch(channelList.get(i).getChannelType()))
            {
                channelType = channelList.get(i).getChannelType();
                break;
            }
        }
        if (channelType == 0)
        {
            channelType = 0x1001;
        }
        group.setChannelType(channelType);

        // The controller id is taken from the first channelList entry, replacing any value that
        // updateChannelStates set.
        if (channelList.size() > 0)
        {
            group.setControllerId(channelList.get(0).getControllerId());
        }

        // Clean up old image if user cleared it
        if (isEdit && description == null)
        {
            // In edit mode a null description means no custom image is kept, so any cached image
            // under the old description is deleted and the description is emptied.
            ImageCache cache = new ImageCache(this);
            if (cache.hasImage(group.getDescription(), 1))
            {
                cache.deleteImage(group.getDescription(), 1);
            }
            group.setDescription("");
        }

        // Store image selection
        if (imageId != -1)
        {
            // imageid holds the built-in icon index as a string, or an empty string when none is
            // chosen.
            group.setImageid("" + imageId);
        }
        else
        {
            group.setImageid("");
        }

        // Save new custom image
        String imagePath = null;
        // A new photo is saved through ImageUtils.saveBitmap; if that returns a path, the path
        // becomes the description and imageid is cleared, so a photo takes the place of an icon.
        if (groupImage != null)
        {
            imagePath = ImageUtils.saveBitmap(this, groupImage, 1);
        }
        if (imagePath != null)
        {
            group.setDescription(imagePath);
            group.setImageid("");
        }

        // A virtual address is generated only when the group has none, so an edited group keeps
        // the one it has.
        if (StringUtils.isEmpty(group.getVirtualaddr()))
        {
            String virtualAddr = CodeGenerator.generateCode();
            group.setVirtualaddr(virtualAddr);
        }

        // -----------------------------------------------------------------------
        // Persist group and group-items to database
        // -----------------------------------------------------------------------
        if (isEdit)
        {
            // Edit mode: reset states on removed channels, re-add new items, update group
            List<ChannelGroupItem> existingItems = groupItemDao.loadPrograms(group.getChannelGroupId());
            // Stored items whose channel id is absent from the new list get pushed_ret -1;
            // matching is by channel id only, so a channel kept under another passage is not
            // treated as removed.
            for (int i = 0; i < existingItems.size(); i++)
            {
                ChannelGroupItem existingItem = existingItems.get(i);
                int existingChannelId = existingItem.getChannelId();
                boolean isRemoved = true;
                for (ChannelGroupItem newItem : groupItems)
                {
                    if (existingChannelId == newItem.getChannelId())
                    {
                        isRemoved = false;
                        break;
                    }
                }
                if (isRemoved)
                {
                    Channel channel = channelDao.findChannelById(existingChannelId);
                    channel.setPushed_ret(-1);
                    channelDao.updateChannel(channel);
                }
            }
            // All stored items for the group are deleted, and the full new list is written below,
            // so the update replaces the items rather than merging them.
            groupItemDao.deleteProgramsByGroup(groupId);
            groupDao.updateGroup(group);
            eventDispatcher.resetAll();
        }
        else
        {
            // Add mode: insert new group
            groupDao.saveGroup(group);
        }

        // Clear zone/area relations and save each group item
        for (ChannelGroupItem groupItem : groupItems)
        {
            int groupChannelId = groupItem.getChannelId();
            String passage = groupItem.getPassage();
            // Each item's zone and area relations are cleared through the same calls that
            // deleteGroupRelations uses, before the item is saved.
            zoneLinkDao.setPassage(groupChannelId, passage);
            areaLinkDao.updateDevice(groupChannelId, passage);
            groupItemDao.saveProgram(groupItem);
        }

        // imagePath is null unless a new photo was saved on this call.
        LocalImageSaver saver = new LocalImageSaver(this);
        saver.saveLocalImages(group.getChannelGroupId(), 1, imagePath, "");

        // The caller gets RESULT_OK and the screen closes, which ends the save path.
        setResult(RESULT_OK);
        finish();
    }
    /**
     * Opens the passage chooser for one channel in its own DialogHolder; PassageSelectListener
     * receives that holder, the channel, the add-channel dialog and the row position.
     */
    final void showBeiguangDialog(Channel channel, TianjiahuiluDialogView dialogView, int position) {
        final Channel finalChannel = channel;
        final DialogHolder dialogHolder = new DialogHolder(this);
        BeiguangXuanzeView beiguangXuanzeView = new BeiguangXuanzeView(this, channel);
        beiguangXuanzeView.setOnclickQuedingquxiaoListener(new PassageSelectListener(this, dialogHolder, finalChannel, dialogView, position));
        dialogHolder.show(beiguangXuanzeView);
    }
}
