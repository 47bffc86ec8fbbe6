package com.PelmeTec.shezhi.sewen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;

import app.dao.SceneModeDao;
import com.PelmeTec.shezhi.StandIn;
import com.PelmeTec.shezhi.ControllerFixture;
import com.belvira.entity.sekuai_entity;
import com.pelmetec.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A colour-temperature mode added in MoKuaiAddActivity previews on the light, is stored and is
 * listed; a preset's name is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class MoKuaiAddActivityTest {

    ControllerFixture f;

    @Before
    public void setUp() throws Exception {
        f = new ControllerFixture();
    }

    @After
    public void tearDown() throws Exception {
        f.close();
    }

    @Test
    public void addedModeIsPreviewedStoredAndListed() throws Exception {
        SewenListActivity list = Robolectric.buildActivity(SewenListActivity.class).setup().get();
        assertEquals(3, list.entities.size()); // the presets
        StandIn.tapTitle(list, 2); // add
        Intent open = shadowOf(list).getNextStartedActivityForResult().intent;

        MoKuaiAddActivity editor = Robolectric.buildActivity(MoKuaiAddActivity.class, open).setup().get();
        EditText name = editor.findViewById(R.id.saomiao_dizhi_tianjiaET);
        name.setText("月光");
        // "月光" is a preset's name, so saving is refused and the count stays at the three presets.
        StandIn.tapTitle(editor, 2);
        assertEquals(3, new SceneModeDao(f.app).findAll().size());

        name.setText("阅读");
        ((GridView) editor.findViewById(R.id.sekuai_GV)).performItemClick(null, 8, 8); // ff0000
        // the pad let go at half warmth, 80% bright: 27 + 38 / 2 = 46 (0x2E), 180 (0xB4)
        editor.onProgress(50, 80);
        // The preview goes to channel 2 as the brightness byte under the temperature byte: 0x2E <<
        // 8 | 0xB4 = 0x2EB4.
        StandIn.waitFor(() -> f.stub.channels.get(2).state == 0x2EB4);
        assertEquals(0x2EB4, f.stub.channels.get(2).state);
        // Saving only after the preview has arrived checks that preview and stored values agree.
        StandIn.tapTitle(editor, 2);
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());

        // Index 3 is the first mode after the three presets.
        sekuai_entity mode = new SceneModeDao(f.app).findAll().get(3);
        assertEquals("阅读", mode.getName());
        assertEquals("ff0000", mode.getColor());
        // Both bytes are stored as lowercase two-digit hex, 0x2E as "2e" and 0xB4 as "b4".
        assertEquals("2e", mode.getColorTemperature());
        assertEquals("b4", mode.getLuminance());
        // The list reloads and marks itself changed only when it gets the editor's OK result.
        shadowOf(list).receiveResult(open, Activity.RESULT_OK, null);
        assertEquals(4, list.entities.size());
        assertTrue(list.changed);

        // the delete prompt's worded button deletes it
        android.view.ViewGroup rows = list.findViewById(R.id.ListView);
        // Row 3 is the mode added above.
        list.adapter.getView(3, null, rows).findViewById(R.id.item_right_chanchu_saomiao).performClick();
        StandIn.answerPrompt();
        assertEquals(3, new SceneModeDao(f.app).findAll().size());
    }
}
