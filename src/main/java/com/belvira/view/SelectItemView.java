/*
 * A vertical wheel picker that draws a wrapping list of strings from an ItemAdapter and lets the
 * user drag through it. One pixel offset, scrollY, links everything: drags change it, release
 * snaps it to a multiple of itemHeight, and drawing and getSelectItem derive the centered index
 * from it modulo the item count. Every constructor runs initPaints, which sets itemHeight and
 * baseLine from font metrics. onMeasure then makes the view count rows tall. setAdapter must be
 * called before setSelectItem, and the listener gets the old and new index.
 */
package com.belvira.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;

public class SelectItemView extends View {

	/**
	 * All three colors have zero alpha, so the gradient overlay drawn from them is fully
	 * transparent.
	 */
	private int[] mColors = { 0x00000000|0x00ffffff, 0x00000000|0x00ffffff,
			0x00000000|0x00ffffff };
	private float[] mPositions = { 0.0f, 0.5f, 1.0f };
	private ItemAdapter adapter;
	/**
	 * Unbounded while dragging and may be negative; index times itemHeight centers that index.
	 */
	private int scrollY = 0;
	private Paint mPaint;
	private Paint textPaint;
	private Paint selectedpaint;
	private int itemHeight;
	/**
	 * Field initializers run after the super constructor, so getResources is usable here; this is
	 * 16sp converted to pixels.
	 */
	private float textSize = TypedValue.applyDimension(
			TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics());
	private int viewWidth;
	private int viewHeight;
	private int baseLine;
	/**
	 * Only grows, and setAdapter does not reset it, so the widest item of an earlier adapter still
	 * counts.
	 */
	private int maxWidth;
	private int downX;
	private int lastY;
	private SelectionListener l;
	/**
	 * Last reported index, passed to the listener as oldSelection.
	 */
	private int currentIndex;

	/**
	 * Visible row count; the height uses it at the next measure pass.
	 */
	private int count = 5;

	// 选中项字符串的gravity。
	private int grivity;
	private String LABLE;

	private void drawGradient(Canvas canvas) {
		int width = getWidth();
		int height = getHeight();
		Rect r = new Rect(0, 0, width, height);
		LinearGradient mShader = new LinearGradient(0, 0, 0, height, mColors,
				mPositions, Shader.TileMode.MIRROR);
		mPaint.setShader(mShader);
		canvas.drawRect(r, mPaint);
	}

	/**
	 * 画出所有字符串。
	 * 
	 * @param canvas
	 */
	private void drawItems(Canvas canvas) {
		int width = getWidth();
		int height = getHeight();
		Paint transPaint = new Paint();
		transPaint.setColor(0x06000000);
		canvas.drawRect(new Rect(0, height / 2 - itemHeight / 2, width, height
				/ 2 + itemHeight / 2), transPaint);
		// 上下两项的偏移量。
		int offToItem = (scrollY + itemHeight / 2 * (scrollY > 0 ? 1 : -1))
				% itemHeight - (itemHeight / 2 * (scrollY > 0 ? 1 : -1));
		// 当前项目索引。
		int curItem = ((scrollY + itemHeight / 2) / itemHeight);
		// Division truncates toward zero, so for scrollY -70 the quotient (-40/60) is 0 and this
		// step corrects it to -1.
		if (scrollY < -itemHeight / 2) {
			curItem--;
		}
		// Java's % can be negative, so count is added before a second modulo to land in
		// 0..count-1.
		curItem = (curItem % adapter.getCount() + adapter.getCount())
				% adapter.getCount();
		// Always seven rows; with fewer items the same strings repeat.
		for (int index = -3; index < 4; index++) {
			// 项目索引。
			int item = ((curItem - index) % adapter.getCount() + adapter.getCount())
					% adapter.getCount();
			Paint tPaint;
			if (index == 0) {// 中间的项目。
				tPaint = selectedpaint;
				// 画选中项的标签
				if (LABLE != null) {
					canvas.drawText(LABLE, viewWidth / 2 + maxWidth / 2+5, viewHeight
							/ 2 + baseLine / 2-10, textPaint);
				}

			} else {
				tPaint = textPaint;
				// The size halves per step from the center: 0.8, 0.4 and 0.2 times textSize.
				// textPaint keeps the last size set, so later measurement with it uses that size.
				tPaint.setTextSize((int) (textSize * 8 / 5f / Math.pow(2,
						Math.abs(index))));
			}
			float middle = maxWidth;
			if (grivity == Gravity.CENTER) {// 居中
				middle = tPaint.measureText(adapter.getItem(item));
			}
			// Rows at distance 1 are pushed 10 px further from the center.
			int indent = Math.abs(index) == 1 ? index * 10 : 0;
			// With middle equal to maxWidth, each text ends at viewWidth/2 + maxWidth/2,
			// right-aligned in a centered column. Under CENTER it starts at viewWidth/2 - width/2.
			// Rows then shift left 10 px per step.
			canvas.drawText(adapter.getItem(item), viewWidth / 2
					- tPaint.measureText(adapter.getItem(item))
					+ middle / 2.0f
					- Math.abs(index) * 10, viewHeight / 2 + baseLine / 2
					- itemHeight * index - offToItem - indent, tPaint);
		}
	}

	/**
	 * 获取当前选中的项的索引。
	 * 
	 * @return
	 */
	public int getSelectItem() {
		// Truncates rather than rounds, so it is exact only once scrollY has been snapped.
		return ((scrollY / itemHeight % adapter.getCount()) + adapter.getCount())
				% adapter.getCount();
	}

	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (adapter == null || adapter.getCount() <= 0) {
			return;
		}
		drawItems(canvas);
		// Drawn after the items so the overlay sits on top.
		drawGradient(canvas);
	}

	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int _viewWidth = measureSize(widthMeasureSpec);
		viewWidth = _viewWidth;
		// The height ignores the spec and is always itemHeight times count.
		setMeasuredDimension(_viewWidth, itemHeight * count);
		viewHeight = itemHeight * count;
	}

	public boolean onTouchEvent(MotionEvent event) {
		try {
			if (getParent() != null) {
				// Keeps scrolling parents from taking over the drag.
				getParent().requestDisallowInterceptTouchEvent(true);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = (int) event.getX();
			lastY = (int) event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			int off = (int) event.getY();
			// Moving the finger up raises scrollY and brings later items to the center.
			scrollY += lastY - off;
			lastY = off;
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
			if (adapter == null || adapter.getCount() <= 0) {
				break;
			}
			// Keeps the value within one full cycle while preserving its sign.
			scrollY = scrollY % (adapter.getCount() * itemHeight);
			// Rounds to the nearest item, with halves away from zero: 100 becomes 120 and -100
			// becomes -120 when itemHeight is 60.
			scrollY = (scrollY + itemHeight / 2 * (scrollY > 0 ? 1 : -1))
					/ itemHeight * itemHeight;
			int selItem = (((scrollY / itemHeight) % adapter.getCount()) + adapter
					.getCount()) % adapter.getCount();
			if (l != null) {
				// Called on every release, even if the index is unchanged.
				l.onSelectionChanged(this, currentIndex, selItem);
			}
			currentIndex = selItem;
			invalidate();
			break;
		default:
			// Other actions, such as a cancel, leave scrollY unsnapped.
			return super.onTouchEvent(event);
		}
		return true;
	}

	public void setAdapter(ItemAdapter adapter) {
		this.adapter = adapter;
		for (int i = 0; i < this.adapter.getCount(); i++) {
			maxWidth = (int) Math.max(maxWidth,
					textPaint.measureText(this.adapter.getItem(i)));
		}
	}

	public void setChangeListener(SelectionListener l) {
		this.l = l;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public void setGrivite(int grivity) {
		this.grivity = grivity;
	}

	public void setLable(String laber) {
		this.LABLE = laber;
	}

	public void setSelectItem(int index) {
		// currentIndex is not updated here, so the next release reports the previous value as
		// oldSelection.
		if (index >= adapter.getCount() || index < 0) {
			return;
		}
		scrollY = index * itemHeight;
		invalidate();
		if (l != null) {
			l.onSelectionChanged(this, currentIndex, index);
		}
	}

	public interface SelectionListener {

		public void onSelectionChanged(SelectItemView view, int oldSelection,
				int newSelection);

	}

	public interface ItemAdapter {
		public String getItem(int position);

		public int getCount();
	}

	private void initPaints(Context context) {
		// 项目字体画笔。
		textPaint = new Paint();
		textPaint.setColor(0xff8f8f8f);
		textPaint.setTextSize(textSize);
		textPaint.setAntiAlias(true);
		// 选中项的画笔。
		selectedpaint = new Paint();
		selectedpaint.setColor(0xff282828);
		selectedpaint.setTextSize(textSize * 3f / 2f);
		selectedpaint.setAntiAlias(true);
		// 渐变遮罩的画笔。
		mPaint = new Paint();
		mPaint.setColor(0x00ffffff);
		Paint.FontMetrics fm = textPaint.getFontMetrics();
		itemHeight = (int) (fm.bottom - fm.top);
		// Compound assignment truncates: a 21 px line gives 31.
		itemHeight *= 1.5;
		baseLine = (int) (fm.descent + (fm.bottom - fm.top) / 2);
	}

	public SelectItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initPaints(context);
	}

	public SelectItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaints(context);
	}

	public SelectItemView(Context context) {
		super(context);
		initPaints(context);
	}

	private int measureSize(int measureSpec) {
		int mode = MeasureSpec.getMode(measureSpec);
		int size = MeasureSpec.getSize(measureSpec);
		int finalSize;
		// Takes the full size offered; 500 px is used when the size is unspecified.
		if (mode == MeasureSpec.AT_MOST || mode == MeasureSpec.EXACTLY) {
			finalSize = size;
		} else {
			finalSize = 500;
		}
		return finalSize;
	}
}
