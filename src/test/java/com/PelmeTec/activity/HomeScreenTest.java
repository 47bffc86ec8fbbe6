package com.PelmeTec.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.GridView;
import android.widget.TextView;

import app.connection.ConnectionManager;
import app.protocol.CommClient;
import app.state.AppConfig;
import app.store.ConfigStore;
import app.store.ControlManager;
import app.store.ChannelManager2;
import app.store.SceneManager2;
import com.PelmeTec.bangzhu.BangzhuActivity;
import com.PelmeTec.bangzhu.YindaoActivity;
import com.PelmeTec.fagment.DengguangFragment;
import com.PelmeTec.shezhi.StandIn;
import com.PelmeTec.shezhi.ShezhiActivity;
import com.PelmeTec.shezhi.didian.DidianListActivity;
import com.PelmeTec.shezhi.dingshiqi.DingshiqiListActivity;
import com.PelmeTec.shezhi.kaiguan.KaiguanListActivity;
import com.PelmeTec.ui.TitleBarUI;
import com.belvira.entity.changyong_entity;
import com.PelmeTec.view.DengguangItemView;
import com.belvira.icontrol.utilities.DatabaseManager;
import com.belvira.tools.PrefsUtil;
import com.pelmetec.R;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import stubs.cloud.CloudStub;
import stubs.controller.ControllerStub;

/**
 * The home screen's pages against the controller stand-in on UDP loopback, bound from the search
 * list as a new user binds it, with its project of one controller, a room with a switch and a
 * dimmer, and a scene downloaded. The home screen is never destroyed: that ends the process.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

    static final String PROJECT = """
            <?xml version="1.0" encoding="GB2312"?>
            <Configurations version="0000000120261213" xmlns="http://www.lighting.example">
              <ControllerDefList>
                <ControllerDef id="1" name="一楼控制器" description="" ip="127.0.0.1" port="10010" password="172168" address="A1B2C3D4" default="yes"/>
              </ControllerDefList>
              <ChannelDefList>
                <ChannelDef id="2" name="吊灯" description="" type="1001" netid="1" address="A1B2C4D4" controllerid="1" initialstate="00" forward="0"/>
                <ChannelDef id="3" name="筒灯" description="" type="1005" netid="1" address="A1B2C5D4" controllerid="1" initialstate="00" forward="0"/>
                <ChannelDef id="5" name="色温灯" description="" type="12FF" netid="1" address="A1B2C7D4" controllerid="1" initialstate="00" forward="0"/>
              </ChannelDefList>
              <CtAreaDefList>
                <CtAreaDef id="1" name="客厅色温" description="" display="yes" initialct="27" virtualaddr="11223344">
                  <ChannelList>
                    <Channel refid="3"/>
                  </ChannelList>
                  <ControllingSensors/>
                </CtAreaDef>
              </CtAreaDefList>
              <SceneList>
                <Scene id="3" name="会客" description="" enabled="yes" imageid="2" virtualaddr="55667788">
                  <ChannelList>
                    <Channel refid="2" state="FF"/>
                    <Channel refid="3" state="50"/>
                  </ChannelList>
                  <ControllingSensors/>
                </Scene>
              </SceneList>
              <AreaList>
                <Area id="1" name="客厅" description="" display="yes" virtualaddr="99AABBCC">
                  <ChannelList>
                    <Channel refid="2"/>
                    <Channel refid="3"/>
                    <Channel refid="5"/>
                  </ChannelList>
                  <ControllingSensors/>
                </Area>
              </AreaList>
            </Configurations>
            """;

    Application app;
    ControllerStub stub;
    ShouYeActivity home;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        freshSingletons();
        AppConfig.loggedIn = false;
        AppConfig.retryCount = 0;
        // the pages' load flags are static and outlive the screen of the test before
        DengguangFragment.dataReady = false;
        com.PelmeTec.fagment.ChangyongFragment.dataLoaded = false;
        com.PelmeTec.fagment.ChangjingFragment.dirty = false;
        if (AppConfig.stringCache != null) {
            AppConfig.stringCache.clear();
        }
        PrefsUtil.putBoolean(app, "ISYINDAO", true);
        stub = new ControllerStub("127.0.0.1", "A1B2C3D4");
        stub.load(PROJECT);
        StandIn.bind(stub);
    }

    /** Drops the singletons that hold the controller link and the databases of the test before. */
    static void freshSingletons() throws Exception {
        for (Class<?> cls : new Class<?>[] {ControlManager.class, CommClient.class, ConnectionManager.class,
                DatabaseManager.class, app.dao.DatabaseManager.class}) {
            Field f = cls.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
        Field store = ConfigStore.class.getDeclaredField("appContext");
        store.setAccessible(true);
        store.set(null, null);
    }

    @After
    public void tearDown() throws Exception {
        // the screen's timers and threads outlive the test; a failure in one of them after the
        // test is printed rather than handed to the app's crash handler, which ends the process
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> e.printStackTrace());
        release(home);
        stub.stop();
        ConnectionManager.getInstance().closeAll();
        ConnectionManager.getInstance().reset();
        freshSingletons();
        app.deleteDatabase("iControl");
        app.deleteDatabase("didian");
    }

    /** The home screen cannot be destroyed (that ends the process): keep it from reacting to the next test. */
    static void release(ShouYeActivity home) {
        if (home == null) {
            return;
        }
        EventBus.getDefault().unregister(home);
        if (home.handler != null) {
            home.handler.removeCallbacksAndMessages(null);
        }
        home.uiHandler.removeCallbacksAndMessages(null);
        ShouYeActivity.instance = null;
    }

    /**
     * Moves the clock on in 10 ms steps, running what falls due at each: the pull-down frame's
     * scroll animation posts itself until its time is up, so a looper idled at one instant never
     * empties.
     */
    static void step(int ms) {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        for (int t = 0; t < ms; t += 10) {
            ShadowSystemClock.advanceBy(Duration.ofMillis(10));
            for (int k = 0; k < 100 && !looper.isIdle(); k++) {
                looper.runOneTask();
            }
        }
    }

    /** Runs the main looper until the condition holds or 15 s pass. */
    static boolean waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 150 && !done.getAsBoolean(); i++) {
            step(100);
            Thread.sleep(100);
        }
        return done.getAsBoolean();
    }

    ShouYeActivity startHome() throws InterruptedException {
        home = Robolectric.buildActivity(ShouYeActivity.class).setup().get();
        // the pull-down frame scrolls by reposting itself until its time is up, which a looper
        // idled at one instant never reaches: let it jump
        PtrClassicFrameLayout frame = home.findViewById(R.id.view_pager_ptr_frame);
        frame.setDurationToClose(0);
        frame.setDurationToCloseHeader(0);
        step(500);
        return home;
    }

    /** The grid cell of the named channel in the lighting page's rooms, or null. */
    static View lightingCell(String name) {
        View list = DengguangFragment.instance.getView().findViewById(R.id.listivew_LV);
        for (int i = 0; i < ((android.view.ViewGroup) list).getChildCount(); i++) {
            GridView grid = ((DengguangItemView) ((android.view.ViewGroup) list).getChildAt(i)).findViewById(R.id.changyong_lv);
            for (int j = 0; j < grid.getAdapter().getCount(); j++) {
                View cell = grid.getAdapter().getView(j, null, grid);
                if (name.equals(((TextView) cell.findViewById(R.id.mingcheng_tv)).getText().toString())) {
                    return cell;
                }
            }
        }
        return null;
    }

    static boolean shownOn(View cell) {
        return ((TextView) cell.findViewById(R.id.mingcheng_tv)).getCurrentTextColor() == cell.getResources().getColor(R.color.bi_282828);
    }

    static void tapLighting(String name) {
        View list = DengguangFragment.instance.getView().findViewById(R.id.listivew_LV);
        for (int i = 0; i < ((android.view.ViewGroup) list).getChildCount(); i++) {
            GridView grid = ((DengguangItemView) ((android.view.ViewGroup) list).getChildAt(i)).findViewById(R.id.changyong_lv);
            for (int j = 0; j < grid.getAdapter().getCount(); j++) {
                View cell = grid.getAdapter().getView(j, null, grid);
                if (name.equals(((TextView) cell.findViewById(R.id.mingcheng_tv)).getText().toString())) {
                    grid.performItemClick(cell, j, j);
                    return;
                }
            }
        }
        throw new AssertionError(name + " not on the lighting page");
    }

    @Test
    public void lightingPageSwitchesAChannelOnAtTheController() throws Exception {
        ShouYeActivity home = startHome();
        assertTrue("lighting page not filled", waitFor(() -> lightingCell("吊灯") != null && !home.ptrFrame.isRefreshing()));
        assertTrue(!shownOn(lightingCell("吊灯")));

        tapLighting("吊灯");
        assertTrue("switch not sent", waitFor(() -> stub.channels.get(2).state != 0));
        assertTrue("row not shown on", shownOn(lightingCell("吊灯")));
        // the page reloads on the switch without starting a state query of its own, whose answer
        // could come from before the switch and turn the row off again
        for (int i = 0; i < 30; i++) {
            step(100);
            Thread.sleep(100);
            assertTrue("the page started a refresh by itself", !home.ptrFrame.isRefreshing());
        }
        assertTrue("row turned off again", shownOn(lightingCell("吊灯")));
    }

    ShouYeActivity startLoadedHome() throws InterruptedException {
        ShouYeActivity home = startHome();
        assertTrue("lighting page not filled", waitFor(() -> lightingCell("吊灯") != null && !home.ptrFrame.isRefreshing()));
        return home;
    }

    /** Clicks the cell of the named item in a page's grid (its root carries the click handler). */
    static void tapGrid(GridView grid, String name, boolean asItem) {
        for (int j = 0; j < grid.getAdapter().getCount(); j++) {
            View cell = grid.getAdapter().getView(j, null, grid);
            if (name.equals(((TextView) cell.findViewById(R.id.mingcheng_tv)).getText().toString())) {
                if (asItem) {
                    grid.performItemClick(cell, j, j);
                } else {
                    cell.performClick();
                }
                return;
            }
        }
        throw new AssertionError(name + " not in the grid");
    }

    static GridView pageGrid(ShouYeActivity home, int page) {
        home.viewPager.setCurrentItem(page);
        step(300);
        return home.fragmentList.get(page).getView().findViewById(R.id.changyong_lv);
    }

    @Test
    public void scenesPageSendsTheTappedSceneAndTheControllerSetsItsChannels() throws Exception {
        ShouYeActivity home = startLoadedHome();
        GridView grid = pageGrid(home, 3);
        assertTrue("no scenes shown", waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0));
        tapGrid(grid, "会客", false);
        assertTrue("scene not applied", waitFor(() -> stub.channels.get(2).state == 0xFF && stub.channels.get(3).state == 0x50));
    }

    @Test
    public void colourTemperaturePageSwitchesItsAreaOnAtTheController() throws Exception {
        ShouYeActivity home = startLoadedHome();
        home.viewPager.setCurrentItem(2);
        step(300);
        GridView list = home.fragmentList.get(2).getView().findViewById(R.id.listivew_LV);
        assertTrue("no areas shown", waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1));
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("客厅色温", ((TextView) row.findViewById(R.id.changyongitem_name_TV)).getText().toString());
        row.findViewById(R.id.Mybutton).findViewById(R.id.back_LL).performClick();
        assertTrue("area not switched on", waitFor(() -> stub.channels.get(3).state != 0));
    }

    @Test
    public void pullToRefreshReadsTheControllerStatesIntoTheRows() throws Exception {
        ShouYeActivity home = startLoadedHome();
        stub.channels.get(2).state = 1;
        stub.channels.get(3).state = 0x50;
        home.findViewById(R.id.refersh_IV).performClick();
        assertTrue("states not read into the rows", waitFor(() -> shownOn(lightingCell("吊灯")) && shownOn(lightingCell("筒灯"))));
    }

    /** Adds the named channel of the lighting page's first room to the favourites, as a long press offers; returns the favourites grid once it shows it. */
    static GridView addFavourite(ShouYeActivity home, String name) throws Exception {
        View list = DengguangFragment.instance.getView().findViewById(R.id.listivew_LV);
        DengguangItemView room = (DengguangItemView) ((android.view.ViewGroup) list).getChildAt(0);
        GridView roomGrid = room.findViewById(R.id.changyong_lv);
        for (int j = 0; j < roomGrid.getAdapter().getCount(); j++) {
            if (name.equals(((changyong_entity) roomGrid.getAdapter().getItem(j)).name)) {
                room.onItemLongClick(roomGrid, null, j, j);
            }
        }
        ShadowDialog.getLatestDialog().findViewById(R.id.queding_tianjiachangyong_TV).performClick();
        GridView grid = pageGrid(home, 0);
        assertTrue("favourite not shown", waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 1));
        return grid;
    }

    /** A dimmer added to the favourites from the lighting page is switched on from there, and the lock screen lists it. */
    @Test
    public void favouriteAddedFromTheLightingPageSwitchesItsDimmerAndShowsOnTheLockScreen() throws Exception {
        ShouYeActivity home = startLoadedHome();
        GridView grid = addFavourite(home, "筒灯");
        tapGrid(grid, "筒灯", true);
        assertTrue("dimmer not switched on full", waitFor(() -> stub.channels.get(3).state == 0xFFFF));

        PrefsUtil.putBoolean(app, "ISTISHISUOPING", true);
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        step(100);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(SuopingActivity.class.getName(), next.getComponent().getClassName());
        SuopingActivity lock = Robolectric.buildActivity(SuopingActivity.class, next).setup().get();
        GridView lockGrid = lock.findViewById(R.id.neirong_LL).findViewById(R.id.changyong_lv);
        assertEquals(1, lockGrid.getAdapter().getCount());
        assertEquals("筒灯", ((changyong_entity) lockGrid.getAdapter().getItem(0)).name);
    }

    /** A colour-temperature favourite read at a three-digit level is switched off, then on again at that level. */
    @Test
    public void favouriteColourTemperatureLightSwitchesOnAgainAtItsLevel() throws Exception {
        ShouYeActivity home = startLoadedHome();
        GridView grid = addFavourite(home, "色温灯");
        // level byte 0x96 (the lower bound 0x12 plus 132), colour-temperature byte 0x65
        stub.channels.get(5).state = 0x9665;
        home.findViewById(R.id.refersh_IV).performClick();
        assertTrue("level not read", waitFor(() -> ((changyong_entity) grid.getAdapter().getItem(0)).seekBarnum == 132));
        tapGrid(grid, "色温灯", true);
        assertTrue("not switched off", waitFor(() -> stub.channels.get(5).state == 0));
        tapGrid(grid, "色温灯", true);
        assertTrue("not switched on", waitFor(() -> stub.channels.get(5).state != 0));
        assertEquals(0x96, stub.channels.get(5).state);
    }

    /** The status button of the title tells whether the controllers answer: connected, then offline once this one falls silent. */
    @Test
    public void statusButtonShowsTheControllerOnlineThenOfflineAfterItStops() throws Exception {
        ShouYeActivity home = startLoadedHome();
        ImageView icon = titleIcon(home);
        View status = (View) icon.getParent();
        SceneManager2 controllers = new SceneManager2(app);
        assertTrue("controller never answered", waitFor(() -> controllers.getSceneById(1).getUpdatetime() != null
                && !controllers.getSceneById(1).getUpdatetime().isEmpty()));
        status.performClick();
        assertEquals(name(icon), R.drawable.yilianjie, iconOf(icon));

        stub.stop();
        // a state query sent just before may still be read in: the check counts from its answer
        Thread.sleep(1000);
        step(100);
        home.connectControllers();
        assertTrue("silent controller not marked: " + controllers.getSceneById(1).getUpdatetime() + " at " + System.currentTimeMillis(), waitFor(() ->
                System.currentTimeMillis() - Long.parseLong(controllers.getSceneById(1).getUpdatetime()) > 120000));
        status.performClick();
        assertEquals(name(icon), R.drawable.weilianjie, iconOf(icon));
        TextView told = org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.kongzhiqi_neirong_TV);
        assertTrue(told.getText().toString(), told.getText().toString().startsWith("本地模式下"));
    }

    /** A controller reporting newer firmware with another count of parts (3.10 after 3.2.0) has it stored. */
    @Test
    public void controllersNewerFirmwareIsStored() throws Exception {
        SceneManager2 controllers = new SceneManager2(app);
        assertEquals("V3.2.0", controllers.getSceneById(1).getFirmwareVersion());
        stub.firmware = "V3.10";
        ShouYeActivity home = startLoadedHome();
        home.connectControllers();
        assertTrue("newer firmware not stored: " + controllers.getSceneById(1).getFirmwareVersion(),
                waitFor(() -> "V3.10".equals(controllers.getSceneById(1).getFirmwareVersion())));
    }

    static ImageView titleIcon(ShouYeActivity home) throws Exception {
        Field f = TitleBarUI.class.getDeclaredField("fanhuiImage");
        f.setAccessible(true);
        return (ImageView) f.get(home.findViewById(R.id.titlebarUI));
    }

    static String name(ImageView icon) {
        return iconOf(icon) == 0 ? "none" : icon.getResources().getResourceEntryName(iconOf(icon));
    }

    static int iconOf(ImageView icon) {
        return icon.getDrawable() == null ? 0 : shadowOf(icon.getDrawable()).getCreatedFromResId();
    }

    /**
     * The Wi-Fi icon offers remote control: the sign-in with the cloud stand-in's account (a wrong
     * password refused), then the controller bound to the account from the prompt that lists it
     * unbound, and in remote mode a light and a scene reach the controller through the cloud's
     * relay; back to local clears it.
     */
    @Test
    public void remoteModeSignsInBindsTheControllerAndSwitchesThroughTheRelay() throws Exception {
        CloudStub cloud = new CloudStub(443, "1.0", new File("target"), new File("src/main/assets/province.xml"));
        cloud.addUser("13800000000", "secret");
        cloud.start();
        try {
            remoteMode();
        } finally {
            cloud.stop();
        }
    }

    void remoteMode() throws Exception {
        ShouYeActivity home = startLoadedHome();
        home.findViewById(R.id.wifi_IV).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.queding_tianjiachangyong_TV).performClick();
        step(100);
        android.app.Dialog signIn = ShadowDialog.getLatestDialog();
        ((TextView) signIn.findViewById(R.id.name_ET)).setText("13800000000");
        ((TextView) signIn.findViewById(R.id.input_ET)).setText("wrong");
        signIn.findViewById(R.id.queding_BT).performClick();
        assertTrue("wrong password not refused", waitFor(() -> "密码错误，请重新输入".equals(StandIn.latestToast())));
        ((TextView) signIn.findViewById(R.id.input_ET)).setText("secret");
        signIn.findViewById(R.id.queding_BT).performClick();
        assertTrue("controller not offered for binding", waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.bangding_TV) != null));
        android.app.Dialog unbound = ShadowDialog.getLatestDialog();
        assertEquals("控制器“A1B2C3D4”未绑定账号", ((TextView) unbound.findViewById(R.id.message)).getText().toString());
        unbound.findViewById(R.id.bangding_TV).performClick();
        android.app.Dialog bind = ShadowDialog.getLatestDialog();
        assertEquals("A1B2C3D4", ((TextView) bind.findViewById(R.id.kongzhiqi_ET)).getText().toString());
        ((TextView) bind.findViewById(R.id.input_ET)).setText("secret");
        bind.findViewById(R.id.queding_BT).performClick();
        assertTrue("controller not bound", waitFor(() -> !bind.isShowing()));

        home.findViewById(R.id.wifi_IV).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.queding_tianjiachangyong_TV).performClick();
        assertTrue("remote mode not entered", waitFor(() -> AppConfig.loggedIn));
        tapLighting("吊灯");
        assertTrue("switch not relayed", waitFor(() -> stub.channels.get(2).state != 0));
        GridView scenes = pageGrid(home, 3);
        tapGrid(scenes, "会客", false);
        assertTrue("scene not relayed", waitFor(() -> stub.channels.get(3).state == 0x50));

        home.findViewById(R.id.wifi_IV).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.queding_tianjiachangyong_TV).performClick();
        step(100);
        assertTrue(!AppConfig.loggedIn);
        assertEquals(R.drawable.wifipng, iconOf(home.findViewById(R.id.wifi_IV)));
    }

    @Test
    public void firstStartOpensTheGuide() throws Exception {
        PrefsUtil.putBoolean(app, "ISYINDAO", false);
        ShouYeActivity home = startHome();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(YindaoActivity.class.getName(), next.getComponent().getClassName());
        Robolectric.buildActivity(YindaoActivity.class, next).setup();
    }

    @Test
    public void lightingTitleFiltersTheRowsByName() throws Exception {
        ShouYeActivity home = startLoadedHome();
        Field title = TitleBarUI.class.getDeclaredField("zhongjianText");
        title.setAccessible(true);
        ((View) title.get(home.findViewById(R.id.titlebarUI))).performClick();
        assertEquals(View.VISIBLE, home.findViewById(R.id.sousuo_LL).getVisibility());
        ((TextView) home.findViewById(R.id.sousoukuang_saomiao_EditText)).setText("吊");
        assertTrue(lightingCell("吊灯") != null);
        assertTrue(lightingCell("筒灯") == null);
    }

    /** Home's title: the left image opens Help, the status icon's part runs the status check. */
    @Test
    public void titleLeftImageOpensHelpBesideTheStatusCheck() throws Exception {
        ShouYeActivity home = startLoadedHome();
        View left = ((android.view.ViewGroup) home.findViewById(R.id.titlebarUI)).getChildAt(0);
        ((android.view.ViewGroup) left).getChildAt(0).performClick();
        assertEquals(BangzhuActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        StandIn.tapTitle(home, 0);
        assertEquals(null, shadowOf(home).getNextStartedActivity());
        assertEquals(app.getString(R.string.str_control_normal), StandIn.latestToast());
    }

    /** The title, shortcut and "more" buttons open their screens; "more" item 1 asks for the sign-in. */
    @Test
    public void titleAndShortcutButtonsOpenTheirScreens() throws Exception {
        ShouYeActivity home = startLoadedHome();
        Field right = TitleBarUI.class.getDeclaredField("youbianLayout");
        right.setAccessible(true);
        ((View) right.get(home.findViewById(R.id.titlebarUI))).performClick();
        assertEquals(ShezhiActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        home.findViewById(R.id.battery_IV).performClick();
        Intent battery = shadowOf(home).getNextStartedActivity();
        assertEquals(KaiguanListActivity.class.getName(), battery.getComponent().getClassName());
        assertTrue(battery.getBooleanExtra("isDianLiang", false));
        home.findViewById(R.id.clock_IV).performClick();
        assertEquals(DingshiqiListActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        // the "more" popup is laid out (its list takes the FrameLayout params the menu gives it)
        home.findViewById(R.id.more_IV).performClick();
        step(100);
        android.view.ViewGroup items = shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.neirong_LL);
        assertEquals(3, items.getChildCount());
        TextView bind = items.getChildAt(2).findViewById(R.id.item_TV);
        assertEquals(app.getString(R.string.act_main_popupWindow_array2), bind.getText().toString());
        assertTrue("popup not laid out", bind.getWidth() > 0 && bind.getHeight() > 0);
        items.getChildAt(0).performClick();
        assertEquals(DidianListActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        home.findViewById(R.id.more_IV).performClick();
        items = shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.neirong_LL);
        items.getChildAt(1).performClick();
        assertTrue("no sign-in dialog", ShadowDialog.getLatestDialog().findViewById(R.id.name_ET) != null);
    }

    /** The status warning of a controller whose project differs goes once its project matches the app's again. */
    @Test
    public void versionWarningGoesWhenTheControllersProjectMatchesAgain() throws Exception {
        ShouYeActivity home = startLoadedHome();
        ImageView icon = titleIcon(home);
        // a first check, after which a differing project is only reported (no longer downloaded)
        home.findViewById(R.id.refersh_IV).performClick();
        assertTrue("no first check", waitFor(() -> !"0".equals(AppConfig.currentId)));
        String version = stub.configVersion;
        stub.configVersion = "20261214";
        home.findViewById(R.id.refersh_IV).performClick();
        assertTrue("differing project not reported: " + name(icon), waitFor(() -> iconOf(icon) == R.drawable.waring));
        stub.configVersion = version;
        home.findViewById(R.id.refersh_IV).performClick();
        assertTrue("warning left: " + name(icon), waitFor(() -> iconOf(icon) == R.drawable.yilianjie));
    }

    /** On a fresh start a controller holding a different project hands it over, and the new channel is stored. */
    @Test
    public void controllersNewerProjectIsDownloadedOnStart() throws Exception {
        AppConfig.counter = 0;
        AppConfig.currentId = "0";
        stub.load(PROJECT.replace("0000000120261213", "0000000220261214").replace("""
                  </ChannelDefList>""", """
                    <ChannelDef id="4" name="壁灯" description="" type="1001" netid="1" address="A1B2C6D4" controllerid="1" initialstate="00" forward="0"/>
                  </ChannelDefList>"""));
        ShouYeActivity home = startHome();
        ChannelManager2 channels = new ChannelManager2(app);
        // the version check runs on the home screen's 16 s timer
        assertTrue("project not downloaded", waitFor(() -> channels.findChannelById(4).getName() != null)
                || waitFor(() -> channels.findChannelById(4).getName() != null));
        ImageView icon = titleIcon(home);
        assertEquals("the newer project was not reported", R.drawable.waring, iconOf(icon));
        // the next check finds the project just downloaded
        home.findViewById(R.id.refersh_IV).performClick();
        assertTrue("warning left after the download: " + name(icon), waitFor(() -> iconOf(icon) == R.drawable.yilianjie));
        // the names come through the GB2312 project file unchanged
        assertEquals("壁灯", channels.findChannelById(4).getName());
        assertEquals("吊灯", channels.findChannelById(2).getName());
    }
}
