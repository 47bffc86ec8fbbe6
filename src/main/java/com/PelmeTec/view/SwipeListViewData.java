/*
 * A ListView whose rows can be dragged left to show a right-side menu. onInterceptTouchEvent
 * records the down point and the touched row, and takes over moves past small thresholds.
 * onTouchEvent then fixes the drag direction, moves the row with scrollTo, and opens or closes it
 * on release. openItem and closeItem post a message to a new ScrollHandler, which animates the
 * row's scrollX in steps through delayed messages. Both handlers share touchedItemView,
 * openedItemView, opened and fastScroll.
 */
package com.PelmeTec.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.PelmeTec.AttrIds;
import com.PelmeTec.activity.ShouYeActivity;
import com.PelmeTec.sync.DeviceIconResolver;
import com.belvira.tools.DeviceUtils;

/**
 * ListView 滑动菜单
 */
public class SwipeListViewData extends ListView {

	private View touchedItemView;

	private float downX;
	private float downY;
	int touchPosition;

	private int rightViewWidth = 0;
	/**
	 * Menu width is 3/7 of the screen width, so 1080 px gives 462; the constructor recomputes it
	 * from the context and halves it on tablets (231).
	 */
	private int rightViewMaxWidth = ShouYeActivity.screenWidth * 3 / 7;
	private boolean opened;
	private View openedItemView;
	private final int slowScrollInterval = 100;
	private int scrollInterval = 10;
	private boolean fastScroll = true;
	private Boolean horizontalSwipe;
	private float touchStartX = 0;
	private float lastX = 0;

	public int scrollState = 1;

	/**
	 * 是否可以滑动滑动菜单
	 */
	public boolean swipeEnabled = true;
	private OnSwipeListener swipeListener = null;

	public SwipeListViewData(Context context) {
		this(context, null);
	}

	public SwipeListViewData(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	private void setWidth(Context context) {
		// 根据屏幕宽度设置菜单宽度
		rightViewMaxWidth = DeviceIconResolver.getScreenWidth(context) * 3 / 7;

	}

	public SwipeListViewData(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setWidth(context);
		if (DeviceUtils.isTablet(context)) {
			rightViewMaxWidth = rightViewMaxWidth / 2;
		}
		TypedArray typedArray = context.obtainStyledAttributes(attrs, AttrIds.swipelistviewstyle);
		typedArray.recycle();
	}

	public View getCurrentItemView() {
		return openedItemView;
	}

	public int getRightViewWidth() {
		return rightViewWidth;
	}

	// 以最大高度测量，使列表完整展开
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// An AT_MOST spec this large lets the list measure every row at full height; the shift
		// keeps the value inside a MeasureSpec's size bits.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}

	/**
	 * 拦截左右滑动事件
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean allowScroll = true; // 是否交给 ListView 处理

		float curX = ev.getX();
		float curY = ev.getY();
		int action = ev.getAction();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			horizontalSwipe = null;
			downX = curX;
			downY = curY;
			touchPosition = pointToPosition((int) downX, (int) downY);
			if (touchPosition == INVALID_POSITION) {
				if (opened) {
					closeItem(touchedItemView, true);
				}
			} else {
				// 触摸到item
				scrollState = 1;
				if (touchPosition >= 0) {
					//获取touch事件到item
					View itemView = getChildAt(touchPosition - getFirstVisiblePosition());
					rightViewWidth = rightViewMaxWidth;
					// The row from the previous gesture is kept as openedItemView before
					// touchedItemView is replaced, so an open menu on another row can be closed
					// below.
					openedItemView = touchedItemView;
					touchedItemView = itemView;
				}
				if (opened && openedItemView != touchedItemView) {
					closeItem(openedItemView, true);
				}
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// 手指滑动的距离（当前所在的点减去按下的点）
			float dis_X = curX - downX;
			float dis_Y = curY - downY;
			// Either distance passing its threshold is enough. Once one does, the list takes the
			// gesture and the row below the finger gets no click.
			if (Math.abs(dis_X) >= 10 || Math.abs(dis_Y) >= 5) {
				allowScroll = false; //不允许listview 滚动
			}
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			// 点到了其他项，或点在菜单区域之外时关闭已打开的菜单
			if (opened && (openedItemView != touchedItemView || isOutsideRightView(curX))) {
				closeItem(openedItemView, true);
			}
			break;
		}
		if (allowScroll) {
			return super.onInterceptTouchEvent(ev);
		} else {
			return true; //item 无法触发点击事件
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// With swiping off, touches get plain ListView handling, though onInterceptTouchEvent
		// still closes menus and claims moves.
		if (!swipeEnabled) {
			return super.onTouchEvent(ev);
		}

		float curX = ev.getX();
		float curY = ev.getY();
		int action = ev.getAction();

		switch (action) {
		case MotionEvent.ACTION_DOWN:
			touchStartX = curX;
			break;

		case MotionEvent.ACTION_UP:
			// 移动结束 ,松手时回滚
		case MotionEvent.ACTION_CANCEL:
			lastX = curX;
			resetPressedState();

			// A rightward drag of more than 8 px on an open row closes it.
			if (opened && lastX - touchStartX > 8) {

				closeItem(openedItemView, true);
			}
			if (horizontalSwipe != null && horizontalSwipe) {// 方向确定了是水平方向
				// 向左移动超过菜单宽度的 1/8 时打开
				if (downX - curX > rightViewWidth / 8) {
					openItem(touchedItemView);
				} else {// 否则关闭item
					// opened is forced true so that closeItem actually posts the scroll back to 0
					// for a partly dragged row.
					opened = true;

					closeItem(touchedItemView, true);
				}
				return true;
			}
			break;

		case MotionEvent.ACTION_MOVE:
			if (touchPosition == INVALID_POSITION) {// 没点到item,交给系统处理
				return super.onTouchEvent(ev);
			}
			// 获得滑行的距离
			float dis_X = curX - downX;
			float dis_Y = curY - downY;

			// Until a direction is resolved, the move goes to ListView and the row stays still.
			if (horizontalSwipe == null && !resolveDirection(dis_X, dis_Y)) { // 方向尚未确定
				return super.onTouchEvent(ev);
			}
			if (horizontalSwipe) {// 水平移动
				if (opened && openedItemView != touchedItemView) {// 已经有其他的项被打开,先关闭之

					closeItem(openedItemView, true);
				}
				if (opened && openedItemView == touchedItemView) {// 当前已打开,总是纠正为完整显示菜单
					// Shifts the drag so it starts from the open position: with a 462 px menu,
					// dragging 100 px right gives -362 and scrollTo(362).
					dis_X -= rightViewWidth;
				}
				// Row scroll stays strictly between closed (0) and fully open (the menu width).
				if (dis_X < 0 && dis_X > -rightViewWidth) {
					touchedItemView.scrollTo((int) -dis_X, 0);
				}
				return true;
			}
			if (opened) {
				closeItem(openedItemView, false);
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	public void setRightViewWidth(int width1) {
		this.rightViewWidth = width1;
	}

	public void setmRightViewWidth(int width1) {
		this.rightViewMaxWidth = width1;
	}

	private void resetPressedState() {
		try {
			// If touchedItemView is null the exception is caught and nothing is reset.
			touchedItemView.setPressed(false);
			setPressed(false);
			refreshDrawableState();
		} catch (Exception e) {
		}
	}

	private boolean isOutsideRightView(float curX) {
		// True when x lies left of the menu strip at the right edge of the list.
		return curX < (this.getWidth() - rightViewWidth);
	}

	private boolean resolveDirection(float dx, float dy) {
		// A direction needs more than 30 px of travel and more than twice the other axis: dx -40,
		// dy 15 is horizontal, but dx -40, dy 25 is still unresolved.
		if (Math.abs(dx) > 30 && Math.abs(dx) > Math.abs(dy) * 2) {
			horizontalSwipe = true;
			return true;
		} else if (Math.abs(dy) > 30 && (Math.abs(dy) > Math.abs(dx) * 2)) {
			horizontalSwipe = false;
			return true;
		}
		return false;
	}

	public boolean isOpened() {
		return opened;
	}

	private void openItem(View view) {
		if (!opened && view != null) {

			// The Handler is created on the calling thread, so the animation runs on that thread's
			// looper.
			Message msg = new ScrollHandler().obtainMessage();
			msg.obj = view;
			msg.arg1 = view.getScrollX();
			msg.arg2 = rightViewWidth;
			msg.sendToTarget();
			opened = true;
		}
	}

	public void closeItem(View view, boolean fastClose) {
		// Stored even on an early return; the next animation start reads this flag and resets it
		// to true, so a slow scroll applies to one animation only.
		this.fastScroll = fastClose;
		if (touchedItemView == null) {
			return;
		}
		if (view == null) {
			return;
		}
		if (opened) {
			Message msg = new ScrollHandler().obtainMessage();
			msg.obj = view;
			msg.arg1 = view.getScrollX();
			msg.arg2 = 0;
			msg.sendToTarget();
			opened = false;
		}
	}

	public void setonishuadongListener(OnSwipeListener swipeListener) { ///设置监听
		this.swipeListener = swipeListener;
	}

	public interface OnSwipeListener {
	}

	/**
	 * handler for animating scrolling
	 */
	@SuppressLint("HandlerLeak")
	class ScrollHandler extends Handler {

		int scrollStep = 0;
		int startX;
		int targetX;
		View targetView;
		private boolean scrolling = false;

		private void reset() {
			scrolling = false;
			scrollStep = 0;
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			try {
				// scrollStep 0 marks the first message of an animation; later messages go straight
				// to stepping.
				if (scrollStep == 0) {
					if (scrolling) {
						return;
					}
					scrolling = true;
					targetView = (View) msg.obj;
					startX = msg.arg1;
					targetX = msg.arg2;
					if (fastScroll) {
						scrollInterval = 10;
					} else {
						scrollInterval = slowScrollInterval;
					}
					//计算滚动步长
					scrollStep = (int) ((targetX - startX) * scrollInterval * 1.0 / 100);
					fastScroll = true;
					scrollInterval = 10;
					if (scrollStep < 0 && scrollStep > -1) { //至少走一个像素
						scrollStep = -1;
					} else if (scrollStep > 0 && scrollStep < 1) {
						scrollStep = 1;
					}
					//距离小于10 就直接滚过去
					if (Math.abs(targetX - startX) < 10) {
						targetView.scrollTo(targetX, 0);
						reset();
						return;
					}
				}
				startX += scrollStep;
				// The last step overshoots the target, so it is clamped to targetX before
				// scrolling.
				boolean finalStep = (scrollStep > 0 && startX > targetX) || (scrollStep < 0 && startX < targetX);
				if (finalStep) {
					startX = targetX;
				}
				targetView.scrollTo(startX, 0);
				invalidate();
				if (finalStep) {
					reset();
				} else {
					sendEmptyMessageDelayed(0, scrollInterval);
				}
				scrollState = 0;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}
