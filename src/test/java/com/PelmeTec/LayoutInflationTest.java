package com.PelmeTec;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelmetec.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Inflates every layout in the build and checks the words and pictures of a few screens.
 */
@RunWith(RobolectricTestRunner.class)
public class LayoutInflationTest {

    @Test
    public void everyLayoutInflatesUnderTheAppTheme() throws Exception {
        // The app theme is applied so that theme attributes referenced by the layouts resolve. The
        // bare application context does not carry this theme.
        ContextThemeWrapper context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppBaseTheme);
        LayoutInflater inflater = LayoutInflater.from(context);
        List<String> failed = new ArrayList<String>();
        // Each public static field of R.layout is one layout id, so new layouts are covered with
        // no list to keep up.
        Field[] fields = R.layout.class.getFields();
        for (Field field : fields) {
            try {
                // A FrameLayout parent with attach false resolves the root's layout parameters
                // without adding the view anywhere.
                inflater.inflate(field.getInt(null), new FrameLayout(context), false);
            } catch (Throwable e) {
                // Inflation errors arrive wrapped, and the innermost cause names the attribute or
                // class that failed.
                Throwable cause = e;
                while (cause.getCause() != null) {
                    cause = cause.getCause();
                }
                failed.add(field.getName() + ": " + cause);
            }
        }
        // Keeps an empty R.layout from passing the loop without checking anything.
        assertTrue(fields.length > 0);
        assertTrue(failed.size() + " of " + fields.length + " layouts do not inflate:\n" + String.join("\n", failed),
                failed.isEmpty());
    }

    /** The first-run guide's three choices and the Settings controller rows carry their words (and the choices a picture) in their layouts. */
    @Test
    public void guideChoicesAndControllerRowsShowTheirWords() {
        LayoutInflater inflater = LayoutInflater.from(new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppBaseTheme));
        View guide = inflater.inflate(R.layout.activity_yindao, null);
        for (int id : new int[] {R.id.xinshou_TV, R.id.laoban_TV, R.id.laosiji_TV, R.id.checkBox1}) {
            assertWord(guide.findViewById(id));
        }
        for (int id : new int[] {R.id.xinshou_IV, R.id.laoban_IV, R.id.laosiji_IV}) {
            assertNotNull(guide.getResources().getResourceEntryName(id) + " has no picture", ((ImageView) guide.findViewById(id)).getDrawable());
        }
        View screen = inflater.inflate(R.layout.activity_shezhi_zhinengkongzhi, null);
        for (int id : new int[] {R.id.kongzhiqididian, R.id.qujianbanben, R.id.test}) {
            assertWord(screen.findViewById(id));
        }
        assertWord(((ViewGroup) screen.findViewById(R.id.serverip_LL)).getChildAt(0));
        ViewGroup rows = (ViewGroup) inflater.inflate(R.layout.item_zhinengkongzhi_view, null);
        for (int i = 0; i < rows.getChildCount(); i++) {
            assertWord(rows.getChildAt(i));
        }
    }

    /**
     * Blank or whitespace-only text fails, and so does a view that is not a TextView (by its
     * cast). Views without an id are reported as "a row".
     */
    private static void assertWord(View view) {
        String name = view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : "a row";
        assertTrue(name + " shows no word", ((TextView) view).getText().toString().trim().length() > 0);
    }
}
