/*
 * On a match it calls startPing and returns true to consume the action; every other action returns
 * false so the view keeps its default handling.
 */
package com.PelmeTec.shezhi.gaoji;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

// Starts the ping when the IME search action is chosen or Enter is pressed down.

class PingEditorActionListener implements TextView.OnEditorActionListener

{
    final PingToolActivity activity;

    PingEditorActionListener(PingToolActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
    {
        // event is null when no key caused the action, so it is tested before use; && binds
        // tighter than ||, so the search action alone is enough, and an Enter key-up returns
        // false.
        if(actionId == EditorInfo.IME_ACTION_SEARCH || event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN)
        {
            activity.startPing();
            return true;
        } else
        {
            return false;
        }
    }
}
