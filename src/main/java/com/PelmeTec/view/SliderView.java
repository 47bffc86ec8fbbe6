/*
 * Lets a row slide its content sideways to reveal a menu on its right edge that is rightViewWidth
 * wide. onInterceptTouchEvent records the press point and takes over the gesture once the finger
 * has moved at least 5 px horizontally. onTouchEvent then settles the swipe direction, drags the
 * content with scrollTo while the finger moves, and on release either opens or closes it.
 * SwipeHandler animates opening and closing by stepping scrollX toward a target through delayed
 * messages. isOpen flips as soon as a slide is requested, and the OnSwipeListener is told the new
 * state.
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
import android.widget.LinearLayout;

import com.PelmeTec.AttrIds;
import com.PelmeTec.activity.ShouYeActivity;
import com.PelmeTec.sync.DeviceIconResolver;

public class SliderView extends LinearLayout {

    /**
     * 滑动状态回调
     */
    public interface OnSwipeListener {
        void onOpenChanged(boolean isOpen);
    }

    /**
     * Set to this view on every ACTION_DOWN; it is the view that scrollTo moves.
     */
    private View contentView;// 内容单元
    /**
     * Holds whatever contentView was before the latest ACTION_DOWN, so it is null only before the
     * first press.
     */
    private View currentItemView;
    private Boolean horizontalSwipe;// true-水平滑动，false-垂直滑动，null-尚未进行方向判断
    private float downX;
    private float downY;
    private boolean isOpen;// 是否打开中
    /**
     * Copied from menuWidth on every ACTION_DOWN, so a value passed to setRightViewWidth lasts
     * only until the next press.
     */
    private int rightViewWidth = 0;
    int touchState;
    /**
     * Each constructor replaces this through setWidth. For a 1080 px screen it is 1080 * 3 / 7 =
     * 462 with integer division.
     */
    private int menuWidth = ShouYeActivity.screenWidth * 3 / 7;

    private final int maxSpeed = 100; // max value
    /**
     * Sets what percentage of the distance each animation step covers, and the delay in
     * milliseconds between steps. SwipeHandler sets it to 100 for one-step moves and then back to
     * 10.
     */
    private int scrollSpeed = 10;
    /**
     * animateClose sets this to pick animated or one-step movement. SwipeHandler resets it to true
     * after reading it, so later slides default to stepped movement.
     */
    private boolean animateOpen = true;
    /**
     * Together with releaseX, a rightward move of more than 8 px between press and release closes
     * an open menu.
     */
    private float pressX = 0;
    private float releaseX = 0;

    /**
     * Set to 1 on each ACTION_DOWN and to 0 after every SwipeHandler step.
     */
    public int scrollingFlag = 1;
    /**
     * When false, onTouchEvent passes every event straight to LinearLayout.
     */
    public boolean enabled = true;
    private OnSwipeListener listener = null;

    /**
     * 判断触点是否位于右侧视图的左边
     *
     * @param x 手指离开的时候x轴的坐标
     * @return true-在右侧视图左边，false-在右侧视图范围内
     */
    private boolean isBeyondRightView(float x) {
        // Example: a width of 1080 and a rightViewWidth of 462 give true for any x below 618.
        return x < getWidth() - rightViewWidth;
    }

    public View getCurrentItemView() {
        return currentItemView;
    }

    public int getRightViewWidth() {
        return rightViewWidth;
    }

    public SliderView(Context context) {
        this(context, null);
        setWidth(context);
    }

    public SliderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        setWidth(context);
    }

    private void setWidth(Context context) {
        menuWidth = DeviceIconResolver.getScreenWidth(context) * 3 / 7;
    }

    public SliderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setWidth(context);
        // The attributes are obtained and released at once; no values are read from them.
        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                AttrIds.swipelistviewstyle);
        typedArray.recycle();
    }

    /**
     * Returns true once one axis has moved more than 30 px and at least twice as far as the other,
     * and records the result in horizontalSwipe. Example: dx 40 with dy 15 counts as horizontal;
     * dx 40 with dy 25 stays undecided and returns false.
     */
    private boolean checkSwipeDirection(float x, final float y) {
        if (Math.abs(x) > 30 && Math.abs(x) > Math.abs(y) * 2) {
            horizontalSwipe = true;
            return true;
        }

        if (Math.abs(y) > 30 && Math.abs(y) > Math.abs(x) * 2) {
            horizontalSwipe = false;
            return true;
        }

        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        final float x = ev.getX();
        final float y = ev.getY();
        int action = ev.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // Each press starts with the direction undecided, and the press point is kept for
                // the delta calculations in both handlers.
                horizontalSwipe = null;
                downX = x;
                downY = y;
                touchState = 0;
                if (touchState == -1) {
                    if (isOpen)
                        animateClose(contentView, true);
                } else {
                    scrollingFlag = 1;
                    if (touchState >= 0) {
                        // menuWidth is copied here, so setmRightViewWidth takes effect from the
                        // next press.
                        rightViewWidth = menuWidth;
                        // 记录上一个Item，当前Item成为contentView
                        currentItemView = contentView;
                        contentView = (View) this;
                    }
                    if (isOpen && currentItemView != contentView) {
                        animateClose(currentItemView, true);
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = x - downX;
                float dy = downY;
                // Taking the gesture after 5 px of horizontal movement routes the rest of it to
                // onTouchEvent instead of the children.
                if (Math.abs(dx) >= 5) {
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // An open menu closes when the finger lifts left of the menu area, or when the
                // current item differs from the previous one.
                if (isOpen) {
                    if (this.currentItemView != this.contentView
                            || isBeyondRightView(x)) {
                        animateClose(this.currentItemView, true);
                    }
                }
                break;
            default:
                break;
        }

        return super.onInterceptTouchEvent(ev);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!this.enabled)
            return super.onTouchEvent(ev);

        final float x = ev.getX();
        final float y = ev.getY();
        int action = ev.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                pressX = x;
                break;
            case MotionEvent.ACTION_MOVE:
                if (touchState == -1)
                    return super.onTouchEvent(ev);
                float dx = x - downX;
                float dy = y - downY;
                // The direction is decided once per gesture. Until a move passes
                // checkSwipeDirection, events go to LinearLayout.
                if (horizontalSwipe == null) {
                    if (!checkSwipeDirection(dx, dy))
                        return super.onTouchEvent(ev);
                }
                if (horizontalSwipe) {
                    if (this.isOpen
                            && this.currentItemView != this.contentView) {
                        animateClose(this.currentItemView, true);
                    }
                    // When the menu is open, the offset starts from the menu width, so the drag
                    // continues from the open position. Example: rightViewWidth 462 and a 100 px
                    // move right give dx -362 and scrollTo(362).
                    if (this.isOpen && this.currentItemView == this.contentView)
                        dx -= rightViewWidth;
                    // Only offsets strictly between 0 and -rightViewWidth are applied; outside
                    // that range the content keeps its last position.
                    if (dx < 0 && dx > -this.rightViewWidth)
                        this.contentView.scrollTo((int) -dx, 0);
                    return true;
                } else if (this.isOpen) {
                    animateClose(this.currentItemView, false);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                releaseX = x;
                resetPressedState();
                if (this.isOpen && releaseX - pressX > 8) {
                    animateClose(this.currentItemView, true);
                }
                if (horizontalSwipe != null && horizontalSwipe) {
                    // A left swipe of more than one eighth of the menu width opens it. With a 462
                    // px menu that means more than 57 px.
                    if (downX - x > this.rightViewWidth / 8) {
                        animateOpen(this.contentView);
                    } else {
                        // isOpen is forced to true because animateClose only moves the view when
                        // isOpen is set, so a short drag always springs back to 0.
                        this.isOpen = true;
                        animateClose(this.contentView, true);
                    }
                    if (listener != null)
                        listener.onOpenChanged(this.isOpen);
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * Exceptions here, such as contentView still being null before the first press, are ignored so
     * that release handling continues.
     */
    private void resetPressedState() {
        try {
            contentView.setPressed(false);
            setPressed(false);
            refreshDrawableState();
        } catch (Exception e) {

        }
    }

    public void setRightViewWidth(int rightViewWidth) {
        this.rightViewWidth = rightViewWidth;
    }

    public void setmRightViewWidth(int rightViewWidth) {
        this.menuWidth = rightViewWidth;
    }

    public void setonishuadongListener(OnSwipeListener onishuadongListener) {
        this.listener = onishuadongListener;
    }

    /**
     * isOpen becomes true as soon as the message is sent, before the slide runs, so a second call
     * during the slide does nothing.
     */
    private void animateOpen(View view) {
        if (isOpen || view == null)
            return;

        SwipeHandler handler = new SwipeHandler();
        Message msg = handler.obtainMessage();
        msg.obj = view;
        msg.arg1 = view.getScrollX();
        msg.arg2 = rightViewWidth;
        msg.sendToTarget();
        // 修改当前状态为打开状态
        this.isOpen = true;
    }

    /**
     * The animate flag is stored even when nothing moves. The listener is notified only when the
     * view was open.
     */
    public void animateClose(View view, boolean animate) {
        this.animateOpen = animate;
        if (contentView == null) {
            return;
        }
        if (view == null) {
            return;
        }
        if (this.isOpen) {
            SwipeHandler handler = new SwipeHandler();
            Message msg = handler.obtainMessage();
            msg.obj = view;
            msg.arg1 = view.getScrollX();
            msg.arg2 = 0;
            msg.sendToTarget();
            // 修改当前状态为闭合状态
            this.isOpen = false;
            if (listener != null)
                listener.onOpenChanged(this.isOpen);
        }
    }

    public void closeCurrentItem() {
        animateClose(contentView, true);
    }

    /**
     * A new instance is created for each open or close. Its fields hold the progress of that one
     * slide, and it posts messages to itself until the target is reached.
     */
    @SuppressLint("HandlerLeak")
    class SwipeHandler extends Handler {

        int stepSize = 0;// 每次移动的距离

        int startX;

        int endX;

        View targetView;// 正在滑动的View

        private boolean animating = false;

        private void resetAnimation() {
            animating = false;
            stepSize = 0;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                // stepSize 0 marks the first message of a slide, which carries the view, the start
                // and the target in obj, arg1 and arg2. Later messages are empty and reuse the
                // stored values.
                if (stepSize == 0) {
                    if (animating)
                        return;
                    animating = true;
                    targetView = (View) msg.obj;
                    startX = msg.arg1;
                    endX = msg.arg2;
                    // 需要动画时分步移动，否则一步到位
                    if (animateOpen) {
                        scrollSpeed = 10;
                    } else {
                        scrollSpeed = 100;
                    }
                    // Example: start 0, end 462 and speed 10 give 46 px per step; speed 100 covers
                    // the whole 462 in one step.
                    stepSize = (int) ((endX - startX) * scrollSpeed * 1.0 / 100);
                    animateOpen = true;
                    scrollSpeed = 10;
                    if (stepSize < 0 && stepSize > -1) {
                        stepSize = -1;
                    } else if (stepSize > 0 && stepSize < 1) {
                        stepSize = 1;
                    }

                    // Distances under 10 px are applied with a single scrollTo.
                    if (Math.abs(endX - startX) < 10) {
                        targetView.scrollTo(endX, 0);
                        resetAnimation();
                        return;
                    }
                }

                startX = startX + stepSize;
                // 每接受到一次新的移动，判断当前的移动方向是否已经移动到了终点，如果移动到了终点，手动设置终点
                boolean isLast = ((stepSize > 0 && startX > endX) || (stepSize < 0 && startX < endX));

                if (isLast)
                    startX = endX;
                // 修改View位置
                targetView.scrollTo(startX, 0);
                invalidate();// 更新UI界面
                // 如果判定没有到终点，继续发送信息，完成未完成的移动
                if (!isLast) {
                    // The delay reads scrollSpeed after it has been reset to 10, so steps are 10
                    // ms apart.
                    sendEmptyMessageDelayed(0, scrollSpeed);
                } else {
                    resetAnimation();
                }
                scrollingFlag = 0;
            } catch (Exception ee) {
                ee.printStackTrace();
            }
        }
    }

}
