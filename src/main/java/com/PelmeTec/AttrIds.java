package com.PelmeTec;

/**
 * Styleable attribute sets of the app's own views. The swipe list views declare no attributes of
 * their own: they only obtain and recycle the TypedArray.
 */
public final class AttrIds {

	/**
	 * An empty array, so obtaining attributes returns nothing to read.
	 */
	public static final int[] swipelistviewstyle = {};

	private AttrIds() {
	}
}
