package com.PelmeTec.shezhi.huilu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import app.store.ChannelManager2;
import com.belvira.entity.changyong_entity;
import com.pelmetec.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The circuit screens, each driven against the controller stand-in. */
@RunWith(RobolectricTestRunner.class)
public class HuiluJobsTest {

    StubFixture f;

    @Before
    public void setUp() throws Exception {
        f = new StubFixture();
    }

    @After
    public void tearDown() {
        f.close();
    }

    @Test
    public void searchListsTheControllersChannelsAndSavesThem() throws Exception {
        SousuoHuiluStartActivity start = Robolectric.buildActivity(SousuoHuiluStartActivity.class).setup().get();
        start.findViewById(R.id.begin_TV).performClick();
        Intent next = StubFixture.started(start);
        assertEquals(SousuoHuiluActivity.class.getName(), next.getComponent().getClassName());
        SousuoHuiluActivity search = Robolectric.buildActivity(SousuoHuiluActivity.class, next).setup().get();
        int devices = f.stub.channels.size();
        assertTrue("channels not listed", StubFixture.waitFor(() -> search.entities.size() == devices + 1));
        changyong_entity all = search.entities.get(0);
        all.isopen = true;
        search.onSelected(all);
        search.findViewById(R.id.qiyong_TV).performClick();
        ChannelManager2 channels = new ChannelManager2(f.app);
        assertEquals(devices, channels.getChannelsOfDevice(1).size());
        assertTrue(channels.hasChannel(f.stub.channels.get(1).addr));
        assertTrue(search.isFinishing());
    }
}
