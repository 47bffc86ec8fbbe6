package com.belvira.tools;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.PelmeTec.view.DialogView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DialogHolder2Test {

    /**
     * JUnit makes a new instance for every test, so each test gets a fresh activity.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void confirmReachesItsCallbackWhichClosesTheDialog() {
        final DialogHolder2 holder = new DialogHolder2(activity);
        final boolean[] confirmed = {false};
        DialogView view = new DialogView(activity);
        view.setQuedingListener(() -> {
            confirmed[0] = true;
            // The callback dismisses the dialog itself, and the isShowing check below relies on
            // that.
            if (holder.dialog != null) holder.dialog.dismiss();
        });
        holder.show(view);
        assertTrue(holder.dialog.isShowing());
        // alertDialog and dialog are the same object, so either reference reaches the shown
        // dialog.
        assertTrue(holder.alertDialog == holder.dialog);

        view.quedingBT.performClick();
        assertTrue(confirmed[0]);
        assertFalse(holder.dialog.isShowing());
    }

    @Test
    public void cancelReachesTheDismissListenerOnlyWhenCancelable() {
        DialogHolder2 holder = new DialogHolder2(activity);
        final int[] dismissed = {0};
        holder.setDismissListener(d -> dismissed[0]++);

        // false shows the dialog as not cancelable, so back must leave it open.
        holder.show(new DialogView(activity), false);
        holder.dialog.onBackPressed();
        // Dismissal runs through posted callbacks, so the main looper is drained before the
        // checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(holder.dialog.isShowing());
        assertTrue(dismissed[0] == 0);

        // The same holder shows a new view with the default, cancelable behaviour.
        holder.show(new DialogView(activity));
        holder.dialog.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(holder.dialog.isShowing());
        // The listener must run at least once; exactly how many times is not fixed.
        assertTrue(dismissed[0] >= 1);
    }
}
