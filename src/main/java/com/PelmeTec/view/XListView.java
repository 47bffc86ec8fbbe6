package com.PelmeTec.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Scroller;

import com.pelmetec.R;
import com.belvira.tools.jichuActivity;

/**
 * ListView subclass that mimics native pull to refresh/load more follows
 * view. It will check current scroll state to determine pull to refresh/load
 * more.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {
	/**
	 * Scroll listeners that also implement this get a callback each time the header height
	 * changes, whether from a drag or from the scroller animation.
	 */
	public interface HeaderScrollListener extends OnScrollListener {
		public void onHeaderScroll(View headerView);
	}
	/**
	 * -1 means no gesture is in progress. onTouchEvent seeds it from whatever event arrives first,
	 * so a MOVE with no DOWN before it gives a zero delta.
	 */
	private float mLastY = -1; // save event y
	private Scroller mScroller; // used for scroll back
	private OnScrollListener mScrollListener; // user's scroll listener

	// the interface to trigger refresh and load more.
	private XListViewListener mListViewListener;

	// -- header view
	private XListViewHeader mHeader;
	// header view content, use it to calculate the Header's height. And hide it
	// when disable pull refresh.
	RelativeLayout mHeaderContent;
	private boolean mPullRefreshEnable = true; // pull refresh enabled or not
	private boolean mPullRefreshing = false; // is refreshing.
	
	/**
	 * Header height in pixels. Releasing the drag above it starts a refresh, and while refreshing
	 * the header is held at this height.
	 */
	int mRefreshThreshold;

	// -- footer view
	private XListViewFooter mFooter;
	private boolean mPullLoading;
	private boolean mPullLoadEnable;
	private int mTotalItemCount;

	// for mScroller, scroll back from header (0) or footer (1).
	private int mScrollBackState;
	private boolean mFooterAdded = false; // 判断确定底部，如果已经添加就不要再添加了

	public XListView(Context context) {
		super(context);
		initView(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public XListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	private void initView(Context context) {
		mScroller = new Scroller(context, new DecelerateInterpolator());
		// XListView need the scroll event, and it will dispatch the event to
		// user's listener (as a proxy).
		super.setOnScrollListener(this);

		// init header view
		mHeader = new XListViewHeader(context);
		mHeaderContent = (RelativeLayout) mHeader.findViewById(R.id.xlistview_header_content);
		addHeaderView(mHeader);
		// init footer view
		mFooter = new XListViewFooter(context);
		// init header height
		mHeader.getViewTreeObserver().addOnGlobalLayoutListener(new HeaderLayoutListener(this));
	}

	/**
	 * The footer is added on the first call only. Footers the caller adds before that come ahead
	 * of it, and later adapters reuse the same footer.
	 */
	@Override
	public void setAdapter(ListAdapter adapter) {
		// make sure XListViewFooter is the last footer view, and only add once.
		if (mFooterAdded == false) {
			mFooterAdded = true;
			addFooterView(mFooter);
		}
		super.setAdapter(adapter);
	}

	/**
	 * enable or disable pull down refresh feature.
	 * 
	 * @param enable
	 */
	public void setPullRefreshEnable(boolean enable) {
		// Only the content is hidden. The header can still be dragged open, but releasing it fires
		// no refresh and the arrow state is left alone.
		mPullRefreshEnable = enable;
		if (!mPullRefreshEnable) { // disable, hide the content
			mHeaderContent.setVisibility(View.INVISIBLE);
		} else {
			mHeaderContent.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * enable or disable pull up load more feature.
	 * 
	 * @param enable
	 */
	public void setPullLoadEnable(boolean enable) {
		// Disabling collapses the footer content to zero height and drops its click listener.
		// Enabling clears the loading flag and returns the footer to state 0.
		mPullLoadEnable = enable;
		if (!mPullLoadEnable) {
			mFooter.hideContent();
			mFooter.setOnClickListener(null);
		} else {
			mPullLoading = false;
			mFooter.showContent();
			mFooter.setState(0);
			mFooter.setOnClickListener(new ListFooterClickListener(this));
		}
	}

	/**
	 * stop refresh, reset header view.
	 */
	public void stopRefresh() {
		// Acts only while refreshing, so repeated calls do nothing. With the flag now false,
		// resetHeaderHeight collapses the header to 0.
		if(mPullRefreshing == true) {
			mPullRefreshing = false;
			resetHeaderHeight();
		}
	}

	/**
	 * reset footer view's bottom margin.
	 */
	private void resetFooterHeight() {
		// Animates the margin back to 0 over 400 ms, and computeScroll applies each step. A margin
		// of 0 starts no animation.
		int bottomMargin = mFooter.getBottomMargin();
		if (bottomMargin > 0) {
			mScrollBackState = 1;
			mScroller.startScroll(0, bottomMargin, 0, -bottomMargin, 400);
			invalidate();
		}
	}
	
	/**
	 * mPullLoading only stops updateFooterMargin from changing the footer state. In this class,
	 * setPullLoadEnable(true) is the only call that clears it.
	 */
	public void startLoadMore() {
		mPullLoading = true;
		mFooter.setState(2);
		if (mListViewListener != null) {
			mListViewListener.onLoadMore();
		}
	}

	/**
	 * Delta is in pixels and setVisiableHeight clamps a negative total to 0. For example, a header
	 * at 100 px with delta -30 becomes 70 px.
	 */
	private void updateHeaderHeight(float delta) {
		mHeader.setVisiableHeight((int) delta + mHeader.getVisiableHeight());
		if (mPullRefreshEnable && !mPullRefreshing) { // 未处于刷新状态，更新箭头
			if (mHeader.getVisiableHeight() > mRefreshThreshold) {
				mHeader.setState(1);
			} else {
				mHeader.setState(0);
			}
		}
		// Keeps the list pinned to the top while the header grows or shrinks.
		setSelection(0); // scroll to top each time
	}

	/**
	 * reset header view's height.
	 */
	private void resetHeaderHeight() {
		// If refreshing and above the threshold, the header shrinks to the threshold. For example,
		// with a threshold of 120 and a height of 200 it scrolls by -80. Otherwise it collapses to
		// 0.
		int height = mHeader.getVisiableHeight();
		if (height == 0) // not visible.
			return;
		// refreshing and header isn't shown fully. do nothing.
		if (mPullRefreshing && height <= mRefreshThreshold) {
			return;
		}
		int finalHeight = 0; // default: scroll back to dismiss header.
		// is refreshing, just scroll back to show all the header.
		if (mPullRefreshing && height > mRefreshThreshold) {
			finalHeight = mRefreshThreshold;
		}
		mScrollBackState = 0;
		mScroller.startScroll(0, height, 0, finalHeight - height, 400);
		
		// trigger computeScroll
		invalidate();
	}

	/**
	 * 50 px is the ready threshold, and the release check in onTouchEvent uses the same value.
	 * setBottomMargin ignores negative results, so the margin keeps its last non-negative value.
	 */
	private void updateFooterMargin(float delta) {
		int margin = mFooter.getBottomMargin() + (int) delta;
		if (mPullLoadEnable && !mPullLoading) {
			if (margin > 50) { // exceed fetching threshold
				mFooter.setState(1);
			} else {
				mFooter.setState(0);
			}
		}
		mFooter.setBottomMargin(margin);
	}
	
	/**
	 * This is a zero-distance scroll at 60 dp in header mode, so computeScroll keeps writing 60 dp
	 * into the header height for 400 ms.
	 */
	private void holdHeaderAtLoading() {
		int KCLoadingHeight = jichuActivity.dip2px(60.0F);
		mScrollBackState = 0;
		mScroller.startScroll(0, jichuActivity.dip2px(60.0F), 0, KCLoadingHeight - jichuActivity.dip2px(60.0F), 400);
		invalidate();
	}

	@Override
	public void computeScroll() {
		// The scroller value goes to the header height or the footer margin, depending on
		// mScrollBackState. postInvalidate keeps this running until the scroller finishes.
		if (mScroller.computeScrollOffset()) {
			if (mScrollBackState == 0) {
				mHeader.setVisiableHeight(mScroller.getCurrY());
			} else {
				mFooter.setBottomMargin(mScroller.getCurrY());
			}
			postInvalidate();
			triggerHeaderScrollListener();
		}
		super.computeScroll();
	}

	/**
	 * Stores the caller's listener instead of replacing this view's own. initView registered this
	 * view with the superclass so it can forward every event.
	 */
	@Override
	public void setOnScrollListener(OnScrollListener l) {
		mScrollListener = l;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (mScrollListener != null) {
			mScrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// This count includes the header and footer views, so mTotalItemCount - 1 is the footer's
		// position.
		mTotalItemCount = totalItemCount;
		if (mScrollListener != null) {
			mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			// The drag is divided by 1.8 to add resistance, so 90 px of finger travel moves the
			// header 50 px. When both ends are visible, the header branch wins.
			final float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			if (getFirstVisiblePosition() == 0 && (mHeader.getVisiableHeight() > 0 || deltaY > 0)) {
				// the first item is showing, header has shown or pull down.
				updateHeaderHeight(deltaY / 1.8F);
				triggerHeaderScrollListener();
			} else if (getLastVisiblePosition() == mTotalItemCount - 1 && 
					(mFooter.getBottomMargin() > 0 || deltaY < 0)) {
				// last item, already pulled up or want to pull up.
				updateFooterMargin(-deltaY / 1.8F);
			}
			break;
		default:
			// Every other action ends the gesture, including UP, CANCEL and multi-touch actions
			// whose getAction() carries pointer bits.
			mLastY = -1; // reset
			if (getFirstVisiblePosition() == 0) {
				// invoke refresh
				if (mPullRefreshEnable && mHeader.getVisiableHeight() > mRefreshThreshold) {
					mPullRefreshing = true;
					mHeader.setState(2);
					if (mListViewListener != null) {
						mListViewListener.onRefresh();
					}
				}
				resetHeaderHeight();
			} else if (getLastVisiblePosition() == mTotalItemCount - 1) {
				// invoke load more.
				if (mPullLoadEnable && mFooter.getBottomMargin() > 50) {
					startLoadMore();
				}
				resetFooterHeight();
			}
			break;
		}
		// The event is always passed on, so normal list scrolling and item clicks keep working.
		return super.onTouchEvent(ev);
	}

	private void triggerHeaderScrollListener() {
		if (mScrollListener instanceof HeaderScrollListener) {
			((HeaderScrollListener) mScrollListener).onHeaderScroll(mHeader);
		}
	}
	
	/**
	 * 人为刷新
	 */
	public void triggerRefresh() {
		// The listener receives onLoadMore first and then onRefresh. The header grows by 60 dp
		// from its current height.
		mPullLoading = true;
		mFooter.setState(2);
		if (mListViewListener != null) {
			mListViewListener.onLoadMore();
		}
		
		int KCLoadingHeight = jichuActivity.dip2px(60.0F);
		updateHeaderHeight(KCLoadingHeight);
		triggerHeaderScrollListener();

		// invoke refresh
		mPullRefreshing = true;
		mHeader.setState(2);
		if (mListViewListener != null) {
			mListViewListener.onRefresh();
		}
		holdHeaderAtLoading();
	}
	
	public void setXListViewListener(XListViewListener l) {
		mListViewListener = l;
	}

	/**
	 * the interface to trigger refresh and load more.
	 */
	public interface XListViewListener {
		public void onRefresh();
		public void onLoadMore();
	}
	
	public void setmHintText(String string){
		mHeader.setmHintText(string);
	}
		
	public void setRefreshTime(String time) {
		
	}
}
