/*
 * Feeds a ViewPager from a fixed list of BaseLazyFragment instances. The page count is the list
 * size, and each page is the list element at its position.
 */
package com.PelmeTec.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.PelmeTec.activity.BaseLazyFragment;

import java.util.List;

public class ShouyeAdapter extends FragmentPagerAdapter {
	 private List<BaseLazyFragment> fragments;
	     /**
	      * The list is kept by reference and must not be null, since getCount reads its size.
	      */
	     public ShouyeAdapter(FragmentManager fm,List<BaseLazyFragment> fragments) {
	        super(fm);
	        this.fragments = fragments;
	}
		@Override
	    public int getCount() {
	        return fragments.size();
	    }
	
	    @Override
	    public Fragment getItem(int position) {
	       // FragmentPagerAdapter calls this only when no fragment for the position is already
	       // attached, so the same list instance is reused across page changes.
	       return fragments.get(position); 
	       
	    }
	    @Override
		public void finishUpdate(ViewGroup paramViewGroup) {
			super.finishUpdate(paramViewGroup);
		}
		

}
