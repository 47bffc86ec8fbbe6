package com.PelmeTec.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

/**
 * Tracks whether a visible state was dispatched, so a hidden state is only sent after a visible
 * one.
 */
public abstract class ViewPagerFragment extends Fragment {
    private OnPageSelectedListener pageListener;
    public int pageIndex = 0;
    private boolean loaded;
    private boolean attached;
    private void resetState() {
        attached = false;
        loaded = false;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // If setUserVisibleHint() has not been called yet but getUserVisibleHint() holds, visibility is reported once the view
        // exists.
        if (!attached && getUserVisibleHint()) {
            dispatchVisibility(true);
            loaded = true;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each onCreate() call starts from a fresh state.
        resetState();
    }



    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Once setUserVisibleHint() has run, onViewCreated() no longer dispatches.
        attached = true;
        if (isVisibleToUser) {
            dispatchVisibility(true);
            loaded = true;
        } else if (loaded) {
            dispatchVisibility(false);
            loaded = false;
        }
    }

    protected void dispatchVisibility(boolean visible) {
        // Only a visible state reaches the listener; false is left for subclasses to handle.
        if (visible && pageListener != null) {
            pageListener.onPageSelected(pageIndex);
        }
    }

   

    public interface OnPageSelectedListener {
        void onPageSelected(int index);
    }
}
