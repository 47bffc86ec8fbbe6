package com.PelmeTec.shezhi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.GridView;

import com.PelmeTec.activity.GuanyuActivity;
import com.PelmeTec.shezhi.changjing.ChangjingListActivity;
import com.PelmeTec.shezhi.didian.DidianListActivity;
import com.PelmeTec.shezhi.dingshiqi.DingshiqiListActivity;
import com.PelmeTec.shezhi.gaoji.GaojiActivity;
import com.PelmeTec.shezhi.huilu.HuiluActivity;
import com.PelmeTec.shezhi.huiluzu.HuiluZulistActivity;
import com.PelmeTec.shezhi.kaiguan.KaiguanListActivity;
import com.PelmeTec.shezhi.kongzhiqi.ZhinengKongzhiActivity;
import com.PelmeTec.shezhi.peiwang.PeizhiSelectActivity;
import com.PelmeTec.shezhi.peiwang.SousuoActivity;
import com.PelmeTec.shezhi.quyu.QuyuListActivity;
import com.PelmeTec.shezhi.sewen.SewenListActivity;
import com.PelmeTec.shezhi.sewenqu.SewenQuListActivity;
import com.PelmeTec.shezhi.yuancheng.YuanchengActivity;
import com.pelmetec.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Each cell of the settings grid opens its page, one the manifest declares; without a controller
 * the pages that need one send the user to the controller search instead.
 */
@RunWith(RobolectricTestRunner.class)
public class ShezhiActivityTest {

    /**
     * In grid order: PAGES[i] is the page that cell i opens, and the length must equal the
     * adapter's count.
     */
    static final Class<?>[] PAGES = {PeizhiSelectActivity.class, SousuoActivity.class, HuiluActivity.class,
            QuyuListActivity.class, DingshiqiListActivity.class, ChangjingListActivity.class, SewenListActivity.class,
            SewenQuListActivity.class, HuiluZulistActivity.class, KaiguanListActivity.class, YuanchengActivity.class,
            DidianListActivity.class, ZhinengKongzhiActivity.class, GaojiActivity.class, GuanyuActivity.class};

    static Intent open(ShezhiActivity grid, int cell) {
        GridView view = grid.findViewById(R.id.sehzhi_GV);
        // Position and id are both the cell index, and no view is passed.
        view.performItemClick(null, cell, cell);
        // This pops the intent, so each call sees only its own tap's activity.
        return shadowOf(grid).getNextStartedActivity();
    }

    @Test
    public void gridOpensItsPagesAndAsksForAControllerFirst() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // With empty databases no controller is stored. Cell 3 falls back to the controller
        // search, while cell 0 still opens its own page.
        StandIn.freshDatabases();
        ShezhiActivity grid = Robolectric.buildActivity(ShezhiActivity.class).setup().get();
        assertEquals(SousuoActivity.class.getName(), open(grid, 3).getComponent().getClassName());
        assertEquals(PeizhiSelectActivity.class.getName(), open(grid, 0).getComponent().getClassName());

        StandIn.importSite(app, StandIn.SITE);
        assertEquals(PAGES.length, ((GridView) grid.findViewById(R.id.sehzhi_GV)).getAdapter().getCount());
        for (int i = 0; i < PAGES.length; i++) {
            Intent intent = open(grid, i);
            assertEquals(PAGES[i].getName(), intent.getComponent().getClassName());
            // resolveActivity returns null for an activity the manifest does not declare.
            assertNotNull(PAGES[i] + " not declared", app.getPackageManager().resolveActivity(intent, 0));
        }
        // Leaves the next test empty databases instead of this imported project.
        StandIn.freshDatabases();
    }
}
