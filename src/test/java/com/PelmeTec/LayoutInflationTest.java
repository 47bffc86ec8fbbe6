package com.PelmeTec;

import static org.junit.Assert.assertTrue;

import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.pelmetec.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LayoutInflationTest {

    @Test
    public void everyLayoutInflatesUnderTheAppTheme() throws Exception {
        ContextThemeWrapper context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppBaseTheme);
        LayoutInflater inflater = LayoutInflater.from(context);
        List<String> failed = new ArrayList<String>();
        Field[] fields = R.layout.class.getFields();
        for (Field field : fields) {
            try {
                inflater.inflate(field.getInt(null), new FrameLayout(context), false);
            } catch (Throwable e) {
                Throwable cause = e;
                while (cause.getCause() != null) {
                    cause = cause.getCause();
                }
                failed.add(field.getName() + ": " + cause);
            }
        }
        assertTrue(fields.length > 0);
        assertTrue(failed.size() + " of " + fields.length + " layouts do not inflate:\n" + String.join("\n", failed),
                failed.isEmpty());
    }
}
