/*
 * Walks a new user's path with touches made into real MotionEvents, through touch, open and check.
 * touch sends a down and an up at a control's centre and moves the looper with
 * HomeScreenTest.step. open builds the activity whose intent the touch started and checks it.
 * check gathers the controls that show and records each problem it finds in faults instead of
 * failing at once, and the single assertion at the end lists every fault found in the walk. The
 * stub comes from StandIn.start, and tearDown reuses HomeScreenTest's release and freshSingletons
 * to leave the statics as the other tests expect.
 */
package com.PelmeTec.activity;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsSeekBar;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ListView;
import android.widget.ScrollView;

import android.support.v4.view.ViewPager;

import com.PelmeTec.shezhi.StandIn;
import com.belvira.entity.shezhi_sousuo_entity;
import com.pelmetec.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import stubs.controller.ControllerStub;

/**
 * A new user's walk on a 360 x 740 dp phone, by touches at the controls' centres, from the first
 * screen (the guide) through the controller search and binding to the home screen, its dialogs and
 * the settings grid with each screen it opens. On every screen each control that shows is to have a
 * size, lie on the screen (or in the part its list or scroll view scrolls to) and get a touch at its
 * centre.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp-mdpi")
public class ScreenWalkTest {

    final Application app = RuntimeEnvironment.getApplication();
    /**
     * Faults from every screen pile up here, so one run reports all of them instead of stopping at
     * the first.
     */
    final List<String> faults = new ArrayList<String>();
    ControllerStub stub;
    ShouYeActivity home;

    @After
    public void tearDown() throws Exception {
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> e.printStackTrace());
        HomeScreenTest.release(home);
        // The stub is null when the test failed before StandIn.start returned.
        if (stub != null) {
            StandIn.stop(stub);
        }
        HomeScreenTest.freshSingletons();
    }

    @Test
    public void everyControlWithinThreeTouchesOfTheStartShowsAndTakesATouch() throws Exception {
        HomeScreenTest.freshSingletons();
        stub = StandIn.start();
        StandIn.setLease();

        // first start: the guide opens over the home screen; its second choice searches for the controller
        home = Robolectric.buildActivity(ShouYeActivity.class).setup().get();
        HomeScreenTest.step(500);
        Activity guide = open(home, "guide");
        Activity search = open(touch(guide, guide.findViewById(R.id.laoban_IV)), "search");
        // the start button shows after the screen's opening animation
        StandIn.waitFor(() -> search.findViewById(R.id.begin_TV).isShown());
        check(search, "search");
        Activity found = open(touch(search, search.findViewById(R.id.begin_TV)), "search results");
        ListView list = found.findViewById(R.id.shezhi_saomiao_lv);
        assertTrue("the search found no controller", StandIn.waitFor(() -> rowOf(list) != null));
        check(found, "search results");
        // rowOf is called again because the row may have been rebound since the wait ended.
        View row = rowOf(list);
        ((EditText) row.findViewById(R.id.input_ET)).setText("172168");
        touch(found, row.findViewById(R.id.lianjie_BT));
        String done = app.getString(R.string.str_configuration_download_succeed);
        // Binding is complete only when the download-success toast shows; the last toast is put
        // into the message so a failure shows what appeared instead.
        assertTrue("not bound: " + StandIn.latestToast(), StandIn.waitFor(() -> done.equals(StandIn.latestToast())));

        // the home screen with the bound controller: its pages, its dialogs and popup menu
        home = Robolectric.buildActivity(ShouYeActivity.class).setup().get();
        HomeScreenTest.step(1000);
        ViewPager pages = home.findViewById(R.id.viewpager);
        int first = pages.getCurrentItem();
        for (int page = 0; page < pages.getAdapter().getCount(); page++) {
            // false makes the page change jump instead of animating, so after 300 ms each page
            // rests at its final position before it is checked.
            pages.setCurrentItem(page, false);
            HomeScreenTest.step(300);
            check(home, "home page " + page);
        }
        pages.setCurrentItem(first, false);
        HomeScreenTest.step(300);
        touch(home, home.findViewById(R.id.wifi_IV));
        checkDialog("switch mode");
        ShadowDialog.getLatestDialog().dismiss();
        touch(home, home.findViewById(R.id.more_IV));
        View menu = shadowOf(app).getLatestPopupWindow().getContentView();
        check(menu, "more menu");
        touch(home, ((ViewGroup) menu.findViewById(R.id.neirong_LL)).getChildAt(1));
        checkDialog("sign-in");
        ShadowDialog.getLatestDialog().dismiss();
        open(touch(home, home.findViewById(R.id.battery_IV)), "switch batteries");
        open(touch(home, home.findViewById(R.id.clock_IV)), "timers");
        open(touch(home, home.findViewById(R.id.tuisong_BT)), "push");

        // the settings grid, and each screen that its cells open
        Activity settings = open(touch(home, ((ViewGroup) home.findViewById(R.id.titlebarUI)).getChildAt(2)), "settings");
        AbsListView grid = (AbsListView) firstOf(settings.getWindow().getDecorView(), AbsListView.class);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            grid.smoothScrollToPosition(i);
            HomeScreenTest.step(300);
            // Child indices count from the first visible row. For example, cell 9 with row 4 first
            // on screen is child 5.
            View cell = grid.getChildAt(i - grid.getFirstVisiblePosition());
            touch(settings, cell);
            Intent next = shadowOf(settings).getNextStartedActivity();
            assertNotNull("settings cell " + i + " opened nothing", next);
            open(settings, next, "settings cell " + i);
        }
        assertTrue(faults.size() + " faults:\n" + String.join("\n", faults), faults.isEmpty());
    }

    /** The row of the stand-in in the search results, once it shows. */
    View rowOf(ListView list) {
        for (int i = 0; i < list.getChildCount(); i++) {
            // Child i shows the adapter item at the first visible position plus i, which pairs the
            // view with its entity.
            Object item = list.getAdapter().getItem(list.getFirstVisiblePosition() + i);
            if (item instanceof shezhi_sousuo_entity && stub.address.equals(((shezhi_sousuo_entity) item).getDizhi())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** A finger's tap at the view's centre, given to the window that holds it. */
    Activity touch(Activity on, View view) {
        assertNotNull("no such control", view);
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // For a control at window position 20, 100 that is 80 by 40 px, the touch lands at 60,
        // 120.
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        // The events go to the root, so the normal touch dispatch picks the receiver, and a view
        // lying over the control would take the tap.
        View root = view.getRootView();
        long t = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // The up comes 50 ms after the down at the same point, which makes it a tap and not a long
        // press or a drag.
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        // The 400 ms runs the click's posted work and any opening animation before the caller
        // reads the result.
        HomeScreenTest.step(400);
        return on;
    }

    /** The screen that the last touch on from started, laid out and checked. */
    Activity open(Activity from, String name) {
        Intent next = shadowOf(from).getNextStartedActivity();
        // the system's permission prompts have no screen of the app's
        while (next != null && next.getComponent() == null) {
            next = shadowOf(from).getNextStartedActivity();
        }
        assertNotNull(name + " did not open", next);
        return open(from, next, name);
    }

    Activity open(Activity from, Intent next, String name) {
        Activity screen;
        try {
            // The intent's class name is loaded and built with the intent itself, so the new
            // screen receives the extras of the touch that started it.
            screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                    .setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
        HomeScreenTest.step(500);
        check(screen, name);
        return screen;
    }

    void checkDialog(String name) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(name + " did not show", dialog != null && dialog.isShowing());
        check(dialog.getWindow().getDecorView(), name);
    }

    void check(Activity screen, String name) {
        check(screen.getWindow().getDecorView(), name + " (" + screen.getClass().getSimpleName() + ")");
    }

    /** Records each control that shows with no size, off its window or under another control. */
    void check(View root, String name) {
        List<View> controls = new ArrayList<View>();
        collect(root, controls);
        for (View v : controls) {
            // Controls with no id are named by their class in the fault message.
            String id = v.getId() > 0 ? v.getResources().getResourceEntryName(v.getId()) : v.getClass().getSimpleName();
            int[] at = new int[2];
            v.getLocationInWindow(at);
            // The checks run in order: size first, then scrolling parents, then bounds, then
            // overlap. This means a zero-size control reports only that fault.
            if (v.getWidth() == 0 || v.getHeight() == 0) {
                faults.add(name + ": " + id + " is 0 px");
            } else if (scrolls(v)) {
                continue;
            } else if (at[0] < 0 || at[1] < 0
                    || at[0] + v.getWidth() > root.getWidth() || at[1] + v.getHeight() > root.getHeight()) {
                faults.add(name + ": " + id + " is off the screen at " + at[0] + "," + at[1]);
            } else {
                View hit = hit(root, at[0] + v.getWidth() / 2, at[1] + v.getHeight() / 2);
                // A tap that lands on a clickable child of the control still counts, because the
                // control is that child's ancestor.
                if (hit != v && !isAncestor(v, hit)) {
                    faults.add(name + ": " + id + " is under " + (hit == null ? "nothing" : hit.getClass().getSimpleName()));
                }
            }
        }
    }

    static void collect(View v, List<View> into) {
        // GONE and INVISIBLE both stop the walk, and the view's whole subtree is skipped along
        // with it.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof ViewPager) {
            ViewPager pager = (ViewPager) v;
            for (int i = 0; i < pager.getChildCount(); i++) {
                View page = pager.getChildAt(i);
                // the pages beside the current one wait off the screen
                if (page.getLeft() == pager.getScrollX()) {
                    collect(page, into);
                }
            }
            return;
        }
        // an empty list has no rows to touch
        boolean empty = v instanceof AdapterView && (((AdapterView<?>) v).getAdapter() == null || ((AdapterView<?>) v).getAdapter().isEmpty());
        // An empty AdapterView is not recorded, but its children are still walked below.
        if (!empty && (acts(v) || v instanceof EditText || v instanceof CompoundButton || v instanceof AbsSeekBar)) {
            into.add(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), into);
            }
        }
    }

    /** Inside a list or scroll view: a finger scrolls it into view. */
    static boolean scrolls(View v) {
        // The walk goes up the parents and stops at the first parent that is not a View, which is
        // the window's root.
        for (Object p = v.getParent(); p instanceof View; p = ((View) p).getParent()) {
            if (p instanceof AbsListView || p instanceof ScrollView || p instanceof HorizontalScrollView) {
                return true;
            }
        }
        return false;
    }

    /** The view that a touch at x, y in the window goes to: the topmost clickable one there. */
    static View hit(View v, int x, int y) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        int[] at = new int[2];
        v.getLocationInWindow(at);
        // The right and bottom edges are exclusive, so a point on a view's right edge belongs to
        // the next view.
        if (x < at[0] || y < at[1] || x >= at[0] + v.getWidth() || y >= at[1] + v.getHeight()) {
            return null;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            // Children are tried from last to first, because later children draw over earlier
            // ones.
            for (int i = g.getChildCount() - 1; i >= 0; i--) {
                View found = hit(g.getChildAt(i), x, y);
                if (found != null) {
                    return found;
                }
            }
        }
        // A view that does not take touches returns null, so the search goes on among earlier
        // siblings and then the parent.
        return v.isClickable() || v instanceof EditText || v instanceof AbsSeekBar ? v : null;
    }

    /** A view that does something on a touch: a listener's, or a list's own (clickable alone does nothing). */
    static boolean acts(View v) {
        // && binds tighter than ||, so clickable counts only for AdapterViews.
        return v.hasOnClickListeners() || v.isLongClickable() || v instanceof AdapterView && v.isClickable();
    }

    static boolean isAncestor(View ancestor, View v) {
        // A null view, where hit found nothing, has no ancestor, so the result is false.
        for (Object p = v == null ? null : v.getParent(); p instanceof View; p = ((View) p).getParent()) {
            if (p == ancestor) {
                return true;
            }
        }
        return false;
    }

    static View firstOf(View v, Class<?> type) {
        // The search goes depth-first and checks a view before its children, so the first match in
        // layout order wins.
        if (type.isInstance(v)) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = firstOf(((ViewGroup) v).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
