package com.PelmeTec.bangzhu;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.pelmetec.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class BangzhuHuiyingActivityTest {

    /**
     * A null flag leaves the extra out entirely, so the activity's handling of a missing
     * bangzhu_flag is tested.
     */
    private static BangzhuHuiyingActivity open(Integer flag) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BangzhuHuiyingActivity.class);
        if (flag != null) {
            intent.putExtra("bangzhu_flag", flag);
        }
        return Robolectric.buildActivity(BangzhuHuiyingActivity.class, intent).setup().get();
    }

    /** Help entry 8 (how to set up a switch) lists its numbered steps under the reason title. */
    @Test
    public void switchTutorialListsNumberedSteps() {
        BangzhuHuiyingActivity activity = open(8);
        ListView list = activity.findViewById(R.id.yuanyin_LV);
        assertEquals(activity.getString(R.string.UI_bangzhu_xin_jiaocheng8),
                ((TextView) activity.findViewById(R.id.yuanyin_TV)).getText().toString());
        // Entry 8 has exactly five steps, numbered 1 to 5.
        assertEquals(5, list.getAdapter().getCount());
        Map<?, ?> first = (Map<?, ?>) list.getAdapter().getItem(0);
        // Step ids are the step number followed by a full-width colon, not an ASCII one.
        assertEquals("1：", first.get("id"));
        assertEquals(activity.getString(R.string.UI_open_setting_kaiguan), first.get("name"));
        assertEquals("5：", ((Map<?, ?>) list.getAdapter().getItem(4)).get("id"));
    }

    /** Without a known entry the list stays empty rather than failing. */
    @Test
    public void unknownEntryShowsNoSteps() {
        // With no flag given, the list exists but its adapter has zero items.
        BangzhuHuiyingActivity activity = open(null);
        assertEquals(0, ((ListView) activity.findViewById(R.id.yuanyin_LV)).getAdapter().getCount());
    }
}
