/*
 * ViewPager page whose content is chosen by pageIndex when onCreate runs: 2 builds a
 * DengguangView, 3 a SewenView, 4 a ChangjingView, and any other value, including the default 0, a
 * ChangyongView. onCreateView ignores the inflater and container and returns that prebuilt view,
 * so pageIndex must be set before onCreate.
 */
package com.PelmeTec.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.PelmeTec.view.ChangjingView;
import com.PelmeTec.view.ChangyongView;
import com.PelmeTec.view.DengguangView;
import com.PelmeTec.view.SewenView;

@SuppressLint("ValidFragment")
public class ShouyeFragment extends ViewPagerFragment {

	View view;
	private Context context;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Returns the view built in onCreate(); it is null if onCreate() has not run yet.
		return view;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getActivity();
		if(pageIndex == 2){
			view = new DengguangView(context);
		}else if(pageIndex  == 3){
			view = new SewenView(context);
		}else if(pageIndex == 4){
			view = new ChangjingView(context);
		}else{
			view = new ChangyongView(context);
		}
	}
	
}
