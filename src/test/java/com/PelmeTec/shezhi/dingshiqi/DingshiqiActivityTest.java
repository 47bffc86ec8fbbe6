package com.PelmeTec.shezhi.dingshiqi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.ListView;

import app.store.SyncManager;

import com.pelmetec.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * A timer made in the editor shows in the timer list and goes out in the exported project with
 * the channel it switches.
 */
@RunWith(RobolectricTestRunner.class)
// The hour and minute pickers size their rows from font metrics, which are zero without native
// graphics.
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DingshiqiActivityTest {

    private static final String SITE = "<?xml version=\"1.0\" encoding=\"GB2312\"?>\n"
            + "<Configurations version=\"0000000120261213\">\n"
            + "<ControllerDefList><ControllerDef id=\"1\" name=\"控制器\" description=\"\" ip=\"127.0.0.1\""
            + " port=\"10010\" password=\"172168\" address=\"A1B2C3D4\" default=\"yes\"/></ControllerDefList>\n"
            + "<ChannelDefList><ChannelDef id=\"2\" name=\"吊灯\" description=\"\" type=\"1001\" netid=\"1\""
            + " address=\"A1B2C3D401\" controllerid=\"1\" initialstate=\"00\" imageid=\"3\" forward=\"0\"/></ChannelDefList>\n"
            + "</Configurations>\n";

    @Test
    public void dailyTimerIsListedAndExportedWithItsChannel() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File file = new File(context.getFilesDir(), "site.xml");
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(SITE.getBytes("GB2312"));
        }
        new SyncManager(context).applyFile(context, file.getPath(), 0);

        DingshiqiActivity editor = Robolectric.buildActivity(DingshiqiActivity.class,
                new Intent(context, DingshiqiActivity.class).putExtra("id", -1)).setup().get();
        ((android.widget.EditText) editor.findViewById(R.id.dingshi_name_ET)).setText("起床");
        ((com.belvira.view.SelectItemView) editor.findViewById(R.id.dingshi_hour_SV)).setSelectItem(7);
        ((com.belvira.view.SelectItemView) editor.findViewById(R.id.dingshi_minute_SV)).setSelectItem(30);
        editor.selectedFlags[0] = true;
        new DingshiqiTitleBarListener(editor).onSettingsClick();
        assertEquals(1, shadowOf(editor).getResultCode());
        assertTrue(editor.isFinishing());

        DingshiqiListActivity list = Robolectric.buildActivity(DingshiqiListActivity.class).setup().get();
        ListView listView = (ListView) list.findViewById(R.id.listivew_LV);
        Map<?, ?> row = (Map<?, ?>) listView.getAdapter().getItem(listView.getHeaderViewsCount());
        assertEquals("起床", row.get("name"));
        assertEquals(7, row.get("hour"));
        assertEquals(30, row.get("min"));

        // 7:30 daily is 7 << 6 | 30 = 0x1DE; the timer's control match names the channel.
        String project = new String(new SyncManager(context).exportBytes(context), "GB2312");
        assertTrue(project, project.matches("(?s).*<SensorDef[^>]*name=\"起床\"[^>]*param1=\"1DE\".*"));
        assertTrue(project, project.matches("(?s).*<ControlMatch.*<Channel refid=\"2\".*"));
    }
}
