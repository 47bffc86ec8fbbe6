/*
 * Base for pager fragments that load lazily: the view from createView is built once and cached,
 * and the visibility reported through setUserVisibleHint decides when loadData runs. A visible
 * report sets visible and calls dispatchVisibleLoad, which passes pageIndex to the page listener
 * and then may load; an invisible report calls onInvisible. onActivityCreated marks the fragment
 * created and calls onFirstVisible. onResume replays the visible hint, so a page that became
 * visible before its activity existed still gets its first load.
 */
package com.PelmeTec.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.callback2.ListCallback;

import com.belvira.icontrol.utilities.LogUtils;

public abstract class BaseLazyFragment extends Fragment implements ListCallback{
    protected boolean visible;
    private boolean created;
    protected Context context;
    protected View rootView;
    private ViewPagerFragment.OnPageSelectedListener pageListener;
	private boolean firstLoad = true;
	public int pageIndex = 0;
    
    protected abstract View createView(LayoutInflater inflater,
                                ViewGroup container, Bundle saveInstanceState);
    protected abstract void onFirstVisible();
    protected abstract void onInvisible();
    protected abstract boolean hasLoaded();

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		created = true;
		onFirstVisible();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// context is the host activity and stays null until onCreate has run.
		context = getActivity();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Replays setUserVisibleHint(true) when getUserVisibleHint() holds, so the visibility path runs again here.
		if(getUserVisibleHint()){
			setUserVisibleHint(true);
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Later onCreateView calls, such as after the view has been destroyed, return the same
		// cached view instead of calling createView again.
		if(null == rootView){
			rootView = createView(inflater, container, savedInstanceState);
		}
		return rootView;
	}

	public abstract void onPageSelected(int position);

	protected void dispatchVisibleLoad() {
        LogUtils.logUpid(visible+"=====isVisible=="+context+"=="+pageIndex+"==="+pageListener);
        if (visible && pageListener != null) {
            pageListener.onPageSelected(pageIndex);
        }
        // The || binds last. The first load needs created, visible and firstLoad all true, while
        // hasLoaded() returning true forces a load on every dispatch, including after the first
        // one.
        if (created && visible && firstLoad || hasLoaded()) {
            loadData();
            firstLoad = false;
        }
    }

	protected abstract void loadData();
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Visibility is taken from getUserVisibleHint(), not from the argument.
		if (getUserVisibleHint()) {
            visible = true;
            dispatchVisibleLoad();
        } else {
            visible = false;
            onInvisible();
        }
	}
	
	public void setPageListener(ViewPagerFragment.OnPageSelectedListener listener) {
        this.pageListener = listener;
    }
	
	public abstract boolean isDataReady();
}
